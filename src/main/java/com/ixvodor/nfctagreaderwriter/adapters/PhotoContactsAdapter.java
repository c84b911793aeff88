/*
 * Shows contacts by name and number and narrows them by name prefix through the Android Filter
 * API. getFilter creates a single ContactsFilter on its first call. That filter's performFiltering
 * builds the matching sublist from the full list, and publishResults swaps the sublist in as the
 * visible list and redraws the rows. Binding, the item count and GetFilterItem all read the
 * visible list, so positions passed to onContactsAdapterClickItem refer to the filtered order, and
 * GetFilterItem maps such a position back to its contact.
 */
package com.ixvodor.nfctagreaderwriter.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvodor.nfctagreaderwriter.R;
import com.ixvodor.nfctagreaderwriter.classes.ContactsData;

import java.util.ArrayList;
import java.util.List;

/**
 * Contacts can be filtered by name prefix. array_contacts holds the full list and
 * array_filtered_contacts the visible one; both start as the same list.
 */
public abstract class PhotoContactsAdapter extends RecyclerView.Adapter<PhotoContactsAdapter.ContactViewHolder> implements Filterable {

    public Animation push_animation;
    public List<ContactsData> array_contacts;
    public List<ContactsData> array_filtered_contacts;
    /**
     * Created on the first getFilter call and reused after that, so repeated filtering shares one
     * instance.
     */
    public Filter mFilter;

    public Context mContext;

    public PhotoContactsAdapter(List<ContactsData> contactList, Context context) {
        mContext = context;
        array_contacts = contactList;
        array_filtered_contacts = contactList;

        push_animation = AnimationUtils.loadAnimation(context, R.anim.view_push);
    }

    @Override
    public Filter getFilter() {
        if (mFilter == null) {
            mFilter = new ContactsFilter();
        }
        return mFilter;
    }

    /**
     * Indexes the filtered list, which is the same index space as the positions this adapter
     * reports.
     */
    public ContactsData GetFilterItem(int position) {
        return array_filtered_contacts.get(position);
    }

    @Override
    public int getItemCount() {
        // Counts only visible rows, so after a query that matches nothing the list shows zero
        // rows.
        return array_filtered_contacts.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the default type, so every row shares one view type and the row_contacts layout.
        return super.getItemViewType(position);
    }

    @Override
    public ContactViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new ContactViewHolder(LayoutInflater.from(mContext).inflate(R.layout.row_contacts, null));
    }

    public static class ContactViewHolder extends RecyclerView.ViewHolder {

        public RelativeLayout rel_main;
        public TextView txt_name;
        public TextView txt_number;

        public ContactViewHolder(View v) {
            super(v);

            rel_main = v.findViewById(R.id.row_contacts_rel_main);
            txt_name = v.findViewById(R.id.row_contacts_txt_name);
            txt_number = v.findViewById(R.id.row_contacts_txt_number);
        }
    }

    @Override
    public void onBindViewHolder(final ContactViewHolder holder, int position) {

        ContactsData contact_data = array_filtered_contacts.get(position);

        // trim() is called directly, so every contact must have a non-null name and number.
        String name  = contact_data.contact_name.trim();
        String number  = contact_data.contact_number.trim();

        holder.txt_name.setText(name);
        holder.txt_number.setText(number);

        holder.rel_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position passed on is read at tap time and indexes the filtered list, not
                // array_contacts.
                onContactsAdapterClickItem(holder.getAdapterPosition(), view);
            } });

    }

    public abstract void onContactsAdapterClickItem(int position, View view);

    public class ContactsFilter extends Filter {
        /**
         * A private constructor on an inner class is still reachable from the enclosing adapter,
         * so getFilter can create the filter while other classes cannot.
         */
        private ContactsFilter() {}

        @Override
        public FilterResults performFiltering(CharSequence constraint) {

            FilterResults filterResults = new FilterResults();
            ArrayList<ContactsData> tempList = new ArrayList<ContactsData>();

            // Results are built only while a visible list exists.
            if (array_filtered_contacts != null) {
                // A null query and an empty query both go to the branch that restores the full
                // list.
                if (constraint != null && !TextUtils.isEmpty(constraint.toString())) {

                    if (array_contacts != null && array_contacts.size() > 0) {
                        for (ContactsData contact : array_contacts) {
                            if ((contact.contact_name.toLowerCase()).startsWith(constraint.toString().toLowerCase()))
                                tempList.add(contact);
                        }
                    }

                    // A non-empty query always yields a new list, which may be empty, so a query
                    // with no matches shows no rows rather than the full list.
                    filterResults.values = tempList;
                }
                else {
                    // An empty query restores the full contact list
                    filterResults.count = array_contacts.size();
                    filterResults.values = array_contacts;
                }

            }
            return filterResults;
        }
        @SuppressWarnings("unchecked")
        @Override
        public void publishResults(CharSequence constraint, FilterResults results) {

            // Runs on the main thread and replaces only the visible list reference. array_contacts
            // is left untouched, so a later empty query can bring back every contact.
            // notifyDataSetChanged redraws all rows because the new list can differ from the old
            // one at any position.
            array_filtered_contacts = (ArrayList<ContactsData>) results.values;
            notifyDataSetChanged();
        }

    }
}
