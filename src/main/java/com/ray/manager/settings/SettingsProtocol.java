package com.ray.manager.settings;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.android.volley.Response;
import com.ray.manager.network.RayProtocol;
import com.tallanex.settings.RaySettings;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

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

	/**
	 * RaySettings field holding the address of the own server, ending in "/". Unset means there is
	 * no server to mirror the settings on.
	 */
	public static final String SERVER_URL_FIELD = "ray_server_url";

	public String getServerUrl() {
		return RaySettings.getSetting(getContext(), SERVER_URL_FIELD);
	}

	/**
	 * POST <server>settings?account=<account> with the mirrored settings as one JSON object (field
	 * to value); the server keeps them for the account.
	 */
	public void uploadSettings(String account, JSONObject settings, Response.Listener<String> listener, Response.ErrorListener errorListener) {
		makeServerPostBodyRequest(getServerUrl() + "settings?account=" + Uri.encode(account), settings.toString(), listener, errorListener);
	}

	/**
	 * GET <server>settings?account=<account>: the settings the server keeps for the account, as
	 * one JSON object.
	 */
	public void downloadSettings(String account, Response.Listener<String> listener, Response.ErrorListener errorListener) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("account", account);
		makeServerGetRequest(getServerUrl() + "settings", params, listener, errorListener);
	}
}
