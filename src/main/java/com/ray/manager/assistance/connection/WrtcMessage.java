/*
 * A typed message envelope that Gson serializes as {"type": int, "content": string}. The content
 * field itself carries a JSON string, for example a serialized LocationContent. TYPE_LOCATION is
 * the only type constant defined.
 */
package com.ray.manager.assistance.connection;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class WrtcMessage {
	public static final int TYPE_LOCATION = 1;
	
	@SerializedName("type")
	private int mType = -1;
	@SerializedName("content")
	private String mJsonContent = null;
	
	public WrtcMessage(int type, String jsonContent) {
		mType = type;
		mJsonContent = jsonContent;
	}
	
	public int getType() {
		return mType;
	}
	
	public String getJsonContent() {
		return mJsonContent;
	}
	
	public String toJson() {
		return new Gson().toJson(this);
	}
	
	/**
	 * Returns null, after printing the stack trace, when parsing throws; ConnectionManager passes
	 * such a null to its listeners as is.
	 */
	public static WrtcMessage fromJson(String json) {
		WrtcMessage message = null;
		try {
			message = new Gson().fromJson(json, WrtcMessage.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return message;
	}
}
