/*
 * Lists the transit stops nearest a location, one page of results at a time, and opens the routes
 * page for the stop the user picks. The location comes from trip recording or from the app's
 * current position, and populateElements sends it to the server together with mPageNumber. The
 * response is checked for status, parsed into Stop objects that carry a distance and a most common
 * direction of travel, and shown by addStops with a final "more" element. Choosing "more"
 * increments mPageNumber and requests again, while choosing a stop passes it to
 * ChooseRoutesListPage with all lines shown.
 */
package com.ray.manager.gps.movibility.activities;

import android.location.Location;
import android.os.Bundle;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ray.framework.v3.activity.RayElement;
import com.ray.framework.v3.activity.RayListPage;
import com.ray.manager.R;
import com.ray.manager.gps.RayGPS;
import com.ray.manager.gps.movibility.handlers.FileHandler;
import com.ray.manager.gps.movibility.network.MovibilityProtocol;
import com.ray.manager.gps.movibility.objects.LocationView;
import com.ray.manager.gps.movibility.objects.RouteOfStop;
import com.ray.manager.gps.movibility.objects.Stop;
import com.ray.manager.gps.movibility.utils.GeoUtils;
import com.ray.manager.gps.movibility.utils.Tokens;
import com.ray.manager.gps.movibility.utils.TripRecordingUtil;
import com.soltalin.SoltaLin;
import com.tallanex.speech.RaySpeechItem;
import com.tallanex.speech.RaySpeechProperties;
import com.tallanex.speech.RaySpeechTTS;
import com.tallanex.speech.RaySpeechToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChooseStopListPage extends RayListPage {


	/**
	 * Stops of the current page, in server order; element i of the list shows mStops.get(i).
	 */
	private ArrayList<Stop> mStops;
	/**
	 * Origin for the server query and for each stop's distance; when it is null the page only
	 * reports the failure and closes.
	 */
	private Location mLocation;
	private boolean mIsRecordingAction;
	public static final String EXTRAS_IS_RECORDING_ACTION = "EXTRAS_IS_RECORDING_ACTION";
	public static final String EXTARS_IS_SHOW_ALL_LINES = "EXTARS_IS_SHOW_ALL_LINES";
	public static final String PAGE_NUMBER = "PAGE_NUMBER";
	/**
	 * Page of results requested from the server; it starts from the PAGE_NUMBER argument, which
	 * defaults to 0, and grows by one each time "more" is chosen.
	 */
	private int mPageNumber;

	private RayGPS mApp;

	private static final RaySpeechToken ACTIVITY_NAME = Tokens.STOPS_LIST;

	@Override
	public void onLoadRayPage() {
		mApp = RayGPS.getInstance();

		Bundle extras = getArguments();
		mIsRecordingAction = extras.getBoolean(
				EXTRAS_IS_RECORDING_ACTION, false);
		mPageNumber = extras.getInt(PAGE_NUMBER, 0);
		setRayPageIcon(R.drawable.ic_bus_on);
		setRayPageIcon(R.drawable.ic_bus_stop);

		// Recording uses the location kept by TripRecordingUtil instead of the current position.
		if (mIsRecordingAction)
			mLocation = TripRecordingUtil.getLocation();
		else
			mLocation = mApp.getCurrentLocation();
	}

	@Override
	public void populateElements() {
		getClosestStop();
	}

	@Override
	public void onSelect() {

		// The last element is "more": load the next page of stops
		if (getCurrentIndex() == getNumberOfElements() - 1) {
            // The "more" element is the one addStops appends last. The next page replaces the list
            // instead of extending it, because addStops rebuilds every element from the new
            // mStops.
            mPageNumber += 1;
            startLoader();
            // populateElements runs on a new thread while the loader shows, and stopLoader is
            // posted back to the UI thread once populateElements returns.
            new Thread(new Runnable() {

				@Override
				public void run() {
					populateElements();

					getDalviRix().runOnUiThread(new Runnable() {

						@Override
						public void run() {
							stopLoader();
						}
					});

				}
			}).start();
		} else {

			// Every position before the last maps directly into mStops, in the order addStops
			// built the elements.
			Stop stop = mStops.get(getCurrentIndex());

			ChooseRoutesListPage routeListPage = new ChooseRoutesListPage();

			Bundle extras = new Bundle();
			extras.putString(ChooseRoutesListPage.EXTARS_STOP_CODE,
					stop.getCode());

			extras.putParcelable(ChooseRoutesListPage.EXTARS_STOP, stop);
			// Lines are always requested with all lines shown here, so lines without an arrival
			// time still appear on the next page.
			extras.putBoolean(EXTARS_IS_SHOW_ALL_LINES, true);
			extras.putBoolean(EXTRAS_IS_RECORDING_ACTION, mIsRecordingAction);

			routeListPage.setArguments(extras);

            // When recording, this page is popped first so the routes page replaces it.
            if (mIsRecordingAction) {
                getDalviRix().forcePopRayPage();
            }

            getDalviRix().pushRayPage(routeListPage);
		}

	}

	@Override
	protected RaySpeechItem getPageName() {
		return ACTIVITY_NAME;
	}

	/**
	 * Builds one element per stop plus a trailing "more" element, so the array is one longer than
	 * mStops. The distance suffix appears only for a positive distance, and the direction appears
	 * only in the spoken text. Example: a stop named A with direction D at 120 m displays A (120
	 * followed by the meters word) and speaks A, the in-direction word, D, then the same suffix.
	 */
	private void addStops() {

		RayElement[] stopElements = new RayElement[mStops.size() + 1];

		int i = 0;
		for (Stop stop : mStops) {
			String distance = "";
			if (stop.getDistance() > 0) {
				distance = " (" + stop.getDistance() + " " + mSoltaLin.getText(Tokens.METERS) + ")";
			}

			String textToSpeak = stop.getName() + (stop.getDirection() != null
					? " " + mSoltaLin.getText(Tokens.IN_DIRECTION) + " " + stop.getDirection() : "")
					+ distance;

			stopElements[i] = new RayElement();
			stopElements[i].setText(stop.getName() + distance);
			stopElements[i]
					.setSpeechElement(new RaySpeechTTS(textToSpeak));
			i++;
		}

		stopElements[i] = new RayElement();
		stopElements[i].setText(mSoltaLin
				.getText(RaySpeechToken.Apps.MORE));
		stopElements[i].setSpeechElement(RaySpeechToken.Apps.MORE);

		setElements(stopElements);

	}

	/**
	 * Turns the stops array into Stop objects, measuring each stop's distance from mLocation and
	 * taking as its direction the most common compass direction from the stop to the next stop on
	 * each of its routes. It needs a non-null mLocation, which getClosestStop checks before the
	 * request.
	 */
	private ArrayList<Stop> parseStopsJson(String stopsJson) {
        ArrayList<Stop> closestStops = new ArrayList<Stop>();

        try {
            JSONObject mainJsonObject = new JSONObject(stopsJson);

            JSONArray stopsJsonArray = mainJsonObject.getJSONArray("stops");

            LocationView userLocation = new LocationView(mLocation
                    .getLatitude(), mLocation.getLongitude());

            for (int i = 0; i < stopsJsonArray.length(); i++) {
                JSONObject currentJsonObject = stopsJsonArray
                        .getJSONObject(i);

                JSONArray stopsIdsJsonArray = currentJsonObject
                        .getJSONArray("stops_ids");
                ArrayList<String> stopsIdsArray = new ArrayList<String>();
                for (int j = 0; j < stopsIdsJsonArray.length(); j++) {
                    // Ids arrive as integers and are kept as strings.
                    stopsIdsArray.add(stopsIdsJsonArray.getInt(j) + "");
                }

                String stopCode = currentJsonObject.getString("stop_code");

                String stopName = currentJsonObject.getString("name");

                JSONObject locationJsonObject = currentJsonObject
                        .getJSONObject("location");
                double stopLatitude = locationJsonObject.getDouble("lat");
                double stopLongitude = locationJsonObject.getDouble("lng");

                double[] stopLocationDoubleArray = new double[]{
                        stopLatitude, stopLongitude};


				// Used only as the origin for bearingTo below.
				Location stopLocation = new Location("stop");
				stopLocation.setLatitude(stopLatitude);
				stopLocation.setLongitude(stopLongitude);

                // Directions are gathered over all routes of this stop, so a stop where most
                // routes head one way takes that way.
                List<RaySpeechToken> directionsArray = new ArrayList<RaySpeechToken>();

                double distanceInMeters = TripRecordingUtil.calculateDistance(
                        userLocation, new LocationView(stopLatitude,
                                stopLongitude));

                ArrayList<RouteOfStop> routesOfStop = new ArrayList<RouteOfStop>();

                JSONArray routesJsonArray = currentJsonObject
                        .getJSONArray("routes");

                for (int k = 0; k < routesJsonArray.length(); k++) {
                    JSONObject currentRouteJsonObject = routesJsonArray
                            .getJSONObject(k);

                    String id = currentRouteJsonObject.getString("id");

                    String name = currentRouteJsonObject.getString("name");

                    String lineNum = currentRouteJsonObject
                            .getString("lineNum");

                    String agencyId = currentRouteJsonObject
                            .getString("agency_id");

                    String agencyName = currentRouteJsonObject
                            .getString("agency_name");

                    String description = currentRouteJsonObject
                            .getString("description");

                    String startStop = currentRouteJsonObject
                            .getString("startStop");

                    String lastStop = currentRouteJsonObject
                            .getString("lastStop");

                    ArrayList<String> tripIds = new ArrayList<String>();
                    JSONArray tripsJsonArray = currentRouteJsonObject
                            .getJSONArray("trips");

                    for (int t = 0; t < tripsJsonArray.length(); t++) {
                        String currentTripId = tripsJsonArray.getJSONObject(t)
                                .getString("id");

                        tripIds.add(currentTripId);
                    }

                    // Collect the direction from this stop towards each of the route's next stops
                    JSONArray nextStopsJsonArray = currentRouteJsonObject
                            .getJSONArray("nextStops");
                    for (int n = 0; n < nextStopsJsonArray.length(); n++) {
                        JSONObject currentJsonObjectInNextStop = nextStopsJsonArray
                                .getJSONObject(n);

                        double lat = currentJsonObjectInNextStop
                                .getDouble("lat");
                        double lng = currentJsonObjectInNextStop
                                .getDouble("lng");

                        Location nextStopLocation = new Location("nextStop");
                        nextStopLocation.setLatitude(lat);
                        nextStopLocation.setLongitude(lng);

                        // Bearings that GeoUtils maps to -1 are left out of the count.
                        int calculatedDirection = GeoUtils.calculateDirectionFromBearing(
                                stopLocation.bearingTo(nextStopLocation));
                        if (calculatedDirection != -1) {
                            directionsArray.add(GeoUtils.getDirectionToken(calculatedDirection));
                        }
                    }

                    RouteOfStop routeOfStop = new RouteOfStop(id, name,
                            lineNum, agencyId, agencyName, description,
                            startStop, lastStop, tripIds);
                    routesOfStop.add(routeOfStop);
                }

                // With no usable next stop, the stop gets a null direction, and addStops then
                // speaks no direction.
                RaySpeechToken popularDirection = null;
                if (directionsArray.size() > 0) {
                    popularDirection = getPopularElement(directionsArray);
                }

                Stop stop;
                if (popularDirection != null) {
                    // The direction is stored as the token's text, and the distance is cut down to
                    // whole meters, so 87.9 becomes 87.
                    stop = new Stop(stopsIdsArray, stopCode, stopName,
                            stopLocationDoubleArray, routesOfStop,
                            mSoltaLin.getText(popularDirection), (int) distanceInMeters);
                } else {
                    stop = new Stop(stopsIdsArray, stopCode, stopName,
                            stopLocationDoubleArray, routesOfStop, null,
                            (int) distanceInMeters);
                }
                closestStops.add(stop);
            }

        } catch (Exception e) {
            // On a parse failure the stack trace is also written to a file, and the stops built
            // before the failure are still returned; the stop being parsed at that moment is lost.
            e.printStackTrace();

            try {
                String stackTrace = FileHandler.getStackTrace(e);
                FileHandler.writeStringToFile(getDalviRix(),
                        stackTrace);
            } catch (Exception e1) {
                e.printStackTrace();
                e1.printStackTrace();
            }
        }

        return closestStops;
	}

	// Returns the token that occurs most often in the list
	public RaySpeechToken getPopularElement(List<RaySpeechToken> tokens) {
		// Starts from the first token with a count of 1, and a candidate replaces it only with a
		// strictly higher count. Counts cover indices 1 onward, and the last token is never a
		// candidate. Example: [N, E, E] gives N a count of 0 and E a count of 2, so E wins; [N, N,
		// E] gives counts 1 and 1, so N stays. An empty list throws, which the caller avoids by
		// checking the size.
		RaySpeechToken result = tokens.get(0);
		int previousCount = 1;
		for (int i = 0; i < tokens.size() - 1; i++) {
			RaySpeechToken element = tokens.get(i);
			int count = 0;
			for (int j = 1; j < tokens.size(); j++) {
				if (element.equals(tokens.get(j)))
					count++;
			}
			if (count > previousCount) {
				previousCount = count;
				result = element;
			}

		}

		return result;
	}

	/**
	 * Every path that does not show stops ends by closing the page: a missing location, a null
	 * body, a failed status and a network error each speak a message or pop.
	 */
	private void getClosestStop() {
		mApp.log("ChooseStopListPage: getting closest stop", 0);

		if (mLocation != null) {
            (new MovibilityProtocol(getActivity())).getClosestStops(
                    mLocation, mPageNumber,
                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {
                            if ((response != null)) {
                                // Only a successful status is parsed; getIsStatusOK decides how an
                                // unreadable status counts.
                                if (getIsStatusOK(response)) {

                                    mStops = parseStopsJson(response);
                                    addStops();
                                } else {
                                    String errorMessage = getErrorMessageFromJson(response);
                                    // A server error text is spoken, and the page closes once the
                                    // speech ends or is interrupted; without a text the page
                                    // closes at once.
                                    if (errorMessage != null) {
										SoltaLin.OnSpeechCompleteListener mSpeechCompleteListener = new SoltaLin.OnSpeechCompleteListener() {
											@Override
											public void onSpeechComplete() {
												getDalviRix().forcePopRayPage();
											}
										};

                                        RaySpeechProperties speechProperties = new RaySpeechProperties();
                                        speechProperties
                                                .setOnSpeechCompleteListener(mSpeechCompleteListener);
                                        speechProperties.setRunSpeechCompleteOnInterrupt(true);
                                        mSoltaLin.speak(
                                                new RaySpeechTTS(errorMessage), speechProperties);
                                    } else
                                        getDalviRix().forcePopRayPage();
                                }
                            } else {
                                // A null body is reported with the same message as a missing
                                // location.
                                mSoltaLin
                                        .speak(Tokens.CANNOT_GET_LOCATION);
                                getDalviRix().forcePopRayPage();
                            }
                        }
                    }, new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            System.out.println("Result is ERROR");
                            try {
                                if (error != null)
                                    error.printStackTrace();
                            } catch (Exception e) {
                            }
                            mSoltaLin.speak(Tokens.CANNOT_GET_LOCATION);
                            getDalviRix().forcePopRayPage();
                        }

                    });
		} else {
			mSoltaLin.speak(Tokens.CANNOT_GET_LOCATION);
			getDalviRix().forcePopRayPage();
		}
	}

	/**
	 * Returns null when the response is not JSON or has no error value; a non-string value also
	 * gives null because the cast failure is caught.
	 */
	private String getErrorMessageFromJson(String response) {
		String errorMessage = null;
		try {
			JSONObject mainJsonObject = new JSONObject(response);
			errorMessage = (String) mainJsonObject.get("error");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return errorMessage;
	}

	/**
	 * Answers true unless status is present and differs from "ok"; a body that is not JSON, lacks
	 * status or has a non-string status counts as ok, so getClosestStop then tries to parse it as
	 * stops.
	 */
	private boolean getIsStatusOK(String response) {
		try {
			JSONObject mainJsonObject = new JSONObject(response);
            String status = (String) mainJsonObject.get("status");
            return status.equals("ok");
		} catch (Exception e) {
            e.printStackTrace();
            return true;
		}
	}

}
