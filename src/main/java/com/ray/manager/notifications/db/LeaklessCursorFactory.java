/*
 * Cursor factory handed to the SQLite helper, so each cursor that database creates is a
 * LeaklessCursor able to release the shared handle on close.
 */
package com.ray.manager.notifications.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;

public class LeaklessCursorFactory implements SQLiteDatabase.CursorFactory {

	public Cursor newCursor(SQLiteDatabase db, SQLiteCursorDriver driver,
			String editTable, SQLiteQuery query) {
		return new LeaklessCursor(db, driver, editTable, query);
	}

}
