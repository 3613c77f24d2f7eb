/*
 * Holds one column's name and SQL type for building a CREATE TABLE statement.
 */
package com.ray.manager.nfc.db;

public class Column {
	
	private String mTitle;
	private String mType;
	
	public Column (String title, String type) {
		mTitle = title;
		mType = type;
	}
	
	public String getLine() {
		return mTitle + " " + mType;
	}
}
