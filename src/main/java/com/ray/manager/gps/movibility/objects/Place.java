/*
 * Saved place with name, address, recording path and coordinates. Two places count as the same
 * when they lie close together.
 */
package com.ray.manager.gps.movibility.objects;

import com.ray.manager.gps.movibility.services.TrackerService;

public class Place {

	/**
	 * Not set by the constructor; it stays 0 until setId is called.
	 */
	int mId;
	String mName;
	String mAddress;
	String mRecordingPath;
	double mLatitute;
	double mLongitute;

	public Place(String name, String address, String recordingPath,
			double latitute, double longitute) {
		mName = name;
		mAddress = address;
		mRecordingPath = recordingPath;
		mLatitute = latitute;
		mLongitute = longitute;
	}

	public int getId() {
		return mId;
	}

	public void setId(int id) {
		this.mId = id;
	}

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		this.mName = name;
	}

	public String getAddress() {
		return mAddress;
	}

	public void setAddress(String address) {
		this.mAddress = address;
	}

	public String getRecordingPath() {
		return mRecordingPath;
	}

	public void setRecordingPath(String recordingPath) {
		this.mRecordingPath = recordingPath;
	}

	public double getLatitute() {
		return mLatitute;
	}

	public void setLatitute(double latitute) {
		this.mLatitute = latitute;
	}

	public double getLongitute() {
		return mLongitute;
	}

	public void setLongitute(double longitute) {
		this.mLongitute = longitute;
	}

	/**
	 * Returns the same value as getName.
	 */
	public String getPlaceName() {
		return mName;
	}

	// same place when within 250 meters
	public boolean equals(double[] location) {
		if (TrackerService.distVincenty(mLatitute, mLongitute, location[0],
				location[1]) < 250.0)
			return true;
		return false;
	}

}
