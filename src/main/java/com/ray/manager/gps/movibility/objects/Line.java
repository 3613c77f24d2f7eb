/*
 * Transit line record with agency details and its stops, made Parcelable so it can be passed
 * between Android components. writeToParcel and the Parcel constructor must read and write fields
 * in exactly the same order. Any added field has to be inserted at the same position in both. The
 * CREATOR field is how Android rebuilds instances from a Parcel.
 */
package com.ray.manager.gps.movibility.objects;

import android.os.Parcel;
import android.os.Parcelable;

public class Line implements Parcelable {
	private int mAgancyId;
	private String mAgancyName;
	private String mAgancyUrl;
	private int mId;
	private String mShortName;
	private String mLongName;
	private String mDescription;
	private String mHeadSign;
	/**
	 * Stored as Parcelable[], because readParcelableArray returns that type even though the
	 * constructor takes Stop[].
	 */
	private Parcelable[] mStops;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(mId);
		out.writeString(mShortName);
		out.writeString(mLongName);
		out.writeString(mDescription);
		out.writeInt(mAgancyId);
		out.writeString(mAgancyName);
		out.writeString(mAgancyUrl);
		out.writeString(mHeadSign);
		// The order here must match the Parcel constructor: id, three names, agency id, name, url,
		// head sign, stops.
		out.writeParcelableArray(mStops, 0);
	}

	public static final Parcelable.Creator<Line> CREATOR = new Parcelable.Creator<Line>() {
		public Line createFromParcel(Parcel in) {
			return new Line(in);
		}

		public Line[] newArray(int size) {
			return new Line[size];
		}
	};

	public Line(int id, String shortName, String longName, String description,
			int agancyId, String agancyName, String agancyUrl, String headSign,
			Stop[] stops) {
		mId = id;
		mShortName = shortName;
		mLongName = longName;
		mDescription = description;
		mAgancyId = agancyId;
		mAgancyName = agancyName;
		mAgancyUrl = agancyUrl;
		mHeadSign = headSign;
		mStops = stops;
	}

	public Line(Parcel in) {
		mId = in.readInt();
		mShortName = in.readString();
		mLongName = in.readString();
		mDescription = in.readString();
		mAgancyId = in.readInt();
		mAgancyName = in.readString();
		mAgancyUrl = in.readString();
		mHeadSign = in.readString();
		// The Stop class loader is needed so the stop elements can be recreated from the parcel.
		mStops = in.readParcelableArray(Stop.class.getClassLoader());
	}

	public int getId() {
		return mId;
	}

	public String getShortName() {
		return mShortName;
	}

	public String getLongName() {
		return mLongName;
	}
	
	public String getDescription(){
		return mDescription;
	}

	public int getAgancyId() {
		return mAgancyId;
	}
	
	public String getAgancyName(){
		return mAgancyName;
	}

	public String getAgancyUrl() {
		return mAgancyUrl;
	}

	public String getHeadSign() {
		return mHeadSign;
	}

	public Parcelable[] getStops() {
		return mStops;
	}

}
