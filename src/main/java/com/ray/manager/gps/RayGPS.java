/*
 * Acts as one shared hub for the app's location features. It wraps the device location source,
 * keeps journey and transit state parsed from server JSON, starts and stops the three tracking
 * services, and builds request URLs. Stored data lives in one private SharedPreferences file and
 * in trip JSON files under the app directory: parseJourney writes a trip file and calls
 * setNewRecentTrip, while getRecentTrips reads those files back and names their endpoints through
 * compareToPlaces and reverse geocoding. Nearby-place search queries Google, the app's server and
 * Foursquare in turn, then merges them into mNearbyPlacesList, which the index-based getters and
 * updaters read.
 */
package com.ray.manager.gps;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ray.manager.R;
import com.ray.manager.RayApp;
import com.ray.manager.gps.movibility.activities.PerformStopActionsPage;
import com.ray.manager.gps.movibility.comparators.FileNameComparator;
import com.ray.manager.gps.movibility.handlers.JsonHandler;
import com.ray.manager.gps.movibility.handlers.interfaces.GuidanceHandler;
import com.ray.manager.gps.movibility.handlers.interfaces.JourneyHandler;
import com.ray.manager.gps.movibility.handlers.interfaces.ServerQueryingHandler;
import com.ray.manager.gps.movibility.objects.Journey;
import com.ray.manager.gps.movibility.objects.Place;
import com.ray.manager.gps.movibility.objects.PointInfo;
import com.ray.manager.gps.movibility.objects.RecentTrip;
import com.ray.manager.gps.movibility.objects.Route;
import com.ray.manager.gps.movibility.objects.Tracker;
import com.ray.manager.gps.movibility.objects.TransitLine;
import com.ray.manager.gps.movibility.objects.TransitRoute;
import com.ray.manager.gps.movibility.services.GuidanceTrackerService;
import com.ray.manager.gps.movibility.services.JourneyTrackerService;
import com.ray.manager.gps.movibility.services.ServerQueryingService;
import com.ray.manager.gps.movibility.services.TrackerService;
import com.ray.manager.gps.movibility.utils.Logger;
import com.ray.manager.gps.movibility.utils.MyLocation;
import com.ray.manager.gps.movibility.utils.Tokens;
import com.ray.manager.gps.places.foursquare.apis.FoursquarePlace;
import com.ray.manager.gps.places.foursquare.apis.FoursquarePlacesAPIManager;
import com.ray.manager.gps.places.foursquare.apis.FoursquarePlacesList;
import com.ray.manager.gps.places.google.apis.GoogleGeocodeAPIManager;
import com.ray.manager.gps.places.google.apis.GooglePlace;
import com.ray.manager.gps.places.google.apis.GooglePlaceDetails;
import com.ray.manager.gps.places.google.apis.GooglePlacesAPIManager;
import com.ray.manager.gps.places.google.apis.GooglePlacesList;
import com.ray.manager.gps.places.placereviewsactions.PlaceReviewListPage;
import com.ray.manager.gps.places.placesmanager.RayPlace;
import com.ray.manager.gps.places.placesmanager.RayPlacesList;
import com.ray.manager.gps.places.server.RayServerManager;
import com.ray.manager.gps.places.utilities.EncodingUtils;
import com.ray.manager.gps.places.utilities.RayPlacesCategoryUtils;
import com.ray.manager.gps.places.utilities.RayPlacesUtils;
import com.soltalin.SoltaLin;
import com.tallanex.FileUtils;
import com.tallanex.speech.RaySpeechProperties;
import com.tallanex.speech.RaySpeechTTS;
import com.tallanex.speech.SpeechUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Semaphore;

import org.json.JSONArray;
import org.json.JSONObject;

/*
 * This class is responsible for retrieving information about current location using GPS service
 */
public class RayGPS
{
	
	/**
	 * Built eagerly during class initialization, so the constructor, which reads preferences and
	 * the phone number, has already run before getInstance first returns.
	 */
	private static RayGPS ourInstance = new RayGPS();
    public boolean getIsGPSEnabled() {
        return mMyLocation.isGPSEnable();
    }
	
	
	public enum DIRECTIONS							{ GOING, RETURNING, CIRCULING } 

	public enum PLAN_MODES							{ FASTEST_PATH, SOONEST_BUS, CLOSEST_STOP, MINIMUM_STOPS }
	/**
	 * Column positions of the six comma-separated fields in each place record stored under
	 * PREFKEY_PLACES; getPlaces, removePlace and modifyPlace index split records with these.
	 */
	private enum PlaceEnums {
		ID(0),
		NAME(1),
		ADDRESS(2),
		LATITUTE(3),
		LONGITUTE(4),
		RECORDING_PATH(5);
		
		int id;
		
		private PlaceEnums(int i) {
			id = i;
		}
		
		public int getId() {
			return id;
		}
	}
	
	/**
	 * Preference keys for user settings; getStr returns the exact key written to
	 * SharedPreferences, so changing a string here leaves values already saved under the old key
	 * unread.
	 */
	public enum SettingsEnum {
		 NOTIFICATIONS ("notifications"),
		 TARGET_EMAIL ("TargetEmail"),
		 TARGET_SMS ("TragetSMS"),
		 TRACKING ("tracking"),
		 MAX_WALKING_DISTANCE ("maxWalkingDistance");
		 
		private final String preferenceKey;
		
		SettingsEnum(String preferenceKey) {
			this.preferenceKey = preferenceKey;
		}
		
		public String getStr() {
			return this.preferenceKey;
		}
	};
	
	public enum PERMITS 							{ STOP_LIST }
		
	/**
	 * Keys in the MovibilityPrefs file: the trackers key holds a JSON array, favorites, places and
	 * recent trips hold ';'-separated strings, and the rest hold plain booleans or strings.
	 */
	private static final String					PREFKEY_TRACKERS							= "trackers";
	private static final String					PREFKEY_JOURNEY_STATUS 						= "JourneyStatus";
	private static final String					PREFKEY_REGISTERED							= "registered";
	private static final String					PREFKEY_GCM_REG_ID							= "GCMRegistrationId";
	private static final String					PREFKEY_JOURNEY_FAVORITES					= "JourneyFavorites";
	private static final String					PREFKEY_PLACES 						= "places";
	private static final String					PREFKEY_RECENT_TRIPS						= "recent_locations";
	
	public static final String					LOG_TAG										= "PLACES_MANAGER";
	private static final String					PREF_LOCAL_NAME 							= "MovibilityPrefs";
	private static final int					NUM_OF_STOPS								= 5;
	/**
	 * getRecentTrips returns at most this many files from trips/recent and deletes every file past
	 * this count.
	 */
	public static final int						MAX_NUM_OF_RECENT_TRIPS						= 10;
	/**
	 * Distance limit used by isJourneyOriginLocationRelevant, and also the maximum walking
	 * distance written when no value is stored yet.
	 */
	public static final int						VICINITY_VALUE								= 250;
	public static final int						DEFAULT_MAX_WALKING_DISTANCE				= VICINITY_VALUE;
	
	private ArrayList<String>                   mAudioReviewsIdList;
	private String                              mOrigin;
	private boolean 							mIsJourneyServiceRunning;
	private boolean 							mIsBusStopsAvailable;
	private boolean 							mIsServerQueryingServiceRunning;
	private boolean 							mIsGuidanceServiceRunning;
	private boolean 							mUserCurrentlyOnTransit;
	private long                                mCurrentJourneyTime;
	private long 								mLocationTs = 0;
	private GooglePlacesAPIManager              mGooglePlacesAPIManager = new GooglePlacesAPIManager();
	private GoogleGeocodeAPIManager             mGoogleGeocodeAPIManager = new GoogleGeocodeAPIManager();
	private FoursquarePlacesAPIManager          mFoursquarePlacesAPIManager = new FoursquarePlacesAPIManager();
	private RayServerManager                    mRayServerManager = new RayServerManager();
	private GooglePlacesList                    mNearbyGooglePlaces = new GooglePlacesList();
	private FoursquarePlacesList                mNearbyFoursquarePlaces = new FoursquarePlacesList();
	private RayPlacesList						mUserPlacesList = new RayPlacesList();
	private RayPlacesList						mNearbyPlacesList = new RayPlacesList();
	/**
	 * Field initializers run in order before the constructor body, so mContext is set before
	 * mMyLocation is built from it and before initTrackers reads preferences.
	 */
	private Context 							mContext = RayApp.getInstance();	
	private MyLocation 							mMyLocation = new MyLocation(mContext);	
	private ArrayList<Tracker>					mTrackerList = new ArrayList<>();
	private ArrayList<String>					mFavoriteJourney = new ArrayList<>();
	private ArrayList<TransitRoute>				mCurrentTransitLineList;
	private ArrayList<PointInfo>				mCurrentTransitStopList;
	/**
	 * One permit: parseTransitStops and getCurrentTransitStopList hold it while replacing or
	 * copying mCurrentTransitStopList, so a reader gets the list only after the line info has been
	 * attached to it.
	 */
	private Semaphore							mStopListSemaphore = new Semaphore(1);
	private GuidanceHandler 					mGuidanceHandler;
	private JourneyHandler 						mJourneyHandler;
	private ServerQueryingHandler 				mServerQueryingHandler;
	/**
	 * Mirror of the stored tracker array: initTrackers loads it, and addTracker appends to it and
	 * writes the whole array back, so it has to stay in step with mTrackerList.
	 */
	private JSONArray 							mTrackerListJson = new JSONArray();
	private PLAN_MODES 							mCurrentPlanMode;
	private DIRECTIONS 							mCurrentDirection;
	private String 								mCurrentTransitLine;
	private String 								mCurrLocationAddress;
	private String 								mGCMRegistrationId;
	private String 								mPhoneNum;
	private Journey 							mCurrentJourney;
	private TransitLine 						mCurrentTransitLineInfo;
	private TransitRoute 						mCurrentTransitRoute;
	private PointInfo 							mCurrentClosestStop;
	private RecentTrip 							mCurrentRecentTrip;
	private Place								mCurrentPlace = null;
	public static final String                  MY_PLACE_NAME = "My place";
	public static final String			   	    CURRENT_LOCATION_ORIGIN = "Current Location";
	public static final String                  PUBLIC_PLACE_NAME = "Public place";
	public static final String                  GENERIC_RAY_PLACE_NAME = "GENERIC_RAY_PLACE";
	public static final String                  GENERIC_RAY_PLACE_TYPE = "RAY_PLACE_TYPE";
	public static final String                  GENERIC_RAY_PLACE_AUDIO_REVIEW = "GENERIC_RAY_PLACE_AUDIO_REVIEW";
	public static final String			   		GOOGLE_API_KEY = "YOUR_GOOGLE_API_KEY";
	public static final String			   		FOURSQUARE_API_CLIENT = "YOUR_FOURSQUARE_CLIENT_ID";
	public static final String			   		FOURSQUARE_API_SECRET = "YOUR_FOURSQUARE_CLIENT_SECRET";
	/**
	 * Thresholds used by findDuplicate: places closer than IDENTICAL_PLACES_THRES by
	 * RayPlacesUtils.getDist, or names whose lengths differ by less than 3 with an edit distance
	 * under 5, count as the same place.
	 */
	public static double IDENTICAL_PLACES_THRES = 5.0;
	private static int IDENTICAL_LENGTH_THRES = 3;
	private static int IDENTICAL_LEVENSHTEIN_DIST_THRES = 5;
	
	private String 								mRayUserId;
	private double                              mRad;
	private String                              mTypes;
	private RayPlace                            mNewUserPlace;
	
	private String 								mDestination = null;
    private double[] 							mDestinationLocation = null;
	/**
	 * Reverse-geocoding cache keyed by coordinate arrays; arrays hash by identity, so
	 * getAddressFromLatLng finds entries by scanning the keys and measuring distance, not by get
	 * with a new array.
	 */
	private Map<double[], String> 				mAddressesMap = new HashMap<>();
	
	public static RayGPS getInstance()
	{
		return ourInstance;
	}
	
	
	
	private RayGPS()
	{
		initTrackers();
		
		// Relies on getSettingsPreferenceInt returning -1 for a missing key: the default of 250 is
		// written only when nothing is stored, and a stored non-negative value is kept.
		if(this.getSettingsPreferenceInt(SettingsEnum.MAX_WALKING_DISTANCE) < 0)
		{
			saveSettingsPreference(SettingsEnum.MAX_WALKING_DISTANCE, DEFAULT_MAX_WALKING_DISTANCE);
		}
		
		TelephonyManager telephonyManager = (TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE);
		mPhoneNum = telephonyManager.getLine1Number();
        
		// getLine1Number may return null or an empty string; either case is only logged as an
		// error, and mPhoneNum keeps what was returned.
		if(mPhoneNum == null || mPhoneNum.length() == 0) {
			this.log("can't get phone number", 2);
		}
	}
	
	/*
	 * Get current location
	 */
	public Location getCurrentLocation()
	{
		// Returns what MyLocation last has; null means no location yet, and callers such as the
		// URL builders and filterTripsByCurrentLocation check for it and return early.
		Location location = mMyLocation.getCurrentLocation();
		if(location == null) {
			this.log("no location found!", 1);
		}
		return location;
	}
	
	public void registerLocationListener(MyLocation.IGetMyLocationListener listener) {
		// Any exception from registration is printed and swallowed, so the caller gets no signal
		// that the listener was not registered.
		try{
			mMyLocation.registerListener(listener);
		}catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public void unregisterLocationListener(MyLocation.IGetMyLocationListener listener) {
		mMyLocation.unregisterListener(listener);
	}
	
	public void changeLocationUpdateTime(MyLocation.UpdateIntervalTime updateIntervalTime) {
		mMyLocation.changeUpdatesRate(updateIntervalTime);
	}
	
	public String getOrigin()
	{
		return mOrigin;
	}
	
	public Place getCurrentPlace()
	{
		return mCurrentPlace;
	}
	
	public String getCurrentJourneyTime()
	{
		// Formats the stored epoch milliseconds as 24-hour hours and minutes in the default time
		// zone; an unset time of 0 gives the epoch's clock time in that zone, such as 00:00 in
		// UTC.
		SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
		Date date = new Date(mCurrentJourneyTime);
		
		return formatter.format(date);
	}
	
	public void setCurrentJourneyTime(long currentJourneyTime)
	{
		mCurrentJourneyTime = currentJourneyTime;
	}
	
	public Journey getCurrentJourney()
	{
		return mCurrentJourney;
	}
	
	public String getDestination()
	{
		return mDestination;
	}
	
	public double[] getDestinationLocation() {
		return mDestinationLocation;
	}
	
	public boolean isFavoritesExist()
	{
		// Reads only the in-memory list, which getFavoriteJournyList and setFavoriteJourney
		// refresh; preferences are not consulted here.
		return mFavoriteJourney.size() > 0;
	}
	
	public boolean isInitJourney()
	{
		return mCurrentJourney != null;
	}
	
	public RecentTrip getCurrentRecentTrip()
	{
		return mCurrentRecentTrip;
	}

	public JourneyHandler getJourneyHandler()
	{
		return mJourneyHandler;
	}
	
	public GuidanceHandler getGuidanceHandler()
	{
		return mGuidanceHandler;
	}
	
	public ServerQueryingHandler getServerQueryingHandler()
	{
		return mServerQueryingHandler;
	}	
	
	public PLAN_MODES getPlanMode()
	{
		return mCurrentPlanMode;
	}

	public DIRECTIONS mCurrentDirection()
	{
		return mCurrentDirection;
	}

	public String getCurrentTransitLine()
	{
		return mCurrentTransitLine;
	}
	
	public TransitLine getCurrentTransitLineInformation()
	{
		return mCurrentTransitLineInfo;
	}
	
	public ArrayList<TransitRoute> getCurrentTransitLineList()
	{
		return mCurrentTransitLineList;
	}
	
	public ArrayList<PointInfo> getCurrentTransitStopList()
	{
		try {
			mStopListSemaphore.acquire();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Returns a shallow copy made under the semaphore, so the caller can iterate while
		// parseTransitStops replaces the field; the PointInfo objects inside are still shared.
		ArrayList<PointInfo> stopList = mCurrentTransitStopList != null ? (ArrayList <PointInfo>)mCurrentTransitStopList.clone() : null;
		mStopListSemaphore.release();
		
		return stopList;
	}

	public PointInfo getClosestStop()
	{
		return mCurrentClosestStop;
	}
	
	public TransitRoute getCurrentTransitRoute()
	{
		return mCurrentTransitRoute;
	}
	
	public boolean getCurrentJourneyStatus()
	{
		// The stored status counts only while a journey is loaded; with a journey but no saved
		// value it defaults to true.
		if(mCurrentJourney != null)	{
			return mContext.getSharedPreferences(PREF_LOCAL_NAME, Context.MODE_PRIVATE).getBoolean(PREFKEY_JOURNEY_STATUS, true);
		} else return false;
	}
	
	public void initTrackers() 
	{
		// Rebuilds mTrackerList from the JSON array stored under PREFKEY_TRACKERS, each element
		// holding name and hours. A parse failure partway keeps the trackers read so far; with
		// nothing stored, mTrackerListJson keeps its earlier value.
		mTrackerList = new ArrayList<Tracker>();
        try {
        	SharedPreferences localPref = mContext.getSharedPreferences(PREF_LOCAL_NAME, Context.MODE_PRIVATE);
        	String responseStr = localPref.getString(PREFKEY_TRACKERS, null);
        	
        	if(responseStr != null) {
	            JSONArray trackers = new JSONArray(responseStr);
	            mTrackerListJson = trackers;

	            for(int i = 0; i < trackers.length(); i++) 
	            {
	            	JSONObject tracker = (JSONObject)trackers.get(i);
	            	String name = tracker.getString("name");
	            	int hours = tracker.getInt("hours");
	            	Tracker t = new Tracker(name, hours);	            	
	            	mTrackerList.add(t);
	            }
        	}
        } catch (Exception e) {
            e.printStackTrace();
        }
	}
	
	public String getGCMRegistrationId() 
	{
		// Loads the id from preferences on first use and caches it; it stays null until
		// setGCMRegistrationId has stored one.
		if(mGCMRegistrationId == null) {
			SharedPreferences localPref = mContext.getSharedPreferences(PREF_LOCAL_NAME, Context.MODE_PRIVATE);
			mGCMRegistrationId = localPref.getString(PREFKEY_GCM_REG_ID, null);
		}
		
		return mGCMRegistrationId;
	}
	
	public boolean isRegistered() 
	{
		SharedPreferences localPref = mContext.getSharedPreferences(PREF_LOCAL_NAME, Context.MODE_PRIVATE);
		return localPref.getBoolean(PREFKEY_REGISTERED, false);
	}
	
	public boolean isUserCurrentlyOnTransit() 
	{
		return mUserCurrentlyOnTransit;
	}
	
	private String getFavoriteJournyString()
	{
		// Favorites are read only while a journey is loaded; with no current journey this returns
		// an empty string, which callers treat as having no favorites.
		return mCurrentJourney != null ? mContext.getSharedPreferences(PREF_LOCAL_NAME, Context.MODE_PRIVATE).getString(PREFKEY_JOURNEY_FAVORITES, ""): "";
	}
	
	public boolean isFavorateDestination(String destination)
	{
		return mFavoriteJourney.contains(destination);
	}
	
	public ArrayList<String> getFavoriteJournyList()
	{
		String journeyJson = getFavoriteJournyString();
		
		// An empty stored string leaves the in-memory list as it was. Otherwise the list is
		// rebuilt from the ';'-separated value; String.split drops trailing empty parts, so "A;C;"
		// yields [A, C].
		if(!journeyJson.equals(""))
		{
			String[] journeyArray = journeyJson.split(";");		
			mFavoriteJourney = new ArrayList<String>();
			for(String element : journeyArray) mFavoriteJourney.add(element);
		}
		return mFavoriteJourney;
	}
	
	public boolean isJourneyOriginLocationRelevant(Journey journey) {
		// True when the journey's origin lies within VICINITY_VALUE of the current location by
		// distVincenty, pairing array index 0 with latitude and index 1 with longitude; with no
		// location it returns false.
		double[] originLocation = journey.getOrigin().getLocation();
		Location currentLocation = getCurrentLocation();
		if(currentLocation == null) return false;

		double dist = TrackerService.distVincenty(originLocation[0], originLocation[1], 
				currentLocation.getLatitude(), currentLocation.getLongitude());
		
		return dist < VICINITY_VALUE;
	}
	
	public boolean isCurrentTransitStopListInit()
	{
		// Expects mCurrentJourney to be set whenever stops and line info are loaded. Returns true
		// only when the current route is a transit route whose line short name equals the loaded
		// line info's, so the stops belong to the leg in progress.
		if(mCurrentTransitStopList != null && mCurrentTransitLineInfo != null) {
			Route currRoute = mCurrentJourney.getCurrentRoute();
			if(currRoute.getMode() == Route.TRANSIT_ROUTE) {
				if(mCurrentTransitLineInfo.getShortName().equals(((TransitRoute)currRoute).getLine().getShortName())) {
					return true;
				}
			}
		}
		return false;
	}
	
	public boolean isTracking()
	{
		// True as soon as any tracker reports tracking; an empty tracker list gives false.
		boolean tracking = false;
		
		for(Tracker tracker : mTrackerList)
		{
			if(tracker.isTracking())
			{
				tracking = true;
				break;
			}
		}
		
		return tracking;
	}
	
	public void setOrigin(String origin)
	{
		mOrigin = origin;
	}
	
	public void setDestination(String destination)
	{
		mDestination = destination;
	}
	
	public void setDestinationLocation(double[] destinationLonLat)
	{
		mDestinationLocation = destinationLonLat;
	}
	
	public void setCurrentRecentTrip(RecentTrip trip)
	{
		mCurrentRecentTrip = trip;
	}
	
	public void setCurrentPlace(Place place)
	{
		mCurrentPlace = place;
	}
	
	public void setPlanMode(PLAN_MODES mode)
	{
		mCurrentPlanMode = mode;
	}

	public void setCurrentDirection(DIRECTIONS direction)
	{
		mCurrentDirection = direction;
	}

	public void setCurrentTransitLine(String line)
	{
		mCurrentTransitLine = line;
	}

	public void setCurrentTransitLineInformation(TransitLine line)
	{
		mCurrentTransitLineInfo = line;
	}
	
	public void setCurrentTransitRoute(int index)
	{
		// The index refers to the list loaded by parseTransitLines; that list has to be loaded and
		// the index in range, or get throws.
		mCurrentTransitRoute = mCurrentTransitLineList.get(index);
	}

	public void setUserCurrentlyOnTransit(boolean onTransit)
	{
		mUserCurrentlyOnTransit = onTransit;
	}
	
	public void setGCMRegistrationId(String id) 
	{
		// Keeps the cached field and the stored value in step; commit writes synchronously before
		// returning.
		mGCMRegistrationId = id;
		SharedPreferences localPref = mContext.getSharedPreferences(PREF_LOCAL_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = localPref.edit();
        editor.putString(PREFKEY_GCM_REG_ID, mGCMRegistrationId);
        editor.commit();
	}
	
	public void setRegistered() 
	{
		SharedPreferences localPref = mContext.getSharedPreferences(PREF_LOCAL_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = localPref.edit();
        editor.putBoolean(PREFKEY_REGISTERED, true);
        editor.commit();
	}
	
	public void setCurrentJourneyStatus(boolean status)
	{
		SharedPreferences localPref = mContext.getSharedPreferences(PREF_LOCAL_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = localPref.edit();
        editor.putBoolean(PREFKEY_JOURNEY_STATUS, status);
        editor.commit();          
	}
	
	public void setFavoriteJourney(String destination)
	{
		// Appends the destination unless it is already one of the ';'-separated entries, adding a
		// separator only after a non-empty string: "" plus "Home" gives "Home", then adding "Work"
		// gives "Home;Work". The final call reloads mFavoriteJourney from the stored value.
		String fovoriteJourneyStr = getFavoriteJournyString();
		if(!Arrays.asList(fovoriteJourneyStr.split(";")).contains(destination)) {
			setFavorites(fovoriteJourneyStr + (fovoriteJourneyStr.equals("") ? "" : ";") + destination);
		
		}
		getFavoriteJournyList();
	}
	
	public void removeFavoriteJourney(String destination)
	{
		if(mFavoriteJourney != null)
		{
			// Removes the first entry equal to destination from the in-memory list and stores the
			// rest, each followed by ';': removing B from [A, B, C] stores "A;C;". Later copies of
			// the same destination are kept.
			String favoritesString = "";
			boolean foundDestination = false;
			
			for(int i=0; i<mFavoriteJourney.size(); i++)
			{
				if(!foundDestination && mFavoriteJourney.get(i).equals(destination))
				{
					mFavoriteJourney.remove(i);
					foundDestination = true;
					// the next favorite moved into index i
					i--;
					continue;
				}
				favoritesString += mFavoriteJourney.get(i) + ";";
			}
			setFavorites(favoritesString);
		}
	}
	
	private void setFavorites(String favoritesStr)
	{
		SharedPreferences localPref = mContext.getSharedPreferences(PREF_LOCAL_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = localPref.edit();
        editor.putString(PREFKEY_JOURNEY_FAVORITES, favoritesStr);
        editor.commit();        
	}
	
	public void addTracker(String name, int hours) 
	{
		// Adds to both the object list and the JSON mirror, then stores the whole array; if
		// building the JSON fails, the tracker stays in memory but is not stored.
		Tracker tracker = new Tracker(name, hours);
		mTrackerList.add(tracker);
		
		try {
			JSONObject curTracker = new JSONObject();
			curTracker.put("name", name);
			curTracker.put("hours", hours);
			mTrackerListJson.put(curTracker);
		
			SharedPreferences localPref = mContext.getSharedPreferences(PREF_LOCAL_NAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = localPref.edit();
	        editor.putString(PREFKEY_TRACKERS, mTrackerListJson.toString());
	        editor.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void parseJourney(String journeyStr, String journeyPathFilePath) 
	{   
		if(mCurrentJourney != null) {
			mCurrentJourney = null;
		}
		
		// A null parse result leaves no current journey and skips the file handling and the
		// recent-trip update below.
		mCurrentJourney = JsonHandler.parseJourney(journeyStr);  
		if(mCurrentJourney != null) 
		{
			mCurrentJourney.setWhen(mCurrentJourneyTime);
			// When the user chose the current location as origin, the recent trip keeps the
			// literal CURRENT_LOCATION_ORIGIN name instead of the journey's origin name.
			boolean originTyped = mOrigin != null && mOrigin.equals(CURRENT_LOCATION_ORIGIN);

			String origin = originTyped ? CURRENT_LOCATION_ORIGIN : mCurrentJourney.getOrigin().getName();

			// Paths containing "saved" belong to saved trips and are used as they are. Any other
			// journey is written as a new file in trips/recent named by the current time in
			// milliseconds, and the file it was opened from is deleted, so reopening a recent trip
			// gives it the newest name.
			if(!(journeyPathFilePath != null && journeyPathFilePath.indexOf("saved") != -1)) {
				// create trips directory
				File recentDir = new File(SoltaLin.getAppDirectory() + "/trips/recent");
				if(!recentDir.exists()) {
					recentDir.mkdirs();
				}
				
				// write journey json to file temporarily
				File tmpFile = FileUtils.writeStringToTmpFile(journeyStr, System.currentTimeMillis() + "", ".json");
				File journeyFile = new File(recentDir.getAbsolutePath() + "/" + System.currentTimeMillis() + ".json");
				
				// move journey file to directory
				if(tmpFile != null) {
					// The journey gets a file path only when the temporary file was written;
					// otherwise it keeps none.
					tmpFile.renameTo(journeyFile);
					
					if(journeyPathFilePath != null) {
					    File oldRecent = new File(journeyPathFilePath);
					    oldRecent.delete();
				    }
					
					mCurrentJourney.setFilePath(journeyFile.getAbsolutePath());
				}
			}
			else {
				mCurrentJourney.setFilePath(journeyPathFilePath);
			}

			// update last journey time
			mCurrentJourney.setWhen(System.currentTimeMillis());
			// Records the trip through setNewRecentTrip, which also makes it mCurrentRecentTrip
			// and may rename its endpoints after saved places.
			setNewRecentTrip(new RecentTrip(null, null, origin, mCurrentJourney.getOrigin().getLocation(), null, mCurrentJourney.getDestination().getName(), mCurrentJourney.getDestination().getLocation(), null));
		}
	}
	
	public void parseTransitLines(String lineListJson) 
	{
		mCurrentTransitLineList = JsonHandler.parseTransitLineList(lineListJson);
	}

	public void parseClosestStop(String closestStop) 
	{
		mCurrentClosestStop = JsonHandler.parseClosestStop(closestStop);
	}
	
	public PointInfo parseLineStopInfo(String closestStop) 
	{
		return JsonHandler.parseLineStopInfo(closestStop);
	}
	
	public void parseTransitLineInfo(String lineInfo)
	{
		mCurrentTransitLineInfo = JsonHandler.parseLineInfo(lineInfo);
	}
	
	public double[] parseLocationCoordinates(String streetAddress)
	{
		System.out.println("parseLocationCoordinates " + streetAddress);
		return JsonHandler.parseLocationCoordinates(streetAddress, SoltaLin.getSystem(mContext).getCurrentLocale());
	}
	
	public PointInfo parseGoogleReverseGeolocation(String coordinates) 
	{
		return JsonHandler.parseGoogleReverseGeolocation(coordinates);
	}
	
	public boolean parseStatus(String statusStr) 
	{
		return JsonHandler.parseStatus(statusStr);
	}
	
	public void parseTransitStops(String journeyJson) 
	{
		try {
			mStopListSemaphore.acquire();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// Stops and line info are both parsed from the same JSON, and the line info is attached to
		// the first stop before the permit is released, so getCurrentTransitStopList sees the two
		// together.
		mCurrentTransitStopList = JsonHandler.parseTransitStops(journeyJson);
		parseTransitLineInfo(journeyJson);
		if(mCurrentTransitLineInfo != null && mCurrentTransitStopList.size() > 0) {
			mCurrentTransitStopList.get(0).setTransitLine(mCurrentTransitLineInfo);
		}
		mStopListSemaphore.release();
	}
	
	public void startJourneyTrackingService(JourneyHandler journeyHandler)
	{
		try	{
			// Stopping first means a second start replaces the handler and restarts the service.
			// The handler is stored before startService, so it is already readable through
			// getJourneyHandler when the service starts.
			stopJourneyTrackingService();
		} catch(Exception ex){}
		log("Starting JourneyTrackerService", 0);

		mJourneyHandler = journeyHandler;
		mIsJourneyServiceRunning = true;
		Intent i = new Intent(mContext, JourneyTrackerService.class);
		mContext.startService(i);		
	}
	
	public void stopJourneyTrackingService() 
	{
		log("Stopping JourneyTrackerService", 0);

		// The flag tracks only starts made through this class; when it is false no stop request is
		// sent.
		if(mIsJourneyServiceRunning)
		{
			mIsJourneyServiceRunning = false;
			Intent i = new Intent(mContext, JourneyTrackerService.class);
			mContext.stopService(i);
		}
	}

	public boolean isJourneyTrackingServiceRunning()
	{
		return mIsJourneyServiceRunning;
	}
	
	public void startGuidanceTrackingService(GuidanceHandler guidanceHandler)
	{
		try	{
			// Follows the same stop, store-handler, start order as startJourneyTrackingService,
			// with the handler readable through getGuidanceHandler.
			stopGuidanceTrackingService();
		} catch(Exception ex){}
		log("Starting GuidanceTrackerService", 0);

		mGuidanceHandler = guidanceHandler;
		mIsGuidanceServiceRunning = true;
        Intent i = new Intent(mContext, GuidanceTrackerService.class);
		mContext.startService(i);		
	}
	
	public void stopGuidanceTrackingService() 
	{
		log("Stopping GuidanceTrackerService", 0);

		if(mIsGuidanceServiceRunning)
		{
			mIsGuidanceServiceRunning = false;
			Intent i = new Intent(mContext, GuidanceTrackerService.class);
			mContext.stopService(i);
		}
	}

	public boolean isGuidanceTrackingServiceRunning()
	{
		return mIsGuidanceServiceRunning;
	}
	
	public void startServerQueringService(ServerQueryingHandler serverQueryingHandler, int queryMode)
	{
		try	{
			// Follows the same stop, store-handler, start order as the other services, with the
			// handler readable through getServerQueryingHandler.
			stopServerQueringService();
		} catch(Exception ex){}
		log("Starting ServerQueringService", 0);

		mServerQueryingHandler = serverQueryingHandler;
		mIsServerQueryingServiceRunning = true;
		Intent i = new Intent(mContext, ServerQueryingService.class);
        // The query mode reaches ServerQueryingService as the "query_mode" int extra of the start
        // intent.
        i.putExtra("query_mode", queryMode);
		mContext.startService(i);		
	}
	
	public void stopServerQueringService() 
	{
		log("Stopping ServerQueringService", 0);

		if(mIsServerQueryingServiceRunning)
		{
			mIsServerQueryingServiceRunning = false;
			Intent i = new Intent(mContext, ServerQueryingService.class);
			mContext.stopService(i);
		}
	}

	public boolean isServerQueringServiceRunning()
	{
		return mIsServerQueryingServiceRunning;
	}
	
	public String getPlanJourneyToStopUrl(String stopCode)
	{
		Location currentLocation = getCurrentLocation();
		// Without a current location no URL is built and null is returned, so callers have to
		// handle null.
		if(currentLocation == null) return null;
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		// The location is sent as "lat,lng"; addParams URL-encodes it, turning the comma into %2C.
		paramsMap.put("currentLocation", currentLocation.getLatitude() + "," + currentLocation.getLongitude());
		paramsMap.put("stopCode", stopCode);
		paramsMap.put("lang", SoltaLin.getCurrentLangPostfix());
		String planUrl = GpsServers.movibility(mContext) + mContext.getString(R.string.journey_to_destination_url);
		return addParams(planUrl, paramsMap, true);
	}
	
	public String getStopTransitLinesRealTimeInfoUrl(String stopCode, boolean showAllLines)
	{
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("stopCode", stopCode);
		// The flag is sent as "1" or "0".
		paramsMap.put("showAllLines", showAllLines ? "1" : "0");
		return addParams(GpsServers.movibility(mContext) + mContext.getString(R.string.get_stop_transit_lines_real_time_info), paramsMap, true);
	}
	
	public String getGoogleReverseGeolocationServiceUrl() 
	{
		Location currentLocation = getCurrentLocation();
		if(currentLocation == null) return null;
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("latlng", currentLocation.getLatitude() + "," + currentLocation.getLongitude());
		paramsMap.put("sensor", "false");

		// The base URL comes from GpsServers.url with the service path resource; the current
		// location is sent as "lat,lng", and the method returns null without one.
		return addParams(GpsServers.url(mContext, mContext.getString(R.string.google_reverse_geoocation_service)), paramsMap, true);
	}
	
	public String getErrorsStr()
	{
		// Concatenates every file under errors, each preceded by a "File = name" line and followed
		// by a blank line. Returns null when the folder is missing or empty or the collected text
		// is only whitespace; a file that fails to read is skipped.
		String errors = "";
		File dir = new File(SoltaLin.getAppDirectory() + "/errors");
		if(!dir.exists()) return null;
		File[] files = dir.listFiles();
		if(files == null || files.length == 0) return null;
		
		for(int i = 0; i < files.length; i++){
			try {
			    File file = files[i];

			    FileReader fileReader = new FileReader(file);
			    BufferedReader bufReader = new BufferedReader(fileReader);
			    StringBuffer fileText = new StringBuffer();
			    fileText.append("File = " + file.getName() + "\n");
			    String line = "";
			    try {
			    	while((line = bufReader.readLine()) != null){
			    		fileText.append(line);
			    		fileText.append("\n");
			    	}
			    } finally {
			    	fileReader.close();
			    }
			    errors += fileText.toString();
			    errors += "\n\n";
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
		if(errors.trim().equals("")) errors = null;
		return errors;
	}
	
	public void deleteErrors()
	{
		File dir = new File(SoltaLin.getAppDirectory() + "/errors");
		if(!dir.exists()) return;
		File[] files = dir.listFiles();
		if(files == null || files.length == 0) return;
		
		for(int i = 0; i < files.length; i++){
			try {
			    File file = files[i];

			    // A file that cannot be deleted now is marked through deleteOnExit for deletion
			    // when the virtual machine exits.
			    if(!file.delete()) {
				    file.deleteOnExit();
			    }
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public String getPhoneNum()
	{
		return mPhoneNum;
	}
	
	private String addParams(String baseUrl, HashMap<String, String> paramsMap, boolean encodeValues)
	{
		// Builds baseUrl?key=value&... from the map, URL-encoding values as UTF-8 when
		// encodeValues is set and sending null values as empty. HashMap iteration gives no fixed
		// parameter order. For example {stopCode: "12 3"} gives base?stopCode=12+3&account_name=
		// followed by the account.
		String paramsString = baseUrl + "?";
		String value;
		try
		{			
			for (String key : paramsMap.keySet())
			{
				value = "";
				if(paramsMap.get(key) != null) {
					// A failure inside the loop is printed, and the parameters built before it are
					// kept.
					value = encodeValues ? URLEncoder.encode(paramsMap.get(key), "utf-8") : paramsMap.get(key);
				}					
				paramsString += key + "=" + value + "&";
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		// add account name
		if(paramsMap != null) {
			if(!paramsMap.containsKey("account_name")) {
				paramsString += "account_name=" + SoltaLin.getRayAccount(mContext) + "&";
			}
		}
		
		// Drops the final character, which is the trailing '&' after the last parameter.
		String resStr = paramsString.substring(0, paramsString.length()-1);
		log(resStr, 0);
		return resStr;
	}
	
	public void saveSettingsPreference(SettingsEnum id, boolean value)
	{
		// Each overload stores under the enum's key with a synchronous commit; reading that key
		// back with a getter of another type makes SharedPreferences throw ClassCastException.
		SharedPreferences localPref = mContext.getSharedPreferences(PREF_LOCAL_NAME, Context.MODE_PRIVATE);        
		SharedPreferences.Editor editor = localPref.edit();
        editor.putBoolean(id.getStr(), value);
        editor.commit();        
	}
	
	public void saveSettingsPreference(SettingsEnum id, String value)
	{
		SharedPreferences localPref = mContext.getSharedPreferences(PREF_LOCAL_NAME, Context.MODE_PRIVATE);        
		SharedPreferences.Editor editor = localPref.edit();
        editor.putString(id.getStr(), value);
        editor.commit();        
	}
	
	public void saveSettingsPreference(SettingsEnum id, int value)
	{
		SharedPreferences localPref = mContext.getSharedPreferences(PREF_LOCAL_NAME, Context.MODE_PRIVATE);        
		SharedPreferences.Editor editor = localPref.edit();
        editor.putInt(id.getStr(), value);
        editor.commit();        
	}
	
	public boolean getSettingsPreferenceBoolean(SettingsEnum id)
	{
		SharedPreferences localPref = mContext.getSharedPreferences(PREF_LOCAL_NAME, Context.MODE_PRIVATE);        
		// A missing key reads as false.
		return localPref.getBoolean(id.getStr(), false);
	}

	public String getSettingsPreferenceString(SettingsEnum id)
	{
		SharedPreferences localPref = mContext.getSharedPreferences(PREF_LOCAL_NAME, Context.MODE_PRIVATE);        
		return localPref.getString(id.getStr(), null);
	}
	
	public int getSettingsPreferenceInt(SettingsEnum id)
	{
		SharedPreferences localPref = mContext.getSharedPreferences(PREF_LOCAL_NAME, Context.MODE_PRIVATE);        
		// A missing key reads as -1; the constructor uses that to spot an unset walking distance.
		return localPref.getInt(id.getStr(), -1);
	}
	
	//removes all of the places saved locally in SharedPreferences
	public void removeAllPlaces(){
		SharedPreferences localPref = mContext.getSharedPreferences(PREF_LOCAL_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = localPref.edit();
		editor.remove(PREFKEY_PLACES);
		editor.commit();
	}
	
	public void setNewPlace(Place place){
		SharedPreferences localPref = mContext.getSharedPreferences(PREF_LOCAL_NAME, Context.MODE_PRIVATE);
		String newLocations = localPref.getString(PREFKEY_PLACES, "");
		
		// The new id is the number of comma-separated parts already stored. An empty string splits
		// into one part, so the first place gets id 1, and each six-field record adds five commas,
		// so the next ones get 6 and 11. Ids stay unique but are not consecutive.
		int newId = newLocations.split(",").length;
		newLocations += newId + ",";
		// Each field goes through SpeechUtils.replace with a comma and an empty string before
		// being joined, since getPlaces splits records on ',' and expects exactly six fields per
		// record.
		newLocations += SpeechUtils.replace(place.getName(), ",", "") + ",";
		newLocations += SpeechUtils.replace(place.getAddress(), ",", "") + ",";
		newLocations += SpeechUtils.replace(place.getLatitute()+"", ",", "") + ",";
		newLocations += SpeechUtils.replace(place.getLongitute()+"", ",", "") + ",";
		newLocations += SpeechUtils.replace(place.getRecordingPath(), ",", "") + ";";

		SharedPreferences.Editor editor = localPref.edit();
		editor.putString(PREFKEY_PLACES, newLocations);
		editor.commit();
	}
	
	//returns an Place list of the older locations
	public ArrayList<Place> getPlaces() {
		// Reads records in stored order, taking fields by PlaceEnums position. A record with fewer
		// than six fields, or a non-numeric id or coordinate, makes this method throw.
		ArrayList<Place> locations = new ArrayList<Place>();
		SharedPreferences localPref = mContext.getSharedPreferences(PREF_LOCAL_NAME, Context.MODE_PRIVATE);
		String places = localPref.getString(PREFKEY_PLACES, null);
		
		if(places != null && !places.isEmpty()){
			String[] placesListSplitted = places.split(";");
			for(int i = 0; i < placesListSplitted.length; ++i){
				String[] placeSplitted = placesListSplitted[i].split(",");
				
				String placeId = placeSplitted[PlaceEnums.ID.getId()];
				String placeName = placeSplitted[PlaceEnums.NAME.getId()];
				String placeAddress = placeSplitted[PlaceEnums.ADDRESS.getId()];
				String siteLat = placeSplitted[PlaceEnums.LATITUTE.getId()];
				String siteLon = placeSplitted[PlaceEnums.LONGITUTE.getId()];
				String recFilePath = placeSplitted[PlaceEnums.RECORDING_PATH.getId()];
				// The text "null" in the last field is read back as no recording.
				recFilePath = recFilePath == null || recFilePath.equals("null") ? null : recFilePath;
				
				Place place = new Place(placeName, placeAddress, recFilePath, Double.parseDouble(siteLat), Double.parseDouble(siteLon));
				place.setId(Integer.parseInt(placeId));
				locations.add(place);
			}
		}
		return locations;
	}
	
	//removes an Place by it's id
	public void removePlace(int idToRemove) {
		SharedPreferences localPref = mContext.getSharedPreferences(PREF_LOCAL_NAME, Context.MODE_PRIVATE);
		String places = localPref.getString(PREFKEY_PLACES, null);
		// With nothing stored, the null value is written back unchanged and mCurrentPlace is kept.
		String newPlaces = places;
		int newId = 0;
		
		if(places != null && !places.isEmpty()){
			// Rewrites every record except the one with idToRemove and renumbers the survivors
			// from 0 in order, so ids held elsewhere may now point at another place: ids 1, 6, 11
			// with 6 removed become 0 and 1.
			newPlaces = "";
			String[] placesListSplitted = places.split(";");
			for(int i = 0; i < placesListSplitted.length; ++i){
				String[] placeSplitted = placesListSplitted[i].split(",");
								
				if(Integer.parseInt(placeSplitted[PlaceEnums.ID.getId()]) != idToRemove)
				{
					newPlaces += newId++ + ",";
					newPlaces += placeSplitted[PlaceEnums.NAME.getId()] + ",";
					newPlaces += placeSplitted[PlaceEnums.ADDRESS.getId()] + ",";
					newPlaces += placeSplitted[PlaceEnums.LATITUTE.getId()] + ",";
					newPlaces += placeSplitted[PlaceEnums.LONGITUTE.getId()] + ",";
					newPlaces += placeSplitted[PlaceEnums.RECORDING_PATH.getId()] + ";";
				}
			}
			// mCurrentPlace is cleared whenever places were stored, whether or not an id matched.
			mCurrentPlace = null;
		}
		SharedPreferences.Editor editor = localPref.edit();
		editor.putString(PREFKEY_PLACES, newPlaces);
		editor.commit();
	}
	
	//modifies an Place by id
	public void modifyPlace(Place p) {
		SharedPreferences localPref = mContext.getSharedPreferences(PREF_LOCAL_NAME, Context.MODE_PRIVATE);
		String places = localPref.getString(PREFKEY_PLACES, null);
		// Replaces the record whose id equals p.getId() with p's fields and copies the other
		// records unchanged in order; if no id matches, the same records are written back.
		String newPlaces = places;

		if(places != null && !places.isEmpty()){
			newPlaces = "";
			String[] placesListSplitted = places.split(";");
			for(int i = 0; i < placesListSplitted.length; ++i){
				String[] placeSplitted = placesListSplitted[i].split(",");
								
				if(Integer.parseInt(placeSplitted[PlaceEnums.ID.getId()]) != p.getId())
				{
					newPlaces += placesListSplitted[i] + ";";
				} else {
					newPlaces += p.getId() + ",";
					newPlaces += SpeechUtils.replace(p.getName(), ",", "") + ",";
					newPlaces += SpeechUtils.replace(p.getAddress(), ",", "") + ",";
					newPlaces += SpeechUtils.replace(p.getLatitute()+"", ",", "") + ",";
					newPlaces += SpeechUtils.replace(p.getLongitute()+"", ",", "") + ",";
					newPlaces += SpeechUtils.replace(p.getRecordingPath(), ",", "") + ";";
				}
			}
		}
		SharedPreferences.Editor editor = localPref.edit();
		editor.putString(PREFKEY_PLACES, newPlaces);
		editor.commit();
	}
	
	public boolean shouldSetDefaultPlaces() {
		SharedPreferences localPref = mContext.getSharedPreferences(PREF_LOCAL_NAME, Context.MODE_PRIVATE);
		String places = localPref.getString(PREFKEY_PLACES, null);
		// Default places are needed when nothing is stored or when the stored string lacks the
		// fixed text checked here.
		return places == null || !places.contains("בית");
	}

	public void removeAllRecentTrips(){
		// Clears only the preference value; trip files under trips/recent and trips/saved stay,
		// and getRecentTrips builds its list from those files.
		log("removing all recent trips", 0);
		SharedPreferences localPref = mContext.getSharedPreferences(PREF_LOCAL_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = localPref.edit();
		editor.remove(PREFKEY_RECENT_TRIPS);
		editor.commit();
	}
		
	private String getTripStr(RecentTrip trip)
	{
		// Serializes a trip as eight comma-separated fields, origin name, address and two
		// coordinates, then the same for the destination, ending with ';'. Null names or addresses
		// become the text "null", and a null location array throws.
		return trip.getOriginName() + "," + trip.getOriginAddress() + "," + trip.getOriginLocation()[0] + "," + trip.getOriginLocation()[1] + "," +
				trip.getDestinationName() + "," + trip.getDestinationAddress() + "," + trip.getDestinationLocation()[0] + "," + trip.getDestinationLocation()[1] + ";";

	}
	
	private void compareToPlaces(RecentTrip trip)
	{
		// Gives a trip readable endpoint names: a saved place that matches an endpoint's location
		// by Place.equals supplies its name and is attached to the trip. Each call reloads every
		// place from preferences.
		boolean foundDest = false;
		boolean foundSrc = false;
		log("comparing to places", 0);
		for(Place p : getPlaces()) {
			if(p.equals(trip.getOriginLocation())) {
				foundSrc = true;
				log("found origin place " + p.getName(), 0);
				trip.setOriginName(p.getName());
				trip.setOriginPlace(p);
			}
			if(p.equals(trip.getDestinationLocation())) {
				foundDest = true;
				log("found destination place " + p.getName(), 0);
				trip.setDestinationName(p.getName());
				trip.setDestinationPlace(p);
			}
		}
		
		// An unmatched endpoint is named by reverse geocoding, which may block on the Geocoder; a
		// null address leaves its name as it was.
		if(!foundSrc) {
			String originAddress = getAddressFromLatLng(trip.getOriginLocation()[0], trip.getOriginLocation()[1]);
			if(originAddress != null) {
				trip.setOriginName(originAddress);
			}
		}
		
		if(!foundDest) {
			String destAddress = getAddressFromLatLng(trip.getDestinationLocation()[0], trip.getDestinationLocation()[1]);
			if(destAddress != null) {
				trip.setDestinationName(destAddress);
			}
		}
	}
	
	//sets a Trip as the recent trip in first place
	public void setNewRecentTrip(RecentTrip trip)
	{
		log("setting new recent trip", 0);
		SharedPreferences localPref = mContext.getSharedPreferences(PREF_LOCAL_NAME, Context.MODE_PRIVATE);

		// compare to places
		compareToPlaces(trip);

		String recentTrip = "";
		mCurrentRecentTrip = trip;
		
		// The stored string starts with the new trip, followed by each trip from getRecentTrips
		// that is not equal to it, so a repeated trip moves to the front instead of appearing
		// twice; a trip that fails to serialize is skipped.
		recentTrip = getTripStr(trip);
		
		ArrayList<RecentTrip> recentTripList = getRecentTrips();
		for (RecentTrip t : recentTripList) {			
			try {				
				if(!trip.equals(t)) {
					recentTrip += getTripStr(t);
				}
			} catch(Exception e) {}
		}
		
		SharedPreferences.Editor editor = localPref.edit();
		editor.putString(PREFKEY_RECENT_TRIPS, recentTrip);
		editor.commit();
	}
	
	public ArrayList<RecentTrip> getRecentTrips() {
		
		log("getting recent trips", 0);
		// Builds the list from trip files rather than from the recent-trips preference, and names
		// every endpoint through compareToPlaces.
		ArrayList<RecentTrip> recentTripsList = new ArrayList<RecentTrip>();
		File dir = new File(SoltaLin.getAppDirectory() + "/trips/recent");
		File[] files = dir.listFiles();

		if (files != null && files.length > 0) {
			// Files are sorted with FileNameComparator and then reversed, so recent trips come in
			// the opposite of that comparator's order; parseJourney names each file by its
			// creation time in milliseconds.
			Arrays.sort(files, new FileNameComparator());
			
			// reverse the sorted order
			File[] reverseArr = new File[files.length];
			for(int i = files.length-1, j = 0; i >= 0; i--) {
				reverseArr[j++] = files[i];
			}
			
			// Only the first MAX_NUM_OF_RECENT_TRIPS files are read, and the loop below deletes
			// every later one, so each call trims the folder to ten files.
			for (int i = 0; i < reverseArr.length && i < MAX_NUM_OF_RECENT_TRIPS; i++) {
				File file = reverseArr[i];
				RecentTrip tmpTrip = new RecentTrip(file);
				compareToPlaces(tmpTrip);
				recentTripsList.add(tmpTrip);
			}
			
			for (int i = MAX_NUM_OF_RECENT_TRIPS; i < reverseArr.length; i++) {
				reverseArr[i].delete();
			}
		}
		
		dir = new File(SoltaLin.getAppDirectory() + "/trips/saved");
		files = dir.listFiles();
		if (files != null && files.length > 0) {
			Arrays.sort(files, new FileNameComparator());
			// Each saved trip is inserted at index 0, so saved trips come before recent ones and
			// in the reverse of their sorted order: sorted [a, b] ends up as [b, a, recent...].
			for (int i = 0; i < files.length; i++) {
				File file = files[i];
				RecentTrip tmpTrip = new RecentTrip(file);
				compareToPlaces(tmpTrip);
				recentTripsList.add(0, tmpTrip);
			}
		}
		
		return recentTripsList;
	}
	
	public void filterTripsByCurrentLocation(ArrayList<RecentTrip> trips) {
		// Removes in place every trip that isNearLocation rejects for the current location,
		// walking backward so a removal does not shift entries not yet checked; with no location
		// the list is left as it is.
		Location location = getCurrentLocation();
		if(location == null) return;
		double[] locationArr = {location.getLatitude(), location.getLongitude()};

		for(int i = trips.size()-1; i >= 0; i--) {
			if(!trips.get(i).isNearLocation(locationArr)) {
				trips.remove(i);
			}
		}
	}
	
	public void playAudioFile(String path)
	{
		// prepare blocks until the source is ready, then playback continues after the method
		// returns; the completion listener releases the player, and any failure during setup or
		// start releases it at once.
		MediaPlayer mediaPlayer = new MediaPlayer();
	    try
	    {
	    	mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
	    		@Override
	    		public void onCompletion(MediaPlayer mp) {
	    			mp.release();
	    		}
	    	});
	    	mediaPlayer.setDataSource(path);
	        mediaPlayer.prepare();
	        mediaPlayer.start();
	    }
	    catch(Exception ex)
	    {
	        ex.printStackTrace();
	        mediaPlayer.release();
	    }
	}
	
	// 0 - info, 1 - warning, 2 - error
	public void log(String text, int logType)
	{
		// Any logType other than 0, 1 or 2 is silently dropped.
		switch(logType)
		{
		case 0:
			Logger.i(text);
			break;
		case 1:
			Logger.w(text);
			break;
		case 2:
			Logger.e(text);
			break;
		}
	}
	
	public String getLog() 
	{
		// Prefixes the Logger output with the app's versionName; if the package lookup fails the
		// version is left empty.
		String version = "";
		try {
			PackageInfo pInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
			version = pInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		return "Movibility version " + version + "\n" + Logger.getLog();
	}

	public void speakBusWaitTime(long busETA) {
		// Speaks only for a positive ETA; zero or negative values produce no speech.
		if(busETA > 0) {
			RaySpeechProperties prop = new RaySpeechProperties();
			prop.setCancelPrevious(false);
			
			String bustWaitTimeStr = parseBusETA(busETA);
			
			SoltaLin.getSystem(mContext).speak(new RaySpeechTTS(bustWaitTimeStr), prop);
		}
	}

	public String parseBusETA(long busETA) {
		// Builds spoken text from an ETA in milliseconds, showing hours and leftover minutes, and
		// seconds only when both are zero. 3,725,000 ms is 3725 s, which is 1 hour and 62 % 60 = 2
		// minutes, giving BUS_ARRIVE_IN, "1", HOUR, AND, "2", MINUTES. Singular words are used for
		// exactly one.
		String bustWaitTimeStr = "";
		
		// Integer division rounds down: 500 ms becomes 0 s, so a positive ETA under one second
		// yields the NO_ETA text.
		long busETASeconds = busETA / 1000;
		int busETASecs = (int)busETASeconds;
		int busETAHours = busETASecs / 3600;
		int busETAMinutes = (int)(busETASeconds / 60) % 60;
		
		if(busETAHours > 0 || busETAMinutes > 0 || busETASecs > 0) {
			bustWaitTimeStr += SoltaLin.getSystem(mContext).getText(Tokens.BUS_ARRIVE_IN) + " ";
			
			if(busETAHours > 0) {
				bustWaitTimeStr += busETAHours + " ";
				bustWaitTimeStr += busETAHours > 1 ? SoltaLin.getSystem(mContext).getText(Tokens.HOURS) + " " : SoltaLin.getSystem(mContext).getText(Tokens.HOUR) + " ";
				bustWaitTimeStr += SoltaLin.getSystem(mContext).getText(Tokens.AND);
				// Language 2 gets no space after the AND text; every other language gets one.
				if(SoltaLin.getCurrentLanguage() != 2) bustWaitTimeStr += " ";
			}
			
			if(busETAMinutes > 0) {
				bustWaitTimeStr += busETAMinutes + " ";
				bustWaitTimeStr += busETAMinutes > 1 ? SoltaLin.getSystem(mContext).getText(Tokens.MINUTES) + " " : SoltaLin.getSystem(mContext).getText(Tokens.MINUTE) + " ";
			}
			
			// busETASecs holds the whole ETA in seconds, but it is only used when no hour or
			// minute is shown, so it is below 60 here: 45,000 ms reads as 45 and SECONDS.
			if(busETAHours == 0 && busETAMinutes == 0 && busETASecs > 0) {
				bustWaitTimeStr += busETASecs + " ";
				bustWaitTimeStr += busETASecs > 1 ? SoltaLin.getSystem(mContext).getText(Tokens.SECONDS) + " " : SoltaLin.getSystem(mContext).getText(Tokens.SECOND) + " ";
			}
		} else {
			bustWaitTimeStr += SoltaLin.getSystem(mContext).getText(Tokens.NO_ETA);
		}
		return bustWaitTimeStr;
	}

	public PerformStopActionsPage getRouteToSummaryIntent(Bundle args) {
		// Announces that the closest-stop information was found, then returns a new
		// PerformStopActionsPage carrying args; the caller still has to show the fragment.
		SoltaLin.getSystem(mContext).speak(new RaySpeechTTS(SoltaLin.getSystem(mContext).getText(Tokens.FOUND_CLOSEST_STOP_INFORAMTION)));
		
		PerformStopActionsPage frag = new PerformStopActionsPage();
		frag.setArguments(args);
		return frag;
	}
	
	public String getAddressFromLatLng(double latitude, double longitude) {
		// Looks first in the cache, where any cached point closer than 2 by distVincenty counts as
		// a hit, then asks the platform Geocoder, which blocks while it looks up.
		double[] originPoint = {latitude, longitude};
		if(mAddressesMap != null) {
			for(double[] someKey : mAddressesMap.keySet()) {
				double dist = TrackerService.distVincenty(someKey[0], someKey[1], originPoint[0], originPoint[1]);
				if(dist < 2) {
					return mAddressesMap.get(someKey);
				}
			}
		}
		
		Geocoder geocoder = new Geocoder(mContext, SoltaLin.getSystem(mContext).getCurrentLocale());
		List<Address> addresses = null;
		try {
			// On an I/O or argument error, an asynchronous Google lookup is started to fill the
			// cache for a later call, and this call returns null.
			addresses = geocoder.getFromLocation(latitude, longitude, 1);
		} catch (IOException e) {
			System.out.println("IO " + e.getMessage());
			getAddreesFromGoogleUsingThread(originPoint);
			return null;
		} catch (IllegalArgumentException e)  {
			System.out.println("Illegal arguments " + Double.toString(latitude) +
					" , " +
					Double.toString(longitude) + " passed to address service");
			e.printStackTrace();
			getAddreesFromGoogleUsingThread(originPoint);
			return null;
		}

		if (null != addresses && addresses.size() > 0) {
			Address address = addresses.get(0);
			String addressText = "";

			// Only the first address line is kept; an address with no lines is cached and returned
			// as an empty string.
			if (address.getMaxAddressLineIndex() >= 0) {
				addressText = address.getAddressLine(0);
			}

			mAddressesMap.put(originPoint, addressText);
			return addressText;
		} else {
			// An empty result is not cached, so the next call for the same point asks the Geocoder
			// again.
			System.out.println("No address found");
			return null;
		}
	}
	
	private void getAddreesFromGoogleUsingThread(double[] originCoordinates) {
		// Fills mAddressesMap asynchronously from the Google geocoding response for
		// originCoordinates; nothing is returned, so only later getAddressFromLatLng calls see the
		// result.
		RayGPSProtocol rayGPSProtocol = new RayGPSProtocol(mContext);
		rayGPSProtocol.getAddressUsingGoogleMaps(originCoordinates, 
				
				new Response.Listener<String>() { 
					@Override 
					public void onResponse(String response) { 
						try
	                    {
							JSONObject locationJson = new JSONObject(response);
							JSONArray results = (JSONArray) locationJson.get("results");
							
							// try to find a better location from result
							for(int i = 0; i < results.length(); i++) { 
								JSONObject tmp = results.getJSONObject(i);
								if(tmp.has("address_components")) {
									JSONArray components = tmp.getJSONArray("address_components");
									String route = null;
									String streetNumber = null;
									for(int j = 0; j < components.length(); j++) {
										JSONObject currComponent = components.getJSONObject(j);
										if(tmp.has("types")) {
											JSONArray types = currComponent.getJSONArray("types");
											for(int k = 0; k < types.length(); k++) {
												// Only the first route component is taken,
												// preferring long_name over short_name.
												if("route".equals(types.getString(k)) && route == null) {
													if(currComponent.has("long_name")) {
														route = currComponent.getString("long_name");
													} else if(currComponent.has("short_name")) {
														route = currComponent.getString("short_name");
													}
												}
												
												if("street_number".equals(types.getString(k))) {
													if(currComponent.has("long_name")) {
														streetNumber = currComponent.getString("long_name");
													} else if(currComponent.has("short_name")) {
														streetNumber = currComponent.getString("short_name");
													}
												}
											}
										}
									}
									
									String address = null;
									if(route != null) {
										if(streetNumber != null) {
											String fullAddress = route + " " + streetNumber;
										}
										// The cached value is the route name alone; the street
										// number does not go into the cache.
										address = route;
									}
									
									if(address != null) {
										mAddressesMap.put(originCoordinates, address);
									}
								}
							}
	                    }
	                    catch (Exception e)
	                    {
	                    	e.printStackTrace();
	                    }
					}
				},

				new Response.ErrorListener() {
					@Override 
					public void onErrorResponse(VolleyError error) { 
						// Errors are only printed; the cache stays unchanged and the lookup is not
						// retried.
						System.out.println("Result is ERROR");
						if(error != null) {
							try {
								error.printStackTrace();
							} catch(Exception ex) {}
						}			
					}
				}
		);
	}
	
	/**
	 * Without a fix these are NaN, so no place is within any distance of it.
	 */
	public double getLng() {
		Location location = mMyLocation.getCurrentLocation();
		return location == null ? Double.NaN : location.getLongitude();
	}
	public double getLat() {
		Location location = mMyLocation.getCurrentLocation();
		return location == null ? Double.NaN : location.getLatitude();
	}
	public double getAccuracy() {
		Location location = mMyLocation.getCurrentLocation();
		return location == null ? Double.NaN : location.getAccuracy();
	}
	public double getRadius() {
		return mRad;
	}
	public String getTypes() {
		return mTypes;
	}
	public String getUserId() {
		return mRayUserId;
	}
	public String getCurrLocationAddress() {
		return mCurrLocationAddress;
	}
	public GooglePlacesList getNearbyGooglePlaces() {
		return mNearbyGooglePlaces;
	}
	public void setIsBusStopsAvailable(boolean available) {
	    mIsBusStopsAvailable = available;
    }
	public boolean getIsBusStopsAvailable() {
	    return mIsBusStopsAvailable;
    }
	
	public ArrayList<Integer> getNearbyPlacesByCategories(int selectedCategory) {
		Log.i(LOG_TAG, "categoryIdx: " + selectedCategory);
		// Returns indices into mNearbyPlacesList, valid only until the next retrieveNearbyPlaces
		// replaces it. A negative category selects every place; otherwise a place is included once
		// when any of its categories maps to selectedCategory through placeCategoryMap, so a place
		// whose only category is unmapped is listed under 13.
		ArrayList<Integer> placesIndices = new ArrayList<Integer>();
		
		if(selectedCategory < 0) {
			for(int i=0; i<mNearbyPlacesList.places.size(); i++) {
				placesIndices.add(i);
			}
		} else {
			for(int i=0; i<mNearbyPlacesList.places.size(); i++) {
				ArrayList<String> tmp = mNearbyPlacesList.places.get(i).categories;
				for(int j=0; j<tmp.size(); j++) {
					String currCategory = tmp.get(j);
					int placeCategory = -1;
					if(RayPlacesCategoryUtils.placeCategoryMap.containsKey(currCategory)) {
						placeCategory = RayPlacesCategoryUtils.placeCategoryMap.get(currCategory);
					}
					
					// unknown categories fall back to category 13
					if(placeCategory < 0) placeCategory = 13;
					
					if(placeCategory == selectedCategory) {
						if(!placesIndices.contains(i)) placesIndices.add(i);
						break;
					}
				}
			}
		}
		
		Log.i(LOG_TAG, "NearbyPlacesList: " + placesIndices.toString());
		return placesIndices;
	}
	
	public String getPlaceNameByIdx(int idx) {
		// These index-based accessors read mNearbyPlacesList directly; an index from an earlier
		// search may point at another place, or be out of range, after the list is rebuilt or
		// removePlaceById shrinks it.
		return mNearbyPlacesList.places.get(idx).name;
	}
	public int getPlaceDistByIdx(int idx) {
		return mNearbyPlacesList.places.get(idx).distance;
	}
	public String getFirstPlaceCatByIdx(int idx) {
		// Returns an empty string for a place with no categories.
		if(mNearbyPlacesList.places.get(idx).categories.size() > 0) {
			return mNearbyPlacesList.places.get(idx).categories.get(0);
		} else {
			return "";
		}
	}
	public String getPlaceIdByIdx(int idx) {
		return mNearbyPlacesList.places.get(idx).id;
	}
	public String getPlaceUIdByIdx(int idx) {
		return mNearbyPlacesList.places.get(idx).uid;
	}
	public RayPlace getPlaceByIdx(int idx) {
		return mNearbyPlacesList.places.get(idx);
	}
	public long getLocationTs() {
		return mLocationTs;
	}
	
	public void updatePlacePhoneByIdx(int idx, String phone) {
		RayPlace tmp = mNearbyPlacesList.places.get(idx);
		// The place object is changed in place; set then stores that same object back at its
		// index.
		tmp.phone = phone;
		mNearbyPlacesList.places.set(idx, tmp);
	}

	public void updateRayPlaceIdByIdx(int idx, String id) {
		RayPlace tmp = mNearbyPlacesList.places.get(idx);
		tmp.id = id;
		mNearbyPlacesList.places.set(idx, tmp);
	}
	
	public String removePlaceById(String id) {
		// Removes only the first place whose id matches and returns its name, or null if none
		// does; later indices shift down by one.
		for (int i=0; i<mNearbyPlacesList.places.size(); i++) {
			if (mNearbyPlacesList.places.get(i).id.equals(id)) {
				return mNearbyPlacesList.places.remove(i).name;
			}
		}
		return null;
	}
	
	public ArrayList<String> getAudioReviewsIdList() {
	    return mAudioReviewsIdList;
    }
	
	public RayPlace updatePlaceDetailsByIdx(int idx) {
	    RayPlace placeDetails = mNearbyPlacesList.places.get(idx);
        // Reviews are rebuilt on every call, so repeated calls for the same place do not duplicate
        // them.
        placeDetails.reviews = new ArrayList<String>();
        // The audio review ids of the place chosen before are not this place's.
        mAudioReviewsIdList = null;
	    Log.i(LOG_TAG, "updatePlaceDetailsByIdx: " + placeDetails.toString());
        // Personal places, those with the personal category or the generic name, get an address
        // from the geocoder only when they have a server id and no address yet.
        if (!placeDetails.id.equals("")) {
            boolean isPersonal = placeDetails.categories.contains("personal") || placeDetails.name.equals(GENERIC_RAY_PLACE_NAME);
            if(isPersonal && placeDetails.formatted_address.equals("")) {
                placeDetails.formatted_address = mGoogleGeocodeAPIManager.getCurrentLocationAddressStr(placeDetails.lat, placeDetails.lng);
            }
        }

        // Runs only for places with a Google id and fetches details by the stored reference. An
        // exception here skips the rest of this block, including distance and reviews, but the
        // Foursquare tips are still tried.
        if (!placeDetails.google_place_id.equals("")) {
            try {
                // get address from Google place
                GooglePlaceDetails googleDetails = mGooglePlacesAPIManager.getPlaceDetails(placeDetails.google_place_ref);
                if (googleDetails.result.formatted_address != null) {
                    placeDetails.formatted_address = googleDetails.result.formatted_address;
                }
                if (googleDetails.result.address_components != null && googleDetails.result.address_components.length > 0) {
                    for (int i=0; i<googleDetails.result.address_components.length; i++) {
                        // Only the first type of each component is checked, and a later component
                        // of the same type overwrites an earlier one.
                        String type = googleDetails.result.address_components[i].types[0];
                        String name = googleDetails.result.address_components[i].long_name;
                        if (type.equals("street_number")) {
                            placeDetails.street_address = name;
                        } else if (type.equals("route")) {
                            placeDetails.street = name;
                        } else if (type.equals("locality")) {
                            placeDetails.city = name;
                        }
                    }
                }

                // A known distance is passed through getEstDist; an unknown one, marked by a
                // negative value, is first measured from the current location.
                if (placeDetails.distance > -1) {
                    placeDetails.distance = RayPlacesUtils.getEstDist(placeDetails.distance);
                } else {
                    double lat = placeDetails.lat;
                    double lng = placeDetails.lng;
                    double distance = RayPlacesUtils.getDist(getLat(), getLng(), lat, lng);
                    placeDetails.distance = RayPlacesUtils.getEstDist(distance);
                }
                // A phone number already known is kept; Google's number fills only a missing one.
                if (placeDetails.phone == null || placeDetails.phone.equals("")) {
                    placeDetails.phone = googleDetails.result.international_phone_number;
                }

                // add Google reviews
                if (googleDetails.result.reviews != null && googleDetails.result.reviews.length > 0) {
                    for (int i=0; i<googleDetails.result.reviews.length; i++) {
                        // Each review starts with GOOGLE_REVIEW_TYPE, marking its source within
                        // the shared reviews list; Foursquare tips below get
                        // FOURSQUARE_REVIEW_TYPE the same way.
                        String reviewStr = PlaceReviewListPage.GOOGLE_REVIEW_TYPE + EncodingUtils.replaceSpecialChar(googleDetails.result.reviews[i].text);
                        placeDetails.reviews.add(reviewStr);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        
        try {
            if (!placeDetails.foursquare_place_id.equals("")) {
                // add Foursquare tips
                ArrayList<String> tips = mFoursquarePlacesAPIManager.requestTips(placeDetails.foursquare_place_id);
                if (tips != null) {
                    for (int i=0; i<tips.size(); i++) {
                        String reviewStr = PlaceReviewListPage.FOURSQUARE_REVIEW_TYPE + EncodingUtils.replaceSpecialChar(tips.get(i));
                        placeDetails.reviews.add(reviewStr);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.i(LOG_TAG, "placeDetails: " + placeDetails.reviews.toString());

        // The updated object is written back at the same index and also returned.
        mNearbyPlacesList.places.set(idx, placeDetails);
        return placeDetails;
    }
	
	public boolean isOfSelectedTypes(ArrayList<String> categories, String[] selectedTypes) {
		// True when any category contains any selected type as a substring, so "fast_food" matches
		// "food"; an empty category list or type array gives false.
		boolean ans = false;
		for(int i=0; i<categories.size(); i++) {
			boolean added = false;
			for(int j=0; j<selectedTypes.length; j++) {
				if (categories.get(i).contains(selectedTypes[j])) {
					ans = true;
					added = true;
					break;
				}
			}
			if (added) break;
		}
		return ans;
    }
	
	public void setRad(double rad) {
	    mRad = rad;
    }
	public void setTypes(String types) {
	    mTypes = types;
    }
	public void setUserId(String userId) {
	    mRayUserId = userId;
    }
	public void setCurrLocationAddress(String address) {
		mCurrLocationAddress = address;
	}
	public void setAudioReviewsIdList(ArrayList<String> audioReviewsIdList) {
	    mAudioReviewsIdList = audioReviewsIdList;
    }
	public void setLocationTs(long ts) {
		mLocationTs = ts;
	}
	public void setPlaceIdForNearbyPlace(int idx, String id) {
		RayPlace place = mNearbyPlacesList.places.get(idx);
		place.id = id;
		mNearbyPlacesList.places.set(idx, place);
	}
	
	private void retrieveNearbyGooglePlaces() {
		// On failure the previous value is kept; retrieveNearbyPlaces resets it to an empty list
		// first, so a failed search then contributes nothing.
		try {
			mNearbyGooglePlaces = mGooglePlacesAPIManager.getNearbyPlaces(getLat(), getLng(), mRad, mTypes);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void retrieveNearbyFoursquarePlaces() {
		// Same failure rule as the Google search: the empty list set by retrieveNearbyPlaces stays
		// when the request throws.
		try {
			mNearbyFoursquarePlaces = mFoursquarePlacesAPIManager.getNearbyFoursquarePlaces(getLat(), getLng(), mRad, mTypes);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void retrieveNearbyUserPlaces() {
		// Stores the server's user places around the current location, then downloads each one's
		// recording in turn; an exception stops the remaining downloads but keeps the list already
		// stored.
		try {
			mUserPlacesList = mRayServerManager.radiusSearchUserPlaces(getLat(), getLng(), mRad, mRayUserId);

            for (int i = 0; i < mUserPlacesList.places.size(); i++) {
                RayPlace place = mUserPlacesList.places.get(i);
                mRayServerManager.downloadRecordFile(place.id);
            }


        } catch (Exception e) {
	        e.printStackTrace();
        }
	}

    public RayPlacesList getNearbyPlacesList() {
	    return mNearbyPlacesList;
    }
	
	public int getNearbyPlacesCount() {
		return mNearbyPlacesList.places.size();
	}

	public void retrieveNearbyPlaces() {
		// Runs the three searches one after another on the calling thread and then replaces
		// mNearbyPlacesList with the merged result; each source is reset first so a failed search
		// counts as empty rather than leaving old results.
		mNearbyGooglePlaces = new GooglePlacesList();
		mNearbyFoursquarePlaces = new FoursquarePlacesList();
		mUserPlacesList = new RayPlacesList();
		
		// peform Google places search
		retrieveNearbyGooglePlaces();
		if(mNearbyGooglePlaces != null && mNearbyGooglePlaces.results != null) {
			Log.i(LOG_TAG, "GooglePlaces: " + mNearbyGooglePlaces.results.size());
		}
		
		// perform user places search
		retrieveNearbyUserPlaces();
		if(mUserPlacesList != null && mUserPlacesList.places != null) {
			Log.i(LOG_TAG, "UserPlaces: " + mUserPlacesList.places.size());
		}
		
		// perform Foursquare places search
		retrieveNearbyFoursquarePlaces();
		if(mNearbyFoursquarePlaces != null && mNearbyFoursquarePlaces.places != null) {
			Log.i(LOG_TAG, "FoursquarePlaces: " + mNearbyFoursquarePlaces.places.size());
		}
		
		// combine 3 lists
		mNearbyPlacesList = combineNearbyPlacesList();
	}

	private RayPlacesList combineNearbyPlacesList() {
		// Merges in a fixed order: user places first, then Google places, then Foursquare places.
		RayPlacesList list = new RayPlacesList();
		
		// add user places
		if(mUserPlacesList != null && mUserPlacesList.places !=null) {
			for(int i=0; i<mUserPlacesList.places.size(); i++) {
				list.places.add(mUserPlacesList.places.get(i));
			}
		}
		
		// add Google places
		int userPlacesCount = list.places.size();
		if(mNearbyGooglePlaces != null && mNearbyGooglePlaces.results != null) {
			for(int i=0;i<mNearbyGooglePlaces.results.size(); i++) {
				GooglePlace currPlace = mNearbyGooglePlaces.results.get(i);
				String[] currCategories = RayPlacesCategoryUtils.cleanedUpCategories(currPlace.types);
				
				Log.i(LOG_TAG, "GooglePlace: " + currPlace.toString());
				
				boolean foundDuplicate = false;
				for(int j=0; j<userPlacesCount; j++) {
					RayPlace tmpPlace = list.places.get(j);
					if(currPlace.id.equals(tmpPlace.google_place_id)) {
						// found a place with the same google place id. update data
						tmpPlace.categories = new ArrayList<String>();
						for(int categoryIdx=0; categoryIdx < currCategories.length; categoryIdx++){
							if(!tmpPlace.categories.contains(currCategories[categoryIdx])) {
								tmpPlace.categories.add(currCategories[categoryIdx]);
							}
						}
						foundDuplicate = true;
						list.places.set(j, tmpPlace);
						break;
					}
				}
				
				if(!foundDuplicate) {
					// A new Google place is added only if at least one category survives
					// cleanedUpCategories; its distance from the current location is truncated to
					// an int.
					if(currCategories.length > 0) {
						// add new place
						RayPlace placeToAdd = new RayPlace();
						placeToAdd.created_by = "google_created";
						placeToAdd.google_place_id = currPlace.id;
						placeToAdd.google_place_ref = currPlace.reference;
						placeToAdd.name = currPlace.name;
						placeToAdd.phone = currPlace.international_phone_number;
						placeToAdd.formatted_address = currPlace.formatted_address;
						placeToAdd.lat = currPlace.geometry.location.lat;
						placeToAdd.lng = currPlace.geometry.location.lng;
						placeToAdd.distance = (int)RayPlacesUtils.getDist(placeToAdd.lat, placeToAdd.lng, getLat(), getLng());

						for(int categoryIdx=0; categoryIdx < currCategories.length; categoryIdx++){
							if(!placeToAdd.categories.contains(currCategories[categoryIdx])) {
								placeToAdd.categories.add(currCategories[categoryIdx]);
							}
						}
						list.places.add(placeToAdd);
					}
				}
			}
		}
		
		// add Foursquare places
		int currentPlacesCount = list.places.size();
		if(mNearbyFoursquarePlaces != null && mNearbyFoursquarePlaces.places != null) {
			for(int i=0;i<mNearbyFoursquarePlaces.places.size(); i++) {
				FoursquarePlace currPlace = mNearbyFoursquarePlaces.places.get(i);
				Log.i(LOG_TAG, "FoursquarePlace: " + currPlace.toString());
				
				int duplicateIdx = findDuplicate(currPlace.id, currPlace.lat, currPlace.lng, currPlace.name, list, currentPlacesCount);
				String[] currCategories = new String[currPlace.categories.size()];
				currCategories = RayPlacesCategoryUtils.cleanedUpCategories(currPlace.categories.toArray(currCategories));
				if(duplicateIdx == -1) {
					if(currCategories.length > 0) {
						// add new place
						RayPlace placeToAdd = new RayPlace();
						placeToAdd.created_by = "foursquare_created";
						placeToAdd.name = currPlace.name;
						placeToAdd.foursquare_place_id = currPlace.id;
						placeToAdd.lat = currPlace.lat;
						placeToAdd.lng = currPlace.lng;
						placeToAdd.distance = currPlace.distance;
						placeToAdd.formatted_address = currPlace.streetAddress;
						placeToAdd.phone = currPlace.phone;
						for(int categoryIdx=0; categoryIdx < currCategories.length; categoryIdx++) {
							if(!placeToAdd.categories.contains(currCategories[categoryIdx])) {
								placeToAdd.categories.add(currCategories[categoryIdx]);
							}
						}
						
						list.places.add(placeToAdd);
					}
				} else {
					// update existing Ray place
					RayPlace placeToUpdate = list.places.get(duplicateIdx);
					// A match gets the Foursquare id and distance, and its categories are extended
					// with the new ones rather than replaced.
					placeToUpdate.foursquare_place_id = currPlace.id;
					placeToUpdate.distance = currPlace.distance;
					for(int j=0; j < currCategories.length; j++) {
						if(!placeToUpdate.categories.contains(currCategories[j])) {
							placeToUpdate.categories.add(currCategories[j]);
						}
					}
					list.places.set(duplicateIdx, placeToUpdate);
				}
			}
		}
		
		return list;
	}

	private int findDuplicate(String id, double lat, double lng, String name, RayPlacesList list, int currPlacesCount) {
		// Returns the index of a place among the first currPlacesCount places of the list that
		// matches the given Foursquare place, or -1.
		// Places match by Foursquare id, or (for Google places) by vicinity or by similar names.
		
		for(int i=0; i<currPlacesCount; i++) {
			RayPlace tmpPlace = list.places.get(i);
			if(tmpPlace.foursquare_place_id.equals(id)) return i;
			
			// Places without a Google id, such as user places never linked to Google, are matched
			// only by Foursquare id.
			if(tmpPlace.google_place_id.equals("")) continue;
			
			// Being within IDENTICAL_PLACES_THRES by getDist counts as the same place whatever the
			// names are.
			if(RayPlacesUtils.getDist(lat, lng, tmpPlace.lat, tmpPlace.lng) < IDENTICAL_PLACES_THRES) 
				return i;
		
			// Names are compared in lower case, and one containing the other matches, as "roma"
			// within "cafe roma".
			name = name.toLowerCase();
			String tmpPlaceName = tmpPlace.name.toLowerCase();
			if(name.contains(tmpPlaceName) || tmpPlaceName.contains(name)) {
				return i;
			}
			
			// Otherwise close spellings match: "cafe roma" and "caffe roma" differ in length by 1
			// and in edit distance by 1, both under their thresholds.
			int lengthDiff = Math.abs(name.length() - tmpPlaceName.length());
			if(lengthDiff < IDENTICAL_LENGTH_THRES && getLevenshteinDistance(tmpPlaceName, name) < IDENTICAL_LEVENSHTEIN_DIST_THRES) {
				Log.i(LOG_TAG, "Identical names: " + name + " " + tmpPlace.name);
				return i;
			}
		}
		
		return -1;
	}

	//implementation of Levenstein distance
	public static int getLevenshteinDistance (CharSequence lhs, CharSequence rhs) {
		// Counts the fewest single-character insertions, deletions and replacements turning one
		// string into the other, for example 3 for "kitten" and "sitting". Null input throws
		// IllegalArgumentException, and an empty string gives the other's length.
		if (lhs == null || rhs == null) {
			throw new IllegalArgumentException("Strings must not be null");
		}
		int lhsLength = lhs.length();
		int rhsLength = rhs.length();

		if (lhsLength == 0) {
			return rhsLength;
		} else if (rhsLength == 0) {
			return lhsLength;
		}

		// Only the shorter string sizes the rows, so memory grows with the shorter length;
		// swapping does not change the distance.
		if (lhsLength > rhsLength) {
			// swap the input strings to consume less memory
			final CharSequence tmp = lhs;
			lhs = rhs;
			rhs = tmp;
			lhsLength = rhsLength;
			rhsLength = rhs.length();
		}

		// Two rolling rows of the dynamic-programming table: costMat0 holds the row for the
		// previous character of rhs and costMat1 the row being filled; they are swapped after each
		// row, so the answer ends in costMat0.
		int[] costMat0 = new int[lhsLength + 1];
		int[] costMat1 = new int[lhsLength + 1];

		for (int i = 0; i <= lhsLength; i++) {
			costMat0[i] = i;
		}
		
		for (int j = 1; j <= rhsLength; j++) {
			final char rhsJ = rhs.charAt(j - 1);
			costMat1[0] = j;

			for (int i = 1; i <= lhsLength; i++) {
				// Replacing costs 0 when the characters already match; each cell keeps the
				// cheapest of replace, insert and delete.
				final int costReplace = costMat0[i - 1] + ((lhs.charAt(i - 1) == rhsJ) ? 0 : 1);
				final int costInsert  = costMat1[i - 1] + 1;
				final int costDelete  = costMat0[i] + 1;
				
				costMat1[i] = Math.min(costReplace, Math.min(costInsert, costDelete));
			}
			final int[] tmp = costMat0;
			costMat0 = costMat1;
			costMat1 = tmp;
		}
		return costMat0[lhsLength];
	}
	
	// calculate bearing from one point (old location) to another (new location)
	public static double getBearing(double oldLat, double oldLng, double newLat, double newLng) {

		// Uses the initial great-circle bearing formula on radian inputs; atan2 gives -180 to 180
		// degrees, which the end maps to 0 up to 360 clockwise from north. From (0,0), the point
		// (0,1) gives 90, (1,0) gives 0, and (0,-1) gives -90, returned as 270.
		double currLatitude = Math.toRadians(oldLat);
		double currLongitude = Math.toRadians(oldLng);

		double newLatitude = Math.toRadians(newLat); 
		double newLongitude = Math.toRadians(newLng); 

		double bearing = Math.atan2(Math.sin(Math.toRadians(newLng - oldLng)) * Math.cos(newLatitude),
				Math.cos(currLatitude)*Math.sin(newLatitude) - 
				Math.sin(currLatitude) * Math.cos(newLatitude) * Math.cos(Math.toRadians(newLng - oldLng)));

		bearing = Math.toDegrees(bearing);
		
		if(bearing < 0) bearing += 360.0;

		return bearing;
	}

	public boolean isUserPlace(String placeUId) {
		// Compares the given user id with the current user's; a null placeUId throws.
		return placeUId.equals(mRayUserId);
	}
	
	public void initNewUserPlace() {
		// Has to run before any of the setters and getters below, which all read mNewUserPlace;
		// calling it again discards the place being built.
		mNewUserPlace = new RayPlace();
	}
	
	public void setNewPlaceName(String name) {
		mNewUserPlace.name = name;
	}
	
	public void setNewPlaceId(String id) {
		mNewUserPlace.id = id;
	}
	
	public void setNewPlaceUserId(String uid) {
		mNewUserPlace.uid = uid;
	}
	
	public void setNewPlaceCreatedBy(String val) {
		mNewUserPlace.created_by = val;
	}
	
	public void setNewPlaceCategories(ArrayList<String> cats) {
		mNewUserPlace.categories = cats;
	}
	
	public void setNewPlacePhone(String phone) {
		mNewUserPlace.phone = phone;
	}
	
	public void setNewPlaceLat(double lat) {
		mNewUserPlace.lat = lat;
	}
	
	public void setNewPlaceLng(double lng) {
		mNewUserPlace.lng = lng;
	}
	
	public void setNewPlacePublic(boolean isPublic) {
		mNewUserPlace.isPublic = isPublic;
	}
	
	public String getNewPlaceName() {
		return mNewUserPlace.name;
	}
	
	public ArrayList<String> getNewPlaceCategories() {
		return mNewUserPlace.categories;
	}
	
	public String getNewPlacePhone() {
		return mNewUserPlace.phone;
	}

	public String getNewPlaceUserId() {
		return mNewUserPlace.uid;
	}
	
	public String getNewPlaceId() {
		return mNewUserPlace.id;
	}
	
	public String getNewPlaceCreatedBy() {
		return mNewUserPlace.created_by;
	}
	
	public double getNewPlaceLat() {
		return mNewUserPlace.lat;
	}
	
	public boolean getNewPlacePublicStatus() {
		return mNewUserPlace.isPublic;
	}
	
	public RayPlace getNewUserPlace() {
		return mNewUserPlace;
	}
}
