/*
 * SQLite cursor that, when closed, also calls closeDB on an attached NotificationDBHelper,
 * releasing one hold on the shared database handle.
 */
package com.ray.manager.notifications.db;

import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;

public class LeaklessCursor extends SQLiteCursor {
	
	private NotificationDBHelper mNotificationDBHelper = null;

	public LeaklessCursor(SQLiteDatabase db, SQLiteCursorDriver driver,
			String editTable, SQLiteQuery query) {
		super(db, driver, editTable, query);
	}
	
	
	public void setNotificationDBHelper(NotificationDBHelper helper){
		mNotificationDBHelper = helper;
	}
	
	@Override
	public void close() {
		// The cursor is closed first; with no helper set, only the cursor closes and the shared
		// open count stays unchanged.
		super.close();
		if(mNotificationDBHelper != null)
			mNotificationDBHelper.closeDB();
	}

}
