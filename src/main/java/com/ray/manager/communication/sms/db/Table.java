/*
 * Describes one SQLite table by its name and ordered columns, and builds the matching CREATE TABLE
 * and DROP TABLE IF EXISTS statements.
 */
package com.ray.manager.communication.sms.db;

import java.util.Iterator;
import java.util.Vector;

public class Table {
	
	// ~~~~~~ ATTRIBUTS ~~~~~~ //
	private String mName;
	Vector<Column> mColumns;

	// ~~~~~~ CONSTRUCTEUR ~~~~~~ //
	public Table(String name, Vector<Column> columns) {
		
		this.mName = name;
		this.mColumns = columns;
	}

	// ~~~~~~ METHODES ~~~~~~ //

	public String getName() {
		return mName;
	}

	public String getCreateStatement() {
        String out = "CREATE TABLE " + mName + " (";
        Iterator<Column> it = mColumns.iterator();

        while (it.hasNext()) {
            Column col = it.next();
            out += col.getLine() + " , ";
        }
        // Removes the trailing " , " after the last column, so columns a INTEGER and b TEXT give
        // CREATE TABLE t (a INTEGER , b TEXT); at least one column is needed.
        out = out.substring(0, out.length() - 3);
        out += ");";
        return out;
	}

	public String getDropStatement() {
        return "DROP TABLE IF EXISTS " + mName;
	}

}
