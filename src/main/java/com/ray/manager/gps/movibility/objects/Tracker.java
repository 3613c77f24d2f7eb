package com.ray.manager.gps.movibility.objects;

import java.util.Calendar;

public class Tracker {

	private String mTrackerName;
	private long mDate;

	/**
	 * Expiry is fixed once, at construction, as now plus the given hours. Zero or negative hours
	 * leave the tracker inactive from the start.
	 */
	public Tracker(String trackerName, int hours) {
		mTrackerName = trackerName;

		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.HOUR, hours);
		mDate = calendar.getTimeInMillis();
	}

	/**
	 * returns the tracker name
	 * 
	 * @return String - tracker name
	 */
	public String getTrackerName() {
		return mTrackerName;
	}

	/**
	 * returns if the tracker is still active
	 * 
	 * @return true if the tracker is still being tracked
	 */
	public boolean isTracking() {
		// Compares wall-clock milliseconds, so changing the device clock moves the expiry.
		long now = System.currentTimeMillis();

		if (now < mDate) {
			return true;
		} else {
			return false;
		}
	}

}
