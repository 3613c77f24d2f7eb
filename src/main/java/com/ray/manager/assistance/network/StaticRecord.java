/*
 * Carries the fixed part of an assistance record: a name and an int place, with a format version.
 * Gson reads it as the "static" member of an AssistanceRecord, and toJson writes it as JSON.
 */
package com.ray.manager.assistance.network;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class StaticRecord {

    @SerializedName("version")
    private int mVersion = 1;
    @SerializedName("name")
    private String mName;
    @SerializedName("place")
    private int mPlace;

    public StaticRecord(String name, int place) {
        mName = name;
        mPlace = place;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public int getPlace() {
        return mPlace;
    }

    public void setPlace(int place) {
        this.mPlace = place;
    }

    /**
     * For example, new StaticRecord("home", 2) gives {"version":1,"name":"home","place":2}.
     */
    public String toJson() {
        return (new Gson()).toJson(this);
    }

}
