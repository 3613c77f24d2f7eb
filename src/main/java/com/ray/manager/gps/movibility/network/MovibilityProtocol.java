/*
 * Builds the requests the app sends to its transit server and to two outside services, then hands
 * them to the inherited request helpers. Each request method fills a parameter map and forms the
 * URL from the server base returned by GpsServers.movibility plus an endpoint path from string
 * resources. It then calls makeServerGetRequest, or makeServerPostBodyRequest in one case. Results
 * come back asynchronously through the Volley Listener and ErrorListener the caller passes in.
 * Location, phone number and journey settings are read from the RayGPS singleton when each call is
 * made, not when the object is constructed.
 */
package com.ray.manager.gps.movibility.network;

import com.ray.manager.gps.GpsServers;
import android.content.Context;
import android.location.Location;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.ray.manager.R;
import com.ray.manager.gps.RayGPS;
import com.ray.manager.network.RayProtocol;
import com.soltalin.SoltaLin;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.TimeZone;

public class MovibilityProtocol extends RayProtocol {
	/**
	 * Sent as the "ammount" parameter, so each closest-stops request asks the server for five
	 * stops.
	 */
	private static final int NUM_OF_STOPS = 5;
	private static final String DATE_FORMAT = "dd/MM/yy HH:mm";
	/**
	 * Date formatter fixed to GMT, created once in the constructor.
	 */
	private SimpleDateFormat gmt = null;
	private RayGPS mApp;

	public MovibilityProtocol(Context context) {
		super(context);
		TelephonyManager manager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// The locale comes from SoltaLin. Setting the GMT zone means times formatted here do not
		// depend on the device's time zone.
		gmt = new SimpleDateFormat(DATE_FORMAT, SoltaLin.getSystem(context)
				.getCurrentLocale());
		gmt.setTimeZone(TimeZone.getTimeZone("GMT"));
		// Cached singleton, so later calls see its current location and settings rather than a
		// snapshot.
		mApp = RayGPS.getInstance();
	}

	/**
	 * currentLocation must not be null, because its coordinates are read directly. lastStopId is
	 * sent as "page" so the server can return the next batch of stops after an earlier reply.
	 */
	public void getClosestStops(Location currentLocation, int lastStopId,
			Listener<String> callback, ErrorListener errorCallback) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("lat", "" + currentLocation.getLatitude());
		params.put("lng", "" + currentLocation.getLongitude());
		params.put("ammount", "" + NUM_OF_STOPS);
		params.put("page", "" + lastStopId);
		params.put("lang", "" + SoltaLin.getCurrentLangPostfix());
		// Same URL pattern as the other server calls: the movibility base followed by a resource
		// path.
		String query = GpsServers.movibility(getContext())
				+ getContext().getString(R.string.get_closest_stop_url);
		Log.d("server_notify", query);
		makeServerGetRequest(query, params, callback, errorCallback);
	}

	/**
	 * showAllLines is sent as "1" or "0", not as true or false.
	 */
	public void getRoutesForStop(String stopId, boolean showAllLines,
			Listener<String> callback, ErrorListener errorCallback) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("stopCode", stopId);
		params.put("showAllLines", showAllLines ? "1" : "0");

		String query = GpsServers.movibility(getContext())
				+ getContext().getString(
						R.string.get_stop_transit_lines_real_time_info);
		Log.d("server_notify", query);
		makeServerGetRequest(query, params, callback, errorCallback);
	}

	/**
	 * Everything comes from the RayGPS singleton. Any exception while building the request, such
	 * as a missing location or destination, is printed and passed to errorCallback; no request
	 * is made.
	 */
	public void getJourneyToDestination(
			Listener<String> callback, ErrorListener errorCallback) {
		try {
			// A stored value of zero or less, including an unset one, falls back to 250.
			int maxWalkingDistance = mApp
					.getSettingsPreferenceInt(RayGPS.SettingsEnum.MAX_WALKING_DISTANCE);
			// default walking distance in meters
			if (maxWalkingDistance <= 0)
				maxWalkingDistance = 250;
			HashMap<String, String> params = new HashMap<String, String>();
			// Sent as "lat,lng", for example "32.08,34.78". A null current location throws here
			// and ends in the catch below.
			params.put("currentLocation",
					mApp.getCurrentLocation().getLatitude() + ","
							+ mApp.getCurrentLocation().getLongitude());
			params.put("destination",
					URLEncoder.encode(mApp.getDestination(), "utf-8"));
			params.put("maxWalkingDistance", maxWalkingDistance + "");
			params.put("time", mApp.getCurrentJourneyTime());
			params.put("lang", SoltaLin.getCurrentLangPostfix());
			// Origin is sent only when it is set and is not the "Current Location" label.
			// Otherwise the server works from currentLocation alone.
			if (mApp.getOrigin() != null
					&& !mApp.getOrigin().equals("Current Location"))
				params.put("origin",
						URLEncoder.encode(mApp.getOrigin(), "utf-8"));
			// Optional exact destination point, sent as its first and second array elements joined
			// by a comma.
			if (mApp.getDestinationLocation() != null)
				params.put("destinationLocation",
						mApp.getDestinationLocation()[0] + ","
								+ mApp.getDestinationLocation()[1]);
			String query = GpsServers.movibility(getContext())
					+ getContext().getString(
							R.string.journey_to_destination_url);
			makeServerGetRequest(query, params, callback, errorCallback);
		} catch (Exception e) {
			e.printStackTrace();
			if (errorCallback != null)
				errorCallback.onErrorResponse(new VolleyError(e));
		}
	}

	public void getLocationCoordinates(String searchStr,
			Listener<String> callback, ErrorListener errorCallback) {
		// An encoding failure is only printed: errorCallback is not invoked and no request is
		// made.
		try {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("name", URLEncoder.encode(searchStr, "utf-8"));
			String query = GpsServers.movibility(getContext())
					+ getContext().getString(R.string.get_location_coordinates);
			Log.d("server_notify", query);
			makeServerGetRequest(query, params, callback, errorCallback);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Calls an outside service with no parameters. The address is passed through GpsServers.url
	 * instead of the movibility base.
	 */
	public void getCurrentCountry(Listener<String> callback, ErrorListener errorCallback){
		String query = GpsServers.url(getContext(), "http://ip-api.com/json");
		Log.d("server_notify", query);
		makeServerGetRequest(query, null, callback, errorCallback);
	}

	public void getTransitStopList(String lineIds, String stopCode,
			Listener<String> callback, ErrorListener errorCallback) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("lineIds", lineIds);
		params.put("stopCode", stopCode);

		String query = GpsServers.movibility(getContext())
				+ getContext().getString(R.string.get_transit_stop_list_url);
		Log.d("server_notify", query);
		makeServerGetRequest(query, params, callback, errorCallback);
	}

	/**
	 * Uses the singleton's current location, which must be non-null at call time.
	 */
	public void getTransitStopLines(Listener<String> callback,
			ErrorListener errorCallback) {
		Location currentLocation = mApp.getCurrentLocation();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("lat", "" + currentLocation.getLatitude());
		params.put("lng", "" + currentLocation.getLongitude());

		String query = GpsServers.movibility(getContext())
				+ getContext().getString(R.string.transit_stop_lines_url);
		Log.d("server_notify", query);
		makeServerGetRequest(query, params, callback, errorCallback);
	}

	/**
	 * Sends the journey JSON as the POST body instead of as query parameters.
	 */
	public void testJourney(String jsonJourney, Listener<String> callback,
			ErrorListener errorCallback) {
		String query = GpsServers.movibility(getContext())
				+ getContext().getString(R.string.journey_test_url);
		Log.d("server_notify", query);
		makeServerPostBodyRequest(query, jsonJourney, callback, errorCallback);
	}

	public void sendErrorStr(String error, Listener<String> callback,
			ErrorListener errorCallback) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("error", error);
		String query = GpsServers.movibility(getContext())
				+ getContext().getString(R.string.send_error);
		Log.d("server_notify", query);
		makeServerGetRequest(query, params, callback, errorCallback);
	}

	public void authorizeTracker(String trackerPhoneNumber,
			boolean authorized, int hours, Listener<String> callback,
			ErrorListener errorCallback) {
		// When no location is known yet, latitude and longitude are sent as 0 and 0. The
		// authorized flag is sent as "true" or "false".
		Location currentLocation = mApp.getCurrentLocation();
		double lat = 0, lng = 0;
		if (currentLocation != null) {
			lat = currentLocation.getLatitude();
			lng = currentLocation.getLongitude();
		}
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("user_phone_num", mApp.getPhoneNum());
		params.put("tracker_name", trackerPhoneNumber);
		params.put("authorized", authorized + "");
		params.put("hours", "" + hours);
		params.put("lat", "" + lat);
		params.put("lng", "" + lng);

		String query = GpsServers.movibility(getContext())
				+ getContext().getString(R.string.authorized_tracker);
		makeServerGetRequest(query, params, callback, errorCallback);
	}

	/**
	 * location must be non-null; the user is identified by the singleton's phone number.
	 */
	public void updateUserLocation(Location location,
			Listener<String> callback, ErrorListener errorCallback) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("user_phone_num", mApp.getPhoneNum());
		params.put("lat", "" + location.getLatitude());
		params.put("lng", "" + location.getLongitude());
		String query = GpsServers.movibility(getContext())
				+ getContext().getString(R.string.update_user_location);
		makeServerGetRequest(query, params, callback, errorCallback);
	}

	/**
	 * Reverse geocoding request: "latlng" holds "lat,lng", and "language" holds the locale's
	 * language code, such as "en".
	 */
	public void googleReverseGeolocationService(double lat, double lng,
			Listener<String> callback, ErrorListener errorCallback) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("latlng", lat + "," + lng);
		params.put("language", SoltaLin.getSystem(getContext())
				.getCurrentLocale().getLanguage());
		makeServerGetRequest(
				GpsServers.url(getContext(), getContext().getString(R.string.google_reverse_geoocation_service)),
				params, callback, errorCallback);
	}

	public void getTransitLineRealTimeInfo(String stopCode, String[] lineIds,
			boolean showAllLines, Listener<String> callback,
			ErrorListener errorCallback) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("stopCode", stopCode);
		// Joins the IDs with commas and no trailing comma, so {"12","40"} becomes "12,40". An
		// empty array sends an empty string.
		String lineIdsStr = "";
		for (int i = 0; i < lineIds.length; i++) {
			lineIdsStr += lineIds[i];
			if (i < lineIds.length - 1)
				lineIdsStr += ",";
		}
		params.put("lineIds", lineIdsStr);
		params.put("showAllLines", showAllLines ? "1" : "0");
		String query = GpsServers.movibility(getContext())
				+ getContext()
						.getString(R.string.get_transit_line_real_time_info);
		makeServerGetRequest(query, params, callback, errorCallback);
	}
}
