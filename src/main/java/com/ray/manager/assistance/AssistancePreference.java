/*
 * Stores assistance settings in one app-private SharedPreferences file named "assistance", through
 * static helpers that each open that file from the given Context. Each setter uses commit(), so it
 * blocks until the value is written to storage. Missing keys read back as null for strings, false
 * for booleans and 0 for ints. Supporter phone numbers are kept per numbered place under keys
 * built from a shared prefix.
 */
package com.ray.manager.assistance;

import android.content.Context;
import android.content.SharedPreferences;

public class AssistancePreference {

    private static final String PREFERENCE_NAME = "assistance";
    /**
     * Prefix for supporter phone number keys, so place 2 is stored under the key "place_2".
     */
    private static final String SUPPORTER_PLACE = "place_";

    public static final String LOCAL_PHONE_NUMBER = "local_phone_number",
            INSTALL_CONTROL = "install_control", ASSISTANTS_DOWNLOADED = "assistants_downloaded", ASSISTANTS_ARRAY = "assistants_array";

    /**
     * Integer install status codes. INSTALL_STATUS_NONE equals the 0 that getInt returns for a
     * missing key, so an unset key read with getInt compares equal to it.
     */
    public static final int INSTALL_STATUS_NONE = 0, INSTALL_STATUS_YES = 1, INSTALL_STATUS_NEVER = 2;

    /**
     * Overwrites any number already stored for the same place. Any int is accepted as a place,
     * including negative ones.
     */
    public static void setSupporterPlace(Context context, int place, String phoneNumber) {
        SharedPreferences.Editor editor = getPreference(context).edit();

        editor.putString(SUPPORTER_PLACE + place, phoneNumber);
        editor.commit();
    }

    public static String getSupporterPlace(Context context, int place) {
        return getPreference(context).getString(SUPPORTER_PLACE + place, null);
    }

    public static void setBoolean(Context context, String prefId, boolean value) {
        SharedPreferences.Editor editor = getPreference(context).edit();

        editor.putBoolean(prefId, value);
        editor.commit();
    }

    public static boolean getBoolean(Context context, String prefId) {
        return getPreference(context).getBoolean(prefId, false);
    }

    public static void setString(Context context, String prefId, String value) {
        SharedPreferences.Editor editor = getPreference(context).edit();

        editor.putString(prefId, value);
        editor.commit();
    }

    public static String getString(Context context, String prefId) {
        return getPreference(context).getString(prefId, null);
    }

    /**
     * Removes the key whatever type of value it holds, so it behaves exactly like removeInteger.
     */
    public static void removeString(Context context, String prefId) {
        SharedPreferences.Editor editor = getPreference(context).edit();

        editor.remove(prefId);
        editor.commit();
    }

    public static void setInt(Context context, String prefId, int value) {
        SharedPreferences.Editor editor = getPreference(context).edit();

        editor.putInt(prefId, value);
        editor.commit();
    }

    public static int getInt(Context context, String prefId) {
        return getPreference(context).getInt(prefId, 0);
    }

    public static void removeInteger(Context context, String prefId) {
        SharedPreferences.Editor editor = getPreference(context).edit();

        editor.remove(prefId);
        editor.commit();
    }

    /**
     * Every helper goes through this call, so all keys share one file and one name space.
     */
    private static SharedPreferences getPreference(Context context) {
        return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

}
