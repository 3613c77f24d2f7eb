/*
 * Content provider over the settings table that supports only query and update; delete, insert and
 * getType return 0 or null without touching data. A numeric final path segment selects a row by
 * _id, and any other segment selects rows by setting name, e.g. settings/last_speed. Queries
 * register their URI for change notifications and updates notify the same URI, so an open cursor
 * on a setting learns of updates made here. The database is opened from the helper on each query
 * or update, not in onCreate.
 */
package com.ray.manager.mediaplayer.library;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.support.multidex.MultiDex;

public class RayLibraryProvider extends ContentProvider{
    /**
     * Must match Library.AUTHORITY and Library.SETTINGS_PATH, or URIs built from
     * Library.Last.CONTENT_URI will not match and calls return null or 0.
     */
    private static final String AUTHORITY = "com.ray.manager.mediaplayer";
    private static final String SETTINGS_PATH = "settings";
    private static final String TABLE_NAME = "last_info";

    private static final int LIBRARY_SETTINGS_ID = 1;
    private static final int LIBRARY_SETTINGS_FIELD = 2;

    private static final UriMatcher mURLMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        // A numeric segment such as settings/3 matches the # pattern, while settings/last_speed
        // falls through to the * pattern.
        mURLMatcher.addURI(AUTHORITY, SETTINGS_PATH + "/#", LIBRARY_SETTINGS_ID);
        mURLMatcher.addURI(AUTHORITY, SETTINGS_PATH + "/*", LIBRARY_SETTINGS_FIELD);
    }

    private RayLibraryDatabaseHelper dbHelper;
    private SQLiteDatabase sqlDB;

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs)
    {
        return 0;
    }

    @Override
    public String getType(Uri uri)
    {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values)
    {
        return null;
    }

    @Override
    public boolean onCreate() {
        MultiDex.install(getContext());
        dbHelper = new RayLibraryDatabaseHelper(getContext());
        // Always true, since the helper is only constructed here; the database file is not opened
        // until the first query or update.
        return (dbHelper == null) ? false : true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {

        // On first use this creates the database, or upgrades it, so a fresh install gets its
        // seeded rows here.
        sqlDB = dbHelper.getWritableDatabase();

        int uriType = mURLMatcher.match(uri);

        Cursor entry = null;
        long _id;
        String field;
        switch (uriType) {
            case LIBRARY_SETTINGS_ID:
                // Segment 0 is the settings path and segment 1 is the id, which the # pattern
                // limits to digits.
                _id = Long.parseLong(uri.getPathSegments().get(1));
                entry = sqlDB.query(TABLE_NAME, null, "_id=?", new String[] { String.valueOf(_id) }, null, null,
                        null);
                break;
            case LIBRARY_SETTINGS_FIELD:
                field = uri.getPathSegments().get(1);
                // The caller's projection, selection and sort order are ignored, so only the URI
                // chooses the rows.
                entry = sqlDB.query(TABLE_NAME, null, Library.Last.SETTING + "=?", new String[] { String.valueOf(field) }, null, null,
                        null);
                break;
            default:
                // A URI that matches neither pattern gives a null cursor rather than an exception.
                return null;
        }
        // Ties the cursor to this URI, so the notifyChange in update reaches anyone observing it.
        entry.setNotificationUri(getContext().getContentResolver(), uri);

        return entry;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {

        sqlDB = dbHelper.getWritableDatabase();


        int uriType = mURLMatcher.match(uri);

        int result;

        String field;
        long _id;
        switch (uriType) {
            case LIBRARY_SETTINGS_ID:
                _id = Long.parseLong(uri.getPathSegments().get(1));
                result = sqlDB.update(TABLE_NAME, values, "_id=?", new String[] { String.valueOf(_id) });
                break;

            case LIBRARY_SETTINGS_FIELD:
                field = uri.getPathSegments().get(1);
                // The caller's selection is ignored. With the seeded table each setting name has
                // one row, so this yields 1 for a seeded name and 0 for an unknown one.
                result = sqlDB.update(TABLE_NAME, values, Library.Last.SETTING + "=?", new String[] { String.valueOf(field) });

                break;
            default:
                return 0;
        }

        // Observers are notified even when no row changed.
        getContext().getContentResolver().notifyChange(uri, null);


        return result;
    }
}
