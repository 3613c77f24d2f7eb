/*
 * Pairs a column name with its SQL type, joined by a space in getLine, for building CREATE TABLE
 * statements.
 */
package com.ray.manager.notifications.db;

public class Column {
	
	private String mTitle, mType;
	
	public Column(String title, String type) {
		mTitle = title;
		mType = type;
	}
	
	public String getLine() {
		return mTitle+" "+ mType;
	}
}
