/*
 * Holds one magazine's identity, registration flag and parallel lists of volume IDs and names, and
 * carries them between Android components as a Parcelable. CREATOR rebuilds an instance through
 * the Parcel constructor. That constructor must read fields in exactly the order writeToParcel
 * writes them: magazine ID, name, name URL, library ID, the registration flag as an int, then the
 * two string lists.
 */
package com.ray.manager.mediaplayer.library.magazines;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class Magazine implements Parcelable {
	private String mLibraryId;
	private String mMagazineId;
	private String mMagazineName;
    private boolean mIsRegistered;
	private String mMagazineNameUrl;
	private ArrayList<String> mVolumeIds;
	private ArrayList<String> mVolumeNames;
	
	public static final Parcelable.Creator<Magazine> CREATOR = new Parcelable.Creator<Magazine>() {
		@Override
		public Magazine createFromParcel(Parcel in) {
			return new Magazine(in);
		}

		@Override
		public Magazine[] newArray(int size) {
			return new Magazine[size];
		}
	};

	/**
	 * Keeps the given list references as they are, so later changes the caller makes to those
	 * lists show through the getters.
	 */
	public Magazine(String magazineId, String magazineName, String magazineNameUrl, String libraryId, boolean isRegistered, ArrayList<String> volumeIds, ArrayList<String> volumeNames) {
		mMagazineId = magazineId;
		mMagazineName = magazineName;
		mMagazineNameUrl = magazineNameUrl;
        mLibraryId = libraryId;
        mIsRegistered = isRegistered;
        mVolumeIds = volumeIds;
        mVolumeNames = volumeNames;
	}

	public String getMagazineNameUrl() {
		return mMagazineNameUrl;
	}
	
	public Magazine(Parcel in) {
		mMagazineId = in.readString();
		mMagazineName = in.readString();
		mMagazineNameUrl = in.readString();
        mLibraryId = in.readString();
        // The flag travels as 1 or 0, and any other int also reads as false.
        mIsRegistered = in.readInt()==1;
		// Fields start null in a new object, so these checks always create fresh lists for
		// readStringList to fill.
		if (mVolumeIds == null) mVolumeIds = new ArrayList<String>();
		in.readStringList(mVolumeIds);
		if (mVolumeNames == null) mVolumeNames = new ArrayList<String>();
		in.readStringList(mVolumeNames);
	}

	public String getLibraryId() {
		return mLibraryId;
	}

	public String getMagazineId() {
		return mMagazineId;
	}

	public String getMagazineName() {
		return mMagazineName;
	}

    public boolean getIsRegistered() {
        return mIsRegistered;
    }

    public void setIsRegistered(boolean isRegistered) {
        mIsRegistered = isRegistered;
    }

    public ArrayList<String> getVolumeIds() {
		return mVolumeIds;
	}

    public ArrayList<String> getVolumeNames() {
    	return mVolumeNames;
    }

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mMagazineId);
		dest.writeString(mMagazineName);
		dest.writeString(mMagazineNameUrl);
        dest.writeString(mLibraryId);
        dest.writeInt(mIsRegistered? 1 : 0);
		// A null list is replaced by an empty one before writing, so the object itself ends up
		// holding empty lists and the reading side always gets non-null lists.
		if (mVolumeIds == null) mVolumeIds = new ArrayList<String>();
		dest.writeStringList(mVolumeIds);
		if (mVolumeNames == null) mVolumeNames = new ArrayList<String>();
		dest.writeStringList(mVolumeNames);		
	}
}
