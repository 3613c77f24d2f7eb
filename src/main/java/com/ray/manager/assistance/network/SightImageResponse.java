/*
 * Holds a url and token pair, either read by Gson from the "url" and "token" keys or built
 * directly. The setters let either value be replaced after parsing.
 */
package com.ray.manager.assistance.network;

import com.google.gson.annotations.SerializedName;

public class SightImageResponse {

    @SerializedName("url")
    private String mUrl;
    @SerializedName("token")
    private String mToken;

    public SightImageResponse(String url, String token) {
        this.mUrl = url;
        this.mToken = token;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        this.mUrl = url;
    }

    public String getToken() {
        return mToken;
    }

    public void setToken(String token) {
        this.mToken = token;
    }

}
