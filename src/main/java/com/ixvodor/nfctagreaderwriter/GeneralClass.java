/*
 * Holds app-wide NFC helpers: the technology list handed to foreground dispatch so that a tag of
 * any listed type is delivered, and the formatter that turns a millisecond timestamp into readable
 * text.
 */
package com.ixvodor.nfctagreaderwriter;

import android.nfc.tech.IsoDep;
import android.nfc.tech.MifareClassic;
import android.nfc.tech.MifareUltralight;
import android.nfc.tech.Ndef;
import android.nfc.tech.NdefFormatable;
import android.nfc.tech.NfcA;
import android.nfc.tech.NfcB;
import android.nfc.tech.NfcF;
import android.nfc.tech.NfcV;

import java.text.DateFormat;
import java.util.Date;

public class GeneralClass {

    /**
     * Tech lists for foreground dispatch: each inner array is one technology, so a tag with any of
     * them is delivered.
     */
    public static String[][] techList = new String[][]{
            {NfcA.class.getName()}, {NfcB.class.getName()}, {NfcF.class.getName()},
            {NfcV.class.getName()}, {IsoDep.class.getName()}, {Ndef.class.getName()},
            {NdefFormatable.class.getName()}, {MifareClassic.class.getName()},
            {MifareUltralight.class.getName()}};

    /**
     * A readable date and time in the device's locale, the same form a tag read shows.
     */
    public static String formatDate(long millis) {
        // Uses the default date and time styles with the default locale and time zone, so the same
        // instant can print differently on devices set to different zones.
        return DateFormat.getDateTimeInstance().format(new Date(millis));
    }
}
