/*
 * Describes a table by name and ordered columns, and generates its CREATE and DROP statements for
 * EmailDBHelper.
 */
package com.ray.manager.communication.email.db;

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

	/**
	 * Columns appear in list order, e.g. "CREATE TABLE t (a INTEGER , b TEXT);". At least one
	 * column is needed, because three characters are always stripped from the end.
	 */
	public String getCreateStatement() {
		String tempStatement = "CREATE TABLE " + mName + " (";
		for (Column nextColumn : mColumns) {
			tempStatement = tempStatement + nextColumn.getLine() + " , ";
		}
		// strip the trailing " , " separator
		tempStatement = tempStatement.substring(0, tempStatement.length() - 3);
		tempStatement = tempStatement + ");";
		return tempStatement;
	}

	public String getDropStatement() {
		// IF EXISTS makes dropping a missing table do nothing.
		return "DROP TABLE IF EXISTS " + mName;
	}
}
