/*
 * Serves the contacts and call-log URIs from one in-memory SQLite database, where table() picks a
 * table or view from each URI's authority and path. Data rows are written to the data table but
 * read through the phones view, which joins each row with its raw contact. Inserts fill contact_id
 * and sort_key, and every write notifies the observers of its URI. register installs a new
 * instance with its own empty database under the given authorities, and the Unavailable subclass
 * uses this to replace a working provider.
 */
package com.talsalia.yest;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import org.robolectric.Robolectric;

/**
 * Test helper, Android's part that Robolectric leaves out: the phone's contacts provider
 * (com.android.contacts) and call-log provider (call_log), kept in an in-memory SQLite database
 * with the columns the app reads. Raw contacts stand for contacts (same id); a change bumps the
 * raw contact's version and notifies observers.
 */
public class HostProvider extends ContentProvider {
    private SQLiteDatabase mDb;

    @Override
    public boolean onCreate() {
        // A null path gives an in-memory database that lives as long as this provider instance.
        mDb = SQLiteDatabase.create(null);
        mDb.execSQL("create table raw_contacts (_id integer primary key autoincrement, contact_id integer,"
                + " display_name text, sort_key text, version integer default 1)");
        mDb.execSQL("create table data (_id integer primary key autoincrement, raw_contact_id integer,"
                + " contact_id integer, data1 text)");
        // Every number reads as photo 0 and type 2, which is the mobile type in ContactsContract.
        mDb.execSQL("create view phones as select data._id as _id, data.contact_id as contact_id, data1,"
                + " display_name, sort_key, 0 as photo_id, 2 as data2 from data join raw_contacts on raw_contacts._id = data.raw_contact_id");
        mDb.execSQL("create table calls (_id integer primary key autoincrement, number text, date integer,"
                + " duration integer, type integer, name text)");
        return true;
    }

    private static String table(Uri uri) {
        String path = uri.getPath();
        // Any call_log URI maps to calls; /raw_contacts and /contacts go to raw_contacts, exactly
        // /data goes to data, and any other path, such as a phone lookup, goes to the phones view.
        if ("call_log".equals(uri.getAuthority())) {
            return "calls";
        }
        if (path.startsWith("/raw_contacts") || path.startsWith("/contacts")) {
            return "raw_contacts";
        }
        return path.equals("/data") ? "data" : "phones";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        // A lookup's last path segment is the number, which is matched exactly against data1;
        // /phone_lookup/13912345678 finds rows whose data1 is 13912345678.
        if (uri.getPath().startsWith("/phone_lookup/")) {
            selection = "data1 = ?";
            args = new String[]{uri.getLastPathSegment()};
        }
        // Reads of data go to the view so that display_name and sort_key come with each row, while
        // writes stay on the table.
        String from = table(uri).equals("data") ? "phones" : table(uri);
        return mDb.query(from, projection, selection, args, null, null,
                sortOrder == null ? null : sortOrder.replace("COLLATE LOCALIZED", ""));
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = mDb.insert(table(uri), null, values);
        if (table(uri).equals("raw_contacts")) {
            // contact_id is set to the new _id and sort_key to the name, so each raw contact
            // stands for its contact under the same id.
            mDb.execSQL("update raw_contacts set contact_id = _id, sort_key = display_name where _id = ?", new Object[]{id});
        } else if (table(uri).equals("data")) {
            mDb.execSQL("update data set contact_id = raw_contact_id where _id = ?", new Object[]{id});
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return Uri.withAppendedPath(uri, String.valueOf(id));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        int count = mDb.update(table(uri), values, selection, args);
        if (table(uri).equals("raw_contacts")) {
            // This runs over every raw contact, not only the rows the update matched.
            mDb.execSQL("update raw_contacts set version = version + 1, sort_key = display_name");
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        // Data rows of a deleted raw contact remain, but the phones view's inner join no longer
        // returns them.
        int count = mDb.delete(table(uri), selection, args);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /** Puts a provider of the given kind on the host under the authorities (";" between them). */
    static void register(Class<? extends HostProvider> kind, String authorities) {
        ProviderInfo info = new ProviderInfo();
        info.authority = authorities;
        Robolectric.buildContentProvider(kind).create(info);
    }

    /** A provider that can't answer, as when it is unavailable: every query gives no cursor. */
    public static class Unavailable extends HostProvider {
        /**
         * Inserts, updates and deletes still work as in HostProvider, so writes go through while
         * reads fail.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            return null;
        }
    }
}
