/*
 * Stores and reads integer weather settings, such as the degrees type (0 for Celsius, 1 for
 * Fahrenheit), in one private SharedPreferences file that both static methods open by name.
 */
package com.ray.manager.settings;

import android.content.Context;
import android.content.SharedPreferences;

public class RayWeatherPreference {
	
	//Field Keys
	public static final String FIELD_DEGREES_TYPE = "DEGREES_TYPE";
	
	//Possible Values
	public static final int DEGREES_TYPE_CELSIUS = 0;
	public static final int DEGREES_TYPE_FAHRENHEIT = 1;
	
	//The Shared Preference file name
	private static final String WEATHER_PREFERENCE = "weather_pref";
	
	public static void setField(Context context, String field, int value){
		SharedPreferences pref = context.getSharedPreferences(WEATHER_PREFERENCE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt(field, value);
		editor.commit();
	}
	
	public static int getField(Context context, String field){
		SharedPreferences pref = context.getSharedPreferences(WEATHER_PREFERENCE, Context.MODE_PRIVATE);
		// Returns -1 when the field was never set, which matches neither degrees value.
		return pref.getInt(field, -1);
	}
	
}
