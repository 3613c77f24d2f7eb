package com.ray.manager.mediaplayer.library.player;

/**
 * A class that represent an item of audio book
 *
 */
public class LibraryPlayerItemObject
{
	public static final String EXTRAS_BOOK_ID = "ray.books.Book.extra.BOOK_ID"; // Book unique_id
	
	private long 	mId 					= -1;
	private String 	mObjectType; // Type of object
	private String 	mObjectUniqueId; // Unique id for related object
	private String 	mChildUniqueId; // Unique id for chapter in audio book
	private String 	mFilePath; // file path
	
	private long	mLastPlace 		= 0; // Last place that user paused the player
	/**
	 * Constructor
	 */
	public LibraryPlayerItemObject()
	{
	}
	
	/**
	 * A function that returns record Id, in case the object is from DB
	 * 
	 * @return
	 */
	public long getId()
	{
		return mId;
	}
	
	/**
	 * A function that sets record Id, in case the object is from DB
	 * 
	 * @param id
	 */
	public void setId(long id)
	{
		mId = id;
	}
	
	/**
	 * A function that returns the type of the object
	 * 
	 * @return
	 */
	public String getObjectType()
	{
		return mObjectType;
	}
	
	/**
	 * A function that sets the type of the object for the item in library
	 * 
	 * @param objectType
	 */
	public void setObjectType(String objectType)
	{
		mObjectType = objectType;
	}
	
	/**
	 * A function that returns unique object Id that is related to the item
	 * 
	 * @return
	 */
	public String getObjectUniqueId()
	{
		return mObjectUniqueId;
	}
	
	/**
	 * A function that sets unique Id of the item in library
	 * 
	 * @param UniqueId
	 */
	public void setObjectUniqueId(String UniqueId)
	{
		mObjectUniqueId = UniqueId;
	}
	
	
	/**
	 * A function that returns child object unique Id that is related to the item
	 * 
	 * @return
	 */
	public String getChildUniqueId()
	{
		return mChildUniqueId;
	}
	
	/**
	 * A function that sets unique Id of a child item in library
	 * 
	 * @param UniqueId
	 */
	public void setChildUniqueId(String UniqueId)
	{
		mChildUniqueId = UniqueId;
	}
	
	
	/**
	 * A function that returns file path
	 * 
	 * @return
	 */
	public String getFilePath()
	{
		return mFilePath;
	}
	
	/**
	 * A function that sets file path
	 * 
	 * @param path
	 */
	public void setFilePath(String path)
	{
		mFilePath = path;
	}
	

	/**
	 * A function that returns last place that user stopped the player
	 */
	public long getLastPlace()
	{
		return mLastPlace;
	}
	
	/**
	 * A function that sets the book last place in time
	 * 
	 * @param lastPlace
	 */
	public void setLastPlace(long lastPlace)
	{
		mLastPlace = lastPlace;
	}
	
}
