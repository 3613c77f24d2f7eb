/*
 * Makes a one-shot location request: getLocation registers listeners on each enabled provider, GPS
 * and network, and returns false without registering any when neither is enabled. The first fix
 * from either listener cancels the 20-second timer, is passed to LocationResult.gotLocation and
 * unregisters both listeners. If no fix arrives in time, GetLastLocation delivers the newer of the
 * cached last-known fixes, or null. The delivered flag makes gotLocation run once per getLocation
 * call, even when a listener and the timer race.
 */
package com.ray.manager.gps.sendlocation;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

public class RayLocation {
	/**
	 * Created from the first context passed in and reused by later calls.
	 */
	LocationManager locationManager;
	LocationResult locationResult;
	boolean gps_enabled = false;
	boolean network_enabled = false;
	Timer timer;
	final AtomicBoolean delivered = new AtomicBoolean();

	public boolean getLocation(Context context,
			LocationResult locationResult) {
		// I use LocationResult callback class to pass location value from
		// RayLocation to user code.
		this.locationResult = locationResult;
		// Cleared so that this new request can deliver exactly once.
		delivered.set(false);
		if (locationManager == null)
			locationManager = (LocationManager) context
					.getSystemService(Context.LOCATION_SERVICE);

		// exceptions will be thrown if provider is not permitted.
		try {
			gps_enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		} catch (Exception ex) {
		}
		try {
			network_enabled = locationManager
					.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		} catch (Exception ex) {
		}

		// don't start listeners if no provider is enabled
		if (!gps_enabled && !network_enabled)
			return false;

		if (gps_enabled)
			locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0,
					locationListenerGps);
		if (network_enabled)
			locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0,
					locationListenerNetwork);
		// A new Timer is created on each call. The timeout is 20000 ms, that is 20 seconds.
		timer = new Timer();
		timer.schedule(new GetLastLocation(), 20000);

		return true;
	}

	LocationListener locationListenerGps = new LocationListener() {
		public void onLocationChanged(Location location) {
			// Cancelling does not stop a timeout task that is already running, so the delivered
			// flag decides which side delivers.
			timer.cancel();
			if (delivered.compareAndSet(false, true))
				locationResult.gotLocation(location);
			locationManager.removeUpdates(this);
			locationManager.removeUpdates(locationListenerNetwork);
		}

		public void onProviderDisabled(String provider) {
		}

		public void onProviderEnabled(String provider) {
		}

		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
	};

	LocationListener locationListenerNetwork = new LocationListener() {
		public void onLocationChanged(Location location) {
			timer.cancel();
			if (delivered.compareAndSet(false, true))
				locationResult.gotLocation(location);
			locationManager.removeUpdates(this);
			locationManager.removeUpdates(locationListenerGps);
		}

		public void onProviderDisabled(String provider) {
		}

		public void onProviderEnabled(String provider) {
		}

		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
	};

	class GetLastLocation extends TimerTask {
		@Override
		public void run() {
			// Listeners are stopped before the cached fixes are read, and the timeout result is
			// delivered only if no listener has delivered one already.
			locationManager.removeUpdates(locationListenerGps);
			locationManager.removeUpdates(locationListenerNetwork);
			// A listener already delivered, so the timeout does nothing more.
			if (!delivered.compareAndSet(false, true))
				return;

			Location net_loc = null, gps_loc = null;
			if (gps_enabled)
				gps_loc = locationManager
						.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (network_enabled)
				net_loc = locationManager
						.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

			// if there are both values use the latest one
			if (gps_loc != null && net_loc != null) {
				// Equal times go to the network fix.
				if (gps_loc.getTime() > net_loc.getTime())
					locationResult.gotLocation(gps_loc);
				else
					locationResult.gotLocation(net_loc);
				return;
			}

			if (gps_loc != null) {
				locationResult.gotLocation(gps_loc);
				return;
			}
			if (net_loc != null) {
				locationResult.gotLocation(net_loc);
				return;
			}
			// Implementations of gotLocation must accept null, meaning that no fix was available
			// at all.
			locationResult.gotLocation(null);
		}
	}

	public abstract static class LocationResult {
		/**
		 * Intent held for the implementor. It is set only through setIntent.
		 */
		Intent mIntent;

		public abstract void gotLocation(Location location);

		public void setIntent(Intent intent) {
			this.mIntent = intent;
		}

		public Intent getIntent() {
			return mIntent;
		}
	}
}
