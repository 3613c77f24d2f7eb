/*
 * A Gson-mapped position holding latitude, longitude and bearing, serialized under the JSON keys
 * "lat", "long" and "bearing".
 */
package com.ray.manager.assistance.connection;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class LocationContent {
	@SerializedName("lat")
	private double mLatitude = 0;
	@SerializedName("long")
	private double mLongitude = 0;
	@SerializedName("bearing")
	private double mBearing = 0;
	
	public LocationContent(double latitude, double longitude, double bearing) {
		mLatitude = latitude;
		mLongitude = longitude;
		mBearing = bearing;
	}
	
	public double getLatitude() {
		return mLatitude;
	}
	
	public double getLongitude() {
		return mLongitude;
	}
	
	public double getBearing() {
		return mBearing;
	}
	
	/**
	 * Returns null, after printing the stack trace, when Gson throws on the input, so callers must
	 * check for null.
	 */
	public static LocationContent fromJson(String json) {
		LocationContent content = null;
		try {
			content = new Gson().fromJson(json, LocationContent.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return content;
	}
}
