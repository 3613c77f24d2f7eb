/*
 * Parcelable value holder for one phone number: a Data row id, a label and the number.
 * writeToParcel and the Parcel constructor must keep the same field order (id, label, number),
 * since the parcel is read back positionally. CREATOR is what Android uses to rebuild instances
 * and arrays of them.
 */
package com.ray.manager.communication.contacts;

import android.os.Parcel;
import android.os.Parcelable;

public class RayPhone implements Parcelable {

	/**
	 * Data row id; RayEditContactPage updates the row when it is above zero and inserts a new row
	 * for -1.
	 */
	private long mId;	
	private String mLabel;
	private String mPhoneNumber;
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

		dest.writeLong(mId);
		dest.writeString(mLabel);
		dest.writeString(mPhoneNumber);
	}
	
	public RayPhone(long pId, String label, String pPhoneNumber) {		
		mId = pId;
		mLabel = label;
		mPhoneNumber = pPhoneNumber;
	}

	/**
     * Retrieving a RayPhone from a Parcel
     */
    public RayPhone(Parcel parcel){
    	
    	mId = parcel.readLong();
    	mLabel = parcel.readString();
    	mPhoneNumber = parcel.readString();
    	    	
    }
    
    /**
     * Parcelable.Creator that instantiates RayPhone objects
     */
    public static final Parcelable.Creator<RayPhone> CREATOR = new Parcelable.Creator<RayPhone>() {
        public RayPhone createFromParcel(Parcel parcel) {
            return new RayPhone(parcel);
        }

        public RayPhone[] newArray(int size) {
            return new RayPhone[size];
        }
    };

	public long getId() {
		return mId;
	}

	public void setId(long pId) {
		mId = pId;
	}
	
	public String getLabel() {
		return mLabel;
	}

	public void setLabel(String label) {
		mLabel = label;
	}
	
	public String getPhoneNumber() {
		return mPhoneNumber;
	}
	
	/**
	 * Strips every hyphen, for example "555-12-34" becomes "5551234"; spaces and other separators
	 * stay, and a null number throws a NullPointerException.
	 */
	public String getCleanPhoneNumber() {
		return mPhoneNumber.replaceAll("-", "");
	}

	public void setPhoneNumber(String phoneNumber) {
		mPhoneNumber = phoneNumber;
	}
}
