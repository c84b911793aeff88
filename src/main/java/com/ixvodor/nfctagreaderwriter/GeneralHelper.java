/*
 * Holds app-wide static values on the Application subclass: keys naming the kinds of tag data, the
 * selected kind, a shared NDEF message slot, two name fields, the database file name and the
 * titles of two app-list tabs.
 */
package com.ixvodor.nfctagreaderwriter;

import android.app.Application;
import android.nfc.NdefMessage;

public class GeneralHelper extends Application {
    public static String PLAIN_TEXT_TAG = "plain_text";
    public static String URL_TAG = "url_data";
    public static String SMS_TAG = "sms_data";
    public static String EMAIL_TAG = "email_data";
    public static String CONTACT_TAG = "contact_data";
    public static String WIFI_DATA_TAG = "wifi_data";
    public static String LOCATION_DATA_TAG = "location_data";
    public static String APP_DATA_TAG = "app_data";
    public static String BLUETOOTH_DATA_TAG = "bluetooth_data";

    public static NdefMessage final_ndef_message = null;

    /**
     * Starts as the plain-text key; because it is static and mutable, any screen can change it.
     */
    public static String write_tag_type = PLAIN_TEXT_TAG;
    public static String nfc_app_name = "";
    public static String bluetooth_device_name = "";

    public static String NFC_TAG_DB_NAME = "nfc_tag_data.db";
    public static CharSequence[] array_apps_tabs_title = {"Installed Apps", "System Apps"};

}
