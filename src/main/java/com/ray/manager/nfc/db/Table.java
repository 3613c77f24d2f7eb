/*
 * Builds the CREATE and DROP statements for one named table from its column list.
 */
package com.ray.manager.nfc.db;

import java.util.Iterator;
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
		String columnsString = "CREATE TABLE " + mName + " (";
		Iterator<Column> iterator = mColumns.iterator();
		while (iterator.hasNext()) {
			columnsString += iterator.next().getLine() + " , ";
		}
		// Cuts the trailing " , " left by the loop, so at least one column is expected; for
		// example, one column gives "CREATE TABLE t (a TEXT);".
		columnsString = columnsString.substring(0, columnsString.length() - 3)
				+ ");";
		return columnsString;
	}
	
	public String getDropStatement() {
		return "DROP TABLE IF EXISTS " + mName;
	}
}
