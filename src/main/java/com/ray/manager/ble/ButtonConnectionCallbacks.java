package com.ray.manager.ble;

import android.bluetooth.BluetoothDevice;

import no.nordicsemi.android.ble.BleManagerCallbacks;

/**
 * Adds button press and release events to the library's connection callbacks.
 */
public interface ButtonConnectionCallbacks extends BleManagerCallbacks {

    /**
     * Nofities the user that a button was pressed.
     * @param device the target device
     * @param buttonNumber button number
     */
    void onButtonPressed(final BluetoothDevice device,
                         final int buttonNumber);
    /**
     * Sent when the notified code is 128 or below. buttonNumber is the raw code.
     */
    void onButtonReleased(final BluetoothDevice device,
                         final int buttonNumber);
}
