/*
 * Wraps the object under a reply's "MessageFromServer" key. getMessage returns it, or null when
 * the key is absent.
 */
package com.ray.manager.assistance.network;

import com.google.gson.annotations.SerializedName;

public class RayImageResponse {

    @SerializedName("MessageFromServer")
    private RayImageDataResponse mMessage;

    public RayImageResponse(RayImageDataResponse response) {
        mMessage = response;
    }

    public RayImageDataResponse getMessage() {
        return mMessage;
    }
}
