/*
 * Lists saved NFC tags by name and creation date and passes row clicks to a subclass through
 * onMyTagsAdapterClickItem. The constructor creates a SQLite query helper, opens it for writing
 * and keeps it in a public field. Each row has two click targets that share one callback. The
 * delete icon plays a push animation first, and the row body first stores its tag in the static
 * AppConstants.selected_tag_data. The subclass tells the two apart by the View it receives.
 */
package com.ixvodor.nfctagreaderwriter.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvodor.nfctagreaderwriter.AppConstants;
import com.ixvodor.nfctagreaderwriter.R;
import com.ixvodor.nfctagreaderwriter.classes.NFCTagData;
import com.ixvodor.nfctagreaderwriter.sqlite.SQLiteNFCTagQueries;

import java.util.ArrayList;

public abstract class MyTagsAdapter extends RecyclerView.Adapter<MyTagsAdapter.MyViewHolder> {

    public Context mContext;
    public ArrayList<NFCTagData> array_tags_data;
    public Animation push_animation ;
    /**
     * Created and opened for writing once per adapter, in the constructor.
     */
    public SQLiteNFCTagQueries SQLite_NFC_query;

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public RelativeLayout rel_main;
        public TextView txt_tag_name, txt_tag_created;
        public ImageView img_delete;

        public MyViewHolder(View view) {
            super(view);

            rel_main = view.findViewById(R.id.row_tag_rel_main);
            txt_tag_name = view.findViewById(R.id.row_tag_txt_name);
            txt_tag_created = view.findViewById(R.id.row_tag_txt_date);
            img_delete = view.findViewById(R.id.row_tag_img_delete);
        }
    }

    public MyTagsAdapter(Context ctx, ArrayList<NFCTagData> arrayList) {
        mContext = ctx;
        array_tags_data = arrayList;

        SQLite_NFC_query = new SQLiteNFCTagQueries(mContext);
        SQLite_NFC_query.openToWrite();

        push_animation = AnimationUtils.loadAnimation(mContext, R.anim.view_push);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate( R.layout.row_my_tags, parent, false );
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        NFCTagData tag_data = array_tags_data.get(position);

        // trim() is called directly on both fields, so every tag entry must carry a non-null name
        // and date.
        String tag_name = tag_data.tag_name.trim();
        String tag_created_date = tag_data.tag_created_date.trim();

        holder.txt_tag_name.setText(tag_name);
        holder.txt_tag_created.setText(tag_created_date);

        holder.img_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // The animation starts on the tapped icon, but the callback runs right away and
                // does not wait for the animation to end.
                view.startAnimation(push_animation);
                // The position is taken at tap time, so it matches the row's current place even if
                // items have shifted since binding.
                final int position =holder.getAdapterPosition();

                onMyTagsAdapterClickItem(position, view);
            } });

        holder.rel_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final int position =holder.getAdapterPosition();

                // Only the row body sets the shared selected tag before calling back. The delete
                // path leaves selected_tag_data unchanged, so a delete handler has to work from
                // the position it is given.
                AppConstants.selected_tag_data = array_tags_data.get(position);

                onMyTagsAdapterClickItem(position, view);
            } });
    }

    @Override
    public int getItemCount() {
        return array_tags_data.size();
    }

    /**
     * Receives the adapter position and either img_delete or rel_main as the view, so implementers
     * compare the view to decide which action was requested.
     */
    public abstract void onMyTagsAdapterClickItem(int position, View view);
}
