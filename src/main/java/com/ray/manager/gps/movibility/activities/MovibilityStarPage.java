/*
 * Serves as the voice-driven main menu for the trip features and prepares shared state when the
 * page loads. onLoadRayPage fetches the RayGPS singleton, offers Google Play Services repair if
 * needed, and warns then leaves if GPS is off. It also uploads any stored error report and, in
 * debug builds, replaces saved places with ones read from an XML resource. populateActions turns
 * menu indices into action elements whose launchers push further pages or start location lookup.
 * onActivityResult handles the location result by opening a stop list or speaking a failure.
 */
package com.ray.manager.gps.movibility.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.os.Bundle;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.ray.framework.v3.activity.OnActionSelectedListener;
import com.ray.framework.v3.activity.RayActionElement;
import com.ray.framework.v3.activity.RayStarPage;
import com.ray.manager.R;
import com.ray.manager.RayApp;
import com.ray.manager.gps.RayGPS;
import com.ray.manager.gps.movibility.handlers.interfaces.HttpResponseHandler;
import com.ray.manager.gps.movibility.network.MovibilityProtocol;
import com.ray.manager.gps.movibility.objects.Place;
import com.ray.manager.gps.movibility.utils.Tokens;
import com.ray.manager.gps.movibility.utils.TripRecordingUtil;
import com.dalvirix.menuactions.ActionLauncher;
import com.soltalin.SoltaLin;
import com.tallanex.speech.RaySpeechItem;
import com.tallanex.speech.RaySpeechProperties;
import com.tallanex.speech.RaySpeechToken;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParserException;

public class MovibilityStarPage extends RayStarPage implements HttpResponseHandler {

	/**
	 * Shared RayGPS singleton, assigned at the start of onLoadRayPage; every other method reads
	 * it, so they all assume the page has already loaded.
	 */
	private RayGPS mApp;
	public static final int GOOGLE_PLAY_SERVICES_CONNECT = 1;

	private static final RaySpeechToken ACTIVITY_NAME = Tokens.MOVIBILITY_MENU;
	
	public MovibilityStarPage(){
		super();
	}
	
	@Override
	public void populateActions() {
        
		// Indices 0 to 6 are requested, but getRayActionElementByIndex builds elements only for 1,
		// 4 and 6 and returns null for every other index.
		final int ACTION_COUNT = 7;
        final RayActionElement[] items = new RayActionElement[ACTION_COUNT];
        
        for(int i = 0; i < items.length; i++) {
        	items[i] = getRayActionElementByIndex(i);
        }
        setActions(items);
	}

	@Override
	protected RaySpeechItem getPageName() {
		return ACTIVITY_NAME;
	}

	

	@Override
	public void onLoadRayPage() {
		
		mApp = RayGPS.getInstance();
		
		//Google play services availability
		int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity());
	    // Only these three statuses get the resolution dialog; any other status, including
	    // success, shows nothing. The dialog reports back under GOOGLE_PLAY_SERVICES_CONNECT.
	    if (status == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED ||
        		status == ConnectionResult.SERVICE_DISABLED ||
        		status == ConnectionResult.SERVICE_MISSING) {
        	Dialog dialog = GooglePlayServicesUtil.getErrorDialog(status, getDalviRix(), GOOGLE_PLAY_SERVICES_CONNECT);
        	dialog.show();
        }
		
		//check location availability
		if(!mApp.getIsGPSEnabled()){
			
			setSayTitle(false);
			
			RaySpeechProperties props = new RaySpeechProperties();
			
			props.setOnSpeechCompleteListener(new SoltaLin.OnSpeechCompleteListener() {
				
				@Override
				public void onSpeechComplete() {
					getDalviRix().forcePopRayPage();
				}
			});
			// Because the completion listener also runs on interruption, the page is popped
			// whether the warning finishes or is cut off; setCancelPrevious(true) stops any
			// earlier speech first.
			props.setRunSpeechCompleteOnInterrupt(true);
			props.setCancelPrevious(true);
			mSoltaLin.speak(Tokens.GPS_NOT_ENABLED, props);
		}
		
		// Runs whether or not GPS is enabled.
		checkForErrors();
		
		// create test data
		try {
			// Test places load only when debug is on and shouldSetDefaultPlaces agrees; any
			// exception from that work, such as a bad coordinate in readXML, is printed here so
			// the icon below is still set.
			if(RayApp.getInstance().getIsDebug()){
				if(mApp.shouldSetDefaultPlaces()){
					createDefaultPlaces();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		setRayPageIcon(R.drawable.ic_movibility);
	}

	protected RayActionElement getRayActionElementByIndex(int index){

        RayActionElement actionElement = null;
		ActionLauncher actionTask = null;
		
		switch(index) {
		case 1:
			actionElement = new RayActionElement();
			actionElement.setSpeechElement(Tokens.RECORD_TRIP);
			actionElement.setIcon(R.drawable.ic_records);
			actionTask = new ActionLauncher() {
				@Override
				public void launch(Object source) {
					setSayTitle(false);
					// 5*60*1000L is 300,000 ms, written with L so the value is a long.
					TripRecordingUtil.googleServicesGetLocation(getDalviRix(), 5*60*1000L);
				}
			};
			break;
		case 4:
			actionElement = new RayActionElement();
	        actionElement.setSpeechElement(Tokens.MENU_CURRENT_TRIP);
	        actionElement.setIcon(R.drawable.ic_trip);
			actionTask = new ActionLauncher() {

				@Override
				public void launch(Object source) {
					if(mApp.getCurrentJourney() != null){
						getDalviRix().pushRayPage(new PerformJourneyActionsPage());
					} else {
						mSoltaLin.speak(Tokens.JOURNY_NOT_SET);
					}
				}
			};
			break;
		case 6:
			actionElement = new RayActionElement();
	        actionElement.setSpeechElement(Tokens.MENU_RECENT_TRIPS);
	        actionElement.setIcon(R.drawable.ic_recent_trips);
			actionTask = new ActionLauncher() {
				
				@Override
				public void launch(Object source) {
					getDalviRix().pushRayPage(new ChooseRecentTripListPage());
				}
			};
			break;
		}
			
			
		// Indices with no case leave actionElement null, so no listener is attached and null is
		// returned.
		if (actionElement != null){
			final ActionLauncher finalTask = actionTask;
			actionElement.setActionListener(new OnActionSelectedListener() {
				
				@Override
				public void onActionSelected(int j) {
					// The selected position j is ignored; each element runs its own launcher, with
					// the hosting activity as the source.
					finalTask.launch(getActivity());
				}
			});
		}
		
		return actionElement;
	}

	/**
	 * Replaces all stored places with the default places read from the debug xml.
	 * 
	 * Used only for test data.
	 */
	private void createDefaultPlaces() {
		// Clearing first means repeated runs replace the stored places instead of adding
		// duplicates.
		mApp.removeAllPlaces();
		ArrayList<Place> placesList = readXML();
		for (int i = 0; i < placesList.size(); i++) {
			Place p = placesList.get(i);
			mApp.setNewPlace(p);
		}
	}
	
	/**
	 * Reads the debug xml file.
	 * For each place item it makes a new Place object and
	 * adds it to the returned list.
	 * 
	 * Used only for test data.
	 */
	private ArrayList<Place> readXML(){
		ArrayList<Place> placeList = new ArrayList<Place>();
		XmlResourceParser parser = null;
		try {
			parser = getDalviRix().getResources().getXml(R.xml.debug);
			int eventType = parser.getEventType();
			while (eventType != XmlResourceParser.END_DOCUMENT) {
				// Tag names match case-insensitively; elements with other names are skipped and
				// only their following events are read.
				if(eventType == XmlResourceParser.START_TAG && parser.getName().equalsIgnoreCase("place")) {
					String name = parser.getAttributeValue(null, "name");
					String address = parser.getAttributeValue(null, "address");
					String lat = parser.getAttributeValue(null, "lat");
					String lng = parser.getAttributeValue(null, "long");
					
					// A missing or non-numeric lat or long makes parseDouble throw, and that
					// exception is not caught in this method. The third constructor argument is
					// always null here.
					Place p = new Place(name, address, null, Double.parseDouble(lat), Double.parseDouble(lng));
					placeList.add(p);
				}
				eventType = parser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (parser != null) {
				parser.close();
			}
		}
		return placeList;
	}
	
	private void checkForErrors(){
		String errors = null;
		try {
			// Any exception from reading the errors counts the same as having none, so nothing is
			// sent.
			errors = mApp.getErrorsStr();
		} catch (Exception e) {}
		if(errors != null){
			MovibilityProtocol movibilityProtocol = new MovibilityProtocol(this.getDalviRix());
			movibilityProtocol.sendErrorStr(errors, new Response.Listener<String>() {

				@Override
				public void onResponse(String response) {
					// A success response goes through the HttpResponseHandler method, which
					// decides whether the stored errors are deleted.
					handleHttpResponse(response);
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					System.out.println("Result is ERROR");
					if(error != null){
						try {
							error.printStackTrace();
						} catch (Exception e) {}
					}
				}
			});
		}
	}
	
	@Override
	public void handleHttpResponse(String response) {
		// Stored errors are deleted only when parseStatus reports success; otherwise they are kept
		// and logged at level 2, so the next page load sends them again.
		if(mApp.parseStatus(response)){
			mApp.deleteErrors();
		} else {
			mApp.log("fail sending errors", 2);
		}
	}
	
	@Override
	public void onActivityResult (int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 99 is handled. With RESULT_OK, an EXTRAS_ACTION of 1 pushes the stop
		// list (recording flag false, page 0) and other values do nothing. If the extra is missing
		// (-1), a failure is spoken and the page pops. Any result other than OK speaks the failure
		// but keeps the page.
		if(requestCode == 99){
			if(resultCode == Activity.RESULT_OK) {
				int recordingAction = data.getIntExtra("EXTRAS_ACTION", -1);
				if(recordingAction != -1) {
					if(recordingAction == 1){
						final ChooseStopListPage stopListPage = new ChooseStopListPage();
						Bundle bundle = new Bundle();
						bundle.putBoolean("EXTRAS_IS_RECORDING_ACTION", false);
						bundle.putInt("PAGE_NUMBER", 0);
						stopListPage.setArguments(bundle);
						getDalviRix().pushRayPage(stopListPage);
					}
				} else {
					mSoltaLin.speak(Tokens.CANNOT_GET_LOCATION);
					getDalviRix().forcePopRayPage();
				}
			} else {
				mSoltaLin.speak(Tokens.CANNOT_GET_LOCATION);
			}
		}
	}	
}
