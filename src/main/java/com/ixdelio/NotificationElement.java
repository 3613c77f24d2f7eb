package com.ixdelio;

import android.content.Intent;

import java.net.URISyntaxException;

import org.json.JSONArray;
import org.json.JSONException;

public class NotificationElement extends RayBaseNotification
{
	/**
	 * Easy ID for SQL purposes
	 */
	public static final String	NOTIFY_ID				= "_id";
		
	/**
	 * These are the column names for notification rows; a changed value no longer matches stored
	 * data.
	 */
	public static final String	NOTIFY_TAG				= "n_tag";
	public static final String	NOTIFY_APP				= "n_app";
	public static final String	NOTIFY_TIME				= "n_time";
	public static final String	NOTIFY_COUNT			= "n_count";
	public static final String	NOTIFY_SHORT			= "n_short";
	public static final String	NOTIFY_LONG				= "n_long";
	public static final String	NOTIFY_AUTO_RE			= "n_autore";
	public static final String	NOTIFY_AUDIO			= "n_audio";
	public static final String	NOTIFY_ACTION			= "n_action";	
	public static final String	NOTIFY_READ				= "n_read";

	/**
	 * Flag values for mRead; isRead treats anything other than YES as unread.
	 */
	public static final int		YES						= 1;
	public static final int		NO						= 0;
	
	/**
	 * Easy ID for SQL purposes
	 */
	private long				mId;

	/**
	 * Notification name, for display purposes
	 */
	private String				mShortDescription;
	
	/**
	 * Notification description, for display purposes
	 */
	private String				mLongDescription;
	
	/**
	 * Notification audio to play
	 */
	private String				mAudioDescription;

	/**
	 * Application the notification belongs to
	 */
	private String				mApp;
		
	private String				mTag;

	/**
	 * Intent stored as a URI string
	 * */
	private String				mAction;
	
	/**
	 * Number of times to repeat notification
	 */
	private int					mRepeat;
	
	/**
	 * The amount of notifications of this kind
	 */
	private int					mCount;
	
	/**
	 * Is notification was read or not
	 */
	private int					mRead;

	/**
	 * Fields keep Java defaults: zero counts and null strings, and mRead starts as NO because NO
	 * is 0, so a new element is unread.
	 */
	public NotificationElement()
	{
		super(0, -1L);
	}
	
	/**
	 * Creating a JSONArray from the given strings, as a string for the Database
	 * 
	 * @param descriptions - array of strings
	 * @return description in form, which can be saved in the database
	 */
	public static String getStringForArray(String[] descriptions)
	{
		// A null array throws in the loop and yields null; an empty one yields "[]".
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
	
	public String getLongDescription()
	{
		return mLongDescription;
	}

	/**
	 * Parses the short description JSON array
	 * 
	 * @return array of strings, or null if empty or not parsable
	 */
	public String[] geShortDescriptionArray()
	{
		// mShortDescription must hold a JSON array string for this to return anything.
		return getArrayFromJSON(mShortDescription);
	}
	
	/**
	 * Parses the long description JSON array
	 * 
	 * @return array of strings, or null if empty or not parsable
	 */
	public String[] geLongDescriptionArray()
	{
		return getArrayFromJSON(mLongDescription);
	}		
	
	/**
	 * Parse JSON array data and return it back in string array form
	 * 
	 * @return array of strings, or null if empty or not parsable
	 */
	private String[] getArrayFromJSON(String jsonStr)
	{
		// Returns null for unparsable text, including plain text not wrapped in an array, and for
		// an empty array, so "[]" round-trips to null.
		if (jsonStr == null) {
			return null;
		}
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

	public void setLongDescription(String longDescription)
	{
		mLongDescription = longDescription;
	}

	public String getAudioDescription()
	{
		return mAudioDescription;
	}

	public void setAudioDescription(String audioDescription)
	{
		mAudioDescription = audioDescription;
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
		
		try
		{
			// A null action skips parsing and returns null; unparsable text also returns null.
			if (mAction != null)
			{
				actionIntent = Intent.getIntent(mAction);
			}
		}
		catch (URISyntaxException e)
		{
			e.printStackTrace();
		}
		
		return actionIntent;
	}

	public void setAction(String action)
	{
		mAction = action;
	}

	public int getRepeat()
	{
		return mRepeat;
	}

	public void setRepeat(int repeat)
	{
		// There is no range check; the value is stored as given, negatives included.
		mRepeat = repeat;
	}

	public int getRead()
	{
		return mRead;
	}
	
	public boolean isRead()
	{
		return mRead == YES;
	}	

	public void setRead(int read)
	{
		mRead = read;
	}

	public int getCount()
	{
		return mCount;
	}

	public void setCount(int count)
	{
		mCount = count;
	}
}
