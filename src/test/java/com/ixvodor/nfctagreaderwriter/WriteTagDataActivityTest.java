/*
 * Robolectric tests of WriteTagDataActivity, the form that builds one NDEF record for the chosen
 * write type. The type is the static GeneralHelper.write_tag_type, which is set before each form
 * is created. A valid form puts its record into GeneralHelper.final_ndef_message and starts
 * WriteTagActivity. Invalid or empty fields, or NFC switched off, lead to field errors or toasts
 * and build nothing. Each test opens several forms one after another, and all of them share those
 * static fields.
 */
package com.ixvodor.nfctagreaderwriter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class WriteTagDataActivityTest {

    private WriteTagDataActivity form;

    @Before
    public void nfcOn() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        shadowOf(NfcAdapter.getDefaultAdapter(RuntimeEnvironment.getApplication())).setEnabled(true);
        // Cleared so that a message left by an earlier test cannot pass the null checks.
        GeneralHelper.final_ndef_message = null;
    }

    private void open(String type) {
        // Set before setupActivity, because the form is built for the type it reads when it is
        // created.
        GeneralHelper.write_tag_type = type;
        form = Robolectric.setupActivity(WriteTagDataActivity.class);
    }

    private void type(int id, String text) {
        ((EditText) form.findViewById(id)).setText(text);
    }

    private String error(int id) {
        CharSequence error = ((EditText) form.findViewById(id)).getError();
        return error == null ? null : error.toString();
    }

    /** Clicks write and returns the one record built; the form hands over to WriteTagActivity. */
    private NdefRecord write() {
        form.findViewById(R.id.settings_rel_write_tag).performClick();
        Intent next = shadowOf(form).getNextStartedActivity();
        assertEquals(WriteTagActivity.class.getName(), next.getComponent().getClassName());
        return GeneralHelper.final_ndef_message.getRecords()[0];
    }

    /** The text of a Text record, after its status byte and language code. */
    private static String text(NdefRecord record) {
        byte[] payload = record.getPayload();
        // The low six bits of the status byte give the length of the language code, and the text
        // starts right after it. For example, a two-letter code gives status 0x02 and text from
        // index 3.
        int start = 1 + (payload[0] & 0x3F);
        return new String(payload, start, payload.length - start, StandardCharsets.UTF_8);
    }

    @Test
    public void eachWriteTypeBuildsItsRecord() {
        open(GeneralHelper.PLAIN_TEXT_TAG);
        type(R.id.write_et_plain_text, "Hello");
        NdefRecord record = write();
        assertEquals(NdefRecord.TNF_WELL_KNOWN, record.getTnf());
        assertArrayEquals(NdefRecord.RTD_TEXT, record.getType());
        assertEquals("Hello", text(record));

        open(GeneralHelper.URL_TAG);
        type(R.id.write_et_url, "https://Example.com/Path");
        // A URL is stored as a Text record with its case kept, not as a URI record.
        assertEquals("https://Example.com/Path", text(write()));

        open(GeneralHelper.SMS_TAG);
        type(R.id.write_et_sms_phone_number, "5551234567");
        type(R.id.write_et_sms_body, "Hi there");
        // The body is form-encoded, with a space becoming +, and follows an sms: URI holding the
        // number.
        assertEquals("sms:5551234567?body=Hi+there", text(write()));

        open(GeneralHelper.EMAIL_TAG);
        type(R.id.write_et_email_address, "ann@example.com");
        type(R.id.write_et_body, "See you");
        // The address and the body are separated by a blank line.
        assertEquals("mailto:ann@example.com\n\nSee you", text(write()));

        open(GeneralHelper.CONTACT_TAG);
        type(R.id.contact_et_name, "Ann");
        type(R.id.contact_et_phone_number, "5551234567");
        type(R.id.contact_et_company, "Acme");
        // The name, the tel: number and the company each end a line, and one more empty line
        // follows.
        assertEquals("Ann\ntel:5551234567\nAcme\n\n", text(write()));

        open(GeneralHelper.APP_DATA_TAG);
        type(R.id.app_data_et_package_name, "com.example.notes");
        // The app type alone gives an Android Application Record rather than a Text record.
        assertEquals(NdefRecord.createApplicationRecord("com.example.notes"), write());

        open(GeneralHelper.LOCATION_DATA_TAG);
        type(R.id.location_et_latitude, "12.5");
        type(R.id.location_et_longitude, "77.6");
        // Latitude and longitude go into a map link at zoom 18.
        assertEquals("http://maps.google.com/maps?z=18&q=12.5,77.6", text(write()));

        open(GeneralHelper.BLUETOOTH_DATA_TAG);
        type(R.id.bluetooth_et_device_address, "AA:BB:CC:DD:EE:FF");
        record = write();
        assertEquals("application/vnd.bluetooth.ep.oob", record.toMimeType());
        // The Bluetooth OOB payload is a two-byte little-endian length of 8 (2 length bytes plus 6
        // address bytes), then the address bytes last to first, so AA:…:FF becomes FF EE DD CC BB
        // AA.
        assertArrayEquals(new byte[]{0x08, 0x00, (byte) 0xFF, (byte) 0xEE, (byte) 0xDD, (byte) 0xCC, (byte) 0xBB, (byte) 0xAA}, record.getPayload());

        open(GeneralHelper.WIFI_DATA_TAG);
        type(R.id.wifi_et_ssid, "Home");
        type(R.id.wifi_et_password, "secret12");
        ((Spinner) form.findViewById(R.id.wifi_spinner_authentication)).setSelection(4);
        ((Spinner) form.findViewById(R.id.wifi_spinner_encryption)).setSelection(3);
        // Spinner positions 4 and 3 select WPA2 Personal and AES. The record joins SSID,
        // authentication, encryption and password, one per line, before AppConstants encodes it.
        record = write();
        assertEquals("application/vnd.wfa.wsc", record.toMimeType());
        assertArrayEquals(AppConstants.createWifiRecord("Home\nWPA2 Personal\nAES\nsecret12").getPayload(), record.getPayload());
    }

    @Test
    public void invalidFieldsGetTheirErrorsAndNothingIsBuilt() {
        open(GeneralHelper.URL_TAG);
        type(R.id.write_et_url, "not a url");
        form.findViewById(R.id.settings_rel_write_tag).performClick();
        assertEquals("Please enter valid url!", error(R.id.write_et_url));

        open(GeneralHelper.SMS_TAG);
        // A five-digit number is rejected, while the ten-digit number above passes.
        type(R.id.write_et_sms_phone_number, "12345");
        type(R.id.write_et_sms_body, "Hi");
        form.findViewById(R.id.settings_rel_write_tag).performClick();
        assertEquals("Please enter valid contact number!", error(R.id.write_et_sms_phone_number));

        open(GeneralHelper.EMAIL_TAG);
        type(R.id.write_et_email_address, "ann@");
        type(R.id.write_et_body, "Hi");
        form.findViewById(R.id.settings_rel_write_tag).performClick();
        assertEquals("Please enter valid email id!", error(R.id.write_et_email_address));

        open(GeneralHelper.CONTACT_TAG);
        type(R.id.contact_et_name, "Ann");
        type(R.id.contact_et_phone_number, "5551234567");
        type(R.id.contact_et_email, "ann.example.com");
        form.findViewById(R.id.settings_rel_write_tag).performClick();
        assertEquals("Please enter valid contact email!", error(R.id.contact_et_email));

        open(GeneralHelper.LOCATION_DATA_TAG);
        type(R.id.location_et_latitude, "12.5");
        type(R.id.location_et_longitude, "181");
        form.findViewById(R.id.settings_rel_write_tag).performClick();
        // Latitude 12.5 passes, but longitude 181 lies outside ±180, so only the longitude field
        // gets an error.
        assertNull(error(R.id.location_et_latitude));
        assertEquals("Please enter valid longitude!", error(R.id.location_et_longitude));

        open(GeneralHelper.BLUETOOTH_DATA_TAG);
        // The same address as above, in lower case, is rejected; only the upper-case hex passed.
        type(R.id.bluetooth_et_device_address, "aa:bb:cc:dd:ee:ff");
        form.findViewById(R.id.settings_rel_write_tag).performClick();
        assertEquals("Please enter valid Bluetooth Device address!", error(R.id.bluetooth_et_device_address));

        // A build in any of the six forms would have set this shared field. The started-activity
        // check covers only the last form opened.
        assertNull(GeneralHelper.final_ndef_message);
        assertNull(shadowOf(form).getNextStartedActivity());
    }

    @Test
    public void emptyFieldsOrNfcOffStopTheWrite() {
        open(GeneralHelper.WIFI_DATA_TAG);
        type(R.id.wifi_et_ssid, "Home");
        // With no password, the Wi-Fi form shows a toast instead of building a record.
        form.findViewById(R.id.settings_rel_write_tag).performClick();
        assertEquals("No data for write tag!", ShadowToast.getTextOfLatestToast());

        // Turning the adapter off after the form was built still stops the next write. A full form
        // with NFC off gives this toast and builds nothing.
        shadowOf(NfcAdapter.getDefaultAdapter(form)).setEnabled(false);
        type(R.id.wifi_et_password, "secret12");
        form.findViewById(R.id.settings_rel_write_tag).performClick();
        assertEquals("NFC not supported", ShadowToast.getTextOfLatestToast());
        assertNull(GeneralHelper.final_ndef_message);
    }
}
