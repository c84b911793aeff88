/*
 * Checks end to end each picker screen the write form opens. For each one the test builds the form
 * for a type, clicks a picker control, and builds the started screen from that intent, with data
 * seeded through Robolectric's shadows. A row click must then fill the form's field and finish the
 * picker. Apps come from the shadow package manager, contacts from ContactsHost, networks from
 * shadow scan results, paired devices from the shadow Bluetooth adapter, and location from
 * simulated fixes. The form is kept in a field so later checks can read what each picker wrote
 * back into it.
 */
package com.ixvodor.nfctagreaderwriter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Collections;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class PickersTest {

    private Application app;
    private WriteTagDataActivity form;

    @Before
    public void hostWithNfc() {
        app = RuntimeEnvironment.getApplication();
        // Switched on before any activity is built, so screens that check for NFC find it present.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
    }

    /** Opens the write form for type, clicks its picker and builds the screen it starts. */
    private <T extends Activity> T pick(String type, int picker, Class<T> screen) {
        // Set before the form is created, since the form reads the type from this static.
        GeneralHelper.write_tag_type = type;
        form = Robolectric.setupActivity(WriteTagDataActivity.class);
        form.findViewById(picker).performClick();
        // Takes the intent the click started; the test fails here if the click started a different
        // screen, or none at all, since a null intent throws.
        Intent intent = shadowOf(form).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // Building from the same intent gives the picker whatever extras the form put into it.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls up to 500 times with 10 ms sleeps, about 5 s in all, idling the main looper each
        // round so that posted results are delivered; the final assert fails the test on timeout.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private static View row(RecyclerView list, int position) {
        // A RecyclerView binds rows only during layout, so the list is measured and laid out at a
        // fixed 480 by 800 first; a position outside that area has no holder and the next call
        // throws.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private String field(int id) {
        // Reads from the write form, not from the picker, because pickers write their choice back
        // into the form.
        return ((EditText) form.findViewById(id)).getText().toString();
    }

    private static PackageInfo app(String packageName, String label, boolean system) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionName = "2.0";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        // FLAG_SYSTEM decides which of the picker's two lists the package goes into.
        info.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        return info;
    }

    @Test
    public void appPickerListsInstalledAndSystemAppsAndFillsThePackage() {
        shadowOf(app.getPackageManager()).installPackage(app("com.example.notes", "Notes", false));
        shadowOf(app.getPackageManager()).installPackage(app("com.android.settings", "Settings", true));
        PackageInfo unversioned = app("com.example.beta", "Beta", false);
        unversioned.versionName = null;
        shadowOf(app.getPackageManager()).installPackage(unversioned);
        // Runs AsyncTask work inline on the calling thread, so the app lists are loaded by the
        // time the picker is set up.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        AllApplicationsActivity apps = pick(GeneralHelper.APP_DATA_TAG, R.id.app_data_rel_pick_app, AllApplicationsActivity.class);
        shadowOf(Looper.getMainLooper()).idle();

        // The only package given FLAG_SYSTEM heads the system list.
        assertEquals("com.android.settings", apps.adapter_system_apps.array_data.get(0).app_package);
        apps.findViewById(R.id.all_apps_cat_rel_system_apps).performClick();
        assertEquals(View.VISIBLE, apps.rv_system_apps.getVisibility());
        // The installed category is clicked back before rows from its list are read.
        apps.findViewById(R.id.all_apps_cat_rel_installed_apps).performClick();

        int notes = -1, beta = -1;
        // The test does not fix the installed order, so positions are found by package; beta has a
        // null versionName and must still be listed.
        for (int i = 0; i < apps.array_installed_apps.size(); i++) {
            if (apps.array_installed_apps.get(i).app_package.equals("com.example.notes")) {
                notes = i;
            } else if (apps.array_installed_apps.get(i).app_package.equals("com.example.beta")) {
                beta = i;
            }
        }
        assertTrue(beta >= 0);
        View row = row(apps.rv_installed_apps, notes);
        assertEquals("Notes", text(row, R.id.row_apps_txt_app_name));
        row.findViewById(R.id.row_apps_rel_main).performClick();

        assertEquals("com.example.notes", field(R.id.app_data_et_package_name));
        assertEquals("Notes", GeneralHelper.nfc_app_name);
        assertTrue(apps.isFinishing());
    }

    @Test
    public void contactPickerListsNumbersFiltersByNameAndFillsTheSms() throws Exception {
        // Registering under ContactsContract.AUTHORITY sends the app's contact queries to
        // ContactsHost.
        ContactsHost contacts = Robolectric.setupContentProvider(ContactsHost.class, ContactsContract.AUTHORITY);
        contacts.add(1, "Anna Lee", "+1 555 123 4567");
        contacts.add(2, "Bob Stone", "555 987 6543");
        // Andy Noe has no number, so only three contacts are expected in the list.
        contacts.add(3, "Andy Noe", null);
        contacts.add(4, "Annie Hall", "555 000 1111");
        SelectContactActivity screen = pick(GeneralHelper.SMS_TAG, R.id.write_rel_pick_contact, SelectContactActivity.class);
        // The adapter exists only once loading completes, so the test polls for it.
        waitFor(() -> screen.contactAdapter != null);
        assertEquals(3, screen.contactAdapter.getItemCount());
        assertEquals("Anna Lee", screen.contactAdapter.GetFilterItem(0).contact_name);

        EditText search = screen.findViewById(R.id.select_contact_et_search);
        // Filtering ignores case, so "ann" matches both Anna Lee and Annie Hall. Clearing the
        // search restores all three without waiting, while typed filters are polled.
        search.setText("ann");
        waitFor(() -> screen.contactAdapter.getItemCount() == 2);
        search.setText("");
        assertEquals(3, screen.contactAdapter.getItemCount());
        search.setText("bo");
        waitFor(() -> screen.contactAdapter.getItemCount() == 1);

        View row = row(screen.rv_contacts, 0);
        // The number is shown and filled in with its spaces removed: "555 987 6543" becomes
        // "5559876543".
        assertEquals("5559876543", text(row, R.id.row_contacts_txt_number));
        row.findViewById(R.id.row_contacts_rel_main).performClick();
        assertEquals("5559876543", field(R.id.write_et_sms_phone_number));
        assertTrue(screen.isFinishing());
        // Every cursor read through ContactsHost must be closed once the picker is done.
        assertTrue(contacts.allCursorsClosed());
    }

    private static ScanResult network(String ssid, String bssid, int level, String capabilities) {
        ScanResult result = new ScanResult();
        result.SSID = ssid;
        result.BSSID = bssid;
        result.level = level;
        // The row shows this fixed frequency as "2437MHz".
        result.frequency = 2437;
        result.capabilities = capabilities;
        return result;
    }

    @Test
    public void wifiPickerListsScanResultsAndFillsTheSsid() {
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi).setScanResults(Arrays.asList(network("Home", "00:11:22:33:44:55", -50, "[WPA2-PSK-CCMP][ESS]"),
                network("Cafe", "00:11:22:33:44:66", -80, "[ESS]")));
        WiFiListActivity screen = pick(GeneralHelper.WIFI_DATA_TAG, R.id.wifi_rel_select_wifi, WiFiListActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, screen.realWifiList.size());

        View row = row(screen.wifi_list, 0);
        assertEquals("Home", text(row, R.id.wifi_row_txt_ssid));
        assertEquals("00:11:22:33:44:55", text(row, R.id.wifi_row_txt_mac_address));
        assertEquals("2437MHz", text(row, R.id.wifi_row_txt_frequency));
        assertEquals("-50dBm", text(row, R.id.wifi_row_txt_strength));

        shadowOf(wifi).setScanResults(Collections.singletonList(network("Office", "00:11:22:33:44:77", -60, "[ESS]")));
        // onRefresh reads the scan results again, so the list is replaced by the single Office
        // network, and a toast announces the scan.
        screen.onRefresh();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Start Scanning!", ShadowToast.getTextOfLatestToast());
        row = row(screen.wifi_list, 0);
        assertEquals("Office", text(row, R.id.wifi_row_txt_ssid));

        row.findViewById(R.id.wifi_row_lin_main).performClick();
        assertEquals("Office", field(R.id.wifi_et_ssid));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void pairedDevicePickerFillsAnAddressTheBluetoothWriteAccepts() {
        // The permission is granted up front, and NFC is switched on for the write step at the
        // end.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf(android.nfc.NfcAdapter.getDefaultAdapter(app)).setEnabled(true);
        BluetoothAdapter bluetooth = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        BluetoothDevice headset = bluetooth.getRemoteDevice("00:11:22:AA:BB:CC");
        shadowOf(headset).setName("Headset");
        // BluetoothClass's non-public int constructor is called through reflection; its major
        // class is 0x240404 masked with 0x1F00, which is 1024, and the row shows that value.
        shadowOf(headset).setBluetoothClass(ReflectionHelpers.callConstructor(BluetoothClass.class,
                ReflectionHelpers.ClassParameter.from(int.class, 0x240404)));
        BluetoothDevice unnamed = bluetooth.getRemoteDevice("00:11:22:AA:BB:DD");
        shadowOf(unnamed).setBluetoothClass(ReflectionHelpers.callConstructor(BluetoothClass.class,
                ReflectionHelpers.ClassParameter.from(int.class, 0x240404)));
        // A LinkedHashSet fixes the order with the unnamed device first, so row 0 is the unnamed
        // device and row 1 the headset.
        shadowOf(bluetooth).setBondedDevices(new java.util.LinkedHashSet<>(Arrays.asList(unnamed, headset)));
        // The adapter starts disabled, so the screen must go through the enable request and
        // onActivityResult.
        shadowOf(bluetooth).setEnabled(false);

        PairedDevicesActivity screen = pick(GeneralHelper.BLUETOOTH_DATA_TAG, R.id.bluetooth_rel_pick_device, PairedDevicesActivity.class);
        Intent enable = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, enable.getAction());
        shadowOf(bluetooth).setEnabled(true);
        // Delivering RESULT_OK after turning Bluetooth on is what makes the screen fill its list.
        shadowOf(screen).receiveResult(enable, Activity.RESULT_OK, null);

        assertEquals("00:11:22:AA:BB:DD", text(row(screen.rv_devices, 0), R.id.row_paired_txt_device_address));
        View row = row(screen.rv_devices, 1);
        assertEquals("Headset", text(row, R.id.row_paired_txt_device_name));
        assertEquals("1024", text(row, R.id.row_paired_txt_device_major));
        assertEquals(R.drawable.device_type_headphone,
                shadowOf(((ImageView) row.findViewById(R.id.row_paired_img_device_type)).getDrawable()).getCreatedFromResId());
        row.findViewById(R.id.row_paired_rel_main).performClick();
        assertEquals("00:11:22:AA:BB:CC", field(R.id.bluetooth_et_device_address));
        assertEquals("Headset", GeneralHelper.bluetooth_device_name);
        assertTrue(screen.isFinishing());

        // Pressing write with the picked address builds a message whose first record has the
        // Bluetooth out-of-band MIME type, so the form accepted the address.
        form.findViewById(R.id.settings_rel_write_tag).performClick();
        assertNotNull(GeneralHelper.final_ndef_message);
        assertEquals("application/vnd.bluetooth.ep.oob", GeneralHelper.final_ndef_message.getRecords()[0].toMimeType());
    }

    private static Location fix(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    @Test
    public void currentLocationFillsLatitudeAndLongitude() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        GeneralHelper.write_tag_type = GeneralHelper.LOCATION_DATA_TAG;
        // The form is opened directly, since no picker screen is involved for location.
        form = Robolectric.setupActivity(WriteTagDataActivity.class);

        // A first fix fills both fields without any click. These values print exactly as written,
        // so the field text can be compared directly.
        shadowOf(locations).simulateLocation(fix(12.5, 77.25));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("12.5", field(R.id.location_et_latitude));
        assertEquals("77.25", field(R.id.location_et_longitude));

        // Clicking the current-location icon and then sending a second fix overwrites the first
        // values.
        form.findViewById(R.id.location_rel_img_current).performClick();
        shadowOf(locations).simulateLocation(fix(-33.75, 151.5));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("-33.75", field(R.id.location_et_latitude));
        assertEquals("151.5", field(R.id.location_et_longitude));
    }
}
