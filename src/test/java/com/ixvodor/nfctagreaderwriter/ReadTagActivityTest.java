/*
 * Robolectric tests of the read screen. Each test enables the NFC system feature, starts
 * ReadTagActivity and delivers an in-memory MemoryTag through TagDispatch, as foreground dispatch
 * would, then checks the cards the screen fills. The save tests go on through the name dialog into
 * the SQLite store. The back test rebuilds TagToolsActivity from the intent the read screen
 * starts, so a row saved here must show in the launcher within the same test.
 */
package com.ixvodor.nfctagreaderwriter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NdefMessage;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixvodor.nfctagreaderwriter.classes.NFCTagData;
import com.ixvodor.nfctagreaderwriter.sqlite.SQLiteNFCTagQueries;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import nfcdevice.MemoryTag;

@RunWith(RobolectricTestRunner.class)
public class ReadTagActivityTest {

    private ActivityController<ReadTagActivity> controller;
    private ReadTagActivity read;

    @Before
    public void openReadScreen() {
        // This is set before the activity is built, so the screen finds the NFC feature when it is
        // created and resumed.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        controller = Robolectric.buildActivity(ReadTagActivity.class).setup();
        read = controller.get();
    }

    private void hold(MemoryTag tag) throws Exception {
        TagDispatch.hold(controller, tag);
    }

    private String text(int id) {
        return ((TextView) read.findViewById(id)).getText().toString();
    }

    /**
     * Builds a Mifare Classic tag with a three-byte id and one NDEF Text record holding the
     * content. The id bytes 04 A1 0F drive the id cards checked below.
     */
    private static MemoryTag classicTag(String content) {
        return new MemoryTag(new byte[]{0x04, (byte) 0xA1, 0x0F}, new NdefMessage(AppConstants.createTextRecord(content)),
                716, true, MemoryTag.NFC_A, MemoryTag.MIFARE_CLASSIC, MemoryTag.NDEF);
    }

    @Test
    public void readFillsTheCards() throws Exception {
        hold(classicTag("Hello tag"));

        assertEquals(View.GONE, read.findViewById(R.id.read_txt_hint).getVisibility());
        assertEquals(View.VISIBLE, read.findViewById(R.id.read_card_content).getVisibility());
        assertEquals("Hello tag", text(R.id.read_txt_content));
        // The hex card lists the id bytes last to first, and the reversed card lists them in array
        // order. The decimal cards read each string as one number: 0x0FA104 = 15·65536 + 161·256 +
        // 4 = 1024260, and 0x04A10F = 303375.
        assertEquals("0f:a1:04", text(R.id.read_txt_id_hex));
        assertEquals("04:a1:0f", text(R.id.read_txt_id_rev_hex));
        assertEquals("1024260", text(R.id.read_txt_id_dec));
        assertEquals("303375", text(R.id.read_txt_id_rev_dec));
        // Every technology is followed by a comma, the last one too.
        assertEquals("NfcA, MifareClassic, Ndef,", text(R.id.read_txt_technologies));
        assertEquals("Classic", text(R.id.read_txt_classic_type));
        // A 1024-byte Classic has 16 sectors of 4 blocks, which is 64 blocks of 16 bytes each.
        assertEquals("1024 bytes", text(R.id.read_txt_mifare_size));
        assertEquals("16", text(R.id.read_txt_mifare_sectors));
        assertEquals("64", text(R.id.read_txt_mifare_blocks));
        assertEquals(View.VISIBLE, read.findViewById(R.id.read_card_mifare_blocks).getVisibility());
    }

    @Test
    public void tagWithoutMessageShowsNoContentAndNoMifareCards() throws Exception {
        // This tag has no NDEF message and no Ndef technology. Its seven-byte id is read into
        // decimal in the same reversed and in-order ways, and here the values run past the int
        // range.
        hold(new MemoryTag(new byte[]{0x04, 0x11, 0x22, 0x33, 0x44, 0x55, 0x66}, null, 46, true,
                MemoryTag.NFC_A, MemoryTag.MIFARE_ULTRALIGHT));

        assertEquals(read.getString(R.string.lbl_no_content_written_on_tag), text(R.id.read_txt_content));
        assertEquals("NfcA, MifareUltralight,", text(R.id.read_txt_technologies));
        assertEquals("66:55:44:33:22:11:04", text(R.id.read_txt_id_hex));
        assertEquals("04:11:22:33:44:55:66", text(R.id.read_txt_id_rev_hex));
        assertEquals("28804199028494596", text(R.id.read_txt_id_dec));
        assertEquals("1144738493519206", text(R.id.read_txt_id_rev_dec));
        // Only a Classic tag shows the Classic type card, so an Ultralight hides it.
        assertEquals(View.GONE, read.findViewById(R.id.read_card_classic_type).getVisibility());
    }

    /**
     * Opens the name dialog from the save icon, types the name into the latest dialog and
     * confirms. It checks no result, so each test reads the toast afterwards.
     */
    private void save(String name) {
        read.findViewById(R.id.tool_img_save).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialog_input_et_name)).setText(name);
        dialog.findViewById(R.id.dialog_input_btn_ok).performClick();
    }

    @Test
    public void saveStoresTheReadOnceUnderAName() throws Exception {
        read.findViewById(R.id.tool_img_save).performClick();
        // A save before any read is refused with a toast.
        assertEquals("There is no data for save!", ShadowToast.getTextOfLatestToast());

        hold(classicTag("Door"));
        save("Office");
        assertEquals("Data inserted successfully!", ShadowToast.getTextOfLatestToast());
        List<NFCTagData> saved = new SQLiteNFCTagQueries(read).openToWrite().getTagsList();
        assertEquals(1, saved.size());
        assertEquals("Office", saved.get(0).tag_name);
        assertEquals("Door", saved.get(0).tag_content);
        assertEquals("0f:a1:04", saved.get(0).hex_id);

        // Saving the same name and content a second time is refused and adds no row.
        save("Office");
        assertEquals("Data already inserted!", ShadowToast.getTextOfLatestToast());
        assertEquals(1, new SQLiteNFCTagQueries(read).openToWrite().getTagsList().size());

        // An empty name leaves an error on the dialog's field and nothing is saved.
        read.findViewById(R.id.tool_img_save).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText name = dialog.findViewById(R.id.dialog_input_et_name);
        dialog.findViewById(R.id.dialog_input_btn_ok).performClick();
        assertEquals("Please enter text!", name.getError().toString());
    }

    @Test
    public void backRestartsTheLauncherWhichListsTheNewSave() throws Exception {
        hold(classicTag("Locker"));
        save("Gym");

        read.findViewById(R.id.tool_img_back).performClick();
        Intent back = shadowOf(read).getNextStartedActivity();
        assertEquals(TagToolsActivity.class.getName(), back.getComponent().getClassName());
        assertTrue(read.isFinishing());

        // Building the launcher from that intent runs a fresh query, so its list shows the row
        // saved above.
        TagToolsActivity tools = Robolectric.buildActivity(TagToolsActivity.class, back).setup().get();
        assertEquals(1, tools.adapter_tags.getItemCount());
        assertEquals("Gym", tools.adapter_tags.array_tags_data.get(0).tag_name);
    }
}
