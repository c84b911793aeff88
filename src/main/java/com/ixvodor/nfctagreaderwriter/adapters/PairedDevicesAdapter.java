/*
 * Shows Bluetooth devices from PairedDevicesData entries as rows with a class icon, name, address
 * and major class number, and sends row taps to a subclass through onPairedClickItem. One inflater
 * is built from the constructor's context and reused for every row. All of a row's fields come
 * from the same device object. Its major device class selects the icon through
 * AppConstants.getIcon and is also shown as text. The list is held by reference, so the adapter
 * sees changes to it only after its owner notifies it.
 */
package com.ixvodor.nfctagreaderwriter.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvodor.nfctagreaderwriter.AppConstants;
import com.ixvodor.nfctagreaderwriter.R;
import com.ixvodor.nfctagreaderwriter.classes.PairedDevicesData;

import java.util.ArrayList;

public abstract class PairedDevicesAdapter extends RecyclerView.Adapter<PairedDevicesAdapter.DataHolder>{

	public LayoutInflater inflater;
	public ArrayList<PairedDevicesData> pair_device_list;
	public Context mContext;

	public class DataHolder extends RecyclerView.ViewHolder
	{
		public RelativeLayout rel_main;
		public ImageView img_device_type;
		public TextView txt_device_name, txt_device_address, txt_device_major;

		public DataHolder(View itemView) {
			super(itemView);

			rel_main = itemView.findViewById(R.id.row_paired_rel_main);
			img_device_type = itemView.findViewById(R.id.row_paired_img_device_type);
			txt_device_name = itemView.findViewById(R.id.row_paired_txt_device_name);
			txt_device_address = itemView.findViewById(R.id.row_paired_txt_device_address);
			txt_device_major = itemView.findViewById(R.id.row_paired_txt_device_major);

			// Selected state lets long device names and addresses scroll when the row layout uses
			// marquee ellipsizing.
			txt_device_name.setSelected(true);
			txt_device_address.setSelected(true);
		}
	}

	public PairedDevicesAdapter(Context mContext, ArrayList<PairedDevicesData> pair_devices_list){
		this.mContext = mContext;
		this.pair_device_list = pair_devices_list;
		inflater = LayoutInflater.from(mContext);
	}

	@Override
	public DataHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// The parent supplies layout params, but attachToRoot false leaves adding the row to
		// RecyclerView.
		return new DataHolder(inflater.inflate(R.layout.row_paired_devices, parent, false));
	}

	@Override
	public void onBindViewHolder(final DataHolder dataHolder, int position) {
		// Any exception during binding, such as a device that reports no class, is printed and
		// swallowed. The row then keeps whatever its views held before.
		try {

			// AppConstants.getIcon maps the int major class from the device's BluetoothClass to a
			// drawable resource id for the type icon.
			dataHolder.img_device_type.setImageResource(AppConstants.getIcon(pair_device_list.get(position).getDevice().getBluetoothClass().getMajorDeviceClass()));

			// A device that reports no name gets an empty name.
			final String device_name = pair_device_list.get(position).getDevice().getName() == null ? "" : pair_device_list.get(position).getDevice().getName().trim();
			final String device_address = pair_device_list.get(position).getDevice().getAddress().trim();
			// The major class is shown as its raw decimal value, so a major class of 512 is
			// displayed as "512".
			final String device_major = String.valueOf(pair_device_list.get(position).getDevice().getBluetoothClass().getMajorDeviceClass()).trim();

			dataHolder.txt_device_name.setText(device_name);
			dataHolder.txt_device_address.setText(device_address);
			dataHolder.txt_device_major.setText(device_major);

			// The listener is set only after every field has been bound. The tap reports the
			// holder's position at click time, not the position it was bound with.
			dataHolder.rel_main.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
			    	onPairedClickItem(dataHolder.getAdapterPosition(), v);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
		public int getItemCount() {
			return pair_device_list.size();
		}

/**
 * Implemented by the subclass, which receives the tapped row's adapter position and its root view.
 */
public abstract void onPairedClickItem(int position, View view);
}
