/*
 * Immutable pair of a message type and its text payload; only TRACKER_REQUEST is defined.
 */
package com.ray.manager.gps.movibility.objects;

public class GcmMessage {

	public enum TYPE {
		TRACKER_REQUEST
	}

	private String mStr;
	private TYPE mType;
	
	public GcmMessage(TYPE type, String str){
		mType = type;
		mStr = str;
	}

	public String getStr() {
		return mStr;
	}

	public TYPE getType() {
		return mType;
	}

}
