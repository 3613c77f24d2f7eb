package com.ray.manager.communication.email.db;

import android.accounts.Account;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * An email account of the app: either a device (Google) account from AccountManager, reached
 * with an OAuth2 token, or a local account kept in the accounts table with its own user name,
 * password and type (the mail domain, e.g. "gmail.com"). It travels between the email screens
 * as the EXTRA_ACCOUNT parcelable.
 */
public class RayEmailAccount implements Parcelable {
	private long mId = -1;
	private String mEmail;
	private String mUserName;
	private String mPassword;
	private String mType;
	private Account mAccount;
	private boolean mIsLocalAccount;

	/**
	 * A local account; its fields are filled from the accounts table or by the user.
	 */
	public RayEmailAccount() {
		mIsLocalAccount = true;
	}

	/**
	 * A device account; the email address is the account name.
	 */
	public RayEmailAccount(Account account) {
		mAccount = account;
		mIsLocalAccount = false;
		if (account != null) {
			mEmail = account.name;
			mType = account.type;
		}
	}

	private RayEmailAccount(Parcel in) {
		mId = in.readLong();
		mEmail = in.readString();
		mUserName = in.readString();
		mPassword = in.readString();
		mType = in.readString();
		mIsLocalAccount = in.readInt() == 1;
		if (in.readInt() == 1) {
			mAccount = new Account(in);
		}
	}

	public Account getAccount() {
		return mAccount;
	}

	public boolean getIsLocalAccount() {
		return mIsLocalAccount;
	}

	public long getId() {
		return mId;
	}

	public void setId(long id) {
		mId = id;
	}

	public String getEmail() {
		return mEmail;
	}

	public void setEmail(String email) {
		mEmail = email;
	}

	public String getUserName() {
		return mUserName;
	}

	public void setUserName(String userName) {
		mUserName = userName;
	}

	public String getPassword() {
		return mPassword;
	}

	public void setPassword(String password) {
		mPassword = password;
	}

	public String getType() {
		return mType;
	}

	public void setType(String type) {
		mType = type;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(mId);
		dest.writeString(mEmail);
		dest.writeString(mUserName);
		dest.writeString(mPassword);
		dest.writeString(mType);
		dest.writeInt(mIsLocalAccount ? 1 : 0);
		if (mAccount != null) {
			dest.writeInt(1);
			mAccount.writeToParcel(dest, flags);
		} else {
			dest.writeInt(0);
		}
	}

	public static final Parcelable.Creator<RayEmailAccount> CREATOR = new Parcelable.Creator<RayEmailAccount>() {
		@Override
		public RayEmailAccount createFromParcel(Parcel in) {
			return new RayEmailAccount(in);
		}

		@Override
		public RayEmailAccount[] newArray(int size) {
			return new RayEmailAccount[size];
		}
	};
}
