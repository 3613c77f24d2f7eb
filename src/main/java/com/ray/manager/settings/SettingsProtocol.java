package com.ray.manager.settings;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.ray.manager.network.RayProtocol;

public class SettingsProtocol extends RayProtocol{

	private static final String TAG = "ApplicationsProtocol";

	public SettingsProtocol(Context context) {
		super(context);
	}
	
	/**
	 * Returns null instead of throwing when the package is not installed. GET_ACTIVITIES asks for
	 * the package's activities to be filled in.
	 */
	public PackageInfo getPackageInfo(PackageManager pm, String packageName){
		PackageInfo packageInfo = null;
		try{
			packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
		}catch(PackageManager.NameNotFoundException e){
			packageInfo = null;
		}
		return packageInfo;
	}

}
