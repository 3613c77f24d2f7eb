/*
 * Carries one volume's ID, name, parent magazine and library details, and a status code, and
 * passes them between Android components as a Parcelable. The Parcel constructor reads the seven
 * fields in exactly the order writeToParcel writes them, ending with the status int. Changing one
 * order without the other shifts every later field.
 */
package com.ray.manager.mediaplayer.library.magazines;

import android.os.Parcel;
import android.os.Parcelable;

public class Volume implements Parcelable {
	private String mLibraryId;
	private String mId;
	private String mName;
	private String mMagazineName;
	private String mMagazineId;
	private String mMagazineNameUrl;
	private int mStatus;
	
	/**
	 * Status codes are consecutive ints from 220 to 226. The constructors store whatever int they
	 * get without checking it against this range.
	 */
	public static final int STATUS_RAY_NA = 220;
	public static final int STATUS_RAY_OFFLINE = 221;
	public static final int STATUS_RAY_PROCESS = 222;
	public static final int STATUS_RAY_PLAYABLE = 223;
	public static final int STATUS_RAY_FINISHED = 224;
	public static final int STATUS_RAY_REQUESTED = 225;
	public static final int STATUS_RAY_DELETED = 226;
	
	public static final Parcelable.Creator<Volume> CREATOR = new Parcelable.Creator<Volume>() {
		@Override
		public Volume createFromParcel(Parcel in) {
			return new Volume(in);
		}

		@Override
		public Volume[] newArray(int size) {
			return new Volume[size];
		}
	};
	
	/**
	 * All values are stored as given, with no null checks.
	 */
	public Volume(String id, String name, String libraryId, String magazineId, String magazineName, String magazineNameUrl, int status) {
		mId = id;
		mName = name;
		mLibraryId = libraryId;
		mMagazineId = magazineId;
		mMagazineName = magazineName;
		mMagazineNameUrl = magazineNameUrl;
		mStatus = status;
	}
	
	public Volume(Parcel in) {
		mId = in.readString();
		mName = in.readString();
		mLibraryId =  in.readString();
		mMagazineId =  in.readString();
		mMagazineName =  in.readString();
		mMagazineNameUrl =  in.readString();
		mStatus = in.readInt();
	}

	public String getId() {
		return mId;
	}

	public String getLibraryId() {
		return mLibraryId;
	}

	public String getName() {
		return mName;
	}

	public String getMagazineId() {
		return mMagazineId;
	}

	public String getMagazineName() {
		return mMagazineName;
	}

	public String getMagazineNameUrl() {
		return mMagazineNameUrl;
	}

	public int getStatus() {
		return mStatus;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mId);
		dest.writeString(mName);
		dest.writeString(mLibraryId);
		dest.writeString(mMagazineId);
		dest.writeString(mMagazineName);
		dest.writeString(mMagazineNameUrl);
		dest.writeInt(mStatus);
	}
}
