/*
 * Carries the changing part of an assistance record: the call state, session name and image
 * description. Gson reads it from the "dynamic" key of a reply, and toJson turns it back into JSON
 * text.
 */
package com.ray.manager.assistance.network;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class DynamicRecord {

    /**
     * The values used for call_state.
     */
    public final static int STATE_ASSIST_ON = 1;
    public final static int STATE_ASSIST_OFF = 2;

    @SerializedName("version")
    private int mVersion = 2;
    @SerializedName("call_state")
    private int mCallState;
    @SerializedName("session_name")
    private String mSessionName;
    @SerializedName("img_description")
    private String mImageDescription;

    public DynamicRecord(int state, String name, String description) {
        mCallState = state;
        mSessionName = name;
        mImageDescription = description;
    }

    public int getCallState() {
        return mCallState;
    }

    public void setCallState(int callState) {
        this.mCallState = callState;
    }

    public String getSessionName() {
        return mSessionName;
    }

    public void setSessionName(String sessionName) {
        this.mSessionName = sessionName;
    }

    /**
     * Gson leaves out null fields. For example, new DynamicRecord(STATE_ASSIST_ON, "s", null)
     * gives {"version":2,"call_state":1,"session_name":"s"}.
     */
    public String toJson() {
        return (new Gson()).toJson(this);
    }

    public String getImageDescription() {
        return mImageDescription;
    }

    public void setImageDescription(String imageDescription) {
        this.mImageDescription = imageDescription;
    }

}
