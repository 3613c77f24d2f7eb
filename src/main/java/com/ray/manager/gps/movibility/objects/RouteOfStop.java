/*
 * Carries one transit route that passes through a stop, with its line, agency, end stops and trip
 * ids, and lets Android move it between components as a Parcelable. writeToParcel and the Parcel
 * constructor must keep the same field order, because the parcel is read back by position. Stop
 * writes lists of these objects into its own parcels.
 */
package com.ray.manager.gps.movibility.objects;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Represents a route object which in the transit system.
 */
public class RouteOfStop implements Parcelable {
	
    private String mId; 
    private String mName;
    private String mLineNum;
    private String mAgancyId;
    private String mAgancyName;
    private String mDescription;
    private ArrayList<String> mTripIds;
    private String mStartStop, mLastStop;
    
	public RouteOfStop(String id, String name, String lineNum, String agencyId, String agencyName, 
			String description, String startStop, String lastStop, ArrayList<String> tripIds) {

        this.mId = id;
        this.mName = name;
        this.mLineNum = lineNum;
        this.mAgancyId = agencyId;
        this.mAgancyName = agencyName;
        this.mDescription = description;
        this.mStartStop = startStop;
        this.mLastStop = lastStop;
        this.mTripIds = tripIds;
    }
	
	 /**
	  * Reads fields in exactly the order writeToParcel writes them; adding a field means changing
	  * both places together.
	  */
	 public RouteOfStop(Parcel in) {
		 
		this.mId = in.readString();
		this.mName = in.readString();
		this.mLineNum = in.readString();
		this.mAgancyId = in.readString();
		this.mAgancyName = in.readString();
		this.mDescription = in.readString();
		this.mStartStop = in.readString();
		this.mLastStop = in.readString();
		// readStringList fills an existing list, so a fresh one is created before reading.
		this.mTripIds = new ArrayList<String>();
		in.readStringList(this.mTripIds);
	 }

	public String getId() {
		return mId;
	}

	public String getName() {
		return mName;
	}

	public String getLineNum() {
		return mLineNum;
	}

	public String getAgancyId() {
		return mAgancyId;
	}

	public String getAgancyName() {
		return mAgancyName;
	}

	public String getDescription() {
		return mDescription;
	}

	/**
	 * Returns the stored list itself, so changes made by a caller show up in this object.
	 */
	public ArrayList<String> getTripIds() {
		return mTripIds;
	}
	
	
	public String getStartStop() {
        return mStartStop;
    }

    public String getLastStop() {
        return mLastStop;
    }

    @Override
    public int describeContents() {
        return 0;
    }
    

	@Override
	public void writeToParcel(Parcel parcel, int flags) {

		parcel.writeString(mId);
		parcel.writeString(mName);
		parcel.writeString(mLineNum);
		parcel.writeString(mAgancyId);
		parcel.writeString(mAgancyName);
		parcel.writeString(mDescription);
		parcel.writeString(mStartStop);
		parcel.writeString(mLastStop);
		parcel.writeStringList(mTripIds);
		
	}
	
	/**
	 * Android looks up this static field by its exact name to rebuild single instances and arrays
	 * from a parcel.
	 */
	public static final Parcelable.Creator<RouteOfStop> CREATOR
	= new Parcelable.Creator<RouteOfStop>() {

		public RouteOfStop createFromParcel(Parcel in) {
			
			return new RouteOfStop(in);
		}

		public RouteOfStop[] newArray(int size) {
			
			return new RouteOfStop[size];
		}
	};
}
