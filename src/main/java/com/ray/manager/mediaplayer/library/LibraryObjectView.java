/*
 * Mutable holder for one library item in a listing: its type string (book or magazine), id, owning
 * library id, name parts with their URLs, and creation date. The name is stored as an array of
 * parts, and getNameString joins them with LIBRARY_MAGAZINE_VOLUME_DELIMITER. The EXTRA_ constants
 * are key strings for these fields, and LibraryObjectComparator sorts views by the creation date.
 */
package com.ray.manager.mediaplayer.library;

import java.util.Date;

public class LibraryObjectView {
	
	final public static String LIBRARY_MAGAZINE_VOLUME_DELIMITER = "__DE__";

	public static final String EXTRA_OBJECT_ID = "EXTRA_OBJECT_ID";
	public static final String EXTRA_LIBRARY_ID = "EXTRA_LIBRARY_ID";
	public static final String EXTRA_MAGAZINE_ID = "EXTRA_MAGAZINE_ID";
	public static final String EXTRA_OBJECT_NAME = "EXTRA_OBJECT_NAME";
	public static final String EXTRA_OBJECT_TYPE = "EXTRA_OBJECT_TYPE";
	
	public static final String TYPE_BOOK = "book";
	public static final String TYPE_MAGAZINE = "magazine";
	
	private String mType;
	private String mId;
	private String mLibraryId;
	/**
	 * Arrays are stored as passed, not copied, so later changes the caller makes to them show
	 * through the getters.
	 */
	private String[] mName;
	private String[] mNameUrl;
	
	private Date mDateCreated;
	
	public LibraryObjectView(String type, String id, String libraryId, String[] name, String[] nameUrl, Date dateCreated) {
		super();
		this.mType = type;
		this.mId = id;
		this.mLibraryId = libraryId;
		this.mName = name;
		this.mNameUrl = nameUrl;

		this.mDateCreated = dateCreated;
	}

	public String getType() {
		return mType;
	}

	public void setType(String type) {
		this.mType = type;
	}

	public String getId() {
		return mId;
	}

	public void setId(String id) {
		this.mId = id;
	}

	public String getLibraryId() {
		return mLibraryId;
	}

	public void setLibraryId(String libraryId) {
		this.mLibraryId = libraryId;
	}

	public String[] getName() {
		return mName;
	}
	
	/**
	 * Puts the delimiter only between parts. For example, {"A","B"} gives "A__DE__B" and a single
	 * part comes back unchanged. An empty array gives an empty string, and a null name throws
	 * NullPointerException.
	 */
	public String getNameString() {
		String nameString = "";
		for (int i = 0; i < mName.length; i++) {
			nameString += mName[i];
			if (i < mName.length - 1) {
				nameString += LIBRARY_MAGAZINE_VOLUME_DELIMITER;
			}
		}
		
		return nameString;
	}

	public void setName(String[] name) {
		this.mName = name;
	}
	
	public String[] getNameUrl() {
		return mNameUrl;
	}
	
	public void setNameUrl(String[] nameUrl) {
		this.mNameUrl = nameUrl;
	}

	public Date getDateCreated() {
		return mDateCreated;
	}

	public void setDateCreated(Date dateCreated) {
		this.mDateCreated = dateCreated;
	}
}
