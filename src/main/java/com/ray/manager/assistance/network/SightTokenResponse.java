/*
 * Holds the image-recognition server's answer for one token, as fetched by
 * AssistanceProtocol.sightTokenAnswer. It carries the token, url, ttl, status, name and reason.
 * The status text is meant to be checked against the three constants through isStatus.
 */
package com.ray.manager.assistance.network;

import com.google.gson.annotations.SerializedName;

public class SightTokenResponse {

    /**
     * The status texts that isStatus matches. The comparison is exact, including case and the
     * space.
     */
    public final static String NOT_COMPLETED = "not completed";
    public final static String COMPLETED = "completed";
    public final static String SKIPPED = "skipped";

    @SerializedName("token")
    private String mToken;
    @SerializedName("url")
    private String mUrl;
    @SerializedName("ttl")
    private int mTtl;
    @SerializedName("status")
    private String mStatus;
    @SerializedName("name")
    private String mName;
    @SerializedName("reason")
    private String mReason;

    public SightTokenResponse(String token, String url, int ttl, String status, String name, String reason) {
        mToken = token;
        mUrl = url;
        mTtl = ttl;
        mStatus = status;
        mName = name;
        mReason = reason;
    }

    public String getToken() {
        return mToken;
    }

    public void setToken(String token) {
        this.mToken = token;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        this.mUrl = url;
    }

    public int getTtl() {
        return mTtl;
    }

    public void setTtl(int ttl) {
        this.mTtl = ttl;
    }

    public String getStatus() {
        return mStatus;
    }

    public void setStatus(String status) {
        this.mStatus = status;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public String getReason() {
        return mReason;
    }

    public void setReason(String reason) {
        this.mReason = reason;
    }

    /**
     * Compares the given text with the stored status. For example, isStatus(COMPLETED) is true
     * only when the status is exactly "completed". A null stored status gives false, while a null
     * argument throws.
     */
    public boolean isStatus(String status) {
        return status.equals(mStatus);
    }

}
