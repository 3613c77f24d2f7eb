/*
 * Builds the CREATE TABLE and DROP TABLE IF EXISTS statements for one named table from an ordered
 * vector of Column definitions.
 */
package com.ray.manager.organizer.db;

import java.util.Iterator;
import java.util.Vector;

public class Table
{
    private String mName;

    Vector<Column> mColumns;

    public Table(String name, Vector<Column> columns) {
        mName = name;
        mColumns = columns;
    }

    public String getName() {
        return mName;
    }

    // Table - dynamic create / delete dB table.

    public String getCreateStatement() {
        // Each column then adds its definition plus " , ", e.g. "_id INTEGER PRIMARY KEY , name
        // TEXT , ".
        String sql = "CREATE TABLE " + mName + " (";

        for (Iterator<Column> iterator = mColumns.iterator(); iterator.hasNext();) {
            Column col = iterator.next();
            sql += col.getLine() + " , ";
        }
        // Cuts off the " , " left after the last column; this assumes the vector holds at least
        // one column.
        sql = sql.substring(0 , sql.length() - 3);
        sql += ");";

        return sql;
    }

    public String getDropStatement() {
        return "DROP TABLE IF EXISTS "+mName;
    }

}
