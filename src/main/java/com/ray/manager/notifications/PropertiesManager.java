package com.ray.manager.notifications;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixdelio.NotificationElement;
import com.ray.manager.notifications.db.NotificationDBApi;
import com.ray.manager.notifications.db.NotificationDBHelper;

/**
 * Keeps the reminder state: how many reminders were given for the newest unread notification.
 */
public class PropertiesManager {

	private static final String PREFERENCES = "reminder_pref";
	private static final String REMIND_COUNT = "remind_count";
	private static final String REMIND_NOTIFICATION_TIME = "remind_notification_time";
	/** With one reminder every two minutes, the user is reminded for ten minutes. */
	private static final int MAX_REMINDS = 5;

	/**
	 * True while an unread notification exists and fewer than MAX_REMINDS reminders were given
	 * since the newest one arrived. A newer notification starts the count again.
	 */
	public static boolean keepReminding(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
		long newest = getNewestUnreadTime(context);
		if (newest != prefs.getLong(REMIND_NOTIFICATION_TIME, -1)) {
			prefs.edit().putLong(REMIND_NOTIFICATION_TIME, newest).putInt(REMIND_COUNT, 0).commit();
		}
		return newest != -1 && prefs.getInt(REMIND_COUNT, 0) < MAX_REMINDS;
	}

	/** Counts one reminder given. */
	public static void markRemind(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
		prefs.edit().putInt(REMIND_COUNT, prefs.getInt(REMIND_COUNT, 0) + 1).commit();
	}

	/** Time of the newest unread stored notification, or -1 when there is none. */
	private static long getNewestUnreadTime(Context context) {
		NotificationDBHelper helper = NotificationDBApi.getNotificationDBHelper(context);
		helper.openDB();
		NotificationElement[] unread = helper.getAllNotifications();
		helper.closeDB();
		// getAllNotifications orders by n_time DESC
		return unread == null ? -1 : unread[0].getTime();
	}
}
