package com.ray.manager.gps.movibility.objects;

/**
 * A recorded point: latitude and longitude in degrees.
 */
public class LocationView {
	private final double mLatitude;
	private final double mLongitude;

	public LocationView(double latitude, double longitude) {
		mLatitude = latitude;
		mLongitude = longitude;
	}

	public double getLatitude() {
		return mLatitude;
	}

	public double getLongitude() {
		return mLongitude;
	}
}
