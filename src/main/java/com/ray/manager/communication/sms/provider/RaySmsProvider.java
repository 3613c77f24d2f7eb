/*
 * Exposes one SMS table through a content provider and adds static helpers that read and update
 * it. URIs are matched either as the inbox collection or as one row selected by numeric id. Each
 * write opens the shared helper, performs the operation, closes it and notifies observers of the
 * URI. Query leaves the helper open and attaches the URI to the cursor. RaySmsProviderApi goes
 * through the ContentResolver rather than the helper: it builds item URIs from ids and turns
 * cursor rows into RaySmsMessage arrays.
 */
package com.ray.manager.communication.sms.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.support.multidex.MultiDex;
import android.telephony.PhoneNumberUtils;

import com.ray.manager.communication.sms.db.LeaklessCursor;
import com.ray.manager.communication.sms.db.SmsDBApi;
import com.ray.manager.communication.sms.db.SmsDBHelper;
import com.ray.manager.communication.sms.message.RaySmsMessage;

import java.util.ArrayList;
import java.util.List;

public class RaySmsProvider extends ContentProvider {
	private static final String AUTHORITY = "com.ray.manager.communication.sms";

	/**
	 * Collection URI used by the nested API; item URIs append the row id to it.
	 */
	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/inbox");

	/**
	 * Column names shared by the insert check and the cursor-to-message mapping below.
	 */
	private static final String SMS_ID = "id";
	private static final String SMS_PHONE_NUM = "phone_num";
	private static final String SMS_BODY = "body";
	private static final String SMS_AUDIO_FILE = "audio_file";
	private static final String SMS_IS_READ = "is_read";
	private static final String SMS_RECEIVED_DATE = "received_date";
	private static final String SMS_TYPE = "type";
	private SmsDBHelper mSmsDBHelper;

	// for content provider
	private static final UriMatcher mURLMatcher = new UriMatcher(UriMatcher.NO_MATCH);// UriMatcher.NO_MATCH is -1
	private static final int SMS_INBOX = 1;
	private static final int SMS_INBOX_ID = 2;

	private static final String SMS_INBOX_PATH = "inbox";

	static {
		// '#' matches digits only, so inbox/42 maps to SMS_INBOX_ID, while inbox/-1 or inbox/abc
		// matches nothing.
		mURLMatcher.addURI(AUTHORITY, SMS_INBOX_PATH, SMS_INBOX);
		mURLMatcher.addURI(AUTHORITY, SMS_INBOX_PATH + "/#", SMS_INBOX_ID);
	}

	// //////////////////////////////////////////////
	// update state: with full uri and values
	//
	// del message: with id put it in uri query
	//
	// get messages and delete: without uri id
	//
	// load message and read: update and query with uri id
	//

	@Override
	public int delete(Uri url, String where, String[] selectionArgs) {
		int count;
		mSmsDBHelper.openDB();
		// The collection URI deletes by the caller's selection; the item URI deletes by id alone
		// and ignores where.
		switch (mURLMatcher.match(url)) {
			case SMS_INBOX:
				count = mSmsDBHelper.delete(where, selectionArgs);
				break;

			case SMS_INBOX_ID:
				// For inbox/42 the path segments are inbox and 42, so index 1 holds the id.
				String segment = url.getPathSegments().get(1);
				long id = Long.parseLong(segment);

				count = mSmsDBHelper.removeMessage(id);
				break;
			default:
				// Closed before throwing so the helper is not left open for an unknown URI.
				mSmsDBHelper.closeDB();
				throw new IllegalArgumentException("Cannot delete from URL: " + url);
		}
		mSmsDBHelper.closeDB();
		// Observers of the given URI, including cursors returned by query, are told of the change
		// once the helper is closed.
		getContext().getContentResolver().notifyChange(url, null);
		return count;
	}

	@Override
	public String getType(Uri url) {
		switch (mURLMatcher.match(url)) {
			case SMS_INBOX:
				// The directory and item MIME types mirror the two matcher codes.
				return "vnd.android.cursor.dir/sms";

			case SMS_INBOX_ID:
				return "vnd.android.cursor.item/sms";
			default:
				throw new IllegalArgumentException("Unknown URL");
		}
	}

	@Override
	public Uri insert(Uri url, ContentValues initialValues) {
		// Only the collection accepts inserts; the new row's id becomes part of the returned URI.
		if (mURLMatcher.match(url) != SMS_INBOX) {
			throw new IllegalArgumentException("Cannot insert into URL: " + url);
		}

		// Every column except id must be present. A missing one throws before the database is
		// opened.
		if (!initialValues.containsKey(SMS_PHONE_NUM) ||
				!initialValues.containsKey(SMS_BODY) ||
				!initialValues.containsKey(SMS_AUDIO_FILE) ||
				!initialValues.containsKey(SMS_IS_READ) ||
				!initialValues.containsKey(SMS_RECEIVED_DATE) ||
				!initialValues.containsKey(SMS_TYPE)) {

			throw new IllegalArgumentException("Not all fields are initialized in ContentValues");
		}
		mSmsDBHelper.openDB();
		long rowID = mSmsDBHelper.insert(initialValues);
		mSmsDBHelper.closeDB();

		// Row 7, for example, yields .../inbox/7, which is also the URI that is notified.
		Uri uri = ContentUris.withAppendedId(CONTENT_URI, rowID);
		getContext().getContentResolver().notifyChange(uri, null);
		return uri;
	}

	@Override
	public boolean onCreate() {
		// MultiDex is installed for this context before the helper is obtained.
		MultiDex.install(getContext());
		mSmsDBHelper = SmsDBApi.getSmsDBHelper(getContext());
		return true;
	}

	@Override
	public Cursor query(Uri url,
					String[] projection,
					String selection, String[] selectionArgs,
					String sortOrder) {
		Cursor c = null;
		mSmsDBHelper.openDB();
		// The helper stays open after query returns. A LeaklessCursor result is also handed the
		// helper.
		switch (mURLMatcher.match(url)) {
			case SMS_INBOX:
				c = mSmsDBHelper.querry(projection, selection, selectionArgs, sortOrder);
				break;
			case SMS_INBOX_ID:
				String segment = url.getPathSegments().get(1);
				long id = Long.parseLong(segment);
				c = mSmsDBHelper.querryById(projection, id, sortOrder);
				break;
			default:
				throw new IllegalArgumentException("Unknown URL " + url);
		}

		if (c != null) {
			// Registering the request URI lets observers of this cursor see the notifyChange calls
			// made by insert, update and delete.
			c.setNotificationUri(getContext().getContentResolver(), url);
			if (c instanceof LeaklessCursor) {
				((LeaklessCursor) c).setSmsDBHelper(mSmsDBHelper);
			}
		}
		return c;
	}

	@Override
	public int update(Uri url, ContentValues values, String where, String[] whereArgs) {
		int count;

		mSmsDBHelper.openDB();
		// Only item URIs can be updated, and only by id. where and whereArgs are not used, and the
		// collection URI throws.
		switch (mURLMatcher.match(url)) {

			case SMS_INBOX_ID:
				// Get the message id from the URL
				String segment = url.getPathSegments().get(1);
				long id = Long.parseLong(segment);
				// Updates the message
				count = mSmsDBHelper.updateById(values, id);

				break;

			default:
				mSmsDBHelper.closeDB();
				throw new IllegalArgumentException("Cannot delete from URL: " + url);
		}

		mSmsDBHelper.closeDB();

		getContext().getContentResolver().notifyChange(url, null);
		return count;
	}

	/**
	 * Static helpers that reach the table through the ContentResolver, so their changes notify
	 * observers the same way an outside caller's would.
	 */
	public static class RaySmsProviderApi {

		/**
		 * Writes is_read for one row through its item URI. The id goes into the path, so a
		 * negative one such as -1 gives inbox/-1, which the matcher rejects with
		 * IllegalArgumentException.
		 */
		public static int updateState(Context ctx, int id, int state) {
			ContentValues values = new ContentValues();
			values.put(SMS_IS_READ, state);
			// check if id > 0 or = -1! and take care the way you presented it in bundle/intent
			return ctx.getContentResolver().update(Uri.withAppendedPath(CONTENT_URI, String.valueOf(id)), values, null, null);
		}

		/**
		 * Same item-URI update as updateState, setting only the audio file column.
		 */
		public static int updateAudioFile(Context ctx, int id, String filePath) {

			ContentValues values = new ContentValues();
			values.put(SMS_AUDIO_FILE, filePath);
			// check if id > 0 or = -1! and take care the way you presented it in bundle/intent
			return ctx.getContentResolver().update(Uri.withAppendedPath(CONTENT_URI, String.valueOf(id)), values, null, null);
		}


		public static RaySmsMessage getMessageById(Context ctx, int id) {
			// Selects by id with a limit of 1 and returns that message, or null when
			// getMessagesWhere finds no row.
			RaySmsMessage[] listMessage = getMessagesWhere(ctx, SMS_ID + "=?", new String[]{String.valueOf(id)}, SMS_ID + " DESC", 1);

			if (listMessage != null && listMessage.length > 0) {
				return listMessage[0];
			}

			return null;
		}


		public static RaySmsMessage[] getMessagesWithoutFile(Context ctx, int limit) {
			// Matches only rows whose audio column holds empty text; under SQL comparison, rows
			// where it is NULL do not satisfy this equality.
			String where = SMS_AUDIO_FILE + "=''";
			return getMessagesWhere(ctx, where, null, SMS_RECEIVED_DATE + " DESC", limit);
		}

		public static RaySmsMessage[] getUndreadMessages(Context ctx) {
			// Filters on is_read 0 and type 0, newest received first, with no limit (-1).
			String where = SMS_IS_READ + "=? AND " + SMS_TYPE + "=?";
			String[] whereArgs = new String[]{String.valueOf(0), String.valueOf(0)};// is_read = 0 && type = 0
			return getMessagesWhere(ctx, where, whereArgs, SMS_RECEIVED_DATE + " DESC", -1);
		}

		public static RaySmsMessage[] getReadMessages(Context ctx) {
			String where = SMS_IS_READ + "=? AND " + SMS_TYPE + "=?";
			String[] whereArgs = new String[]{String.valueOf(1), String.valueOf(0)}; // is_read = 1 && type = 0
			return getMessagesWhere(ctx, where, whereArgs, SMS_RECEIVED_DATE + " DESC", -1);
		}

		public static RaySmsMessage[] getSentMessages(Context ctx) {
			String where = SMS_TYPE + "=?";
			String[] whereArgs = new String[]{String.valueOf(1)}; // type = 1
			return getMessagesWhere(ctx, where, whereArgs, SMS_RECEIVED_DATE + " DESC", -1);
		}

		public static RaySmsMessage[] getPhoneNumMessages(Context ctx, String[] phoneNumValue) {
			// Loads every message and filters in memory with PhoneNumberUtils.compare, which
			// tolerates formatting differences between numbers. Messages without a number are
			// skipped. A message matching several entries of phoneNumValue is added once per
			// match. Returns an empty array, not null, when nothing matches.
			List<RaySmsMessage> listMessage = new ArrayList<>();

			RaySmsMessage[] messages = getAllMessages(ctx);
			if (messages != null) {
				for (int i = 0; i < messages.length; i++) {
					RaySmsMessage message = messages[i];
					if (message.getPhoneNum() != null) {
						for (int j = 0; j < phoneNumValue.length; j++) {
							String phonValue = phoneNumValue[j];
							if (PhoneNumberUtils.compare(message.getPhoneNum(), phonValue)) {
								listMessage.add(message);
							}
						}
					}
				}
			}

			return listMessage.toArray(new RaySmsMessage[listMessage.size()]);
		}


		public static RaySmsMessage[] getAllMessages(Context ctx) {

			// No selection, newest received first, no limit.
			return getMessagesWhere(ctx, null, null, SMS_RECEIVED_DATE + " DESC", -1);
		}
		
		/**
		 * Returns null, not an empty array, when the query yields no rows.
		 */
		private static RaySmsMessage[] getMessagesWhere(Context ctx, String where, String[] whereArgs, String orderBy, int limit) {

			// A null projection returns every column, and the mapping below reads each column by
			// name.
			Cursor cursor = ctx.getContentResolver().query(CONTENT_URI, null, where, whereArgs, orderBy);
			int count = cursor.getCount();
			if (count < 1) {
				cursor.close();
				return null;
			}

			// A positive limit below the row count caps the array: 10 rows with limit 3 give 3
			// messages, while -1 or a limit of 10 or more keeps all 10.
			if (limit > 0 && limit < count) {
				count = limit; // need 1 means count = 1
			}
			RaySmsMessage[] resultMessages = new RaySmsMessage[count];
			int index = 0;
			// The loop stops at the cursor's end or when the array is full, whichever comes first.
			for (boolean hasData = cursor.moveToFirst(); hasData && index < count; hasData = cursor.moveToNext(), index++) {
				RaySmsMessage message = new RaySmsMessage();
				message.setId(cursor.getInt(cursor.getColumnIndex(SMS_ID)));
				message.setType(cursor.getInt(cursor.getColumnIndex(SMS_TYPE)));
				message.setPhoneNum(cursor.getString(cursor.getColumnIndex(SMS_PHONE_NUM)));
				message.setBody(cursor.getString(cursor.getColumnIndex(SMS_BODY)));
				message.setAudioFilePath(cursor.getString(cursor.getColumnIndex(SMS_AUDIO_FILE)));
				message.setRead(cursor.getInt(cursor.getColumnIndex(SMS_IS_READ)));
				message.setDateTime(cursor.getLong(cursor.getColumnIndex(SMS_RECEIVED_DATE)));
				resultMessages[index] = message;
			}
			cursor.close();
			return resultMessages;
		}
	}

}
