package com.ixdelio;

import android.net.Uri;

/**
 * Contract of the downloaded speech provider. Requests are inserted on CONTENT_URI (see SpeechElement); rows are read and
 * deleted at CONTENT_URI/<package>/<text>. Columns s_text, s_file, s_status (222 started,
 * 223 finished, 224 failed), s_downid, s_link.
 */
public class SoltaLinSpeechProvider
{
	public static final String	AUTHORITY	= "com.ray.manager.speech";

	public static final Uri		CONTENT_URI	= Uri.parse("content://" + AUTHORITY);
}
