/*
 * Tests AppConstants' helpers under Robolectric, which supplies the Android NdefRecord and
 * resource classes. It covers the Wi-Fi credential record byte by byte, which NDEF record each
 * type string yields, the input validators at their limits, and the icon chosen for a Bluetooth
 * class.
 */
package com.ixvodor.nfctagreaderwriter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.nfc.NdefRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppConstantsTest {

    @Test
    public void wifiRecordCarriesTheCredentialAttributes() {
        // The input is newline-separated: network name, authentication name, encryption name, then
        // key.
        byte[] payload = AppConstants.createWifiRecord("Home\nWPA2 Personal\nAES\nsecret12").getPayload();
        // The outer length 0x25, which is 37, is the sum of the inner attributes: 5 + (4 + 4 for
        // "Home") + 6 + 6 + (4 + 8 for the key). Each inner attribute has a 2-byte type and a
        // 2-byte length before its value.
        byte[] expected = AppConstants.concat(
                new byte[]{0x10, 0x0e, 0x00, 0x25},
                new byte[]{0x10, 0x26, 0x00, 0x01, 0x01},
                new byte[]{0x10, 0x45, 0x00, 0x04}, "Home".getBytes(),
                new byte[]{0x10, 0x03, 0x00, 0x02, 0x00, 0x20},
                new byte[]{0x10, 0x0f, 0x00, 0x02, 0x00, 0x08},
                new byte[]{0x10, 0x27, 0x00, 0x08}, "secret12".getBytes());
        assertArrayEquals(expected, payload);

        // Names the record does not know keep 00 00; matching ignores case.
        byte[] unknown = AppConstants.createWifiRecord("Home\nWPA3\nwep\nkey").getPayload();
        // Offset 17 comes from 4 outer header bytes, 5 for the first attribute and 8 for "Home";
        // the next two attributes take 6 bytes each, giving 17 to 23 and 23 to 29.
        assertArrayEquals(new byte[]{0x10, 0x03, 0x00, 0x02, 0x00, 0x00}, java.util.Arrays.copyOfRange(unknown, 17, 23));
        assertArrayEquals(new byte[]{0x10, 0x0f, 0x00, 0x02, 0x00, 0x02}, java.util.Arrays.copyOfRange(unknown, 23, 29));

        // Lengths count encoded bytes: "Café" takes 5, "clé" 4, so the credential holds 34.
        byte[] accented = AppConstants.createWifiRecord("Café\nOpen\nNone\nclé").getPayload();
        // 34 = 5 + (4 + 5) + 6 + 6 + (4 + 4), and the whole payload is 4 + 34 = 38 bytes.
        assertArrayEquals(new byte[]{0x10, 0x0e, 0x00, 0x22}, java.util.Arrays.copyOfRange(accented, 0, 4));
        // The name header starts at 9 = 4 + 5, and the key header at 30 = 9 + 9 + 6 + 6.
        assertArrayEquals(new byte[]{0x10, 0x45, 0x00, 0x05}, java.util.Arrays.copyOfRange(accented, 9, 13));
        assertArrayEquals(new byte[]{0x10, 0x27, 0x00, 0x04}, java.util.Arrays.copyOfRange(accented, 30, 34));
        assertEquals(38, accented.length);
    }

    @Test
    public void createNdefRecordPicksTheRecordForItsType() throws Exception {
        // The type "U" must give exactly the record NdefRecord.createUri builds, so the URI is
        // encoded just as the library encodes it.
        assertEquals(NdefRecord.createUri("https://example.com"), AppConstants.createNdefRecord("U", "https://example.com"));
        // A Text record: status byte (UTF-8, language code length), language code, then the text.
        assertArrayEquals(new byte[]{2, 'e', 'n', 'H', 'i'}, AppConstants.createNdefRecord("text/plain", "Hi").getPayload());
        // The type "android.com:pkg" gives an Android application record naming the package.
        assertEquals(NdefRecord.createApplicationRecord("com.example"), AppConstants.createNdefRecord("android.com:pkg", "com.example"));

        // text/vcard stays a MIME record whose payload is the string's bytes unchanged.
        NdefRecord vcard = AppConstants.createNdefRecord("text/vcard", "BEGIN");
        assertEquals("text/vcard", vcard.toMimeType());
        assertArrayEquals("BEGIN".getBytes(), vcard.getPayload());

        // Any other type string becomes a MIME record of that type, and NFC_CUSTOM_TYPE is checked
        // to be this same type.
        NdefRecord custom = AppConstants.createNdefRecord("application/x-door", "4");
        assertEquals("application/x-door", custom.toMimeType());
        assertEquals("application/x-door", AppConstants.NFC_CUSTOM_TYPE);
    }

    @Test
    public void validatorsAcceptAndRejectAtTheirBounds() {
        // Mobile numbers pass with 7 to 12 digits and an optional leading plus; 6 or 13 digits
        // fail, and so do letters.
        assertTrue(AppConstants.isValidMobile("1234567"));
        assertTrue(AppConstants.isValidMobile("+123456789012"));
        assertFalse(AppConstants.isValidMobile("123456"));
        assertFalse(AppConstants.isValidMobile("+1234567890123"));
        assertFalse(AppConstants.isValidMobile("abcdefgh"));

        // A plus in the local part and a multi-level domain pass, while a one-letter final label
        // fails.
        assertTrue(AppConstants.isValidEmail("ann+tags@mail.example.org"));
        assertFalse(AppConstants.isValidEmail("ann@example.c"));

        // A URL matches regardless of case but needs a dot, so a bare word fails.
        assertTrue(AppConstants.IsValidUrl("WWW.EXAMPLE.COM/a"));
        assertFalse(AppConstants.IsValidUrl("example"));

        // Bounds are inclusive, so -90 and 180 pass while 90.01 and -180.5 fail; NaN is rejected
        // as well.
        assertTrue(AppConstants.isValidLatitude("-90"));
        assertFalse(AppConstants.isValidLatitude("90.01"));
        assertTrue(AppConstants.isValidLongitude("180"));
        assertFalse(AppConstants.isValidLongitude("-180.5"));
        assertFalse(AppConstants.isValidLatitude("NaN"));

        // An address needs all six colon-separated byte pairs.
        assertTrue(AppConstants.IsValidBluetoothAddress("00:11:22:AA:BB:CC"));
        assertFalse(AppConstants.IsValidBluetoothAddress("00:11:22:AA:BB"));
    }

    @Test
    public void deviceClassPicksItsIcon() {
        assertEquals(R.drawable.device_type_headphone, AppConstants.getIcon(1024));
        assertEquals(R.drawable.device_type_health, AppConstants.getIcon(2304));
        // A class value with no matching entry falls back to the unknown-device icon.
        assertEquals(R.drawable.device_type_unknown, AppConstants.getIcon(7936));
    }
}
