/*
 * Simulates one tag tap for screen tests, and is shared by the read and write screen tests.
 */
package com.ixvodor.nfctagreaderwriter;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.nfc.NfcAdapter;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import nfcdevice.MemoryTag;

/**
 * Brings a tag to the screen that holds foreground dispatch, as the system does: it sends that
 * screen's pending intent with the tag's intent filled in, and the screen gets what arrives.
 */
final class TagDispatch {

    static void hold(ActivityController<?> screen, MemoryTag tag) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The screen must already have enabled foreground dispatch, or there is no pending intent
        // to send.
        shadowOf(NfcAdapter.getDefaultAdapter(app)).getIntent().send(app, 0, tag.discoveredIntent());
        // newIntent delivers the intent that the send started to the screen's onNewIntent.
        screen.newIntent(shadowOf(app).getNextStartedActivity());
    }
}
