/*
 * Parcelable value object for one contact: lookup key, raw id, source id, display name, phone and
 * e-mail arrays, favorite flag and notes URL. writeToParcel and the Parcel constructor must handle
 * the fields in the same order, and CREATOR connects them when a contact crosses an Intent or
 * Bundle. The phone and e-mail lists are stored as Parcelable[] because readParcelableArray
 * returns that type, so readers cast each entry to RayPhone or RayEmail.
 */
package com.ray.manager.communication.contacts;

import android.os.Parcel;
import android.os.Parcelable;

public class RayContact implements Parcelable
{

	private String      mLookupKey;
	private long        mRawID;
	private String      mSourceID;
	private String      mDisplayName;
	/**
	 * Holds RayPhone entries; callers cast them, as PhoneNumbersListPage does.
	 */
	private Parcelable[]       mPhoneNumbers;
	/**
	 * Holds RayEmail entries under the same casting rule as the phone numbers.
	 */
	private Parcelable[]         mEmailAddress;
	/**
	 * Stored and parcelled as a plain int, not a boolean.
	 */
	private int         mIsFavorite;
	private String      mNotesUrl;

	/**
	 * Parcelable requires this static field to rebuild instances and typed arrays on the receiving
	 * side.
	 */
	public static final Parcelable.Creator< RayContact > CREATOR = new Parcelable.Creator< RayContact >()
	{

		@Override
		public RayContact createFromParcel( Parcel source )
		{
			return new RayContact( source );
		}

		@Override
		public RayContact[] newArray( int size )
		{
			return new RayContact[ size ];
		}
	};

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel( Parcel dest, int flags )
	{
		// Write order; the Parcel constructor reads the fields back in exactly this sequence, and
		// changing one without the other scrambles the fields.
		dest.writeString( mLookupKey );
		dest.writeLong( mRawID );
		dest.writeString( mSourceID );
		dest.writeString( mDisplayName );
		// A null array is written as length -1 and is read back as null.
		dest.writeParcelableArray( mPhoneNumbers, 0 );
		dest.writeParcelableArray( mEmailAddress, 0 );
		dest.writeInt( mIsFavorite );
		dest.writeString( mNotesUrl );

	}

	public RayContact( String mLookupKey, long mRawID, String mSourceID,
					   String mDisplayName, RayPhone[ ] mPhoneNumbers, RayEmail[] mEmailAddress, int mIsFavorite,
					   String mPhotoID, String mNotes )
	{
		this.mLookupKey = mLookupKey;
		this.mRawID = mRawID;
		this.mSourceID = mSourceID;
		this.mDisplayName = mDisplayName;
		this.mPhoneNumbers = mPhoneNumbers;
		this.mEmailAddress = mEmailAddress;
		this.mIsFavorite = mIsFavorite;
		// The mNotes argument is stored as the notes URL.
		this.mNotesUrl = mNotes;
	}

	public RayContact( Parcel in )
	{
		this.mLookupKey = in.readString();
		this.mRawID = in.readLong();
		this.mSourceID = in.readString();
		this.mDisplayName = in.readString();
		// The element classes' loaders are passed so the nested RayPhone and RayEmail entries can
		// be instantiated.
		this.mPhoneNumbers = in.readParcelableArray( RayPhone.class.getClassLoader() );
		this.mEmailAddress = in.readParcelableArray( RayEmail.class.getClassLoader() );
		this.mIsFavorite = in.readInt();
		this.mNotesUrl = in.readString();

	}

	public String getLookupKey()
	{
		return mLookupKey;
	}

	public void setLookupKey( String mLookupKey )
	{
		this.mLookupKey = mLookupKey;
	}

	public long getRawID()
	{
		return mRawID;
	}

	public void setRawID( long mRawID )
	{
		this.mRawID = mRawID;
	}

	public String getSourceID()
	{
		return mSourceID;
	}

	public void setSourceID( String mSourceID )
	{
		this.mSourceID = mSourceID;
	}

	public String getDisplayName()
	{
		return mDisplayName;
	}

	public void setDisplayName( String mDisplayName )
	{
		this.mDisplayName = mDisplayName;
	}

	/**
	 * Returns the stored array itself, so changes made through it affect this contact.
	 */
	public Parcelable[] getPhoneNumbers()
	{
		return mPhoneNumbers;
	}

	public void setPhoneNumbers( Parcelable[] mPhoneNumbers )
	{
		this.mPhoneNumbers = mPhoneNumbers;
	}

	public Parcelable[]  getEmailAddress()
	{
		return mEmailAddress;
	}

	public void setEmailAddress( Parcelable[] mEmailAddress )
	{
		this.mEmailAddress = mEmailAddress;
	}

	public int getIsFavorite()
	{
		return mIsFavorite;
	}

	public void setIsFavorite( int mIsFavorite )
	{
		this.mIsFavorite = mIsFavorite;
	}

	public String getNotesUrl()
	{
		return this.mNotesUrl;
	}

	public void setNotesUrl( String mNotes )
	{
		this.mNotesUrl = mNotes;
	}

	@Override
	public String toString()
	{
		StringBuilder sbRayContact = new StringBuilder();
		sbRayContact.append( "mLookupKey = " + this.mLookupKey + "\n" );
		sbRayContact.append( "mRawID = " + this.mRawID + "\n" );
		sbRayContact.append( "mSourceID = " + this.mSourceID + "\n" );
		sbRayContact.append( "mDisplayName = " + this.mDisplayName + "\n" );
		// Concatenating an array prints its reference, not its entries.
		sbRayContact.append( "mPhoneNumber = " + this.mPhoneNumbers + "\n" );
		sbRayContact.append( "mEmailAddress = " + this.mEmailAddress + "\n" );
		sbRayContact.append( "mIsFavorite = " + this.mIsFavorite + "\n" );

		return sbRayContact.toString();
	}

	
}
