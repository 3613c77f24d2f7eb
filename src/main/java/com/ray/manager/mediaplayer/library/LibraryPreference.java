/*
 * Static helpers over one private SharedPreferences file for typed library settings and per-item
 * download statuses. Every call looks the file up by name from the given context. Every write uses
 * a fresh editor and commit, so it is stored synchronously before the method returns. Absent keys
 * read back as a fixed fallback: an empty string, false, -1 for numbers, null for dates, and 220
 * for download statuses. Status keys are built by appending ids to a prefix, so a status is found
 * only when the same ids are passed in the same order.
 */
package com.ray.manager.mediaplayer.library;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Calendar;
import java.util.Date;

public class LibraryPreference {
	/**
	 * Name of the preferences file; changing it leaves every value saved under the old name
	 * unreachable.
	 */
	private static final String LIBRARY_PREFERENCE = "library_pref";

	//Field Names
	public static final String FIELD_BARD_LIBRARY_CREDENTIAL = "FIELD_BARD_LIBRARY_CREDENTIAL";
	public static final String FIELD_BARD_LIBRARY_CREDENTIAL_EXP = "FIELD_BARD_LIBRARY_CREDENTIAL_EXP";
	/**
	 * Prefix only: the full key appends the library id, magazine id and volume id, separated by
	 * underscores.
	 */
	public static final String FIELD_VOLUME_DOWNLOAD_STATUS = "FIELD_VOLUME_DOWNLOAD_STATUS_";
	/**
	 * Prefix only: the full key appends the book id directly, e.g. book 42 gives
	 * FIELD_BOOK_DOWNLOAD_STATUS_42.
	 */
	public static final String FIELD_BOOK_DOWNLOAD_STATUS = "FIELD_BOOK_DOWNLOAD_STATUS_";


	public static void setField(Context context, String field, String value) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(LIBRARY_PREFERENCE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(field, value);
		editor.commit();
	}

	public static void setField(Context context, String field, boolean value) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(LIBRARY_PREFERENCE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean(field, value);
		editor.commit();
	}

	public static void setField(Context context, String field, int value) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(LIBRARY_PREFERENCE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt(field, value);
		editor.commit();
	}

	public static void setField(Context context, String field, long value) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(LIBRARY_PREFERENCE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putLong(field, value);
		editor.commit();
	}

	/**
	 * A date is stored as its epoch milliseconds under a long key, so getFieldDate and
	 * getFieldLong read the same entry.
	 */
	public static void setField(Context context, String field, Date value) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(LIBRARY_PREFERENCE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		if (value != null) {
			editor.putLong(field, value.getTime());
		} else {
			// A null date removes the key through its own editor and commit; the commit below then
			// writes this editor with nothing pending.
			removeField(context, field);
		}
		editor.commit();
	}

	public static String getField(Context context, String field) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(LIBRARY_PREFERENCE, Context.MODE_PRIVATE);
		return sharedPreferences.getString(field, "");
	}

	public static boolean getFieldBool(Context context, String field) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(LIBRARY_PREFERENCE, Context.MODE_PRIVATE);
		return sharedPreferences.getBoolean(field, false);
	}

	public static int getFieldInt(Context context, String field) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(LIBRARY_PREFERENCE, Context.MODE_PRIVATE);
		// -1 doubles as the missing-key result, so a stored -1 reads the same as an absent field.
		return sharedPreferences.getInt(field, -1);
	}

	public static long getFieldLong(Context context, String field) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(LIBRARY_PREFERENCE, Context.MODE_PRIVATE);
		return sharedPreferences.getLong(field, -1);
	}

	public static Date getFieldDate(Context context, String field) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(LIBRARY_PREFERENCE, Context.MODE_PRIVATE);
		// Any stored -1 reads back as null, including a date exactly one millisecond before the
		// epoch.
		long time = sharedPreferences.getLong(field, -1);
		if (time == -1) {
			return null;
		}
		// Rebuilds the date from the stored milliseconds; the instant is the same whatever the
		// default time zone.
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(time);
		return cal.getTime();
	}

	public static void removeField(Context context, String field) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(LIBRARY_PREFERENCE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.remove(field);
		editor.commit();
	}
	
	/* BOOK and VOLUME Download Status */
	public static int getBookDownloadStatus(Context context, String bookId) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(LIBRARY_PREFERENCE, Context.MODE_PRIVATE);
		// Returns 220 when no status has been stored for this book id.
		return sharedPreferences.getInt(FIELD_BOOK_DOWNLOAD_STATUS + bookId, 220);
	}
	
	public static void setBookDownloadStatus(Context context, String bookId, int status) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(LIBRARY_PREFERENCE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt(FIELD_BOOK_DOWNLOAD_STATUS + bookId, status);
		editor.commit();
	}
	
	/**
	 * Removing the key makes the next getBookDownloadStatus return the 220 fallback again.
	 */
	public static void deleteBookDownloadStatus(Context context, String bookId) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(LIBRARY_PREFERENCE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.remove(FIELD_BOOK_DOWNLOAD_STATUS + bookId);
		editor.commit();
	}
	
	public static int getVolumeDownloadStatus(Context context, String libraryId, String magId, String volumeId) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(LIBRARY_PREFERENCE, Context.MODE_PRIVATE);
		// Key example: library L1, magazine M2 and volume V3 give
		// FIELD_VOLUME_DOWNLOAD_STATUS_L1_M2_V3. Missing entries read as 220.
		return sharedPreferences.getInt(FIELD_VOLUME_DOWNLOAD_STATUS+ libraryId + "_" + magId + "_" + volumeId, 220);
	}
	
	public static void setVolumeDownloadStatus(Context context, String libraryId, String magId, String volumeId, int status) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(LIBRARY_PREFERENCE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt(FIELD_VOLUME_DOWNLOAD_STATUS+ libraryId + "_" + magId + "_" + volumeId, status);
		editor.commit();
	}
	
	/**
	 * Removing the key makes the next getVolumeDownloadStatus for the same three ids return 220
	 * again.
	 */
	public static void deleteVolumeDownloadStatus(Context context, String libraryId, String magId, String volumeId) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(LIBRARY_PREFERENCE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.remove(FIELD_VOLUME_DOWNLOAD_STATUS+ libraryId + "_" + magId + "_" + volumeId);
		editor.commit();
	}
}
