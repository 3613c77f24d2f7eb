package com.ray.manager.gps.movibility.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the best location fix from the GPS and network providers of the LocationManager and
 * passes each accepted fix to the registered listeners. Updates start at the slow rate when the
 * object is built. Callbacks arrive on the main looper, whatever thread built the object.
 */
public class MyLocation implements LocationListener {

	private static final String TAG = "MyLocation";
	private static final long TWO_MINUTES = 2 * 60 * 1000;
	private static final String[] PROVIDERS = { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER };

	/** How often the providers are asked for a fix (minimum time in ms; 0 = as often as they can). */
	public enum UpdateIntervalTime {
		RAPID_INTERVAL_TIME(0), SLOW_INTERVAL_TIME(10000);

		private final long mMinTime;

		UpdateIntervalTime(long minTime) {
			mMinTime = minTime;
		}

		public long getMinTime() {
			return mMinTime;
		}
	}

	public interface IGetMyLocationListener {
		void onGetLocationResponse(Location location);

		/** No provider can give a location (none enabled, or no permission). */
		void onError();

		void onGpsStatusChanged(boolean isGpsEnabled);

		/** Listeners with the same id replace each other. */
		String getListenerId();
	}

	private final LocationManager mLocationManager;
	private final Map<String, IGetMyLocationListener> mListeners = new LinkedHashMap<String, IGetMyLocationListener>();
	private UpdateIntervalTime mRate = UpdateIntervalTime.SLOW_INTERVAL_TIME;
	private Location mCurrentLocation;
	private boolean mStarted;

	public MyLocation(Context context) {
		mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		requestUpdates();
	}

	public boolean isGPSEnable() {
		try {
			return mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * @return a copy of the best fix so far, or null when there is none
	 */
	public synchronized Location getCurrentLocation() {
		if (!mStarted) {
			requestUpdates();
		}
		return mCurrentLocation == null ? null : new Location(mCurrentLocation);
	}

	public void registerListener(IGetMyLocationListener listener) {
		synchronized (mListeners) {
			mListeners.put(listener.getListenerId(), listener);
		}
		if (!mStarted) {
			requestUpdates();
		}
		if (!isAnyProviderEnabled()) {
			listener.onError();
		}
	}

	public void unregisterListener(IGetMyLocationListener listener) {
		synchronized (mListeners) {
			mListeners.remove(listener.getListenerId());
		}
	}

	public void changeUpdatesRate(UpdateIntervalTime rate) {
		if (rate != mRate || !mStarted) {
			mRate = rate;
			requestUpdates();
		}
	}

	/**
	 * (Re)registers this object with every provider the device has, at the current rate, and seeds
	 * the fix with the providers' last known locations. Without location permission nothing is
	 * registered and the next call tries again.
	 */
	private synchronized void requestUpdates() {
		if (mLocationManager == null) {
			return;
		}
		try {
			mLocationManager.removeUpdates(this);
		} catch (Exception e) {
			Log.w(TAG, "removeUpdates: " + e);
		}
		boolean started = false;
		List<String> allProviders = mLocationManager.getAllProviders();
		for (String provider : PROVIDERS) {
			if (allProviders == null || !allProviders.contains(provider)) {
				continue;
			}
			try {
				mLocationManager.requestLocationUpdates(provider, mRate.getMinTime(), 0, this, Looper.getMainLooper());
				started = true;
				Location last = mLocationManager.getLastKnownLocation(provider);
				if (isBetterLocation(last, mCurrentLocation)) {
					mCurrentLocation = new Location(last);
				}
			} catch (SecurityException e) {
				Log.w(TAG, "no location permission for " + provider);
			} catch (Exception e) {
				Log.w(TAG, "cannot use provider " + provider + ": " + e);
			}
		}
		mStarted = started;
	}

	private boolean isAnyProviderEnabled() {
		for (String provider : PROVIDERS) {
			try {
				if (mLocationManager.isProviderEnabled(provider)) {
					return true;
				}
			} catch (Exception e) {
				// treated as disabled
			}
		}
		return false;
	}

	private List<IGetMyLocationListener> getListeners() {
		synchronized (mListeners) {
			return new ArrayList<IGetMyLocationListener>(mListeners.values());
		}
	}

	@Override
	public void onLocationChanged(Location location) {
		if (location == null) {
			return;
		}
		Location accepted;
		synchronized (this) {
			if (!isBetterLocation(location, mCurrentLocation)) {
				return;
			}
			mCurrentLocation = new Location(location);
			accepted = mCurrentLocation;
		}
		for (IGetMyLocationListener listener : getListeners()) {
			listener.onGetLocationResponse(new Location(accepted));
		}
	}

	@Override
	public void onProviderEnabled(String provider) {
		if (LocationManager.GPS_PROVIDER.equals(provider)) {
			for (IGetMyLocationListener listener : getListeners()) {
				listener.onGpsStatusChanged(true);
			}
		}
	}

	@Override
	public void onProviderDisabled(String provider) {
		boolean anyEnabled = isAnyProviderEnabled();
		for (IGetMyLocationListener listener : getListeners()) {
			if (LocationManager.GPS_PROVIDER.equals(provider)) {
				listener.onGpsStatusChanged(false);
			}
			if (!anyEnabled) {
				listener.onError();
			}
		}
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	/**
	 * A fix more than two minutes newer always wins and one more than two minutes older loses.
	 * Otherwise the more accurate one wins; a newer fix also wins when it is not less accurate, or
	 * comes from the same provider and is at most 200 m less accurate.
	 */
	private static boolean isBetterLocation(Location location, Location currentBestLocation) {
		if (location == null) {
			return false;
		}
		if (currentBestLocation == null) {
			return true;
		}

		long timeDelta = location.getTime() - currentBestLocation.getTime();
		boolean isSignificantlyNewer = timeDelta > TWO_MINUTES;
		boolean isSignificantlyOlder = timeDelta < -TWO_MINUTES;
		boolean isNewer = timeDelta > 0;

		if (isSignificantlyNewer) {
			return true;
		} else if (isSignificantlyOlder) {
			return false;
		}

		int accuracyDelta = (int) (location.getAccuracy() - currentBestLocation.getAccuracy());
		boolean isLessAccurate = accuracyDelta > 0;
		boolean isMoreAccurate = accuracyDelta < 0;
		boolean isSignificantlyLessAccurate = accuracyDelta > 200;
		boolean isFromSameProvider = location.getProvider() == null
				? currentBestLocation.getProvider() == null
				: location.getProvider().equals(currentBestLocation.getProvider());

		if (isMoreAccurate) {
			return true;
		} else if (isNewer && !isLessAccurate) {
			return true;
		} else if (isNewer && !isSignificantlyLessAccurate && isFromSameProvider) {
			return true;
		}
		return false;
	}
}
