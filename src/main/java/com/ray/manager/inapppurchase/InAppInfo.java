package com.ray.manager.inapppurchase;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * License flags and end dates. They are Parcelable so they can be passed in an Intent or Bundle.
 */
public class InAppInfo implements Parcelable {
	private boolean mIsPremium;
	private boolean mIsSubscription;
	private boolean mIsServerAllow;
	private long mServerAllowEndDate;
	private boolean mIsFreeTrial;
	private long mFreeTrialEndDate;
	private long mFreeTrialConfirmDate;
	private boolean mIsFreeTrialAllowAccess;
	

	// //////////////////////
	// Parcelable
	// //////////////////////
	public static final Parcelable.Creator<InAppInfo> CREATOR = new Parcelable.Creator<InAppInfo>() {
		@Override
		public InAppInfo createFromParcel(Parcel source) {
			return new InAppInfo(source);
		}

		@Override
		public InAppInfo[] newArray(int size) {
			return new InAppInfo[size];
		}
	};
	public InAppInfo(){
		mIsPremium = false;
		mIsSubscription = false;
		mIsServerAllow = false;
		// A new object has every flag false, so getIsAllowAccess returns false until a setter
		// changes that.
		mServerAllowEndDate = 0;
		mIsFreeTrial = false;
		mFreeTrialEndDate = 0;
		mFreeTrialConfirmDate = 0;
		mIsFreeTrialAllowAccess = false;
	}
	/**
	 * Reads must follow writeToParcel exactly: byte, byte, byte, long, byte, long, long, byte. A
	 * change to either side must be mirrored in the other, or every later field shifts.
	 */
	public InAppInfo(Parcel source) {
		mIsPremium = false;
		mIsSubscription = false;
		mIsServerAllow = false;
		mServerAllowEndDate = 0;
		mIsFreeTrial = false;
		mFreeTrialEndDate = 0;
		mFreeTrialConfirmDate = 0;
		mIsFreeTrialAllowAccess = false;
		// Each boolean travels as one byte, and only 1 reads back as true.
		mIsPremium = source.readByte()==1;
		mIsSubscription = source.readByte()==1;
		mIsServerAllow = source.readByte()==1;
		mServerAllowEndDate = source.readLong();
		mIsFreeTrial = source.readByte()==1;
		mFreeTrialEndDate = source.readLong();
		mFreeTrialConfirmDate = source.readLong();
		mIsFreeTrialAllowAccess = source.readByte()==1;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeByte((byte) (mIsPremium ? 1 : 0));
		dest.writeByte((byte) (mIsSubscription ? 1 : 0));
		dest.writeByte((byte) (mIsServerAllow ? 1 : 0));
		dest.writeLong(mServerAllowEndDate);
		dest.writeByte((byte) (mIsFreeTrial ? 1 : 0));
		dest.writeLong(mFreeTrialEndDate);
		dest.writeLong(mFreeTrialConfirmDate);
		dest.writeByte((byte) (mIsFreeTrialAllowAccess ? 1 : 0));
	}
	public void setIsPremium(boolean IsPremium) {
		mIsPremium = IsPremium;
	}

	public void setIsSubscription(boolean IsSubscription) {
		mIsSubscription = IsSubscription;
	}
	
	public void setIsServerAllow(boolean IsServerAllow) {
		mIsServerAllow = IsServerAllow;
	}
	
	public void setServerAllowEndDate(long ServerAllowEndDate) {
		mServerAllowEndDate = ServerAllowEndDate;
	}

	public void setIsFreeTrial(boolean IsFreeTrial) {
		mIsFreeTrial = IsFreeTrial;
	}

	public void setFreeTrialEndDate(long FreeTrialEndDate) {
		mFreeTrialEndDate = FreeTrialEndDate;
	}
	public void setFreeTrialConfirmDate(long FreeTrialConfirmDate) {
		mFreeTrialConfirmDate = FreeTrialConfirmDate;
	}
	
	public void setIsFreeTrialAllowAccess(boolean IsFreeTrialAllowAccess) {
		mIsFreeTrialAllowAccess = IsFreeTrialAllowAccess;
	}
	
	public boolean getIsFreeTrial() {
		return mIsFreeTrial;
	}
	public long getFreeTrialEndDate() {
		return mFreeTrialEndDate;
	}
	
	public long getFreeTrialConfirmDate() {
		return mFreeTrialConfirmDate;
	}

	public boolean getIsPremium() {
		return mIsPremium;
	}
	
	public boolean getIsServerAllow() {
		return mIsServerAllow;
	}
	
	public long getServerAllowEndDate() {
		return mServerAllowEndDate;
	}
	
	public boolean getIsSubscription() {
		return mIsSubscription;
	}
	
	/**
	 * Any one of these four flags grants access. mIsFreeTrial alone does not, and no end date is
	 * compared here.
	 */
	public boolean getIsAllowAccess(){
		return mIsFreeTrialAllowAccess || mIsServerAllow || mIsSubscription || mIsPremium;
	}

}
