/*
 * Pairs a column name with its SQL type, rendered as "name type" inside a CREATE TABLE statement.
 */
package com.ray.manager.organizer.db;

public class Column
{
    private String mTitle;
    private String mType;

    public Column(String title , String type)
    {
        mTitle = title;
        mType = type;
    }

    public String getLine()
    {
        return mTitle + " " + mType;
    }
}
