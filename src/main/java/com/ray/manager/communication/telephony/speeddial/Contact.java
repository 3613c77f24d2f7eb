package com.ray.manager.communication.telephony.speeddial;

import android.graphics.drawable.Drawable;

/**
 * The contact shown in one speed dial slot: its number, the name to show and speak, its photo and
 * the lookup key of its recorded note.
 */
public class Contact {
	private String mPhoneNumber;
	private String mDisplayName;
	private Drawable mDisplayPhoto;
	private String mLookupKey;

	public Contact(String phoneNumber, String displayName, Drawable displayPhoto) {
		mPhoneNumber = phoneNumber;
		mDisplayName = displayName;
		mDisplayPhoto = displayPhoto;
	}

	public String getDisplayName() {
		return mDisplayName;
	}

	public Drawable getDisplayPhoto() {
		return mDisplayPhoto;
	}

	public void setLookupKey(String lookupKey) {
		mLookupKey = lookupKey;
	}
}
