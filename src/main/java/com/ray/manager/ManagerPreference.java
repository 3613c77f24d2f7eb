/*
 * Reads and writes typed values in the private "manager_pref" SharedPreferences file and names the
 * keys used across the app. Every write opens its own editor and calls commit, which saves
 * synchronously, so each setter returns only after the value is written.
 */
package com.ray.manager;

import android.content.Context;
import android.content.SharedPreferences;

public class ManagerPreference {
    private static final String MANAGER_PREFERENCE = "manager_pref";

    public static final String FIELD_LAST_ACTIVITY = "last_activity";
    public static final String FIELD_GO_BACK = "go_back";
    public static final String FIELD_BATTERY_STATUS = "battery_status";
    public static final String FIELD_BATTERY_IS_CHARGE = "battery_is_charge";
    public static final String FIELD_BATTERY_UPDATE_TIME = "battery_update_time";
    public static final String FIELD_CONNECTIVITY_STATUS = "connectivity_status";
    public static final String FIELD_DRIVE_AUTH_FLAG = "drive_auth_flag";
    public static final String SELECTED_ACCOUNT = "selected_account";
    public static final String EXTENDED_SETTINGS = "extended_settings";
    public static final String WIZARD_FLAG = "wizard_flag_v2";
    public static final String SETTINGS_NOTIFICATIONS = "settings_notifications";
    public static final String LANGUAGE_FLAG = "language_flag";
    public static final String RAY_MODE = "ray_mode";

    /**
     * The three setField overloads share one key space, so writing a key with another type
     * replaces the old value, and reading it back with a getter of a different type makes
     * SharedPreferences throw ClassCastException.
     */
    public static void setField(Context context, String field, String value) {
        SharedPreferences.Editor editor = context.
                getSharedPreferences(MANAGER_PREFERENCE, Context.MODE_PRIVATE).
                edit();

        editor.putString(field, value);
        editor.commit();
    }

    public static void setField(Context context, String field, boolean value) {
        SharedPreferences.Editor editor = context.
                getSharedPreferences(MANAGER_PREFERENCE, Context.MODE_PRIVATE).
                edit();

        editor.putBoolean(field, value);
        editor.commit();
    }

    public static void setField(Context context, String field, int value) {
        SharedPreferences.Editor editor = context.
                getSharedPreferences(MANAGER_PREFERENCE, Context.MODE_PRIVATE).
                edit();

        editor.putInt(field, value);
        editor.commit();
    }

    /**
     * Returns "" for a missing key, so an absent field and an empty stored string look the same.
     */
    public static String getField(Context context, String field) {
        return context.
                getSharedPreferences(MANAGER_PREFERENCE, Context.MODE_PRIVATE).
                getString(field, "");

    }

    /**
     * A missing key reads as false.
     */
    public static boolean getFieldBool(Context context, String field) {
        return context.
                getSharedPreferences(MANAGER_PREFERENCE, Context.MODE_PRIVATE).
                getBoolean(field, false);

    }

    /**
     * A missing key reads as -1, which cannot be told apart from a stored -1.
     */
    public static int getFieldInt(Context context, String field) {
        return  context.
                getSharedPreferences(MANAGER_PREFERENCE, Context.MODE_PRIVATE).
                getInt(field, -1);
    }

    /**
     * Removing a key that is not present leaves the file unchanged.
     */
    public static void removeField(Context context, String field) {
        SharedPreferences.Editor editor = context.
                getSharedPreferences(MANAGER_PREFERENCE, Context.MODE_PRIVATE).
                edit();

        editor.remove(field);
        editor.commit();
    }
}
