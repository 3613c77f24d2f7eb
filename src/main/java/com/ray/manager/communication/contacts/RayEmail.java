/*
 * Parcelable value holder for one email address: a Data row id, a label and the address.
 * writeToParcel and the Parcel constructor must keep the same field order (id, label, email),
 * because the parcel is read back positionally. CREATOR is what Android uses to rebuild instances
 * and arrays of them.
 */
package com.ray.manager.communication.contacts;

import android.os.Parcel;
import android.os.Parcelable;

public class RayEmail implements Parcelable {

	/**
	 * Data row id; RayEditContactPage treats values above zero as an existing row and -1 as not
	 * yet stored.
	 */
	private long mId;	
	private String mLabel;
	private String mEmail;
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

		dest.writeLong(mId);
		dest.writeString(mLabel);
		dest.writeString(mEmail);
	}
	
	public RayEmail(long pId, String label, String pEmail) {		
		mId = pId;
		mLabel = label;
		mEmail = pEmail;
	}

	/**
     * Retrieving a RayEmail from a Parcel
     */
    public RayEmail(Parcel parcel){
    	
    	mId = parcel.readLong();
    	mLabel = parcel.readString();
    	mEmail = parcel.readString();
    	    	
    }
    
    /**
     * Parcelable.Creator that instantiates RayEmail objects
     */
    public static final Parcelable.Creator<RayEmail> CREATOR = new Parcelable.Creator<RayEmail>() {
        public RayEmail createFromParcel(Parcel parcel) {
            return new RayEmail(parcel);
        }

        public RayEmail[] newArray(int size) {
            return new RayEmail[size];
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
	
	public String getEmail() {
		return mEmail;
	}

	public void setEmail(String email) {
		mEmail = email;
	}
}
