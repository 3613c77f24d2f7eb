/*
 * Starts a stored intent when a named package is installed. Otherwise it opens that package's
 * store details page through a market: URI.
 */
package com.ray.manager.communication.telephony;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.dalvirix.menuactions.ActionLauncher;

public class StoreIntentLauncher extends ActionLauncher {

	private Intent mIntent;
	private String mPackageName;

	public StoreIntentLauncher(Intent intent, String packageName) {
		mIntent = intent;
		mPackageName = packageName;
	}

	@Override
	public void launch(Object object) {
		Context context = (Context) object;
		if (isPackageExist(context)) {
			// Failures to start the activity are printed and swallowed, so launch does not throw
			// here.
			try {
				((Context) object).startActivity(mIntent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse("market://details?id=" + mPackageName));
			try {
				context.startActivity(intent);
			} catch (android.content.ActivityNotFoundException e) {
				e.printStackTrace();
			}
		}

	}

	public String getAction() {
		if (mIntent != null) {
			return mIntent.getAction();
		} else {
			return null;
		}
	}

	public Intent getIntent() {
		if (mIntent != null) {
			return mIntent;
		} else {
			return null;
		}
	}

	/**
	 * A package counts as installed when its package info can be looked up. NameNotFoundException
	 * means it is absent.
	 */
	private boolean isPackageExist(Context context) {
		PackageManager packageManager = context.getPackageManager();
		try {
			packageManager.getPackageInfo(mPackageName,
					PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
		return true;
	}

}
