/*
 * Wraps the SQLite database of NFC tags: one table with row id, tag id, ray value and recording
 * name. Every instance shares one static connection and open count, so callers bracket work with
 * openDB and closeDB, and each query method needs the connection opened first. Rows come back as
 * NfcTag objects. Raising the schema version drops and recreates the table, losing stored tags.
 */
package com.ray.manager.nfc.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Vector;

public class NfcDBHElper extends SQLiteOpenHelper {

	private static final String TAGS_TABLE_NAME = "nfc_tags";
	private static final String _ID = "_id";
	private static final String TAG_ID = "tag_id";
	private static final String TAG_RAY_VALUE = "ray_value";
	private static final String TAG_RECORDING_ID = "recording_name";

	private Table mNfcTable;
	
	public NfcDBHElper(Context context, String name, int version) {
		super(context, name, null, version);
		Vector<Column> v = new Vector<Column>();
		v.add(new Column(_ID, "INTEGER PRIMARY KEY"));
		v.add(new Column(TAG_ID, "TEXT"));
		v.add(new Column(TAG_RAY_VALUE, "TEXT"));
		v.add(new Column(TAG_RECORDING_ID, "TEXT"));
		mNfcTable = new Table(TAGS_TABLE_NAME, v);
	}

	/**
	 * Shared by every helper instance; only openDB assigns it.
	 */
	protected static SQLiteDatabase mDB;

	/**
	 * Returns the new row id, or -1 on failure as SQLiteDatabase does; SQLite assigns the row id
	 * column itself.
	 */
	public long insert(NfcTag tag) {
		ContentValues values = new ContentValues();
		values.put(TAG_ID, tag.getNfcTagId());
		values.put(TAG_RAY_VALUE, tag.getRayValue());
		values.put(TAG_RECORDING_ID, tag.getRecordingId());

		return mDB.insert(mNfcTable.getName(), null, values);
	}
	
	public int update(NfcTag tag) {
		ContentValues values = new ContentValues();
		values.put(TAG_ID, tag.getNfcTagId());
		values.put(TAG_RAY_VALUE, tag.getRayValue());
		values.put(TAG_RECORDING_ID, tag.getRecordingId());
		// Matches by row id, not tag id, and returns the number of rows changed.
		return mDB.update(mNfcTable.getName(), values, _ID+"=?", new String[]{String.valueOf(tag.getId())});
	}

	public int update(ContentValues values, String where, String[] whereArgs) {
		return mDB.update(mNfcTable.getName(), values, where, whereArgs);
	}
	
	public Cursor query(String[] columns,
			String selection, String[] selectionArgs, String orderBy) {
		return mDB.query(mNfcTable.getName(), columns, selection, selectionArgs, null,
				null, orderBy);
	}
	
	public int deleteById(long id) {
		return mDB.delete(mNfcTable.getName(), _ID+"=?",
				new String[] {String.valueOf(id)});
	}
	
	/**
	 * Reads all columns and returns null rather than an empty array when nothing matches, so
	 * callers check both.
	 */
	public NfcTag[] getNfcTagsWhere(String where, String[] whereArgs, String order, String limit) {
		Cursor c = mDB.query(mNfcTable.getName(), null, where, whereArgs, null, null,
				order, limit);

		int nb = c.getCount();
		if (nb < 1) {
			c.close();
			return null;
		}

		NfcTag[] tags = new NfcTag[nb];

		boolean success = c.moveToFirst();
		int k = 0;

		while (success) {
			NfcTag tag = new NfcTag();
			tag.setId(c.getLong(c.getColumnIndex(_ID)));
			tag.setNfcTagId(c.getString(c.getColumnIndex(TAG_ID)));
			tag.setRayValue(c.getString(c.getColumnIndex(TAG_RAY_VALUE)));
			tag.setRecordingId(c.getString(c.getColumnIndex(TAG_RECORDING_ID)));

			tags[k] = tag;
			k++;
			success = c.moveToNext();
		}
		c.close();

		return tags;
	}

	/**
	 * When several rows share a tag id, the first row returned by the query wins.
	 */
	public NfcTag getNfcTagByTagId(String tagId) {

		NfcTag[] tags = getNfcTagsWhere(TAG_ID
				+ "=?", new String[] { tagId }, null, null);

		if (tags == null || tags.length < 1)
			return null;

		return tags[0];
	}
	
	public NfcTag getNfcTagById(long id) {
		NfcTag[] tags = getNfcTagsWhere(_ID
				+ "=?", new String[] { String.valueOf(id) }, null, null);

		if (tags == null || tags.length < 1)
			return null;

		return tags[0];
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(mNfcTable.getCreateStatement());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion,
			int newVersion) {
		// Upgrading discards all rows instead of migrating them.
		db.execSQL(mNfcTable.getDropStatement());		
		onCreate(db);
	}

	protected static volatile int mOpenDBCount = 0;

	/**
	 * Opens the connection only if none is open, preferring writable and falling back to
	 * read-only; every call raises the count and must be matched by one closeDB.
	 */
	public void openDB() {
		synchronized (NfcDBHElper.class) {
		if (mDB == null || !mDB.isOpen()) {
			try {
				mDB = this.getWritableDatabase();
			} catch (SQLiteException ex) {
				mDB = this.getReadableDatabase();
			}
		}
		mOpenDBCount++;
		}
	}

	public void closeDB() {
		synchronized (NfcDBHElper.class) {
		// The connection closes only when the last open caller closes.
		mOpenDBCount--;
		if (mOpenDBCount == 0)
			mDB.close();
		}
	}

}
