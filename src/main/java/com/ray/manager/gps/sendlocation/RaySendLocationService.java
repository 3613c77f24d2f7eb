package com.ray.manager.gps.sendlocation;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

/**
 * Started, not bound. Each start command sets up the LocationProvider singleton and starts its GPS.
 */
public class RaySendLocationService extends Service {
	static final String TAG = "GCM SendLocation";
	private LocationProvider mLocationProvider = null;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.d(TAG, "RaySendLocationService onCreate");

		String messageId = intent.getStringExtra("messageId");
		String email = intent.getStringExtra("email");
		String device_id = intent.getStringExtra("device_id");
		String user_id = intent.getStringExtra("user_id");

		// The context is set before the provider is requested. If getInstance throws, the field
		// stays null and the start still returns the default mode.
		LocationProvider.initContext(this);

		try {
			mLocationProvider = LocationProvider.getInstance();
			mLocationProvider.startGPS();

		} catch (Exception e) {
			e.printStackTrace();
			mLocationProvider = null;
		}

		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public IBinder onBind(Intent intent) { // Not using Bind.
		return null;
	}

}
