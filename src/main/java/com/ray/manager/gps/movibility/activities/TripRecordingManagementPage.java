/*
 * Drives a trip that is being recorded: the user can add a walking section, add a transit section
 * or stop. Adding a section hands a step mode to TripRecordingUtil, and the page registers itself
 * with that utility when it loads. Stopping sends the recorded journey as XML through
 * MovibilityProtocol.testJourney and decodes the reply into JSON. It then opens a keyboard
 * activity to ask for a name. The name arrives in onActivityResult, where it is written into the
 * JSON, the journey is parsed into a RecentTrip and registered with RayGPS, and the page pops
 * after the result is spoken.
 */
package com.ray.manager.gps.movibility.activities;

import android.app.Activity;
import android.content.Intent;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ray.framework.v3.activity.OnActionSelectedListener;
import com.ray.framework.v3.activity.RayActionElement;
import com.ray.framework.v3.activity.RayStarPage;
import com.ray.manager.R;
import com.ray.manager.gps.RayGPS;
import com.ray.manager.gps.movibility.actions.triprecording.AddTransitSectionElement;
import com.ray.manager.gps.movibility.actions.triprecording.AddWalkingSectionElement;
import com.ray.manager.gps.movibility.actions.triprecording.StopTripRecordingElement;
import com.ray.manager.gps.movibility.network.MovibilityProtocol;
import com.ray.manager.gps.movibility.objects.RecentTrip;
import com.ray.manager.gps.movibility.objects.RecordingStep;
import com.ray.manager.gps.movibility.objects.TransitStep;
import com.ray.manager.gps.movibility.objects.WalkingStep;
import com.ray.manager.gps.movibility.utils.Tokens;
import com.ray.manager.gps.movibility.utils.TripRecordingUtil;
import com.soltalin.SoltaLin;
import com.tallanex.speech.RaySpeechItem;
import com.tallanex.speech.RaySpeechProperties;
import com.tallanex.speech.RaySpeechTTS;
import com.tallanex.speech.RaySpeechToken;

import java.util.ArrayList;

import org.json.JSONObject;

public class TripRecordingManagementPage extends RayStarPage {
	private static final RaySpeechToken ACTIVITY_NAME = Tokens.RECORD_TRIP_MANAGEMENT;
		
	/**
	 * Static, so the heading is shared by every instance; setHeader writes it, and onLoadRayPage
	 * and sayAddress read it.
	 */
	private static String sActionHeading = null;
	
	private static final String ACTION_KEYBOARD = "com.ray.KEYBOARD";
	
	private static final String EXTRA_KEYBOARD = "com.ray.dialer.EXTRA_TEXT";
	
	private static final int REQUEST_KEYBOARD = 10;
	
	RayGPS mApp;
	
	/**
	 * Holds the decoded journey between the server reply in stopRecording and the keyboard result
	 * in onActivityResult, which writes the name into it.
	 */
	JSONObject mJson = null;
	
	@Override
	public void populateActions() {		
	    RayActionElement[] list = new RayActionElement[3];
		
		list[0] = new AddWalkingSectionElement(getActivity());
		list[0].setActionListener(new OnActionSelectedListener() {			
			public void onActionSelected(int position) {
				addWalkingSection();				
			}
		});
				
		list[1] = new AddTransitSectionElement(getActivity());
		list[1].setActionListener(new OnActionSelectedListener() {			
			public void onActionSelected(int position) {
				addTransitSection();
			}
		});
				
		list[2] = new StopTripRecordingElement(getActivity());
		list[2].setActionListener(new OnActionSelectedListener() {			
			public void onActionSelected(int position) {
				stopRecording();
			}
		});

		setActions(list);
	}

	@Override
	protected RaySpeechItem getPageName() {
		return ACTIVITY_NAME;
	}
	
	public void onLoadRayPage() {
		mApp = RayGPS.getInstance();
		
		TripRecordingUtil.setActionPage(this);
		
		setRayPageSubtitle(sActionHeading, null);
		setRayPageIcon(R.drawable.ic_records);
	}
		

	public void addWalkingSection(){
		TripRecordingUtil.addStep(1);
	}
	
	public void addTransitSection(){
		
		TripRecordingUtil.addStep(2);
		
	}
	
	public void stopRecording(){
		startLoader();
		String journeyInfo = TripRecordingUtil.getXML();

		MovibilityProtocol movibilityProtocol = new MovibilityProtocol(getActivity());
	
		// The same properties serve every failure path: once the error speech ends, the page is
		// popped.
		final RaySpeechProperties properties = new RaySpeechProperties();
		properties.setOnSpeechCompleteListener(new SoltaLin.OnSpeechCompleteListener() {
			
			@Override
			public void onSpeechComplete() {
				getDalviRix().forcePopRayPage();				
			}
		});
		// The pop also runs if the error speech is interrupted, so the page is not left open.
		properties.setRunSpeechCompleteOnInterrupt(true);
		
		movibilityProtocol.testJourney(journeyInfo, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				if(response != null){
					// The decoded text must be valid JSON; if it is not, the constructor below
					// throws and the catch speaks the error.
					String journeyInfoDecoded = TripRecordingUtil.fromXML(response);
					
					getDalviRix().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							stopLoader();
						}
					});
					
					try{
						mJson = new JSONObject(journeyInfoDecoded);
						
						setSayTitle(false);
						
						Intent keyboard = new Intent(ACTION_KEYBOARD);
						// The typed name comes back in onActivityResult under REQUEST_KEYBOARD.
						TripRecordingManagementPage.this.startActivityForResult(keyboard, REQUEST_KEYBOARD);
						
					}catch(Exception e){
						e.printStackTrace();
						mSoltaLin.speak(Tokens.ERROR_GET_JOURNEY_INFORMATION, properties);
					}
				}else{
					mSoltaLin.speak(Tokens.ERROR_GET_JOURNEY_INFORMATION, properties);
				}
			}
		}, new Response.ErrorListener() {			
			@Override
			public void onErrorResponse(VolleyError error) {
				System.out.println("Result is ERROR");
			if(error != null){
					try{
						error.printStackTrace();
					}catch(Exception e){
						// do nothing
					}
				}
				
				// On a network error the loader is stopped on the UI thread, and the spoken error
				// then pops the page through properties.
				getDalviRix().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						stopLoader();
					}
				});
				
				mSoltaLin.speak(Tokens.ERROR_GET_JOURNEY_INFORMATION, properties);
			}
		});
	}
	
	/**
	 * Returns whether the heading actually changed: null to null gives false, null to "A" true,
	 * "A" to "A" false, "A" to "B" true. "A" to null also gives true, because a null header skips
	 * the equals check and leaves changed at true.
	 */
	public boolean setHeader(String header){
		boolean changed = true;
		
		if(sActionHeading != null){
			if(header != null){
				changed = !sActionHeading.equals(header);
			}
		}else{
			if(header == null){
				changed = false;
			}
		}
		
		sActionHeading = header;
		return changed;
	}
	
	public void refresh() {
		invalidate();
		sayAddress();
	}
	
	/**
	 * With a last step, the heading is spoken only for a walking step that has an end address, or
	 * a transit step that has an arrival stop (preceded by the bus stop token). With no step, it
	 * is spoken whenever it is non-empty. In every other case an empty list is spoken.
	 */
	private void sayAddress() {
		ArrayList<RaySpeechItem> toSay = new ArrayList<RaySpeechItem>();
		
		RecordingStep currStep = TripRecordingUtil.getLastStep();
		
		if (currStep != null) {
			
			if (currStep.getStepMode() == RecordingStep.STEP_MODE_WALK) {
				
				WalkingStep currentWalkingStep = (WalkingStep)currStep;
				
				if (currentWalkingStep.getEndAddress() != null) {
					toSay.add(new RaySpeechTTS(sActionHeading));
				}
				
			} else if (currStep.getStepMode() == RecordingStep.STEP_MODE_TRANSIT) {
				
				TransitStep currTransitStep = (TransitStep)currStep;

				if (currTransitStep.getArrivalStop() != null) {
					toSay.add(Tokens.BUS_STOP);
					toSay.add(new RaySpeechTTS(sActionHeading));
				}
				
			}
			
		} else if (sActionHeading != null && !sActionHeading.equals("")) {
			toSay.add(new RaySpeechTTS(sActionHeading));
		}
		
		mSoltaLin.speak(toSay);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Any other request or a cancelled keyboard pops the page at once, and the decoded journey
		// is not stored.
		if (requestCode == REQUEST_KEYBOARD && resultCode == Activity.RESULT_OK) {
			String name = data.getStringExtra(EXTRA_KEYBOARD);
			
			// A null name leaves the page open and does nothing.
			if(name != null){
				try{
					mJson.put("name", name);
				}catch(Exception e){
					System.out.println("ERROR!!!");
				}
				
				// The name is both written into the JSON and passed separately to the parser; a
				// null result means the trip is not registered.
				RecentTrip trip = TripRecordingUtil.parseJourney(mJson.toString(), name);
				if (trip != null)
					mApp.setNewRecentTrip(trip);
				
				SoltaLin.OnSpeechCompleteListener listener = new SoltaLin.OnSpeechCompleteListener() {
					
					@Override
					public void onSpeechComplete() {
						getDalviRix().forcePopRayPage();					
					}
				};
				RaySpeechProperties properties = new RaySpeechProperties();
				properties.setOnSpeechCompleteListener(listener);
				properties.setRunSpeechCompleteOnInterrupt(true);
				// The page pops after the saved or error message, even if that speech is
				// interrupted.
				mSoltaLin.speak(trip != null ? Tokens.JOURNEY_SAVED : Tokens.JOURNEY_SAVE_ERROR, properties);
			}
		}else{
			getDalviRix().forcePopRayPage();
		}		
	}
}
