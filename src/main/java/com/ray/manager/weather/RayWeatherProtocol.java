package com.ray.manager.weather;

import android.content.Context;

import com.android.volley.Response;
import com.ray.manager.network.RayProtocol;
import com.soltalin.SoltaLin;
import com.tallanex.settings.RaySettings;

public class RayWeatherProtocol extends RayProtocol {
	
	public RayWeatherProtocol(Context c) {
		super(c);
	}
	
	private static final String API_KEY = "YOUR_WUNDERGROUND_API_KEY";
	
	/**
	 * RaySettings field that may hold another weather server address (ending in "/"). Without it,
	 * the Wunderground API is asked.
	 */
	public static final String WEATHER_SERVER_URL_FIELD = "weather_server_url";
	
	/**
	 * location[0] is latitude and location[1] longitude. For example, 51.5 and -0.1 end the URL in
	 * "/q/51.5,-0.1.xml". Responses go to the given listeners.
	 */
	public void getWeatherFromURL(double[] location, Response.Listener<String> listener, Response.ErrorListener errorlistener) {
		String server = RaySettings.getSetting(getContext(), WEATHER_SERVER_URL_FIELD);
		if (server == null || server.length() == 0)
			server = "http://api.wunderground.com/api/";
		String url = server + API_KEY + "/conditions/lang:" + getLanguageStr() + "/q/" + location[0] + "," + location[1] + ".xml";
		makeServerGetRequest(url, null, listener, errorlistener);
	}
	
	/**
	 * Maps the SoltaLin language index to the code placed in the URL's lang segment. Indexes 0, 1
	 * and unknown values give EN.
	 */
	private String getLanguageStr() {
		switch (SoltaLin.getCurrentLanguage()) {
		case 0:
		case 1:
			return "EN";
		case 2:
			return "IL";
		case 3:
			return "FR";
		case 4:
			return "AR";
		case 5:
			return "NL";
		case 6:
			return "BR";
		case 7:
			return "TR";
		case 8:
			return "RU";
		case 9:
			return "DL";
		case 10:
			return "SP";
		case 11:
			return "CN";
		case 12:
			return "HU";
		default:
			return "EN";
		}
	}
}
