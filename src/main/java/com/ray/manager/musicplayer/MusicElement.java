/*
 * Carries one track's id, path, number, name, display name and length, and can be flattened into
 * an Android Parcel and rebuilt from one, so arrays of it can travel in a Bundle. The Parcel
 * constructor reads fields in exactly the order writeToParcel writes them.
 */
package com.ray.manager.musicplayer;

import android.os.Parcel;
import android.os.Parcelable;

public class MusicElement implements Parcelable{

	private String mTrackId;
	private int mTrackNumber = 0;
	private String mTrackName;
	private String mFilePath;
	private long mTrackLength = 0;
	private String mDisplayName;
	
	public static final Parcelable.Creator<MusicElement> CREATOR = new Parcelable.Creator<MusicElement>() {
        public MusicElement createFromParcel(Parcel in) {
            return new MusicElement(in);
        }

        public MusicElement[] newArray(int size) {
            return new MusicElement[size];
        }
    };
	
	public MusicElement(String trackId, String trackPath) {

		mTrackId = trackId;
		mFilePath = trackPath;
	}
	/**
	 * Must read fields in the same order and types as writeToParcel; reordering either side shifts
	 * every later value.
	 */
	public MusicElement(Parcel in){
		
		mTrackId = in.readString();
		mTrackNumber = in.readInt();
		mTrackName = in.readString();
		mFilePath = in.readString();
		mTrackLength = in.readLong();
		mDisplayName = in.readString();
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
		dest.writeString(mTrackId);
		dest.writeInt(mTrackNumber);
		dest.writeString(mTrackName);
		dest.writeString(mFilePath);
		dest.writeLong(mTrackLength);
		dest.writeString(mDisplayName);
	}
	public String getId() {
		return mTrackId;
	}
	public void setId(String id) {
		mTrackId = id;
	}
	public int getTrackNumber() {
		return mTrackNumber;
	}
	public void setTrackNumber(int trackNumber) {
		mTrackNumber = trackNumber;
	}
	public String getTrackName() {
		// Strips a trailing lowercase .mp3 and stores the shortened name back, so the field itself
		// changes on first read; e.g. "Song.mp3" becomes "Song". An uppercase .MP3 is left in
		// place.
		if (mTrackName!=null && mTrackName.endsWith(".mp3")) {
			mTrackName = mTrackName.substring(0, mTrackName.lastIndexOf(".mp3"));
		}
		return mTrackName;
	}
	public void setTrackName(String trackName) {
		mTrackName = trackName;
	}
	public String getDisplayName() {
		return mDisplayName;
	}
	public void setDisplayName(String displayName) {
		if (displayName!=null) {
			
			// Removes every occurrence, not just a suffix, of .mp3 and then of .MP3; null is
			// stored unchanged, and mixed case such as .Mp3 survives.
			if (displayName.contains(".mp3")) {
				
				displayName = displayName .replace(".mp3","");
			}
			if (displayName.contains(".MP3")) {
				
				displayName = displayName .replace(".MP3","");
			}
		}
		mDisplayName = displayName;
	}
	public String getFilePath() {
		return mFilePath;
	}
	public void setFilePath(String filePath) {
		mFilePath = filePath;
	}
	public long getTrackLength() {
		return mTrackLength;
	}
	public void setTrackLength(long trackLength) {
		mTrackLength = trackLength;
	}
	@Override
	public int describeContents() {
		return 0;
	}
}
