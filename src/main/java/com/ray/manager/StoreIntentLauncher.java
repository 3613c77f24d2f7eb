package com.ray.manager;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.dalvirix.menuactions.ActionLauncher;

public class StoreIntentLauncher extends ActionLauncher {
	private Intent mIntent;
	private String mPackageName;
	
	public StoreIntentLauncher(Intent intent, String packageName){
		mIntent = intent;
		mPackageName = packageName;
	}

	/**
	 * param must be a Context. If the package is installed, the stored intent is started and any
	 * failure is only printed. Otherwise the market details page for the package opens; if no app
	 * can open it, the failure is only printed.
	 */
	@Override
	public void launch(Object param) {

		if (PackageUtils.isPackageExist((Context)param, mPackageName)){
			try{
				((Context)param).startActivity(mIntent);
			}catch(Exception e){
				e.printStackTrace();
			}

		}else{
			Intent markerIntent = new Intent(Intent.ACTION_VIEW);
			markerIntent.setData(Uri.parse("market://details?id="+mPackageName));
			try{
				((Context)param).startActivity(markerIntent);
			}catch(ActivityNotFoundException e){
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
}
