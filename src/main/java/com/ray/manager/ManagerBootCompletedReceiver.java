/*
 * On each broadcast it receives, starts the status service, starts the known-network service while
 * the FIRST_CONNCETION default preference is missing or true, sets the extended-settings field to
 * "0", and opens RayGoogleDriveAccountChooser in a new task unless the stored drive auth flag
 * equals "1".
 */
package com.ray.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.ray.manager.drive.RayGoogleDriveAccountChooser;
import com.ray.manager.settings.wifi.KnownNetworkService;
import com.ray.manager.status.ManagerStatusService;
import com.tallanex.settings.RayManager;

public class ManagerBootCompletedReceiver extends BroadcastReceiver {

    private static final String FIELD_DRIVE_AUTH_FLAG = "drive_auth_flag";

    @Override
    public void onReceive(Context context, Intent intent) {
        // launching status service
        context.startService(new Intent(context, ManagerStatusService.class));

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        boolean firstConnection = prefs.getBoolean("FIRST_CONNCETION", true);

        // if first start
        if (firstConnection) {
            // launch the known network service
            context.startService(new Intent(context, KnownNetworkService.class));
        }

        RayManager.setField(context, ManagerPreference.EXTENDED_SETTINGS, "0");

        // if not authorized
        String authFlag = RayManager.getField(context, FIELD_DRIVE_AUTH_FLAG);

        // A null or any value other than "1" counts as not authorized, so the chooser opens again
        // on every such broadcast until the flag is "1".
        if (authFlag == null || !authFlag.equals("1")) {
            // ask the user to choose the drive account
            Intent drive = new Intent(context, RayGoogleDriveAccountChooser.class);
            // A receiver's context is not an activity, so starting one from it needs
            // FLAG_ACTIVITY_NEW_TASK.
            drive.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            drive.putExtra("EXTRAS_IS_NEED_TO_RESTORE", false);

            context.startActivity(drive);
        }
    }
}
