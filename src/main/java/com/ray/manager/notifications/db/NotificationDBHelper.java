/*
 * Stores notification records in one SQLite table and maps them to and from NotificationElement
 * objects. The database handle mDB and its open count are static, so every helper instance shares
 * one connection. openDB opens it if needed and bumps the count, and closeDB lowers it and closes
 * the handle when it reaches zero. Every insert, update, query and delete method uses mDB
 * directly, so callers must call openDB first and pair it with closeDB afterwards. Methods
 * returning a Cursor leave closing it to the caller, while the element-returning methods read and
 * close their own cursor.
 */
package com.ray.manager.notifications.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.ixdelio.NotificationElement;

import java.util.Vector;

public class NotificationDBHelper extends SQLiteOpenHelper {

	public static final String NOTIFY_ID = "_id";
	public static final String NOTIFY_SHORT = "n_short";
	public static final String NOTIFY_LONG = "n_long";
	public static final String NOTIFY_AUDIO = "n_audio";
	public static final String NOTIFY_APP = "n_app";
	public static final String NOTIFY_TAG = "n_tag";
	public static final String NOTIFY_ACTION = "n_action";
	public static final String NOTIFY_AUTO_RE = "n_autore";
	public static final String NOTIFY_READ = "n_read";
	public static final String NOTIFY_TIME = "n_time";
	public static final String NOTIFY_COUNT = "n_count";
	
	/**
	 * Integer flag values for n_read: updateRead writes DB_YES, and getAllNotifications selects
	 * rows equal to DB_NO.
	 */
	public static final int DB_YES = 1;
	public static final int DB_NO = 0;
	
	private static final String NOTIFY_TABLE_NAME = "notification";
	
	/**
	 * Static so the connection outlives any single helper; it is null until the first openDB and
	 * is reopened by openDB after closeDB has closed it.
	 */
	protected static SQLiteDatabase mDB;
	/**
	 * Number of openDB calls not yet matched by closeDB; changed only inside the class-level lock
	 * in openDB and closeDB.
	 */
	protected static volatile int mOpenDBCount = 0;
	private Table mNotificationTable;
	
	
	public NotificationDBHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
		// The order of columns here becomes their order in the CREATE TABLE statement built by
		// Table.
		Vector<Column> columns = new Vector<Column>();
		// INTEGER PRIMARY KEY makes _id the SQLite row id, so inserts that omit it get a fresh id
		// assigned.
		columns.add(new Column(NOTIFY_ID, "INTEGER PRIMARY KEY"));
		columns.add(new Column(NOTIFY_SHORT, "TEXT"));
		columns.add(new Column(NOTIFY_LONG, "TEXT"));
		columns.add(new Column(NOTIFY_AUDIO, "TEXT"));
		columns.add(new Column(NOTIFY_APP, "TEXT"));
		columns.add(new Column(NOTIFY_TAG, "TEXT"));
		columns.add(new Column(NOTIFY_ACTION, "TEXT"));
		columns.add(new Column(NOTIFY_AUTO_RE, "INTEGER"));
		columns.add(new Column(NOTIFY_READ, "INTEGER"));
		columns.add(new Column(NOTIFY_TIME, "INTEGER"));
		columns.add(new Column(NOTIFY_COUNT, "INTEGER"));
		
		mNotificationTable = new Table(NOTIFY_TABLE_NAME, columns);
	}


	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(mNotificationTable.getCreateStatement());
	}

	
	
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change drops the table with all stored notifications and recreates it empty;
		// no rows are carried over.
		db.execSQL(mNotificationTable.getDropStatement());
		onCreate(db);
	}
	
	
	/**
	 * speichere ein neues Element
	 * @param element
	 */
	public void insert(NotificationElement element){
		// _id is left out so SQLite assigns it; the new id is not written back to the element.
		ContentValues values = new ContentValues();
		values.put(NOTIFY_SHORT, element.getShortDescription());
		values.put(NOTIFY_LONG, element.getLongDescription());
		values.put(NOTIFY_AUDIO, element.getAudioDescription());
		values.put(NOTIFY_APP, element.getApp());
		values.put(NOTIFY_TAG, element.getTag());
		values.put(NOTIFY_ACTION, element.getAction());
		values.put(NOTIFY_AUTO_RE, element.getRepeat());
		values.put(NOTIFY_READ, element.getRead());
		values.put(NOTIFY_TIME, element.getTime());
		values.put(NOTIFY_COUNT, element.getCount());
		mDB.insert(mNotificationTable.getName(), null, values);
	}
	
	
	/**
	 * fügt ein neues Element hinzu
	 * @param values
	 * @return
	 */
	public long insert(ContentValues values){
		// Returns the new row id, or -1 if SQLite reports an error.
		return mDB.insert(mNotificationTable.getName(), null, values);
	}
	
	
	/**
	 * aktualisiere ein Element
	 * @param element
	 */
	public void update(NotificationElement element){
		ContentValues values = new ContentValues();
		values.put(NOTIFY_SHORT, element.getShortDescription());
		values.put(NOTIFY_LONG, element.getLongDescription());
		values.put(NOTIFY_AUDIO, element.getAudioDescription());
		values.put(NOTIFY_APP, element.getApp());
		values.put(NOTIFY_TAG, element.getTag());
		values.put(NOTIFY_ACTION, element.getAction());
		values.put(NOTIFY_AUTO_RE, element.getRepeat());
		values.put(NOTIFY_READ, element.getRead());
		values.put(NOTIFY_TIME, element.getTime());
		values.put(NOTIFY_COUNT, element.getCount());
		// Every column except _id is overwritten from the element, matched by its id; an id with
		// no row updates nothing.
		mDB.update(mNotificationTable.getName(), values, NOTIFY_ID+"=?", 
				new String[]{String.valueOf(element.getId())});
	}
	
	
	/**
	 * aktualisiere das Element
	 * @param id
	 */
	public void updateRead(long id){
		ContentValues values = new ContentValues();
		// Only n_read changes; the other columns keep their stored values.
		values.put(NOTIFY_READ, DB_YES);
		mDB.update(mNotificationTable.getName(), values, NOTIFY_ID+"=?", 
				new String[]{String.valueOf(id)});
	}
	
	
	/**
	 * Hole alle Elemente, die noch nicht gelesen wurden
	 * @return
	 */
	public NotificationElement[] getAllNotifications(){
		String selection = NOTIFY_READ+"=?";
		String order = NOTIFY_TIME+" DESC";
		// Selects unread rows only, newest n_time first, with no limit.
		NotificationElement[] e = getNotificatioElementsWhere(selection, 
				new String[]{String.valueOf(DB_NO)}, order, null);
		// An empty result yields null, not an empty array, so callers must check for null.
		if(e==null || e.length<1) return null;
		return e;
	}
	

	/**
	 * hole das Element mit der ID
	 * @param id
	 * @return
	 */
	public NotificationElement getNotificationById(long id){
		// _id is unique, so at most one element matches; a missing id gives null.
		NotificationElement[] e = getNotificatioElementsWhere(NOTIFY_ID+"=?", 
				new String[]{String.valueOf(id)}, null, null);
		if(e==null || e.length<1) return null;
		return e[0];
	}
	
	
	/**
	 * hole die Elemente einer App
	 * @param columns
	 * @param app
	 * @param order
	 * @return
	 */
	public Cursor querryByApp(String[] columns, String app, String order){
		// Returns an open cursor the caller must close; null columns select every column, and a
		// null order leaves the row order to SQLite.
		return mDB.query(mNotificationTable.getName(), columns, NOTIFY_APP+"=?", 
				new String[]{app}, null,
                null, order);
	}
	
	
	/**
	 * hole die Elemente einer App die den Tag enthalten
	 * @param columns
	 * @param app
	 * @param tag
	 * @param order
	 * @return
	 */
	public Cursor querryByTag(String[] columns, String app, String tag, String order){
		// Both app and tag must match exactly for a row to be returned.
		String selection = NOTIFY_APP+"=? AND "+NOTIFY_TAG+"=?";
		return mDB.query(mNotificationTable.getName(), columns, selection, 
				new String[]{app, tag}, null,
                null, order);
	}
	
	
	/**
	 * hole Elemente
	 * @param columns
	 * @param selection
	 * @param selectionArgs
	 * @param order
	 * @return
	 */
	public Cursor querry(String[] columns, String selection, 
			String[] selectionArgs, String order){
		// Passes straight to SQLiteDatabase.query on the notification table; the caller supplies
		// the WHERE clause with ? placeholders and owns the returned cursor.
		return mDB.query(mNotificationTable.getName(), columns, selection, selectionArgs, null,
                null, order);
	}
	
	
	/**
	 * aktualisiere die Elemente einer App mit einem Tag
	 * @param values
	 * @param app
	 * @param tag
	 * @return
	 */
	public int updateByTag(ContentValues values, String app, String tag){
		String select = NOTIFY_APP+"=? AND "+NOTIFY_TAG+"=?";
		// Returns the number of rows changed; only the columns present in values are written.
		return mDB.update(mNotificationTable.getName(), values, select, new String[]{app, tag});
	}
	
	
	/**
	 * entferne die Elemente einer App
	 * @param app
	 * @return
	 */
	public int removeElement(String app){
		// Deletes every row of the app regardless of tag or read state and returns the count
		// removed.
		return mDB.delete(mNotificationTable.getName(), NOTIFY_APP+"=?", new String[]{app});
	}
	
	
	/**
	 * Entferne die Elemente einer App mit einem Tag
	 * @param app
	 * @param tag
	 * @return
	 */
	public int removeElement(String app, String tag){
		return mDB.delete(mNotificationTable.getName(), 
				NOTIFY_APP+"=? AND "+NOTIFY_TAG+"=?", new String[]{app, tag});
	}
	
	
	/**
	 * entferne ein bestimmtes Element
	 * @param id
	 * @return
	 */
	public int deleteById(long id){
		return mDB.delete(mNotificationTable.getName(), 
				NOTIFY_ID+"=?", new String[]{String.valueOf(id)});
	}
	
	/**
	 * entferne Elemente
	 * @param selection
	 * @param selectionArgs
	 * @return
	 */
	public int delete(String selection, String[] selectionArgs){
		// A null selection deletes every row in the table.
		return mDB.delete(mNotificationTable.getName(), selection, selectionArgs);
	}
	
	
	/**
	 * hole Elemente
	 * @param selection
	 * @param selectionArgs
	 * @param order
	 * @param limit
	 * @return
	 */
	public NotificationElement[] getNotificatioElementsWhere(String selection, 
			String[] selectionArgs, String order, String limit){
		// Null columns fetch every column, which the name lookups below rely on; limit is a SQL
		// LIMIT string such as "10", or null for no limit.
		Cursor c = mDB.query(mNotificationTable.getName(), null, selection, 
				selectionArgs, null, null, order, limit);
		// With zero rows the cursor is closed and null is returned instead of an empty array.
		if(c.getCount()<1) {
			c.close();
			return null;
		}
		// The array size is fixed from getCount, and the loop fills one slot per row starting at
		// index 0.
		NotificationElement[] result = new NotificationElement[c.getCount()];
		boolean ok = c.moveToFirst();
		int i=0;
		while(ok){
			NotificationElement e = new NotificationElement();
			// Columns are looked up by name on each row, so their position in the table does not
			// matter.
			e.setId(c.getLong(c.getColumnIndex(NOTIFY_ID)));
			e.setApp(c.getString(c.getColumnIndex(NOTIFY_APP)));
			e.setAction(c.getString(c.getColumnIndex(NOTIFY_ACTION)));
			e.setAudioDescription(c.getString(c.getColumnIndex(NOTIFY_AUDIO)));
			e.setLongDescription(c.getString(c.getColumnIndex(NOTIFY_LONG)));
			e.setTime(c.getLong(c.getColumnIndex(NOTIFY_TIME)));
			e.setRead(c.getInt(c.getColumnIndex(NOTIFY_READ)));
			e.setRepeat(c.getInt(c.getColumnIndex(NOTIFY_AUTO_RE)));
			e.setShortDescription(c.getString(c.getColumnIndex(NOTIFY_SHORT)));
			e.setTag(c.getString(c.getColumnIndex(NOTIFY_TAG)));
			e.setCount(c.getInt(c.getColumnIndex(NOTIFY_COUNT)));
			result[i] = e;
			ok = c.moveToNext();
			i++;
		}
		c.close();
		return result;
	}
	
	
	
	public void openDB(){
		synchronized (NotificationDBHelper.class) {
		// Opens only if no shared handle exists or the last one was closed; otherwise the existing
		// connection is reused.
		if(mDB == null || !mDB.isOpen()) {
			try {
				mDB = this.getWritableDatabase();
			} catch (SQLiteException e) {
				// If opening a writable database throws, getReadableDatabase is tried instead.
				mDB = this.getReadableDatabase();
			}
		}
		
		// Counted even when the handle was already open; for example, two openDB calls then one
		// closeDB leave the count at 1 and the database open.
		mOpenDBCount++;
		}
	}
	
	
	public void closeDB(){
		synchronized (NotificationDBHelper.class) {
		// Closes only when this call brings the count to exactly zero; a closeDB with no matching
		// openDB drives the count negative and does not close.
		if(--mOpenDBCount==0) 
			mDB.close();
		}
	}
}
