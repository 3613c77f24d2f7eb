/*
 * Describes a table by its name and columns and generates its CREATE TABLE and DROP TABLE IF
 * EXISTS SQL.
 */
package com.ray.manager.notifications.db;

import java.util.Iterator;
import java.util.Vector;

public class Table {
	
	private String mName;
	Vector<Column> mColumns;
	
	public Table(String name, Vector<Column> columns) {
		mName = name;
		mColumns = columns;
	}
	
	
	public String getName(){
		return mName;
	}
	
	public String getCreateStatement(){
		String s = "CREATE TABLE "+mName+" (";
		Iterator<Column> it = mColumns.iterator();
		while(it.hasNext()) {
			Column col = it.next();
			s += col.getLine() + " , ";
		}
		// Strips the trailing " , " separator, so two columns give "CREATE TABLE t (a INTEGER , b
		// TEXT);"; at least one column is expected.
		s = s.substring(0, s.length()-3);
		s += ");";
		return s;
	}
	
	
	public String getDropStatement(){
		return "DROP TABLE IF EXISTS "+mName;
	}
}
