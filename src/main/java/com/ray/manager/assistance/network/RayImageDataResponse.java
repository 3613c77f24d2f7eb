/*
 * The inner message of a RayImageResponse: type, status and URL, read by Gson from the capitalised
 * keys "Type", "Status" and "Url". Each is null when the reply lacks that key.
 */
package com.ray.manager.assistance.network;

import com.google.gson.annotations.SerializedName;

public class RayImageDataResponse {

    @SerializedName("Type")
    private String mType;
    @SerializedName("Status")
    private String mStatus;
    @SerializedName("Url")
    private String mUrl;

    public RayImageDataResponse(String type, String status, String url) {
        mType = type;
        mStatus = status;
        mUrl = url;
    }

    public String getType() {
        return mType;
    }

    public String getStatus() {
        return mStatus;
    }

    public String getUrl() {
        return mUrl;
    }
}
