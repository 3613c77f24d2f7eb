/*
 * Holds the most recent GSM signal strength from telephony callbacks. It reads -1 until the first
 * callback arrives.
 */
package com.ray.manager.information;

import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;

class SignalStrengthListener extends PhoneStateListener {
    int strengthAmplitude = -1;
    public void onSignalStrengthsChanged (  SignalStrength signalStrength){
        strengthAmplitude = signalStrength.getGsmSignalStrength();
        super.onSignalStrengthsChanged(signalStrength);
    }
    public int getStrengthAmplitude()
    {
        return strengthAmplitude;
    }
}
