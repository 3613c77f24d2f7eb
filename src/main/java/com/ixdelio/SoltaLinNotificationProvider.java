package com.ixdelio;

import android.net.Uri;

/**
 * Contract of the notification provider. Rows are inserted, queried and deleted at CONTENT_URI/<app>/<object>; the columns are
 * those of NotificationElement.
 */
public class SoltaLinNotificationProvider
{
	public static final String	AUTHORITY	= "com.ray.manager.notification";

	public static final Uri		CONTENT_URI	= Uri.parse("content://" + AUTHORITY);
}
