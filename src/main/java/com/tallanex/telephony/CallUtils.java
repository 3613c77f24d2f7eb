package com.tallanex.telephony;

import android.content.Context;
import android.provider.Settings;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;

public class CallUtils {

	/**
	 * True when a voice call can be placed: not in airplane mode, a phone radio and a ready SIM,
	 * and (when the service state is readable) the phone is in service.
	 */
	public static boolean checkNetwork(Context context) {
		if (Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0)
			return false;
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		if (tm == null || tm.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE)
			return false;
		if (tm.getSimState() != TelephonyManager.SIM_STATE_READY)
			return false;
		ServiceState serviceState = null;
		try {
			serviceState = tm.getServiceState();
		} catch (SecurityException e) {
		}
		return serviceState == null || serviceState.getState() == ServiceState.STATE_IN_SERVICE;
	}
}
