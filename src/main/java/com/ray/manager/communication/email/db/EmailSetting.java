/*
 * Holds one row of the settings table as a field name and a string value. The id stays -1 until a
 * database read sets it.
 */
package com.ray.manager.communication.email.db;

public class EmailSetting {
	public static final String FIELD_DEFAULT_ACCOUNT = "default_account";

	private long mId = -1;
	private String mField;
	private String mValue;

	public long getId() {
		return mId;
	}

	public void setId(long id) {
		mId = id;
	}

	public String getField() {
		return mField;
	}

	public void setField(String field) {
		mField = field;
	}

	public String getValue() {
		return mValue;
	}

	public void setValue(String value) {
		mValue = value;
	}
}
