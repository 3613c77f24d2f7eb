/*
 * Runs the button scanner as a started service driven by intent actions. Start turns scanning on
 * and saves that choice. Stop turns it off and forgets the saved button. Boot resumes scanning
 * only if it was on, and battery asks connected buttons for a new level. The scanner callback
 * saves each connected button's address, switches the foreground notification between connected
 * and scanning, and passes presses, releases and battery levels to BleManager's shared instance.
 */
package com.ray.manager.ble;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.ixreno.BleManager;
import com.ray.manager.R;

public class BleService extends Service {
    private static final String TAG = "ble_service";
    public static final String ACTION_START = "ray.project.button.ACTION_START";
    public static final String ACTION_STOP = "ray.project.button.ACTION_STOP";
    public static final String ACTION_BOOT = "ray.project.button.ACTION_BOOT";
    public static final String ACTION_BATTERY = "ray.project.button.ACTION_BATTERY";

    private static final String CHANNEL_ID = "ray.project.button.BLE_NOTIFICATION";
    private static final int NOTIFICATION_ID = 1;

    private BleButtonScanner mButtonScanner;

    /**
     * Runs for events from the shared scanner while this service is registered as its callback.
     */
    BleButtonScanner.BleButtonCallback mBleButtonCallback = new BleButtonScanner.BleButtonCallback() {

        @Override
        public void onDeviceConnected(BluetoothDevice device) {
            Log.d(TAG, "onDeviceConnected " + device.getAddress());
            // Saving the address makes later starts accept only this button until a stop clears
            // it.
            BlePreference.saveAddress(BleService.this, device.getAddress());

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                updateForeground(true);
            }
        }

        @Override
        public void onDeviceDisconnected(BluetoothDevice device) {
            Log.d(TAG, "onDeviceDisconnected " + device.getAddress());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                updateForeground(false);
            }

            // Reports -1 as the battery level once a button disconnects.
            BleManager.getInstance().notifyBattery(-1);
        }

        @Override
        public void onButtonPressed(BluetoothDevice device, int number) {
            Log.d(TAG, "onButtonPressed " + device.getAddress());
            BleManager.getInstance().notify(number, true);
        }

        @Override
        public void onButtonReleased(BluetoothDevice device, int number) {
            Log.d(TAG, "onButtonReleased " + device.getAddress());
            BleManager.getInstance().notify(number, false);
        }

        @Override
        public void onBatteryValueReceived(int level) {
            BleManager.getInstance().notifyBattery(level);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();

        mButtonScanner = BleButtonScanner.getInstance(getApplicationContext());
        // The scanner is a singleton and outlives this service, so onDestroy detaches the callback
        // to keep events from reaching a destroyed service.
        mButtonScanner.setCallback(mBleButtonCallback);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        mButtonScanner.setCallback(null);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Runs before any action is checked, including the battery and stop paths. Every
            // command started through startForegroundService therefore calls startForeground, as
            // Android O and later require.
            updateForeground(mButtonScanner.getConnectedNum() > 0);
        }

        // A null intent gives a null action, which matches no case, so scanning stops and the
        // service ends.
        final String action = intent != null ? intent.getAction() : null;

        boolean start = false;
        if (ACTION_BATTERY.equals(action)) {
            if (mButtonScanner != null && mButtonScanner.getConnectedNum() > 0) {
                mButtonScanner.updateBattery();
            }
            // A battery request returns early and leaves the scan state unchanged.
            return START_STICKY;
        }
        if (ACTION_START.equals(action)) {
            start = true;
            BlePreference.saveScanPreference(this, true);
        } else if (ACTION_STOP.equals(action)) {
            BlePreference.saveScanPreference(this, false);
            // Clearing the address lets the next start accept any matching button.
            BlePreference.saveAddress(this, null);
        } else if (ACTION_BOOT.equals(action)) {
            start = BlePreference.getScanPreference(this);
        }

        if (start) {
            // With maxButtons set to 1, the scan ends after the first matching button; a saved
            // address limits it to that button.
            mButtonScanner.start(BlePreference.getAddress(this), 1);
            return START_STICKY;
        } else {
            mButtonScanner.stop();

            stopSelf();
            // Not sticky, so the system does not recreate the stopped service.
            return Service.START_NOT_STICKY;
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void updateForeground(boolean connected) {
        prepareChannel(this, CHANNEL_ID, NotificationManager.IMPORTANCE_LOW);

        final NotificationCompat.Builder builder =
                new NotificationCompat.Builder(this, CHANNEL_ID);

        builder.setOngoing(true)
                .setSmallIcon(connected ? R.drawable.ic_stat_bluetooth_connected : R.drawable.ic_stat_bluetooth_searching)
                .setContentTitle(this.getString(R.string.app_name))
                .setContentText(this.getString(connected ? R.string.ble_connected : R.string.ble_scanning));
        Notification notification = builder.build();

        // Reusing NOTIFICATION_ID replaces the earlier notification instead of adding a new one.
        startForeground(NOTIFICATION_ID, notification);
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private static void prepareChannel(Context context, String id, int importance) {
        final String appName = context.getString(R.string.app_name);

        final NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (null != notificationManager) {
            NotificationChannel channel = notificationManager.getNotificationChannel(id);

            // Created only when absent, so the name and importance from the first creation stay in
            // place.
            if (channel == null) {
                channel = new NotificationChannel(id, appName, importance);

                channel.setDescription(appName);
                notificationManager.createNotificationChannel(channel);
            }
        }
    }
}
