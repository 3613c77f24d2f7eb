package com.ray.manager.messenger.db;

/**
 * Messenger DB Column class.
 */
public class Column {

    private String mTitle;
    private String mType;

    /**
     * Column constructor.
     * @param title - Column title in the DB.
     * @param type - Column type in the DB.
     */
    public Column(String title, String type)
    {
        this.mTitle = title;
        this.mType = type;
    }

    /**
     * @return String representing the Column as part of an SQL statement.
     */
    public String getLine()
    {
        // Column definition inside CREATE TABLE, e.g. "_id" and "INTEGER PRIMARY KEY" give "_id
        // INTEGER PRIMARY KEY".
        return mTitle + " " + mType;
    }
}
