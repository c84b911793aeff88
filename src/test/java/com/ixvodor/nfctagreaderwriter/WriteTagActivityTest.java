/*
 * Robolectric tests of WriteTagActivity, which writes the shared GeneralHelper.final_ndef_message
 * to the next tag dispatched to it. Each test sets that message before building the screen and
 * delivers in-memory tags through TagDispatch. It then checks the tag's content, whether the
 * screen finishes and the status text. The last test checks that both write screens give up
 * foreground dispatch when paused.
 */
package com.ixvodor.nfctagreaderwriter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.nfc.NdefMessage;
import android.nfc.NfcAdapter;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNfcAdapter;

import nfcdevice.MemoryTag;

@RunWith(RobolectricTestRunner.class)
public class WriteTagActivityTest {

    /**
     * One shared instance is used, so assertSame can prove a refused tag still holds the very
     * object it started with.
     */
    private static final NdefMessage OLD = new NdefMessage(AppConstants.createTextRecord("old"));
    private ActivityController<WriteTagActivity> controller;

    @Before
    public void openWriteScreen() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        GeneralHelper.final_ndef_message = new NdefMessage(AppConstants.createTextRecord("A message for the tag"));
        controller = Robolectric.buildActivity(WriteTagActivity.class).setup();
    }

    /**
     * Builds an Ultralight tag with Ndef, whose capacity and writability each test picks; 137
     * bytes leaves room for the test message.
     */
    private static MemoryTag tag(int maxSize, boolean writable) {
        return new MemoryTag(new byte[]{0x04, 0x01, 0x02, 0x03}, OLD, maxSize, writable,
                MemoryTag.NFC_A, MemoryTag.MIFARE_ULTRALIGHT, MemoryTag.NDEF);
    }

    @Test
    public void messageLandsOnTheTagAndTheScreenCloses() throws Exception {
        MemoryTag tag = tag(137, true);
        TagDispatch.hold(controller, tag);

        assertEquals(GeneralHelper.final_ndef_message, tag.getMessage());
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void readOnlyOrTooSmallTagKeepsItsContentAndShowsWhy() throws Exception {
        int size = GeneralHelper.final_ndef_message.toByteArray().length;
        // First a read-only tag, then a writable one that is a single byte short of the message's
        // serialized length; both go to the same screen in turn.
        MemoryTag[] tags = {tag(137, false), tag(size - 1, true)};
        String[] reasons = {"NFC Tag is not writable!", "NFC Tag have no enough space to write data!"};
        for (int i = 0; i < tags.length; i++) {
            TagDispatch.hold(controller, tags[i]);

            assertSame(OLD, tags[i].getMessage());
            assertFalse(controller.get().isFinishing());
            TextView status = controller.get().findViewById(R.id.write_lbl_status);
            assertEquals(View.VISIBLE, status.getVisibility());
            // startsWith is used, so the status may carry more text after the reason.
            assertTrue(status.getText().toString().startsWith(reasons[i]));
        }
    }

    @Test
    public void bothWriteScreensStopForegroundDispatchWhenPaused() {
        ShadowNfcAdapter adapter = shadowOf(NfcAdapter.getDefaultAdapter(RuntimeEnvironment.getApplication()));
        // Resume enables foreground dispatch for this screen and pause disables it. The form
        // screen is checked for the same behaviour on pause.
        assertSame(controller.get(), adapter.getEnabledActivity());
        controller.pause();
        assertSame(controller.get(), adapter.getDisabledActivity());

        ActivityController<WriteTagDataActivity> form = Robolectric.buildActivity(WriteTagDataActivity.class).setup().pause();
        assertSame(form.get(), adapter.getDisabledActivity());
    }
}
