/*
 * Creates a fresh NotificationDBHelper for the "notification" database at schema version 2, with
 * LeaklessCursorFactory cursors.
 */
package com.ray.manager.notifications.db;

import android.content.Context;

public class NotificationDBApi {

	private static final String NOTIFY_DB_NAME = "notification";
	/**
	 * Raising this makes onUpgrade drop every stored notification.
	 */
	private static final int NOTIFY_DB_VERSION = 2;
	
	
	
	public static NotificationDBHelper getNotificationDBHelper(Context context){
		return new NotificationDBHelper(context, NOTIFY_DB_NAME, new LeaklessCursorFactory(), NOTIFY_DB_VERSION);
	}
}
