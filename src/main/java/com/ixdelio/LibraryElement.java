package com.ixdelio;

import android.content.Intent;

import java.net.URISyntaxException;

import org.json.JSONArray;
import org.json.JSONException;

public class LibraryElement
{
	/**
	 * Easy ID for SQL purposes
	 */
	public static final String	LIBRARY_ID		= "_id";
	/**
	 * These are the column names for library rows; queries must use each value exactly as spelled,
	 * including "l_desctiption".
	 */
	public static final String	LIBRARY_DATE	= "l_date";
	public static final String LIBRARY_DESCRIPTION = "l_desctiption";
	public static final String	LIBRARY_ACTION	= "l_action";
	public static final String	LIBRARY_PROVIDER	= "l_provider";
		
	/**
	 * These values are kept in mType; setType does not check them, so any int may be stored.
	 */
	public static final int		ITEM_TYPE_MAGAZINE		= 0;
	public static final int		ITEM_TYPE_BOOK			= 1;

	/**
	 * Easy ID for SQL purposes
	 */
	private long				mId;

	/**
	 * Holds a JSON array string, which geDescriptionArray parses.
	 */
	private String				mDescription;
	
	private String 				mProviderUri;
	
	/**
	 * Item type ({@link #ITEM_TYPE_MAGAZINE} or {@link #ITEM_TYPE_BOOK})
	 */
	private int					mType;
	
	/**
	 * Time in millis
	 */
	private long				mTime;
	
	private String				mAction;
	
	/**
	 * Creating a JSONArray from the given strings, as a string for the Database
	 * 
	 * @param descriptions - array of strings
	 * @return description in form, which can be saved in the database
	 */
	public static String getStringForArray(String[] descriptions)
	{
		// A null array makes the loop throw and returns null; an empty one gives "[]".
		try {
			JSONArray jsonArr = new JSONArray();
			for (String curDescr : descriptions) {
				jsonArr.put(curDescr);
			}
			return jsonArr.toString();
		} catch (Exception e) {
			return null;
		}
	}

	/**
  	 * Parse JSON array data and return in back in string array form
	 * @param jsonStr - Json data to parse
	 * @return - string array parsed
	 */
	private String[] getArrayFromJSON(String jsonStr)
	{
		// Returns null for unparsable text or for an empty array, so a description stored as "[]"
		// comes back as null.
		try	{
			JSONArray jsonArr = new JSONArray(jsonStr);
			if (jsonArr.length() > 0) {
				String[] ret = new String[jsonArr.length()];
				for (int i=0; i<jsonArr.length(); i++) {
					ret[i] = jsonArr.getString(i);
				}
				return ret;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Return the description JSON array as a string array
	 * 
	 * @return description as a string array
	 */
	public String[] geDescriptionArray()
	{
		return getArrayFromJSON(mDescription);
	}	
	
	public long getId()
	{
		return mId;
	}

	public void setId(long id)
	{
		mId = id;
	}

	public String getDescription()
	{
		return mDescription;
	}

	public void setDescription(String description)
	{
		mDescription = description;
	}

	public String getProviderUri()
	{
		return mProviderUri;
	}

	public void setProviderUri(String providerUri)
	{
		mProviderUri = providerUri;
	}

	public long getTime()
	{
		return mTime;
	}

	public void setTime(long time)
	{
		mTime = time;
	}

	public Intent getActionIntent()
	{
         Intent actionIntent = null;
		
		try {
			// Returns null when mAction is not a valid intent URI.
			actionIntent = Intent.getIntent(mAction);
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
		
		return actionIntent;
	}

	public void setAction(String action)
	{
		mAction = action;
	}

	public String getAction()
	{
		return mAction;
	}
	
	public int getType()
	{
		return mType;
	}

	public void setType(int type)
	{
		mType = type;
	}
}
