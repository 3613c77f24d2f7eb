/*
 * Describes the transit line used by a route: agency name and link, short line name, numeric
 * agency and line ids, and a flag for whether it is in a stop. The ids arrive as strings and are
 * parsed once, at construction.
 */
package com.ray.manager.gps.movibility.objects;

public class TransitLine {

	private String mAgency;		//the agencey of the route
	private String mAgencyUrl;	//the agencey's url
	private String mShortName;	//the line's short name
	/**
	 * Both ids stay -1 when the constructor receives null for them.
	 */
	private int mAgencyId = -1;
	private int mLineId = -1;
	private boolean mIsInStop;

	public TransitLine(String pAgency, String pAgencyId, String pAgencyUrl, String pShortName, 
	        String pLineId, boolean pIsInStop) {
		mAgency = pAgency;
		mAgencyUrl = pAgencyUrl;
		mShortName = pShortName;
		mIsInStop = pIsInStop;
		if(pAgencyId != null) {
		    // Integer.parseInt throws NumberFormatException for non-numeric text, so construction
		    // fails rather than keeping -1.
		    mAgencyId =Integer.parseInt(pAgencyId);
		}
		if(pLineId != null) {
		    mLineId =Integer.parseInt(pLineId);
		}
	}
	
	public String getAgency() {
        return mAgency;
    }

    public void setAgency(String pAgency) {
        this.mAgency = pAgency;
    }

    public String getAgencyUrl() {
        return mAgencyUrl;
    }

    public void setAgencyUrl(String pAgencyUrl) {
        this.mAgencyUrl = pAgencyUrl;
    }

    public String getShortName() {
        return mShortName;
    }

    public void setShortName(String pShortName) {
        this.mShortName = pShortName;
    }

    public boolean getIsInStop() {
        return this.mIsInStop;
    }

    /**
     * Sets the flag that getIsInStop returns.
     */
    public void setNumOfStops(boolean pIsInStop) {
        this.mIsInStop = pIsInStop;
    }

    public int getAgnecyId() {
        return mAgencyId;
    }

    public int getLineId() {
        return mLineId;
    }
}
