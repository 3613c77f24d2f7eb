package com.ray.manager.gps.movibility.utils;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ray.framework.v3.activity.DalviRix;
import com.ray.framework.v3.activity.RayPage;
import com.ray.manager.RayApp;
import com.ray.manager.gps.RayGPS;
import com.ray.manager.gps.movibility.activities.ChooseStopListPage;
import com.ray.manager.gps.movibility.activities.TripRecordingManagementPage;
import com.ray.manager.gps.movibility.activities.TripRecordingTransitSectionManagementPage;
import com.ray.manager.gps.movibility.activities.TripRecordingWalkingSectionManagementPage;
import com.ray.manager.gps.movibility.objects.Line;
import com.ray.manager.gps.movibility.objects.LocationView;
import com.ray.manager.gps.movibility.objects.RecentTrip;
import com.ray.manager.gps.movibility.objects.RecordingStep;
import com.ray.manager.gps.movibility.objects.Stop;
import com.ray.manager.gps.movibility.objects.TransitStep;
import com.ray.manager.gps.movibility.objects.WalkingStep;
import com.ray.manager.gps.movibility.services.GetAddressFromLocationService;
import com.ray.manager.gps.movibility.services.TrackerService;
import com.soltalin.SoltaLin;
import com.tallanex.speech.RaySpeechToken;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Holds the trip being recorded: its walking and transit steps, the last location fix and the
 * page that shows the recording. A walking step always holds at least one inner walking step;
 * each "point in route" closes the current inner step and starts a new one. getXML() gives the
 * trip as XML for the server, fromXML() turns the server's XML reply into the journey JSON read
 * by JsonHandler.parseJourney.
 */
public class TripRecordingUtil {

	private static final String TAG = "TripRecordingUtil";
	private static final String START_LISTENER_ID = "TripRecordingUtil.start";
	private static final String RECORDING_LISTENER_ID = "TripRecordingUtil.recording";
	private static final long START_TIMEOUT = 30 * 1000;
	private static final String TIME_FORMAT = "dd/MM/yy HH:mm:ss";

	private static Context sContext;
	private static final List<RecordingStep> sSteps = new ArrayList<RecordingStep>();
	private static TransitStep sPendingTransitStep;
	private static Location sLastLocation;
	private static long sStartTime;
	private static RayPage sActionPage;
	private static TripRecordingManagementPage sManagementPage;
	private static String sManagementHeader;
	private static Handler sHandler;
	private static Runnable sStartTimeout;

	private static final MyLocation.IGetMyLocationListener sRecordingListener = new MyLocation.IGetMyLocationListener() {
		@Override
		public void onGetLocationResponse(Location location) {
			sLastLocation = location;
			updateTransitPage(true);
		}

		@Override
		public void onError() {
			Log.w(TAG, "no location provider while recording");
		}

		@Override
		public void onGpsStatusChanged(boolean isGpsEnabled) {
		}

		@Override
		public String getListenerId() {
			return RECORDING_LISTENER_ID;
		}
	};

	/**
	 * Starts recording a trip: with a fix not older than maxFixAgeMillis the trip management page
	 * is pushed at once, otherwise the first new fix starts it (or the attempt ends after 30
	 * seconds with CANNOT_GET_LOCATION).
	 */
	public static void googleServicesGetLocation(final DalviRix activity, long maxFixAgeMillis) {
		sContext = activity.getApplicationContext();
		final RayGPS app = RayGPS.getInstance();
		cancelStartWait();

		Location fix = app.getCurrentLocation();
		if (fix != null && System.currentTimeMillis() - fix.getTime() <= maxFixAgeMillis) {
			startRecording(activity, fix);
			return;
		}

		final SoltaLin soltaLin = SoltaLin.getSystem(activity);
		final MyLocation.IGetMyLocationListener startListener = new MyLocation.IGetMyLocationListener() {
			private boolean mDone;

			@Override
			public void onGetLocationResponse(Location location) {
				if (finish()) {
					startRecording(activity, location);
				}
			}

			@Override
			public void onError() {
				if (finish()) {
					soltaLin.speak(Tokens.GPS_NOT_ENABLED);
				}
			}

			@Override
			public void onGpsStatusChanged(boolean isGpsEnabled) {
			}

			@Override
			public String getListenerId() {
				return START_LISTENER_ID;
			}

			private boolean finish() {
				if (mDone) {
					return false;
				}
				mDone = true;
				cancelStartWait();
				app.unregisterLocationListener(this);
				return true;
			}
		};

		sStartTimeout = new Runnable() {
			@Override
			public void run() {
				sStartTimeout = null;
				app.unregisterLocationListener(startListener);
				soltaLin.speak(Tokens.CANNOT_GET_LOCATION);
			}
		};
		getHandler().postDelayed(sStartTimeout, START_TIMEOUT);
		soltaLin.speak(RaySpeechToken.UI.PLEASE_WAIT);
		app.changeLocationUpdateTime(MyLocation.UpdateIntervalTime.RAPID_INTERVAL_TIME);
		app.registerLocationListener(startListener);
	}

	private static void startRecording(DalviRix activity, Location fix) {
		RayGPS app = RayGPS.getInstance();
		synchronized (sSteps) {
			sSteps.clear();
		}
		sPendingTransitStep = null;
		sLastLocation = fix;
		sStartTime = System.currentTimeMillis();
		sManagementHeader = null;
		app.changeLocationUpdateTime(MyLocation.UpdateIntervalTime.RAPID_INTERVAL_TIME);
		app.registerLocationListener(sRecordingListener);

		TripRecordingManagementPage page = new TripRecordingManagementPage();
		page.setHeader(null);
		activity.pushRayPage(page);
	}

	/** Stops following the location once the recorded trip has been saved. */
	private static void stopRecording() {
		RayGPS app = RayGPS.getInstance();
		app.unregisterLocationListener(sRecordingListener);
		if (!app.isJourneyTrackingServiceRunning()) {
			app.changeLocationUpdateTime(MyLocation.UpdateIntervalTime.SLOW_INTERVAL_TIME);
		}
		sActionPage = null;
		sManagementPage = null;
		sLastLocation = null;
	}

	private static void cancelStartWait() {
		if (sStartTimeout != null) {
			getHandler().removeCallbacks(sStartTimeout);
			sStartTimeout = null;
		}
	}

	private static synchronized Handler getHandler() {
		if (sHandler == null) {
			sHandler = new Handler(Looper.getMainLooper());
		}
		return sHandler;
	}

	/**
	 * The page now showing the recording. The management page gets the header of the last
	 * finished step, the transit page the closest and next stop of the line.
	 */
	public static void setActionPage(RayPage page) {
		sActionPage = page;
		if (page instanceof TripRecordingManagementPage) {
			sManagementPage = (TripRecordingManagementPage) page;
			sManagementPage.setHeader(sManagementHeader);
		} else if (page instanceof TripRecordingTransitSectionManagementPage) {
			updateTransitPage(false);
		}
	}

	/**
	 * Adds a step: 1 a walking step (then the walking page is shown), 2 a transit step (then the
	 * stops near the current location are listed to choose its line).
	 */
	public static void addStep(int mode) {
		LocationView start = getLocationView();
		DalviRix activity = sActionPage != null ? sActionPage.getDalviRix() : null;

		if (mode == RecordingStep.STEP_MODE_WALK) {
			WalkingStep step = new WalkingStep();
			step.setStartLocation(start);
			WalkingStep inner = new WalkingStep();
			inner.setStartLocation(start);
			step.addWalkingStep(inner);
			synchronized (sSteps) {
				sSteps.add(step);
			}
			if (activity != null) {
				activity.pushRayPage(new TripRecordingWalkingSectionManagementPage());
			}
		} else if (mode == RecordingStep.STEP_MODE_TRANSIT) {
			sPendingTransitStep = new TransitStep();
			sPendingTransitStep.setStartLocation(start);
			if (activity != null) {
				ChooseStopListPage page = new ChooseStopListPage();
				Bundle args = new Bundle();
				args.putBoolean(ChooseStopListPage.EXTRAS_IS_RECORDING_ACTION, true);
				args.putInt(ChooseStopListPage.PAGE_NUMBER, 0);
				page.setArguments(args);
				activity.pushRayPage(page);
			}
		}
	}

	/** Sets the departure stop (index in the line's stops) of the transit step being added. */
	public static void setStartStopInTransitStep(int stopIndex) {
		TransitStep step = getTransitStepInProgress();
		if (step != null) {
			step.setDepartureStopIndex(stopIndex);
			step.setDepatureTime(System.currentTimeMillis());
		}
	}

	/** Sets the line of the transit step being added; from now on it is part of the trip. */
	public static void setLineInTransitStep(Line line) {
		TransitStep step = getTransitStepInProgress();
		if (step == null) {
			return;
		}
		step.setLine(line);
		if (step == sPendingTransitStep) {
			synchronized (sSteps) {
				sSteps.add(step);
			}
			sPendingTransitStep = null;
		}
	}

	private static TransitStep getTransitStepInProgress() {
		if (sPendingTransitStep != null) {
			return sPendingTransitStep;
		}
		RecordingStep last = getLastStep();
		return last instanceof TransitStep ? (TransitStep) last : null;
	}

	/** Closes the current walking point and starts a new one at the current location. */
	public static void addInnerWalkingStep() {
		RecordingStep last = getLastStep();
		if (last instanceof WalkingStep) {
			WalkingStep inner = new WalkingStep();
			inner.setStartLocation(getLocationView());
			((WalkingStep) last).addWalkingStep(inner);
		}
	}

	/** Ends the last step at the current location. */
	public static void endStep() {
		RecordingStep last = getLastStep();
		LocationView end = getLocationView();
		if (last instanceof WalkingStep) {
			WalkingStep step = (WalkingStep) last;
			step.endInnerWalkingStep(end);
			step.setEndLocation(end);
			startGetAddressService(step.getId(), GetAddressFromLocationService.LOCATION_TYPE_END, end);
		} else if (last instanceof TransitStep) {
			TransitStep step = (TransitStep) last;
			step.setEndLocation(end);
			step.setArrivalTime(System.currentTimeMillis());
			if (end != null) {
				int arrival = step.getClosestStopIndex(new double[] { end.getLatitude(), end.getLongitude() });
				if (arrival >= 0) {
					Stop departure = step.getDepartureStop();
					int departureIndex = departure != null ? indexOfStop(step, departure) : 0;
					step.setArrivalStopIndex(Math.max(arrival, departureIndex));
				}
			}
			step.setDistance(getTransitDistance(step));
			Stop arrivalStop = step.getArrivalStop();
			if (arrivalStop != null) {
				setManagementHeader(arrivalStop.getName());
			}
			startGetAddressService(step.getId(), GetAddressFromLocationService.LOCATION_TYPE_END, end);
		}
	}

	private static int indexOfStop(TransitStep step, Stop stop) {
		Object[] stops = step.getStops();
		for (int i = 0; stops != null && i < stops.length; i++) {
			if (stops[i] == stop) {
				return i;
			}
		}
		return 0;
	}

	/** Distance along the line's stops from departure to arrival, or straight when unknown. */
	private static double getTransitDistance(TransitStep step) {
		Object[] stops = step.getStops();
		Stop departure = step.getDepartureStop();
		Stop arrival = step.getArrivalStop();
		if (stops != null && departure != null && arrival != null) {
			double distance = 0;
			int from = indexOfStop(step, departure), to = indexOfStop(step, arrival);
			for (int i = from; i < to; i++) {
				double[] a = ((Stop) stops[i]).getLocation(), b = ((Stop) stops[i + 1]).getLocation();
				distance += calculateDistance(new LocationView(a[0], a[1]), new LocationView(b[0], b[1]));
			}
			return distance;
		}
		return calculateDistance(step.getStartLocation(), step.getEndLocation());
	}

	/** Path of the voice note of the step now being recorded (its last walking point). */
	public static String getNotePath() {
		RecordingStep last = getLastStep();
		if (last == null) {
			return null;
		}
		if (last instanceof WalkingStep) {
			List<WalkingStep> inner = ((WalkingStep) last).getInnerSteps();
			if (inner != null && inner.size() > 0) {
				return getNotePath(inner.get(inner.size() - 1).getId());
			}
		}
		return getNotePath(last.getId());
	}

	/** Path of the voice note of a recorded step (a journey route id is the step id). */
	public static String getNotePath(String stepId) {
		return SoltaLin.getAppDirectory() + "/trips/notes/" + stepId;
	}

	public static RecordingStep getLastStep() {
		synchronized (sSteps) {
			return sSteps.isEmpty() ? null : sSteps.get(sSteps.size() - 1);
		}
	}

	/** The last location fix of the recording, or the current fix when none was received. */
	public static Location getLocation() {
		if (sLastLocation != null) {
			return sLastLocation;
		}
		return RayGPS.getInstance().getCurrentLocation();
	}

	private static LocationView getLocationView() {
		Location location = getLocation();
		return location == null ? null : new LocationView(location.getLatitude(), location.getLongitude());
	}

	/** Meters between two points; 0 when either is missing. */
	public static double calculateDistance(LocationView from, LocationView to) {
		if (from == null || to == null) {
			return 0;
		}
		double distance = TrackerService.distVincenty(from.getLatitude(), from.getLongitude(), to.getLatitude(), to.getLongitude());
		if (Double.isNaN(distance)) {
			float[] results = new float[1];
			Location.distanceBetween(from.getLatitude(), from.getLongitude(), to.getLatitude(), to.getLongitude(), results);
			distance = results[0];
		}
		return distance;
	}

	public static String getNewId() {
		return UUID.randomUUID().toString();
	}

	public static Context getContext() {
		return sContext != null ? sContext : RayApp.getInstance();
	}

	/** Asks GetAddressFromLocationService for the address of a step's start (1) or end (2). */
	public static void startGetAddressService(String id, int type, LocationView location) {
		Context context = getContext();
		if (location == null || context == null) {
			return;
		}
		Intent intent = new Intent(context, GetAddressFromLocationService.class);
		intent.putExtra(GetAddressFromLocationService.EXTRAS_ID, id);
		intent.putExtra(GetAddressFromLocationService.EXTRAS_LOCATION_TYPE, type);
		intent.putExtra(GetAddressFromLocationService.EXTRAS_LOCATION_LAT, location.getLatitude());
		intent.putExtra(GetAddressFromLocationService.EXTRAS_LOCATION_LNG, location.getLongitude());
		context.startService(intent);
	}

	/**
	 * Stores an address found for a step (walking points included): type 1 its start, 2 its end.
	 * The newest address of the walking section becomes the walking page's header, the end of a
	 * walking step the management page's header.
	 */
	public static void setAddressForStep(String id, int type, String address) {
		List<RecordingStep> steps;
		synchronized (sSteps) {
			steps = new ArrayList<RecordingStep>(sSteps);
		}
		RecordingStep last = steps.isEmpty() ? null : steps.get(steps.size() - 1);
		for (RecordingStep step : steps) {
			if (setAddress(step, id, type, address)) {
				if (step == last && step instanceof WalkingStep) {
					if (step.getId().equals(id)) {
						if (type == GetAddressFromLocationService.LOCATION_TYPE_END) {
							setManagementHeader(address);
						}
					} else {
						setWalkingHeader(address);
					}
				}
				return;
			}
		}
	}

	private static boolean setAddress(RecordingStep step, String id, int type, String address) {
		if (step.getId().equals(id)) {
			if (type == GetAddressFromLocationService.LOCATION_TYPE_START) {
				step.setStartAddress(address);
			} else {
				step.setEndAddress(address);
			}
			return true;
		}
		if (step instanceof WalkingStep && ((WalkingStep) step).getInnerSteps() != null) {
			for (WalkingStep inner : ((WalkingStep) step).getInnerSteps()) {
				if (setAddress(inner, id, type, address)) {
					return true;
				}
			}
		}
		return false;
	}

	private static void setManagementHeader(final String header) {
		sManagementHeader = header;
		final TripRecordingManagementPage page = sManagementPage;
		if (page == null) {
			return;
		}
		page.setHeader(header);
		if (page == sActionPage && isShown(page)) {
			page.getDalviRix().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					page.setRayPageSubtitle(header, null);
					page.refresh();
				}
			});
		}
	}

	private static void setWalkingHeader(final String header) {
		if (!(sActionPage instanceof TripRecordingWalkingSectionManagementPage) || !isShown(sActionPage)) {
			return;
		}
		final TripRecordingWalkingSectionManagementPage page = (TripRecordingWalkingSectionManagementPage) sActionPage;
		page.getDalviRix().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (page.setHeader(header)) {
					page.setRayPageSubtitle(header, null);
					page.refresh();
				}
			}
		});
	}

	/**
	 * Sets the transit page's closest and next stop of the recorded line from the last fix; with
	 * announce, a change is shown and spoken.
	 */
	private static void updateTransitPage(boolean announce) {
		if (!(sActionPage instanceof TripRecordingTransitSectionManagementPage)) {
			return;
		}
		final TripRecordingTransitSectionManagementPage page = (TripRecordingTransitSectionManagementPage) sActionPage;
		RecordingStep last = getLastStep();
		Location location = getLocation();
		if (!(last instanceof TransitStep) || location == null) {
			return;
		}
		TransitStep step = (TransitStep) last;
		Object[] stops = step.getStops();
		int index = step.getClosestStopIndex(new double[] { location.getLatitude(), location.getLongitude() });
		if (stops == null || index < 0) {
			return;
		}
		final Stop current = (Stop) stops[index];
		final Stop next = index + 1 < stops.length ? (Stop) stops[index + 1] : null;
		boolean changed = page.setCurrStop(current);
		changed = page.setNextStop(next) || changed;
		if (announce && changed && isShown(page)) {
			page.getDalviRix().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					page.setRayPageSubtitle(current.getName(), next != null ? next.getName() : null);
					page.refresh();
				}
			});
		}
	}

	private static boolean isShown(RayPage page) {
		return page.isAdded() && page.getView() != null && page.getDalviRix() != null;
	}

	/** Escapes text for an XML element; null gives "". */
	public static String toXML(String text) {
		if (text == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&apos;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * The recorded trip for the server: a journey element with the trip's start and end (address,
	 * location, time as dd/MM/yy HH:mm:ss) and the steps as written by their toXML().
	 */
	public static String getXML() {
		List<RecordingStep> steps;
		synchronized (sSteps) {
			steps = new ArrayList<RecordingStep>(sSteps);
		}
		StringBuilder stepsXml = new StringBuilder();
		for (RecordingStep step : steps) {
			stepsXml.append(step.toXML());
		}

		RecordingStep first = steps.isEmpty() ? null : steps.get(0);
		RecordingStep last = steps.isEmpty() ? null : steps.get(steps.size() - 1);
		SimpleDateFormat format = new SimpleDateFormat(TIME_FORMAT);

		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><journey>");
		xml.append("<start_address>").append(toXML(first != null ? first.getStartAddress() : null)).append("</start_address>");
		appendLocation(xml, "start_location", first != null ? first.getStartLocation() : null);
		xml.append("<end_address>").append(toXML(last != null ? last.getEndAddress() : null)).append("</end_address>");
		appendLocation(xml, "end_location", last != null ? last.getEndLocation() : null);
		xml.append("<departure_time>").append(toXML(format.format(sStartTime))).append("</departure_time>");
		xml.append("<arrival_time>").append(toXML(format.format(System.currentTimeMillis()))).append("</arrival_time>");
		xml.append("<steps>").append(stepsXml).append("</steps>");
		xml.append("</journey>");
		return xml.toString();
	}

	private static void appendLocation(StringBuilder xml, String name, LocationView location) {
		xml.append('<').append(name).append('>');
		xml.append("<lat>").append(location != null ? location.getLatitude() + "" : "").append("</lat>");
		xml.append("<lng>").append(location != null ? location.getLongitude() + "" : "").append("</lng>");
		xml.append("</").append(name).append('>');
	}

	/**
	 * Turns a journey in the getXML() layout into the journey JSON ({"route":[{"legs":{...},
	 * "steps":[...]}]}). Walking steps holding inner steps are replaced by their inner steps; steps
	 * without start and end location are left out. Returns null when the text is not such XML or
	 * holds no usable step.
	 */
	public static String fromXML(String xml) {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			Document document = factory.newDocumentBuilder().parse(new ByteArrayInputStream(xml.trim().getBytes("UTF-8")));
			Element root = document.getDocumentElement();

			List<Element> stepElements = new ArrayList<Element>();
			Element stepsParent = child(root, "steps");
			collectSteps(stepsParent != null ? stepsParent : root, stepElements);

			JSONArray steps = new JSONArray();
			for (Element stepElement : stepElements) {
				JSONObject step = stepToJson(stepElement);
				if (step != null) {
					steps.put(step);
				}
			}
			if (steps.length() == 0) {
				return null;
			}

			JSONObject firstStep = steps.getJSONObject(0);
			JSONObject lastStep = steps.getJSONObject(steps.length() - 1);
			JSONObject legs = new JSONObject();
			legs.put("start_address", text(root, "start_address"));
			JSONObject start = location(child(root, "start_location"));
			legs.put("start_location", start != null ? start : firstStep.getJSONObject("start_location"));
			legs.put("end_address", text(root, "end_address"));
			JSONObject end = location(child(root, "end_location"));
			legs.put("end_location", end != null ? end : lastStep.getJSONObject("end_location"));
			legs.put("departure_time", text(root, "departure_time"));
			legs.put("arrival_time", text(root, "arrival_time"));

			JSONObject route = new JSONObject();
			route.put("legs", legs);
			route.put("steps", steps);
			JSONObject journey = new JSONObject();
			String name = text(root, "name");
			if (name.length() > 0) {
				journey.put("name", name);
			}
			journey.put("route", new JSONArray().put(route));
			return journey.toString();
		} catch (Exception e) {
			Log.w(TAG, "fromXML: " + e);
			return null;
		}
	}

	private static void collectSteps(Element parent, List<Element> out) {
		for (Element step : children(parent, "step")) {
			List<Element> inner = children(step, "step");
			if (inner.isEmpty()) {
				out.add(step);
			} else {
				collectSteps(step, out);
			}
		}
	}

	private static JSONObject stepToJson(Element element) throws Exception {
		JSONObject start = location(child(element, "start_location"));
		JSONObject end = location(child(element, "end_location"));
		if (start == null || end == null) {
			return null;
		}
		JSONObject step = new JSONObject();
		String id = text(element, "id");
		if (id.length() > 0) {
			step.put("id", id);
		}
		step.put("distance", (int) parseDouble(text(child(element, "distance"), "value"), 0));
		step.put("duration", text(child(element, "duration"), "text"));
		String mode = text(element, "travel_mode");
		step.put("travel_mode", mode);
		step.put("instructions", text(element, "html_instructions"));
		step.put("start_location", start);
		step.put("end_location", end);

		if ("TRANSIT".equals(mode)) {
			Element details = child(element, "transit_details");
			JSONObject transit = new JSONObject();
			transit.put("departure_stop", stop(child(details, "departure_stop"), start));
			transit.put("departure_time", time(child(details, "departure_time")));
			transit.put("arrival_stop", stop(child(details, "arrival_stop"), end));
			transit.put("arrival_time", time(child(details, "arrival_time")));
			Element lineElement = child(details, "line");
			JSONObject line = new JSONObject();
			String shortName = text(lineElement, "short_name");
			if (shortName.length() > 0) {
				line.put("short_name", shortName);
			}
			Element agencyElement = child(lineElement, "agency");
			JSONObject agency = new JSONObject();
			String agencyName = text(agencyElement, "name");
			if (agencyName.length() > 0) {
				agency.put("name", agencyName);
			}
			String agencyUrl = text(agencyElement, "url");
			if (agencyUrl.length() > 0) {
				agency.put("url", agencyUrl);
			}
			line.put("agency", agency);
			transit.put("line", line);
			step.put("transit_details", transit);
		} else if (!"WALKING".equals(mode)) {
			return null;
		}
		return step;
	}

	/** A stop {"name","location"}; its location falls back to the step's end point. */
	private static JSONObject stop(Element element, JSONObject fallbackLocation) throws Exception {
		JSONObject stop = new JSONObject();
		stop.put("name", text(element, "name"));
		JSONObject location = location(child(element, "location"));
		stop.put("location", location != null ? location : fallbackLocation);
		return stop;
	}

	/** A time element's millisecond value as dd/MM/yy HH:mm:ss, or "" when unknown. */
	private static String time(Element element) {
		long millis = (long) parseDouble(text(element, "value"), 0);
		return millis > 0 ? new SimpleDateFormat(TIME_FORMAT).format(millis) : "";
	}

	private static JSONObject location(Element element) throws Exception {
		double lat = parseDouble(text(element, "lat"), Double.NaN);
		double lng = parseDouble(text(element, "lng"), Double.NaN);
		if (Double.isNaN(lat) || Double.isNaN(lng)) {
			return null;
		}
		return new JSONObject().put("lat", lat).put("lng", lng);
	}

	private static double parseDouble(String text, double fallback) {
		try {
			return Double.parseDouble(text.trim());
		} catch (Exception e) {
			return fallback;
		}
	}

	private static List<Element> children(Element parent, String name) {
		List<Element> list = new ArrayList<Element>();
		if (parent == null) {
			return list;
		}
		NodeList nodes = parent.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			Node node = nodes.item(i);
			if (node.getNodeType() == Node.ELEMENT_NODE && name.equals(node.getNodeName())) {
				list.add((Element) node);
			}
		}
		return list;
	}

	private static Element child(Element parent, String name) {
		List<Element> list = children(parent, name);
		return list.isEmpty() ? null : list.get(0);
	}

	/** Text of a direct child element, trimmed; "" when absent. */
	private static String text(Element parent, String name) {
		Element element = child(parent, name);
		return element == null ? "" : element.getTextContent().trim();
	}

	/**
	 * Saves a recorded journey (JSON) under trips/saved, named after the time, and ends the
	 * recording. Returns the trip read back from the file, or null when the file cannot be
	 * written.
	 */
	public static RecentTrip parseJourney(String json, String name) {
		stopRecording();
		File dir = new File(SoltaLin.getAppDirectory() + "/trips/saved");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File file = new File(dir, System.currentTimeMillis() + ".json");
		Writer writer = null;
		try {
			writer = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
			writer.write(json);
			writer.flush();
		} catch (Exception e) {
			Log.e(TAG, "cannot save trip " + name + ": " + e);
			file.delete();
			return null;
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return new RecentTrip(file);
	}
}
