package com.ixdelio;

import android.net.Uri;

public class RayNFCProvider
{
	public static final String	AUTHORITY				= "com.ray.manager.nfc";
	public static final String	SETTINGS_STORAGE_PATH	= "storage";

	public static final Uri		CONTENT_URI				= Uri.parse("content://" + AUTHORITY + "/"
																	+ SETTINGS_STORAGE_PATH);

	public static final String	_ID						= "_id";

	public static final String	TAG_ID					= "tag_id";
	public static final String	TAG_RAY_VALUE			= "ray_value";
	public static final String	TAG_RECORDING_ID		= "recording_name";
}
