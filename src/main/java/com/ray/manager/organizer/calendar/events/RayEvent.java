/*
 * Holds one calendar event as mutable fields: ids, text, start and end dates, an all-day flag, an
 * alert index, a duration index and five path strings. EventsUtils.getEvent fills it from the
 * calendar provider with null paths and sets the duration after construction. The Date objects are
 * stored and returned by reference, so a caller changing one changes the event.
 */
package com.ray.manager.organizer.calendar.events;

import java.util.Date;

public class RayEvent {
	private String mEventID;
	private String mEventSyncID;
	private String mTitle;
	private String mDescription;
	private String mLocation;
	/**
	 * Bucket index 0 to 5 from EventsUtils.getDuration, or 5 for all-day events; it stays 0 until
	 * setDuration runs, which reads as the shortest bucket.
	 */
	private int mDuration;
	/**
	 * For all-day events getEvent has already moved this to 07:00.
	 */
	private Date mStart;
	private Date mEnd;
	private boolean mIsAllDayEvent;
	private String mTitlePath;
	private String mDescriptionPath;
	private String mLocationPath;
	private String mStartPath;
	private String mEndPath;
	/**
	 * Index 0 to 5 from the reminder minutes; 0 when no reminder has a known value.
	 */
	private int mAlert;
	
	/**
	 * The constructor takes no duration, so callers set it through setDuration; path arguments
	 * follow title, description, location, start, end order.
	 */
	public RayEvent(String eventID, String eventSyncID, String title, String description, String location, Date start, Date end,
			boolean isAllDayEvent, String titlePath,
			String descriptionPath, String locationPath, String startPath, String endPath, int alert) {
		super();
		mEventID = eventID;
		mEventSyncID = eventSyncID;
		mTitle = title;
		this.mDescription = description;
		this.mLocation = location;
		mStart = start;
		mEnd = end;
		mIsAllDayEvent = isAllDayEvent;
		mTitlePath = titlePath;
		mDescriptionPath = descriptionPath;
		mLocationPath = locationPath;
		mStartPath = startPath;
		mEndPath = endPath;
		this.mAlert = alert;
	}
	
	public String getEventID() {
		return mEventID;
	}
	
	public void setEventID(String value) {
		this.mEventID = value;
	}
	
	public String getEventSyncID() {
		return mEventSyncID;
	}
	
	public void setEventSyncID(String value) {
		this.mEventSyncID = value;
	}
	
	public String getTitle() {
		return mTitle;
	}
	
	public void setTitle(String value) {
		this.mTitle = value;
	}

	public String getDescription() {
		return mDescription;
	}
	
	public void setDescription(String value) {
		this.mDescription = value;
	}
	
	public String getLocation() {
		return mLocation;
	}
	
	public void setLocation(String value) {
		this.mLocation = value;
	}
	
	public Date getStart() {
		return mStart;
	}
	
	public void setStart(Date value) {
		this.mStart = value;
	}
	
	public Date getEnd() {
		return mEnd;
	}
	
	public void setEnd(Date value) {
		this.mEnd = value;
	}
	
	public boolean getIsAllDayEvent() {
		return mIsAllDayEvent;
	}
	
	public void setIsAllDayEvent(boolean value) {
		this.mIsAllDayEvent = value;
	}

	public String getTitlePath() {
		return mTitlePath;
	}
	
	public void setTitlePath(String value) {
		this.mTitlePath = value;
	}
	
	public String getDescriptionPath() {
		return mDescriptionPath;
	}
	
	public void setDescriptionPath(String value) {
		this.mDescriptionPath = value;
	}
	
	public String getLocationPath() {
		return mLocationPath;
	}
	
	public void setLocationPath(String value) {
		this.mLocationPath = value;
	}
	
	public String getStartPath() {
		return mStartPath;
	}
	
	public void setStartPath(String value) {
		this.mStartPath = value;
	}
	
	public String getEndPath() {
		return mEndPath;
	}
	
	public void setEndPath(String value) {
		this.mEndPath = value;
	}

	public int getAlert() {
		return mAlert;
	}

	public void setAlert(int alert) {
		this.mAlert = alert;
	}

	public int getDuration() {
		return mDuration;
	}

	public void setDuration(int duration) {
		this.mDuration = duration;
	}

}
