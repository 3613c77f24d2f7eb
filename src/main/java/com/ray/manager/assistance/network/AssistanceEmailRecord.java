/*
 * Holds one entry of the server's reply to an email lookup, filled by Gson from the JSON keys
 * named in the annotations. AssistanceProtocol.queryEmail asks Gson to parse that reply as an
 * array of these. It mirrors AssistanceRecord, except that the "static" member is read as an
 * EmailRecord rather than a StaticRecord.
 */
package com.ray.manager.assistance.network;

import com.google.gson.annotations.SerializedName;

public class AssistanceEmailRecord {

    public final static int STATUS_UNKNOWN = 0;
    public final static int STATUS_SUCCESS = 1;
    public final static int STATUS_ERROR = 2;

    private final static String STATUS_RAW_SUCCESS = "success";
    private final static String STATUS_RAW_ERROR = "error";

    @SerializedName("status")
    private String mStatus;
    @SerializedName("error")
    private String mError;
    @SerializedName("assistant")
    private String mAssistant;
    @SerializedName("client")
    private String mClient;
    @SerializedName("static")
    private EmailRecord mEmail;
    @SerializedName("static_update_date")
    private long mStaticUpdated;
    @SerializedName("dynamic")
    private DynamicRecord mDynamic;
    @SerializedName("dynamic_update_date")
    private long mDynamicUpdated;

    public String getStatus() {
        return mStatus;
    }

    /**
     * Maps the raw status text, not the error text, to a code: "success" gives STATUS_SUCCESS (1),
     * "error" gives STATUS_ERROR (2), and null or any other text gives STATUS_UNKNOWN (0). Calling
     * equals on the constant keeps a null status from throwing.
     */
    public int getError() {
        if (STATUS_RAW_SUCCESS.equals(mStatus)) {
            return STATUS_SUCCESS;
        } else if (STATUS_RAW_ERROR.equals(mStatus)) {
            return STATUS_ERROR;
        }
        return STATUS_UNKNOWN;
    }

    public String getAssistant() {
        return mAssistant;
    }

    public String getClient() {
        return mClient;
    }

    public EmailRecord getEmail() {
        return mEmail;
    }

    public long getStaticUpdated() {
        return mStaticUpdated;
    }

    public DynamicRecord getDynamic() {
        return mDynamic;
    }

    public long getDynamicUpdated() {
        return mDynamicUpdated;
    }
}
