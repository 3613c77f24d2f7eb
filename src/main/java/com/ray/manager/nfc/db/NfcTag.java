/*
 * Holds one tag row; an id of -1 marks a tag not yet read from the table, and the recording name
 * starts empty, though rows loaded from the table may set it to null.
 */
package com.ray.manager.nfc.db;

public class NfcTag {
	private long mId = -1;
	private String mNfcTagId;
	private String mRayValue;
	private String mRecordingId = "";
	
	public long getId() {
		return mId;
	}

	public void setId(long id) {
		mId = id;
	}

	public String getNfcTagId() {
		return mNfcTagId;
	}

	public void setNfcTagId(String tagId) {
		mNfcTagId = tagId;
	}

	public String getRayValue() {
		return mRayValue;
	}

	public void setRayValue(String rayValue) {
		mRayValue = rayValue;
	}

	public String getRecordingId() {
		return mRecordingId;
	}

	public void setRecordingId(String recordingId) {
		mRecordingId = recordingId;
	}
}
