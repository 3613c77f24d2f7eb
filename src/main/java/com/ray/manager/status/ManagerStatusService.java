/*
 * Keeps signal-strength and battery monitoring running in the background. onCreate hands this
 * service as context to a SignalStrengthListener and a BatteryStatusReceiver and then registers
 * both. onDestroy removes both registrations again.
 */
package com.ray.manager.status;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.ray.manager.receivers.BatteryStatusReceiver;
import com.ray.manager.receivers.SignalStrengthListener;

public class ManagerStatusService extends Service {
	
	SignalStrengthListener mSignalListener = null;
	BatteryStatusReceiver mBatteryReceiver = null;
	
	@Override
	public void onCreate() {
		
		super.onCreate();
		
		mSignalListener = new SignalStrengthListener();
		mSignalListener.setContext(this);
		TelephonyManager telephony = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// Only signal-strength changes are requested. LISTEN_NONE in onDestroy stops these
		// callbacks.
		telephony.listen(mSignalListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
		
		mBatteryReceiver = new BatteryStatusReceiver();
		mBatteryReceiver.setContext(this);
		// ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver gets the current battery
		// state right after registering.
		registerReceiver(mBatteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY asks the system to recreate the service after it is killed, so monitoring
		// resumes without a new start call.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mBatteryReceiver);
		TelephonyManager telephony = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		telephony.listen(mSignalListener, PhoneStateListener.LISTEN_NONE);
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not supported, so the service runs only as a started service.
		return null;
	}
}
