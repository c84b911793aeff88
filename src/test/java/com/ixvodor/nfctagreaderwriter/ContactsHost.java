/*
 * Serves contact queries for the tests from an in-memory SQLite database. add fills it, query
 * routes each URI to a table and records every cursor it returns, and allCursorsClosed later
 * checks that the caller closed them all. Column names follow ContactsContract, so the app's
 * projections and selections run against these tables unchanged. Writes through insert, update and
 * delete do nothing.
 */
package com.ixvodor.nfctagreaderwriter;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.List;

/**
 * The host's contacts provider for the tests: contacts, their phone rows and their data rows in an
 * in-memory database, answering the queries SelectContactActivity makes.
 */
public class ContactsHost extends ContentProvider {

    private SQLiteDatabase db;
    private final List<Cursor> answered = new ArrayList<>();

    @Override
    public boolean onCreate() {
        // A null path keeps the database in memory, so each provider instance starts empty.
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY, display_name TEXT, has_phone_number INTEGER)");
        db.execSQL("CREATE TABLE phones (contact_id INTEGER, data1 TEXT)");
        db.execSQL("CREATE TABLE data (contact_id INTEGER, mimetype TEXT)");
        return true;
    }

    public void add(long id, String name, String number) {
        // has_phone_number is derived from the number: 1 with a phone row when one is given,
        // otherwise 0 and no phone row.
        db.execSQL("INSERT INTO contacts VALUES (?, ?, ?)", new Object[]{id, name, number == null ? 0 : 1});
        if (number != null) {
            db.execSQL("INSERT INTO phones VALUES (?, ?)", new Object[]{id, number});
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Any URI other than the contacts and phone URIs goes to data, which add never fills, so
        // such queries return no rows.
        String table = uri.equals(ContactsContract.Contacts.CONTENT_URI) ? "contacts"
                : uri.equals(ContactsContract.CommonDataKinds.Phone.CONTENT_URI) ? "phones" : "data";
        // The projection, selection and sort order reach SQLite unchanged, so asking for a column
        // these tables lack makes the query throw.
        Cursor cursor = db.query(table, projection, selection, selectionArgs, null, null, sortOrder);
        answered.add(cursor);
        return cursor;
    }

    /** Whether the app closed every cursor these contacts were read through. */
    public boolean allCursorsClosed() {
        for (Cursor cursor : answered) {
            if (!cursor.isClosed()) {
                return false;
            }
        }
        // With no queries at all this returns false, so the check cannot pass when nothing was
        // read.
        return !answered.isEmpty();
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
