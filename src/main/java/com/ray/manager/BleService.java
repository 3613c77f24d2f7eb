/*
 * Scans for Bluetooth LE devices when started with the "com.ray.ble.START" action and connects to
 * the first one whose advertised name is "Ray Click". After connecting it discovers the GATT
 * services and turns on notifications for the characteristic whose UUID contains a fixed string.
 * Each notified byte is split into a value and a right flag and passed to BleManager. The
 * "com.ray.ble.STOP" action closes the connection and stops scanning. mGatt is shared by connect,
 * the GATT callback and the STOP branch, and connect opens a connection only while it is null.
 */
package com.ray.manager;

import android.annotation.TargetApi;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import com.ixreno.BleManager;

import java.util.List;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class BleService extends Service {
    private BluetoothManager mBtManager;
    private BluetoothAdapter mBtAdapter;
    private BluetoothGatt mGatt = null;
    /**
     * Called once for each scan result. A name match starts the connection and then stops the
     * scan. The same device can be reported again before the stop takes effect, and connect's null
     * check keeps that from opening a second connection.
     */
    private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int i, byte[] bytes) {
            Log.d("ray_ble", "" + device.getName());
            if ("Ray Click".equals(device.getName())) {
                connect(device);
                mBtAdapter.stopLeScan(mLeScanCallback);
            }
        }
    };

    private BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            Log.d("ray_ble", "status: " + status);

            // Service discovery can only start once the link is up, and its result arrives in
            // onServicesDiscovered. A disconnect only logs: mGatt stays set, so a later scan match
            // does not create a new connection.
            switch (newState) {
                case BluetoothProfile.STATE_CONNECTED:
                    Log.d("ray_ble", "STATE_CONNECTED");
                    gatt.discoverServices();
                    break;
                case BluetoothProfile.STATE_DISCONNECTED:
                    Log.d("ray_ble", "STATE_DISCONNECTED");
                    break;
                default:
                    Log.d("ray_ble", "STATE_OTHER");
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            List<BluetoothGattService> services = gatt.getServices();
            Log.d("ray_ble", "onServicesDiscovered " + services);
            if (services != null) {
                Log.d("ray_ble", "services found : " + services.size());
                for (BluetoothGattService service : services) {
                    Log.d("ray_ble", "" + service.getUuid());
                    for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
                        // Bit test on the property mask: the characteristic can notify only when
                        // the PROPERTY_NOTIFY bit is set.
                        boolean canNotify = (characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0x00;
                        // This matches on a substring of the UUID's lowercase string form, not on
                        // UUID equality.
                        boolean mine = characteristic.getUuid().toString().contains("00001524-1212-efde-1523-785feabcd123");

                        Log.d("ray_ble", "- " + characteristic.getUuid());
                        if (canNotify) {
                            Log.d("ray_ble", "- notify");
                            if (mine) {
                                // This only routes notifications from the characteristic to
                                // mGattCallback on the phone side. The device starts sending them
                                // only after the descriptor write below.
                                mGatt.setCharacteristicNotification(characteristic, true);
                            }
                        }

                        for (BluetoothGattDescriptor descriptor : characteristic.getDescriptors()) {
                            Log.d("ray_ble", "-- " + descriptor.getUuid());
                            if (mine) {
                                // 0x2902 is the standard Client Characteristic Configuration
                                // descriptor. Writing ENABLE_NOTIFICATION_VALUE to it asks the
                                // device to send notifications. This write depends only on the
                                // UUID match, not on canNotify.
                                if (descriptor.getUuid().toString().contains("00002902-0000-1000-8000-00805f9b34fb")) {
                                    descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                                    mGatt.writeDescriptor(descriptor);
                                }
                            }
                        }
                    }
                }
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            Log.d("ray_ble", "onCharacteristicRead");
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            Log.d("ray_ble", "onCharacteristicWrite");
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            Log.d("ray_ble", "onCharacteristicChanged");
            // Reads only the first byte, as an unsigned value from 0 to 255.
            int value = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 0);
            Log.d("ray_ble", "value:" + value);
            // A value above 128 means right, and 128 is subtracted from it. For example 130 gives
            // right with value 2, 5 gives left with value 5, and 128 itself stays 128 and counts
            // as left.
            boolean right = value > 128;
            if (right) {
                value -= 128;
            }
            Log.d("ray_ble", "value:" + value + " " + right);
            BleManager.getInstance().notify(value, right);
        }

        @Override
        public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            Log.d("ray_ble", "onDescriptorRead");
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            Log.d("ray_ble", "onDescriptorWrite");
        }

        @Override
        public void onReliableWriteCompleted(BluetoothGatt gatt, int status) {
            Log.d("ray_ble", "onReliableWriteCompleted");
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
            Log.d("ray_ble", "onReadRemoteRssi");
        }
    };

    public BleService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The adapter is fetched once per service instance and can be null on a device without
        // Bluetooth, which is why onStartCommand checks it before each use.
        mBtManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        mBtAdapter = mBtManager.getAdapter();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // TODO: Return the communication channel to the service.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The enable request returns at once and the service does not wait for the user to answer.
        // A START action goes on to call startLeScan even while the adapter is still off.
        if( mBtAdapter != null && !mBtAdapter.isEnabled() ){
            // Bluetooth is not Enabled.
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            // Required when starting an activity from a service
            enableBtIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(enableBtIntent);
        }

        if ("com.ray.ble.START".equals(intent.getAction())) {
            if (mBtAdapter != null)
                mBtAdapter.startLeScan(mLeScanCallback);
        } else if ("com.ray.ble.STOP".equals(intent.getAction())) {
            // Calling disconnect and then close releases the client. Clearing mGatt afterwards
            // lets the next START scan reach connectGatt again.
            if (mGatt != null) {
                mGatt.disconnect();
                mGatt.close();
            }
            mGatt = null;
            if (mBtAdapter != null)
                mBtAdapter.stopLeScan(mLeScanCallback);

        }
        // With START_NOT_STICKY the system does not recreate the service after killing it, so a
        // new START intent is needed to scan again.
        return Service.START_NOT_STICKY;
    }

    private void connect(BluetoothDevice device) {
        Log.d("gatt_con","gatt:" + mGatt);
        // With autoConnect set to true, the system connects whenever the device becomes available
        // instead of making one direct attempt. The returned handle is stored before any callback
        // uses mGatt.
        if (mGatt == null)
            mGatt = device.connectGatt(this, true , mGattCallback);
    }
}
