package com.ixdelio;

import android.net.Uri;

/**
 * Contract of the action history provider. Rows are inserted at CONTENT_URI/<app>/<object> with h_short, h_action and h_time,
 * and deleted on CONTENT_URI where h_app and h_object match.
 */
public class SoltaLinHistoryProvider
{
	public static final String	AUTHORITY	= "com.ray.manager.history";

	public static final Uri		CONTENT_URI	= Uri.parse("content://" + AUTHORITY);
}
