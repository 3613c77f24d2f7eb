/*
 * Persists email messages, outgoing messages, accounts and key/value settings in a four-table
 * SQLite database, and maps rows to and from plain objects. The constructor describes each table
 * as Table and Column objects, which onCreate and onUpgrade turn into CREATE and DROP statements.
 * Every data method goes through the static mDB handle, so openDB must run before any of them and
 * closeDB after. That handle and its open count are shared by all instances. Each query helper
 * reads the whole cursor into an array and returns null, not an empty array, when nothing matches.
 */
package com.ray.manager.communication.email.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Vector;

public class EmailDBHelper extends SQLiteOpenHelper {
	public static final String MESSAGES_TABLE_NAME = "messages";
	public static final String MESSAGES_ID = "_id";
	public static final String MESSAGES_NUMBER = "m_number";
	public static final String MESSAGES_SUBJECT = "subject";
	public static final String MESSAGES_DATE = "arrival_date";
	public static final String MESSAGES_FROM = "from_sender";
	public static final String MESSAGES_MESSAGE = "message";
	public static final String MESSAGES_TYPE = "type";
	public static final String MESSAGES_STATUS = "status";

	public static final String OUTGOING_TABLE_NAME = "outgoing";
	public static final String OUTGOING_MESSAGE_ID = "_id";
	public static final String OUTGOING_MESSAGE_SUBJECT = "subject";
	public static final String OUTGOING_DATE = "sent_date";
	public static final String OUTGOING_TO = "recipients_to";
	public static final String OUTGOING_CC = "recipients_cc";
	public static final String OUTGOING_BCC = "recipients_bcc";
	public static final String OUTGOING_MESSAGE = "message";

	public static final String ACCOUNTS_TABLE_NAME = "accounts";
	public static final String ACCOUNT_ID = "_id";
	public static final String ACCOUNT_EMAIL = "email";
	public static final String ACCOUNT_USER_NAME = "user_name";
	public static final String ACCOUNT_PASSWORD = "password";
	public static final String ACCOUNT_TYPE = "type";

	public static final String SETTINGS_TABLE_NAME = "settings";
	public static final String SETTINGS_ID = "_id";
	public static final String SETTINGS_FIELD = "settings_field";
	public static final String SETTINGS_VALUE = "settings_value";

	/**
	 * Shared by all instances. It is set by openDB, and also by onUpgrade so that the read-back
	 * and reinsert calls there work on the database being upgraded.
	 */
	protected static SQLiteDatabase mDB;
	/**
	 * Counts openDB calls not yet matched by closeDB; the database is closed only when this
	 * returns to zero, e.g. two openDB calls then one closeDB leave it open.
	 */
	protected static volatile int mOpenDBCount;

	/**
	 * Schema descriptions built once in the constructor; afterwards only their names and generated
	 * SQL are used.
	 */
	private Table mMessagesTable;
	private Table mOutGoingTable;
	private Table mAccountsTable;
	private Table mSettingsTable;

	/**
	 * These column lists fix each table's schema. Existing databases only pick up a change here
	 * through onUpgrade, which SQLiteOpenHelper runs when the version passed in is higher than the
	 * stored one.
	 */
	public EmailDBHelper(Context context, String name, int version) {
		super(context, name, null, version);

		Vector<Column> tempColumns = null;
		tempColumns = new Vector<Column>();
		// Each _id is INTEGER PRIMARY KEY, so SQLite fills it in when an insert leaves it out, as
		// every insert here does.
		tempColumns.add(new Column(SETTINGS_ID, "INTEGER PRIMARY KEY"));
		tempColumns.add(new Column(SETTINGS_FIELD, "TEXT"));
		tempColumns.add(new Column(SETTINGS_VALUE, "TEXT"));
		mSettingsTable = new Table(SETTINGS_TABLE_NAME, tempColumns);

		tempColumns = new Vector<Column>();
		tempColumns.add(new Column(ACCOUNT_ID, "INTEGER PRIMARY KEY"));
		tempColumns.add(new Column(ACCOUNT_EMAIL, "TEXT"));
		tempColumns.add(new Column(ACCOUNT_USER_NAME, "TEXT"));
		tempColumns.add(new Column(ACCOUNT_PASSWORD, "TEXT"));
		tempColumns.add(new Column(ACCOUNT_TYPE, "TEXT"));
		mAccountsTable = new Table(ACCOUNTS_TABLE_NAME, tempColumns);

		tempColumns = new Vector<Column>();
		tempColumns.add(new Column(MESSAGES_ID, "INTEGER PRIMARY KEY"));
		tempColumns.add(new Column(MESSAGES_NUMBER, "INTEGER"));
		tempColumns.add(new Column(MESSAGES_SUBJECT, "TEXT"));
		tempColumns.add(new Column(MESSAGES_DATE, "INTEGER"));
		tempColumns.add(new Column(MESSAGES_FROM, "TEXT"));
		tempColumns.add(new Column(MESSAGES_MESSAGE, "TEXT"));
		tempColumns.add(new Column(MESSAGES_TYPE, "INTEGER"));
		tempColumns.add(new Column(MESSAGES_STATUS, "INTEGER"));
		mMessagesTable = new Table(MESSAGES_TABLE_NAME, tempColumns);

		tempColumns = new Vector<Column>();
		tempColumns.add(new Column(OUTGOING_MESSAGE_ID, "INTEGER PRIMARY KEY"));
		tempColumns.add(new Column(OUTGOING_MESSAGE_SUBJECT, "TEXT"));
		tempColumns.add(new Column(OUTGOING_DATE, "INTEGER"));
		tempColumns.add(new Column(OUTGOING_TO, "TEXT"));
		tempColumns.add(new Column(OUTGOING_CC, "TEXT"));
		tempColumns.add(new Column(OUTGOING_BCC, "TEXT"));
		tempColumns.add(new Column(OUTGOING_MESSAGE, "TEXT"));
		mOutGoingTable = new Table(OUTGOING_TABLE_NAME, tempColumns);
	}

	// ----------------------------
	//
	// EMAIL_SETTINGS TABLE ACCESS
	//
	// ----------------------------

	public long insert(EmailSetting setting) {
		// Only field and value are written. The new row id is returned, or -1 if the insert fails,
		// and it is not set on the setting object.
		ContentValues values = new ContentValues();
		values.put(SETTINGS_FIELD, setting.getField());
		values.put(SETTINGS_VALUE, setting.getValue());

		return mDB.insert(mSettingsTable.getName(), null, values);
	}

	/**
	 * Rewrites only the value of the row matched by the setting's id; a setting whose id is still
	 * the default -1 matches no row.
	 */
	public void update(EmailSetting setting) {
		ContentValues values = new ContentValues();
		values.put(SETTINGS_VALUE, setting.getValue());

		mDB.update(mSettingsTable.getName(), values, SETTINGS_ID + "=?",
				new String[] { String.valueOf(setting.getId()) });
	}

	/**
	 * Returns the first row whose field equals the argument, or null if there is none. With no
	 * sort order, SQLite decides which of several rows sharing a field comes first.
	 */
	public EmailSetting getSettingByField(String field) {
		EmailSetting[] tempArray = getSettingsWhere(SETTINGS_FIELD + "=?",
				new String[] { field }, null, null);
		return (tempArray == null) || (tempArray.length < 1) ? null
				: tempArray[0];
	}

	/**
	 * Arguments pass straight to SQLiteDatabase.query, where null means no filter, default order
	 * or no limit. All columns are selected, so each getColumnIndex lookup below finds its column.
	 */
	public EmailSetting[] getSettingsWhere(String selection,
			String[] selectionArgs, String sort, String limit) {
		Cursor c = mDB.query(mSettingsTable.getName(), null, selection,
				selectionArgs, null, null, sort, limit);
		// An empty result closes the cursor and returns null, so callers must test for null before
		// using the array.
		int size = c.getCount();
		if (size < 1) {
			c.close();
			return null;
		}

		int columnIdCursor = c.getColumnIndex(SETTINGS_ID);
		int columnFieldCursor = c.getColumnIndex(SETTINGS_FIELD);
		int columnValueCursor = c.getColumnIndex(SETTINGS_VALUE);

		// The array is sized from getCount, so the loop fills exactly one element per row.
		EmailSetting[] returnValue = new EmailSetting[size];
		boolean hasRow = c.moveToFirst();
		int currentRow = 0;
		while (hasRow) {
			EmailSetting currentSetting = new EmailSetting();
			currentSetting.setId(c.getLong(columnIdCursor));
			currentSetting.setField(c.getString(columnFieldCursor));
			currentSetting.setValue(c.getString(columnValueCursor));

			returnValue[currentRow] = currentSetting;
			hasRow = c.moveToNext();
			currentRow++;
		}

		c.close();
		return returnValue;
	}

	// ----------------------------
	//
	// OUTGOING TABLE ACCESS
	//
	// ----------------------------

	public long insert(OutGoingMessage message) {
		// The message's own id is not written; SQLite assigns a new _id, which is returned here.
		ContentValues values = new ContentValues();
		values.put(OUTGOING_MESSAGE_SUBJECT, message.getSubject());
		values.put(OUTGOING_DATE, message.getDate());
		values.put(OUTGOING_TO, message.getRecipientsTo());
		values.put(OUTGOING_CC, message.getRecipientsCC());
		values.put(OUTGOING_BCC, message.getRecipientsBCC());
		values.put(OUTGOING_MESSAGE, message.getMessage());

		return mDB.insert(mOutGoingTable.getName(), null, values);
	}

	/**
	 * Newest first, by sent_date descending.
	 */
	public OutGoingMessage[] getAllOutgoingMessages() {
		return getOutGoingMessagesWhere(null, null, OUTGOING_DATE + " DESC",
				null);
	}

	/**
	 * A null where clause deletes every row but keeps the table.
	 */
	public void clearOutgoingMessages() {
		mDB.delete(mOutGoingTable.getName(), null, null);
	}

	/**
	 * Deletes the single row with this _id; an unknown id deletes nothing.
	 */
	public void clearOutgoingMessage(long id) {
		mDB.delete(mOutGoingTable.getName(), OUTGOING_MESSAGE_ID + "=?",
				new String[] { "" + id });
	}

	/**
	 * Works like getSettingsWhere: null when there are no rows, otherwise one object per row, with
	 * the date read as a long.
	 */
	public OutGoingMessage[] getOutGoingMessagesWhere(String selection,
			String[] selectionArgs, String sort, String limit) {
		Cursor c = mDB.query(mOutGoingTable.getName(), null, selection,
				selectionArgs, null, null, sort, limit);
		int size = c.getCount();
		if (size < 1) {
			c.close();
			return null;
		}

		int columnIdCursor = c.getColumnIndex(OUTGOING_MESSAGE_ID);
		int columnSubjectCursor = c.getColumnIndex(OUTGOING_MESSAGE_SUBJECT);
		int columnDateCursor = c.getColumnIndex(OUTGOING_DATE);
		int columnToCursor = c.getColumnIndex(OUTGOING_TO);
		int columnCCCursor = c.getColumnIndex(OUTGOING_CC);
		int columnBCCCursor = c.getColumnIndex(OUTGOING_BCC);
		int columnMessageCursor = c.getColumnIndex(OUTGOING_MESSAGE);

		OutGoingMessage[] returnValue = new OutGoingMessage[size];
		boolean hasRow = c.moveToFirst();
		int currentRow = 0;
		while (hasRow) {
			OutGoingMessage currentMessage = new OutGoingMessage();
			currentMessage.setId(c.getLong(columnIdCursor));
			currentMessage.setSubject(c.getString(columnSubjectCursor));
			currentMessage.setDate(c.getLong(columnDateCursor));
			currentMessage.setRecipientsTo(c.getString(columnToCursor));
			currentMessage.setRecipientsCC(c.getString(columnCCCursor));
			currentMessage.setRecipientsBCC(c.getString(columnBCCCursor));
			currentMessage.setMessage(c.getString(columnMessageCursor));

			returnValue[currentRow] = currentMessage;
			hasRow = c.moveToNext();
			currentRow++;
		}

		c.close();
		return returnValue;
	}

	// ----------------------------
	//
	// EMAIL_ACCOUNT TABLE ACCESS
	//
	// ----------------------------

	public long insert(RayEmailAccount emailAccount) {

		// Copies all four account fields. The object's id is not written, so the new row gets a
		// fresh _id.
		ContentValues values = new ContentValues();
		values.put(ACCOUNT_EMAIL, emailAccount.getEmail());
		values.put(ACCOUNT_USER_NAME, emailAccount.getUserName());
		values.put(ACCOUNT_PASSWORD, emailAccount.getPassword());
		values.put(ACCOUNT_TYPE, emailAccount.getType());

		return mDB.insert(mAccountsTable.getName(), null, values);
	}

	/**
	 * Removes rows whose email, user name, password and type all equal the account's, whatever
	 * their id, and returns how many were deleted. The log line prints email, user name and type,
	 * but not the password.
	 */
	public long delete(RayEmailAccount emailAccount) {
		System.out.println("DELETE " + emailAccount.getEmail() + ":"
				+ emailAccount.getUserName() + ":" + emailAccount.getType());
		String[] whereArgs = { emailAccount.getEmail(),
				emailAccount.getUserName(), emailAccount.getPassword(),
				emailAccount.getType() };
		return mDB.delete(mAccountsTable.getName(), ACCOUNT_EMAIL
				+ "=? and " + ACCOUNT_USER_NAME + "=? and " + ACCOUNT_PASSWORD
				+ "=? and " + ACCOUNT_TYPE + "=?", whereArgs);
	}

	/**
	 * Ordered by _id ascending, so onUpgrade reinserts accounts in their old id order.
	 */
	public RayEmailAccount[] getAllAccounts() {
		return getAccountsWhere(null, null, ACCOUNT_ID, null);
	}

	/**
	 * Null when no row has this id.
	 */
	public RayEmailAccount getAccountById(long id) {
		RayEmailAccount[] tempArray = getAccountsWhere(ACCOUNT_ID + "=?",
				new String[] { String.valueOf(id) }, null, null);
		return (tempArray == null) || (tempArray.length < 1) ? null
				: tempArray[0];
	}

	/**
	 * Overwrites all four fields of the row matched by the account's id.
	 */
	public void update(RayEmailAccount emailAccount) {
		ContentValues values = new ContentValues();
		values.put(ACCOUNT_EMAIL, emailAccount.getEmail());
		values.put(ACCOUNT_USER_NAME, emailAccount.getUserName());
		values.put(ACCOUNT_PASSWORD, emailAccount.getPassword());
		values.put(ACCOUNT_TYPE, emailAccount.getType());

		mDB.update(mAccountsTable.getName(), values, ACCOUNT_ID + "=?",
				new String[] { String.valueOf(emailAccount.getId()) });
	}

	/**
	 * Empties the messages table but leaves its schema in place.
	 */
	public void clearMessages() {
		mDB.delete(mMessagesTable.getName(), null, null);
	}

	public void clearAccounts() {
		mDB.delete(mAccountsTable.getName(), null, null);
	}

	/**
	 * The type column is read as a string here, unlike the INTEGER type column in messages.
	 */
	public RayEmailAccount[] getAccountsWhere(String selection,
			String[] selectionArgs, String sort, String limit) {
		Cursor c = mDB.query(mAccountsTable.getName(), null, selection,
				selectionArgs, null, null, sort, limit);
		int size = c.getCount();
		if (size < 1) {
			c.close();
			return null;
		}

		int columnIdCursor = c.getColumnIndex(ACCOUNT_ID);
		int columnEmailCursor = c.getColumnIndex(ACCOUNT_EMAIL);
		int columnUserNameCursor = c.getColumnIndex(ACCOUNT_USER_NAME);
		int columnPasswordCursor = c.getColumnIndex(ACCOUNT_PASSWORD);
		int columnTypeCursor = c.getColumnIndex(ACCOUNT_TYPE);

		RayEmailAccount[] returnValue = new RayEmailAccount[size];
		boolean hasRow = c.moveToFirst();
		int currentRow = 0;
		while (hasRow) {
			RayEmailAccount currentAccount = new RayEmailAccount();
			currentAccount.setId(c.getLong(columnIdCursor));
			currentAccount.setEmail(c.getString(columnEmailCursor));
			currentAccount.setUserName(c.getString(columnUserNameCursor));
			currentAccount.setPassword(c.getString(columnPasswordCursor));
			currentAccount.setType(c.getString(columnTypeCursor));

			returnValue[currentRow] = currentAccount;
			hasRow = c.moveToNext();
			currentRow++;
		}

		c.close();
		return returnValue;
	}

	// ----------------------------
	//
	// MESSAGES TABLE ACCESS
	//
	// ----------------------------

	public long insert(EmailMessage message) {
		// The object's id is not written; SQLite assigns _id and returns it. m_number holds the
		// message's own number separately.
		ContentValues values = new ContentValues();
		values.put(MESSAGES_SUBJECT, message.getSubject());
		values.put(MESSAGES_NUMBER, message.getMessageNumber());
		values.put(MESSAGES_DATE, message.getDate());
		values.put(MESSAGES_FROM, message.getFrom());
		values.put(MESSAGES_MESSAGE, message.getMessage());
		values.put(MESSAGES_TYPE, message.getType());
		values.put(MESSAGES_STATUS, message.getStatus());

		return mDB.insert(mMessagesTable.getName(), null, values);
	}

	/**
	 * Newest arrival first.
	 */
	public EmailMessage[] getAllMessages() {
		return getMessagesWhere(null, null, MESSAGES_DATE + " DESC", null);
	}

	public EmailMessage[] getMessagesWhere(String selection,
			String[] selectionArgs, String sort, String limit) {
		Cursor c = mDB.query(mMessagesTable.getName(), null, selection,
				selectionArgs, null, null, sort, limit);

		int size = c.getCount();
		if (size < 1) {
			c.close();
			return null;
		}

		int columnIdCursor = c.getColumnIndex(MESSAGES_ID);
		int columnNumberCursor = c.getColumnIndex(MESSAGES_NUMBER);
		int columnSubjectCursor = c.getColumnIndex(MESSAGES_SUBJECT);
		int columnDateCursor = c.getColumnIndex(MESSAGES_DATE);
		int columnFromCursor = c.getColumnIndex(MESSAGES_FROM);
		int columnMessageCursor = c.getColumnIndex(MESSAGES_MESSAGE);
		int columnTypeCursor = c.getColumnIndex(MESSAGES_TYPE);
		int columnStatusCursor = c.getColumnIndex(MESSAGES_STATUS);

		EmailMessage[] returnValue = new EmailMessage[size];
		boolean hasRow = c.moveToFirst();
		int currentRow = 0;
		while (hasRow) {
			EmailMessage currentMessage = new EmailMessage();
			currentMessage.setId(c.getLong(columnIdCursor));
			// Number, type and status are read with getInt to match their INTEGER columns; the
			// date uses getLong.
			currentMessage.setMessageNumber(c.getInt(columnNumberCursor));
			currentMessage.setSubject(c.getString(columnSubjectCursor));
			currentMessage.setDate(c.getLong(columnDateCursor));
			currentMessage.setFrom(c.getString(columnFromCursor));
			currentMessage.setMessage(c.getString(columnMessageCursor));
			currentMessage.setType(c.getInt(columnTypeCursor));
			currentMessage.setStatus(c.getInt(columnStatusCursor));

			returnValue[currentRow] = currentMessage;
			hasRow = c.moveToNext();
			currentRow++;
		}

		c.close();
		return returnValue;
	}

	/**
	 * Null when no row has this id.
	 */
	public EmailMessage getMessageById(long id) {
		EmailMessage[] tempArray = getMessagesWhere(MESSAGES_ID + "=?",
				new String[] { String.valueOf(id) }, null, null);
		return (tempArray == null) || (tempArray.length < 1) ? null
				: tempArray[0];
	}

	/**
	 * Rewrites every column except _id in the row with the message's id.
	 */
	public void update(EmailMessage message) {
		ContentValues values = new ContentValues();
		values.put(MESSAGES_SUBJECT, message.getSubject());
		values.put(MESSAGES_NUMBER, message.getMessageNumber());
		values.put(MESSAGES_DATE, message.getDate());
		values.put(MESSAGES_FROM, message.getFrom());
		values.put(MESSAGES_MESSAGE, message.getMessage());
		values.put(MESSAGES_TYPE, message.getType());
		values.put(MESSAGES_STATUS, message.getStatus());

		mDB.update(mMessagesTable.getName(), values, MESSAGES_ID + "=?",
				new String[] { String.valueOf(message.getId()) });

	}

	// ----------------------------
	//
	// COMMON INITIALISATION
	//
	// ----------------------------

	@Override
	public void onCreate(SQLiteDatabase db) {
		// SQLiteOpenHelper calls this only when the database is first created. No table refers to
		// another, so the order of the four creates is free.
		db.execSQL(mMessagesTable.getCreateStatement());
		db.execSQL(mOutGoingTable.getCreateStatement());
		db.execSQL(mAccountsTable.getCreateStatement());
		db.execSQL(mSettingsTable.getCreateStatement());
	}

	/**
	 * Rebuilds the whole schema on a version change. Messages and outgoing rows are discarded,
	 * while accounts and settings survive by being read into memory first.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		System.out.println("onUpgrade");
		// getAllAccounts, getAllSettings and insert all use mDB, so it must point at this db
		// before they run.
		mDB = db;
		db.execSQL(mMessagesTable.getDropStatement());
		db.execSQL(mOutGoingTable.getDropStatement());
		// Accounts and settings are read back before dropping and reinserted after recreation
		RayEmailAccount[] tempAccounts = null;
		EmailSetting[] tempSettings = null;
		// Each read and each drop is wrapped on its own, so a failure on one table, such as it not
		// existing, leaves that array null and the upgrade continues.
		try {
			tempAccounts = getAllAccounts();
		} catch (Exception e) {
		}
		try {
			db.execSQL(mAccountsTable.getDropStatement());
		} catch (Exception e) {
		}
		try {
			tempSettings = getAllSettings();
		} catch (Exception e) {
		}
		try {
			db.execSQL(mSettingsTable.getDropStatement());
		} catch (Exception e) {
		}
		db.execSQL(mMessagesTable.getCreateStatement());
		db.execSQL(mOutGoingTable.getCreateStatement());
		db.execSQL(mAccountsTable.getCreateStatement());
		db.execSQL(mSettingsTable.getCreateStatement());
		// Rows are reinserted without their old ids, so SQLite numbers them afresh in read order;
		// for example, accounts with ids 2 and 5 come back as 1 and 2.
		int i;
		if (tempAccounts != null)
			for (i = 0; i < tempAccounts.length; i++)
				insert(tempAccounts[i]);
		if (tempSettings != null)
			for (i = 0; i < tempSettings.length; i++)
				insert(tempSettings[i]);
	}

	/**
	 * Ordered by _id ascending.
	 */
	public EmailSetting[] getAllSettings() {
		return getSettingsWhere(null, null, SETTINGS_ID, null);
	}

	/**
	 * Reuses the shared handle while it is open. Otherwise it opens the database writable, falling
	 * back to read-only if that throws SQLiteException. Every call raises the count, even when the
	 * database was already open, so each call must be paired with one closeDB.
	 */
	public void openDB() {
		// Locks on the class because mDB and mOpenDBCount are static and shared across instances.
		synchronized (EmailDBHelper.class) {
		if ((mDB == null) || (mDB.isOpen() == false)) {
			try {
				mDB = getWritableDatabase();
			} catch (SQLiteException e) {
				mDB = getReadableDatabase();
			}
		}
		mOpenDBCount++;
		}
	}

	/**
	 * Decrements the shared count and closes the database only when the last caller leaves. mDB
	 * stays set, so a later openDB sees it closed and reopens it.
	 */
	public void closeDB() {
		synchronized (EmailDBHelper.class) {
		mOpenDBCount--;
		if (mOpenDBCount == 0) {
			mDB.close();
		}
		}
	}

}
