package com.ray.manager.gps.places.google.apis;

import com.ray.manager.gps.GpsServers;
import android.util.Log;

import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpHeaders;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestFactory;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.http.HttpResponse;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.JsonObjectParser;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.client.util.Charsets;
import com.ray.manager.gps.places.utilities.SpeechTokens;
import com.tallanex.speech.RaySpeechToken;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns a coordinate into an address by reverse geocoding, and keeps four address parts as
 * instance fields that both public methods read.
 */
public class GoogleGeocodeAPIManager
{
	
	/**
	 * Google Reverse Geocoding API Key
	 */
    private static final String API_KEY = "YOUR_GOOGLE_API_KEY";
    private static final String REVERSE_GEOCODING_URL = 
     "https://maps.googleapis.com/maps/api/geocode/json?";
    private static final HttpTransport HTTP_TRANSPORT = new NetHttpTransport();
    private String LOG_TAG = "GEOCODE_API_MANAGER";
    
    //Address components
    private String street_number = "";
    /**
     * These fields are cleared at the start of each lookup. decodeAddress only sets a field when
     * a component of that type is found.
     */
    private String route = "";
    private String locality = "";
    private String country = "";
    
    /**
     *  Method that communicates reverse geocoding request to Google Maps 
     *  API and parses response
     * @param latitude
     * @param longitude
     */
    private void getCurrentPlace(double latitude, double longitude)
	{
		Log.i(LOG_TAG, LOG_TAG );
		// Every failure here is only logged, including network errors, a missing "results" field
		// and an empty array. The address fields are left empty.
		street_number = "";
		route = "";
		locality = "";
		country = "";
		try
		{
			// create http request
			HttpRequestFactory httpRequestFactory = createRequestFactory(HTTP_TRANSPORT);
			HttpRequest request = 
			 httpRequestFactory.buildGetRequest(new GenericUrl(GpsServers.url(REVERSE_GEOCODING_URL)));
			request.getUrl().put("key", API_KEY);
			request.getUrl().put("latlng", latitude + "," + longitude);
			request.getUrl().put("sensor", "false");
			Log.i(LOG_TAG, "Geocode request: " + request.getUrl().toString().replace(API_KEY, "***"));
			
			HttpResponse httpResponse = request.execute();
			//Convert to JSONObject
			JSONObject p = new JSONObject (httpResponse.parseAsString());
			Log.i(LOG_TAG, "currPlace JSON: " + p.toString() );
			JSONArray results = p.getJSONArray("results");
			// An empty "results" array makes get(0) throw, so control jumps to the catch and
			// decodeAddress is skipped.
			Log.i(LOG_TAG, "currPlace: " + results.get(0).toString() );
			//Read the first result
			JSONObject currPlace = results.getJSONObject(0);
			decodeAddress(currPlace);
		} catch (Exception e)
		{
			Log.e(LOG_TAG,
					"getCurrentPlace: " + e.getMessage() );
		}
	}
	
    /**
     * Decodes currPlace JSONObject and populates address components
     * @param currPlace
     */
	private void decodeAddress(JSONObject currPlace)
	{
		try
		{
			//Get all address components
			JSONArray address_components = currPlace.getJSONArray("address_components");
			ArrayList<String> types; //component type (e.g.,premise, street_number,  route, country, etc)
			for (int i=0; i < address_components.length(); i ++) {
				types = new ArrayList<String>();
				JSONObject address_component = address_components.getJSONObject(i);
				JSONArray addrCompTypes = address_component.getJSONArray("types");
				for (int j=0; j < addrCompTypes.length(); j ++) {
					types.add(addrCompTypes.getString(j));
				}
				String long_name = address_component.getString("long_name");
					
				// Each component fills at most one field, checked in this order. A component typed
				// both "street_number" and "route" only sets street_number. Components with none
				// of these types are ignored.
				if (types.contains("street_number"))
					street_number = long_name;
				else if (types.contains("route"))
					route = long_name;
				else if (types.contains("locality"))
					locality = long_name;
				else if (types.contains("country"))
					country = long_name;
			}
			Log.i(LOG_TAG, "decodeAddress: street_number= " + street_number + " - route= " + route + " - locality= " 
					+ locality + " - country= " + country );
		} catch (JSONException e)
		{
			Log.e(LOG_TAG, e.getMessage() );
		} 
	}
	
	/**
	 * Method that retrieves current place (address components) as a list of RaySpeechToken
	 * @param latitude
	 * @param longitude
	 * @return
	 */
	public ArrayList<RaySpeechToken> getCurrentLocationAddressSpeechToks(double latitude, double longitude)
	{
		getCurrentPlace(latitude, longitude);
		ArrayList<RaySpeechToken> locationAddressSpeechToks = new ArrayList<RaySpeechToken>();
		
		// With no route the list stays empty, even when a street number or locality was found.
		if (!route.equals(""))
		{
			locationAddressSpeechToks.add(SpeechTokens.YOU_ARE);
			if (!street_number.equals(""))
			{
				// A hyphen marks a number range: "10-14" gives "10" and "14". Only the first
				// hyphen splits, so "10-14-16" gives "10" and "14-16".
				int betweenIndex = street_number.indexOf('-');
				if (betweenIndex != -1)
				{
					locationAddressSpeechToks.add(SpeechTokens.BETWEEN_NUMBER);
					locationAddressSpeechToks.add(
						new RaySpeechToken(street_number.substring(0,betweenIndex))
					);
					locationAddressSpeechToks.add(SpeechTokens.AND_NUMBER);
					locationAddressSpeechToks.add(
						new RaySpeechToken(street_number.substring(betweenIndex+1))
					);					
				} else
				{
					locationAddressSpeechToks.add(SpeechTokens.AT_NUMBER);
					locationAddressSpeechToks.add(new RaySpeechToken(street_number));
				}
			}
			locationAddressSpeechToks.add(SpeechTokens.ON);
			locationAddressSpeechToks.add(new RaySpeechToken(route));
		}
		Log.i(LOG_TAG, "getCurrentLocationAddress: " + locationAddressSpeechToks );

		return locationAddressSpeechToks;
	}
    
	/**
	 * Method that retrieves current place (address components) as a String
	 * @param latitude
	 * @param longitude
	 * @return
	 */
	public String getCurrentLocationAddressStr(double latitude, double longitude)
	{
		// Runs its own lookup and then reads the shared fields, the same way as the token method.
		getCurrentPlace(latitude, longitude);
		StringBuilder location = new StringBuilder();
		
		if (!route.equals(""))
		{
			location.append("You are ");
			if (!street_number.equals(""))
			{
				// Uses the same range rule as the token version: "10-14" gives "10" and "14".
				int betweenIndex = street_number.indexOf('-');
				if (betweenIndex != -1)
				{
					location.append(" between number ");
					location.append(street_number.substring(0,betweenIndex));
					location.append(" and number ");
					location.append(street_number.substring(betweenIndex+1));
				} else
					location.append( " ad number " + street_number); }
			location.append(" on ");
			location.append(route);
			location.append(" street. ");
		}
		Log.i(LOG_TAG, "getCurrentLocationAddress: " + location.toString() );
		
		return location.toString();
	}
    
	/** 
	 * Helper method to create http request factory 
	 * @param transport
	 * @return
	 */
	public static HttpRequestFactory createRequestFactory(
		final HttpTransport transport)
	{
		// Every request from this factory gets the "RayPlaces" user agent, a UTF-8 content
		// encoding header and a Jackson JSON parser, which parseAs relies on.
		return transport.createRequestFactory(new HttpRequestInitializer()
		{
			@Override
			public void initialize(HttpRequest request)
			{
				HttpHeaders headers = new HttpHeaders();
				headers.setUserAgent("RayPlaces");
				headers.setContentEncoding(Charsets.UTF_8.name());
				request.setHeaders(headers);
				request.setParser(new JsonObjectParser(new JacksonFactory()));
			}
		});
	}
}
