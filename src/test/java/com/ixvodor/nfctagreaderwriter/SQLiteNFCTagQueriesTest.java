/*
 * Checks SQLiteNFCTagQueries against the app's database. Insert returns the new row id, or -1 when
 * the name is taken, and names are compared after trimming. CheckTagDataExist needs both name and
 * content to match, and deleteTagByID takes the id that insert returned.
 */
package com.ixvodor.nfctagreaderwriter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixvodor.nfctagreaderwriter.classes.NFCTagData;
import com.ixvodor.nfctagreaderwriter.classes.TagReaderClass;
import com.ixvodor.nfctagreaderwriter.sqlite.SQLiteNFCTagQueries;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SQLiteNFCTagQueriesTest {

    /**
     * Pads the content with spaces on both sides; the list read back below shows it stored
     * trimmed.
     */
    private static TagReaderClass read(String content) {
        TagReaderClass read = new TagReaderClass();
        read.tag_content = "  " + content + " ";
        return read;
    }

    @Test
    public void namesAreUniqueAndExistMatchesNameAndContent() {
        SQLiteNFCTagQueries queries = new SQLiteNFCTagQueries(RuntimeEnvironment.getApplication()).openToWrite();

        long first = queries.InsertTagData(" Office ", "dump", read("Door"));
        assertTrue(first > 0);
        // " Office " was stored as "Office", so this name collides and insert gives -1 without
        // adding a row.
        assertEquals(-1, queries.InsertTagData("Office", "dump", read("Other")));

        assertTrue(SQLiteNFCTagQueries.CheckTagDataExist("Office", "Door"));
        assertFalse(SQLiteNFCTagQueries.CheckTagDataExist("Office", "Other"));
        assertFalse(SQLiteNFCTagQueries.CheckTagDataExist("Home", "Door"));

        queries.InsertTagData("Gym", "dump", read("Locker"));
        // Insert's long row id is cast back to the int id that delete takes.
        queries.deleteTagByID((int) first);
        List<NFCTagData> left = queries.getTagsList();
        assertEquals(1, left.size());
        assertEquals("Gym", left.get(0).tag_name);
        assertEquals("Locker", left.get(0).tag_content);
    }
}
