/*
 * A SQLite cursor that, on close, also gives back one openDB hold on an attached SmsDBHelper, so
 * closing the last cursor can close the shared database.
 */
package com.ray.manager.communication.sms.db;

import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;

public class LeaklessCursor extends SQLiteCursor {

    private SmsDBHelper mSmsDBHelper = null;

    public LeaklessCursor(SQLiteDatabase db, SQLiteCursorDriver driver, String editTable, SQLiteQuery query) {
        super(db, driver, editTable, query);
    }

    /**
     * Without this call, close only closes the cursor itself and leaves the helper's open count
     * unchanged.
     */
    public void setSmsDBHelper(SmsDBHelper smsDBHelper) {
        this.mSmsDBHelper = smsDBHelper;
    }

    @Override
    public void close() {
        super.close();
        if(mSmsDBHelper != null) {
            mSmsDBHelper.closeDB();
        }
    }
}
