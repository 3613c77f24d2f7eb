package com.ixdelio;

import android.content.ContentValues;

/**
 * Builds the values of a speech request row for the speech provider (SoltaLinSpeechProvider).
 */
public class SpeechElement
{
	/**
	 * Column names of the speech rows
	 */
	public static final String	SPEECH_APP		= "s_app";
	public static final String	SPEECH_TEXT		= "s_text";
	public static final String	SPEECH_LANG		= "s_lang";
	public static final String	SPEECH_LINK		= "s_link";
	public static final String	SPEECH_PRIORITY	= "s_priority";
	public static final String	SPEECH_IDKEY	= "s_idkey";

	/**
	 * @param langOrLink language code (like 'he', 'en'), or the download link of a speech that is
	 *            requested again (a value holding "://")
	 */
	public static ContentValues getContentValues(String packageName, String text, String langOrLink)
	{
		ContentValues values = new ContentValues();
		values.put(SPEECH_APP, packageName);
		values.put(SPEECH_TEXT, text);
		if (langOrLink != null && langOrLink.contains("://"))
			values.put(SPEECH_LINK, langOrLink);
		else
			values.put(SPEECH_LANG, langOrLink);
		return values;
	}

	public static ContentValues getContentValues(String packageName, String text, String lang, boolean priority)
	{
		ContentValues values = getContentValues(packageName, text, lang);
		values.put(SPEECH_PRIORITY, priority);
		return values;
	}

	public static ContentValues getContentValues(String packageName, String text, String lang, String idkey)
	{
		ContentValues values = getContentValues(packageName, text, lang);
		values.put(SPEECH_IDKEY, idkey);
		return values;
	}

	public static ContentValues getContentValues(String packageName, String text, String lang, String priority, String idkey)
	{
		ContentValues values = getContentValues(packageName, text, lang, idkey);
		values.put(SPEECH_PRIORITY, priority);
		return values;
	}
}
