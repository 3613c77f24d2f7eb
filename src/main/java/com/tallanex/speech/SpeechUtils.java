package com.tallanex.speech;

import android.app.DownloadManager;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.ixdelio.SoltaLinSpeechProvider;
import com.ixdelio.SpeechElement;
import com.soltalin.SoltaLin;

import java.io.File;
import java.util.Random;

/**
 * Static helpers over the speech content provider. Each call first checks that the provider
 * exists, and otherwise returns null (or -1 for removal) without touching the resolver.
 */
public class SpeechUtils {

	private static final String TAG = "SpeechUtils";
	private static final String FULL_QUERY = "full_query";
	
	/**
	 * Request for 'soundId' for exact localized speech text.<br>
	 * @param context Context
	 * @param packageName package identification
	 * @param speechText speech text
	 * @param lang lang string (like 'he', 'en'..)
	 * @return The Uri returned by the speech provider<br>
	 * Null if the provider doesn't exist or the language is missing
	 */
	public static Uri requestSpeech(Context context, String packageName, String speechText, String lang) {
		if (! SoltaLin.isProviderExist(context, SoltaLinSpeechProvider.CONTENT_URI)) {
			return null;
		}
		// Only this overload also rejects a blank language; the others reject just null and pass
		// blank strings on.
		if (lang == null || lang.trim().equals("")) {
			return null;
		}
		// The text becomes a path segment of the provider URI, so every "/" is removed and null
		// becomes empty.
		ContentValues values = SpeechElement.getContentValues(packageName, fixText(speechText), lang);
		return context.getContentResolver().insert(SoltaLinSpeechProvider.CONTENT_URI, values);
	}
	
	/**
	 * Request for 'soundId' for exact localized speech text.<br>
	 * @param context - apllication context
	 * @param packageName package name / product identify
	 * @param speechText The text to say
	 * @param lang - Language string (like 'he', 'en'..)
	 * @param priority - download priority flag
	 * @return The Uri returned by the speech provider<br>
	 * Null if the provider doesn't exist or the language is missing
	 */
	public static Uri requestSpeech(Context context, String packageName, String speechText, String lang, boolean priority) {
		if (! SoltaLin.isProviderExist(context, SoltaLinSpeechProvider.CONTENT_URI)) {
			return null;
		}
		if (lang == null) {
			return null;
		}
		ContentValues values = SpeechElement.getContentValues(packageName, fixText(speechText), lang, priority);
		return context.getContentResolver().insert(SoltaLinSpeechProvider.CONTENT_URI, values);
	}
	
	/**
	 * Request for 'soundId' for exact localized speech text.<br>
	 * @param context - apllication context
	 * @param packageName package name / product identify
	 * @param speechText The text to say
	 * @param lang - Language string (like 'he', 'en'..)
	 * @param idkey - unique key for the speech
	 * @return The Uri returned by the speech provider<br>
	 * Null if the provider doesn't exist or the language is missing
	 */
	public static Uri requestSpeech(Context context, String packageName, String speechText, String lang, String idkey) {
		if (! SoltaLin.isProviderExist(context, SoltaLinSpeechProvider.CONTENT_URI)) {
			return null;
		}
		if (lang == null) {
			return null;
		}
		ContentValues values = SpeechElement.getContentValues(packageName, fixText(speechText), lang, idkey);
		return context.getContentResolver().insert(SoltaLinSpeechProvider.CONTENT_URI, values);
	}
	
	/**
	 * Request for 'soundId' for exact localized speech text.<br>
	 * @param context - apllication context
	 * @param packageName package name / product identify
	 * @param speechText The text to say
	 * @param lang - Language string (like 'he', 'en'..)
	 * @param idkey - unique key for the speech
	 * @param priority - download priority
	 * @return The Uri returned by the speech provider<br>
	 * Null if the provider doesn't exist or the language is missing
	 */
	public static Uri requestSpeech(Context context, String packageName, String speechText, String lang, String idkey, String priority) {
		if (! SoltaLin.isProviderExist(context, SoltaLinSpeechProvider.CONTENT_URI)) {
			return null;
		}
		if (lang == null) {
			return null;
		}
		ContentValues values = SpeechElement.getContentValues(packageName, fixText(speechText), lang, priority, idkey);
		return context.getContentResolver().insert(SoltaLinSpeechProvider.CONTENT_URI, values);
	}
	
	/**
	 * Remove the speech for the current package (may be used only by the same prev. one)
	 * @param context context
	 * @param speechText speech text
	 * @return Number of rows affected (1 if removed / -1 if no such DB)
	 */
	public static int removeSpeech(Context context, String speechText) {
		return removeSpeech(context, context.getPackageName(), speechText);
	}

	/**
	 * Remove the speech and his entry in system DB
	 * @param context context 
	 * @param packageName package name
	 * @param speechText speech text
	 * @return Number of rows affected (1 if removed)
	 */
	public static int removeSpeech(Context context, String packageName, String speechText) {
		if (! SoltaLin.isProviderExist(context, SoltaLinSpeechProvider.CONTENT_URI)) {
			return -1;
		}
		speechText = fixText(speechText);
		// Rows are addressed as CONTENT_URI/package/text. The same stripped text must be used here
		// as at insertion, or no row matches.
		Uri uri = Uri.withAppendedPath(SoltaLinSpeechProvider.CONTENT_URI, packageName + "/" + speechText);
		return context.getContentResolver().delete(uri, null, null);
	}
	
	
	/**
	 * Search if speech with this text exist in system DB
	 * @param context context
	 * @param packageName package name
	 * @param speechText Text we are looking for
	 * @return Its file, or null if not found
	 */
	public static String getSpeech(Context context, String packageName, String speechText) {
		if (! SoltaLin.isProviderExist(context, SoltaLinSpeechProvider.CONTENT_URI)) {
			return null;
		}
		speechText = fixText(speechText);
		Uri uri = Uri.withAppendedPath(SoltaLinSpeechProvider.CONTENT_URI, packageName + "/" + speechText);
		// 223 = successfully downloaded
		Cursor cursor = context.getContentResolver().query(uri, null, 
				"s_status=?",
				new String[] {String.valueOf(223)}, null);
		
		// Only the first matching row is read. The result is null when the cursor is null or
		// empty, or when no row has status 223.
		String fileName = null;
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				fileName = cursor.getString(cursor.getColumnIndex("s_file"));
			}
			cursor.close();
		}
		return fileName;
	}
	
	/**
	 * Go over the DB, (1) find files that was downloaded & don't exist, (2) fix it!!!
	 */
	public static String fixSpeech(Context context, String packageName) {
		if (! SoltaLin.isProviderExist(context, SoltaLinSpeechProvider.CONTENT_URI)) {
			return null;
		}
		Log.d(TAG, "Fixing speech for " + packageName);
		Uri uri = Uri.withAppendedPath(SoltaLinSpeechProvider.CONTENT_URI, packageName + "/" );
		Cursor cur = context.getContentResolver().query(uri, null, FULL_QUERY, null, null); 
		if (cur == null) {
			return "Error - cur is NULL (package=" + packageName + ")";
		}
		if (cur.getCount() == 0) {
			cur.close();
			return "Error - count is 0 (package=" + packageName + ")";
		}
			
		if (! cur.moveToFirst()) {
			cur.close();
			return "Error - cur.moveToFirst() (package=" + packageName + ")";
		}
		
		StringBuffer sb = new StringBuffer();
		int count = cur.getCount();
		Log.d(TAG, "count=" + count);
		for (int i = 0; i < count; i++) {
			// text
			String text = cur.getString(cur.getColumnIndex("s_text"));
			String fileName = cur.getString(cur.getColumnIndex("s_file"));
			File file = new File(fileName);
			if (! file.exists()) {
				sb.append( "FNF: text=" + text + "(" + fileName + ")");
				Log.d(TAG, "NO File: " + text + ": " + fileName);
				
				// status
				long status = cur.getLong(cur.getColumnIndex("s_status"));
				long downLoadId = cur.getLong(cur.getColumnIndex("s_downid"));
				DownloadManager downloader = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
				DownloadManager.Query downloadQuery = new DownloadManager.Query();
				// 224 is the status reported as Failed; such a row is always reset.
				if (status == 224) {
					sb.append(" Status: Failed");
					Log.d(TAG, "Failed");
					// Failed
					String link = cur.getString(cur.getColumnIndex("s_link"));
					int delete = context.getContentResolver().delete(Uri.withAppendedPath(SoltaLinSpeechProvider.CONTENT_URI, packageName + "/" + text), null, null);
					Log.d(TAG, delete + " row deleted (" + text + ")");
					downloader.remove(downLoadId);
					if (link != null) {
						context.getContentResolver().insert(SoltaLinSpeechProvider.CONTENT_URI, SpeechElement.getContentValues(packageName, text, link));
					}
				} else if (status == 222) {
					sb.append(" Status: Started");
					Log.d(TAG, "Started");
					// A Started row is reset only when the download manager no longer reports it
					// pending or running (for example paused, failed, or successful yet missing
					// its file). An active download is left alone.
					downloadQuery.setFilterById(downLoadId);
					Cursor c = downloader.query(downloadQuery);
					if (c != null) {
						if (c.moveToFirst()) {
							int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
							int downStatus = c.getInt(columnIndex);
							if (downStatus != DownloadManager.STATUS_PENDING && downStatus != DownloadManager.STATUS_RUNNING) {
                                // Download is neither pending nor running
								String link = cur.getString(cur.getColumnIndex("s_link"));
								int delete = context.getContentResolver().delete(Uri.withAppendedPath(SoltaLinSpeechProvider.CONTENT_URI, packageName + "/" + text), null, null);
								Log.d(TAG, delete + " row deleted");
								downloader.remove(downLoadId);
								if (link != null) {
									context.getContentResolver().insert(SoltaLinSpeechProvider.CONTENT_URI, SpeechElement.getContentValues(packageName, text, link));
								}
                            } else {
								c.close();
							}
						}
						c.close();
					}
				}
				
				// A Finished row whose file has vanished is reset the same way. Rows with any
				// other status are only reported.
				if (status == 223) {
					sb.append(" Status: Finished");
					Log.d(TAG, "Finished");
					// Finished lost
					String link = cur.getString(cur.getColumnIndex("s_link"));
					int delete = context.getContentResolver().delete(Uri.withAppendedPath(SoltaLinSpeechProvider.CONTENT_URI, packageName + "/" + text), null, null);
					Log.d(TAG, delete + " row deleted (" + text + ")");
					downloader.remove(downLoadId);
					if (link != null) {
						context.getContentResolver().insert(SoltaLinSpeechProvider.CONTENT_URI, SpeechElement.getContentValues(packageName, text, link));
					}
				} 
				
				sb.append("\n");
			} else {
				Log.d(TAG, "OK: " + text + ": " + fileName);
			}
			// Advancing at the end moves every branch to the next row; count was fixed before the
			// loop.
			cur.moveToNext();
		}
		cur.close();
		return sb.toString();
	}
	
	
	/**
	 * Create a random (8 numbers) string
	 * @return String
	 */
	public static String getRandomString() {
		// Seeded with the current time, so calls within the same millisecond return the same
		// string. The result is always exactly 8 decimal digits with leading zeros kept, e.g.
		// "04719283".
		Random r = new Random(System.currentTimeMillis());
		String s =  "";
		for (;;){
			if (s.length() == 8) {
				break;
			}
			s += r.nextInt(10);
		}
		return s;
	}
	
	/**
	 * Null becomes empty and every "/" is removed, e.g. "a/b/c" becomes "abc", so the text stays
	 * one URI segment.
	 */
	private static String fixText(String text) {
		if (text == null) {
			return "";
		}
		return replace(text, "/", "");
	}
	
	/**
	 * Replaces every non-overlapping occurrence, scanning left to right, e.g. replace("aaa", "aa",
	 * "b") gives "ba". A null input returns null; a pattern equal to its replacement returns the
	 * input unchanged.
	 */
	public static String replace(String str, String pattern, String replace) {
		if (str == null) {
			return null;
		}
		// pattern is equal to replace
		if (pattern.equals(replace)) {
			return str;
		}
		
		int s = 0;
		int e = 0;
		StringBuffer result = new StringBuffer(str.length());

		while ((e = str.indexOf(pattern, s)) >= 0) {
			result.append(str.substring(s, e));
			result.append(replace);
			// Resuming after the match means replaced text is never rescanned.
			s = e + pattern.length();
		}
		result.append(str.substring(s));
		return result.toString();
	}

}
