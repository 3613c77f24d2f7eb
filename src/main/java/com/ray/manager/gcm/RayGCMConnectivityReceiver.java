/*
 * Re-registers the device when the network comes up. On a connectivity broadcast that reports a
 * connected network, it reads the registration state that RayGCMRegisterService keeps in shared
 * preferences. If that state is stale, it starts the service. The state is stale when the
 * timestamp is missing or more than half a day old, when the stored version is below 500001, when
 * the debug resource is true, or when RayApp has no licence date.
 */
package com.ray.manager.gcm;

import android.app.AlarmManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.ray.manager.R;
import com.ray.manager.RayApp;

import java.util.Calendar;

public class RayGCMConnectivityReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d("GCM", "RayGCMConnectivityReceiver onReceive");
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction()))
        {
            NetworkInfo ni = (NetworkInfo) intent.getExtras().getParcelable(ConnectivityManager.EXTRA_NETWORK_INFO);

            if (ni.getState() == NetworkInfo.State.CONNECTED)
            {
                registerIfNeeded(context);
            }
         }
    }
	
	private void registerIfNeeded(Context context) {
		final SharedPreferences prefs = context.getSharedPreferences(
				RayGCMRegisterService.PREFERENCE, Context.MODE_PRIVATE);
		long lastRegistered = prefs.getLong(RayGCMRegisterService.LAST_REGISTERED, -1L);
		
		int lastVersion;
		try {
			// getInt throws when the key holds a value of another type; both catches then rewrite
			// it as the int -1, which also forces a registration below.
			lastVersion = prefs.getInt(RayGCMRegisterService.LAST_VERSION, -1);
		} catch (Exception e) {
			prefs.edit().remove(RayGCMRegisterService.LAST_VERSION).putInt(RayGCMRegisterService.LAST_VERSION, -1).commit();
			lastVersion = -1;
		} catch (Error e) {
			prefs.edit().remove(RayGCMRegisterService.LAST_VERSION).putInt(RayGCMRegisterService.LAST_VERSION, -1).commit();
			lastVersion = -1;
		}
		
		boolean isDebug = context.getResources().getBoolean(R.bool.debug);
		
		Calendar licenseDate = RayApp.getInstance().getLicenseDate();
		// register if it was never registered / or it was registered on server more than 12 hours since now
		if (lastRegistered == -1 || lastRegistered < System.currentTimeMillis() - AlarmManager.INTERVAL_HALF_DAY || lastVersion == -1 || lastVersion < 500001 || isDebug || licenseDate == null) {
			// Resets the flag, timestamp and version before starting, so a registration that fails
			// later still leaves the state stale for the next connected broadcast.
			RayGCMRegisterService.setRegisteredOnServer(context, false);
			Log.d("GCM", "RayConnectivityReceiver startService RayGCMService");
			context.startService(new Intent(context, RayGCMRegisterService.class));
		}
	}
}
