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
		case SoltaLin.ENGLISH_GB:
		case SoltaLin.ENGLISH_US:
			return "EN";
		case SoltaLin.HEBREW:
			return "IL";
		case SoltaLin.FRENCH:
			return "FR";
		case SoltaLin.ARABIC:
			return "AR";
		case SoltaLin.DUTCH:
			return "NL";
		case SoltaLin.PORTUGUESE_BR:
			return "BR";
		case SoltaLin.TURKISH:
			return "TR";
		case SoltaLin.RUSSIAN:
			return "RU";
		case SoltaLin.GERMAN:
			return "DL";
		case SoltaLin.SPANISH:
			return "SP";
		case SoltaLin.CHINESE:
			return "CN";
		case SoltaLin.HUNGARIAN:
			return "HU";
		default:
			return "EN";
		}
	}
}
