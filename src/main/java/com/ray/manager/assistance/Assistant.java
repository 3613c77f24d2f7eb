/*
 * Models one assistant by name, phone number and numbered place, and converts it to and from JSON
 * with Gson. The SerializedName annotations set the JSON keys, so a record reads as
 * {"name":...,"number":...,"place":...}. Both parsing helpers print any Gson exception and return
 * null instead of throwing.
 */
package com.ray.manager.assistance;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class Assistant {

    @SerializedName("name")
    private String mName;

    @SerializedName("number")
    private String mPhoneNumber;

    @SerializedName("place")
    private int mPlace;

    public Assistant(String name, String phoneNumber, int place) {
        mName = name;
        mPhoneNumber = phoneNumber;
        mPlace = place;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public String getPhoneNumber() {
        return mPhoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.mPhoneNumber = phoneNumber;
    }

    public int getPlace() {
        return mPlace;
    }

    public void setPlace(int place) {
        this.mPlace = place;
    }

    public String toJson() {
        Gson gson = new Gson();

        return gson.toJson(this);
    }

    /**
     * Returns null when the text is not valid JSON for an Assistant, so callers must check the
     * result before use.
     */
    public static Assistant fromJson(String assistantString) {
        Assistant assistant = null;
        Gson gson = new Gson();

        try {
            assistant = gson.fromJson(assistantString, Assistant.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return assistant;
    }

    /**
     * Parses a JSON array such as [{...},{...}] into an array in the same order. Malformed input
     * gives null, not an empty array.
     */
    public static Assistant[] fromJsonArray(String assistantsString) {
        Assistant[] assistants = null;
        Gson gson = new Gson();

        try {
            assistants = gson.fromJson(assistantsString, Assistant[].class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return assistants;
    }
}
