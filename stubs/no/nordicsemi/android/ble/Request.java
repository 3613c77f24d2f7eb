// Stand-in for the Nordic Android BLE library 1.x (no.nordicsemi.android.ble), not served: a GATT
// operation queued by BleManagerGattCallback.initGatt.
package no.nordicsemi.android.ble;

import android.bluetooth.BluetoothGattCharacteristic;

public class Request {
    enum Type {
        ENABLE_NOTIFICATIONS
    }

    final Type type;
    final BluetoothGattCharacteristic characteristic;

    private Request(Type type, BluetoothGattCharacteristic characteristic) {
        this.type = type;
        this.characteristic = characteristic;
    }

    public static Request newEnableNotificationsRequest(BluetoothGattCharacteristic characteristic) {
        return new Request(Type.ENABLE_NOTIFICATIONS, characteristic);
    }
}
