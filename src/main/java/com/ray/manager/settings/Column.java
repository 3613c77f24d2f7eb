/*
 * Pairs a title with a type; getLine joins them with one space.
 */
package com.ray.manager.settings;

public class Column
{
	private String mTitle;
	private String mType;

	public Column(String title, String type)
	{
		mTitle = title;
		mType = type;
	}

	public String getLine()
	{
		return mTitle + " " + mType;
	}

}
