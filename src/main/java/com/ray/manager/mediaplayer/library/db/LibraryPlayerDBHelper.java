/*
 * Stores one row per played library object, keyed by object type plus object unique id, holding
 * the current child id, file path and last playback position. The constructor only describes the
 * schema through Table and Column, and SQLite creates the table in onCreate. Every read and write
 * goes through the static mDB, which all helper instances share. So openDB must run before insert,
 * update, query or delete, and each openDB needs one matching closeDB, which closes the handle
 * when the count reaches zero.
 */
package com.ray.manager.mediaplayer.library.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.ray.manager.mediaplayer.library.player.LibraryPlayerItemObject;

import java.util.Vector;

public class LibraryPlayerDBHelper extends SQLiteOpenHelper {
    private static final String LIBRARY_TABLE_NAME = "library";

    private static final String OBJECT_ID = "_id";
    private static final String OBJECT_TYPE = "object_type";
    private static final String OBJECT_UNIQUE_ID = "object_unique_id";
    private static final String CHILD_UNIQUE_ID = "child_unique_id";
    private static final String FILE_PATH = "file_path";
    private static final String LAST_PLACE = "last_place";

    /**
     * This schema description is built in the constructor and supplies the table name and the
     * create and drop SQL.
     */
    private Table mLibraryPlayerTable;

    /**
     * Because it is static, a handle opened through one helper instance is used by all of them.
     * openDB and closeDB lock on the class while opening or closing it, but the query and write
     * methods use the handle without locking.
     */
    protected static SQLiteDatabase mDB; // = null
    // mOpenDBCount shows the number of users still using the DB
    protected volatile static int mOpenDBCount; // = 0

    public LibraryPlayerDBHelper(Context context, String name, int version) {
        super(context, name, null, version);
        Vector<Column> columns;

        columns = new Vector<>();
        columns.add(new Column(OBJECT_ID, "INTEGER PRIMARY KEY"));
        columns.add(new Column(OBJECT_TYPE, "TEXT"));
        columns.add(new Column(OBJECT_UNIQUE_ID, "TEXT"));
        columns.add(new Column(CHILD_UNIQUE_ID, "TEXT"));
        columns.add(new Column(FILE_PATH, "TEXT"));
        // SQLite gives the "LONG" type numeric affinity, so integer positions are stored as
        // integers.
        columns.add(new Column(LAST_PLACE, "LONG"));
        mLibraryPlayerTable = new Table(LIBRARY_TABLE_NAME, columns);
    }

    /**
     * Returns the new row id from SQLiteDatabase.insert, or -1 on failure. Nothing here prevents a
     * second row with the same type and unique id, and getLibraryPlayerItem would then return only
     * one of them.
     */
    public long insert(String objectType, String objectUniqueId, String childUniqueId, String filePath, long lastPlace) {
        ContentValues values = new ContentValues();
        values.put(OBJECT_TYPE, objectType);
        values.put(OBJECT_UNIQUE_ID, objectUniqueId);
        values.put(CHILD_UNIQUE_ID, childUniqueId);
        values.put(FILE_PATH, filePath);
        values.put(LAST_PLACE, lastPlace);
        return mDB.insert(mLibraryPlayerTable.getName(), null, values);
    }

    /**
     * Only the child id, path and position change, because type and unique id select the rows and
     * are not rewritten. If no row matches, nothing is written and no row is created.
     */
    public void update(String objectType, String objectUniqueId, String childUniqueId, String filePath, long lastPlace) {
        ContentValues values = new ContentValues();
        values.put(CHILD_UNIQUE_ID, childUniqueId);
        values.put(FILE_PATH, filePath);
        values.put(LAST_PLACE, lastPlace);
        mDB.update(mLibraryPlayerTable.getName(), values, OBJECT_TYPE + "=? AND " + OBJECT_UNIQUE_ID + "=?", new String[]{objectType, objectUniqueId});
    }

    /**
     * Works like the five-argument update but takes keys and values from the item, and the item's
     * own id is not used.
     */
    public void update(LibraryPlayerItemObject item) {
        ContentValues values = new ContentValues();
        values.put(CHILD_UNIQUE_ID, item.getChildUniqueId());
        values.put(FILE_PATH, item.getFilePath());
        values.put(LAST_PLACE, item.getLastPlace());
        mDB.update(mLibraryPlayerTable.getName(), values, OBJECT_TYPE + "=? AND " + OBJECT_UNIQUE_ID + "=?", new String[]{item.getObjectType(), item.getObjectUniqueId()});
    }

    public LibraryPlayerItemObject getLibraryPlayerItem(String objectType, String objectUniqueId) {
        String whereClause = OBJECT_TYPE + "=? AND " + OBJECT_UNIQUE_ID + "=?";
        String[] whereArgs = new String[]{objectType, objectUniqueId};
        // The limit "1" returns at most one row, so items[0] is the only candidate.
        LibraryPlayerItemObject[] items = getLibraryPlayerItemsWhere(whereClause, whereArgs, "1");
        if ((items==null) || (items.length < 1)) {
            return null;
        } else {
            return items[0];
        }
    }

    /**
     * Returns null rather than an empty array when nothing matches. A null whereClause selects all
     * rows, and limit goes to SQLite as text, e.g. "1", or null for no limit.
     */
    public LibraryPlayerItemObject[] getLibraryPlayerItemsWhere(String whereClause, String[] whereArgs, String limit) {
        Cursor c = mDB.query(mLibraryPlayerTable.getName(), null, whereClause, whereArgs, null, null, null, limit);
        int numberOfItems = c.getCount();
        if (numberOfItems < 1) {
            c.close();
            return null;
        } else {
            LibraryPlayerItemObject[] items = new LibraryPlayerItemObject[numberOfItems];
            int i = 0;
            // The cursor and the array index advance together, and items has exactly getCount()
            // slots, so each row fills one slot.
            for (boolean hasItem = c.moveToFirst(); hasItem; hasItem = c.moveToNext(), i++) {
                LibraryPlayerItemObject item = new LibraryPlayerItemObject();
                // Columns are looked up by name because query passes a null projection and gets
                // every column back.
                item.setId(c.getLong(c.getColumnIndex(OBJECT_ID)));
                item.setObjectType(c.getString(c.getColumnIndex(OBJECT_TYPE)));
                item.setObjectUniqueId(c.getString(c.getColumnIndex(OBJECT_UNIQUE_ID)));
                item.setChildUniqueId(c.getString(c.getColumnIndex(CHILD_UNIQUE_ID)));
                item.setFilePath(c.getString(c.getColumnIndex(FILE_PATH)));
                item.setLastPlace(c.getLong(c.getColumnIndex(LAST_PLACE)));
                items[i] = item;
            }
            c.close();
            return items;
        }
    }

    public void deleteObjectByUniqueId(String objectType, String objectUniqueId) {
        mDB.delete(mLibraryPlayerTable.getName(), OBJECT_TYPE + "=? AND " + OBJECT_UNIQUE_ID + "=?", new String[]{objectType, objectUniqueId});
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(mLibraryPlayerTable.getCreateStatement());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade discards all stored rows, because the table is dropped and rebuilt empty.
        db.execSQL(mLibraryPlayerTable.getDropStatement());
        onCreate(db);
    }

    /**
     * Deletes every row but keeps the table itself.
     */
    public void clearLibrary() {
        mDB.delete(mLibraryPlayerTable.getName(), null, null);
    }

    public void openDB() {
        // this function opens the DB and increments the DB user count
        synchronized (LibraryPlayerDBHelper.class) {
            // Opens a new handle only when none exists or the last one was closed; otherwise the
            // shared handle is reused and only the count rises. If the writable open throws
            // SQLiteException, a readable open is tried instead.
            if ((mDB == null) || (!mDB.isOpen())) {
                try {
                    mDB = this.getWritableDatabase();
                } catch (SQLiteException writableEx) {
                    mDB = this.getReadableDatabase();
                }
            }
            mOpenDBCount++;
        }
    }

    public void closeDB() {
        // this function will be called by a DB user. it will decrement the DB user count
        // and if there are no more users, it will close the DB
        synchronized (LibraryPlayerDBHelper.class) {
            // The handle closes only when the count drops to exactly zero, e.g. after two openDB
            // calls it takes two closeDB calls.
            mOpenDBCount--;
            if (mOpenDBCount == 0) {
                mDB.close();
            }
        }
    }

}
