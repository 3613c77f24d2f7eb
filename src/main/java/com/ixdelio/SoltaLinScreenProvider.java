package com.ixdelio;

import android.net.Uri;

/**
 * Contract of the screen sound provider. Rows are addressed as CONTENT_URI/<package>: inserting one turns the screen sound off
 * for that package, deleting it turns the sound on again.
 */
public class SoltaLinScreenProvider
{
	public static final String	AUTHORITY	= "com.ray.manager.screen";

	public static final Uri		CONTENT_URI	= Uri.parse("content://" + AUTHORITY);
}
