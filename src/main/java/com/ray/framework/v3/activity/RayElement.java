package com.ray.framework.v3.activity;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.tallanex.speech.RaySpeechItem;
import com.tallanex.speech.RaySpeechTTS;

import java.util.ArrayList;

/**@class	RayElement
 * @brief	RaySpeechPage Element class. SpeechPage's item must be in this class format. 
 */
public class RayElement 
{
	private Object mTag;
	private String mConcatText = null;
	private String[] mTextItems = null;
	private RaySpeechItem[] mSpeechItems = null;
	private RayIcon mIcon = null;
	
	private int mSavedIndex;
	
	public RayElement() 
	{
		mTextItems = null;;
		mSpeechItems = null;
		mIcon = null;
	}
	
	/**
	 * Creates a new RayElement as a copy of the given element.
	 * @param other
	 */
	public RayElement(RayElement other)
	{
		// Arrays and the icon are shared with the source, not duplicated. The tag and saved index
		// are not copied, so the copy has a null tag and index 0.
		this.mConcatText = other.mConcatText;
		this.mTextItems = other.mTextItems;
		this.mSpeechItems = other.mSpeechItems;
		this.mIcon = other.mIcon;
	}
	
	/**@brief	Creates a new RayElement Constructor without icon
	 */
	public RayElement(String text, RaySpeechItem speechElement)
	{
		setText(text);
		setSpeechElement(speechElement);
		mIcon = null;
	}

	/**@brief	Creates a new RayElement Constructor
	 * @param	text  	String
	 * @param	resId Set Icon resId ( R.drawable.{id} )
	 */
	public RayElement(String text, RaySpeechItem speechElement, int resId)
	{
		setText(text);
		setSpeechElement(speechElement);
		setIcon(resId);
	}
	
	/**@brief	Creates a new RayElement Constructor, drawable
	 * @param	text Text to be shown on RaySpeechContent's view
	 * @param	speechElement SpeechElement to speech
	 * @param	icon Icon drawable
	 */
	public RayElement(String text, RaySpeechItem speechElement, Drawable icon)
	{
		setText(text);
		setSpeechElement(speechElement);
		setIcon(icon);
	}
	
	/**@brief	Creates a new RayElement Constructor
	 * @param	text 		  Text to be shown on RaySpeechContent's view
	 * @param	speechElement SpeechElement to be speech
	 * @param	rayIcon 	  Set RayIcon immediatly
	 */
	public RayElement(String text, RaySpeechItem speechElement, RayIcon rayIcon)
	{
		setText(text);
		setSpeechElement(speechElement);
		mIcon = rayIcon;
	}
	
	/**@brief	Creates a new RayElement Constructor
	 * @param	text Text to be shown on RaySpeechContent's view
	 */
	public RayElement(String text)
	{
		// The display text is also spoken through TTS, and the icon is created from resource 0.
		this(text, new RaySpeechTTS(text), 0);
	}
	
	/**@brief	Set text to RaySpeechContent's view use this. Set and setTextArray exclusion action
	 * @param	text String to be shown on RaySpeeechContent's view 
	 */
	public void setText(String text)
	{
		// Both forms of setText keep mConcatText and mTextItems in step, so getText and
		// getTextArray always describe the same text.
		mConcatText = text;
		mTextItems = new String[1];
		mTextItems[0] = text;
	}
	
	/**@brief	Set text array to RaySpeechContent's view use this. Set and set exclusion action.
	 * @param	textArray String Array to be shown on RaySpeechContent's view and speeched.
	 */
	public void setText(String[] textArray)
	{
		// The array is stored by reference and joined with single spaces, then trimmed: {"a","b"}
		// gives "a b" and an empty array gives "". A null array throws, and a null entry becomes
		// "null".
		mTextItems = textArray;
		
		String tmp = "";
		for(String each : mTextItems)
			tmp += each + " ";
		
		mConcatText = tmp.trim();
	}
	
	/**@brief	Get text to be shown on RaySpeechContent's view. This concats if Element has textArray. 
	 * @return	String
	 */
	public String getText()
	{
		return mConcatText;
	}
	
	/**@brief	Get text array to be shown on RaySpeechContent's view separatly. Set values whith setText(String[] textArray)
	 * @return	text Element String Array
	 */
	public String[] getTextArray()
	{
		return mTextItems;
	}
	
	/**@brief	Set SpeechElements array to speech
	 * @param	speechElements Array Object of RaySpeechElement
	 */
	public void setSpeechElements(RaySpeechItem[] speechElements)
	{
		mSpeechItems = speechElements;
	}
	
	/**@brief	Set SpeechElements array list to speech
	 * @param	speechElements SpeechElements Arraylist
	 */
	public void setSpeechElements(java.util.List<RaySpeechItem> speechElements)
	{
		// The list's contents are copied into a new array, so later changes to the list do not
		// affect this element.
		mSpeechItems = new RaySpeechItem[speechElements.size()];
		speechElements.toArray(mSpeechItems);
	}
	
	/**@brief	Set single SpeechElement to speech
	 * @param	speechElement Object of RaySpeechElement
	 */
	public void setSpeechElement(RaySpeechItem speechElement)
	{
		// The single item may be null, and it is stored as a one-entry array.
		mSpeechItems = new RaySpeechItem[1];
		mSpeechItems[0] = speechElement;
	}
	
	/**@brief	Get SpeechElements to be Speeched
	 * @return	SpeechElements
	 */
	public RaySpeechItem[] getSpeechElements()
	{
		return mSpeechItems;
	}
	
	/**@brief	Set Icon with RayIcon
	 * @param	rayIcon 	
	 * @see		setIcon( ... )
	 */
	public void setIcon(RayIcon rayIcon)
	{
		mIcon = rayIcon;
	}
	
	/**@brief	Set Icon with Resource Id
	 * @param	resId 	Icon Resource Id
	 * @see		setIcon( ... )
	 */
	public void setIcon(int resId)
	{
		mIcon = new RayIcon(resId);
	}
	
	/**@brief	Set Icon with string source
	 * @param	url 	Icon source
	 * @see		setIcon( ... )
	 */
	public void setIcon(String url)
	{
		mIcon = new RayIcon(url);
	}
	
	/**@brief	Set Icon with drawable
	 * @param	drawable 	Icon Drawable Object
	 * @see		setIcon( ... )
	 */
	public void setIcon(Drawable drawable)
	{
		mIcon = new RayIcon(drawable);
	}
	
	/**@brief	Get Icon Resource
	 * @return	Icon Resource Id. Return -1 if no icon has been set
	 */
	public int getIconResource()
	{
		// -1 means no icon was set.
		if(mIcon != null)
			return mIcon.getResource();
		else
			return -1;
	}
	
	/**@brief	Get Icon Drawable
	 * @return	Icon Drawable Object.
	 */
	public Drawable getIconDrawable(Context context)
	{
		if(mIcon != null)
			return mIcon.getDrawable(context);
		else
			return null;
	}
	
	/**@brief	Get is Icon need filling
	 * @return	need filling of item
	 */
	public boolean getDoesNeedFilling()
	{
		if(mIcon != null)
			return mIcon.doesNeedFilling();
		else
			return false;
	}
	
	/**@brief	Set secondary data to RaySpeechElement Object.
	 * @param 	data
	 */
	public void setTag(Object data)
	{
		mTag = data;
	}
	
	/**@brief	Get secondary data to RaySpeechElement Object.
	 * @return	Object
	 */
	public Object getTag()
	{
		return mTag;
	}
	
	/**@brief	Saved index value when mock up list
	 * @param	index saved array
	 */
	void setSavedIndex(int index)
	{
		// RayElementPage sets this to the element's position in the array passed to setElements
		// before any sorting. This lets the page report the caller's original index.
		mSavedIndex = index;
	}
	
	/**@brief	Get original index value
	 * @return original array index value
	 */
	int getSavedIndex()
	{
		return mSavedIndex;
	}
}
