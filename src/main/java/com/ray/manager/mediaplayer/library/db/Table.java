/*
 * Holds a table name with its column list and produces the SQL to create or drop that table. For
 * columns "_id INTEGER PRIMARY KEY" and "name TEXT" in table t, getCreateStatement gives "CREATE
 * TABLE t (_id INTEGER PRIMARY KEY , name TEXT);".
 */
package com.ray.manager.mediaplayer.library.db;

import java.util.Vector;

public class Table {
    private String mName;
    Vector<Column> mColumns;

    public Table(String name, Vector<Column> columns) {
        mName = name;
        mColumns = columns;
    }

    public String getName() {
        return mName;
    }

    public String getCreateStatement() {
        String statement = "CREATE TABLE " + mName + " (";
        for (Column column: mColumns) {
            statement += (column.getLine() + " , ");
        }
        // Removes the three-character " , " left after the last column before the closing bracket
        // is added.
        statement = statement.substring(0, statement.length() - 3);
        statement += ");";
        return statement;
    }

    public String getDropStatement() {
        return "DROP TABLE IF EXISTS " + mName;
    }
}
