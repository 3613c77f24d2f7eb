package com.ray.manager;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

/**
 * The phone's calendar store, which Robolectric lacks (authority com.android.calendar): calendars,
 * events, reminders and extended properties as tables, and instances/when/BEGIN/END as the events
 * that overlap that window. Like a synced phone it holds one calendar per Google account on the
 * device, named after the account. Phone.start registers it after the accounts exist.
 */
public class TestCalendarProvider extends ContentProvider {
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE calendars (_id INTEGER PRIMARY KEY, name TEXT, calendar_displayName TEXT,"
                + " account_name TEXT, account_type TEXT)");
        db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY, calendar_id INTEGER, title TEXT, description TEXT,"
                + " eventLocation TEXT, dtstart INTEGER, dtend INTEGER, allDay INTEGER DEFAULT 0, eventTimezone TEXT,"
                + " eventStatus INTEGER, visibility INTEGER, transparency INTEGER, hasAlarm INTEGER DEFAULT 0,"
                + " hasExtendedProperties INTEGER DEFAULT 0, _sync_id TEXT, htmlUri TEXT)");
        db.execSQL("CREATE TABLE reminders (_id INTEGER PRIMARY KEY, event_id INTEGER, minutes INTEGER, method INTEGER)");
        db.execSQL("CREATE TABLE extendedproperties (_id INTEGER PRIMARY KEY, event_id INTEGER, name TEXT, value TEXT)");
        for (Account a : AccountManager.get(getContext()).getAccountsByType("com.google")) {
            ContentValues v = new ContentValues();
            v.put("name", a.name);
            v.put("calendar_displayName", a.name);
            v.put("account_name", a.name);
            v.put("account_type", a.type);
            db.insert("calendars", null, v);
        }
        return true;
    }

    @Override
    public String getType(Uri uri) { return null; }

    private static String table(Uri uri) { return uri.getPathSegments().get(0); }

    /** content://com.android.calendar/events/7 addresses row 7. */
    private static String where(Uri uri, String sel) {
        String id = uri.getPathSegments().size() == 2 ? uri.getLastPathSegment() : null;
        if (id == null || !id.matches("\\d+")) return sel;
        return "_id=" + id + (sel == null ? "" : " AND (" + sel + ")");
    }

    @Override
    public Cursor query(Uri uri, String[] proj, String sel, String[] args, String order) {
        if (!table(uri).equals("instances")) return db.query(table(uri), proj, where(uri, sel), args, null, null, order);
        // instances/when/BEGIN/END: one instance per event (no recurrences) overlapping the window.
        long begin = Long.parseLong(uri.getPathSegments().get(2)), end = Long.parseLong(uri.getPathSegments().get(3));
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables("(SELECT _id, _id AS event_id, calendar_id, title, description, eventLocation, allDay, hasAlarm,"
                + " htmlUri, dtstart AS begin, coalesce(dtend, dtstart) AS \"end\", dtstart / 86400000 AS startDay,"
                + " (dtstart % 86400000) / 60000 AS startMinute FROM events WHERE dtstart < " + end
                + " AND coalesce(dtend, dtstart) >= " + begin + ")");
        return qb.query(db, proj, sel, args, null, null, order);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = db.insert(table(uri), null, values);
        return id < 0 ? null : ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String sel, String[] args) {
        return db.update(table(uri), values, where(uri, sel), args);
    }

    @Override
    public int delete(Uri uri, String sel, String[] args) {
        return db.delete(table(uri), where(uri, sel), args);
    }
}
