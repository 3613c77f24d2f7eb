/*
 * Requests reverse geocoding from the Google Maps geocode JSON endpoint through RayProtocol's GET
 * helper, with the URL passed through GpsServers.url. Each request sends the position as "lat,lon"
 * in latlng and the language code of the current SoltaLin locale. The two methods differ only in
 * taking an array or two doubles, and results arrive through the Volley listeners.
 */
package com.ray.manager.gps;

import android.content.Context;
import android.util.Log;

import com.android.volley.Response;
import com.ray.manager.network.RayProtocol;
import com.soltalin.SoltaLin;

import java.util.HashMap;
import java.util.Map;

public class RayGPSProtocol extends RayProtocol {

	public RayGPSProtocol(Context context) {
		super(context);
	}

	/**
	 * latlon must hold at least two values, latitude first; e.g. {32.1, 34.8} sends
	 * latlng=32.1,34.8.
	 */
	public void getAddressUsingGoogleMaps(double[] latlon, Response.Listener<String> success, Response.ErrorListener fail) {
		Map<String, String> params = new HashMap<String, String>();
		String latlonAsParam = latlon[0] + "," + latlon[1];
		params.put("latlng", latlonAsParam);
		String languageFromLocale = SoltaLin.getSystem(getContext()).getCurrentLocale().getLanguage();
		params.put("language", languageFromLocale);

		String serverUrl = "http://maps.googleapis.com/maps/api/geocode/json";
		makeServerGetRequest(GpsServers.url(getContext(), serverUrl), params, success, fail);
	}

	public void getAddressJsonFromGoogle(
			double latitude, double longitude,
			Response.Listener<String> listener,
			Response.ErrorListener errorListener) {

		Log.i("RayGPSProtocol", "getAddressJsonFromGoogle");

		Map<String, String> params = new HashMap<String, String>();
		String latlon = latitude +"," + longitude;
		params.put("latlng", latlon);
		String languageFromLocale = SoltaLin.getSystem(getContext()).getCurrentLocale().getLanguage();
		params.put("language", languageFromLocale);

		String serverUrl = "http://maps.googleapis.com/maps/api/geocode/json";
		Log.d("server_notify", serverUrl);
		makeServerGetRequest(GpsServers.url(getContext(), serverUrl), params, listener, errorListener);


	}
}
