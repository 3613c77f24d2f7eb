/*
 * Queries the Foursquare venue search and venue tips endpoints over HttpURLConnection, building
 * each URL by hand from the client credentials, coordinates and version. search fills the shared
 * mFoundPlacesList through getJSONResponse and extractPlaces, keeping only venues with a street
 * address, at least one category and none named building. getNearbyFoursquarePlaces resets that
 * list first and catches every exception, returning whatever was collected. requestTips follows
 * the same request path but returns a new list from extractTips. Because mFoundPlacesList is
 * instance state, two direct search calls append to the same list.
 */
package com.ray.manager.gps.places.foursquare.apis;

import com.ray.manager.gps.GpsServers;
import android.util.Log;

import com.google.api.client.http.HttpHeaders;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestFactory;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.http.HttpResponseException;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.JsonObjectParser;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.client.util.Charsets;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class FoursquarePlacesAPIManager {    

    /**
     * Sent as the v parameter on both the search and the tips request.
     */
    private static final String FOURSQUARE_VERSION = "20130815";
    
    private static final String API_SECRET = "YOUR_FOURSQUARE_CLIENT_SECRET";
    private static final String API_CLIENT = "YOUR_FOURSQUARE_CLIENT_ID";
    
    /**
     * Both base URLs pass through GpsServers.url before parameters are appended. The search URL
     * already ends in ?, so its first parameter follows directly.
     */
    private static final String PLACES_SEARCH_URL = "https://api.foursquare.com/v2/venues/search?";
    private static final String PLACE_TIPS_URL = "https://api.foursquare.com/v2/venues/";
    private static final String LOG_TAG = "FOURSQUARE API MANAGER";

    // Global instance of the HTTP transport.
    private static final HttpTransport HTTP_TRANSPORT = new NetHttpTransport();
    
    //place where the foursquare query results are stored
    private FoursquarePlacesList mFoundPlacesList = new FoursquarePlacesList();
    
    /**
     * Search for nearby places
     * 
     */
    public int search(double lat, double lng, double radius, String searchText) throws Exception {
    	try {
	    	URL finalQuery;
	    	final String GET = "GET";	    
	    	
	    	// Coordinates and radius use Java's double formatting, so radius 500.0 gives
	    	// "&radius=500.0". Only searchText is URL-encoded.
	    	String searchQuery = GpsServers.url(PLACES_SEARCH_URL) +
	    			"client_id=" + API_CLIENT +
	    			"&client_secret=" + API_SECRET +
	    			"&ll=" + lat + "," + lng +
	    			"&v=" + FOURSQUARE_VERSION + 
	    			"&intent=browse" + 
	    			"&radius=" + radius;
	    	
	    	// An empty searchText adds no query parameter. A null searchText throws
	    	// NullPointerException here, which search does not catch.
	    	if (!searchText.equals("")){
	    		searchQuery = searchQuery + "&query=" + URLEncoder.encode(searchText, "UTF-8");
	    	}
	    	
			finalQuery = new URL(searchQuery);
			HttpURLConnection connection = (HttpURLConnection) finalQuery.openConnection();
	    	
			connection.setRequestMethod(GET);
	    	
	    	// the client secret is masked in the log
	    	Log.i(LOG_TAG, "Foursquare search request: " + connection.getURL().toString().replace(API_SECRET, "***"));
	    	
	    	// getJSONResponse reads the body and disconnects. A missing "response" key throws a
	    	// JSONException that propagates to the caller.
	    	final JSONObject jsonResponse = getJSONResponse(connection);    	
	    	
	    	JSONObject response = jsonResponse.getJSONObject("response");
	    	extractPlaces(response);   	
	    	
	    	// Returns the whole size of mFoundPlacesList, which also counts places from earlier
	    	// search calls unless getNearbyFoursquarePlaces reset the list.
	    	return this.mFoundPlacesList.places.size();
    	} catch (HttpResponseException e) {
    		Log.e(LOG_TAG, "Nearby places: " + e.getMessage());
    		// -1 marks an HttpResponseException. Every other exception is rethrown to the caller.
    		return -1;
    	}
    }
    
    /**
     * Get the most popular tips for a place
     * 
     */
    public ArrayList<String> requestTips(String venueId) throws Exception {
    	try {
	    	URL finalQuery;
	    	final String GET = "GET";
	    	
	    	// venueId goes into the path without encoding. sort=popular and limit=3 ask for up to
	    	// three popular tips.
	    	String requestTipsQuery = GpsServers.url(PLACE_TIPS_URL) + venueId + "/tips?client_id=" + API_CLIENT +
	    			"&client_secret=" + API_SECRET + "&v=" + FOURSQUARE_VERSION + "&sort=popular&limit=3";    	
		
			finalQuery = new URL(requestTipsQuery);
			HttpURLConnection connection = (HttpURLConnection) finalQuery.openConnection();
	    	
			connection.setRequestMethod(GET);
	    	
	    	// the client secret is masked in the log
	    	Log.i(LOG_TAG, "Place tips request: " + connection.getURL().toString().replace(API_SECRET, "***"));
	    	
	    	final JSONObject jsonResponse = getJSONResponse(connection);    	
	    	
	    	JSONObject response = jsonResponse.getJSONObject("response");
	    	return extractTips(response);   	
    	} catch (HttpResponseException e) {
    		Log.e(LOG_TAG, "Nearby places: " + e.getMessage());
    		// Returns null here, while extractTips returns an empty or partial list on parse
    		// errors, so callers must handle null, empty and partial results.
    		return null;
    	}    	
    }    
    
    /**
     * Query foursquare for nearby places
     * 
     * @param latitude
     * @param longitude
     * @param radius
     * @param searchText
     * @return a FoursquarePlacesList
     */
    public FoursquarePlacesList getNearbyFoursquarePlaces(double latitude, double longitude, double radius, String searchText){
    	// A new list per call keeps places from earlier searches out of the returned result.
    	this.mFoundPlacesList = new FoursquarePlacesList();
    	try {
    		this.search(latitude, longitude, radius, searchText);
		} catch (Exception e) {
			// Any failure is only logged. The returned list then holds the places added before the
			// failure, or none.
			Log.i(LOG_TAG, "getNearbyFoursquarePlaces: " + e.getMessage());
		}
    	return this.mFoundPlacesList;
    }
   
    public JSONObject getJSONResponse(HttpURLConnection connection) throws Exception
    {
    	final StringBuilder response = new StringBuilder();
    	try {
        final BufferedReader input = new BufferedReader(
                new InputStreamReader (connection.getInputStream(), Charsets.UTF_8));
        try {
        // readLine drops the line breaks and the lines are joined without separators, which leaves
        // the JSON text parseable.
        for (String line; (line = input.readLine()) != null; response.append(line));
        final String result = response.toString();
        return new JSONObject(result);		
        } finally {
        	// The inner finally closes the reader even when parsing throws. The outer one
        	// disconnects on every path, so each connection serves one request.
        	input.close();
        }
    	} finally {
    		connection.disconnect();
    	}
    }    
    
    /**
     * Extract an array of fsq places from the foursquare response object
     * 
     * @param poiResponseObject
     */
	private void extractPlaces(JSONObject poiResponseObject) 
	{	
		try {
			// An exception anywhere in the loop stops it, keeping places already added and
			// dropping the rest. The stack trace is printed rather than passed on.
			JSONArray venuesArray = poiResponseObject.getJSONArray("venues");
			FoursquarePlace currentPlace;
			JSONObject singlePlaceJSON;
			JSONObject locationJSONObject;
			JSONObject contactJSONObject;
			
			JSONArray categoriesJSONArray;
			JSONObject categoryJSONObject;
			
			//iterate on the venues JSONArray
			for (int i = 0; i < venuesArray.length(); i++) {
				
				singlePlaceJSON = venuesArray.getJSONObject(i);
				
				currentPlace = new FoursquarePlace();
		
				// verified, id, name, contact, location and categories are read with throwing
				// getters, so a venue missing any of them ends the whole extraction.
				currentPlace.verified = singlePlaceJSON.getBoolean("verified");
				
				currentPlace.id = singlePlaceJSON.getString("id");
				
				currentPlace.name = singlePlaceJSON.getString("name");
				
				contactJSONObject = singlePlaceJSON.getJSONObject("contact");
				if (contactJSONObject != null) {
					
					// Optional keys are checked with has, so absent values keep FoursquarePlace's
					// defaults.
					if (contactJSONObject.has("phone")){
						currentPlace.phone = contactJSONObject.getString("phone");
					} 					
					
				}				
				
				locationJSONObject = singlePlaceJSON.getJSONObject("location");
				if (locationJSONObject != null) {
					
					if (locationJSONObject.has("lat")){
						currentPlace.lat = locationJSONObject.getDouble("lat");
					}
					if (locationJSONObject.has("lng")){
						currentPlace.lng = locationJSONObject.getDouble("lng");
					}
					if (locationJSONObject.has("address")){
						currentPlace.streetAddress = locationJSONObject.getString("address");
					}
					if (locationJSONObject.has("crossStreet")){
						currentPlace.crossStreet = locationJSONObject.getString("crossStreet");
					}
					if (locationJSONObject.has("city")){
						currentPlace.city = locationJSONObject.getString("city");
					}	
					if (locationJSONObject.has("distance")){
						currentPlace.distance = locationJSONObject.getInt("distance");
					}
				}
				
				categoriesJSONArray = singlePlaceJSON.getJSONArray("categories");
				if (categoriesJSONArray.length() > 0){
					
					for (int j = 0; j < categoriesJSONArray.length(); j++) {
						categoryJSONObject = categoriesJSONArray.getJSONObject(j);
						// Lower-casing with Locale.US makes the building check below match any
						// case, so "Building" becomes "building".
						currentPlace.categories.add(categoryJSONObject.getString("name").toLowerCase(Locale.US));
					}
					
				}
				
				//add the fsqPlace to the proper list
				if ((!currentPlace.categories.contains("building")) &&
					(!currentPlace.streetAddress.equals("")) &&
					(currentPlace.categories.size() > 0)){
					// A venue is kept only if no category equals building, its street address is
					// non-empty and it has at least one category. For example, categories [office,
					// building] drop the venue.
					this.mFoundPlacesList.places.add(currentPlace); 
				}			
			} 
	    } catch (Exception e) {
	    	e.printStackTrace();
	    }	
	}

	private ArrayList<String> extractTips(JSONObject tipsResponseObject)
	{
		JSONObject tipsObject;
		JSONArray tipsJSONArray;
		JSONObject currentTipJSONObject;
		ArrayList<String> result = new ArrayList<String>();
		
		try {
			// Expects response.tips.items and adds each item's text in order. A parse failure
			// leaves result holding the tips read so far.
			tipsObject = tipsResponseObject.getJSONObject("tips");
			tipsJSONArray = tipsObject.getJSONArray("items");
			Log.i(LOG_TAG, "tipsJSONArray: " + tipsJSONArray.toString());
			for (int i = 0; i < tipsJSONArray.length(); i++) {
				currentTipJSONObject = tipsJSONArray.getJSONObject(i);
				result.add(currentTipJSONObject.getString("text"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	
		return result;
	}
	
	/**
	 * Sets up the standard Google HTTP Client request.
	 * 
	 */
	public static HttpRequestFactory createRequestFactory(final HttpTransport transport) {
		// Every request built from the returned factory gets a fixed user agent and a
		// Jackson-based JSON parser.
		return transport.createRequestFactory(new HttpRequestInitializer() {
			@Override
			public void initialize(HttpRequest request) {
				HttpHeaders headers = new HttpHeaders();
				headers.setUserAgent("RayPlaces");
				request.setHeaders(headers);
				request.setParser(new JsonObjectParser(new JacksonFactory()));		
			}
		});
	}	
}
