/*
 * A payload pairing a phone number with an image URL, written as {"phone":…, "img_url":…}.
 * AssistanceProtocol.sendGcm sends it as the data parameter, and fromJson reads such text back.
 */
package com.ray.manager.assistance.network;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class PushImageRecord {

    @SerializedName("phone")
    private String mPhoneNumber;
    @SerializedName("img_url")
    private String mImgUrl;

    public PushImageRecord(String phoneNumber, String imgUrl) {
        mPhoneNumber = phoneNumber;
        mImgUrl = imgUrl;
    }

    public String getPhoneNumber() {
        return mPhoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.mPhoneNumber = phoneNumber;
    }

    public String getImgUrl() {
        return mImgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.mImgUrl = imgUrl;
    }

    public String toJson() {
        return (new Gson()).toJson(this);
    }

    /**
     * Any parse failure yields null rather than an exception, and Gson also returns null for null
     * or empty input, so callers must check for null.
     */
    public static PushImageRecord fromJson(String json) {
        try {
            return (new Gson()).fromJson(json, PushImageRecord.class);
        } catch (Exception e) {
            return null;
        }
    }

}
