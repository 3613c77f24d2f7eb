/* Stand-in for Google Play services (com.google.android.gms.common.GooglePlayServicesUtil): answers
 * as a phone with an up-to-date Play services installation would. */
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

public class GooglePlayServicesUtil {

	public static int isGooglePlayServicesAvailable(Context context) {
		return ConnectionResult.SUCCESS;
	}

	/**
	 * Null for SUCCESS, as in Play services; otherwise a dialog naming the problem.
	 */
	public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode) {
		if (errorCode == ConnectionResult.SUCCESS)
			return null;
		String message;
		switch (errorCode) {
		case ConnectionResult.SERVICE_MISSING:
			message = "Google Play services is missing.";
			break;
		case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED:
			message = "Google Play services must be updated.";
			break;
		case ConnectionResult.SERVICE_DISABLED:
			message = "Google Play services is disabled.";
			break;
		default:
			message = "Google Play services error " + errorCode + ".";
			break;
		}
		return new AlertDialog.Builder(activity).setMessage(message).setPositiveButton(android.R.string.ok, null)
				.create();
	}
}
