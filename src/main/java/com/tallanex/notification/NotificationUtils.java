/*
 * Registers and removes notifications in the SoltaLinNotificationProvider content provider,
 * addressed as CONTENT_URI/application/object. The shorter registerNotification overloads fill in
 * defaults and end in the nine-argument version, using the caller's package name unless an
 * application is given. Registering reads any existing row to carry its count forward, inserts the
 * new row, then announces it by speech unless the ringer is silent or on vibrate. Every method
 * returns early when the provider is not installed.
 */
package com.tallanex.notification;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.Uri;

import com.ixdelio.NotificationElement;
import com.ixdelio.SoltaLinNotificationProvider;
import com.soltalin.SoltaLin;
import com.tallanex.speech.RaySpeechToken;

public class NotificationUtils
{

	/**
	 * The single short description is wrapped in a one-element array. Long description, icon URL
	 * and intent are null, and accumulate is false.
	 */
	public static void registerNotification(Context ctx, String object, String shortDesc, boolean autoRespond)
	{
		registerNotification(ctx, object, new String[] { shortDesc }, null, null, null, autoRespond, false);
	}



	public static void registerNotification(Context ctx, String object, String[] shortDescription, boolean autoRespond)
	{
		registerNotification(ctx, object, shortDescription, null, null, null, autoRespond, false);
	}



	public static void registerNotification(Context ctx, String object, String shortDescription, String[] longDescription,
			String iconUrl, Intent intent, boolean autoRespond, boolean accumulate)
	{
		registerNotification(ctx, object, new String[] { shortDescription }, longDescription, iconUrl, intent, autoRespond,
				accumulate);
	}



	public static void registerNotification(Context ctx, String object, String[] shortDescription, String[] longDescription,
			String iconUrl, Intent intent, boolean autoRespond, boolean accumulate)
	{
		registerNotification(ctx, ctx.getPackageName(), object, shortDescription, longDescription, iconUrl, intent, autoRespond,
				accumulate);
	}



	/**
	 * The existing entry is deleted first. It is then registered again under application
	 * "com.ray.manager" and object "mem_issue", with the same token URI as both short and long
	 * description.
	 */
	public static void registerLowMemoryNotification(Context ctx)
	{
		if (!SoltaLin.isProviderExist(ctx, SoltaLinNotificationProvider.CONTENT_URI))
		{
			return;
		}

		// Delete the low memory notification from DB
		Uri deleteUri = SoltaLinNotificationProvider.CONTENT_URI;
		deleteUri = Uri.withAppendedPath(deleteUri, "com.ray.manager" + "/" + "mem_issue");
		ctx.getContentResolver().delete(deleteUri, null, null);

		String[] sounds = new String[] { SoltaLin.getTokenUri("com.ray.manager", "less_than_2g").toString() };
		registerNotification(ctx, "com.ray.manager", "mem_issue", sounds, sounds, null, null, false, false);
	}



	public static void registerNotification(Context ctx, String application, String object, String[] shortDescription,
			String[] longDescription, String iconUrl, Intent intent, boolean autoRespond, boolean accumulate)
	{
		if (!SoltaLin.isProviderExist(ctx, SoltaLinNotificationProvider.CONTENT_URI))
		{
			return;
		}

		Uri uri = SoltaLinNotificationProvider.CONTENT_URI;
		uri = Uri.withAppendedPath(uri, application + "/" + object);

		Cursor oldNotification = ctx.getContentResolver().query(uri, null, null, null, null);

		// With accumulate, the count starts at 1, adds the old row's n_count, and the old row is
		// then deleted: an old n_count of 3 gives 4. Without accumulate, the count is 0 and the
		// old row is not deleted here.
		int count = accumulate ? 1 : 0;
		if (accumulate && oldNotification != null && oldNotification.getCount() > 0)
		{
			if (oldNotification.moveToFirst())
			{
				count += oldNotification.getInt(oldNotification.getColumnIndex("n_count"));
			}

			ctx.getContentResolver().delete(uri, null, null);
		}
		// The cursor is closed whether or not the old row was read.
		if (oldNotification != null)
		{
			oldNotification.close();
		}

		ContentValues values = new ContentValues();

		values.put("n_short", NotificationElement.getStringForArray(shortDescription));
		values.put("n_long", NotificationElement.getStringForArray(longDescription));
		// The iconUrl argument is stored in the n_audio column. New rows start with n_read set to
		// 0.
		values.put("n_audio", iconUrl);
		values.put("n_action", (intent != null) ? intent.toURI() : null);
		values.put("n_autore", autoRespond ? 1 : 0);
		values.put("n_read", 0);
		values.put("n_time", java.lang.System.currentTimeMillis());
		values.put("n_count", count);

		ctx.getContentResolver().insert(uri, values);
		boolean speakNotify = true;
		// Speech is skipped in silent and vibrate modes. Any other ringer mode speaks
		// NEW_NOTIFICATION after the insert.
		AudioManager managerAudio = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
		if (managerAudio.getRingerMode() == AudioManager.RINGER_MODE_SILENT
				|| managerAudio.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE)
		{
			speakNotify = false;

		}
		if (speakNotify)
		{
			SoltaLin.getSystem(ctx).speak(RaySpeechToken.Notificiation.NEW_NOTIFICATION);
		}

	}



	/**
	 * Deletes the notification for this app's own package name and the given object.
	 */
	public static void unregisterNotification(Context ctx, String object)
	{
		if (!SoltaLin.isProviderExist(ctx, SoltaLinNotificationProvider.CONTENT_URI))
		{
			return;
		}

		Uri uri = SoltaLinNotificationProvider.CONTENT_URI;
		uri = Uri.withAppendedPath(uri, ctx.getPackageName() + "/" + object);

		ctx.getContentResolver().delete(uri, null, null);
	}



	public static void unregisterNotification(Context ctx, String application, String object)
	{
		if (!SoltaLin.isProviderExist(ctx, SoltaLinNotificationProvider.CONTENT_URI))
		{
			return;
		}

		Uri uri = SoltaLinNotificationProvider.CONTENT_URI;
		uri = Uri.withAppendedPath(uri, application + "/" + object);

		ctx.getContentResolver().delete(uri, null, null);
	}



	public static void unregisterLowMemoryNotification(Context ctx)
	{
		if (!SoltaLin.isProviderExist(ctx, SoltaLinNotificationProvider.CONTENT_URI))
		{
			return;
		}

		unregisterNotification(ctx, "com.ray.manager", "mem_issue");
	}
}
