/*
 * Manages one GATT connection to a button through the Nordic BLE library. A device is accepted
 * only if it offers the button service with its button characteristic. During setup the class
 * enables notifications on that characteristic, then turns each notified byte into a press or
 * release event for the callbacks.
 */
package com.ray.manager.ble;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import java.util.Deque;
import java.util.LinkedList;
import java.util.UUID;

import no.nordicsemi.android.ble.BleManager;
import no.nordicsemi.android.ble.Request;

public class ButtonConnection extends BleManager<ButtonConnectionCallbacks> {
    private static final String TAG = "ble_button_connection";

    static final String DEVICE_NAME = "Ray Click";
    static final UUID LBS_UUID_SERVICE = UUID.fromString("00001523-1212-efde-1523-785feabcd123");
    private static final UUID LBS_UUID_BUTTON_CHAR = UUID.fromString("00001524-1212-efde-1523-785feabcd123");

    /**
     * Set in isRequiredServiceSupported and cleared on disconnect. initGatt needs it to enable
     * notifications.
     */
    private BluetoothGattCharacteristic mButtonCharacteristic;
    private int mBatteryLevel;

    @NonNull
    @Override
    protected BleManagerGattCallback getGattCallback() {
        return mGattCallback;
    }

    ButtonConnection(@NonNull Context context) {
        super(context);
    }

    private final BleManagerGattCallback mGattCallback = new BleManagerGattCallback() {
        @Override
        protected Deque<Request> initGatt(final BluetoothGatt gatt) {
            LinkedList<Request> requests = new LinkedList<>();
            // The queue holds one request: enable notifications on the button characteristic.
            requests.push(Request.newEnableNotificationsRequest(mButtonCharacteristic));

            return requests;
        }

        @Override
        public boolean isRequiredServiceSupported(final BluetoothGatt gatt) {
            final BluetoothGattService service = gatt.getService(LBS_UUID_SERVICE);
            if (service != null) {
                mButtonCharacteristic = service.getCharacteristic(LBS_UUID_BUTTON_CHAR);
            }
            // Returning false when the service or characteristic is missing marks the device as
            // not supported.
            return (mButtonCharacteristic != null);
        }

        @Override
        protected void onDeviceDisconnected() {
            mButtonCharacteristic = null;
        }

        @Override
        public void onCharacteristicNotified(@NonNull final BluetoothGatt gatt, @NonNull final BluetoothGattCharacteristic characteristic) {
            // Reads byte 0 as unsigned, in the range 0 to 255.
            final int code = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 0);

            // Values above 128 mean "pressed"; the rest is the button number
            int buttonNumber = code;
            // Example: 129 gives a press of button 1, and 1 gives a release of button 1. Exactly
            // 128 is not above the threshold, so it reports a release of button 128.
            boolean isPushed = buttonNumber > 128;
            if (isPushed) {
                buttonNumber -= 128;
            }

            Log.d(TAG, "Button " + buttonNumber + " : " + (isPushed ? "pressed" : "released"));

            if (isPushed) {
                mCallbacks.onButtonPressed(mBluetoothDevice, buttonNumber);
            } else {
                mCallbacks.onButtonReleased(mBluetoothDevice, buttonNumber);
            }
        }
    };


}
