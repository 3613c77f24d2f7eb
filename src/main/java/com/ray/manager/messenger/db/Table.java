package com.ray.manager.messenger.db;

import java.util.Vector;

/**
 * Messenger DB Table class.
 */
public class Table {

    private String mName;
    Vector<Column> mColumns;

    /**
     * Table constructor.
     * @param name - Table name in the DB.
     * @param columns - Table columns in the DB.
     */
    public Table(String name, Vector<Column> columns)
    {
        mName = name;
        mColumns = columns;
    }

    /**
     * @return String representing the Table name.
     */
    public String getName()
    {
        return mName;
    }

    /**
     * @return String representing the Table creation statement.
     */
    public String getCreateStatement()
    {
        String res = "CREATE TABLE " + mName + " (";
        for (Column curCol : mColumns) {
            res += curCol.getLine() + " , ";
        }

        // Removes the trailing " , " the loop leaves, e.g. "(a INT , b TEXT , " becomes "(a INT ,
        // b TEXT". At least one column is needed, or the cut eats into the "(" prefix.
        res = res.substring(0, res.length() - 3);
        res += ");";

        return res;
    }

    /**
     * @return String representing the Table DROP statement.
     */
    public String getDropStatement()
    {
        return "DROP TABLE IF EXISTS " + mName;
    }
}
