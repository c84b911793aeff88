/*
 * Robolectric tests of the launcher, TagToolsActivity. Its buttons start the read screen and the
 * write form, and its list shows rows stored through SQLiteNFCTagQueries before the screen is
 * built. Rows are laid out by hand with row() so their views exist. Clicks on a row or its delete
 * icon are then checked against the adapter, the store and the details screen.
 */
package com.ixvodor.nfctagreaderwriter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvodor.nfctagreaderwriter.classes.TagReaderClass;
import com.ixvodor.nfctagreaderwriter.sqlite.SQLiteNFCTagQueries;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TagToolsActivityTest {

    @Test
    public void launcherOpensItsTools() {
        TagToolsActivity tools = Robolectric.setupActivity(TagToolsActivity.class);

        tools.findViewById(R.id.tools_btn_read).performClick();
        Intent read = shadowOf(tools).getNextStartedActivity();
        assertEquals(ReadTagActivity.class.getName(), read.getComponent().getClassName());

        // Besides starting the form, the Wi-Fi button sets the static write type that the form is
        // built for.
        tools.findViewById(R.id.tools_btn_wifi).performClick();
        Intent write = shadowOf(tools).getNextStartedActivity();
        assertEquals(WriteTagDataActivity.class.getName(), write.getComponent().getClassName());
        assertEquals(GeneralHelper.WIFI_DATA_TAG, GeneralHelper.write_tag_type);
    }

    /**
     * Stores a read under the given name with its content, a fixed hex id and a date; the content
     * is also passed as the second argument.
     */
    private static void store(String name, String content, String date) {
        TagReaderClass read = new TagReaderClass();
        read.tag_content = content;
        read.hex_id = "0f:a1:04";
        read.reading_date = date;
        new SQLiteNFCTagQueries(RuntimeEnvironment.getApplication()).openToWrite().InsertTagData(name, content, read);
    }

    /**
     * Measuring and laying out the list at a fixed 480×800 binds view holders for the visible
     * positions. A position with no bound holder gives null here, and the itemView access then
     * throws.
     */
    private static View row(TagToolsActivity tools, int position) {
        RecyclerView list = tools.findViewById(R.id.tools_rv_tags);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void savedTagsAreListedAndTheDeleteIconRemovesOne() {
        // Rows appear in insertion order, with Office at 0 and Gym at 1.
        store("Office", "Door", "1 Dec 2026 09:00");
        store("Gym", "Locker", "2 Dec 2026 18:30");
        TagToolsActivity tools = Robolectric.setupActivity(TagToolsActivity.class);

        View first = row(tools, 0);
        assertEquals("Office", ((TextView) first.findViewById(R.id.row_tag_txt_name)).getText().toString());
        assertEquals("1 Dec 2026 09:00", ((TextView) first.findViewById(R.id.row_tag_txt_date)).getText().toString());

        // The delete icon removes the row from both the adapter and the database. row is called
        // again afterwards because the list has changed.
        first.findViewById(R.id.row_tag_img_delete).performClick();
        assertEquals(1, tools.adapter_tags.getItemCount());
        assertEquals(1, new SQLiteNFCTagQueries(tools).openToWrite().getTagsList().size());
        assertEquals("Gym", ((TextView) row(tools, 0).findViewById(R.id.row_tag_txt_name)).getText().toString());
    }

    @Test
    public void rowOpensTheTagDetails() {
        store("Office", "Door", "1 Dec 2026 09:00");
        TagToolsActivity tools = Robolectric.setupActivity(TagToolsActivity.class);

        row(tools, 0).performClick();
        Intent details = shadowOf(tools).getNextStartedActivity();
        assertEquals(TagDetailsActivity.class.getName(), details.getComponent().getClassName());

        // The intent carries the chosen row, and the details screen shows its name as the title
        // along with the stored content and hex id.
        TagDetailsActivity screen = Robolectric.buildActivity(TagDetailsActivity.class, details).setup().get();
        assertEquals("Office", ((TextView) screen.findViewById(R.id.tool_txt_title)).getText().toString());
        assertEquals("Door", ((TextView) screen.findViewById(R.id.read_txt_content)).getText().toString());
        assertEquals("0f:a1:04", ((TextView) screen.findViewById(R.id.read_txt_id_hex)).getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.read_card_id_hex).getVisibility());
        // The Mifare size card stays hidden for a stored read that set no Mifare fields.
        assertEquals(View.GONE, screen.findViewById(R.id.read_card_mifare_size).getVisibility());
    }
}
