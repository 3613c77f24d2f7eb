/*
 * Records and removes history entries in the SoltaLinHistoryProvider content provider, keyed by an
 * application package name and an object name. Each method returns without effect when that
 * provider is not installed.
 */
package com.tallanex.notification;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.ixdelio.HistoryElement;
import com.ixdelio.SoltaLinHistoryProvider;
import com.soltalin.SoltaLin;

public class HistoryUtils
{

	private static final String TAG = "RHU";



	/**
	 * Deletes any earlier entry for this package and object before inserting, so repeated calls
	 * replace the entry instead of adding another beside it.
	 */
	public static void registerLastAction(Context ctx, String[] shortDescription, String object, Intent action)
	{
		if (!SoltaLin.isProviderExist(ctx, SoltaLinHistoryProvider.CONTENT_URI))
		{
			return;
		}

		unregisterHistory(ctx, ctx.getPackageName(), object);
		registerHistory(ctx, ctx.getPackageName(), object, shortDescription, action);
	}



	private static void registerHistory(Context ctx, String application, String object, String[] shortDesc, Intent action)
	{
		if (!SoltaLin.isProviderExist(ctx, SoltaLinHistoryProvider.CONTENT_URI))
		{
			return;
		}

		ContentValues values = new ContentValues();

		values.put("h_short", HistoryElement.getStringForArray(shortDesc));
		// A null intent is stored as an empty string; otherwise the intent is serialized with
		// toURI. h_time is wall-clock milliseconds.
		values.put("h_action", (action != null) ? action.toURI() : "");
		values.put("h_time", java.lang.System.currentTimeMillis());

		Uri uri = SoltaLinHistoryProvider.CONTENT_URI;
		// Application and object are appended as path segments, e.g.
		// CONTENT_URI/com.example.app/alarm.
		uri = Uri.withAppendedPath(uri, application + "/" + object);

		ctx.getContentResolver().insert(uri, values);
	}



	/**
	 * Deletes rows whose h_app is this app's package name and whose h_object matches, then logs
	 * how many rows were removed.
	 */
	public static void unregisterHistory(Context ctx, String object)
	{
		if (!SoltaLin.isProviderExist(ctx, SoltaLinHistoryProvider.CONTENT_URI))
		{
			return;
		}

		String where = "h_app=? AND h_object=?";
		String[] whereArgs = new String[] { ctx.getApplicationContext().getPackageName(), object };

		int rc = ctx.getContentResolver().delete(SoltaLinHistoryProvider.CONTENT_URI, where, whereArgs);
		Log.i(TAG, "" + rc + " rows deleted");

	}



	public static void unregisterHistory(Context ctx, String application, String object)
	{
		if (!SoltaLin.isProviderExist(ctx, SoltaLinHistoryProvider.CONTENT_URI))
		{
			return;
		}

		String where = "h_app=? AND h_object=?";
		// A null application falls back to the caller's own package name.
		String[] whereArgs = new String[] { (application != null) ? application : ctx.getApplicationContext().getPackageName(),
				object };

		int rc = ctx.getContentResolver().delete(SoltaLinHistoryProvider.CONTENT_URI, where, whereArgs);
		Log.i(TAG, "" + rc + " rows deleted");

	}

}
