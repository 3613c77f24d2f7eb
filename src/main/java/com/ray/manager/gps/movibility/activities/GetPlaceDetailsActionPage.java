/*
 * An action page for the place currently selected in RayGPS. It offers navigate, modify, remove,
 * information and record a voice comment. Each action pushes another page on the host, starts an
 * activity for a result, or changes the place through RayGPS. Recording gives the place a new
 * recording path before the recorder starts and keeps the old one in mPrevRecording, so that
 * onActivityResult can either commit the new file or restore the old path.
 */
package com.ray.manager.gps.movibility.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ray.framework.v3.activity.OnActionSelectedListener;
import com.ray.framework.v3.activity.RayActionElement;
import com.ray.framework.v3.activity.RayStarPage;
import com.ray.manager.R;
import com.ray.manager.gps.RayGPS;
import com.ray.manager.gps.movibility.actions.placedetailsaction.PlaceAddVoidCommentElement;
import com.ray.manager.gps.movibility.actions.placedetailsaction.PlaceInformationElement;
import com.ray.manager.gps.movibility.actions.placedetailsaction.PlaceModifyElement;
import com.ray.manager.gps.movibility.actions.placedetailsaction.PlaceNavigateElement;
import com.ray.manager.gps.movibility.actions.placedetailsaction.PlaceRemoveElement;
import com.ray.manager.gps.movibility.objects.Place;
import com.ray.manager.gps.movibility.utils.Tokens;
import com.ray.manager.recorder.RayRecorderV3Activity;
import com.soltalin.SoltaLin;
import com.tallanex.speech.RaySpeechItem;
import com.tallanex.speech.RaySpeechProperties;
import com.tallanex.speech.RaySpeechTTS;
import com.tallanex.speech.RaySpeechToken;

import java.io.File;
import java.util.UUID;

public class GetPlaceDetailsActionPage extends RayStarPage
{
	/**
	 * Request code for the recorder, and the extra key that carries its target file path.
	 */
	public static final int REQUEST_RECORD = 1;
	public static final String EXTRA_TARGET_PATH = "TARGET_PATH";
	
	private static final RaySpeechToken ACTIVITY_NAME = Tokens.PLACE_DETAILS;
	
	
	private RayGPS mApp;
	private Place mPlace;
	/**
	 * Recording path in use before the current recording started; it is deleted on success and
	 * restored on any other result.
	 */
	private String mPrevRecording;
	private RayActionElement[] mActionItems;
	
	@Override
	public void onLoadRayPage()
	{
		mApp = RayGPS.getInstance();
		// Read once at load; every action works on this same Place object.
		mPlace = mApp.getCurrentPlace();
		setRayPageIcon(R.drawable.ic_places);
	}

	
	@Override
	public void populateActions()
	{
		// Array positions set the order of the five actions.
		mActionItems = new RayActionElement[5];
		
		/*navigate*/
		RayActionElement navigateElement = new PlaceNavigateElement(getActivity());
		navigateElement.setActionListener(new OnActionSelectedListener() {
			
			@Override
			public void onActionSelected(int index) {
				navigate();
				
			}
		});
		mActionItems[0] = navigateElement;
		
		
		/*modify*/
		RayActionElement modifyElement = new PlaceModifyElement(getActivity());
		modifyElement.setActionListener(new OnActionSelectedListener() {
			
			@Override
			public void onActionSelected(int index) {
				modify();
				
			}
		});
		mActionItems[1] = modifyElement;
		
		/*remove*/
		RayActionElement removeElement = new PlaceRemoveElement(getActivity());
		removeElement.setActionListener(new OnActionSelectedListener() {
			
			@Override
			public void onActionSelected(int index) {
				remove();
				
			}
		});
		mActionItems[2] = removeElement;
		
		/*information*/
		RayActionElement infoElement = new PlaceInformationElement(getActivity());
		infoElement.setActionListener(new OnActionSelectedListener() {
			
			@Override
			public void onActionSelected(int index) {
				information();
				
			}
		});
		mActionItems[3] = infoElement;
		
		/*add voice comment*/
		
		RayActionElement addVoiceCommentElement = new PlaceAddVoidCommentElement(getActivity());
		addVoiceCommentElement.setActionListener(new OnActionSelectedListener() {
			
			@Override
			public void onActionSelected(int index) {
				// This action calls startRecord directly, so an existing recording is kept until
				// the recorder succeeds, and only then deleted in onActivityResult.
				startRecord();
				
			}
		});
		mActionItems[4] = addVoiceCommentElement;
		
		setActions(mActionItems);
	}
	
	@Override
	protected RaySpeechItem getPageName() {
		return ACTIVITY_NAME;
	}
	
	
	
	public void navigate()
	{
		mSoltaLin.speak(new RaySpeechItem[]{Tokens.NAVIGATING_TO, new RaySpeechTTS(mPlace.getPlaceName())});
		mApp.log("setting origin to be current location", 0);
		// The origin is a fixed label, not coordinates.
		mApp.setOrigin("Current Location");
		mApp.setDestination(mPlace.getAddress());
		// Journey start time, in milliseconds since the epoch.
		mApp.setCurrentJourneyTime(System.currentTimeMillis());
		
		Bundle extras = new Bundle();
		
		extras.putInt("destination_type", 0);
		extras.putString("destination", mApp.getDestination());
		// The stored coordinates go along with the address as "lat,lng", built from the place's
		// latitude and longitude getters.
		extras.putString("coordinates", mPlace.getLatitute() + "," + mPlace.getLongitute());
		
		// Planned like a route to a place chosen from the list (ChoosePlaceListPage).
		ChooseNewRouteSummaryListPage page = new ChooseNewRouteSummaryListPage();
		page.setArguments(extras);
		getDalviRix().pushRayPage(page);
	}
	
	public void modify()
	{

		AddNewPlaceListPage page = new AddNewPlaceListPage();
		Bundle arguments = new Bundle();
		// Sets the "modify" key, the same key GetPlaceCoordinatesWaitPage reads to skip adding a
		// new place.
		arguments.putBoolean("modify", true);
		page.setArguments(arguments);
		getDalviRix().pushRayPage(page);
	}
	
	public void remove()
	{
		// The loader stays up while the removal runs on a background thread.
		startLoader();
		Thread delete = new Thread(new Runnable() {
			
			@Override
			public void run() {
				RaySpeechProperties props = new RaySpeechProperties();
				props.setOnSpeechCompleteListener(new SoltaLin.OnSpeechCompleteListener() {
					
					@Override
					public void onSpeechComplete() {
						// The page pops itself once the removal speech ends;
						// setRunSpeechCompleteOnInterrupt(true) makes the pop happen even if that
						// speech is cut off.
						getDalviRix().forcePopRayPage();		
					}
				});
				props.setRunSpeechCompleteOnInterrupt(true);
				mApp.removePlace(mPlace.getId());
				// stopLoader touches the UI, so from this background thread it has to go through
				// runOnUiThread.
				getDalviRix().runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						stopLoader();
					}
				});
				// Speaking only after removePlace returns means the pop never comes before the
				// delete has run.
				mSoltaLin.speak(Tokens.PLACE_REMOVED_SUCCESS, props);
				
			}
		});
		delete.start();

	}
	
	public void information()
	{
		getDalviRix().pushRayPage(new GetPlaceInformationListPage());
	}
	  
	public void addVoiceComment()
	{
		// This deletes the old file and clears the path before recording, so mPrevRecording
		// becomes null. If the recording is then cancelled, the place is left with no recording.
		if (mPlace.getRecordingPath() != null)
		{
			boolean result = new File(mPlace.getRecordingPath()).delete();
			mPlace.setRecordingPath(null);
			if (!result)
			{
				mApp.log("could not delete place recorded file", 2);
			}

		}
		startRecord();
	}
	
	private void startRecord()
	{
		// The target is the app directory plus "/movibility/" plus a random UUID, with no
		// extension. It is set on the place before recording so the result handler can keep it or
		// restore the previous one.
		String targetFile = SoltaLin.getAppDirectory() + "/movibility/"
				+ UUID.randomUUID();
		mPrevRecording = mPlace.getRecordingPath();
		mPlace.setRecordingPath(targetFile);

		Intent i = new Intent(getDalviRix(), RayRecorderV3Activity.class);
		i.putExtra(EXTRA_TARGET_PATH, targetFile);
		// The outcome comes back in onActivityResult under REQUEST_RECORD.
		startActivityForResult(i, REQUEST_RECORD);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode)
		{
			case REQUEST_RECORD:
				if (resultCode == Activity.RESULT_OK)
				{
					// The place is persisted only when recording succeeds, and the previous file is
					// deleted. On any other result the previous path is restored and nothing is saved.
					if (mPrevRecording != null)
						new File(mPrevRecording).delete();
					mApp.modifyPlace(mPlace);
					mApp.log("place recording was saved", 0);
					mSoltaLin.speak(Tokens.RECORDED_COMMENT_SAVED);
				}
				else
				{
					// Undoes the path set in startRecord, so a cancelled recording leaves the
					// place as it was.
					mPlace.setRecordingPath(mPrevRecording);
				}
			break;
		}
	}


	
}
