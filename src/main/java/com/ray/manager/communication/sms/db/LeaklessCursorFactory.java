/*
 * Cursor factory given to SQLiteOpenHelper so that every query on the database returns a
 * LeaklessCursor. It does not attach a helper; that needs setSmsDBHelper.
 */
package com.ray.manager.communication.sms.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;

public class LeaklessCursorFactory implements SQLiteDatabase.CursorFactory {

    @Override
    public Cursor newCursor(SQLiteDatabase db, SQLiteCursorDriver masterQuery, String editTable, SQLiteQuery query) {
        return new LeaklessCursor(db, masterQuery, editTable, query);
    }
}
