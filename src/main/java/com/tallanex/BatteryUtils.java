package com.tallanex;

import android.content.Context;

import com.tallanex.settings.RayManager;

/**
 * Battery values kept by the manager's status service (receivers.BatteryStatusReceiver).
 */
public class BatteryUtils {

	public static String getBatteryStatus(Context context) {
		return RayManager.getField(context, "battery_status");
	}

	public static boolean getBatteryIsCharging(Context context) {
		boolean result = false;
		String batteryIsCharging = RayManager.getField(context, "battery_is_charge");
		if (batteryIsCharging != null && batteryIsCharging.equals("1")) {
			result = true;
		}
		return result;
	}
}
