package com.ray.manager.assistance.network;

import com.google.gson.annotations.SerializedName;

/**
 * Server reply to the "send" action that pushes a picture to the supporter.
 */
public class PushImageResponse {

    private final static String STATUS_RAW_SUCCESS = "success";

    @SerializedName("status")
    private String mStatus;
    @SerializedName("error")
    private String mError;

    public String getStatus() {
        return mStatus;
    }

    public String getError() {
        return mError;
    }

    public boolean isSuccess() {
        return STATUS_RAW_SUCCESS.equals(mStatus);
    }
}
