/*
 * Drives CopyTagActivity through a full copy. A tag holding a two-record message is presented
 * first and read into the copy buffer, then a blank tag is presented and must receive that message
 * unchanged. The NFC system feature is switched on before the activity is built.
 */
package com.ixvodor.nfctagreaderwriter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.pm.PackageManager;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import nfcdevice.MemoryTag;

@RunWith(RobolectricTestRunner.class)
public class CopyTagActivityTest {

    @Test
    public void firstTagIsCopiedOntoTheNext() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        ActivityController<CopyTagActivity> controller = Robolectric.buildActivity(CopyTagActivity.class).setup();
        NdefMessage original = new NdefMessage(AppConstants.createTextRecord("Door 4"), NdefRecord.createUri("https://example.com"));
        MemoryTag source = new MemoryTag(new byte[]{0x04, 0x0A}, original, 716, true,
                MemoryTag.NFC_A, MemoryTag.MIFARE_CLASSIC, MemoryTag.NDEF);
        MemoryTag blank = new MemoryTag(new byte[]{0x04, 0x0B}, null, 716, true,
                MemoryTag.NFC_A, MemoryTag.MIFARE_CLASSIC, MemoryTag.NDEF);

        // The first tag opens the bottom sheet, and copyNdef holds one entry per record of the
        // source message, hence 2.
        TagDispatch.hold(controller, source);
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet instanceof BottomSheetDialog);
        assertEquals(2, controller.get().copyNdef.size());

        // The second tag receives the copy: its message equals the original, the count reads 1,
        // and a done dialog appears while the sheet kept from the first step shows the same count.
        TagDispatch.hold(controller, blank);
        assertEquals(original, blank.getMessage());
        assertEquals("1", controller.get().dialog_txt_count.getText().toString());
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_done_txt_header));
        assertEquals("1", ((TextView) sheet.findViewById(R.id.dialog_open_txt_count)).getText().toString());
    }
}
