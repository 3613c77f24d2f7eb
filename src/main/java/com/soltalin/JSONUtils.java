package com.soltalin;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Getters that return a default instead of throwing when a key is missing or has the wrong type.
 */
class JSONUtils {

	static long getSafeLong(JSONObject jo, String key) {
		return jo.optLong(key, 0);
	}

	static int getSafeInt(JSONObject jo, String key) {
		return jo.optInt(key, 0);
	}

	static String getSafeString(JSONObject jo, String key) {
		return jo.optString(key, "");
	}

	/**
	 * Never null: a missing or malformed array gives an empty one.
	 */
	static JSONArray getSafeJsonArray(JSONObject jo, String key) {
		JSONArray array = jo.optJSONArray(key);
		return array != null ? array : new JSONArray();
	}
}
