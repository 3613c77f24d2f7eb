package com.ixdelio;

import android.net.Uri;

/**
 * Contract of the Wi-Fi lock provider. Rows are addressed as CONTENT_URI/<package>: inserting one holds a Wi-Fi lock for that
 * package, deleting it releases the lock.
 */
public class SoltaLinWifiLockProvider
{
	public static final String	AUTHORITY	= "com.ray.manager.wifilock";

	public static final Uri		CONTENT_URI	= Uri.parse("content://" + AUTHORITY);
}
