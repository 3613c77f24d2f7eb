/*
 * Persists the last request's message ID, email and device ID in the default SharedPreferences and
 * reads each back by its key. Every getter returns null until saveLastRequestData has run.
 */
package com.ray.manager.settings.wifi;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PropertiesHelper 
{
	private static final String MESSAGE_ID = "message_id";
	private static final String DEVICE_ID = "device_id";
	private static final String EMAIL = "email";

	public static void saveLastRequestData(Context context, String messageID, String email, String deviceID)
	{
		SharedPreferences.Editor e = PreferenceManager.getDefaultSharedPreferences(context).edit();
		e.putString(MESSAGE_ID, messageID);
		e.putString(EMAIL, email);
		e.putString(DEVICE_ID, deviceID);
		// commit writes synchronously, so the three values can be read as soon as this returns.
		e.commit();
	}
	
	public static String getLastRequestMessageID(Context context)
	{

		return PreferenceManager.getDefaultSharedPreferences(context).getString(MESSAGE_ID, null);
	}
	

	
	public static String getLastRequestEmail(Context context)
	{
		return PreferenceManager.getDefaultSharedPreferences(context).getString(EMAIL, null);
	}
	
	public static String getLastRequestDeviceID(Context context)
	{
		return PreferenceManager.getDefaultSharedPreferences(context).getString(DEVICE_ID, null);
	}
	
	
}
