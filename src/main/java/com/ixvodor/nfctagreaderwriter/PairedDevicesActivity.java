/*
 * Shows the device's bonded Bluetooth devices and hands the chosen one back to the write form.
 * onCreate plays the enter transition and calls SetView, which either reports that Bluetooth is
 * missing, asks the user to turn it on, or fills the list at once. After an enable request, the
 * list is filled from onActivityResult instead. SetPairedDevices rebuilds the rows from the bonded
 * set. A row tap writes into WriteTagDataActivity's static address field and GeneralHelper, then
 * leaves through onBackPressed and BackScreen.
 */
package com.ixvodor.nfctagreaderwriter;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvodor.nfctagreaderwriter.adapters.PairedDevicesAdapter;
import com.ixvodor.nfctagreaderwriter.classes.PairedDevicesData;

import java.util.ArrayList;

/**
 * Lists the bonded Bluetooth devices. Tapping one puts its address into WriteTagDataActivity's
 * Bluetooth field, its name into GeneralHelper.bluetooth_device_name, and closes this screen.
 */
public class PairedDevicesActivity extends AppCompatActivity {

    /**
     * Null when the device has no Bluetooth; SetPairedDevices is reached only from the non-null
     * branches of SetView, including the enable request that leads to onActivityResult.
     */
    public BluetoothAdapter bluetoothAdapter;
    /**
     * Backs the adapter; it is cleared and refilled on every SetPairedDevices call, so filling
     * twice never duplicates rows.
     */
    public ArrayList<PairedDevicesData> array_paired_devices = new ArrayList<>();
    public PairedDevicesAdapter adapter_paired_devices;
    public RecyclerView rv_devices;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppConstants.overridePendingTransitionEnter(this);
        SetView();
    }

    public final void SetView() {
        setContentView(R.layout.activity_paired_devices);
        setUpActionBar();

        rv_devices = findViewById(R.id.paired_rv_devices);
        rv_devices.setLayoutManager(new LinearLayoutManager(this));

        bluetoothAdapter = ((BluetoothManager) getSystemService(BLUETOOTH_SERVICE)).getAdapter();
        // With no adapter, only a toast is shown and the list stays empty, because no RecyclerView
        // adapter is ever set.
        if (bluetoothAdapter == null) {
            EUGeneralClass.ShowErrorToast(this, "Bluetooth not supported");
        } else if (!bluetoothAdapter.isEnabled()) {
            // The list is not filled here; onActivityResult fills it only when the user agrees
            // (RESULT_OK), so a refusal leaves an empty screen.
            startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), AppConstants.bluetooth_enable_request_code);
        } else {
            SetPairedDevices();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == AppConstants.bluetooth_enable_request_code && resultCode == RESULT_OK) {
            SetPairedDevices();
        }
    }

    public final void SetPairedDevices() {
        array_paired_devices.clear();
        // Rows follow the iteration order of the bonded set; for example, a set holding an unnamed
        // device and then a headset gives rows 0 and 1 in that order.
        for (BluetoothDevice device : bluetoothAdapter.getBondedDevices()) {
            PairedDevicesData data = new PairedDevicesData();
            data.setDevice(device);
            array_paired_devices.add(data);
        }

        // A fresh adapter is built on each fill, with the click callback overriding
        // onPairedClickItem; pair_device_list is the list the adapter holds.
        adapter_paired_devices = new PairedDevicesAdapter(this, array_paired_devices) {
            @Override
            public void onPairedClickItem(int position, View view) {
                BluetoothDevice device = pair_device_list.get(position).getDevice();
                // getName can return null for a device whose name is not known, and that null is
                // stored as is.
                GeneralHelper.bluetooth_device_name = device.getName();
                // The write form's field is static; the null check skips the write-back when that
                // form has not set it, though the name above is still stored.
                if (WriteTagDataActivity.et_bluetooth_address != null) {
                    WriteTagDataActivity.et_bluetooth_address.setText(device.getAddress());
                    // Puts the cursor after the last character, for example at 17 after
                    // 00:11:22:AA:BB:CC.
                    WriteTagDataActivity.et_bluetooth_address.setSelection(WriteTagDataActivity.et_bluetooth_address.getText().length());
                }
                // Leaving through onBackPressed also runs BackScreen, so the exit transition
                // plays.
                onBackPressed();
            }
        };
        rv_devices.setAdapter(adapter_paired_devices);
    }

    public final void setUpActionBar() {
        TextView tool_txt_title = findViewById(R.id.tool_txt_title);
        tool_txt_title.setText(getResources().getString(R.string.lbl_header_paired_devices));

        ImageView img_back = findViewById(R.id.tool_img_back);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(AnimationUtils.loadAnimation(PairedDevicesActivity.this, R.anim.view_push));
                onBackPressed();
            }
        });

        Toolbar toolbar = findViewById(R.id.toolbar_actionbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        // The default title and up arrow are hidden because tool_txt_title and tool_img_back in
        // the custom toolbar take their place.
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.blank_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // BackScreen adds the exit transition that pairs with the enter transition played in
        // onCreate.
        BackScreen();
    }

    public void BackScreen() {
        finish();
        AppConstants.overridePendingTransitionExit(this);
    }
}
