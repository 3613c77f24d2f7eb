/*
 * Pairs a column name with its SQL type and renders them as one definition, e.g. "_id INTEGER
 * PRIMARY KEY".
 */
package com.ray.manager.mediaplayer.library.db;

public class Column {
    private String mTitle;
    private String mType;

    public Column(String title, String type) {
        mTitle = title;
        mType = type;
    }

    public String getLine() {
        return mTitle + " " + mType;
    }

}
