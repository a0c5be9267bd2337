/*
 * A ContentProvider registered under the contacts authority that maps each supported URI to a
 * table or view of one SQLite database, built by db() the first time any method reaches it, so the
 * seed lines are parsed once. install creates the provider, registers it with Robolectric's
 * resolver and publishes it in current for tests. Reads go to views that derive contact_id,
 * display_name, photo_uri and summ_count from the base tables. Inserts, updates and deletes hit
 * the base tables, raise raw contact versions where data changes and then notify observers. column
 * gives tests direct SQL reads of the same database.
 */
package com.dorrerel.superphone.contacts;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Event;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.CommonDataKinds.Note;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

import java.util.ArrayList;
import java.util.List;

/**
 * Test fixture: the phone's contacts provider (authority com.android.contacts), which Robolectric
 * lacks. A small in-memory SQLite store with the tables and columns the app's ContactDataHelper
 * reads and writes: raw_contacts (one contact each, contact_id = _id, display_name from the name
 * row), data (data1..data15 by mimetype; data/phones), contacts (photo_uri) and groups
 * (groups_summary with summ_count). Every write notifies Contacts.CONTENT_URI, as the real provider
 * tells its observers.
 */
public class PhoneContactsProvider extends ContentProvider {
    /** The provider of the running test (set by install). */
    public static PhoneContactsProvider current;

    /**
     * Codes returned by MATCHER. Each of query, insert, update and delete switches on them.
     */
    private static final int RAW = 1, DATA = 2, PHONES = 3, CONTACTS = 4, GROUPS = 5, SUMMARY = 6;
    /**
     * A URI that matches none of the paths gets NO_MATCH and reaches the default branch of each
     * switch, which throws.
     */
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        String a = ContactsContract.AUTHORITY;
        // Only these six exact paths are registered: a URI with an id appended, such as
        // raw_contacts/5, does not match and throws.
        MATCHER.addURI(a, "raw_contacts", RAW);
        MATCHER.addURI(a, "data", DATA);
        MATCHER.addURI(a, "data/phones", PHONES);
        MATCHER.addURI(a, "contacts", CONTACTS);
        MATCHER.addURI(a, "groups", GROUPS);
        MATCHER.addURI(a, "groups_summary", SUMMARY);
    }

    private final String[] seed;
    private SQLiteDatabase db;

    PhoneContactsProvider(String[] seed) {
        this.seed = seed;
    }

    /**
     * The phone's provider is there with the given contacts ("name number [number...]"): before the
     * app is created (PhoneRunner), as on a phone, or from a test once the app runs. Robolectric takes
     * it away after the test.
     */
    public static void install(String... seed) {
        current = new PhoneContactsProvider(seed);
        // attachInfo runs onCreate, as the framework does when it starts a provider.
        current.attachInfo(null, null);
        // From here on, any resolver call for the contacts authority reaches this instance,
        // replacing a provider installed earlier.
        ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, current);
    }

    /**
     * Another app saves a contact with one mobile number in the phone (the provider tells the app's
     * observer); returns its raw contact id.
     */
    public static long add(String name, String number) {
        ContentResolver phone = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues raw = new ContentValues();
        // A SQLite insert needs at least one column, so a null account_type lets an otherwise
        // empty raw contact be inserted, as a contact without an account.
        raw.putNull(ContactsContract.RawContacts.ACCOUNT_TYPE);
        // insert returns the URI with the new _id appended; parseId reads it back from the last
        // path segment.
        long id = ContentUris.parseId(phone.insert(ContactsContract.RawContacts.CONTENT_URI, raw));
        // Each data insert notifies observers and raises this contact's version.
        phone.insert(ContactsContract.Data.CONTENT_URI, row(id, StructuredName.CONTENT_ITEM_TYPE, name, null));
        phone.insert(ContactsContract.Data.CONTENT_URI, row(id, Phone.CONTENT_ITEM_TYPE, number, Phone.TYPE_MOBILE));
        return id;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    /**
     * Synchronized so that two threads reaching it first still build a single database and insert
     * the seed once.
     */
    private synchronized SQLiteDatabase db() {
        if (db == null) {
            // A null path gives an in-memory database that is gone with the provider.
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, starred INTEGER NOT NULL DEFAULT 0,"
                    + " version INTEGER NOT NULL DEFAULT 1, deleted INTEGER NOT NULL DEFAULT 0, account_type TEXT, account_name TEXT)");
            // data1..data14 hold text; data15 is a BLOB, where the seed puts a photo's bytes.
            StringBuilder data = new StringBuilder("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, raw_contact_id INTEGER, mimetype TEXT");
            for (int i = 1; i <= 14; i++) {
                data.append(", data").append(i).append(" TEXT");
            }
            db.execSQL(data.append(", data15 BLOB)").toString());
            db.execSQL("CREATE TABLE groups (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, group_visible INTEGER DEFAULT 0,"
                    + " deleted INTEGER NOT NULL DEFAULT 0)");
            // Each raw contact is its own contact, so contact_id is its _id; display_name is the
            // data1 of its name row, null when it has none.
            db.execSQL("CREATE VIEW v_raw AS SELECT r.*, r._id AS contact_id, (SELECT data1 FROM data d WHERE d.raw_contact_id = r._id"
                    + " AND d.mimetype = '" + StructuredName.CONTENT_ITEM_TYPE + "') AS display_name FROM raw_contacts r");
            db.execSQL("CREATE VIEW v_contacts AS SELECT _id, display_name, starred, CASE WHEN EXISTS (SELECT 1 FROM data d"
                    + " WHERE d.raw_contact_id = v_raw._id AND d.mimetype = '" + Photo.CONTENT_ITEM_TYPE + "') THEN 'content://"
                    + ContactsContract.AUTHORITY + "/contacts/' || _id || '/photo' END AS photo_uri FROM v_raw WHERE deleted = 0");
            // summ_count counts the membership rows whose data1 holds the group's _id.
            db.execSQL("CREATE VIEW v_summary AS SELECT g.*, (SELECT COUNT(*) FROM data d WHERE d.mimetype = '"
                    + GroupMembership.CONTENT_ITEM_TYPE + "' AND d.data1 = g._id) AS summ_count FROM groups g");
            for (String line : seed) {
                // Words are split on single spaces, so a name cannot contain one: the first word
                // is always the name.
                String[] parts = line.split(" ");
                // account_type is passed as the null column, so the empty values still insert a
                // row.
                long id = db.insert("raw_contacts", "account_type", new ContentValues());
                db.insert("data", null, row(id, StructuredName.CONTENT_ITEM_TYPE, parts[0], null));
                for (int i = 1; i < parts.length; i++) {
                    // The text after the first '='; a plain number has none, indexOf gives -1 and
                    // substring(0) keeps the whole word.
                    String value = parts[i].substring(parts[i].indexOf('=') + 1);
                    if (parts[i].startsWith("org=")) {
                        db.insert("data", null, row(id, Organization.CONTENT_ITEM_TYPE, value, Organization.TYPE_WORK));
                    } else if (parts[i].startsWith("note=")) {
                        db.insert("data", null, row(id, Note.CONTENT_ITEM_TYPE, value, null));
                    } else if (parts[i].startsWith("birthday=")) {
                        db.insert("data", null, row(id, Event.CONTENT_ITEM_TYPE, value, Event.TYPE_BIRTHDAY));
                    } else if (parts[i].equals("photo")) {
                        ContentValues photo = row(id, Photo.CONTENT_ITEM_TYPE, null, null);
                        photo.put("data15", new byte[] { 1 });
                        db.insert("data", null, photo);
                    } else if (parts[i].startsWith("group=")) {
                        // Seed lines naming the same group title share one group row: the first
                        // adds it, later ones find its _id.
                        List<String> found = column("SELECT _id FROM groups WHERE title = ?", value);
                        ContentValues group = new ContentValues();
                        group.put("title", value);
                        long groupId = found.isEmpty() ? db.insert("groups", null, group) : Long.parseLong(found.get(0));
                        db.insert("data", null, row(id, GroupMembership.CONTENT_ITEM_TYPE, String.valueOf(groupId), null));
                    } else {
                        // Any other word, including a misspelt key such as grup=X, becomes a
                        // mobile number.
                        db.insert("data", null, row(id, Phone.CONTENT_ITEM_TYPE, value, Phone.TYPE_MOBILE));
                    }
                }
            }
        }
        return db;
    }

    /**
     * Builds one data row; data2 carries a type code and is left out when null.
     */
    private static ContentValues row(long rawId, String mime, String data1, Integer data2) {
        ContentValues v = new ContentValues();
        v.put("raw_contact_id", rawId);
        v.put("mimetype", mime);
        v.put("data1", data1);
        if (data2 != null) {
            v.put("data2", data2);
        }
        return v;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        String table;
        switch (MATCHER.match(uri)) {
        case RAW:
            table = "v_raw";
            break;
        case DATA:
            table = "data";
            break;
        case PHONES:
            table = "data";
            // Phones are data rows of the phone mimetype. The caller's selection is wrapped in
            // brackets, so "a OR b" becomes "mimetype = '...' AND (a OR b)" and cannot reach other
            // rows.
            selection = "mimetype = '" + Phone.CONTENT_ITEM_TYPE + "'" + (selection == null ? "" : " AND (" + selection + ")");
            break;
        case CONTACTS:
            table = "v_contacts";
            break;
        case GROUPS:
            table = "groups";
            break;
        case SUMMARY:
            table = "v_summary";
            break;
        default:
            throw new IllegalArgumentException("not a contacts uri: " + uri);
        }
        return db().query(table, projection, selection, args, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id;
        switch (MATCHER.match(uri)) {
        case RAW:
            // Inserted with the values as given and no null column, so a raw contact insert needs
            // at least one value, as add supplies.
            id = db().insert("raw_contacts", null, values);
            break;
        case DATA:
            id = db().insert("data", null, values);
            // getAsLong gives null when the values lack raw_contact_id, and touch then does
            // nothing.
            touch(values.getAsLong("raw_contact_id"));
            break;
        case GROUPS:
            id = db().insert("groups", null, values);
            break;
        default:
            throw new IllegalArgumentException("not insertable: " + uri);
        }
        // Observers hear of each insert, update or delete that returns; a URI that throws notifies
        // nothing.
        changed();
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        int n;
        switch (MATCHER.match(uri)) {
        case RAW:
            n = db().update("raw_contacts", values, selection, args);
            // Raises the version of the rows this selection matches; a null selection becomes "1",
            // which matches every row, and null args become an empty array for execSQL.
            db().execSQL("UPDATE raw_contacts SET version = version + 1 WHERE " + (selection == null ? "1" : selection),
                    args == null ? new String[0] : args);
            break;
        case DATA:
            n = db().update("data", values, selection, args);
            break;
        case GROUPS:
            n = db().update("groups", values, selection, args);
            break;
        default:
            throw new IllegalArgumentException("not updatable: " + uri);
        }
        changed();
        return n;
    }

    /** Raw contacts without an account, and their data, go at once (as a local contact does). */
    @Override
    public int delete(Uri uri, String selection, String[] args) {
        int n;
        switch (MATCHER.match(uri)) {
        case RAW:
            // The selection is applied to raw_contacts itself, not to v_raw, so it may name only
            // that table's columns. Data rows go first, while the matching ids can still be read.
            Cursor c = db().query("raw_contacts", new String[] { "_id" }, selection, args, null, null, null);
            try {
                while (c.moveToNext()) {
                    db().delete("data", "raw_contact_id = ?", new String[] { c.getString(0) });
                }
            } finally {
                c.close();
            }
            n = db().delete("raw_contacts", selection, args);
            break;
        case DATA:
            // Versions are raised before the rows go, since afterwards this query would find
            // nothing.
            Cursor d = db().query("data", new String[] { "DISTINCT raw_contact_id" }, selection, args, null, null, null);
            try {
                while (d.moveToNext()) {
                    touch(d.getLong(0));
                }
            } finally {
                d.close();
            }
            n = db().delete("data", selection, args);
            break;
        case GROUPS:
            n = db().delete("groups", selection, args);
            break;
        default:
            throw new IllegalArgumentException("not deletable: " + uri);
        }
        changed();
        return n;
    }

    /** A change of a contact's data raises its version, as the real provider does. */
    private void touch(Long rawId) {
        if (rawId != null) {
            db().execSQL("UPDATE raw_contacts SET version = version + 1 WHERE _id = ?", new Object[] { rawId });
        }
    }

    private void changed() {
        // Every change is reported on Contacts.CONTENT_URI, whichever URI was written, without
        // asking for a network sync.
        RuntimeEnvironment.getApplication().getContentResolver().notifyChange(ContactsContract.Contacts.CONTENT_URI, null, false);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /** One column of the rows a query finds, for tests to read what the app wrote. */
    public List<String> column(String sql, String... args) {
        // Returns only the first column, as strings, in the order the query gives; args bind to
        // its ? marks.
        List<String> out = new ArrayList<String>();
        Cursor c = db().rawQuery(sql, args);
        try {
            while (c.moveToNext()) {
                out.add(c.getString(0));
            }
        } finally {
            c.close();
        }
        return out;
    }
}
