/*
 * Holds a table name and its columns, and builds the SQL that creates or drops that table.
 */
package com.ray.manager.settings;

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
		for (Column c : mColumns) {
			statement += c.getLine() + " , ";
		}

		// Cuts off the final " , " separator. With no columns it would cut into the table name
		// instead, so at least one column is required.
		statement = statement.substring(0, statement.length() - 3) + ");";

		return statement;
	}

	public String getDropStatement() {
		return "DROP TABLE IF EXISTS " + mName;
	}
}
