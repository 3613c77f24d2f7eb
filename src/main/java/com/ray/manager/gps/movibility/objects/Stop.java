/*
 * Holds a transit stop with its ids, code, name, location, distance and the routes serving it, and
 * is Parcelable so it can pass between Android components. Reading and writing run in the same
 * field order, with the routes travelling as nested RouteOfStop parcels. Equality compares the
 * identifying fields and position but ignores the route list and the direction.
 */
package com.ray.manager.gps.movibility.objects;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Represents stop object.
 * It contains information of a single stop, but also contains a list of all the routes that go through that stop.
 */
public class Stop implements Parcelable {

	private ArrayList<String> mIds;
	private String mCode;
	private String mName;
	private double[] mLocation;
	private ArrayList<RouteOfStop> mRoutes;
	private String mDirection;
	/**
	 * Takes part in equals and hashCode, so the same stop recorded at two distances counts as two
	 * different stops.
	 */
	private int mDistance;
	
	public Stop(ArrayList<String> id, String stopCode, String stopName, double[] location, 
			ArrayList<RouteOfStop> routes, String direction, int distance) {
		
		this.mIds = id;
		this.mCode = stopCode;
		this.mName = stopName;
		this.mLocation = location;
		this.mRoutes = routes;
		this.mDirection = direction;
		this.mDistance = distance;
		
	}
	
	public Stop(Parcel in) {
		
		 mIds = new ArrayList<String>();
		 // Passing String's class loader lets readList rebuild the list elements.
		 in.readList(mIds, String.class.getClassLoader());
		 mCode = in.readString();
		 mName = in.readString();
		 // readDoubleArray fills the given array and needs its length to match the written one, so
		 // this read holds only for two-value locations.
		 mLocation = new double[2];		 
		 in.readDoubleArray(mLocation);
		 mRoutes = new ArrayList<RouteOfStop>();
		 // Routes come back as RouteOfStop objects, whose CREATOR is found through this class
		 // loader.
		 in.readList(mRoutes, RouteOfStop.class.getClassLoader());
		 
		 mDirection = in.readString();
		 mDistance = in.readInt();
		
	}

	public ArrayList<String> getIds() {
		return mIds;
	}

	public String getCode() {
		return mCode;
	}

	public String getName() {
		return mName;
	}

	public double[] getLocation() {
		return mLocation;
	}

	public ArrayList<RouteOfStop> getRoutes() {
		return mRoutes;
	}
	
	public String getDirection() {
		return mDirection;
	}
	
	public int getDistance() {
		return mDistance;
	}
	
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
    	
    	 parcel.writeList(mIds);
    	 parcel.writeString(mCode);
    	 parcel.writeString(mName);
    	 parcel.writeDoubleArray(mLocation);
    	 parcel.writeList(mRoutes);
    	 parcel.writeString(mDirection);
    	 parcel.writeInt(mDistance);
    }
	
	public static final Parcelable.Creator<Stop> CREATOR
	= new Parcelable.Creator<Stop>() {

		@Override
		public Stop createFromParcel(Parcel in) {
			return new Stop(in);
		}

		@Override
		public Stop[] newArray(int size) {
			return new Stop[size];
		}
	};

	@Override
	public boolean equals(Object stop) {

		if (this == stop)
			return true;
		
		if (stop == null)
			return false;
		
		if (stop instanceof Stop) {

			Stop s = (Stop) stop;
			// Compares code, ids list, name, both coordinates by exact double equality, and
			// distance; routes and direction play no part.
			if (s.getCode().equals(this.getCode()) &&
				s.getIds().equals(this.getIds()) && 
				s.getName().equals(this.getName()) &&
				s.getLocation()[0] == this.getLocation()[0] &&
				s.getLocation()[1] == this.getLocation()[1] && 
				s.getDistance() == this.getDistance()) {
			
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	@Override
	public int hashCode() {
		// Built from fields that equals compares; coordinates are left out since equal values may hash apart.
		int result = mCode == null ? 0 : mCode.hashCode();
		// Each step multiplies by 31 and adds the next field's hash, counting a null field as 0.
		result = 31 * result + (mIds == null ? 0 : mIds.hashCode());
		result = 31 * result + (mName == null ? 0 : mName.hashCode());
		result = 31 * result + mDistance;
		return result;
	}
}
