/*
 * Stores the GSM signal strength from each signal-strength callback as a string in the RayManager
 * field connectivity_status, using the context given to setContext.
 */
package com.ray.manager.receivers;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;

import com.tallanex.settings.RayManager;

public class SignalStrengthListener extends PhoneStateListener {
	
	Context mContext;
	/**
	 * This stays -1 until the first callback arrives.
	 */
	int strengthAmplitude = -1;
	
	@Override
	public void onSignalStrengthsChanged(SignalStrength signalStrength) {
		strengthAmplitude = signalStrength.getGsmSignalStrength();
		RayManager.setField(mContext, "connectivity_status", "" + strengthAmplitude);
		super.onSignalStrengthsChanged(signalStrength);		
	}		
	
	public void setContext(Context context) {
		this.mContext = context;
	}
	
}
