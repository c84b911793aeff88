/*
 * Stores and reads saved NFC tags in the local SQLite table nfc_card_data. openToWrite has to run
 * first: it creates the shared static helper and database, and every other method, including the
 * static CheckTagDataExist, uses those static fields. InsertTagData turns a TagReaderClass plus
 * name and data into one row, getTagsList maps every row back into NFCTagData objects, and
 * deleteTagByID removes one by row_id. The inner SQLiteHelper creates the table on first open and
 * switches off write-ahead logging on each open.
 */
package com.ixvodor.nfctagreaderwriter.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.ixvodor.nfctagreaderwriter.GeneralHelper;
import com.ixvodor.nfctagreaderwriter.classes.NFCTagData;
import com.ixvodor.nfctagreaderwriter.classes.TagReaderClass;

import java.util.ArrayList;
import java.util.List;

public class SQLiteNFCTagQueries {

    /**
     * Static so that every instance and the static existence check use the same connection. Each
     * open or query method reassigns it.
     */
    public static SQLiteDatabase sqLiteDatabase;
    public static SQLiteOpenHelper sqLiteHelper;
    public Context context;
    /**
     * getTagsList sets this to a new object for each row, so when the method returns it refers to
     * the last row read.
     */
    public NFCTagData tags_data;

    public SQLiteNFCTagQueries(Context context) {
        this.context = context;
    }

    public SQLiteNFCTagQueries openToWrite() throws SQLException {
        // Each call builds a new helper and replaces the shared one, closing the one it replaces.
        if (sqLiteHelper != null) {
            sqLiteHelper.close();
        }
        // The name and version passed here are ignored by SQLiteHelper's constructor, which always
        // uses NFC_TAG_DB_NAME and version 1.
        sqLiteHelper = new SQLiteHelper(context, GeneralHelper.NFC_TAG_DB_NAME, null, 1);
        // The first call on a device creates the database file and runs onCreate, so the table
        // exists before any query.
        sqLiteDatabase = sqLiteHelper.getWritableDatabase();
        return this;
    }

    /**
     * Returns the new row id, or -1 when the row is skipped. tag_name is UNIQUE and conflicts are
     * ignored, so saving the name Home twice gives an id the first time and -1 the second. Every
     * string used here is trimmed and must be non-null.
     */
    public long InsertTagData(String tag_name, String tag_data, TagReaderClass readerClass) {

        // Gets the writable database again from the shared helper, which returns its open
        // connection or reopens it if it was closed.
        sqLiteDatabase = sqLiteHelper.getWritableDatabase();
        String sql_table = "nfc_card_data";
        ContentValues contentValues = new ContentValues();

        contentValues.put("tag_name", tag_name.trim());
        contentValues.put("tag_data", tag_data.trim());
        contentValues.put("tag_content", readerClass.tag_content.trim());
        contentValues.put("tag_hex_id", readerClass.hex_id.trim());
        contentValues.put("tag_rev_hex_id", readerClass.rev_hex_id.trim());
        contentValues.put("tag_dec_id", readerClass.dec_id.trim());
        contentValues.put("tag_rev_dec_id", readerClass.rev_dec_id.trim());
        contentValues.put("tag_length", readerClass.max_Transceive_length.trim());
        contentValues.put("tag_time", readerClass.max_Transceive_time_out.trim());
        contentValues.put("tag_technologies", readerClass.tag_technologies.trim());
        contentValues.put("tag_classic_type", readerClass.mifare_classic_type.trim());
        contentValues.put("tag_mifare_size", readerClass.mifare_size.trim());
        contentValues.put("tag_mifare_sectors", readerClass.mifare_sector.trim());
        contentValues.put("tag_mifare_blocks", readerClass.mifare_blocks.trim());
        contentValues.put("created_date_time", readerClass.reading_date.trim());

        return sqLiteDatabase.insertWithOnConflict(sql_table, null, contentValues, SQLiteDatabase.CONFLICT_IGNORE);
    }

    /**
     * Returns a raw List of NFCTagData, one per row. It is empty when the table has no rows, and
     * it holds only the rows read so far if an exception stops the loop.
     */
    public List getTagsList() {

        List mTagsList = new ArrayList();
        try {
            sqLiteDatabase = sqLiteHelper.getReadableDatabase();
            Cursor cursor = sqLiteDatabase.rawQuery("SELECT * FROM nfc_card_data", null);
            if (cursor != null) {
                // When the table is empty this logs the message and the method returns the empty
                // list.
                if (cursor.getCount() > 0) {

                    if (cursor.moveToFirst()) {
                        do {
                            tags_data = new NFCTagData();
                            tags_data.row_ID = cursor.getInt(cursor.getColumnIndex("row_id"));
                            tags_data.tag_name = cursor.getString(cursor.getColumnIndex("tag_name"));
                            tags_data.tag_data = cursor.getString(cursor.getColumnIndex("tag_data"));
                            tags_data.tag_content = cursor.getString(cursor.getColumnIndex("tag_content"));
                            tags_data.hex_id = cursor.getString(cursor.getColumnIndex("tag_hex_id"));
                            tags_data.rev_hex_id = cursor.getString(cursor.getColumnIndex("tag_rev_hex_id"));
                            tags_data.dec_id = cursor.getString(cursor.getColumnIndex("tag_dec_id"));
                            tags_data.rev_dec_id = cursor.getString(cursor.getColumnIndex("tag_rev_dec_id"));
                            tags_data.max_Transceive_length = cursor.getString(cursor.getColumnIndex("tag_length"));
                            tags_data.max_Transceive_time_out = cursor.getString(cursor.getColumnIndex("tag_time"));
                            tags_data.tag_technologies = cursor.getString(cursor.getColumnIndex("tag_technologies"));
                            tags_data.mifare_classic_type = cursor.getString(cursor.getColumnIndex("tag_classic_type"));
                            tags_data.mifare_size = cursor.getString(cursor.getColumnIndex("tag_mifare_size"));
                            tags_data.mifare_sector = cursor.getString(cursor.getColumnIndex("tag_mifare_sectors"));
                            tags_data.mifare_blocks = cursor.getString(cursor.getColumnIndex("tag_mifare_blocks"));
                            tags_data.tag_created_date = cursor.getString(cursor.getColumnIndex("created_date_time"));

                            mTagsList.add(tags_data);

                        } while (cursor.moveToNext());
                    }
                } else {
                    Log.e("Cursor ::", "Cursor null...");
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return mTagsList;
    }

    public void deleteTagByID(int row_Id) {
        // row_Id is an int, so the WHERE text is only row_id= followed by a number. An id with no
        // row deletes nothing. This uses whichever database an earlier open or query call left in
        // the static field.
        sqLiteDatabase.delete("nfc_card_data", "row_id=" + row_Id, null);
    }

    /**
     * A match needs both tag_name and tag_content to be equal.
     */
    public static boolean CheckTagDataExist(String tag_name, String tag_content) {

        boolean tagExist = false;
        // Static, yet it depends on sqLiteHelper, so openToWrite must have been called on some
        // instance first.
        sqLiteDatabase = sqLiteHelper.getReadableDatabase();
        // Both values go in as bound arguments and are compared exactly. A null argument becomes
        // the text null through String.valueOf. The table is unique on tag_name alone, so a false
        // result here does not mean an insert with the same name will succeed.
        Cursor cur = sqLiteDatabase.rawQuery("SELECT * FROM nfc_card_data WHERE tag_name=? AND tag_content=?",
                new String[]{String.valueOf(tag_name), String.valueOf(tag_content)});
        if (cur != null && cur.getCount() > 0) {
            tagExist = true;
        }
        if (cur != null) {
            cur.close();
        }
        return tagExist;
    }

    /**
     * Inner, non-static class, so each helper keeps a reference to the enclosing
     * SQLiteNFCTagQueries instance.
     */
    public class SQLiteHelper extends SQLiteOpenHelper {
        public SQLiteHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
            super(context, GeneralHelper.NFC_TAG_DB_NAME, null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // row_id grows by itself and is never reused, and tag_name must be present and unique.
            // SQLite does not enforce the varchar lengths, so longer text is still stored.
            db.execSQL("create table nfc_card_data (row_id integer primary key autoincrement, " +
                    "tag_name varchar(500) not null UNIQUE," +
                    "tag_data varchar(500)," +
                    "tag_content varchar(500)," +
                    "tag_hex_id varchar(500)," +
                    "tag_rev_hex_id varchar(500)," +
                    "tag_dec_id varchar(500)," +
                    "tag_rev_dec_id varchar(500)," +
                    "tag_length varchar(500)," +
                    "tag_time varchar(500)," +
                    "tag_technologies varchar(500)," +
                    "tag_classic_type varchar(500)," +
                    "tag_mifare_size varchar(500)," +
                    "tag_mifare_sectors varchar(500)," +
                    "tag_mifare_blocks varchar(500)," +
                    "created_date_time varchar(100)" +
                    ");");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        }

        @Override
        public void onOpen(SQLiteDatabase db) {
            super.onOpen(db);
            // Runs on every open, so each connection uses the rollback journal instead of
            // write-ahead logging.
            db.disableWriteAheadLogging();
        }
    }

}
