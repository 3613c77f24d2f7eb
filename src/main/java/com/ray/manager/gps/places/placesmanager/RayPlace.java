package com.ray.manager.gps.places.placesmanager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * This is the place obj, which stores the information about a place that has been retrieved from Google Places and Foursquare. 
 *
 */
public class RayPlace {
	// ----------------------------------------------------------------
	// Fields
	private String LOG_TAG = "RAY PLACE OBJ";

	/**
	 * String fields start as empty strings rather than null, so toString prints blanks for unset
	 * values instead of "null".
	 */
	public String id = "";
	public String google_place_id = "";
	public String google_place_ref = "";
	public String foursquare_place_id = "";
	public String name = "";
	public String uid = "";
	public String created_by = "";
	public String street_address = ""; // street address
	public String street = ""; // just the street name
	public String city = "";
	public String phone = "";
	public String formatted_address = ""; // the full formatted address of the place
	public ArrayList<String> categories = new ArrayList<String>();
	public double lat = 0.0;
	public double lng = 0.0;

	/**
	 * LinkedHashMap keeps keys in insertion order, so the JSON arrays and the spoken string follow
	 * the order received. A repeated key keeps its first position but takes the last value.
	 */
	private LinkedHashMap<String, String> mAccessInfo = new LinkedHashMap<String, String>(); // access field -> response
	private LinkedHashMap<String, String> mCustomizedAccessInfo = new LinkedHashMap<String, String>(); // customized field -> response

	/**
	 * Stays -1 until a distance is assigned.
	 */
	public int distance = -1;

	public boolean isPublic = true;

	public ArrayList<String> reviews = new ArrayList<String>(); // an array of all the review ids for this place

	// ----------------------------------------------------------------
	// Methods
	/*
	 * Generates the output of when printing the place object.
	 */
	public String toString() {
		String place = "name: " + name + ", id: " + id + ", uid: " + uid + ", createdBy: " + created_by +
				", latlng: " + lat + ", " + lng + ", street_address: " + street_address + ", " +
				"street: " + street + ", city: " + city + ", phone: " + phone + ", formatted_address: " + formatted_address + 
				", distance: " + distance;

		// Every entry gets a trailing separator, e.g. ["cafe", "bar"] prints as "categories:
		// [cafe, bar, ]".
		place += ", categories: [";
		for (int x = 0; x < categories.size(); x++)
			place += categories.get(x) + ", ";
		place += "]";

		place += ", reviews: " + reviews.size() + " [ ";
		for (int x = 0; x < reviews.size(); x++) 
			place += reviews.get(x) + ", ";
		place += "]";

		place += ", accessInfo: " + mAccessInfo.toString();

		place += ", customizedAccessInfo: " + mCustomizedAccessInfo.toString();
		return place;
	}

	/*
	 * Gets the categories as a JSONArray.
	 */
	public JSONArray getCategoriesAsJSONArr() {
		JSONArray filteredCategories = new JSONArray();
		for (int x = 0; x < categories.size(); x++)
			filteredCategories.put(categories.get(x));
		return filteredCategories;
	}

	/*
	 * Sets the categories from the given JSONArray.
	 */
	public void setCategoriesFromJSONArr(JSONArray categories) {
		// The list is replaced before the loop. If reading an element throws, only the elements
		// read so far remain and the exception is swallowed. A null argument leaves the list
		// empty.
		try {
			this.categories = new ArrayList<String>();
			for (int x = 0; x < categories.length(); x++)
				this.categories.add(categories.getString(x));
		} catch(Exception e) {
		}
	}

	/*
	 * We store the accessibility info as a LinkedHashMap: access field -> response.
	 * If a field is repeated, it is overridden.
	 * We extract these key-value pairs
	 * in a JSONArray of JSONObjects, with only one entry per key. 
	 * 
	 * Note that we do not know the key at construction time
	 * so we have to retrieve it first.
	 * 
	 */

	/*
	 * Obtains the access info
	 * as an array of objs: [{key1: value1}, {key2, value2} ...].
	 */
	public JSONArray getAccessInfoAsJSONArr() throws Exception {
		// Each entry becomes its own one-key object, e.g. {a=x, b=y} becomes
		// [{"a":"x"},{"b":"y"}]. setAccessInfoFromJSONArr reads back this same shape.
		JSONArray accessInfoArr = new JSONArray();
		Iterator<Map.Entry<String, String>> accessIt = mAccessInfo.entrySet().iterator();
		while(accessIt.hasNext()) {
			Map.Entry<String, String> accessEntry = accessIt.next();
			JSONObject accessObj = new JSONObject();
			accessObj.put(accessEntry.getKey(), accessEntry.getValue());
			accessInfoArr.put(accessObj);
		}
		return accessInfoArr;
	}

	public JSONArray getCustomizedAccessInfoAsJSONArr() throws Exception {
		JSONArray accessInfoArr = new JSONArray();
		Iterator<Map.Entry<String, String>> accessIt = mCustomizedAccessInfo.entrySet().iterator();
		while(accessIt.hasNext()) {
			Map.Entry<String, String> accessEntry = accessIt.next();
			JSONObject customizedAccessObj = new JSONObject();
			customizedAccessObj.put(accessEntry.getKey(), accessEntry.getValue());
			accessInfoArr.put(customizedAccessObj);
		}
		return accessInfoArr;
	}

	/*
	 * Determine the number of customized accessibility fields of this place.
	 */
	public int getCustomizedAccessInfoCount() {
		return mCustomizedAccessInfo.size();
	}

	/*
	 * Returns the array of the names of the fields for this customized accessibility info.
	 */
	public ArrayList<String> getCustomizedAccessNameAsArr() {
		ArrayList<String> customizedAccessNameArr = new ArrayList<String>();
		for(String field: mCustomizedAccessInfo.keySet()) 
			customizedAccessNameArr.add(field);
		return customizedAccessNameArr;
	}

	/*
	 * Returns the array of the answers for this customized accessibility info.
	 */
	public ArrayList<String> getCustomizedAccessDescAsArr() {
		// Values come out in key order, so index i here matches index i of
		// getCustomizedAccessNameAsArr.
		ArrayList<String> customizedAccessDescArr = new ArrayList<String>();
		for (Object value: mCustomizedAccessInfo.values()) 
			customizedAccessDescArr.add(value.toString());
		return customizedAccessDescArr;
	}

	/**
	 * Each value is followed by ". ", e.g. "x", "y" gives "x. y. ". An empty map gives "".
	 */
	public String getAccessInfoAsStr() {
		String strAccessInfo = "";
		Iterator<String> accessIt = mAccessInfo.values().iterator();
		while(accessIt.hasNext()) {
			String accessInfo = accessIt.next();
			strAccessInfo += (accessInfo + ". ");
		}
		return strAccessInfo;
	}

	/*
	 * Processes received accessibility info.
	 * Creates a linked hashmap from the given JSONArray, which is of the form 
	 * [{key1: value1}, {key2, value2} ...].
	 */
	public void setAccessInfoFromJSONArr(JSONArray accessibilityArr) throws Exception {
		// Replaces rather than merges. If an element fails, the previous map is already gone, the
		// entries read so far stay, and the exception propagates.
		mAccessInfo = new LinkedHashMap<String, String>();
		for (int x = 0; x < accessibilityArr.length(); x++) {
			JSONObject accessObj = accessibilityArr.getJSONObject(x);
			Iterator<String> keyIt = accessObj.keys();
			// Only the first key the iterator returns is used. An empty object makes next() throw.
			String key = keyIt.next(); // there should only be one key
			String info = accessObj.getString(key);
			mAccessInfo.put(key, info);
		}
	}

	/*
	 * Same as the previous, except for the customized fields.
	 */
	public void setCustomizedAccessInfoFromJSONArr(JSONArray customizedAccessibilityArr) throws Exception {
		// Replaces rather than merges, with the same partial-result behaviour on failure as
		// setAccessInfoFromJSONArr.
		mCustomizedAccessInfo = new LinkedHashMap<String, String>();
		for (int x = 0; x < customizedAccessibilityArr.length(); x++) {
			JSONObject customizedAccessObj = customizedAccessibilityArr.getJSONObject(x);
			Iterator<String> keyIt = customizedAccessObj.keys();
			String name = keyIt.next(); // there should only be one key
			String desc = customizedAccessObj.getString(name);
			mCustomizedAccessInfo.put(name, desc);
		}
	}
}
