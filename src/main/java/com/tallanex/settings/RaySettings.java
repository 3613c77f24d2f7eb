/*
 * Keeps settings in a local database through SettingDBHelper, opening and closing it around each
 * access. setSetting writes a field, marks the settings unsynced for fields on a fixed server list
 * and starts an upload service, unless the write is local. getBooleanSetting reads the stored
 * string and turns it into a flag.
 */
package com.tallanex.settings;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.ray.manager.settings.SettingDBHelper;
import com.tallanex.RayLogger;

public class RaySettings
{
	public static int setSetting(Context context, String fieldName, String value, boolean isLocal){
		SettingDBHelper settings = new SettingDBHelper(context);
		settings.openDB();
		int updateResult = settings.update(fieldName, value);
		// An update count of 0 means the field had no row, so it is inserted, and the insert
		// result cast to int is returned instead of a row count.
		if(updateResult == 0)
			updateResult = (int)settings.insert(fieldName, value);
		boolean doesFieldExist = getIsFieldExistsInServer(fieldName);
		if(!isLocal && doesFieldExist){
			RayLogger.d("UPDATED FIELD! NOW UPDATING SERVER....");
			settings.update("synced", "0");
			Intent updateIntent = new Intent();
	        // In package/.class form the leading dot makes the class name relative to the package,
	        // so the service in that other package is started explicitly.
	        updateIntent.setComponent(ComponentName.unflattenFromString("com.ray.manager/.settings.RaySettingsUploadToServerService"));
	        context.startService(updateIntent);
		}
		settings.closeDB();
		return updateResult;
	}
	
	/**
	 * Matches exactly and case-sensitively against a fixed list of 14 names, and null gives false.
	 * A setting left off this list never starts an upload from setSetting.
	 */
	public static boolean getIsFieldExistsInServer(String fieldName) {
		if(fieldName == null)
			return false;
		if(fieldName.equals("system_default_language"))
			return true;
		if(fieldName.equals("keyboard_default_language"))
			return true;
		if(fieldName.equals("keyboard_alternative_language"))
			return true;
		if(fieldName.equals("emergency_contact_1"))
			return true;
		if(fieldName.equals("emergency_contact_2"))
			return true;
		if(fieldName.equals("emergency_contact_3"))
			return true;
		if(fieldName.equals("accessibility_mode"))
			return true;
		if(fieldName.equals("speech_speed"))
			return true;
		if(fieldName.equals("speech_recogniser"))
			return true;
		if(fieldName.equals("ray_download_books_via_data"))
			return true;
		if(fieldName.equals("ray_download_magazines_via_data"))
			return true;
		if(fieldName.equals("ray_download_update_via_data"))
			return true;
		if(fieldName.equals("ray_library_delay"))
			return true;
		if(fieldName.equals("screen_touch_off"))
			return true;
		return false;
	}
	
	public static String getSetting(Context context, String fieldName){
		SettingDBHelper settings = new SettingDBHelper(context);
		settings.openDB();
		String result = settings.getFieldValue(fieldName);
		settings.closeDB();
		return result;
	}
	
	public static boolean getBooleanSetting(Context context, String fieldName){
		SettingDBHelper settings = new SettingDBHelper(context);
		settings.openDB();
		String result = settings.getFieldValue(fieldName);
		settings.closeDB();
		boolean isTrue = false;
		try{
			// True only when the string parses as the integer 1, so '1' and '01' give true while
			// null, '0', 'true' or ' 1' give false. Parse errors are swallowed.
			isTrue = (result != null && Integer.parseInt(result) == 1) ? true : false;
		}
		catch(Exception e){};
		return isTrue;
	}
}
