/* Stand-in for Google Play services (com.google.android.gms.auth.UserRecoverableAuthException): the
 * user must act (e.g. grant access) through the carried intent. Used by google-api-client-android. */
package com.google.android.gms.auth;

import android.content.Intent;

public class UserRecoverableAuthException extends GoogleAuthException {
	private static final long serialVersionUID = 1L;
	private final Intent mIntent;

	public UserRecoverableAuthException(String message, Intent intent) {
		super(message);
		mIntent = intent;
	}

	public Intent getIntent() {
		return mIntent == null ? null : new Intent(mIntent);
	}
}
