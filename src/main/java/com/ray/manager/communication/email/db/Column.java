/*
 * Holds one column's name and SQL type; getLine joins them with a space, e.g. "_id INTEGER PRIMARY
 * KEY".
 */
package com.ray.manager.communication.email.db;

public class Column {
	private String mTitle;
	private String mType;

	public Column(String title, String type) {
		mTitle = title;
		mType = type;
	}

	public String getLine() {
		return mTitle + " " + mType;
	}

}
