/*
 * Stores two values in a private preference file: whether button scanning should resume after
 * boot, and the address of the last connected button. The service uses them to restart the scan
 * and reconnect to that same button.
 */
package com.ray.manager.ble;

import android.content.Context;
import android.content.SharedPreferences;

public class BlePreference {
    private static final String BLE_PREFERENCE = "ble_pref";
    private static final String PREFERENCE_AUTO_SCAN = "PREFERENCE_AUTO_SCAN";
    private static final String PREFERENCE_SAVED_ADDRESS = "PREFERENCE_SAVED_ADDRESS";

    public static void saveScanPreference(Context context, boolean savedPreference) {
        final SharedPreferences preferences = context.getSharedPreferences(BLE_PREFERENCE, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(PREFERENCE_AUTO_SCAN, savedPreference);
        // apply() writes to disk in the background, but a read right after it already sees the new
        // value.
        editor.apply();
    }

    /**
     * Defaults to false, so a boot never starts scanning until an explicit start has been saved.
     */
    public static boolean getScanPreference(Context context) {
        return context.getSharedPreferences(BLE_PREFERENCE, Context.MODE_PRIVATE)
                .getBoolean(PREFERENCE_AUTO_SCAN, false);
    }

    public static void saveAddress(Context context, String address) {
        final SharedPreferences preferences = context.getSharedPreferences(BLE_PREFERENCE, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = preferences.edit();
        editor.putString(PREFERENCE_SAVED_ADDRESS, address);
        editor.apply();
    }

    /**
     * Returns null when nothing is saved or after null was stored; the scanner then accepts any
     * matching button.
     */
    public static String getAddress(Context context) {
        return context.getSharedPreferences(BLE_PREFERENCE, Context.MODE_PRIVATE)
                .getString(PREFERENCE_SAVED_ADDRESS, null);
    }
}
