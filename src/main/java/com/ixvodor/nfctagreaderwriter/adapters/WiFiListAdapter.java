/*
 * Shows one RecyclerView row per Wi-Fi scan result, with its SSID, BSSID, frequency and signal
 * strength, an icon chosen from signal level and security, and a progress bar scaled from the dBm
 * value. onCreateViewHolder inflates a row, ViewHolder looks up its child views once, and
 * onBindViewHolder fills them from the scan result at that position. Row taps go to the abstract
 * onWiFiClickItem, so a subclass must supply the click handling. The adapter reads array_data
 * directly, so that list must be set before the RecyclerView asks for items.
 */
package com.ixvodor.nfctagreaderwriter.adapters;

import android.content.Context;
import android.graphics.PorterDuff;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvodor.nfctagreaderwriter.R;
import com.ixvodor.nfctagreaderwriter.classes.WiFiBean;

import java.util.List;

/**
 * Abstract so that the screen using it provides onWiFiClickItem, usually as an anonymous subclass.
 */
public abstract class WiFiListAdapter extends RecyclerView.Adapter<WiFiListAdapter.ViewHolder> {

    /**
     * Holds the scan results that back the rows. Row count and row contents are both read from
     * this list, so it must not be null once the adapter is attached.
     */
    public List<ScanResult> array_data = null;
    public List<WiFiBean> array_wifi = null;
    public Context mContext;

    /**
     * Stores the given lists without copying them, so changes made to them later show up here
     * after the adapter is notified.
     */
    public WiFiListAdapter(Context context, List<ScanResult> scan_results, List<WiFiBean> wifi_list) {

        this.mContext = context;
        this.array_data = scan_results;
        this.array_wifi = wifi_list;

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {

        // Passing parent with attachToRoot false lets the row use the parent's layout params
        // without adding it to the parent, which RecyclerView does itself.
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.row_wifi_list, parent, false);
        return new ViewHolder(itemView);

    }

    /**
     * Every view is set again on each bind because RecyclerView reuses holders, and a field left
     * unset would keep an earlier row's value.
     */
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // Any exception thrown while binding is printed and the row is left as far as it got, so a
        // bad entry does not stop the list.
        try {

            String wifi_name = array_data.get(position).SSID;
            String wifi_mac_address = array_data.get(position).BSSID;
            int wifi_frequency = array_data.get(position).frequency;
            int wifi_strength = array_data.get(position).level;
            String capabilities = array_data.get(position).capabilities;

            holder.txt_SSID.setText(wifi_name);
            holder.txt_BSSID.setText(wifi_mac_address);
            holder.txt_frequency.setText(wifi_frequency + "MHz");
            holder.txt_strength.setText(wifi_strength + "dBm");

            int calculate_bar_limit = 5;
            // WifiManager.calculateSignalLevel maps the RSSI into 0 through numLevels minus 1, so
            // with 5 levels the result is 0 to 4 and the branches below cover every value it can
            // return.
            int wifi_strength_level = WifiManager.calculateSignalLevel(wifi_strength, calculate_bar_limit);

            if (wifi_strength_level >= 4) {

                // Any capabilities string containing WEP or WPA gets the locked icon; an open
                // network keeps the plain one. Case is ignored by upper-casing first.
                if (capabilities.toUpperCase().contains("WEP")) {
                    holder.img_wifi_strength.setBackgroundResource(R.drawable.wifi_excelent_locked);
                } else if (capabilities.toUpperCase().contains("WPA") || capabilities.toUpperCase().contains("WPA2")) {
                    holder.img_wifi_strength.setBackgroundResource(R.drawable.wifi_excelent_locked);
                } else {
                    holder.img_wifi_strength.setBackgroundResource(R.drawable.wifi_excelent);
                }

            } else if ((wifi_strength_level < 4) && (wifi_strength_level >= 3)) {

                if (capabilities.toUpperCase().contains("WEP")) {
                    holder.img_wifi_strength.setBackgroundResource(R.drawable.wifi_high_locked);
                } else if (capabilities.toUpperCase().contains("WPA") || capabilities.toUpperCase().contains("WPA2")) {
                    holder.img_wifi_strength.setBackgroundResource(R.drawable.wifi_high_locked);
                } else {
                    holder.img_wifi_strength.setBackgroundResource(R.drawable.wifi_high);
                }

            } else if (wifi_strength_level < 3 && (wifi_strength_level >= 2)) {

                if (capabilities.toUpperCase().contains("WEP")) {
                    holder.img_wifi_strength.setBackgroundResource(R.drawable.wifi_med_locked);
                } else if (capabilities.toUpperCase().contains("WPA") || capabilities.toUpperCase().contains("WPA2")) {
                    holder.img_wifi_strength.setBackgroundResource(R.drawable.wifi_med_locked);
                } else {
                    holder.img_wifi_strength.setBackgroundResource(R.drawable.wifi_med);
                }

            } else if (wifi_strength_level < 2 && (wifi_strength_level >= 1)) {

                if (capabilities.toUpperCase().contains("WEP")) {
                    holder.img_wifi_strength.setBackgroundResource(R.drawable.wifi_low_locked);
                } else if (capabilities.toUpperCase().contains("WPA") || capabilities.toUpperCase().contains("WPA2")) {
                    holder.img_wifi_strength.setBackgroundResource(R.drawable.wifi_low_locked);
                } else {
                    holder.img_wifi_strength.setBackgroundResource(R.drawable.wifi_low);
                }

            } else if ((wifi_strength_level < 1) && (wifi_strength_level >= 0)) {

                // At level 0 all three cases set wifi_disabled, so security makes no difference to
                // the icon at the weakest level.
                if (capabilities.toUpperCase().contains("WEP")) {
                    holder.img_wifi_strength.setBackgroundResource(R.drawable.wifi_disabled);
                } else if (capabilities.toUpperCase().contains("WPA") || capabilities.toUpperCase().contains("WPA2")) {
                    holder.img_wifi_strength.setBackgroundResource(R.drawable.wifi_disabled);
                } else {
                    holder.img_wifi_strength.setBackgroundResource(R.drawable.wifi_disabled);
                }

            }

            int level = array_data.get(position).level;
            int color = mContext.getResources().getColor(R.color.black);

            // Inside (-100, -40] dBm the bar is tinted black. Outside that range no filter is set
            // here, so the drawable keeps whatever tint it already had.
            if (level > -100 && level <= -85) {
                holder.progress_dbm_strength.getProgressDrawable().setColorFilter(color, PorterDuff.Mode.SRC_IN);
            } else if (level > -85 && level <= -60) {
                holder.progress_dbm_strength.getProgressDrawable().setColorFilter(color, PorterDuff.Mode.SRC_IN);
            } else if (level > -60 && level <= -40) {
                holder.progress_dbm_strength.getProgressDrawable().setColorFilter(color, PorterDuff.Mode.SRC_IN);
            }

            // The value is the distance above -100 dBm as a share of 60 dB, with the integer
            // division truncated. For example, -40 gives 100, -70 gives 50, -55 gives 75 and -100
            // gives 0, so a stronger signal fills more of the bar.
            holder.progress_dbm_strength.setProgress((level + 100) * 100 / 60);

            holder.lin_main.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // getAdapterPosition is read when the tap happens rather than at bind time, so
                    // the position stays right after items move; it can be NO_POSITION while the
                    // item is being removed.
                    onWiFiClickItem(holder.getAdapterPosition(), v);

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called with the row's adapter position and the tapped view. The subclass looks up the
     * matching entry in array_data.
     */
    public abstract void onWiFiClickItem(int position, View v);

    @Override
    public int getItemCount() {
        // Throws if array_data is null, so a list, even an empty one, has to be given before the
        // adapter is used.
        return array_data.size();
    }

    /**
     * Non-static inner class, so each holder keeps a reference to its adapter.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout lin_main;
        public ImageView img_wifi_strength;

        public TextView txt_SSID, txt_BSSID, txt_frequency, txt_strength;
        public ProgressBar progress_dbm_strength;

        /**
         * Looks up each child view once per inflated row so that binding does not search the view
         * tree again. The ids have to exist in row_wifi_list or the fields stay null and the bind
         * fails.
         */
        public ViewHolder(View itemView) {
            super(itemView);

            lin_main = itemView.findViewById(R.id.wifi_row_lin_main);
            img_wifi_strength = itemView.findViewById(R.id.wifi_row_img_thumb);

            txt_SSID = itemView.findViewById(R.id.wifi_row_txt_ssid);
            txt_BSSID = itemView.findViewById(R.id.wifi_row_txt_mac_address);
            txt_frequency = itemView.findViewById(R.id.wifi_row_txt_frequency);
            txt_strength = itemView.findViewById(R.id.wifi_row_txt_strength);
            progress_dbm_strength = itemView.findViewById(R.id.wifi_row_progress_dbm_strength);

        }

    }

}
