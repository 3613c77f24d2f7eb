package com.ray.manager.ble;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * Utility class that provides methods to start/stop a BLE service, and to update battery information
 * for a button - or set of buttons.
 */
public class Navigation {

    /**
     * Battery is read only if a button is connected. Otherwise the call just refreshes the
     * notification.
     */
    public static void updateBattery(Context context) {
        startScanServiceWithAction(context, BleService.ACTION_BATTERY);
    }

    public static void startScanService(Context context) {
        startScanServiceWithAction(context, BleService.ACTION_START);
    }

    public static void stopScanService(Context context) {
        startScanServiceWithAction(context, BleService.ACTION_STOP);
    }

    public static void bootScanService(Context context) {
        startScanServiceWithAction(context, BleService.ACTION_BOOT);
    }

    /**
     * On O and later, every action goes through startForegroundService, including stop and
     * battery. This is why BleService calls startForeground at the top of every onStartCommand.
     */
    private static void startScanServiceWithAction(Context context, String action) {
        final Intent intent = new Intent(context, BleService.class);
        intent.setAction(action);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }
}
