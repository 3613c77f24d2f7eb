/*
 * Talks to the Places web service over two HTTP paths: search and details are GET requests built
 * through the google-http-client factory and parsed straight into GooglePlacesList or
 * GooglePlaceDetails, while add and remove send hand-built JSON bodies by POST over
 * HttpURLConnection and read the reply with getJSONResponse. Each request URL is first passed
 * through GpsServers.url and carries the key and sensor=false. The only per-instance state is
 * mFoundPlaces, which getNearbyPlaces resets before search overwrites it.
 */
package com.ray.manager.gps.places.google.apis;

import com.ray.manager.gps.GpsServers;
import android.util.Log;

import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpHeaders;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestFactory;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.http.HttpResponse;
import com.google.api.client.http.HttpResponseException;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.JsonObjectParser;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.client.util.Charsets;
import com.soltalin.SoltaLin;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Google Places API Manager:
 * - "search" quries Google Places API with specified search radius. It returns 
 *   the places within this radius in the GooglePlacesList member mFoundPlaces 
 *   (that can be extracted using getNearbyPlaces)
 * - "addPlace" adds a new POI to Places Directory
 * - "removePlace" removes POI from Places Directory
 * - "getPlaceDetails" returns place details
 *
 */
public class GooglePlacesAPIManager
{
    // Google Places API Key
    private static final String API_KEY = "YOUR_GOOGLE_API_KEY";
    /**
     * Each base URL ends in '?' because addPlace and removePlace append their query string
     * directly to it.
     */
    private static final String PLACES_SEARCH_URL = 
     "https://maps.googleapis.com/maps/api/place/search/json?";
    private static final String PLACES_DETAILS_URL = 
     "https://maps.googleapis.com/maps/api/place/details/json?";
    private static final String PLACES_ADD_URL = 
     "https://maps.googleapis.com/maps/api/place/add/json?";
    private static final String PLACES_REMOVE_URL = 
     "https://maps.googleapis.com/maps/api/place/delete/json?";
    /**
     * One transport is shared by all instances; a new request factory is built from it on each
     * search or details call.
     */
    private static final HttpTransport HTTP_TRANSPORT = new NetHttpTransport();

    /**
     * Last search result; it starts empty so getNearbyPlaces never returns null, and search
     * replaces it only when a response is parsed.
     */
    private GooglePlacesList mFoundPlaces = new GooglePlacesList();
    //Log
    private static final String LOG_TAG = "GOOGLE_PLACES_MANAGER";
    
    public GooglePlacesAPIManager() {}
       
    /**
     * Returns the number of parsed results, or 0 when the response has no results list. Only
     * HttpResponseException, a non-success HTTP status, is caught and logged, leaving mFoundPlaces
     * as it was; network and parse errors reach the caller.
     */
    private int search(double latitude, double longitude, double radius, String category)
     throws Exception
    {
        try {
        	//create http request
            HttpRequestFactory httpRequestFactory = 
             createRequestFactory(HTTP_TRANSPORT);
            HttpRequest request = httpRequestFactory.buildGetRequest(
             new GenericUrl(GpsServers.url(PLACES_SEARCH_URL)));
            request.getUrl().put("key", API_KEY);
            request.getUrl().put("location", latitude + "," + longitude);
            // radius is a double, so it is sent in Java's decimal form, e.g. 500.0 rather than
            // 500.
            request.getUrl().put("radius", radius);
            request.getUrl().put("sensor", "false");
            request.getUrl().put("language", SoltaLin.getCurrentLangPostfix());
            // With a null category the categories parameter is left out of the query.
            if (category != null)
            	request.getUrl().put("categories", category);
            
            Log.i(LOG_TAG, "Request " + request.getUrl().toString().replace(API_KEY, "***") );
            
            HttpResponse httpResponse = request.execute();
            // parseAs works because createRequestFactory installed a JSON parser; values land in
            // the @Key members of GooglePlacesList and GooglePlace.
            GooglePlacesList searchResults = 
             httpResponse.parseAs(GooglePlacesList.class);
            mFoundPlaces = searchResults;
            Log.i(LOG_TAG, "Places Search query: " + mFoundPlaces.status);
        } catch (HttpResponseException e)
        { Log.e(LOG_TAG, "Nearby places: " + e.getMessage()); }

        return mFoundPlaces.results == null ? 0 : mFoundPlaces.results.size();
    }
    
    /**
     * Add POI to Google Places and returns reference ID if status is "OK"
     * @param latitude
     * @param longitude
     * @param name
     * @param accuracy
     * @return
     * @throws Exception
     */
    public String addPlace(double latitude, double longitude, String name, 
     double accuracy, String category)
     throws Exception
    {   	
        // Both stay null unless a reply is read; reference is set only when status equals OK, so
        // any failure or non-OK status yields null.
        String reference = null;
        String status = null;

        // Every exception is caught below, so this method reports failure only by returning null.
        try {
        	//Build body of the request
        	JSONObject location = new JSONObject();
        	location.accumulate("lat", latitude);
        	location.accumulate("lng", longitude);
        	
        	JSONArray categories = new JSONArray();
        	categories.put(category);
        	        	
        	// On a fresh object accumulate acts like put; a category of "cafe" becomes the
        	// one-element array ["cafe"], and location nests lat and lng.
        	JSONObject jsonBody = new JSONObject();
        	jsonBody.accumulate("name", name);
        	jsonBody.accumulate("accuracy", accuracy);
        	jsonBody.accumulate("location", location);
        	jsonBody.accumulate("categories", categories);
        	
        	String body = jsonBody.toString();
            Log.i(LOG_TAG, "Add Place JSON: " + body);

            URL url = new URL(GpsServers.url(PLACES_ADD_URL) + "key=" +
             API_KEY + "&sensor=false"); 
            HttpURLConnection connection = (HttpURLConnection) 
             url.openConnection();
            connection.setDoOutput(true); 
            connection.setRequestMethod("POST"); 
            connection.setRequestProperty("CONTENT-TYPE", "text/json");
            // Length is counted in UTF-8 bytes to match the UTF-8 writer below; "Café" gives 5
            // bytes for 4 characters.
            connection.setRequestProperty("CONTENT-LENGTH","" + body.getBytes(Charsets.UTF_8).length); 
            Log.i(LOG_TAG, "Add new place request: " + 
             connection.getURL().toString().replace(API_KEY, "***"));
            
            OutputStreamWriter wr = new OutputStreamWriter(connection.getOutputStream(), Charsets.UTF_8);
            wr.write( body );
            wr.close();

            JSONObject json = getJSONResponse(connection);
            Log.i(LOG_TAG, "ADD PLACE GOOGLE API: " + json.toString());
            status = json.getString("status");
            if (status.equals("OK"))
            	reference = json.getString("reference");
        } catch( Exception e ) {
            Log.i(LOG_TAG, "Add place: " + e.getMessage());
        }
        
        return reference;
    }
    
    /**
     * Remove POI 
     * @param reference
     * @return
     * @throws Exception
     */
    public String removePlace(String reference) throws Exception
    {
        // Stays null if any step fails, making the method return null instead of a status.
        JSONObject json = null;

        try {
        	JSONObject jsonBody = new JSONObject();
        	jsonBody.accumulate("reference", reference);
        	String body = jsonBody.toString();
            Log.i(LOG_TAG, "Remove Place JSON: " + body);
            
            URL url = new URL(GpsServers.url(PLACES_REMOVE_URL) + "key=" +
             API_KEY + "&sensor=false"); 
            HttpURLConnection connection = (HttpURLConnection) 
             url.openConnection();
            connection.setDoOutput(true); 
            connection.setRequestMethod("POST"); 
            connection.setRequestProperty("CONTENT-TYPE", "text/json");
            connection.setRequestProperty("CONTENT-LENGTH","" + body.length()); 
            Log.i(LOG_TAG, "Remove place request: " + connection.getURL().toString().replace(API_KEY, "***"));
            
            OutputStreamWriter wr = new OutputStreamWriter(connection.getOutputStream());
            wr.write( body );
            wr.close();
            json = getJSONResponse(connection);
            Log.i(LOG_TAG, "ADD PLACE GOOGLE API: " + json.toString());
        } catch( Exception e ) {
            Log.i(LOG_TAG, "Remove: " + e.getMessage());
        }
        
        // getString runs outside the try, so a reply without a status field throws JSONException
        // to the caller.
        return json == null ? null : json.getString("status");
    }
    
    
    /**
     * Clearing first means that when search catches an HTTP error the caller gets an empty list
     * with null status and results, not stale places; search's count is not used.
     */
    public GooglePlacesList getNearbyPlaces(double latitude, double longitude, 
     double radius, String category) throws Exception
    {
    	mFoundPlaces = new GooglePlacesList(); //Clear previously found places
        search(latitude, longitude, radius, category);
    	
    	return mFoundPlaces;
    }
    
    /**
     * Reads the whole body and parses it as one JSON object. Lines are joined with no separator,
     * which valid JSON tolerates since line breaks there are only whitespace. For an HTTP error
     * status getInputStream throws before the reader exists, so only an opened reader needs
     * closing.
     */
    public JSONObject getJSONResponse(HttpURLConnection connection) throws Exception
    {
	    StringBuilder jsonResults = new StringBuilder();
	    String line;
        BufferedReader reader = new BufferedReader(new 
         InputStreamReader(connection.getInputStream()));
	    try {
	    while ((line = reader.readLine()) != null)
	    { jsonResults.append(line); }
	    } finally {
	        reader.close();
	    }
    	
        return new JSONObject(jsonResults.toString());
    }
    
    /**
     * Get Place informations, returns GooglePlaceDetails
     * @param reference
     * @return
     * @throws Exception
     */
    public GooglePlaceDetails getPlaceDetails(String reference) throws Exception
    {
        Log.i(LOG_TAG, "Reference: " + reference);
        // An HTTP error status is logged and rethrown; other failures propagate without logging.
        try
        {
            HttpRequestFactory httpRequestFactory = 
             createRequestFactory(HTTP_TRANSPORT);
            HttpRequest request = 
            	 httpRequestFactory.buildGetRequest(new GenericUrl(GpsServers.url(PLACES_DETAILS_URL)));
            request.getUrl().put("key", API_KEY);
            request.getUrl().put("reference", reference);
            request.getUrl().put("sensor", "false");
            Log.i(LOG_TAG, "New Place Details request: " + request.getUrl().toString().replace(API_KEY, "***") );

            HttpResponse httpResponse = request.execute();
            GooglePlaceDetails place = 
             httpResponse.parseAs(GooglePlaceDetails.class);
            Log.i(LOG_TAG, "New Place Details place: " + place.toString());
            return place;

        } catch (HttpResponseException e)
        {
            Log.e(LOG_TAG, "Place Details: " + e.getMessage() );
            throw e;
        }
    }
    
    /** Helper method to create request factory */
    public static HttpRequestFactory createRequestFactory(
     final HttpTransport transport)
    {
        // The initializer runs for every request built from this factory, giving each the same
        // user agent, a UTF-8 Content-Encoding header and the Jackson JSON parser that parseAs
        // needs.
        return transport.createRequestFactory(new HttpRequestInitializer()
        {
            @Override
            public void initialize(HttpRequest request)
            {
                HttpHeaders headers = new HttpHeaders();
                headers.setContentEncoding(Charsets.UTF_8.name());          
                headers.setUserAgent("RayPlaces");	
                request.setHeaders(headers);
                JsonFactory jsonFactory = new JacksonFactory();
                request.setParser(new JsonObjectParser( jsonFactory));
            }
        });
    }
}
