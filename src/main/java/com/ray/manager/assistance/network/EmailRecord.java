/*
 * Holds an email address with a format version. Gson reads it as the "static" member of an
 * AssistanceEmailRecord, and toJson writes it back as JSON text.
 */
package com.ray.manager.assistance.network;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class EmailRecord {

    @SerializedName("version")
    private int mVersion = 1;
    @SerializedName("email")
    private String mEmail;

    public EmailRecord(String email) {
        mEmail = email;
    }

    public String getEmail() {
        return mEmail;
    }

    public void setEmail(String email) {
        this.mEmail = email;
    }

    public int getVersion() {
        return mVersion;
    }

    public void setVersion(int version) {
        this.mVersion = version;
    }

    public String toJson() {
        return (new Gson()).toJson(this);
    }

}
