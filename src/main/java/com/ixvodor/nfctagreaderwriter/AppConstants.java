/*
 * Holds app-wide mutable state in public static fields (selected tag, contact and Wi-Fi fields)
 * and builds NDEF records from a type string and text. createNdefRecord dispatches on the type to
 * the text, URI, application, vCard, Bluetooth and Wi-Fi builders; any other type is recorded in
 * NFC_CUSTOM_TYPE and wrapped as a plain MIME record. The Wi-Fi builder joins the two-byte
 * attribute IDs and value constants declared at the top with concat. The class also holds input
 * validators, a Bluetooth major-class to drawable mapping, and activity slide transitions.
 */
package com.ixvodor.nfctagreaderwriter;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.nfc.NdefRecord;
import android.util.Log;
import android.util.Patterns;

import com.ixvodor.nfctagreaderwriter.classes.NFCTagData;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppConstants {

    /**
     * Public, static and mutable, so any class can set or read it; nothing here initializes it, so
     * it starts null.
     */
    public static NFCTagData selected_tag_data;


    /**
     * The two values differ so that a result handler can tell the two requests apart.
     */
    public static int bluetooth_enable_request_code = 1011;
    public static int bluetooth_gps_request_code = 1012;



    /**
     * Two-byte attribute IDs, each written before its length and value in createWifiRecord's
     * payload.
     */
    public static final byte[] AUTH_TYPE        = {0x10, 0x03};
    public static final byte[] CRYPT_TYPE       = {0x10, 0x0f};
    public static final byte[] NETWORK_KEY      = {0x10, 0x27};
    public static final byte[] NETWORK_NAME     = {0x10, 0x45};
    public static final byte[] NETWORK_IDX      = {0x10, 0x26};
    public static final byte[] CREDENTIAL       = {0x10, 0x0e};

    //Authentication Types
    public static final byte[] AUTH_OPEN        =   {0x00, 0x01};
    public static final byte[] AUTH_WPA_PERSONAL=   {0x00, 0x02};
    public static final byte[] AUTH_SHARED      =   {0x00, 0x04};
    public static final byte[] AUTH_WPA_ENTERPRISE= {0x00, 0x08};
    public static final byte[] AUTH_WPA2_ENTERPRISE=  {0x00, 0x10};
    public static final byte[] AUTH_WPA2_PERSONAL=  {0x00, 0x20};
    /**
     * 0x22 is the WPA personal bit (0x02) and the WPA2 personal bit (0x20) together.
     */
    public static final byte[] AUTH_WPA_WPA2_PERSONAL=  {0x00, 0x22};



    //Encryption Types
    public static final byte[] CRYPT_NONE      =    {0x00, 0x01};
    public static final byte[] CRYPT_WEP       =    {0x00, 0x02};
    public static final byte[] CRYPT_TKIP      =    {0x00, 0x04};
    public static final byte[] CRYPT_AES       =    {0x00, 0x08};
    /**
     * 0x0c is the AES bit (0x08) and the TKIP bit (0x04) together.
     */
    public static final byte[] CRYPT_AES_TKIP  =    {0x00, 0x0c};

    public static final char[] hexArray = "0123456789ABCDEF".toCharArray();

    /**
     * Comparisons are by equality with the major-class constants, so the argument must be a major
     * class rather than a full device class. Any value not listed, including MISC, falls back to
     * device_type_unknown.
     */
    public static int getIcon(int deviceClass) {

        int icon_resource = R.drawable.device_type_unknown;

        if(deviceClass == BluetoothClass.Device.Major.MISC){
            icon_resource = R.drawable.device_type_unknown;
        }else if(deviceClass == BluetoothClass.Device.Major.COMPUTER){
            icon_resource = R.drawable.device_type_laptop;
        }
        else if(deviceClass == BluetoothClass.Device.Major.PHONE){
            icon_resource = R.drawable.device_type_local_ip;
        }
        else if(deviceClass == BluetoothClass.Device.Major.NETWORKING){
            icon_resource = R.drawable.device_type_network;
        }
        else if(deviceClass == BluetoothClass.Device.Major.AUDIO_VIDEO){
            icon_resource = R.drawable.device_type_headphone;
        }
        else if(deviceClass == BluetoothClass.Device.Major.PERIPHERAL){
            icon_resource = R.drawable.device_type_usb;
        }
        else if(deviceClass == BluetoothClass.Device.Major.IMAGING){
            icon_resource = R.drawable.device_type_imaging;
        }
        else if(deviceClass == BluetoothClass.Device.Major.WEARABLE){
            icon_resource = R.drawable.device_type_wear;
        }
        else if(deviceClass == BluetoothClass.Device.Major.TOY){
            icon_resource = R.drawable.device_type_toy;
        }
        else if(deviceClass == BluetoothClass.Device.Major.HEALTH){
            icon_resource = R.drawable.device_type_health;
        }


        return icon_resource;
    }


    /**
     * Start as empty strings rather than null, so reading them before they are set gives "".
     */
    public static String selected_contact_id = "";
    public static String selected_contact_name = "";
    public static String selected_contact_number = "";

    public static String wifi_name = "";
    public static String mac_address = "";
    public static String security_type = "";


    /**
     * Set by createNdefRecord to the last type it wrapped as a generic MIME record; the six
     * built-in types leave it untouched, so it keeps its previous value.
     */
    public static String NFC_CUSTOM_TYPE = "";


    /*******************************MIME TYPE Related Codes HERE *********************************/

    public static NdefRecord createNdefRecord(String mimeType,String content) throws UnsupportedEncodingException {
        // The branches are checked independently, but the strings differ, so at most one matches.
        // "U" builds a URI record and "android.com:pkg" an application record from the content
        // unchanged.
        NdefRecord record = null;
        if(mimeType.equals("text/plain")){
            record  = createTextRecord(content);
        }
        if(mimeType.equals("U")){
            record = NdefRecord.createUri(content);
        }
        if(mimeType.equals("android.com:pkg")){
            record = NdefRecord.createApplicationRecord(content);
        }
        if(mimeType.equals("text/vcard")){
            record = createVcardRecord(content);
        }
        if(mimeType.equals("application/vnd.bluetooth.ep.oob")){
            record = createBluetoothRecord(content);
        }
        if(mimeType.equals("application/vnd.wfa.wsc")){
            record = createWifiRecord(content);
        }


        // For the six built-in types this returns whatever the branch above built, which is null
        // if createTextRecord caught an encoding error.
        if(mimeType.equals("text/plain") || mimeType.equals("U") || mimeType.equals("android.com:pkg") || mimeType.equals("text/vcard") || mimeType.equals("application/vnd.bluetooth.ep.oob") || mimeType.equals("application/vnd.wfa.wsc")){
            return record;
        }
        else {
            NFC_CUSTOM_TYPE =  mimeType;

            // getBytes() without a charset uses the platform default, which is UTF-8 on Android.
            record = NdefRecord.createMime(mimeType, content.getBytes());

            return record;
        }

    }


    public static NdefRecord createTextRecord(String content) {
        try {
            // The language code comes from the device's default locale, so the same text is tagged
            // differently on devices set to different languages.
            final byte[] language = Locale.getDefault().getLanguage().getBytes("US-ASCII");
            final byte[] text = content.getBytes("UTF-8");
            final int textLength = text.length;
            // The initial capacity is the exact payload size. For "Hi" on an English device the
            // payload is 02 'e' 'n' 'H' 'i', 5 bytes.
            final ByteArrayOutputStream payload = new ByteArrayOutputStream(1 + language.length + textLength);

            // Status byte (bit 7 clear for UTF-8, low bits the language code's length), the
            // language code, then the text.
            payload.write(language.length);
            payload.write(language, 0, language.length);
            payload.write(text, 0, textLength);

            return new NdefRecord(NdefRecord.TNF_WELL_KNOWN, NdefRecord.RTD_TEXT, new byte[0], payload.toByteArray());
        } catch (UnsupportedEncodingException e) {
            Log.e("createTextRecord", e.getMessage());
        }
        return null;
    }

    public static NdefRecord createVcardRecord(String content) throws UnsupportedEncodingException {

        // The ASCII text is the whole payload, e.g. 5 characters give 5 bytes; non-ASCII
        // characters become replacement bytes.
        byte[] payload = content.getBytes(Charset.forName("US-ASCII"));

        // TNF_MIME_MEDIA with the MIME string itself as the type and an empty ID.
        return new NdefRecord(NdefRecord.TNF_MIME_MEDIA,
                "text/vcard".getBytes(), new byte[0],
                payload);
    }



    /**
     * Expects a colon-separated hex address such as "00:11:22:33:44:55". The payload is 8 bytes: a
     * little-endian total length of 8, then the six address bytes reversed, so that example gives
     * 08 00 55 44 33 22 11 00.
     */
    public static NdefRecord createBluetoothRecord(String content) throws  UnsupportedEncodingException {

        NdefRecord record;

        String[] bluetooth_tokens = content.split(":");

        byte[] pairingData = new byte[8];
        pairingData[0] = 0x08; //length
        pairingData[1] = 0x00; //length
        // Address bytes start after the two length bytes. More than six tokens overrun the 8-byte
        // array and throw; fewer leave trailing zeros.
        int byte_position = 2;

        // address bytes are stored in reverse order
        for (int i = bluetooth_tokens.length-1; i >= 0; i--) {

            // Integer.decode reads the "0x" prefix as hex, so "AB" gives 171, and byteValue keeps
            // the low 8 bits (-85 as a signed byte). A token that is not hex throws
            // NumberFormatException.
            pairingData[byte_position] = Integer.decode("0x"+bluetooth_tokens[i]).byteValue();

            byte_position++;
        }

        record = new NdefRecord(
                NdefRecord.TNF_MIME_MEDIA,
                "application/vnd.bluetooth.ep.oob".getBytes(), new byte[0],
                pairingData);

        return record;
    }


    /**
     * Expects four newline-separated lines: SSID, authentication name, encryption name and key.
     * Fewer lines throw ArrayIndexOutOfBoundsException. The names are matched case-insensitively,
     * and a name not listed in the switches leaves 00 00 as its value.
     */
    public static NdefRecord createWifiRecord(String wifi_data_string){

        String[] wifi_data_tokens = wifi_data_string.split("\n");

        String    ssid = wifi_data_tokens[0];
        String auth_type = wifi_data_tokens[1];
        String crypt_type = wifi_data_tokens[2];
        String network_key = wifi_data_tokens[3];


        byte[] auth_data = {0x00, 0x00};
        byte[] crypt_data = {0x00, 0x00};

        switch (auth_type.toLowerCase()){

            case "open": {auth_data = AUTH_OPEN; break;}

            case "shared": {auth_data = AUTH_SHARED; break;}

            case "wpa personal": {
                auth_data = AUTH_WPA_PERSONAL;
                break;
            }

            case "wpa/wpa2 personal": {
                auth_data = AUTH_WPA_WPA2_PERSONAL;
                break;
            }

            case "wpa2 personal": {
                auth_data = AUTH_WPA2_PERSONAL;
                break;
            }

            case "wpa2 enterprise": {
                auth_data = AUTH_WPA2_ENTERPRISE;
                break;
            }

            case "wpa enterprise": {
                auth_data = AUTH_WPA_ENTERPRISE;
                break;
            }

        }

        switch (crypt_type.toLowerCase()){

            case "none":
                crypt_data = CRYPT_NONE;
                break;


            case "wep":
                crypt_data = CRYPT_WEP;
                break;


            case "tkip":
                crypt_data = CRYPT_TKIP;
                break;


            case "aes":
                crypt_data = CRYPT_AES;
                break;

            case "aes/tkip":
                crypt_data = CRYPT_AES_TKIP;
                break;

        }



        byte[] ssid_bytes = ssid.getBytes(StandardCharsets.UTF_8);
        byte[] key_bytes = network_key.getBytes(StandardCharsets.UTF_8);
        // The credential holds the five attributes below: 25 bytes of IDs, lengths and fixed
        // values, plus the name and the key.
        int credential_length = 25 + ssid_bytes.length + key_bytes.length;

        // Each attribute is ID, big-endian two-byte length, value; a 4-byte SSID gives 00 04,
        // a 300-byte one 01 2C.
        byte[] wiFiData = concat(
                CREDENTIAL,
                new byte[]{(byte) (credential_length / 256), (byte) (credential_length % 256)},
                NETWORK_IDX,
                new byte[]{0x00, 0x01,0x01},
                NETWORK_NAME,
                new byte[]{(byte) (ssid_bytes.length / 256), (byte) (ssid_bytes.length % 256)},
                ssid_bytes,
                AUTH_TYPE,
                new byte[]{0x00, 0x02}, // value length
                auth_data,
                CRYPT_TYPE,
                new byte[]{0x00, 0x02}, // value length
                crypt_data,
                NETWORK_KEY,
                new byte[]{(byte) (key_bytes.length / 256), (byte) (key_bytes.length % 256)},
                key_bytes);


        // The credential's length counts its nested attributes. For SSID "Home" and key
        // "secret123" it is 25 + 4 + 9 = 38, written 00 26.
        NdefRecord wifi_record =NdefRecord.createMime("application/vnd.wfa.wsc", wiFiData);


        return  wifi_record;
    }

    /**
     * Wraps the varargs in a list so both overloads share one implementation.
     */
    public static byte[] concat(byte[]... arrays) {
        return concat(Arrays.asList(arrays));
    }

    /**
     * Walks the arrays twice, first to size the result and then to copy each one at a running
     * offset, so {1,2} and {3} give {1,2,3}. A null element throws NullPointerException, and no
     * arrays give an empty result.
     */
    public static byte[] concat(Iterable<byte[]> arrays) {
        int totalLength = 0;
        for (byte[] array : arrays) {
            totalLength += array.length;
        }
        byte[] result = new byte[totalLength];
        int currentIndex = 0;
        for (byte[] array : arrays) {
            System.arraycopy(array, 0, result, currentIndex, array.length);
            currentIndex += array.length;
        }
        return result;
    }



    public static boolean IsValidUrl(String url)  {

        // Lower-cases the input first, then requires the whole string to match Android's WEB_URL
        // pattern. A null argument throws.
        return Patterns.WEB_URL.matcher(url.toLowerCase()).matches();
    }


    public static boolean isValidEmail(String id){
        String emailExpression = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@" + "[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";

        // The pattern is compiled again on each call.
        Pattern pattern = Pattern.compile(emailExpression);
        Matcher matcher = pattern.matcher(id);
        return matcher.matches();
    }

    public static boolean isValidMobile(String contact_no){

        // Only strings made entirely of letters are rejected here. Digits are not otherwise
        // checked, so "12345a7" passes while "abcdefgh" fails.
        if (Pattern.matches("[a-zA-Z]+", contact_no)) {
            return false;
        }
        // Accepts lengths 7 through 13 inclusive.
        return contact_no.length() > 6 && contact_no.length() <= 13;
    }

    public static boolean isValidLatitude(String latitude) {

        // Non-numeric text throws NumberFormatException and null throws NullPointerException, so
        // callers must handle both. "NaN" parses but fails both comparisons.
        double lat = Double.parseDouble(latitude);

        // The bounds are inclusive, so -90 and 90 pass.
        return lat >= -90 && lat <= 90;
    }

    public static boolean isValidLongitude(String longitude) {

        double lng = Double.parseDouble(longitude);

        // The bounds are inclusive, so -180 and 180 pass.
        return lng >= -180 && lng <= 180;
    }


    public static boolean IsValidBluetoothAddress(String inputAddress) {

        // Android's check requires the six-pair "XX:XX:XX:XX:XX:XX" form with upper-case hex
        // letters.
        return BluetoothAdapter.checkBluetoothAddress(inputAddress);
    }

    public static String NONE = "none";



    /***
     * Animate Activity Enter from Right to Left
     * Exit Activity Exit from Left to Right
     */
    public static void overridePendingTransitionEnter(Activity activity) {
        // Takes effect only when called right after startActivity or finish, because
        // overridePendingTransition applies to the transition just requested.
        activity.overridePendingTransition(R.anim.activity_slide_from_right, R.anim.activity_slide_to_left);
    }
    public static void overridePendingTransitionExit(Activity activity) {
        // Mirrors the enter animation, sliding the screens back the other way.
        activity.overridePendingTransition(R.anim.activity_slide_from_left, R.anim.activity_slide_to_right);
    }

    public static String selected_tag_name = "";

}
