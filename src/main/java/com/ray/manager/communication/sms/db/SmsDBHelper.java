/*
 * Stores SMS messages in a single SQLite table whose seven-column schema is built in the
 * constructor as a Table, and offers insert, update, delete, query and unread-count methods on it.
 * Every such method goes through the static mDB, which all instances share, so openDB must run
 * first and each openDB is paired with a later closeDB. Under a class-wide lock these two methods
 * keep a hold count and close the database when the count returns to zero. Query results are
 * whatever cursor the factory builds, which through SmsDBApi is a LeaklessCursor.
 */
package com.ray.manager.communication.sms.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.ray.manager.communication.sms.message.RayRawSmsMessage;

import java.util.Vector;

public class SmsDBHelper extends SQLiteOpenHelper {
	// ~~~~~~ ATTRIBUTS ~~~~~~ //
	private static final String SMS_TABLE_NAME = "sms";
	private static final String SMS_ID = "id";
	private static final String SMS_TYPE = "type";
	private static final String SMS_PHONE_NUM = "phone_num";
	private static final String SMS_BODY = "body";
    private static final String SMS_AUDIO_FILE = "audio_file";
	private static final String SMS_IS_READ = "is_read";
	private static final String SMS_RECEIVED_DATE = "received_date";
	
	private Table mSmsTable;
	/**
	 * Shared by every instance, so all helpers use one connection; it stays null until the first
	 * openDB.
	 */
	protected static SQLiteDatabase mDB;
    /**
     * Number of openDB calls not yet matched by a closeDB; mDB is closed when this reaches 0.
     */
    protected static int mOpenDBCount;

	// ~~~~~~ CONSTRUCTEUR ~~~~~~ //
	public SmsDBHelper(Context context,
                       String name,
                       SQLiteDatabase.CursorFactory factory,
                       int version) {
		
		super(context, name, factory, version);
		
		// This column order is the order used in the CREATE TABLE statement. Because id is INTEGER
		// PRIMARY KEY, SQLite assigns it when an insert leaves it out.
		Vector<Column> columns = new Vector<Column>();
		columns.add(new Column(SMS_ID, "INTEGER PRIMARY KEY"));
		columns.add(new Column(SMS_TYPE, "INTEGER"));
		columns.add(new Column(SMS_PHONE_NUM, "TEXT"));
		columns.add(new Column(SMS_BODY, "TEXT"));
        columns.add(new Column(SMS_AUDIO_FILE, "TEXT"));
		columns.add(new Column(SMS_IS_READ, "INTEGER"));
		columns.add(new Column(SMS_RECEIVED_DATE, "INTEGER"));
		mSmsTable = new Table(SMS_TABLE_NAME, columns);
	}

	// ~~~~~~ METHODES ~~~~~~ //

	/**
	 * Insert a new SMS
	 * @param message the raw message
	 */
	public void insert(RayRawSmsMessage message) {
		ContentValues values = new ContentValues();
		values.put(SMS_TYPE, message.getType());
		values.put(SMS_PHONE_NUM, message.getPhoneNum());
		values.put(SMS_BODY, message.getBody());
        values.put(SMS_AUDIO_FILE, message.getAudioFilePath());
		values.put(SMS_IS_READ, message.getRead());
		values.put(SMS_RECEIVED_DATE, message.getDateTime());

		// The new row id that SQLite returns is dropped here. insert(ContentValues) returns it
		// instead, or -1 on failure.
		mDB.insert(mSmsTable.getName(), null, values);
	}

	public long insert(ContentValues contentValues){
		return mDB.insert(mSmsTable.getName(), null, contentValues);
	}


	public int delete(String where, String[] whereValues) {

		// where and whereValues are passed straight to SQLite; a null where deletes every row, as
		// clearSms does. Returns the number of rows deleted.
		return mDB.delete(mSmsTable.getName(), where, whereValues);
	}
	
	/**
	 * Updates a SMS
	 */
	public int updateById(ContentValues values, long id) {
		// The id is bound as a ? argument; returns the number of rows changed, which is 0 when no
		// row has that id.
		return mDB.update(mSmsTable.getName(), values, SMS_ID + "=?",
				new String[] { String.valueOf(id) });
	}
	
	/**
	 * Return a list of SMS
	 * @param date the order by clause
	 */
	public Cursor querry(String[] columns, String where, String[] values, String date) {
		// date is used as the ORDER BY clause, for example "received_date DESC"; null leaves the
		// order to SQLite.
		Cursor c =  mDB.query(mSmsTable.getName(),
                columns,
                where,
                values,
                null,
                null,
                date);
		return c;
	}

	public Cursor querryById(String[] columns, long id, String date) {
		Cursor c = mDB.query(mSmsTable.getName(),
                columns,
                SMS_ID + "=?",
                new String[] {String.valueOf(id)},
                null,
                null,
                date);
		return c;
	}

	/**
	 * Insert all the message
	 */
	public void insert(RayRawSmsMessage[] theMessages) {
		for (RayRawSmsMessage sms : theMessages) {
			insert(sms);
		}
	}
	
	/**
	 * Return the unread count
	 * @return unread SMS count
	 */
	public int getUnreadCount() {
		// Count the unread messages in the database
		Cursor cursor = mDB.query(mSmsTable.getName(),
				new String[]{"COUNT (*)"},
				SMS_IS_READ + "=" + "'" + RayRawSmsMessage.UNREAD + "'",
				null,
				null,
				null,
				null);

		// The query yields one row holding COUNT(*). UNREAD (0) is quoted as '0', and SQLite's
		// INTEGER column affinity makes it match stored 0 values. The count stays 0 if no row
		// comes back.
		int unreadCount = 0;
		if(cursor.moveToFirst()) {
			unreadCount = cursor.getInt(0);
		}
		cursor.close();
		return unreadCount;
	}

	/**
	 * Delete the message with the given id
	 * @param i the message id
	 * @return the number of deleted rows
     */
	public int removeMessage(long i) {
		return mDB.delete(mSmsTable.getName(),
				                 SMS_ID + "=?",
				                 new String[] {String.valueOf(i)});
	}
	
	/** 
	 * Create the DB
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// SQLiteOpenHelper calls this when the database file is new. It runs, for example, CREATE
		// TABLE sms (id INTEGER PRIMARY KEY , type INTEGER , ... , received_date INTEGER);
		db.execSQL(mSmsTable.getCreateStatement());
	}

	/**
	 * Upgrade the DB
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db,
                          int oldVersion,
                          int newVersion) {
		
		// Any version change drops the table with all its messages and recreates it empty;
		// oldVersion and newVersion are not consulted.
		db.execSQL(mSmsTable.getDropStatement());
		onCreate(db);
	}

	/**
	 * Clear the SMS DB
	 */
	public void clearSms() {
		mDB.delete(mSmsTable.getName(), null, null);
	}

    /**
     * Open the database connection
     */
    public void openDB() {
        synchronized (SmsDBHelper.class) {
        // Opens the database when it was never opened or after closeDB closed it; otherwise the
        // existing connection is reused and only the count goes up.
        if(mDB == null || !mDB.isOpen()) {
            try {
                mDB = getWritableDatabase();
            } catch (SQLiteException e) {
                // When no writable connection can be had, a read-only one is used, and later
                // insert, update and delete calls can then throw.
                mDB = getReadableDatabase();
            }
        }
        mOpenDBCount++;
        }
    }

    /**
     * Close the database connection
     */
    public void closeDB() {
        synchronized (SmsDBHelper.class) {
        // Each closeDB must match an earlier openDB, because mDB is closed only when the count
        // lands exactly on 0.
        mOpenDBCount--;
        if(mOpenDBCount == 0) {
            mDB.close();
        }
        }
    }

}
