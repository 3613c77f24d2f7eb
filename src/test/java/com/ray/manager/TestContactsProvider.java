package com.ray.manager;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;

import java.util.List;

/**
 * The phone's contacts provider (authority com.android.contacts), which Robolectric lacks: raw
 * contacts and their data rows, each raw contact its own contact (contact id = raw id, lookup key
 * "lk" + id; a Google account's contact gets sourceid "src" + id). Serves raw_contacts, data,
 * data/phones, data/emails, contacts, contacts/lookup/KEY and phone_lookup/NUMBER; the display
 * name is the structured name's, else the first number.
 * Phone.start registers it.
 */
public class TestContactsProvider extends ContentProvider {
    private static final String PHONE = ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE;
    private static final String EMAIL = ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE;
    private static final String NAME = ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE;
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        StringBuilder data = new StringBuilder();
        for (int i = 1; i <= 15; i++) data.append(", data").append(i);
        db.execSQL("CREATE TABLE raw (_id INTEGER PRIMARY KEY AUTOINCREMENT, account_name, account_type, sourceid, display_name,"
                + " has_phone_number INTEGER DEFAULT 0, deleted INTEGER DEFAULT 0, starred INTEGER DEFAULT 0, times_contacted INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, raw_contact_id INTEGER, mimetype" + data
                + ", is_primary INTEGER DEFAULT 0, is_super_primary INTEGER DEFAULT 0)");
        db.execSQL("CREATE VIEW v_raw AS SELECT r.*, r._id AS contact_id, 'lk' || r._id AS lookup,"
                + " NULL AS photo_id, NULL AS photo_uri, NULL AS photo_thumb_uri FROM raw r WHERE deleted = 0");
        db.execSQL("CREATE VIEW v_data AS SELECT d.*, v.contact_id, v.lookup, v.display_name, v.account_name, v.account_type,"
                + " v.sourceid, v.starred, v.has_phone_number, v.photo_id, v.photo_uri, v.photo_thumb_uri FROM data d JOIN v_raw v ON d.raw_contact_id = v._id");
        return true;
    }

    @Override
    public String getType(Uri uri) { return null; }

    /** Each raw contact's display name (its structured name, else its first number) and whether it has a number. */
    private int refresh(int changed) {
        db.execSQL("UPDATE raw SET display_name = COALESCE((SELECT data1 FROM data WHERE raw_contact_id = raw._id AND mimetype = '" + NAME + "'),"
                + " (SELECT data1 FROM data WHERE raw_contact_id = raw._id AND mimetype = '" + PHONE + "')),"
                + " has_phone_number = EXISTS (SELECT 1 FROM data WHERE raw_contact_id = raw._id AND mimetype = '" + PHONE + "')");
        return changed;
    }

    /** The view a path reads and the condition the path adds; null: nothing there (photos and the like). */
    private static String[] source(Uri uri) {
        List<String> s = uri.getPathSegments();
        String first = s.isEmpty() ? "" : s.get(0), last = uri.getLastPathSegment();
        String id = s.size() > 1 && last.matches("\\d+") ? "_id=" + last : null;
        switch (first) {
            case "raw_contacts": return new String[] {"v_raw", id};
            case "data":
                String kind = s.size() < 2 ? "" : s.get(1).equals("phones") ? PHONE : s.get(1).equals("emails") ? EMAIL : "";
                return new String[] {"v_data", kind.isEmpty() ? id : and("mimetype='" + kind + "'", id)};
            case "contacts":
                if (s.size() > 2 && s.get(1).equals("lookup")) return new String[] {"v_raw", "lookup=" + DatabaseUtils.sqlEscapeString(s.get(2))};
                return s.size() == 1 ? new String[] {"v_raw", null} : s.size() == 2 && id != null ? new String[] {"v_raw", id} : null;
            default: return null;
        }
    }

    private static String and(String a, String b) {
        if (a == null) return b;
        return b == null ? a : "(" + a + ") AND (" + b + ")";
    }

    @Override
    public Cursor query(Uri uri, String[] proj, String sel, String[] args, String order) {
        if ("phone_lookup".equals(uri.getPathSegments().get(0))) return phoneLookup(uri.getLastPathSegment(), proj);
        String[] src = source(uri);
        if (src == null) return new MatrixCursor(proj != null ? proj : new String[] {"_id"});
        return db.query(src[0], proj, and(src[1], sel), args, null, null, order);
    }

    /** Contacts having the same phone number as the one asked. */
    private Cursor phoneLookup(String number, String[] proj) {
        String[] cols = proj != null ? proj : new String[] {"_id", "lookup", "display_name", "number", "type", "label", "normalized_number", "starred", "photo_uri", "photo_thumb_uri"};
        MatrixCursor out = new MatrixCursor(cols);
        try (Cursor c = db.rawQuery("SELECT contact_id AS _id, lookup, display_name, data1 AS number, data2 AS type, data3 AS label,"
                + " data4 AS normalized_number, starred, photo_uri, photo_thumb_uri FROM v_data WHERE mimetype='" + PHONE + "'", null)) {
            while (c.moveToNext()) {
                if (!PhoneNumberUtils.compare(number, c.getString(3))) continue;
                Object[] row = new Object[cols.length];
                for (int i = 0; i < cols.length; i++) row[i] = c.getColumnIndex(cols[i]) < 0 ? null : c.getString(c.getColumnIndex(cols[i]));
                out.addRow(row);
            }
        }
        return out;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String first = uri.getPathSegments().get(0);
        String table = first.equals("raw_contacts") ? "raw" : first.equals("data") ? "data" : null;
        if (table == null) return null;
        ContentValues v = new ContentValues(values);
        for (String k : values.keySet())
            if (!k.matches("account_name|account_type|sourceid|starred|raw_contact_id|mimetype|data\\d+|is_primary|is_super_primary")) v.remove(k);
        if (table.equals("raw") && v.size() == 0) v.putNull("account_name");
        if (NAME.equals(v.getAsString("mimetype"))) {  // the display name and its given / family parts
            String d = v.getAsString("data1"), g = v.getAsString("data2"), f = v.getAsString("data3");
            if (d == null) v.put("data1", ((g == null ? "" : g) + " " + (f == null ? "" : f)).trim());
            else if (g == null && f == null) {
                String[] p = d.trim().split(" ", 2);
                v.put("data2", p[0]);
                if (p.length > 1) v.put("data3", p[1]);
            }
        }
        long id = refresh((int) db.insert(table, null, v));
        // The account's sync gives a new contact of a Google account its server id (sourceid) at once.
        if (table.equals("raw")) db.execSQL("UPDATE raw SET sourceid = 'src' || _id WHERE _id = ? AND sourceid IS NULL AND account_type = 'com.google'", new Object[] {id});
        return id < 0 ? null : ContentUris.withAppendedId(uri, id);
    }

    /** The rows of the raw or data table that the uri and selection name. */
    private static String rows(Uri uri, String sel) {
        String[] src = source(uri);
        if (src == null) return null;
        String where = and(src[1], sel);
        return "_id IN (SELECT _id FROM " + src[0] + (where == null ? "" : " WHERE " + where) + ")";
    }

    @Override
    public int update(Uri uri, ContentValues values, String sel, String[] args) {
        String where = rows(uri, sel);
        boolean raw = !uri.getPathSegments().get(0).equals("data");
        ContentValues v = new ContentValues(values);
        if (raw) for (String k : values.keySet()) if (!k.matches("account_name|account_type|sourceid|starred|deleted")) v.remove(k);
        return where == null || v.size() == 0 ? 0 : refresh(db.update(raw ? "raw" : "data", v, where, args));
    }

    @Override
    public int delete(Uri uri, String sel, String[] args) {
        String where = rows(uri, sel);
        if (where == null) return 0;
        if (uri.getPathSegments().get(0).equals("data")) return refresh(db.delete("data", where, args));
        db.execSQL("DELETE FROM data WHERE raw_contact_id IN (SELECT _id FROM raw WHERE " + where + ")", args == null ? new Object[0] : args);
        return db.delete("raw", where, args);
    }
}
