package com.ixdelio;

import android.content.Intent;

import java.net.URISyntaxException;

import org.json.JSONArray;
import org.json.JSONException;

public class HistoryElement
{
	/**
	 * Easy ID for SQL purposes
	 */
	public static final String	HISTORY_ID				= "_id";
	/**
	 * These are the column names for history rows; changing a value changes which stored column is
	 * read or written.
	 */
	public static final String	HISTORY_TIME			= "h_time";
	public static final String	HISTORY_SHORT			= "h_short";
	public static final String	HISTORY_APP				= "h_app";
	public static final String	HISTORY_OBJECT			= "h_object";
	public static final String	HISTORY_ACTION			= "h_action";

	/**
	 * Values for integer flag columns: 1 for yes and 0 for no.
	 */
	public static final int		YES						= 1;
	public static final int		NO						= 0;
	
	/**
	 * Easy ID for SQL purposes
	 */
	private long				mId;

	/**
	 * Short description, stored as a JSON array string
	 */
	private String				mShortDescription;

	/**
	 * Application the entry belongs to
	 */
	private String				mApp;		
	
	private String				mTag;

	/**
	 * Intent stored as a URI string
	 * */
	private String				mAction;
	/**
	 * Time in millis
	 */
	private long				mTime;

	
  /**
   * Creating a JSONArray from the given strings, as a string for the Database
   * 
   * @param descriptions - array of strings
   * @return description in form, which can be saved in the database
   */
  public static String getStringForArray(String[] descriptions)
  {
    // A null array throws inside the loop and yields null; an empty array yields "[]", which
    // getArrayFromJSON turns back into null.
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
  
	public long getId()
	{
		return mId;
	}

	public void setId(long id)
	{
		mId = id;
	}

	public String getShortDescription()
	{
		return mShortDescription;
	}

	public void setShortDescription(String shortDescription)
	{
		mShortDescription = shortDescription;
	}
	
  /**
   * Parses the short description JSON array
   *
   * @return array of strings, or null if empty or not parsable
   */
  public String[] geShortDescriptionArray()
  {
    return getArrayFromJSON(mShortDescription);
  }

  /**
   * Parse JSON array data and return it back in string array form
   *
   * @return array of strings, or null if empty or not parsable
   */
  private String[] getArrayFromJSON(String jsonStr)
  {
    // Returns null both for text that is not a JSON array and for an empty array, so callers
    // cannot tell these apart.
    try
    {
      JSONArray jsonArr = new JSONArray(jsonStr);
      if (jsonArr.length() > 0) {
        String[] descriprionArr = new String[jsonArr.length()];
        for (int i=0; i<jsonArr.length(); i++) {
          descriprionArr[i] = jsonArr.getString(i);
        }
        return descriprionArr;
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return null;
  }
	
	public String getApp()
	{
		return mApp;
	}

	public void setApp(String app)
	{
		mApp = app;
	}

	public String getTag()
	{
		return mTag;
	}

	public void setTag(String tag)
	{
		mTag = tag;
	}

	public String getAction()
	{
		return mAction;
	}
	
  public Intent getActionIntent()
  {
    Intent actionIntent = null;
    
    try {
      // Returns null when the stored string is not a valid intent URI.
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

	public long getTime()
	{
		return mTime;
	}

	public void setTime(long time)
	{
		mTime = time;
	}
}
