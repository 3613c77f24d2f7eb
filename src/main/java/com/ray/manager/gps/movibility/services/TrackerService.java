package com.ray.manager.gps.movibility.services;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.IBinder;

import com.ray.manager.gps.RayGPS;
import com.ray.manager.gps.movibility.utils.MyLocation;

/**
 * Base of the services that follow the user's location during a journey or a guidance. A subclass
 * that assigns locationFixReceiver in onCreate gets every location fix as an ACTION_LOCATION_FIX
 * broadcast carrying the fix in EXTRA_LOCATION; the receiver is registered on start and removed
 * on destroy.
 */
public abstract class TrackerService extends Service {

	public static final String ACTION_LOCATION_FIX = "com.ray.manager.gps.movibility.LOCATION_FIX";
	public static final String EXTRA_LOCATION = "EXTRA_LOCATION";

	protected RayGPS mApp;
	/** The last fix used; seeded by prepareLocation on the first fix. */
	protected Location mCurrentLocation;
	protected BroadcastReceiver locationFixReceiver;

	private boolean mReceiverRegistered;

	private final MyLocation.IGetMyLocationListener mFixForwarder = new MyLocation.IGetMyLocationListener() {
		@Override
		public void onGetLocationResponse(Location location) {
			Intent fix = new Intent(ACTION_LOCATION_FIX);
			fix.setPackage(getPackageName());
			fix.putExtra(EXTRA_LOCATION, location);
			sendBroadcast(fix);
		}

		@Override
		public void onError() {
			mApp.log(getClass().getSimpleName() + ": no location provider", 1);
		}

		@Override
		public void onGpsStatusChanged(boolean isGpsEnabled) {
			mApp.log(getClass().getSimpleName() + ": gps provider is " + isGpsEnabled, 0);
		}

		@Override
		public String getListenerId() {
			return TrackerService.this.getClass().getName() + ".fixes";
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		mApp = RayGPS.getInstance();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Subclasses assign the receiver in onCreate, which has run by now.
		if (locationFixReceiver != null && !mReceiverRegistered) {
			registerReceiver(locationFixReceiver, new IntentFilter(ACTION_LOCATION_FIX));
			mReceiverRegistered = true;
			mApp.registerLocationListener(mFixForwarder);
		}
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		if (mReceiverRegistered) {
			mApp.unregisterLocationListener(mFixForwarder);
			try {
				unregisterReceiver(locationFixReceiver);
			} catch (Exception e) {
				e.printStackTrace();
			}
			mReceiverRegistered = false;
		}
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Makes the fix usable for a speed estimate against mCurrentLocation: a fix without a time gets
	 * the clock time, the first fix seeds mCurrentLocation, and a previous fix less than one
	 * second older is moved back to one second before this one, so the time between the two is
	 * never zero.
	 */
	protected void prepareLocation(Location location) {
		if (location.getTime() <= 0) {
			location.setTime(System.currentTimeMillis());
		}
		if (mCurrentLocation == null || location.getTime() - mCurrentLocation.getTime() < 1000) {
			Location previous = new Location(mCurrentLocation == null ? location : mCurrentLocation);
			previous.setTime(location.getTime() - 1000);
			mCurrentLocation = previous;
		}
	}

	/**
	 * Distance in meters between two points on the WGS-84 ellipsoid (Vincenty's inverse formula).
	 * Returns NaN when the iteration does not converge (nearly antipodal points).
	 */
	public static double distVincenty(double lat1, double lon1, double lat2, double lon2) {
		double a = 6378137, b = 6356752.314245, f = 1 / 298.257223563;
		double L = Math.toRadians(lon2 - lon1);
		double U1 = Math.atan((1 - f) * Math.tan(Math.toRadians(lat1)));
		double U2 = Math.atan((1 - f) * Math.tan(Math.toRadians(lat2)));
		double sinU1 = Math.sin(U1), cosU1 = Math.cos(U1);
		double sinU2 = Math.sin(U2), cosU2 = Math.cos(U2);

		double lambda = L, lambdaP, iterLimit = 100;
		double sinLambda, cosLambda, sinSigma, cosSigma, sigma, sinAlpha, cosSqAlpha, cos2SigmaM;
		do {
			sinLambda = Math.sin(lambda);
			cosLambda = Math.cos(lambda);
			sinSigma = Math.sqrt((cosU2 * sinLambda) * (cosU2 * sinLambda)
					+ (cosU1 * sinU2 - sinU1 * cosU2 * cosLambda) * (cosU1 * sinU2 - sinU1 * cosU2 * cosLambda));
			if (sinSigma == 0) {
				return 0; // same point
			}
			cosSigma = sinU1 * sinU2 + cosU1 * cosU2 * cosLambda;
			sigma = Math.atan2(sinSigma, cosSigma);
			sinAlpha = cosU1 * cosU2 * sinLambda / sinSigma;
			cosSqAlpha = 1 - sinAlpha * sinAlpha;
			cos2SigmaM = cosSqAlpha != 0 ? cosSigma - 2 * sinU1 * sinU2 / cosSqAlpha : 0; // equatorial line
			double C = f / 16 * cosSqAlpha * (4 + f * (4 - 3 * cosSqAlpha));
			lambdaP = lambda;
			lambda = L + (1 - C) * f * sinAlpha
					* (sigma + C * sinSigma * (cos2SigmaM + C * cosSigma * (-1 + 2 * cos2SigmaM * cos2SigmaM)));
		} while (Math.abs(lambda - lambdaP) > 1e-12 && --iterLimit > 0);

		if (iterLimit == 0) {
			return Double.NaN;
		}

		double uSq = cosSqAlpha * (a * a - b * b) / (b * b);
		double A = 1 + uSq / 16384 * (4096 + uSq * (-768 + uSq * (320 - 175 * uSq)));
		double B = uSq / 1024 * (256 + uSq * (-128 + uSq * (74 - 47 * uSq)));
		double deltaSigma = B * sinSigma * (cos2SigmaM + B / 4 * (cosSigma * (-1 + 2 * cos2SigmaM * cos2SigmaM)
				- B / 6 * cos2SigmaM * (-3 + 4 * sinSigma * sinSigma) * (-3 + 4 * cos2SigmaM * cos2SigmaM)));
		return b * A * (sigma - deltaSigma);
	}
}
