/*
 * Pulls the NDEF message that Android attached to a tag-discovery intent, taking only the first
 * when several are present; callers must handle a null result.
 */
package com.ixvodor.nfctagreaderwriter.utils;

import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NfcAdapter;
import android.os.Parcelable;

public class NfcUtils {

    /**
     * The first NDEF message the system read from the tag, or null when the intent carries none.
     */
    public static NdefMessage getNdefMessageFromIntent(Intent intent) {
        Parcelable[] rawMessages = intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
        if (rawMessages == null || rawMessages.length == 0) {
            return null;
        }
        return (NdefMessage) rawMessages[0];
    }
}
