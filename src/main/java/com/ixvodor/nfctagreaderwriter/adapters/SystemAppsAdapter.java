/*
 * Shows system apps as rows of name, package and icon, and lets the user choose one for the tag
 * being written. Binding copies each entry's trimmed name, package and icon into the reused holder
 * and attaches a row click listener. A tap stores the app name in the static
 * GeneralHelper.nfc_app_name and fills WriteTagDataActivity's static package field when that field
 * is set. It then closes the app list screen through its static reference when that reference is
 * set. The list is kept by reference, so its owner must notify the adapter after changing it.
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
import com.ixvodor.nfctagreaderwriter.classes.SystemAppsData;

import java.util.ArrayList;

public class SystemAppsAdapter extends RecyclerView.Adapter<SystemAppsAdapter.MyViewHolder> {

    public Context mContext;
    public ArrayList<SystemAppsData> array_data;
    public Animation push_animation ;

    /**
     * Caches the four row views once per inflated row, so rebinding a recycled row only sets
     * values.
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

            // Setting the text views selected allows long names and packages to scroll when the
            // row layout uses marquee ellipsizing.
            txt_app_name.setSelected(true);
            txt_app_package.setSelected(true);
        }
    }

    public SystemAppsAdapter(Context ctx, ArrayList<SystemAppsData> arrayList) {
        mContext = ctx;
        array_data = arrayList;

        push_animation = AnimationUtils.loadAnimation(ctx, R.anim.view_push);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Uses the same row layout and view ids as the installed-apps list. attachToRoot is false
        // because RecyclerView attaches the row itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate( R.layout.row_all_apps, parent, false );
        return new MyViewHolder(itemView);
    }
    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        SystemAppsData app_data = array_data.get(position);

        final String app_name = app_data.app_name.trim();
        final String app_package = app_data.app_package.trim();
        final Drawable app_icon = app_data.icon_drawable;

        holder.txt_app_name.setText(app_name);
        holder.txt_app_package.setText(app_package);
        holder.img_icon.setImageDrawable(app_icon);

        holder.rel_main_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is fetched at click time, so a row that has moved since binding
                // still reads the entry now shown there.
                final int position =holder.getAdapterPosition();

                // Both values are re-read at the clicked position and trimmed the same way as
                // during binding.
                GeneralHelper.nfc_app_name = array_data.get(position).app_name.trim();
                String app_package = array_data.get(position).app_package.trim();
                // The package is written only while the write screen's field exists. The cursor
                // then moves past the last character, so a 20-character package gives a selection
                // index of 20.
                if (WriteTagDataActivity.et_app_package!=null) {
                    WriteTagDataActivity.et_app_package.setText(app_package);
                    WriteTagDataActivity.et_app_package.setSelection(WriteTagDataActivity.et_app_package.getText().length());
                }

                // Closing the list screen after a choice returns the user to the screen below it.
                if (AllApplicationsActivity.list_of_apps_activity!=null)
                    AllApplicationsActivity.list_of_apps_activity.finish();

            } });
    }

    @Override
    public int getItemCount() {
        // The row count equals the list size, so an empty list yields no rows.
        return array_data.size();
    }
}
