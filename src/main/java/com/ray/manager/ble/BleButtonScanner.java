/*
 * Keeps up to a given number of BLE buttons connected. It scans for devices that advertise the
 * button service under the expected name, opens a ButtonConnection for each new address, and stops
 * scanning once enough addresses are found. mButtonConnectionCallback receives connection events
 * and forwards them to the single BleButtonCallback given to setCallback; it also restarts the
 * scan when a button drops while the scanner is active. start() must run before any scan result or
 * disconnect arrives, because it creates the found-address list.
 */
package com.ray.manager.ble;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.ParcelUuid;
import android.support.annotation.NonNull;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import no.nordicsemi.android.support.v18.scanner.BluetoothLeScannerCompat;
import no.nordicsemi.android.support.v18.scanner.ScanCallback;
import no.nordicsemi.android.support.v18.scanner.ScanFilter;
import no.nordicsemi.android.support.v18.scanner.ScanResult;
import no.nordicsemi.android.support.v18.scanner.ScanSettings;

public class BleButtonScanner {
    private static final String TAG = "ble_button_scanner";

    /**
     * Receives button events outside this package; events are dropped while none is set.
     */
    public interface BleButtonCallback {

        void onDeviceConnected(final BluetoothDevice device);

        void onDeviceDisconnected(final BluetoothDevice device);

        void onButtonPressed(final BluetoothDevice device, final int number);
        void onButtonReleased(final BluetoothDevice device, final int number);

        void onBatteryValueReceived(final int level);
    }

    /**
     * Volatile so the double-checked locking in getInstance sees a fully built instance.
     */
    private static volatile BleButtonScanner mInstance;
    private Context mContext;

    /**
     * True between start() and stop(). While false, scan results are ignored and a disconnect does
     * not trigger a rescan.
     */
    private boolean mIsActive;
    private boolean mIsScanning;
    /**
     * Addresses already connected or connecting. Its size is compared with mMaxButtons to end the
     * scan, and an address is removed on disconnect so it can be found again.
     */
    private List<String> mFoundButtons;

    private int mMaxButtons;

    /**
     * When non-null, only a device with this address is accepted; null accepts any matching
     * device.
     */
    private String mSavedDeviceAddress;

    /**
     * Every connection opened since the scanner was created. Entries are never removed here, so
     * the connected count is worked out by asking each one.
     */
    private List<ButtonConnection> mButtonConnections;

    private BleButtonCallback mBleButtonCallback;

    private BleButtonScanner(Context context) {
        // The application context lets the long-lived singleton avoid holding the Activity or
        // Service passed in.
        mContext = context.getApplicationContext();
        mButtonConnections = new ArrayList<>();
    }

    public static BleButtonScanner getInstance(Context context) {
        if (mInstance == null) {
            synchronized (BleButtonScanner.class) {
                if (mInstance == null) {
                    mInstance = new BleButtonScanner(context);
                }
            }
        }
        return mInstance;
    }

    /**
     * Replaces the found list on each call, so addresses from an earlier start are forgotten. A
     * new scan begins only if none is running.
     */
    public synchronized void start(String address, int maxButtons) {
        mSavedDeviceAddress = address;
        mMaxButtons = maxButtons;
        mFoundButtons = new ArrayList<>();

        mIsActive = true;
        scanAndConnect();
    }

    public synchronized void setCallback(BleButtonCallback callback) {
        mBleButtonCallback = callback;
    }

    public synchronized void stop() {
        mIsActive = false;
        if (mIsScanning) {
            // The scan is stopped only if one is running, and every connection is then
            // disconnected.
            BluetoothLeScannerCompat.getScanner().stopScan(mScanCallback);
            mIsScanning = false;
        }
        if (mButtonConnections != null) {
            for (ButtonConnection device : mButtonConnections) {
                device.disconnect();
            }
        }
    }

    /**
     * mIsScanning stops a second scan from starting with the same callback. It is cleared once
     * enough buttons have been found or when stop() is called.
     */
    private synchronized void scanAndConnect() {
        if (!mIsScanning) {
            mIsScanning = true;

            // Low latency with a report delay of 0 delivers each result at once through
            // onScanResult rather than in batches.
            final ScanSettings settings = new ScanSettings.Builder()
                    .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                    .setReportDelay(0)
                    .setUseHardwareFilteringIfSupported(false)
                    .build();

            final ParcelUuid uuid = new ParcelUuid(ButtonConnection.LBS_UUID_SERVICE);
            final List<ScanFilter> filters = new ArrayList<>();
            // One filter with both conditions, so a device must advertise the service UUID and
            // also carry the expected name.
            filters.add(new ScanFilter.Builder()
                    .setServiceUuid(uuid)
                    .setDeviceName(ButtonConnection.DEVICE_NAME)
                    .build());

            final BluetoothLeScannerCompat scanner = BluetoothLeScannerCompat.getScanner();
            scanner.startScan(filters, settings, mScanCallback);
        }
    }

    /**
     * Scan callback
     */
    private ScanCallback mScanCallback = new ScanCallback() {

        @Override
        public void onScanResult(int callbackType, @NonNull ScanResult result) {
            if (mIsActive && result.getDevice() != null && result.getDevice().getAddress() != null) {
                // Accepts the device when no address is saved, or when its address equals the
                // saved one.
                if (mSavedDeviceAddress == null
                        || result.getDevice().getAddress().equals(mSavedDeviceAddress)) {

                    if (!mFoundButtons.contains(result.getDevice().getAddress())) {
                        Log.d(TAG, "Found " + result.getDevice().getAddress());
                        mFoundButtons.add(result.getDevice().getAddress());

                        final ButtonConnection connection = new ButtonConnection(mContext);
                        connection.setGattCallbacks(mButtonConnectionCallback);
                        connection.connect(result.getDevice());
                        mButtonConnections.add(connection);
                    }

                    // Example with maxButtons 1: the first accepted address brings the size to 1,
                    // so the scan stops at once.
                    if (mFoundButtons.size() >= mMaxButtons) {
                        // It's time to stop
                        final BluetoothLeScannerCompat scanner = BluetoothLeScannerCompat.getScanner();
                        scanner.stopScan(mScanCallback);
                        mIsScanning = false;
                    }
                }
            }
        }

        @Override
        public void onBatchScanResults(List<ScanResult> scanResults) {
        }

        @Override
        public void onScanFailed(int errorCode) {
            Log.d(TAG, "onScanFailed");
        }
    };

    private ButtonConnectionCallbacks mButtonConnectionCallback = new ButtonConnectionCallbacks() {

        @Override
        public void onDeviceNotSupported(BluetoothDevice device) {
            Log.d(TAG, "onDeviceNotSupported");
        }

        @Override
        public void onDeviceConnecting(BluetoothDevice device) {
            Log.d(TAG, "onDeviceConnecting");
        }

        @Override
        public void onDeviceConnected(BluetoothDevice device) {
            Log.d(TAG, "onDeviceConnected " + device.getAddress());
            if (mBleButtonCallback != null) {
                mBleButtonCallback.onDeviceConnected(device);
            }
        }

        @Override
        public void onDeviceDisconnecting(BluetoothDevice device) {
            Log.d(TAG, "onDeviceDisconnecting");
        }

        @Override
        public void onDeviceDisconnected(BluetoothDevice device) {
            Log.d(TAG, "onDeviceDisconnected " + Thread.currentThread().getName());
            if (mBleButtonCallback != null) {
                mBleButtonCallback.onDeviceDisconnected(device);
            }

            // Example with one button: losing it shrinks the list to size 0 and restarts the scan,
            // which reconnects when the button advertises again. After stop(), mIsActive is false
            // and the button stays disconnected.
            if (mIsActive) {
                mFoundButtons.remove(device.getAddress());
                scanAndConnect();
            }
        }

        @Override
        public void onLinklossOccur(BluetoothDevice device) {
            Log.d(TAG, "onLinklossOccur");
        }

        @Override
        public void onServicesDiscovered(BluetoothDevice device, boolean optionalServicesFound) {
            Log.d(TAG, "onServicesDiscovered");
        }

        @Override
        public void onDeviceReady(BluetoothDevice device) {
            Log.d(TAG, "onDeviceReady");
        }

        @Override
        public void onBatteryValueReceived(BluetoothDevice device, int value) {
            Log.d(TAG, "onBatteryValueReceived " + value);
            if (mBleButtonCallback != null) {
                mBleButtonCallback.onBatteryValueReceived(value);
            }
        }

        @Override
        public void onBondingRequired(BluetoothDevice device) {
            Log.d(TAG, "onBondingRequired");
        }

        @Override
        public void onBonded(BluetoothDevice device) {
            Log.d(TAG, "onBonded");
        }

        // Battery notifications stay off, so levels arrive only when updateBattery asks for them.
        @Override
        public boolean shouldEnableBatteryLevelNotifications(BluetoothDevice device) {
            return false;
        }

        @Override
        public void onButtonPressed(BluetoothDevice device, int buttonNumber) {
            Log.d(TAG, "onButtonPressed " + device.getAddress());
            if (mBleButtonCallback != null) {
                mBleButtonCallback.onButtonPressed(device, buttonNumber);
            }
        }

        @Override
        public void onButtonReleased(BluetoothDevice device, int buttonNumber) {
            Log.d(TAG, "onButtonReleased " +  device.getAddress());
            if (mBleButtonCallback != null) {
                mBleButtonCallback.onButtonReleased(device, buttonNumber);
            }
        }

        @Override
        public void onError(BluetoothDevice device, String message, int errorCode) {
            Log.d(TAG, "onError " + message);
        }
    };

    public boolean getIsActive() {
        return mIsActive;
    }

    /**
     * Asks each connected button to read its battery; results come back through
     * onBatteryValueReceived.
     */
    public void updateBattery() {
        for (ButtonConnection connection : mButtonConnections) {
            if (connection.isConnected()) {
                connection.readBatteryLevel();
            }
        }
    }

    /**
     * Counts the connections that report connected; the result is 0 when none exist.
     */
    public int getConnectedNum() {
        int connected = 0;
        for (ButtonConnection connection : mButtonConnections) {
            if (connection.isConnected()) {
                connected++;
            }
        }
        return connected;
    }
}
