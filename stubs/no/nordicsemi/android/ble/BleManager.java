// Stand-in for the Nordic Android BLE library 1.x (no.nordicsemi.android.ble), not served (2.x has
// another API). One GATT connection over the platform Bluetooth API: connect, discover services,
// check them, run the initGatt requests, then report notifications and battery reads. A link loss
// is reported as onLinklossOccur followed by onDeviceDisconnected.
package no.nordicsemi.android.ble;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import java.util.Deque;
import java.util.UUID;

public abstract class BleManager<E extends BleManagerCallbacks> {

    private static final UUID CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static final UUID BATTERY_SERVICE = UUID.fromString("0000180F-0000-1000-8000-00805f9b34fb");
    private static final UUID BATTERY_LEVEL_CHARACTERISTIC = UUID.fromString("00002A19-0000-1000-8000-00805f9b34fb");


    private final Context mContext;
    protected E mCallbacks;
    protected BluetoothDevice mBluetoothDevice;

    private BluetoothGatt mBluetoothGatt;
    private volatile boolean mConnected;
    private boolean mUserDisconnected;
    private Deque<Request> mInitQueue;

    public BleManager(Context context) {
        mContext = context;
    }

    protected abstract BleManagerGattCallback getGattCallback();

    public void setGattCallbacks(E callbacks) {
        mCallbacks = callbacks;
    }

    public void connect(BluetoothDevice device) {
        if (mConnected) {
            return;
        }
        synchronized (this) {
            if (mBluetoothGatt != null) {
                mBluetoothGatt.close();
                mBluetoothGatt = null;
            }
            mBluetoothDevice = device;
            mUserDisconnected = false;
        }
        mCallbacks.onDeviceConnecting(device);
        BluetoothGatt gatt = device.connectGatt(mContext, false, mGattCallback);
        synchronized (this) {
            if (mBluetoothGatt == null) {
                mBluetoothGatt = gatt;
            }
        }
    }

    public void disconnect() {
        mUserDisconnected = true;
        BluetoothGatt gatt = mBluetoothGatt;
        if (gatt == null) {
            return;
        }
        if (mConnected) {
            mCallbacks.onDeviceDisconnecting(mBluetoothDevice);
            gatt.disconnect();
        } else {
            close();
            mCallbacks.onDeviceDisconnected(mBluetoothDevice);
        }
    }

    public boolean isConnected() {
        return mConnected;
    }

    public void readBatteryLevel() {
        BluetoothGatt gatt = mBluetoothGatt;
        if (gatt == null || !mConnected) {
            return;
        }
        BluetoothGattService service = gatt.getService(BATTERY_SERVICE);
        BluetoothGattCharacteristic level = service != null ? service.getCharacteristic(BATTERY_LEVEL_CHARACTERISTIC) : null;
        if (level != null) {
            gatt.readCharacteristic(level);
        }
    }

    private synchronized void close() {
        mConnected = false;
        if (mBluetoothGatt != null) {
            mBluetoothGatt.close();
            mBluetoothGatt = null;
        }
    }

    private void nextRequest(BluetoothGatt gatt) {
        Request request = mInitQueue != null ? mInitQueue.poll() : null;
        if (request == null) {
            mInitQueue = null;
            mCallbacks.onDeviceReady(gatt.getDevice());
            return;
        }
        if (request.type == Request.Type.ENABLE_NOTIFICATIONS && request.characteristic != null) {
            gatt.setCharacteristicNotification(request.characteristic, true);
            BluetoothGattDescriptor descriptor = request.characteristic.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG);
            if (descriptor != null) {
                descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                if (gatt.writeDescriptor(descriptor)) {
                    return; // continues in onDescriptorWrite
                }
            }
        }
        nextRequest(gatt);
    }

    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            BluetoothDevice device = gatt.getDevice();
            if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {
                mConnected = true;
                mCallbacks.onDeviceConnected(device);
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                boolean wasConnected = mConnected;
                close();
                getGattCallback().onDeviceDisconnected();
                if (status != BluetoothGatt.GATT_SUCCESS && !mUserDisconnected) {
                    if (wasConnected) {
                        mCallbacks.onLinklossOccur(device);
                    } else {
                        mCallbacks.onError(device, "Error on connection state change", status);
                    }
                }
                mCallbacks.onDeviceDisconnected(device);
            } else if (status != BluetoothGatt.GATT_SUCCESS) {
                mCallbacks.onError(device, "Error on connection state change", status);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            BluetoothDevice device = gatt.getDevice();
            if (status != BluetoothGatt.GATT_SUCCESS) {
                mCallbacks.onError(device, "Error on discovering services", status);
                return;
            }
            if (!getGattCallback().isRequiredServiceSupported(gatt)) {
                mCallbacks.onDeviceNotSupported(device);
                disconnect();
                return;
            }
            mCallbacks.onServicesDiscovered(device, false);
            mInitQueue = getGattCallback().initGatt(gatt);
            nextRequest(gatt);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            if (status != BluetoothGatt.GATT_SUCCESS) {
                mCallbacks.onError(gatt.getDevice(), "Error on writing descriptor", status);
            }
            nextRequest(gatt);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            getGattCallback().onCharacteristicNotified(gatt, characteristic);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value) {
            characteristic.setValue(value);
            getGattCallback().onCharacteristicNotified(gatt, characteristic);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            if (status != BluetoothGatt.GATT_SUCCESS) {
                mCallbacks.onError(gatt.getDevice(), "Error on reading characteristic", status);
            } else if (BATTERY_LEVEL_CHARACTERISTIC.equals(characteristic.getUuid())) {
                Integer level = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 0);
                if (level != null) {
                    mCallbacks.onBatteryValueReceived(gatt.getDevice(), level);
                }
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value, int status) {
            characteristic.setValue(value);
            onCharacteristicRead(gatt, characteristic, status);
        }
    };

    protected abstract class BleManagerGattCallback {
        protected abstract Deque<Request> initGatt(BluetoothGatt gatt);

        protected abstract boolean isRequiredServiceSupported(BluetoothGatt gatt);

        protected abstract void onDeviceDisconnected();

        protected void onCharacteristicNotified(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            // A manager that enables notifications overrides this.
        }
    }
}
