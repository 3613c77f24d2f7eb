/*
 * Builds a GET URL for a remote speech synthesis service from the fixed key, voice, mp3 encoding
 * and rate constants, the device's telephony ID as cid, and the text.
 */
package com.tallanex.speech;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class HebTTSServerProtocol 
{
	final static public String URL = "https://www.almagu4.com/synth";
	final static public String KEY = "YOUR_API_KEY";
	final static public String VOICE = "VoiceSMS+Sivan";
	final static public String ENCODING = "mp3";
	final static public String RATE = "0";

	public static String getStringUrl(Context context, String text) throws UnsupportedEncodingException
	{
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);		
		// URLEncoder uses form encoding, so spaces become '+'. getDeviceId needs READ_PHONE_STATE
		// and may return null, which buildUrl appends as the text 'null'.
		return buildUrl(tm.getDeviceId(), URLEncoder.encode(text, "utf-8")); /* Encode to utf-8 */
	}

	private static String buildUrl(String udid, String text)
	{
		StringBuilder url = new StringBuilder();

		url.append(URL);
		url.append("?key=");
		url.append(KEY);
		url.append("&voice=");
		url.append(VOICE);
		url.append("&encoding=");
		url.append(ENCODING);
		url.append("&rate=");
		url.append(RATE);
		url.append("&cid=");
		url.append(udid);
		url.append("&text=");
		url.append(text);

		return url.toString();
	}
}
