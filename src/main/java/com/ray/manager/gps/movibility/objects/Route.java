/*
 * Abstract base for one leg of a journey, holding instructions, origin and destination point info,
 * a duration kept as text, an integer distance and an id fixed at construction. Subclasses report
 * their kind through getMode, and callers such as RecentTrip branch and cast on that value.
 */
package com.ray.manager.gps.movibility.objects;

/**
 * Represents a basic route object. It contains general data used by all routes
 */
public abstract class Route {
	
	private String mInstructions;
	private PointInfo mOriginInfo;
	private PointInfo mDestinationInfo;
	/**
	 * Kept as the text given; nothing here parses it.
	 */
	private String mDuration;
	private int mDistance;
	private String mId; 
	
	//right now we support walking and transit routes
	public static final int WALKING_ROUTE = 0;
	/**
	 * TransitRoute returns this from getMode, and RecentTrip casts any route reporting it to
	 * TransitRoute.
	 */
	public static final int TRANSIT_ROUTE = 1;
	
	public Route(String Id, String instructions, PointInfo originInfo, PointInfo destinationInfo,
			String duration, int distance) {
		
		this.mId = Id;
		this.mInstructions = instructions;
		this.mOriginInfo = originInfo;
		this.mDestinationInfo = destinationInfo;
		this.mDuration = duration;
		this.mDistance = distance;
	}
	
	public String getInstructions() {
		return mInstructions;
	}

	public void setInstructions(String pIntructions) {
		this.mInstructions = pIntructions;
	}

	public PointInfo getOriginInfo() {
		return mOriginInfo;
	}
	public void setOriginInfo(PointInfo pOriginInfo) {
		this.mOriginInfo = pOriginInfo;
	}
	public PointInfo getDestinationInfo() {
		return mDestinationInfo;
	}
	public void setDestinationInfo(PointInfo pDestinationInfo) {
		this.mDestinationInfo = pDestinationInfo;
	}
	public String getDuration() {
		return mDuration;
	}
	public void setDuration(String pDuration) {
		this.mDuration = pDuration;
	}
	public int getDistance() {
		return mDistance;
	}
	public void setDistance(int pDistance) {
		this.mDistance = pDistance;
	}
	/**
	 * There is no setter, so the id given to the constructor stays for the object's life.
	 */
	public String getId() {
		return mId;
	}
	
	public abstract int getMode();
}
