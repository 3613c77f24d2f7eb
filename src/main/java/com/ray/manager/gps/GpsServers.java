package com.ray.manager.gps;

import android.content.Context;

import com.ray.manager.R;
import com.ray.manager.RayApp;
import com.tallanex.settings.RaySettings;

/**
 * Where the location area's servers are. Every address the code names (the movibility server of
 * R.string.server_base_url, Google, Foursquare, ip-api, the own places server) is used as written
 * unless RaySettings holds a value for its origin under "server " + scheme://host[:port], e.g.
 * "server https://maps.googleapis.com" = "http://127.0.0.1:4567". That value then takes the
 * origin's place and the path and query stay, so a run can point a server at this machine.
 */
public final class GpsServers {

	private GpsServers() {
	}

	/** The RaySettings field that moves the server at this origin (scheme://host[:port]). */
	public static String settingFor(String origin) {
		return "server " + origin;
	}

	/** The movibility server's base URL (R.string.server_base_url), moved as above. */
	public static String movibility(Context context) {
		return url(context, context.getString(R.string.server_base_url));
	}

	public static String url(String url) {
		return url(RayApp.getInstance(), url);
	}

	public static String url(Context context, String url) {
		int slash = url.indexOf('/', url.indexOf("//") + 2);
		String origin = slash < 0 ? url : url.substring(0, slash);
		String moved = context == null ? null : RaySettings.getSetting(context, settingFor(origin));
		return moved == null || moved.isEmpty() ? url : moved + url.substring(origin.length());
	}
}
