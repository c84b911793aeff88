/*
 * Provides three static helpers that each show the given message as a short Toast in the given
 * context; the success, info and error variants behave identically.
 */
package com.ixvodor.nfctagreaderwriter;

import android.content.Context;
import android.widget.Toast;

public class EUGeneralClass {


    public static void ShowSuccessToast(Context mContext, String toast_message) {
        Toast.makeText(mContext, toast_message, Toast.LENGTH_SHORT).show();
    }

    public static void ShowInfoToast(Context mContext, String toast_message) {
        Toast.makeText(mContext, toast_message, Toast.LENGTH_SHORT).show();
    }


    public static void ShowErrorToast(Context mContext, String toast_message) {
        Toast.makeText(mContext, toast_message, Toast.LENGTH_SHORT).show();
    }
}
