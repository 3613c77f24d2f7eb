/*
 * Describes one point on a journey: a name, a coordinate array, a time in epoch milliseconds, and
 * optionally an address, stop code and transit line.
 */
package com.ray.manager.gps.movibility.objects;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PointInfo {

	private String mName;
	private double[] mLocation;
	private String mAddress;
	private long mTime;
	private TransitLine mLine;
	private String mStopCode;

	public PointInfo(String name, double[] location, long time) {
		mName = name;
		mLocation = location;
		mTime = time;
	}

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		mName = name;
	}

	public double[] getLocation() {
		return mLocation;
	}

	public void setLocation(double[] location) {
		mLocation = location;
	}

	public long getTime() {
		return mTime;
	}

	public String getTimePreetyPrint() {
		// Formats in the default zone. Zero or a negative time gives an empty string.
		if (mTime > 0)
			return new SimpleDateFormat("HH:mm").format(new Date(mTime));
		return "";
	}

	public void setTime(long time) {
		mTime = time;
	}
	
	public String getNextTransitTime(){
		// Uses the "HH mm" pattern and returns null for a missing time, unlike getTimePreetyPrint,
		// which returns "".
		if (mTime > 0)
			return new SimpleDateFormat("HH mm").format(new Date(mTime));
		return null;
	}

	public void setStopCode(String stopCode) {
		mStopCode = stopCode;
	}

	public String getStopCode() {
		return mStopCode;
	}

	public void setTransitLine(TransitLine line) {
		mLine = line;
	}

	public TransitLine getTransitLine() {
		return mLine;
	}

	public void setAddress(String address) {
		mAddress = address;	
	}

	public String getAddress() {
		return mAddress;
	}

}
