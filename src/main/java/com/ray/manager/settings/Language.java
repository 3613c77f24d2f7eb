/*
 * Holds one language entry read from a JSON object: its language, an APK URL, hash and version,
 * and a resource URL, hash and version, all as strings. The constructor reads every key with
 * getString, so a missing key throws JSONException and no object is made. The getters return the
 * stored values unchanged.
 */
package com.ray.manager.settings;

import org.json.JSONException;
import org.json.JSONObject;

public class Language
{
	/**
	 * These are the JSON keys read by the constructor, one per field.
	 */
	public static final String LANGUAGE = "lang";
	public static final String APK_URL = "apk_url";
	public static final String APK_HASH = "apk_hash";
	public static final String RESOURCE_URL = "resource_url";
	public static final String RESOUCE_HASH = "resource_hash";
	public static final String APK_VERSION = "apk_version";
	public static final String RESOUCE_VERSION = "resource_version";

	private String mLanguage;
	private String mApkUrl;
	private String mApkHash;
	private String mResourceUrl;
	private String mResouceHash;
	private String mApkVersion;
	private String mResourceVersion;

	public Language(JSONObject json) throws JSONException
	{
		mLanguage = json.getString(LANGUAGE);
		mApkUrl = json.getString(APK_URL);
		mApkHash = json.getString(APK_HASH);
		mResourceUrl = json.getString(RESOURCE_URL);
		mResouceHash = json.getString(RESOUCE_HASH);
		mApkVersion = json.getString(APK_VERSION);
		mResourceVersion = json.getString(RESOUCE_VERSION);
	}

	public String getLanguage()
	{
		return mLanguage;
	}

	public String getApkUrl()
	{
		return mApkUrl;
	}

	public String getApkHash()
	{
		return mApkHash;
	}

	public String getResourceUrl()
	{
		return mResourceUrl;
	}

	public String getResouceHash()
	{
		return mResouceHash;
	}

	public String getApkVersion()
	{
		return mApkVersion;
	}

	public String getResourceVersion()
	{
		return mResourceVersion;
	}
}
