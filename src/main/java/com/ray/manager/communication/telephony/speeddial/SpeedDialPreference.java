/*
 * Static helpers over the default SharedPreferences for speed dial slots. Each slot key stores a
 * phone number, and the same key with _UPDATE_DATE appended stores a time in milliseconds, so
 * SPEED_DIAL_TWO pairs with SPEED_DIAL_TWO_UPDATE_DATE. setSpeedDial writes both values, in two
 * separate commits.
 */
package com.ray.manager.communication.telephony.speeddial;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class SpeedDialPreference {

	public static final String SPEED_DIAL_ONE = "SPEED_DIAL_ONE";
	public static final String SPEED_DIAL_TWO = "SPEED_DIAL_TWO";
	public static final String SPEED_DIAL_THREE = "SPEED_DIAL_THREE";
	public static final String SPEED_DIAL_FOUR = "SPEED_DIAL_FOUR";
	public static final String SPEED_DIAL_FIVE = "SPEED_DIAL_FIVE";
	public static final String SPEED_DIAL_SIX = "SPEED_DIAL_SIX";
	public static final String SPEED_DIAL_SEVEN = "SPEED_DIAL_SEVEN";
	public static final String SPEED_DIAL_EIGHT = "SPEED_DIAL_EIGHT";
	public static final String SPEED_DIAL_NINE = "SPEED_DIAL_NINE";	
	public static final String SIM_SERIAL = "sim_serial";
	public static final String VOICE_MAIL_ID = "voice_mail_id";

	public static void setSpeedDial(Context context, String prefName, String phoneNumber) {
		try {
			// Writes the number first, then the timestamp. An exception is printed and swallowed,
			// so a failure after the first commit leaves the number stored without a new update
			// date.
			setString(context, prefName, phoneNumber);
			setUpdateDate(context, prefName);			
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static boolean getHasPhoneNumbers(Context context) {
		// Reads raw values, so only a missing slot counts as empty here. It checks the seven keys
		// the speed dial page uses and returns true on the first one that is set.
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
	    if  (null != sharedPref.getString(SPEED_DIAL_ONE, null)) {
	        return true;
	    }
	    if  (null != sharedPref.getString(SPEED_DIAL_TWO, null)) {
	        return true;
	    }
	    if  (null != sharedPref.getString(SPEED_DIAL_THREE, null)) {
	        return true;
	    }
	    if  (null != sharedPref.getString(SPEED_DIAL_SIX, null)) {
	        return true;
	    }
	    if  (null != sharedPref.getString(SPEED_DIAL_SEVEN, null)) {
	        return true;
	    }
	    if  (null != sharedPref.getString(SPEED_DIAL_EIGHT, null)) {
	        return true;
	    }
	    if  (null != sharedPref.getString(SPEED_DIAL_NINE, null)) {
	        return true;
	    }
	    return false;
	}
	
	public static void setString(Context context, String prefName, String value) {
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		editor.putString(prefName, value);
		// commit writes synchronously and returns only once the store is updated.
		editor.commit();
	}
		
	public static void setUpdateDate(Context context, String prefName) {
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		editor.putLong(prefName + "_UPDATE_DATE", System.currentTimeMillis());
		editor.commit();
	}

	public static void setUpdateDate(Context context, String prefName, long date) {
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		editor.putLong(prefName + "_UPDATE_DATE", date);
		editor.commit();
	}	
	
	/**
	 * Turns absent, empty and "null" values into null, so callers need to test only for null.
	 */
	public static String getString(Context context, String prefName) {
		String value = PreferenceManager.getDefaultSharedPreferences(context).getString(prefName, null);
		if (value != null) {
			if (value.equals("null") || value.equals("")) {
				return null;
			}
		}
		return value;
	}
 	
	public static long getUpateDate(Context context, String prefName) {
		// Returns -1 when the slot has never been given an update date.
		return PreferenceManager.getDefaultSharedPreferences(context).getLong(prefName + "_UPDATE_DATE", -1);
	}
}
