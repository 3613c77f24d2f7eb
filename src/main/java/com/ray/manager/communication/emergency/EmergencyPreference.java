/*
 * Static helpers that write and read string values in the default SharedPreferences for the given
 * context, keyed by the six emergency name and number constants.
 */
package com.ray.manager.communication.emergency;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class EmergencyPreference {

	public static final String	EMERGENCY_NAME1			= "EMERGENCY_NAME1";
	public static final String	EMERGENCY_NAME2			= "EMERGENCY_NAME2";
	public static final String	EMERGENCY_NAME3			= "EMERGENCY_NAME3";
	public static final String	EMERGENCY_NUMBER1		= "EMERGENCY_NUMBER1";
	public static final String	EMERGENCY_NUMBER2		= "EMERGENCY_NUMBER2";
	public static final String	EMERGENCY_NUMBER3		= "EMERGENCY_NUMBER3";

	public static void setString(Context context, String key, String value) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor edit = preferences.edit();
		edit.putString(key, value);
		// commit writes synchronously and blocks until the write finishes; its success flag is
		// ignored.
		edit.commit();
	}

	public static String getString(Context context, String key) {

		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);

		// Returns null when the key has never been set.
		return preferences.getString(key, null);
	}
}
