package com.ray.manager.communication.sms;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.dalvirix.menuactions.ActionLauncher;

/**
 * Launcher for applications that might exists, or not. This class is designed to launch them if they exists
 * and get them from the market otherwise
 *
 */
public class StoreIntentLauncher extends ActionLauncher{

	private String mPackageName;
	private Intent mIntent;
	
	public StoreIntentLauncher(Intent intent, String packageName) {
		mIntent = intent;
		mPackageName = packageName;
	}
	
	@Override
	public void launch(Object ctx) {
		// ctx must be a Context; any other type throws ClassCastException.
		Context context = (Context) ctx;
		// If the package is installed, the stored intent is started and any failure is only
		// printed. Otherwise the store page for the package is opened, and a missing handler
		// for it is only printed.
		if (isPackageExist(context)) {
			try {
				((Context) ctx).startActivity(mIntent);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		} else {
			Intent marketIntent = new Intent("android.intent.action.VIEW");
			marketIntent.setData(Uri.parse("market://details?id=" + mPackageName));
			try {
				context.startActivity(marketIntent);
			} catch (ActivityNotFoundException ex) {
				ex.printStackTrace();
			}
		}
	}
	
	public String getAction() {
		return mIntent!=null?mIntent.getAction():null;
	}
	/**
	 * returns the intent to launch
	 */
	public Intent getIntent() {
		return mIntent!=null?mIntent:null;
	}
	
	private boolean isPackageExist(Context context) {
		PackageManager pm = context.getPackageManager();
		try {
			// NameNotFoundException is the only outcome treated as not installed.
			pm.getPackageInfo(mPackageName, PackageManager.GET_META_DATA);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

}
