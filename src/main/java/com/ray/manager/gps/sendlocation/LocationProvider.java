package com.ray.manager.gps.sendlocation;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

/**
 * Singleton listener that keeps the best fix seen since startGPS. The getters return -1 while no
 * fix is held.
 */
public class LocationProvider implements LocationListener {

	private final static String TAG = "LocationProvider";

	/**
	 * Time interval between location updates. LocationManager requires value 0
	 * to get updates as often as possible.
	 */
	private final static int UPDATE_DELAY = 0;

	/**
	 * The minimum distance to change updates in meters. LocationManager
	 * requires value 0 to get updates as often as possible.
	 */
	private final static int UPDATE_DISTANCE = 0;
	/**
	 * Must be set through initContext before getInstance, otherwise getInstance throws.
	 */
	private static Context appContext = null;
	/** Location manager object */
	private LocationManager locationManager = null;
	/** Singleton instance */
	private static LocationProvider thisInstance;
	/** Object which holds the location */
	private Location currentLocation = null;
	/** stop the gps after the location received **/
	private static boolean isStop = false;

	private LocationProvider(final Context appContext) {
		locationManager = (LocationManager) appContext
				.getSystemService(Context.LOCATION_SERVICE);
	}

	/**
	 * Init the context of the application for the locationUpdater to work
	 * 
	 * @param context
	 */
	public static void initContext(final Context context) {
		appContext = context;
		// Each call builds a new instance, so getInstance stops returning any earlier one.
		thisInstance = new LocationProvider(appContext);
	}

	/**
	 * Static getter function for this class
	 * 
	 * @return
	 * @throws Exception
	 */
	public static LocationProvider getInstance() throws Exception {
		if (appContext == null) {
			throw new Exception("Context not initialized in LocationUpdater");
		}
		if (thisInstance == null) {
			thisInstance = new LocationProvider(appContext);
		}
		return thisInstance;
	}

	/** stop GPS receiver */
	public void stopGPS() {
		// isStop is static and set before removeUpdates, so an update that still arrives calls
		// stopGPS again instead of storing the fix.
		isStop = true;
		if (locationManager != null) {
			locationManager.removeUpdates(this);
		} else {
			locationManager = (LocationManager) appContext
					.getSystemService(Context.LOCATION_SERVICE);
			locationManager.removeUpdates(this);
		}
	}

	/** Start GPS receiver */
	public int startGPS() {
		isStop = false;
		int isConnected = IConstants.NO_CONNECTION;
		boolean isGPSEnabled = false;
		boolean isNetworkEnabled = false;
		// If the enabled check throws, that provider is treated as off.
		try {
			isGPSEnabled = locationManager
					.isProviderEnabled(LocationManager.GPS_PROVIDER);
		} catch (final Exception exception) {
			exception.printStackTrace();
		}
		try {
			isNetworkEnabled = locationManager
					.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		} catch (final Exception exception) {
			exception.printStackTrace();
		}
		if (isGPSEnabled) {
			locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
					UPDATE_DELAY, UPDATE_DISTANCE, this);
			isConnected = IConstants.GPS_CONNECTED;
		}
		if (isNetworkEnabled) {
			locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
					UPDATE_DELAY, UPDATE_DISTANCE, this);
			if (!isGPSEnabled) {
				isConnected = IConstants.NETWORK_CONNECTED;
			}
		}

		// Seeds the getters with cached fixes before the first callback. Either cached fix may be
		// null.
		final Location network = locationManager
				.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		final Location gps = locationManager
				.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		// When gps is null this picks network even if network is null too. currentLocation ends up
		// null only when both are null.
		if (isBetterLocation(network, gps)) {
			currentLocation = network;
		} else {
			currentLocation = gps;
		}

		return isConnected;
	}

	/**
	 * Get the current location accuracy
	 * 
	 * @return Float accuracy
	 */
	public float getAccuracy() {
		if (currentLocation != null) {
			return currentLocation.getAccuracy();
		}
		return -1;
	}

	/**
	 * Get the current location latitude coordinate
	 * 
	 * @return latitude
	 */
	public double getLatitude() {
		if (currentLocation != null) {
			return currentLocation.getLatitude();
		}
		return -1;
	}

	/**
	 * Get the current location longitude coordinate
	 * 
	 * @return longitude
	 */
	public double getLongitude() {
		if (currentLocation != null) {
			return currentLocation.getLongitude();
		}
		return -1;
	}

	@Override
	public void onLocationChanged(final Location location) {
		Log.i(TAG, "onLocationChanged()");
		// A late update after stopGPS only removes this listener again.
		if (isStop) {
			stopGPS();
		} else {
			if (isBetterLocation(location, currentLocation)) {
				// Stores a copy rather than the framework's object.
				currentLocation = new Location(location);
			}
		}
	}

	/**
	 * Determines whether one Location reading is better than the current Location
	 * fix
	 * 
	 * @param location
	 *          The new Location that you want to evaluate
	 * @param currentBestLocation
	 *          The current Location fix, to which you want to compare the new one
	 */
	private boolean isBetterLocation(final Location location,
			final Location currentBestLocation) {
		// This check comes first, so a null new location against a null current one counts as
		// better.
		if (currentBestLocation == null) {
			// A new location is always better than no location
			return true;
		}
		if (location == null) {
			return false;
		}

		// Check whether the new location fix is newer or older
		final long timeDelta = location.getTime() - currentBestLocation.getTime();
		// Any time difference decides. Example: 1000 ms newer wins, 1 ms older loses. Only equal
		// timestamps reach the accuracy test.
		final boolean isSignificantlyNewer = timeDelta > 0;
		final boolean isSignificantlyOlder = timeDelta < 0;
		final boolean isNewer = timeDelta > 0;

		// A newer fix always wins, an older one always loses
		if (isSignificantlyNewer) {
			return true;
		} else if (isSignificantlyOlder) {
			return false;
		}

		// Check whether the new location fix is more or less accurate
		final int accuracyDelta = (int) (location.getAccuracy() - currentBestLocation
				.getAccuracy());
		final boolean isLessAccurate = accuracyDelta > 0;
		final boolean isMoreAccurate = accuracyDelta < 0;
		final boolean isSignificantlyLessAccurate = accuracyDelta > 200;

		// Check if the old and new location are from the same provider
		final boolean isFromSameProvider = isSameProvider(location.getProvider(),
				currentBestLocation.getProvider());

		// Determine location quality using a combination of timeliness and
		// accuracy
		if (isMoreAccurate) {
			return true;
		} else if (isNewer && !isLessAccurate) {
			return true;
		} else if (isNewer && !isSignificantlyLessAccurate && isFromSameProvider) {
			return true;
		}
		return false;
	}

	/**
	 * Checks whether two providers are the same
	 */
	private boolean isSameProvider(final String provider1, final String provider2) {
		// Two null providers count as the same.
		if (provider1 == null) {
			return provider2 == null;
		}
		return provider1.equals(provider2);
	}

	@Override
	public void onStatusChanged(final String provider, final int status,
			final Bundle extras) {
		// Do nothing.
	}

	@Override
	public void onProviderEnabled(final String provider) {
		// Do nothing.
	}

	@Override
	public void onProviderDisabled(final String provider) {
		// Do nothing.
	}
}
