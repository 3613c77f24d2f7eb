/*
 * Turns JSON response text into the app's model objects: journeys with walking and transit routes,
 * transit lines, stops, coordinates, status flags and push messages. Each public method parses one
 * string and catches every exception, printing the stack trace and returning whatever it had built
 * before the failure, which is often null, false or a partly filled list. The private helpers for
 * locations, stops and lines are shared by these entry points and throw upward instead. A journey
 * is built in two passes: the legs give its end points, then each step appends a route. The class
 * holds no state, and each parse creates its own date formatter.
 */
package com.ray.manager.gps.movibility.handlers;

import com.ray.manager.gps.movibility.objects.GcmMessage;
import com.ray.manager.gps.movibility.objects.Journey;
import com.ray.manager.gps.movibility.objects.PointInfo;
import com.ray.manager.gps.movibility.objects.Route;
import com.ray.manager.gps.movibility.objects.TransitLine;
import com.ray.manager.gps.movibility.objects.TransitRoute;
import com.ray.manager.gps.movibility.objects.WalkingRoute;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonHandler {

	/**
	 * Returns the top-level "country" string, or null when the text is not JSON or the key is
	 * missing.
	 */
	public static String parseCountry(String jsonString){
		String country = null;
		try{
			JSONObject json = new JSONObject(jsonString);
			country = json.getString("country");
		}
		catch(Exception e){
			e.printStackTrace();
		}
		return country;

	}

	/**
	 * True only when "status" is exactly "ok", case included; a missing key, any other value or
	 * bad JSON gives false.
	 */
	public static boolean parseStatus(String jsonString){
		try{
			JSONObject json = new JSONObject(jsonString);
			return json.getString("status").equals("ok");
		}
		catch(Exception e){
			e.printStackTrace();
		}
		return false;

	}

	/**
	 * Reads data.type and data.str, which must both exist; only the type "tracking_request"
	 * becomes a tracker-request message, and any other type returns null.
	 */
	public static GcmMessage parseGCM(String jsonString){
		try{
			JSONObject json = new JSONObject(jsonString);

			JSONObject data = json.getJSONObject("data");
			String msgType = data.getString("type");
			String msgStr = data.getString("str");
			if(msgType.equals("tracking_request"))
				return new GcmMessage(GcmMessage.TYPE.TRACKER_REQUEST, msgStr);
		}
		catch(Exception e){
			e.printStackTrace();
		}
		return null;

	}

	/**
	 * Uses only the first element of the "route" array: its "legs" object sets the start and end,
	 * then its "steps" array adds routes in order. If the steps fail after the legs were parsed,
	 * the partly filled journey is still returned; a failure before that gives null.
	 */
	public static Journey parseJourney(String jsonString){
		Journey j = null;
		try{
			String jName = null;
			JSONObject json = new JSONObject(jsonString);

			// The name is optional, so a missing key is ignored here instead of aborting the whole
			// parse.
			try{
				jName = json.getString("name");
			}
			catch(Exception e){}

			JSONArray routes = json.getJSONArray("route");
			JSONObject route = routes.getJSONObject(0);
			j = JsonHandler.parseLegsElement(route.getJSONObject("legs"));
			JsonHandler.parseStepsElement(route.getJSONArray("steps"), j);

			if(jName!=null)
				j.setName(jName);

		}
		catch(Exception e){
			e.printStackTrace();
		}
		return j;
	}

	private static Journey parseLegsElement(JSONObject legs) throws JSONException, ParseException{

		// Both addresses and locations are required and throw if absent; only the two times are
		// optional.
		String startAddress = legs.getString("start_address");
		double[] startLocation = parseLocation(legs.getJSONObject("start_location"));
		String endAddress = legs.getString("end_address");
		double[] endLocation = parseLocation(legs.getJSONObject("end_location"));

		/** Times are expected in the "dd/MM/yy HH:mm:ss" format. */
		SimpleDateFormat df = new SimpleDateFormat("dd/MM/yy HH:mm:ss"); 
		// The day/month/two-digit-year pattern is read in the default time zone, and zero doubles
		// as the "not parsed" marker checked below.
		long departureTime = 0;
		try{
			departureTime = df.parse(legs.getString("departure_time")).getTime();
		}
		catch(Exception e){}
		
		if(0 == departureTime) //in case the departure time couldn't be parsed, make it now!
			departureTime = System.currentTimeMillis();

		long arrivalTime = 0; 
		try{
			arrivalTime = df.parse(legs.getString("arrival_time")).getTime();
		}
		catch(Exception e){}
		
		if(0 == arrivalTime) //in case the arrival time couldn't be parsed, make it now!
			arrivalTime = System.currentTimeMillis();

		PointInfo start = new PointInfo(startAddress, startLocation, departureTime);
		PointInfo end = new PointInfo(endAddress, endLocation, arrivalTime);
		return new Journey(start, end);
	}

	/**
	 * Appends one route per step in array order. Step points get empty names and time 0. The step
	 * "id" is optional, while distance, duration and travel_mode are required.
	 */
	private static void parseStepsElement(JSONArray steps, Journey journey) throws JSONException, ParseException{
		JSONObject step;
		for(int i=0; i<steps.length(); i++){
			step = steps.getJSONObject(i);

			String id = null, instructions;
			try{
				id = step.getString("id");
			}
			catch(Exception e){}
			int distance = step.getInt("distance");
			String duration = step.getString("duration");
			String mode = step.getString("travel_mode");
			Route r;
			double[] startLocation, endLocation;
			if(step.has("instructions"))
				instructions = step.getString("instructions");
			else //steps without instructions get an empty text
				instructions ="";

			startLocation = JsonHandler.parseLocation(step.getJSONObject("start_location"));
			endLocation = JsonHandler.parseLocation(step.getJSONObject("end_location"));
			PointInfo start = new PointInfo("", startLocation, 0L);
			PointInfo end = new PointInfo("", endLocation, 0L);

			// Any mode other than WALKING or TRANSIT adds a null route, so each step that parses
			// adds exactly one entry to the journey.
			if(mode.equals("WALKING")){
				r = new WalkingRoute(id, instructions, start, end, duration, distance);
			}
			else if(mode.equals("TRANSIT")){
				// Transit steps also need transit_details with both stops, both times and the
				// line; a time that does not match the pattern throws a ParseException out of this
				// method.
				JSONObject transitDetails = step.getJSONObject("transit_details");

				PointInfo departureStop = parseTransitStopDetails(transitDetails.getJSONObject("departure_stop"), transitDetails.getString("departure_time"));
				PointInfo arrivalStop = parseTransitStopDetails(transitDetails.getJSONObject("arrival_stop"), transitDetails.getString("arrival_time"));

				JSONObject lineJson = transitDetails.getJSONObject("line");
				TransitLine line = parseLine(lineJson);

				// Stops are optional: with no "stops" key the array stays null; if an entry fails,
				// the error is printed and the array keeps the stops filled so far, with later
				// slots null.
				PointInfo[] stops = null;
				try{
					if(step.has("stops")){
						JSONArray stopsList = step.getJSONArray("stops");

						stops = new PointInfo[stopsList.length()];

						for (int stopItr = 0; stopItr < stopsList.length(); stopItr++) {
							JSONObject stopJsonObj = stopsList.getJSONObject(stopItr);
							String stopCode = stopJsonObj.getString("code");
							String stopName = stopJsonObj.getString("name");
							JSONObject loc = stopJsonObj.getJSONObject("location");
							double lat = loc.getDouble("lat");
							double lng =  loc.getDouble("lng");
							double[] info = new double[2]; info[0] = lat; info[1] = lng;
							PointInfo stopInfo = new PointInfo(stopName, info, 0L);
							stopInfo.setStopCode(stopCode);
							stops[stopItr] = stopInfo;
						}
					}
				}
				catch(Exception e){
					e.printStackTrace();
				}


				r = new TransitRoute(id, instructions, start, end, duration, distance, departureStop, arrivalStop, line, stops);
			}
			else
				r = null;
			journey.addRoute(r);
		}
	}

	/**
	 * Each "lines" entry becomes a TransitRoute that carries only its stops and line: id, start
	 * and end are null, the texts are empty and distance is -1. Stop times are 0 because an empty
	 * time is passed. A failure in one entry ends the loop, and the routes built before it are
	 * returned.
	 */
	public static ArrayList<TransitRoute> parseTransitLineList(String jsonString){
		ArrayList<TransitRoute> ans = new ArrayList<TransitRoute>();
		try{
			JSONObject json = new JSONObject(jsonString);

			JSONArray lines = json.getJSONArray("lines");

			for(int i=0; i<lines.length(); i++){
				JSONObject transitJSON = lines.getJSONObject(i);
				JSONObject lineJSON = transitJSON.getJSONObject("line");
				JSONObject depStopJSON = transitJSON.getJSONObject("departure_stop");
				JSONObject arrStopJSON =  transitJSON.getJSONObject("arrival_stop");

				TransitLine line = parseLine(lineJSON);
				PointInfo depStop = parseTransitStopDetails(depStopJSON, "");
				PointInfo arrStop = parseTransitStopDetails(arrStopJSON, "");

				PointInfo[] stops = null;
				try{
					// Here a missing "stops" key throws and is caught, leaving stops null for this
					// route.
					JSONArray stopsJSON = transitJSON.getJSONArray("stops");

					stops = new PointInfo[stopsJSON.length()];

					for (int stopItr = 0; stopItr < stopsJSON.length(); stopItr++) {
						JSONObject stopJsonObj = stopsJSON.getJSONObject(stopItr);
						String stopCode = stopJsonObj.getString("code");
						String stopName = stopJsonObj.getString("name");
						JSONObject loc = stopJsonObj.getJSONObject("location");
						double lat = loc.getDouble("lat");
						double lng =  loc.getDouble("lng");
						double[] info = new double[2]; info[0] = lat; info[1] = lng;
						PointInfo stopInfo = new PointInfo(stopName, info, 0L);
						stopInfo.setStopCode(stopCode);
						stops[stopItr] = stopInfo;
					}

				}
				catch(Exception e){
					e.printStackTrace();
				}
				TransitRoute route = new TransitRoute(null, "", null, null, "", -1, depStop, arrStop, line, stops);
				ans.add(route);
			}

		}
		catch(Exception e){
			e.printStackTrace();
		}
		return ans;
	}
	
	/**
	 * Reads the "stop" object; since no time is passed, the stop's time is 0.
	 */
	public static PointInfo parseClosestStop(String jsonString){
		PointInfo ans = null;
		try{
			JSONObject json = new JSONObject(jsonString);
			JSONObject stopJSON = json.getJSONObject("stop");
			ans = parseTransitStopDetails(stopJSON, "");
		}
		catch(Exception e){
			e.printStackTrace();
		}
		return ans;
	}

	/**
	 * Flattens the stops of every "answer" entry into one list, keeping their order.
	 */
	public static ArrayList<PointInfo> parseTransitStops(String jsonString){
		ArrayList<PointInfo> ans = new ArrayList<PointInfo>();
		try{
			JSONObject json = new JSONObject(jsonString);

			JSONArray stops = json.getJSONArray("answer");

			for(int i=0; i<stops.length(); i++){
				JSONObject transitJSON = stops.getJSONObject(i);
				JSONArray stopsArrivalInfo = transitJSON.getJSONArray("stops");
				String arrivalTime = transitJSON.getString("arrival_time");

				// Example: an entry with three stops gives the first stop the parsed arrival_time
				// and the next two a time of 0.
				for(int j=0; j<stopsArrivalInfo.length(); j++){
					if(j!=0) //only for 1st stop we need arrival time
						arrivalTime = "";
					PointInfo stop = parseTransitStopDetails(stopsArrivalInfo.getJSONObject(j), arrivalTime);
					ans.add(stop);
				}
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
		return ans;
	}

	/**
	 * Each "answer" entry with a "stop" object, or with a non-empty "stops" array (only its first
	 * element is used), replaces the result, so the last such entry wins. An entry without
	 * arrival_time throws and ends the loop, keeping the earlier result.
	 */
	public static PointInfo parseLineStopInfo(String jsonString){
		PointInfo ans = null;
		try{
			JSONObject json = new JSONObject(jsonString);
			JSONArray stops = json.getJSONArray("answer");
			for(int i=0; i<stops.length(); i++){
				JSONObject transitJSON = stops.getJSONObject(i);
				String arrivalTime = transitJSON.getString("arrival_time");
				if(transitJSON.has("stop")){		
					ans = parseTransitStopDetails(transitJSON.getJSONObject("stop"), arrivalTime);
				}
				else if(transitJSON.has("stops")){
					JSONArray stopList = transitJSON.getJSONArray("stops");
					if(stopList.length() > 0){
						JSONObject stop = (JSONObject) stopList.get(0);
						ans = parseTransitStopDetails(stop, arrivalTime);
					}
				}
				// The line comes from the top-level "line" key, not from the entry, so every
				// replaced result gets the same line.
				if(ans!=null && json.has("line"))
					ans.setTransitLine(parseLine(json.getJSONObject("line")));
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}

		return ans;
	}

	/**
	 * Returns the line of the last "answer" entry; an empty array leaves the result null.
	 */
	public static TransitLine parseLineInfo(String jsonString){
		TransitLine ans = null;
		try{
			JSONObject json = new JSONObject(jsonString);
			JSONArray lines = json.getJSONArray("answer");
			for(int i=0; i<lines.length(); i++){
				JSONObject transitJSON = lines.getJSONObject(i);
				JSONObject json_line = transitJSON.getJSONObject("line");
				ans = parseLine(json_line);
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
		return ans;
	}

	/**
	 * Expects lat and lng at the top level of the text and returns them as a [lat, lng] pair, or
	 * null on failure.
	 */
	public static double[] parseLocationCoordinates(String jsonString, Locale languageLocale){
		try{
			JSONObject json = new JSONObject(jsonString);

			return parseLocation(json);
		}
		catch(Exception e){
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Index 0 is latitude and index 1 is longitude; every coordinate array built in this class
	 * follows that order.
	 */
	private static double[] parseLocation(JSONObject location) throws JSONException{
		double[] loc = new double[2];

		loc[0] = location.getDouble("lat");
		loc[1] = location.getDouble("lng");

		return loc;
	}

	/** 
	 * Parses a stop; a non-empty arrival time is expected in the "dd/MM/yy HH:mm:ss" format.
	 **/
	private static PointInfo parseTransitStopDetails(JSONObject stops, String arrivalTime) throws JSONException, ParseException{
		double[] location = parseLocation(stops.getJSONObject("location"));
		String name = stops.getString("name");
		long time = 0;
		// A null or empty time leaves 0; a non-empty time that does not match the pattern throws a
		// ParseException to the caller.
		if(arrivalTime!=null && arrivalTime.length() > 0){
				SimpleDateFormat df = new SimpleDateFormat("dd/MM/yy HH:mm:ss"); 			
				time = df.parse(arrivalTime).getTime();
		}
		PointInfo stopInfo = new PointInfo(name, location, time);
		// stop_code is optional; without it the stop code is left unset.
		if(stops.has("stop_code"))
			stopInfo.setStopCode(stops.getString("stop_code"));
		return stopInfo;
	}
	
	/**
	 * short_name, id and in_stop are optional and default to null or false. The "agency" object
	 * itself is required, while its name, id and url fields are optional.
	 */
	private static TransitLine parseLine(JSONObject json_line) throws JSONException{
		String short_name = null, id = null;
		try{
			if(json_line.has("short_name"))
				short_name = json_line.getString("short_name");
			if(json_line.has("id"))
				id = json_line.getString("id");
		}
		catch(Exception e){
			e.printStackTrace();
		}
		
		boolean inStop=false;
		if(json_line.has("in_stop"))
		inStop = json_line.getBoolean("in_stop");

		//Agency Details
		JSONObject agencyJSON = json_line.getJSONObject("agency");
		String agency_name = null, agency_id = null, attributions=null;
		if(agencyJSON != null){
			if(agencyJSON.has("name"))
				agency_name = agencyJSON.getString("name");
			if(agencyJSON.has("id"))
				agency_id = agencyJSON.getString("id");
			// The agency url is passed to TransitLine as its attributions value.
			if(agencyJSON.has("url"))
				attributions = agencyJSON.getString("url");
		}

		TransitLine line = null;
		try{
			line = new TransitLine(agency_name, agency_id, attributions, short_name, id, inStop);
		}
		catch(Exception e){
			e.printStackTrace();
		}
		return line;
	}
	
	
	//TODO move to another handler?
	public static PointInfo parseGoogleReverseGeolocation(String jsonString){
		// Only the first "results" entry is used, for its formatted_address and geometry.location;
		// an empty results array throws and the method returns null.
		PointInfo ans = null;
		try{
			JSONObject json = new JSONObject(jsonString);
			JSONArray results = json.getJSONArray("results");
			JSONObject result = results.getJSONObject(0);
			String address = result.getString("formatted_address");

			JSONObject geometry = result.getJSONObject("geometry");
			JSONObject location = geometry.getJSONObject("location");
			double[] coordinates = new double[2];
			coordinates[0] = location.getDouble("lat");
			coordinates[1] = location.getDouble("lng");

			ans = new PointInfo(address, coordinates, 0L);
		}
		catch(Exception e){
			e.printStackTrace();
		}
		return ans;
	}
}
