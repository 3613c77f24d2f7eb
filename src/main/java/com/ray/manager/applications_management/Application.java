/*
 * Holds one application entry (id, type, name, package, price) as a value with no setters that can
 * be sent between Android components in a Parcel. The Parcel constructor and writeToParcel handle
 * the same five fields in the same order, and CREATOR builds instances from that form. equals and
 * hashCode both use all five fields, so instances can serve as keys in hash-based collections.
 */
package com.ray.manager.applications_management;

import android.os.Parcel;
import android.os.Parcelable;

public class Application implements Parcelable {

	/**
	 * Values meant for mType. The constructors store whatever int they are given without checking
	 * it against these.
	 */
	public static final int APPLICATION_TYPE_PROD = 0;
	public static final int APPLICATION_TYPE_FREE = 1;
	public static final int APPLICATION_TYPE_DEMO = 2;
	
	private int mId;
	private int mType;
	private String mName;
	private String mPackage;
	private double mPrice;
	
	public Application( int id, int type, String name, String packageName, double price ) {
		mId = id;
		mType = type;
		mName = name;
		mPackage = packageName;
		mPrice = price;
	}
	
	/**
	 * Reads the fields in exactly the order writeToParcel writes them: int, int, string, string,
	 * double. Changing one side without the other shifts every later field.
	 */
	public Application( Parcel source ) {
		mId = source.readInt();
		mType = source.readInt();
		mName = source.readString();
		mPackage = source.readString();
		mPrice = source.readDouble();
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel( Parcel dest, int flags ) {
		dest.writeInt(mId);
		dest.writeInt(mType);
		dest.writeString(mName);
		dest.writeString(mPackage);
		dest.writeDouble(mPrice);
	}
	
	public static final Parcelable.Creator<Application> CREATOR
		= new Parcelable.Creator<Application>() {
			
			@Override
			public Application createFromParcel(Parcel source) {
				return new Application(source);
			}

			@Override
			public Application[] newArray(int size) {
				return new Application[size];
			}
	};	
	
	public int getId () {
		return mId;
	}
	
	public int getType() {
		return mType;
	}
	
	public String getName() {
		return mName;
	}
	
	public String getPackage() {
		return mPackage;
	}
	
	public double getPrice() {
		return mPrice;
	}
	
	@Override
	public boolean equals( Object o ) {
		if ( this == o )
			return true;
		
		if ( o == null ) {
			return false;
		}

		if ( o instanceof Application ) {
			Application app = (Application)o;
			// Prices are compared with ==, so 0.0 and -0.0 count as equal and a NaN price never
			// matches.
			if ( ( app.getType() == getType() )
					&& ( app.getId() == getId() )
					&& ( app.getName().equals( getName() ) )
					&& ( app.getPackage().equals( getPackage() ) )
					&& ( app.getPrice() == getPrice() ) ) {
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Consistent with equals: built from all five fields, with both zero prices hashing alike.
	 */
	@Override
	public int hashCode() {
		int result = mId;
		result = 31 * result + mType;
		result = 31 * result + ( mName != null ? mName.hashCode() : 0 );
		result = 31 * result + ( mPackage != null ? mPackage.hashCode() : 0 );
		long bits = Double.doubleToLongBits( mPrice == 0.0 ? 0.0 : mPrice );
		// Folds the 64-bit price pattern into an int by XORing its high and low halves, the same
		// way Double.hashCode does.
		result = 31 * result + (int)( bits ^ ( bits >>> 32 ) );
		return result;
	}
	
}
