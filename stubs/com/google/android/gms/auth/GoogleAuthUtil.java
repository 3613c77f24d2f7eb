/* Stand-in for Google Play services (com.google.android.gms.auth.GoogleAuthUtil), called by
 * google-api-client-android's GoogleAccountCredential. OAuth tokens come from the framework
 * AccountManager for the "com.google" account, which is what Play services' authenticator serves.
 * Blocking: call off the main thread, as with the real class. */
package com.google.android.gms.auth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.io.IOException;

public class GoogleAuthUtil {
	private static final String GOOGLE_ACCOUNT_TYPE = "com.google";

	public static String getToken(Context context, String accountName, String scope)
			throws IOException, UserRecoverableAuthException, GoogleAuthException {
		Account account = new Account(accountName, GOOGLE_ACCOUNT_TYPE);
		Bundle result;
		try {
			result = AccountManager.get(context).getAuthToken(account, scope, null, false, null, null).getResult();
		} catch (OperationCanceledException e) {
			throw new GoogleAuthException("Canceled");
		} catch (AuthenticatorException e) {
			throw new GoogleAuthException(e.getMessage());
		}
		Intent intent = result.getParcelable(AccountManager.KEY_INTENT);
		if (intent != null)
			throw new UserRecoverableAuthException("NeedPermission", intent);
		String token = result.getString(AccountManager.KEY_AUTHTOKEN);
		if (token == null)
			throw new GoogleAuthException("Unknown");
		return token;
	}

	public static void clearToken(Context context, String token)
			throws GooglePlayServicesAvailabilityException, GoogleAuthException, IOException {
		AccountManager.get(context).invalidateAuthToken(GOOGLE_ACCOUNT_TYPE, token);
	}
}
