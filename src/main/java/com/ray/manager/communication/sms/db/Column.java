/*
 * Holds one column's name and SQL type and joins them with a single space into the fragment that
 * Table places in a CREATE TABLE statement.
 */
package com.ray.manager.communication.sms.db;

public class Column {
    // ~~~~~~ ATTRIBUTS ~~~~~~ //
    private String mTitle;
    private String mType;

    // ~~~~~~ CONSTRUCTEUR ~~~~~~ //
    public Column(String title, String type) {
        this.mTitle = title;
        this.mType = type;
    }

    // ~~~~~~ METHODES ~~~~~~ //
    public String getLine() {
        return mTitle + " " + mType;
    }
}
