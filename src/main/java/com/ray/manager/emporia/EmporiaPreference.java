/*
 * Keeps the last known cover open state in private shared preferences, where LaunchService writes
 * it on every cover event.
 */
package com.ray.manager.emporia;

import android.content.Context;
import android.content.SharedPreferences;

public class EmporiaPreference {

	private static final String EMPORIA_PREFERENCE = "emporia_pref";
	public static final String IS_OPEN = "is_open";
	
	public static void setIsOpen(Context context, boolean isOpen) {
		SharedPreferences pref = context.getSharedPreferences(EMPORIA_PREFERENCE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean(IS_OPEN,  isOpen);
		// commit() writes synchronously, so a getIsOpen call made right after this returns sees
		// the new value.
		editor.commit();
	}
	
	public static boolean getIsOpen(Context context){
		SharedPreferences pref = context.getSharedPreferences(EMPORIA_PREFERENCE, Context.MODE_PRIVATE);
		// Reports open when nothing has been stored yet.
		return pref.getBoolean(IS_OPEN, true);
	}
	
}
