package com.dorrerel.superphone.dial;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The phone's contacts as the app reads them (contacts/db/ContactDataHelper.loadContacts): the
 * contacts provider's raw_contacts, data/phones and contacts tables, answered from a list of people
 * a test adds. Adding one tells the provider's observers, as the phone does, so the app's
 * ContactObserver reads the phone book again.
 */
public class PhoneBook extends ContentProvider {
    private static final List<Map<String, Object>> people = new ArrayList<Map<String, Object>>();
    /** Raw contact ids go on from test to test: the app's T9 index is static and keeps earlier tests' keys. */
    private static long lastId = 100;

    /** Puts the contacts provider in place for this test's app (each test starts with an empty phone book). */
    public static void install() {
        synchronized (people) {
            people.clear();
        }
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
    }

    /** Saves a contact with one number in the phone book; returns its raw contact id. */
    public static long add(String name, String number) {
        long id;
        synchronized (people) {
            id = ++lastId;
            Map<String, Object> row = new HashMap<String, Object>();
            row.put("_id", id);
            row.put("contact_id", id);
            row.put("raw_contact_id", id);
            row.put("display_name", name);
            row.put("starred", 0);
            row.put("deleted", 0);
            row.put("version", 1);
            row.put("data1", number);
            row.put("data2", ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
            row.put("data3", null);
            row.put("photo_uri", null);
            people.add(row);
        }
        RuntimeEnvironment.getApplication().getContentResolver().notifyChange(ContactsContract.Contacts.CONTENT_URI, null);
        return id;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String path = uri.getPath() == null ? "" : uri.getPath();
        String[] columns = projection != null ? projection : new String[] {"_id", "display_name", "data1"};
        MatrixCursor cursor = new MatrixCursor(columns);
        boolean known = path.startsWith("/raw_contacts") || path.startsWith("/data/phones") || path.startsWith("/contacts");
        if (!known) {
            return cursor;
        }
        String key = selection != null && selection.trim().startsWith("_id=?") ? "_id"
                : selection != null && selection.trim().startsWith("raw_contact_id=?") ? "raw_contact_id" : null;
        synchronized (people) {
            for (Map<String, Object> row : people) {
                if (key != null && selectionArgs != null && !String.valueOf(row.get(key)).equals(selectionArgs[0])) {
                    continue;
                }
                if (path.startsWith("/contacts") && selection != null && selection.contains("photo_uri") && row.get("photo_uri") == null) {
                    continue;
                }
                Object[] values = new Object[columns.length];
                for (int i = 0; i < columns.length; i++) {
                    values[i] = row.get(columns[i]);
                }
                cursor.addRow(values);
            }
        }
        return cursor;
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
