/*
 * Keeps settings as field/value text rows in one SQLite table and offers insert, update, delete
 * and query helpers over it. The constructor describes the table, opens the connection, seeds
 * defaults for missing fields, and closes again. Every data method uses the static mDB, so openDB
 * must have run first.
 */
package com.ray.manager.settings;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicInteger;

public class SettingDBHelper extends SQLiteOpenHelper {

	/**
	 * Counts openDB calls minus closeDB calls for this instance only, while mDB is static and
	 * shared by all instances.
	 */
	protected AtomicInteger mOpenDBCount = new AtomicInteger(0);
	private static final Object sync = new Object();
	
	protected static SQLiteDatabase mDB;
	private static final String DATABASE_NAME = "settings";
	private static final int DATABASE_VERSION = 1;

	private static final String SETTINGS_TABLE_NAME = "ray_settings";
	private static final String SETTINGS_ID = "_id";
	private static final String SETTINGS_FIELD = "setting_field";
	private static final String SETTINGS_VALUE = "setting_value";

	/**
	 * Both onCreate and onUpgrade build their SQL from this object, so it is set before openDB can
	 * trigger either of them.
	 */
	private Table mSettingsTable;

	public SettingDBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		Vector<Column> columns = new Vector<Column>();
		columns.add(new Column(SETTINGS_ID, "INTEGER PRIMARY KEY"));
		columns.add(new Column(SETTINGS_FIELD, "TEXT"));
		columns.add(new Column(SETTINGS_VALUE, "TEXT"));

		mSettingsTable = new Table(SETTINGS_TABLE_NAME, columns);

		// Must come after mSettingsTable is set and before the inserts: the open may run onCreate
		// or onUpgrade, and insertIfNotExists needs mDB.
		openDB();

		// Seeds defaults only for fields that are missing, so stored values are never reset. A
		// null default still creates the row, with SQL NULL as its value.
		insertIfNotExists("dialer_dynamic_pivot", String.valueOf(false));
		insertIfNotExists("home_down_left_menu", null);
		insertIfNotExists("home_down_menu", null);
		insertIfNotExists("system_default_language", null);
		insertIfNotExists("keyboard_default_language", null);
		insertIfNotExists("keyboard_alternative_language", null);
		insertIfNotExists("power_down_left_menu", null);
		insertIfNotExists("power_down_menu", null);
		insertIfNotExists("accessibility_mode", "0");
		insertIfNotExists("main_user_name", null);
		insertIfNotExists("main_user_id", null);
		insertIfNotExists("speech_speed", null);
		insertIfNotExists("speech_recogniser", "1");
		insertIfNotExists("ray_keyboard", "0");
		insertIfNotExists("ray_phone", "1");
		insertIfNotExists("emergency_contact_1", null);
		insertIfNotExists("emergency_contact_2", null);
		insertIfNotExists("emergency_contact_3", null);
		insertIfNotExists("synced", "1");
		insertIfNotExists("ui_color", "0");
		insertIfNotExists("ui_theme", "0");
		insertIfNotExists("menu_style", "1");
		insertIfNotExists("text_size", "0");
		insertIfNotExists("scroll_type", "0");
		insertIfNotExists("ray_download_books_via_data", "1");
		insertIfNotExists("ray_download_magazines_via_data", "1");
		insertIfNotExists("ray_download_update_via_data", "0");
		insertIfNotExists("ray_black_screen", "0");
		insertIfNotExists("ray_sms_send_ack", "0");
		insertIfNotExists("app_main_down", "-1");
		insertIfNotExists("app_main_down_left", "-1");
		insertIfNotExists("app_power_down", "-1");
		insertIfNotExists("app_power_down_left", "-1");
		insertIfNotExists("app_more_0", "-1");
		insertIfNotExists("app_more_1", "-1");
		insertIfNotExists("app_more_2", "-1");
		insertIfNotExists("app_more_3", "-1");
		insertIfNotExists("app_more_4", "-1");
		insertIfNotExists("app_more_5", "-1");
		insertIfNotExists("app_more_6", "-1");
		insertIfNotExists("sd_card_path", null);
		insertIfNotExists("tts_punctuation", "0");
		insertIfNotExists("ray_library_delay", "0");
		insertIfNotExists("screen_touch_off", "0");
		closeDB();
	}

	public long insertIfNotExists(String field, String value) {
		Log.d("db_st_nsertIfNotExists", "field");
		// getField returns null only when no row matches. The result is 0 when the field exists,
		// otherwise the new row id, or -1 if insert fails.
		Cursor c = getField(field);
		if (c == null) {
			return insert(field, value);
		}
		if (!c.isClosed()) {
			c.close();
		}

		return 0;
	}

	public long insert(String field, String value) {
		ContentValues values = new ContentValues();
		values.put(SETTINGS_FIELD, field);
		values.put(SETTINGS_VALUE, value);
		// Does not check for an existing row, so calling this directly for a field that is already
		// present leaves two rows with that name.
		return mDB.insert(mSettingsTable.getName(), null, values);
	}

	/**
	 * Sets the value on every row with this field name and returns how many rows changed. A result
	 * of 0 means the field is absent, and no row is added.
	 */
	public int update(String field, String value) {
		ContentValues values = new ContentValues();
		values.put(SETTINGS_FIELD, field);
		values.put(SETTINGS_VALUE, value);

		return mDB
				.update(mSettingsTable.getName(), values, SETTINGS_FIELD + "=?",
						new String[] { field });
	}

	public int delete(String field) {
		return mDB.delete(mSettingsTable.getName(), SETTINGS_FIELD + "=?", new String[] { field });
	}

	public int update(ContentValues values, String where, String[] selectorArgs) {
		return mDB.update(mSettingsTable.getName(), values, where, selectorArgs);
	}

	public Cursor query(String[] projection, String where,
			String[] selectorArgs, String orderBy) {
		return mDB.query(mSettingsTable.getName(), projection, where,
				selectorArgs, null, null, orderBy);
	}

	/**
	 * Returns an open cursor that the caller must close, or null, with the cursor already closed,
	 * when nothing matches.
	 */
	public Cursor getField(String field) {
		Cursor c = mDB.query(mSettingsTable.getName(), null, SETTINGS_FIELD
				+ "=?", new String[] { field }, null, null, null, null);
		if (c.getCount() < 1) {
			c.close();
			return null;
		}
		return c;
	}
	
	public String getFieldValue(String field){
		Cursor c = mDB.query(mSettingsTable.getName(), null, SETTINGS_FIELD
				+ "=?", new String[] { field }, null, null, null, null);
		if (c.getCount() < 1) {
			c.close();
			return null;
		}
		try{
			// When a field has several rows, the value comes from whichever row the query returns
			// first. A stored NULL also yields null.
			if(c.moveToFirst()){
				return c.getString(c.getColumnIndex(SETTINGS_VALUE));
			}
		}finally{
			c.close();
		}
		
		return null;
	}

	/**
	 * Every stored field with its value (null when none), in the order the fields were added.
	 */
	public Map<String, String> getAllFields() {
		Map<String, String> fields = new LinkedHashMap<String, String>();
		Cursor c = mDB.query(mSettingsTable.getName(), new String[] { SETTINGS_FIELD, SETTINGS_VALUE }, null, null,
				null, null, SETTINGS_ID);
		try {
			while (c.moveToNext()) {
				// For a repeated field, the later row's value replaces the earlier one while the
				// key keeps its first position.
				fields.put(c.getString(0), c.getString(1));
			}
		} finally {
			c.close();
		}
		return fields;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(mSettingsTable.getCreateStatement());

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Drops every stored setting on a version change. The constructor's seeding then recreates
		// the defaults.
		db.execSQL(mSettingsTable.getDropStatement());
		onCreate(db);

	}

	public void openDB() {
		Log.d("db_st_open", "" + mOpenDBCount.get());
		synchronized (sync) {
			mOpenDBCount.incrementAndGet();
		}

		// Reopens only when there is no connection or it was closed. If the writable open throws
		// SQLiteException, it falls back to getReadableDatabase.
		if (mDB == null || !mDB.isOpen()) {
			try {
				mDB = getWritableDatabase();
			} catch (SQLiteException e) {
				mDB = getReadableDatabase();
			}

		}
	}

	public void closeDB() {
		Log.d("db_st_close", "" + mOpenDBCount.get());
		synchronized (sync) {
			if (mOpenDBCount.decrementAndGet() == -1) {
				mDB.close();
			}
		}
	}

}
