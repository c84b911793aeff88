/*
 * Shows installed apps as rows of name, package and icon, and lets the user pick one for the tag
 * being written. Each bind copies the entry's trimmed strings and icon into the holder's views and
 * attaches a click listener to the row. A click writes the chosen name into the static
 * GeneralHelper.nfc_app_name, puts the package into WriteTagDataActivity's static package field
 * when that field is set, and finishes the app list screen when its static reference is set. The
 * adapter keeps the caller's list by reference, so the list owner must notify the adapter after
 * changing it.
 */
package com.ixvodor.nfctagreaderwriter.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvodor.nfctagreaderwriter.AllApplicationsActivity;
import com.ixvodor.nfctagreaderwriter.GeneralHelper;
import com.ixvodor.nfctagreaderwriter.R;
import com.ixvodor.nfctagreaderwriter.WriteTagDataActivity;
import com.ixvodor.nfctagreaderwriter.classes.InstalledAppsData;

import java.util.ArrayList;

public class InstalledAppsAdapter extends RecyclerView.Adapter<InstalledAppsAdapter.MyViewHolder> {

    public Context mContext;
    public ArrayList<InstalledAppsData> array_data;
    public Animation push_animation ;

    /**
     * Looks up the row's views once per inflated row, so a recycled row is rebound without
     * searching its layout again.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView txt_app_name, txt_app_package;
        public ImageView img_icon;
        public RelativeLayout rel_main_layout;

        public MyViewHolder(View view) {
            super(view);

            rel_main_layout = view.findViewById(R.id.row_apps_rel_main);
            img_icon = view.findViewById(R.id.row_apps_img_icon);
            txt_app_name = view.findViewById(R.id.row_apps_txt_app_name);
            txt_app_package = view.findViewById(R.id.row_apps_txt_app_package);

            // Marking the text views selected lets long names and packages scroll when the row
            // layout uses marquee ellipsizing.
            txt_app_name.setSelected(true);
            txt_app_package.setSelected(true);
        }
    }

    public InstalledAppsAdapter(Context ctx, ArrayList<InstalledAppsData> arrayList) {
        mContext = ctx;
        array_data = arrayList;

        push_animation = AnimationUtils.loadAnimation(ctx, R.anim.view_push);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false gives the row the parent's layout params
        // while leaving attachment to RecyclerView.
        View itemView = LayoutInflater.from(parent.getContext()).inflate( R.layout.row_all_apps, parent, false );
        return new MyViewHolder(itemView);
    }
    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        InstalledAppsData app_data = array_data.get(position);

        final String app_name = app_data.app_name.trim();
        final String app_package = app_data.app_package.trim();
        final Drawable app_icon = app_data.icon_drawable;

        holder.txt_app_name.setText(app_name);
        holder.txt_app_package.setText(app_package);
        holder.img_icon.setImageDrawable(app_icon);

        holder.rel_main_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the click happens rather than captured at bind time,
                // so a row that has moved since binding still resolves to the entry it now shows.
                final int position =holder.getAdapterPosition();

                // Name and package are read again from the list at the clicked position and
                // trimmed the same way the bind step trimmed them for display.
                GeneralHelper.nfc_app_name = array_data.get(position).app_name.trim();
                String app_package = array_data.get(position).app_package.trim();
                // The package is written only while the write screen's field exists. The cursor is
                // then put after the last character, so for a 15-character package the selection
                // index is 15.
                if (WriteTagDataActivity.et_app_package!=null) {
                    WriteTagDataActivity.et_app_package.setText(app_package);
                    WriteTagDataActivity.et_app_package.setSelection(WriteTagDataActivity.et_app_package.getText().length());
                }

                // Finishing the list screen returns the user to the screen beneath it as soon as
                // an app is chosen.
                if (AllApplicationsActivity.list_of_apps_activity!=null)
                    AllApplicationsActivity.list_of_apps_activity.finish();

            } });
    }

    @Override
    public int getItemCount() {
        // The row count is the list size, so an empty list shows no rows.
        return array_data.size();
    }
}
