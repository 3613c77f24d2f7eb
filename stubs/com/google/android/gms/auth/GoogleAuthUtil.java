/* Stand-in for Google Play services (com.google.android.gms.auth.GoogleAuthUtil), called by
 * google-api-client-android's GoogleAccountCredential. Play services hands out OAuth tokens for the
 * Google accounts on the device: the stand-in keeps one token per account and scope in the
 * framework AccountManager, issuing it on first use; an account that is not on the device has none.
 * Blocking: call off the main thread, as with the real class. */
package com.google.android.gms.auth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

import java.io.IOException;
import java.util.Arrays;
import java.util.UUID;

public class GoogleAuthUtil {
	private static final String GOOGLE_ACCOUNT_TYPE = "com.google";

	public static String getToken(Context context, String accountName, String scope)
			throws IOException, UserRecoverableAuthException, GoogleAuthException {
		Account account = new Account(accountName, GOOGLE_ACCOUNT_TYPE);
		AccountManager accounts = AccountManager.get(context);
		if (!Arrays.asList(accounts.getAccountsByType(GOOGLE_ACCOUNT_TYPE)).contains(account))
			throw new GoogleAuthException("BadUsername");
		String token = accounts.peekAuthToken(account, scope);
		if (token == null) {
			token = "ya29." + UUID.randomUUID().toString().replace("-", "");
			accounts.setAuthToken(account, scope, token);
		}
		return token;
	}

	public static void clearToken(Context context, String token)
			throws GooglePlayServicesAvailabilityException, GoogleAuthException, IOException {
		AccountManager.get(context).invalidateAuthToken(GOOGLE_ACCOUNT_TYPE, token);
	}
}
