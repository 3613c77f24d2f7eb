/* Stand-in for the servers of the location area: the movibility server (R.string.server_base_url),
 * Google geocoding and places, Foursquare, ip-api.com and the own places server
 * (api.server.example). One in-process HTTP server on 127.0.0.1 with a free port answers for all of
 * them from its own small table of Tel Aviv addresses, places, bus stops and lines, by real distance
 * and time; places, audio reviews and files added to it are kept while it runs. start(context)
 * starts it and points every server of the area at it (GpsServers settings). Planning a journey is
 * a plain stand-in: one journey that links the stops nearest to both ends by a line of the table,
 * or a walk when no line does. */
package com.ray.manager.gps;

import android.content.Context;

import com.ray.manager.R;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.tallanex.settings.RaySettings;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public final class LocationServers implements HttpHandler {

	/** Addresses: formatted address, landmark, lat, lng, street, number. */
	public static final Object[][] ADDRESSES = {
			{ "Dizengoff St 50, Tel Aviv", "Dizengoff Square", 32.07775, 34.77405, "Dizengoff St", "50" },
			{ "Dizengoff St 36, Tel Aviv", "Dizengoff Center", 32.07530, 34.77520, "Dizengoff St", "36" },
			{ "Ibn Gabirol St 69, Tel Aviv", "Rabin Square", 32.08090, 34.78060, "Ibn Gabirol St", "69" },
			{ "Tarsat Blvd 2, Tel Aviv", "Habima Square", 32.07260, 34.77940, "Tarsat Blvd", "2" },
			{ "Arlozorov St 100, Tel Aviv", "Savidor Central Station", 32.08390, 34.79820, "Arlozorov St", "100" } };
	/** Google places: id, name, types, lat, lng, address, phone, review. */
	private static final Object[][] GOOGLE = {
			{ "g1", "Cafe Noir", "cafe,food,establishment", 32.07800, 34.77440, "Dizengoff St 52, Tel Aviv", "+972 3 555 0101", "Good coffee and a step-free entrance" },
			{ "g2", "Super-Pharm", "pharmacy,store,establishment", 32.07700, 34.77450, "Dizengoff St 40, Tel Aviv", "+972 3 555 0102", "" },
			{ "g3", "Bank Leumi", "bank,finance,establishment", 32.07810, 34.77330, "Dizengoff St 55, Tel Aviv", "+972 3 555 0103", "" },
			{ "g4", "Corner", "point_of_interest,establishment", 32.07770, 34.77400, "Dizengoff St 50, Tel Aviv", "", "" },
			{ "g5", "Habima Theatre", "movie_theater,establishment", 32.07260, 34.77940, "Tarsat Blvd 2, Tel Aviv", "", "" } };
	/** Foursquare venues: id, name, category, lat, lng, address, phone, tip. */
	private static final Object[][] FOURSQUARE = {
			{ "f1", "Cafe Noir TLV", "café", 32.07801, 34.77441, "Dizengoff St 52", "035550101", "Ask for the quiet corner" },
			{ "f2", "Dizengoff Fountain", "plaza", 32.07778, 34.77410, "Dizengoff Square", "", "" },
			{ "f3", "Old House", "building", 32.07790, 34.77420, "Dizengoff St 51", "", "" } };
	/** Bus stops: code, name, lat, lng. */
	private static final Object[][] STOPS = {
			{ "21001", "Dizengoff Square", 32.07790, 34.77380 },
			{ "21002", "Dizengoff Center", 32.07560, 34.77480 },
			{ "21003", "Rabin Square", 32.08060, 34.78010 },
			{ "21004", "Savidor Central Station", 32.08390, 34.79820 } };
	/** Lines: id, number, name, agency id, agency name, stops in order, minutes between buses. */
	private static final Object[][] LINES = {
			{ 105, "5", "Central Station - Dizengoff Center", 5, "Dan", "21002,21001,21003,21004", 10 },
			{ 118, "18", "Dizengoff Square - Dizengoff Center", 5, "Dan", "21001,21002", 15 } };
	/** Minutes a bus takes from one stop of its line to the next. */
	private static final int MINUTES_BETWEEN_STOPS = 2;

	/** What ip-api answers as the phone's country. */
	public volatile String country = "Israel";
	/** Places of the own places server (its search_places answer format, plus "uid"). */
	public final List<JSONObject> places = new ArrayList<JSONObject>();
	/** Audio review records: record id, place id. */
	public final Map<String, String> records = new HashMap<String, String>();
	/** Files of record_file_manager by name. */
	public final Map<String, byte[]> files = new HashMap<String, byte[]>();
	/** Every request path and query answered, in order. */
	public final List<String> requests = new ArrayList<String>();

	private final HttpServer mServer;
	private final Context mContext;
	private final String mMovibilityPath;
	private int mNextId = 1;

	private LocationServers(Context context) throws Exception {
		mContext = context;
		mMovibilityPath = new URL(context.getString(R.string.server_base_url)).getPath();
		mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		mServer.createContext("/", this);
		mServer.setExecutor(Executors.newCachedThreadPool());
		places.add(new JSONObject().put("uid", "public_ray").put("created_by", "public_ray")
				.put("_id", new JSONObject().put("$oid", "pub1")).put("name", "Accessible toilet")
				.put("google_id", "").put("google_ref", "").put("foursquare_id", "")
				.put("lat", 32.07760).put("lng", 34.77420).put("phone", "")
				.put("address", "Dizengoff Square, Tel Aviv").put("categories", new JSONArray().put("RAY_PLACE_TYPE"))
				.put("is_public", true).put("access_info", new JSONArray().put(new JSONObject().put("wheelchair", "yes")))
				.put("customized_access_info", new JSONArray()));
	}

	/** Starts the servers and points every server of the location area at them. */
	public static LocationServers start(Context context) throws Exception {
		LocationServers s = new LocationServers(context);
		s.mServer.start();
		String here = "http://127.0.0.1:" + s.mServer.getAddress().getPort();
		URL base = new URL(context.getString(R.string.server_base_url));
		String[] origins = { base.getProtocol() + "://" + base.getAuthority(), "https://maps.googleapis.com",
				"http://maps.googleapis.com", "https://api.foursquare.com", "http://ip-api.com", "http://api.server.example" };
		for (String origin : origins)
			RaySettings.setSetting(context, GpsServers.settingFor(origin), here, true);
		return s;
	}

	public void stop() {
		mServer.stop(0);
	}

	@Override
	public void handle(HttpExchange ex) {
		try {
			String path = ex.getRequestURI().getPath();
			Map<String, String> q = params(ex.getRequestURI().getRawQuery());
			byte[] body = read(ex.getRequestBody());
			synchronized (this) {
				requests.add(path + "?" + ex.getRequestURI().getRawQuery());
			}
			Object answer;
			if (path.startsWith(mMovibilityPath)) answer = movibility(path.substring(mMovibilityPath.length()), q);
			else if (path.equals("/maps/api/geocode/json")) answer = geocode(q);
			else if (path.equals("/maps/api/place/search/json")) answer = googleSearch(q);
			else if (path.equals("/maps/api/place/details/json")) answer = googleDetails(q.get("reference"));
			else if (path.equals("/v2/venues/search")) answer = foursquareSearch(q);
			else if (path.startsWith("/v2/venues/")) answer = foursquareTips(path.split("/")[3]);
			else if (path.equals("/json")) answer = new JSONObject().put("status", "success").put("country", country);
			else if (path.equals("/rayplaces")) answer = ownPlaces(q, body);
			else if (path.equals("/record_file_manager")) answer = recordFiles(q, body);
			else answer = null;
			byte[] out = answer instanceof byte[] ? (byte[]) answer : answer == null ? new byte[0] : answer.toString().getBytes("UTF-8");
			ex.sendResponseHeaders(answer == null ? 404 : 200, out.length == 0 ? -1 : out.length);
			if (out.length > 0) {
				OutputStream os = ex.getResponseBody();
				os.write(out);
				os.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			try { ex.sendResponseHeaders(500, -1); } catch (Exception ignored) { }
		} finally {
			ex.close();
		}
	}

	// ------------------------------------------------------------------ movibility server

	private Object movibility(String name, Map<String, String> q) throws Exception {
		if (name.equals(s(R.string.get_location_coordinates))) {
			Object[] a = address(decode(q.get("name")));
			return new JSONObject().put("lat", a == null ? 0 : a[2]).put("lng", a == null ? 0 : a[3]);
		}
		if (name.equals(s(R.string.get_closest_stop_url))) return closestStops(q);
		if (name.equals(s(R.string.get_stop_transit_lines_real_time_info))) return stopLines(q.get("stopCode"));
		if (name.equals(s(R.string.journey_to_destination_url))) return journey(q);
		if (name.equals(s(R.string.get_transit_stop_list_url))) return lineStopsFrom(q.get("stopCode"), q.get("lineIds"));
		if (name.equals(s(R.string.get_transit_line_real_time_info))) return lineAtStop(q.get("stopCode"), q.get("lineIds"));
		if (name.equals(s(R.string.send_error))) return new JSONObject().put("status", "ok");
		return null;
	}

	private JSONObject closestStops(Map<String, String> q) throws Exception {
		double lat = Double.parseDouble(q.get("lat")), lng = Double.parseDouble(q.get("lng"));
		int amount = Integer.parseInt(q.get("ammount")), page = Integer.parseInt(q.get("page"));
		List<Object[]> near = new ArrayList<Object[]>();
		for (Object[] stop : STOPS) if (dist(lat, lng, stop) < 2000) near.add(stop);
		if (near.isEmpty()) return new JSONObject().put("status", "error").put("error", "No bus stops near you");
		near.sort((a, b) -> Double.compare(dist(lat, lng, a), dist(lat, lng, b)));
		JSONArray stops = new JSONArray();
		for (int i = page * amount; i < near.size() && i < (page + 1) * amount; i++) {
			Object[] stop = near.get(i);
			JSONArray routes = new JSONArray();
			for (Object[] line : LINES) {
				String[] codes = ((String) line[5]).split(",");
				int at = indexOf(codes, (String) stop[0]);
				if (at < 0) continue;
				JSONArray next = new JSONArray();
				if (at + 1 < codes.length) next.put(location(stop(codes[at + 1])));
				routes.put(new JSONObject().put("id", "" + line[0]).put("name", line[2]).put("lineNum", line[1])
						.put("agency_id", "" + line[3]).put("agency_name", line[4]).put("description", line[2])
						.put("startStop", stop(codes[0])[1]).put("lastStop", stop(codes[codes.length - 1])[1])
						.put("trips", new JSONArray().put(new JSONObject().put("id", line[0] + "-1"))).put("nextStops", next));
			}
			stops.put(new JSONObject().put("stops_ids", new JSONArray().put(Integer.parseInt((String) stop[0])))
					.put("stop_code", stop[0]).put("name", stop[1]).put("location", location(stop)).put("routes", routes));
		}
		return new JSONObject().put("status", "ok").put("stops", stops);
	}

	private JSONObject stopLines(String code) throws Exception {
		JSONArray answer = new JSONArray();
		for (Object[] line : LINES) {
			int at = indexOf(((String) line[5]).split(","), code);
			if (at < 0) continue;
			Object[] stop = stop(code);
			answer.put(new JSONObject().put("line", line(line))
					.put("stops", new JSONArray().put(stopJson(stop).put("stop_id", stop[0])))
					.put("arrival_time", time(nextArrival(line, at, System.currentTimeMillis()))));
		}
		return new JSONObject().put("answer", answer);
	}

	private JSONObject lineStopsFrom(String code, String lineId) throws Exception {
		JSONArray answer = new JSONArray();
		for (Object[] line : LINES) {
			String[] codes = ((String) line[5]).split(",");
			int at = indexOf(codes, code);
			if (at < 0 || !lineId.equals("" + line[0])) continue;
			JSONArray stops = new JSONArray();
			for (int i = at; i < codes.length; i++) stops.put(stopJson(stop(codes[i])));
			answer.put(new JSONObject().put("arrival_time", time(nextArrival(line, at, System.currentTimeMillis())))
					.put("stops", stops).put("line", line(line)));
		}
		return new JSONObject().put("answer", answer);
	}

	private JSONObject lineAtStop(String code, String lineIds) throws Exception {
		JSONObject answer = new JSONObject().put("answer", new JSONArray());
		for (Object[] line : LINES) {
			int at = indexOf(((String) line[5]).split(","), code);
			if (at < 0 || indexOf(lineIds.split(","), "" + line[0]) < 0) continue;
			answer.getJSONArray("answer").put(new JSONObject()
					.put("arrival_time", time(nextArrival(line, at, System.currentTimeMillis()))).put("stop", stopJson(stop(code))));
			answer.put("line", line(line).put("in_stop", false));
		}
		return answer;
	}

	/** The stand-in journey: walk to the stop nearest the origin, ride, walk from the stop nearest the end. */
	private JSONObject journey(Map<String, String> q) throws Exception {
		double[] from = latLng(q.get("currentLocation"));
		double[] to;
		String toName = decode(q.get("destination"));
		if (q.containsKey("destinationLocation")) to = latLng(q.get("destinationLocation"));
		else {
			Object[] a = address(toName);
			if (a == null) return new JSONObject().put("status", "error");
			to = point(a);
		}
		Object[] a = nearestStop(from), b = nearestStop(to);
		Object[] ride = null;
		for (Object[] line : LINES) {
			String[] codes = ((String) line[5]).split(",");
			int i = indexOf(codes, (String) a[0]), j = indexOf(codes, (String) b[0]);
			if (i >= 0 && j > i) ride = new Object[] { line, i, j };
		}
		long now = System.currentTimeMillis();
		JSONArray steps = new JSONArray();
		long arrival;
		if (ride == null) {
			arrival = now + walk(steps, from, to, "Walk to " + toName);
		} else {
			Object[] line = (Object[]) ride[0];
			int i = (Integer) ride[1], j = (Integer) ride[2];
			long atStop = now + walk(steps, from, point(a), "Walk to the stop " + a[1]);
			long departs = nextArrival(line, i, atStop), arrives = departs + (j - i) * MINUTES_BETWEEN_STOPS * 60000L;
			JSONArray stops = new JSONArray();
			String[] codes = ((String) line[5]).split(",");
			for (int k = i; k <= j; k++)
				stops.put(new JSONObject().put("code", codes[k]).put("name", stop(codes[k])[1]).put("location", location(stop(codes[k]))));
			steps.put(new JSONObject().put("id", "" + steps.length()).put("distance", (int) dist(point(a), point(b)))
					.put("duration", (arrives - departs) / 60000 + " mins").put("travel_mode", "TRANSIT")
					.put("instructions", "Bus " + line[1] + " to " + b[1]).put("start_location", location(a)).put("end_location", location(b))
					.put("transit_details", new JSONObject().put("departure_stop", stopJson(a)).put("departure_time", time(departs))
							.put("arrival_stop", stopJson(b)).put("arrival_time", time(arrives)).put("line", line(line).put("id", "" + line[0])))
					.put("stops", stops));
			arrival = arrives + walk(steps, point(b), to, "Walk to " + toName);
		}
		JSONObject legs = new JSONObject().put("start_address", nearestAddress(from)[0]).put("start_location", location(from))
				.put("end_address", toName).put("end_location", location(to)).put("departure_time", time(now)).put("arrival_time", time(arrival));
		return new JSONObject().put("route", new JSONArray().put(new JSONObject().put("legs", legs).put("steps", steps)));
	}

	/** Adds a walking step; returns its time in ms at 1.2 m/s. */
	private static long walk(JSONArray steps, double[] from, double[] to, String instructions) throws Exception {
		int meters = (int) dist(from, to);
		long ms = (long) (meters / 1.2 * 1000);
		steps.put(new JSONObject().put("id", "" + steps.length()).put("distance", meters).put("duration", ms / 60000 + " mins")
				.put("travel_mode", "WALKING").put("instructions", instructions).put("start_location", location(from)).put("end_location", location(to)));
		return ms;
	}

	// ------------------------------------------------------------------ Google, Foursquare

	private JSONObject geocode(Map<String, String> q) throws Exception {
		Object[] a = nearestAddress(latLng(q.get("latlng")));
		JSONArray components = new JSONArray()
				.put(new JSONObject().put("long_name", a[5]).put("short_name", a[5]).put("types", new JSONArray().put("street_number")))
				.put(new JSONObject().put("long_name", a[4]).put("short_name", a[4]).put("types", new JSONArray().put("route")))
				.put(new JSONObject().put("long_name", "Tel Aviv").put("short_name", "TLV").put("types", new JSONArray().put("locality")));
		JSONObject result = new JSONObject().put("formatted_address", a[0]).put("types", new JSONArray().put("street_address"))
				.put("address_components", components).put("geometry", new JSONObject().put("location", location(point(a))));
		return new JSONObject().put("status", "OK").put("results", new JSONArray().put(result));
	}

	private JSONObject googleSearch(Map<String, String> q) throws Exception {
		double[] at = latLng(q.get("location"));
		JSONArray results = new JSONArray();
		for (Object[] p : GOOGLE) {
			if (dist(at, point(p)) > Double.parseDouble(q.get("radius"))) continue;
			JSONArray types = new JSONArray();
			for (String t : ((String) p[2]).split(",")) types.put(t);
			results.put(new JSONObject().put("id", p[0]).put("name", p[1]).put("reference", p[0]).put("types", types)
					.put("geometry", new JSONObject().put("location", location(point(p)))).put("formatted_address", p[5])
					.put("vicinity", p[5]).put("international_phone_number", p[6]));
		}
		return new JSONObject().put("status", results.length() > 0 ? "OK" : "ZERO_RESULTS").put("results", results);
	}

	private JSONObject googleDetails(String reference) throws Exception {
		for (Object[] p : GOOGLE) {
			if (!p[0].equals(reference)) continue;
			String street = ((String) p[5]).split(",")[0];
			JSONArray components = new JSONArray()
					.put(new JSONObject().put("long_name", street.substring(street.lastIndexOf(' ') + 1)).put("types", new JSONArray().put("street_number")))
					.put(new JSONObject().put("long_name", street.substring(0, street.lastIndexOf(' '))).put("types", new JSONArray().put("route")))
					.put(new JSONObject().put("long_name", "Tel Aviv").put("types", new JSONArray().put("locality")));
			JSONArray reviews = new JSONArray();
			if (!((String) p[7]).isEmpty()) reviews.put(new JSONObject().put("text", p[7]));
			return new JSONObject().put("status", "OK").put("result", new JSONObject().put("formatted_address", p[5])
					.put("address_components", components).put("international_phone_number", p[6]).put("reviews", reviews));
		}
		return new JSONObject().put("status", "NOT_FOUND");
	}

	private JSONObject foursquareSearch(Map<String, String> q) throws Exception {
		double[] at = latLng(q.get("ll"));
		JSONArray venues = new JSONArray();
		for (Object[] v : FOURSQUARE) {
			int d = (int) dist(at, point(v));
			if (d > Double.parseDouble(q.get("radius"))) continue;
			venues.put(new JSONObject().put("verified", true).put("id", v[0]).put("name", v[1])
					.put("contact", ((String) v[6]).isEmpty() ? new JSONObject() : new JSONObject().put("phone", v[6]))
					.put("location", new JSONObject().put("lat", v[3]).put("lng", v[4]).put("address", v[5]).put("city", "Tel Aviv").put("distance", d))
					.put("categories", new JSONArray().put(new JSONObject().put("name", v[2]))));
		}
		return new JSONObject().put("response", new JSONObject().put("venues", venues));
	}

	private JSONObject foursquareTips(String id) throws Exception {
		JSONArray items = new JSONArray();
		for (Object[] v : FOURSQUARE) if (v[0].equals(id) && !((String) v[7]).isEmpty()) items.put(new JSONObject().put("text", v[7]));
		return new JSONObject().put("response", new JSONObject().put("tips", new JSONObject().put("items", items)));
	}

	// ------------------------------------------------------------------ own places server

	private synchronized Object ownPlaces(Map<String, String> q, byte[] body) throws Exception {
		String query = q.get("query");
		if ("search_places".equals(query)) {
			double[] at = { Double.parseDouble(q.get("lat")), Double.parseDouble(q.get("lng")) };
			JSONArray found = new JSONArray();
			for (JSONObject p : places)
				if (p.getString("uid").equals(q.get("uid"))
						&& dist(at, new double[] { p.getDouble("lat"), p.getDouble("lng") }) <= Double.parseDouble(q.get("rad")))
					found.put(p);
			return found;
		}
		if ("get_records_by_place".equals(query)) {
			JSONArray found = new JSONArray();
			for (Map.Entry<String, String> r : records.entrySet())
				if (r.getValue().equals(q.get("place_id"))) found.put(new JSONObject().put("_id", new JSONObject().put("$oid", r.getKey())));
			return found;
		}
		if ("add_place".equals(query)) {
			JSONObject p = new JSONObject(new String(body, "UTF-8"));
			p.put("_id", new JSONObject().put("$oid", "p" + mNextId++));
			places.add(p);
			return new JSONObject().put("_id", p.get("_id"));
		}
		if ("add_record".equals(query)) {
			String id = "r" + mNextId++;
			records.put(id, q.get("place_id"));
			return new JSONObject().put("_id", new JSONObject().put("$oid", id));
		}
		if ("remove_place".equals(query)) {
			for (int i = places.size() - 1; i >= 0; i--)
				if (places.get(i).getJSONObject("_id").getString("$oid").equals(q.get("place_id"))) places.remove(i);
			return new JSONObject().put("status", "ok");
		}
		if ("remove_record".equals(query)) {
			records.remove(q.get("record_id"));
			return new JSONObject().put("status", "ok");
		}
		return null;
	}

	private synchronized Object recordFiles(Map<String, String> q, byte[] body) throws Exception {
		String name = q.get("file_name");
		if ("upload".equals(q.get("query"))) {
			files.put(name, body);
			return "/rayplacesrecordings/" + name;
		}
		if ("delete".equals(q.get("query"))) return files.remove(name) != null ? "ok" : null;
		return files.get(name);
	}

	// ------------------------------------------------------------------ the tables

	private String s(int id) {
		return mContext.getString(id);
	}

	/** The address whose text or landmark contains the name, or is contained in it (any case). */
	private static Object[] address(String name) {
		String n = name == null ? "" : name.trim().toLowerCase();
		if (n.isEmpty()) return null;
		for (Object[] a : ADDRESSES) {
			String full = ((String) a[0]).toLowerCase(), mark = ((String) a[1]).toLowerCase();
			if (full.contains(n) || mark.contains(n) || n.contains(mark) || n.contains(full)) return a;
		}
		return null;
	}

	private static Object[] nearestAddress(double[] at) {
		Object[] best = ADDRESSES[0];
		for (Object[] a : ADDRESSES) if (dist(at, point(a)) < dist(at, point(best))) best = a;
		return best;
	}

	private static Object[] nearestStop(double[] at) {
		Object[] best = STOPS[0];
		for (Object[] s : STOPS) if (dist(at, point(s)) < dist(at, point(best))) best = s;
		return best;
	}

	private static Object[] stop(String code) {
		for (Object[] s : STOPS) if (s[0].equals(code)) return s;
		return null;
	}

	private static JSONObject stopJson(Object[] stop) throws Exception {
		return new JSONObject().put("stop_code", stop[0]).put("name", stop[1]).put("location", location(stop));
	}

	private static JSONObject line(Object[] line) throws Exception {
		return new JSONObject().put("id", line[0]).put("short_name", line[1]).put("long_name", line[2]).put("description", line[2])
				.put("agency", new JSONObject().put("id", line[3]).put("name", line[4]).put("url", "http://www.dan.co.il"));
	}

	/** Buses leave the first stop every headway minutes from the epoch and take 2 minutes a stop. */
	private static long nextArrival(Object[] line, int stopIndex, long after) {
		long step = (Integer) line[6] * 60000L, offset = stopIndex * MINUTES_BETWEEN_STOPS * 60000L;
		return ((after - offset) / step + 1) * step + offset;
	}

	private static String time(long ms) {
		return new SimpleDateFormat("dd/MM/yy HH:mm:ss").format(new Date(ms));
	}

	private static int indexOf(String[] values, String value) {
		for (int i = 0; i < values.length; i++) if (values[i].equals(value)) return i;
		return -1;
	}

	/** lat, lng of a table row: addresses and stops hold them at 2, 3, places at 3, 4. */
	private static double[] point(Object[] row) {
		int i = row[2] instanceof Double ? 2 : 3;
		return new double[] { (Double) row[i], (Double) row[i + 1] };
	}

	private static JSONObject location(Object[] row) throws Exception {
		return location(point(row));
	}

	private static JSONObject location(double[] p) throws Exception {
		return new JSONObject().put("lat", p[0]).put("lng", p[1]);
	}

	private static double[] latLng(String s) {
		String[] p = s.split(",");
		return new double[] { Double.parseDouble(p[0]), Double.parseDouble(p[1]) };
	}

	private static double dist(double lat, double lng, Object[] row) {
		return dist(new double[] { lat, lng }, point(row));
	}

	/** Great-circle distance in meters. */
	public static double dist(double[] a, double[] b) {
		double dLat = Math.toRadians(b[0] - a[0]), dLng = Math.toRadians(b[1] - a[1]);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 6371000 * 2 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h));
	}

	/** The client URL-encodes some values itself before the query is encoded: those are decoded again. */
	private static String decode(String value) throws Exception {
		return value == null ? null : URLDecoder.decode(value, "UTF-8");
	}

	private static Map<String, String> params(String rawQuery) throws Exception {
		Map<String, String> q = new HashMap<String, String>();
		if (rawQuery != null)
			for (String kv : rawQuery.split("&")) {
				int eq = kv.indexOf('=');
				if (eq > 0) q.put(kv.substring(0, eq), URLDecoder.decode(kv.substring(eq + 1), "UTF-8"));
			}
		return q;
	}

	private static byte[] read(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
		return out.toByteArray();
	}
}
