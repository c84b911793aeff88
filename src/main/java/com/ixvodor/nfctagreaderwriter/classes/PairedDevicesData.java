/*
 * Wraps a BluetoothDevice so it can be passed between components as a Parcelable. writeToParcel
 * writes the device and the Parcel constructor reads it back, and CREATOR lets the platform
 * rebuild instances.
 */
package com.ixvodor.nfctagreaderwriter.classes;

import android.bluetooth.BluetoothDevice;
import android.os.Parcel;
import android.os.Parcelable;

public class PairedDevicesData implements Parcelable {

    public BluetoothDevice device;

    public PairedDevicesData() {
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public void setDevice(BluetoothDevice device) {
        this.device = device;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The only value written, so the Parcel constructor has to read exactly one Parcelable in
        // the same place; adding a field means changing both in the same order.
        dest.writeParcelable(device, flags);
    }


    public PairedDevicesData(Parcel in) {
        // Uses BluetoothDevice's class loader so the device can be rebuilt when the parcel is read
        // somewhere other than where it was written.
        device = in.readParcelable(BluetoothDevice.class.getClassLoader());
    }

    public static final Creator<PairedDevicesData> CREATOR = new Creator<PairedDevicesData>() {
        @Override
        public PairedDevicesData createFromParcel(Parcel in) {
            return new PairedDevicesData(in);
        }

        @Override
        public PairedDevicesData[] newArray(int size) {
            return new PairedDevicesData[size];
        }
    };

}
