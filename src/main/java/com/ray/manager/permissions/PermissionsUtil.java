/*
 * Checks and requests a fixed list of permissions the app needs at run time. Both public methods
 * collect the entries of ALL_PERMISSIONS that are not yet granted. checkAllPermissionsSettings
 * only reports whether that list is empty, while requestAllPermissions also opens the system
 * request for exactly those entries. Below API 23, permissions are granted at install, so both
 * return true without checking.
 */
package com.ray.manager.permissions;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;

public class PermissionsUtil {

    /**
     * Scanned in this order; only entries not yet granted are passed to the request.
     */
    private static final String[] ALL_PERMISSIONS = {
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.VIBRATE,
            Manifest.permission.WAKE_LOCK,
            Manifest.permission.INTERNET,
            Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.GET_ACCOUNTS,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.RECEIVE_BOOT_COMPLETED,
            Manifest.permission.ACCESS_WIFI_STATE,
            Manifest.permission.CHANGE_WIFI_STATE,
            Manifest.permission.CAMERA,
            Manifest.permission.NFC,
            Manifest.permission.READ_CALENDAR,
            Manifest.permission.WRITE_CALENDAR,
            Manifest.permission.WRITE_CONTACTS,
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.SEND_SMS,
            Manifest.permission.READ_SMS,
            Manifest.permission.RECEIVE_SMS,
            Manifest.permission.CALL_PHONE,
            Manifest.permission.READ_CALL_LOG,
            Manifest.permission.WRITE_CALL_LOG,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Works from any Context, e.g. after the request dialog, to see whether the whole list is now
     * granted.
     */
    public static boolean checkAllPermissionsSettings(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ArrayList<String> notGranted = new ArrayList<>();

            for (String perm : ALL_PERMISSIONS) {
                checkAndAddPermission(context, notGranted, perm);
            }
            if (notGranted.size() > 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Appends perm when checkSelfPermission reports anything other than PERMISSION_GRANTED;
     * callers pass in the list and it is filled in place.
     */
    private static void checkAndAddPermission(Context context, ArrayList<String> notGranted, String perm) {
        int check = ContextCompat.checkSelfPermission(context, perm);
        if (check != PackageManager.PERMISSION_GRANTED) {
            notGranted.add(perm);
        }
    }

    /**
     * Returns true only when nothing needs asking. On false, the answer arrives later in the
     * activity's onRequestPermissionsResult with the same requestCode. Example: if only CAMERA and
     * READ_SMS are missing, a two-element array is requested and false is returned.
     */
    public static boolean requestAllPermissions(Activity activity, int requestCode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ArrayList<String> notGranted = new ArrayList<>();
            for (String perm : ALL_PERMISSIONS) {
                checkAndAddPermission(activity.getApplicationContext(), notGranted, perm);
            }

            if (notGranted.size() > 0) {
                ActivityCompat.requestPermissions(activity, notGranted.toArray(new String[notGranted.size()]), requestCode);
                return false;
            }
        }

        return true;
    }
}
