package com.ray.manager.communication.sms;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;

public class RaySmsSystem {
	
	public static final String PHONE_STATE="PHONE_STATE";
	public static final String OPEN_NOTIFIER="OPEN_NOTIFIER";
	
	/**
	 * preferences utilities
	 * @param context
	 * @param name
	 * @param value
	 * @return true if saved otherwise false
	 */
	public static boolean saveString(Context context, String name, String value) {
		// commit() writes synchronously and returns whether the write succeeded.
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(name, value);
		return editor.commit();
	}
	
	/**
	 * preferences utilities
	 * @param context
	 * @param name
	 * @param value
	 * @return true if saved otherwise false
	 */
	public static boolean saveBoolean(Context context, String name, boolean value) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(name, value);
		return editor.commit();
	}

	/**
	 * preferences utilities
	 * @param context
	 * @param name
	 * @param defaultValue
	 * @return value
	 */
	public static String getString(Context context, String name, String defaultValue) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		return preferences.getString(name, defaultValue);
	}
	
	/**
	 * preferences utilities
	 * @param context
	 * @param name
	 * @param defaultValue
	 * @return value
	 */
	public static boolean getBoolean(Context context, String name, boolean defaultValue) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		return preferences.getBoolean(name, defaultValue);
		
	}	
	
	
	/**
	 * save the phone state 
	 * @param state TelephonyManager.EXTRA_STATE_RINGING, EXTRA_STATE_OFFHOOK, EXTRA_STATE_IDLE
	 * @return true if saved, otherwise false.
	 */
	public static boolean savePhoneState(Context context, String state){
		String key=PHONE_STATE;
		
		return saveString(context, key, state);
		
	}

	/**
	 * check if the phone state is idle
	 * @param context
	 * @return true if phone is in idle state
	 */
	public static boolean isPhoneIdle(Context context){
		String key=PHONE_STATE;
		
		// The default is EXTRA_STATE_IDLE, so this returns true when no phone state has been saved
		// yet.
		return getString(context,key,TelephonyManager.EXTRA_STATE_IDLE).equals(TelephonyManager.EXTRA_STATE_IDLE);
	}
	
	/**
	 * saves whether the notifier is open
	 */
	public static boolean setNotifierOpen(Context context,boolean flag) {
		String key=OPEN_NOTIFIER;
		return saveBoolean(context, key, flag);
	}
	
	public static boolean getNotifierOpen(Context context)
	{
		String key=OPEN_NOTIFIER;
		// Returns false when no value has been saved yet.
		boolean defaultValue=false;
		
		return getBoolean(context, key, defaultValue);	
	}
	
	/**
	 * return contact name from phone number
	 */
	public static String getContactNameByPhoneNumber(Context context,String phoneNumber) {
	    // The number is encoded because it becomes a URI path segment. A "+" or spaces would
	    // otherwise change the path.
	    Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
	    String[] projection = new String[] {ContactsContract.PhoneLookup.DISPLAY_NAME};
	    Cursor cursor = context.getContentResolver().query(uri,projection,null,null,null);

	    if (cursor != null) {
	         try {
	              // Only the first matching contact's name is returned.
	              if (cursor.moveToFirst()) {
	                   return cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
	              }
	         } catch (Exception e) {
	              e.printStackTrace();
	         } finally {
	              if (!cursor.isClosed()) {
	                   cursor.close();
	              }
	         }
	    }
	    // Returns null when there is no cursor, no match, or the read fails.
	    return null;
	}

}
