/*
 * Provides the places menu: seven spoken actions, each with an icon, for nearby searches, location
 * info and adding the current spot as a new place. On load it checks connectivity, the play
 * services state and GPS, and it leaves the page after speaking any failures. Search actions start
 * a location activity tagged with an action code; when the result comes back, that code picks the
 * search page to push. Adding a place chains several activities through onActivityResult:
 * recording a name, recording an audio review, a yes/no public choice, a save confirmation, a
 * location fix, and finally a waiting screen that receives both recording paths.
 */
package com.ray.manager.gps.places.mainactions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.ray.framework.v3.activity.OnActionSelectedListener;
import com.ray.framework.v3.activity.RayElement;
import com.ray.framework.v3.activity.RayStarPage;
import com.ray.manager.R;
import com.ray.manager.gps.RayGPS;
import com.ray.manager.gps.RayWaitForLocationActivity;
import com.ray.manager.gps.movibility.utils.Tokens;
import com.ray.manager.gps.places.searchplaces.DistanceListPage;
import com.ray.manager.gps.places.searchplaces.NearbyPlacesCategoriesPage;
import com.ray.manager.gps.places.searchplaces.NearbyPlacesListPage;
import com.ray.manager.gps.places.utilities.RayPlacesUtils;
import com.ray.manager.gps.places.utilities.ReviewUtils;
import com.ray.manager.gps.places.utilities.SpeechTokens;
import com.ray.manager.gps.places.utilities.SystemCheckUtils;
import com.ray.manager.gps.places.waiting.RayWaitingScreenForServer;
import com.ray.manager.gps.sendlocation.RayAddressActionPage;
import com.ray.manager.recorder.RayRecorderV3Activity;
import com.dalvirix.menuactions.ActionLauncher;
import com.soltalin.SoltaLin;
import com.tallanex.speech.RaySpeechItem;
import com.tallanex.speech.RaySpeechProperties;
import com.tallanex.speech.RaySpeechToken;

import java.util.ArrayList;

public class RayPlacesStarPage extends RayStarPage {
	
	private static final String LOG_TAG = "RAY_PLACES_STAR";

	private static final RaySpeechToken ACTIVITY_NAME = SpeechTokens.RAY_PLACES_STAR;

	/**
	 * Each request code tells onActivityResult which launched activity a result belongs to. All
	 * location searches share REQUEST_LOCATION and are told apart by the action extra.
	 */
	public static final int REQUEST_LOCATION = 0;
	public static final int REQUEST_NEW_PLACE_NAME = 1;
	public static final int REQUEST_NEW_PLACE_AUDIO_REVIEW = 2;
	public static final int REQUEST_NEW_PLACE_PUBLIC_STATUS_OPTION = 3;
	public static final int REQUEST_CONFIRM_ADDING_NEW_PLACE = 4;
	
	/**
	 * These paths are set inside speech callbacks and must survive several activity round trips,
	 * because the final location result reads both of them.
	 */
	private String mNewPlaceNameRecordingPath;
	private String mNewPlaceAudioReviewRecordingPath;
	
	private RayGPS mGPSApplication;
	private String mUserId;
	private Context mContext;
	private SystemCheckUtils mSystemCheckUtils;

	@Override
	public void populateActions() {
		// Indexes 0 to 7 are visited. getRayElement returns null for 7, so only indexes 0–6 get
		// actions.
		int n = 8;
		for (int i = 0; i < n; i++) {
			RayElement el = getRayElement(i);
			if (el != null) {
				OnActionSelectedListener action = getAction(i);
				setAction(i, el, action);
			}
		}
		setBackAction();
	}

	@Override
	protected RaySpeechItem getPageName() {
		return ACTIVITY_NAME;
	}
	
	public void onLoadRayPage(){
		setRayPageIcon(R.drawable.ic_places);
		// The host activity serves as the context for every intent this page builds.
		mContext = getDalviRix();
		// Get the GPS application singleton
		mGPSApplication = RayGPS.getInstance();
		mSystemCheckUtils = new SystemCheckUtils(mContext);
		
		ArrayList<RaySpeechItem> checkErrorsMessages = new ArrayList<RaySpeechItem>();
		// Each failed check adds one message, so between zero and three errors can be collected.
		if (!mSystemCheckUtils.getConnectivityState()){
			checkErrorsMessages.add(SpeechTokens.ERROR_INTERNET);
		}
		if (!mSystemCheckUtils.getGooglePlayServicesState()){
			checkErrorsMessages.add(SpeechTokens.ERROR_GOOGLE_PLAY);
		}
		if (!mSystemCheckUtils.getGpsState()){
			checkErrorsMessages.add(SpeechTokens.ERROR_GPS);
		}
		
		if (checkErrorsMessages.size()>0){
			// The exiting notice is inserted at index 0 so it is spoken first; for example, a
			// missing GPS alone gives [ERROR_EXITING, ERROR_GPS].
			checkErrorsMessages.add(0,SpeechTokens.ERROR_EXITING);
			RaySpeechProperties properties = new RaySpeechProperties();
			properties.setOnSpeechCompleteListener(new SoltaLin.OnSpeechCompleteListener(){
				@Override
				public void onSpeechComplete() {
					getDalviRix().forcePopRayPage();
				}
			});
			// The page is popped even if the error speech is interrupted, so a failed check always
			// leaves the page.
			properties.setRunSpeechCompleteOnInterrupt(true);
			mSoltaLin.speak(checkErrorsMessages, properties);
		}
		
		
		
		// The user id is the account text before the first '@'; "name@domain" gives "name", and a
		// string with no '@' is kept whole. This runs even when the checks failed.
		mUserId = SoltaLin.getRayAccount(mContext).split("@")[0];
		mGPSApplication.setUserId(mUserId);
	}

	private RayElement getRayElement(int i) {
		RayElement myElement = null;
		switch (i) {
		case 0:
			myElement = new RayElement();
			myElement.setSpeechElement(SpeechTokens.SEARCH_NEARBY_PLACES_BY_DISTANCE);
			myElement.setIcon(R.drawable.ic_distance);
			break;
		case 1:
			myElement = new RayElement();
			myElement.setSpeechElement(SpeechTokens.SEARCH_NEARBY_PLACES_250);
			myElement.setIcon(R.drawable.ic_foursquare);
			break;
		case 2:
			myElement = new RayElement();
			myElement.setSpeechElement(SpeechTokens.SEARCH_NEARBY_PLACES_100);
			myElement.setIcon(R.drawable.ic_foursquare);
			break;
		case 3:
			myElement = new RayElement();
			myElement.setSpeechElement(SpeechTokens.SEARCH_NEARBY_PLACES_50);
			myElement.setIcon(R.drawable.ic_foursquare);
			break;
		case 4:
			myElement = new RayElement();
			myElement.setSpeechElement(SpeechTokens.SEARCH_PLACES_BY_CATEGORIES);
			myElement.setIcon(R.drawable.ic_categorize);// for categories
			break;
		case 5:
			myElement = new RayElement();
			myElement.setSpeechElement(SpeechTokens.GET_LOCATION_INFO_ITEM);
			myElement.setIcon(R.drawable.ic_info);
			break;
		case 6:
			myElement = new RayElement();
			myElement.setSpeechElement(SpeechTokens.ADD_CURRENT_LOCATION);
			myElement.setIcon(R.drawable.ic_location);
			break;
		default:
			break;
		}
		return myElement;
	}

	/**
	 * The int passed to onActionSelected is ignored; the launcher chosen here for index i decides
	 * what runs.
	 */
	private OnActionSelectedListener getAction(int i) {
		ActionLauncher action = getActionLauncher(i);
		return new OnActionSelectedListener() {
			@Override
			public void onActionSelected(int index) {
				action.launch(mContext);
			}
		};
	}
	
	
	/**
	 * Menu indexes map to location action codes as 0→2, 1→5, 2→1, 3→6 and 4→7, all with a required
	 * accuracy of 50. The result handler switches on these codes.
	 */
	private ActionLauncher getActionLauncher(int i) {
		ActionLauncher action = null;
		switch (i) {
		case 0:
			action = new ActionLauncher() {
				@Override
				public void launch(Object context) {
					getLocation(2, 50);
				}
			};
			break;
		case 1:
			action = new ActionLauncher() {
				@Override
				public void launch(Object context) {
					getLocation(5, 50);
				}
			};
			break;
		case 2:
			action = new ActionLauncher() {
				@Override
				public void launch(Object context) {
					getLocation(1, 50);
				}
			};
			break;
		case 3:
			action = new ActionLauncher() {
				@Override
				public void launch(Object context) {
					getLocation(6, 50);
				}
			};
			break;
		case 4:
			action = new ActionLauncher() {
				@Override
				public void launch(Object context) {
					getLocation(7, 50);
				}
			};
			break;
		case 5:
			action = new ActionLauncher() {
				@Override
				public void launch(Object context) {
					// Location info needs no location request; the address page is pushed directly
					// with EXTRAS_ADDRESS_ACTION set to 0.
					RayAddressActionPage currentLocationActionPage = new RayAddressActionPage();
					Bundle args = new Bundle();
					args.putInt("EXTRAS_ADDRESS_ACTION", 0);
					currentLocationActionPage.setArguments(args);
					getDalviRix().pushRayPage(currentLocationActionPage);
				}
			};
			break;
		case 6:
			action = new ActionLauncher() {
				@Override
				public void launch(Object context) {
					addNewPlaceName();
				}
			};
			break;
		default:
			break;
		}
		return action;
	}
	
	void addNewPlaceName(){
		
		Log.i(LOG_TAG, "ADD_NEW_PLACE");
		// A fresh pending place is started, with the current user id as both its owner and its
		// creator.
		mGPSApplication.initNewUserPlace();
		mGPSApplication.setNewPlaceUserId(mGPSApplication.getUserId());
		mGPSApplication.setNewPlaceCreatedBy(mGPSApplication.getUserId());
		RaySpeechProperties speechProperties = new RaySpeechProperties();
		speechProperties.setCancelPrevious(false);
		speechProperties.setOnSpeechCompleteListener(new SoltaLin.OnSpeechCompleteListener(){
			@Override
			public void onSpeechComplete() {
				Intent intent = new Intent(getDalviRix(), RayRecorderV3Activity.class);
				// The path is computed only once the prompt has finished and is stored in the
				// field, because the later steps need it after the recorder returns.
				String newPlaceNameName = RayPlacesUtils.getRecordingName(mGPSApplication.getUserId(), "GENERIC_RAY_PLACE");
				mNewPlaceNameRecordingPath = ReviewUtils.getLocalPath(newPlaceNameName);
				Log.i(LOG_TAG, "addNewPlaceRecordingName: "+newPlaceNameName);
				Log.i(LOG_TAG, "recording Path: "+mNewPlaceNameRecordingPath);
				setSayTitle(false);
				intent.putExtra("TARGET_PATH", mNewPlaceNameRecordingPath);
				startActivityForResult(intent, REQUEST_NEW_PLACE_NAME);
			}
		});
		Log.i(LOG_TAG, "REQUEST_ADD_NEW_PLACE");
		// The recorder still starts if the prompt is cut off, so the add-place flow does not
		// stall.
		speechProperties.setRunSpeechCompleteOnInterrupt(true);
		mSoltaLin.speak(SpeechTokens.NEW_PLACE_NAME, speechProperties);
		
	}

	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Each branch below also requires RESULT_OK; any other result, such as a cancelled
		// recorder, matches no branch and ends the add-place flow at that step.
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_NEW_PLACE_NAME && resultCode == Activity.RESULT_OK){

			Log.i(LOG_TAG, "PlaceName new recording path: "+mNewPlaceNameRecordingPath);

			// The stored name is a fixed placeholder with an empty phone and one category; the
			// spoken name exists only as the recording at mNewPlaceNameRecordingPath.
			mGPSApplication.setNewPlaceName("GENERIC_RAY_PLACE");
			mGPSApplication.setNewPlacePhone("");
			ArrayList<String> categories = new ArrayList<String>();
			categories.add("RAY_PLACE_TYPE");
			mGPSApplication.setNewPlaceCategories(categories);
			
			setSayTitle(false);
			RaySpeechProperties speechProperties = new RaySpeechProperties();
			speechProperties.setCancelPrevious(false);
			speechProperties.setOnSpeechCompleteListener(new SoltaLin.OnSpeechCompleteListener(){
				@Override
				public void onSpeechComplete() {
					Intent intent = new Intent(getDalviRix(), RayRecorderV3Activity.class);
					String audioReviewName = RayPlacesUtils.getRecordingName(mGPSApplication.getUserId(), "GENERIC_RAY_PLACE_AUDIO_REVIEW");
					mNewPlaceAudioReviewRecordingPath = ReviewUtils.getLocalPath(audioReviewName);
					Log.i(LOG_TAG, "newPlaceAudioReviewName: "+audioReviewName);
					Log.i(LOG_TAG, "Audio review recording Path: "+mNewPlaceAudioReviewRecordingPath);
					intent.putExtra("TARGET_PATH", mNewPlaceAudioReviewRecordingPath);
					startActivityForResult(intent, REQUEST_NEW_PLACE_AUDIO_REVIEW);
				}
			});
			speechProperties.setRunSpeechCompleteOnInterrupt(true);
			mSoltaLin.speak(SpeechTokens.NEW_PLACE_AUDIO_MSG, speechProperties);
			
		} else if (requestCode == REQUEST_NEW_PLACE_AUDIO_REVIEW && resultCode == Activity.RESULT_OK){
			// The public/private question goes through ConfirmActivity in yes/no mode, with the
			// token's string as the spoken title.
			Intent intent = new Intent(mContext, ConfirmActivity.class);
			intent.putExtra(ConfirmActivity.EXTRA_TITLE, SpeechTokens.NEW_PLACE_PUBLIC_STATUS.getToken());
			intent.putExtra(ConfirmActivity.EXTRA_YES_NO_DIALOG, true);
			startActivityForResult(intent,REQUEST_NEW_PLACE_PUBLIC_STATUS_OPTION);

		} else if (requestCode == REQUEST_NEW_PLACE_PUBLIC_STATUS_OPTION && resultCode == Activity.RESULT_OK){

			// ConfirmActivity returns RESULT_OK for both answers, so the choice comes from this
			// extra: yes means public, and a missing extra counts as false.
			boolean isPublic = data.getBooleanExtra(ConfirmActivity.EXTRA_CONFIRM, false);
			
			// The public flag is written to the pending place before the save is confirmed, so it
			// stays set on the record even if the user then declines.
			mGPSApplication.setNewPlacePublic(isPublic);
			
			confirmNewPlace(isPublic);
			
			Log.i(LOG_TAG, "New added place: "+mGPSApplication.getNewUserPlace().toString());

		} else if (requestCode == REQUEST_CONFIRM_ADDING_NEW_PLACE && resultCode == Activity.RESULT_OK){
			boolean isConfirmed = data.getBooleanExtra(ConfirmActivity.EXTRA_CONFIRM, false);
			// Declining ends the flow here. Confirming requests a location fix with action code 4,
			// which finishes the save below.
			if (isConfirmed){
				getLocation(4, 50);
			}
		}else if (requestCode == REQUEST_LOCATION && resultCode == Activity.RESULT_OK) {

			/**
			 * Action that requested the location
			 */
			int action = data.getIntExtra("EXTRAS_ACTION", -1);

			switch (action) {
			// The code is -1 when the result has no EXTRAS_ACTION; the user hears the failure and
			// the page is popped.
			case -1:
				mSoltaLin.speak(Tokens.CANNOT_GET_LOCATION);
				getDalviRix().forcePopRayPage();
				break;
			case 1:
				/**
				 * Quick search for the nearest 100m places
				 */
				mGPSApplication.setRad(100.0);
				mGPSApplication.setTypes("");

				NearbyPlacesListPage nearbyPlacesListPage100 = new NearbyPlacesListPage();
				Bundle args = new Bundle();
				// The category extra carries the radius as a negative number: -100 here, and -250
				// and -50 in the matching cases.
				args.putInt("PLACES_CATEGORY_EXTRA", -100);
				nearbyPlacesListPage100.setArguments(args);
				getDalviRix().pushRayPage(nearbyPlacesListPage100);

				break;
			case 2:
				/**
				 * Quick search for the nearest places ordered by distance
				 */
				getDalviRix().pushRayPage(new DistanceListPage());
				break;
			case 4:
				// The application's current coordinates, taken after this fix, become the new
				// place's position.
				mGPSApplication.setNewPlaceLat(mGPSApplication.getLat());
				mGPSApplication.setNewPlaceLng(mGPSApplication.getLng());
				Intent intent = new Intent(getDalviRix(), RayWaitingScreenForServer.class);
				Bundle args2 = new Bundle();
				// Both recording paths saved earlier are handed to the waiting screen. It is
				// started without a request code, so its result is not handled here.
				intent.putExtra("WAITING_MSG_FOR_SERVER_EXTRA", "Adding the current place");
				intent.putExtra("INI_PLACE_NAME_PATH_EXTRA", mNewPlaceNameRecordingPath);
				intent.putExtra("INI_AUDIO_REVIEW_PATH_EXTRA", mNewPlaceAudioReviewRecordingPath);
				startActivity(intent);
				break;
			case 5:
				/**
				 * Quick search for the nearest 250m places
				 */
				mGPSApplication.setRad(250.0);
				mGPSApplication.setTypes("");

				NearbyPlacesListPage nearbyPlacesListPage250 = new NearbyPlacesListPage();
				Bundle args250 = new Bundle();
				args250.putInt("PLACES_CATEGORY_EXTRA", -250);
				nearbyPlacesListPage250.setArguments(args250);
				getDalviRix().pushRayPage(nearbyPlacesListPage250);

				break;
			case 6:
				/**
				 * Quick search for the nearest 50m places
				 */
				mGPSApplication.setRad(50.0);
				mGPSApplication.setTypes("");

				NearbyPlacesListPage nearbyPlacesListPage50 = new NearbyPlacesListPage();
				Bundle args50 = new Bundle();
				args50.putInt("PLACES_CATEGORY_EXTRA", -50);
				nearbyPlacesListPage50.setArguments(args50);
				getDalviRix().pushRayPage(nearbyPlacesListPage50);
				break;
			case 7:
				/**
				 * Search the places within 200m, to be filtered by categories
				 */
				mGPSApplication.setRad(200.0);
				mGPSApplication.setTypes("");
				
				getDalviRix().pushRayPage(new NearbyPlacesCategoriesPage());

				break;
			}
		}
	}

	/**
	 * Asks for a final yes/no on saving; the answer comes back under
	 * REQUEST_CONFIRM_ADDING_NEW_PLACE.
	 */
	private void confirmNewPlace(boolean isPublic) {

		Intent intent = new Intent(mContext, ConfirmActivity.class);
		intent.putExtra(ConfirmActivity.EXTRA_TITLE, SpeechTokens.CONFIRM_SAVING_NEW_PLACE.getToken());
		intent.putExtra(ConfirmActivity.EXTRA_YES_NO_DIALOG, true);
		startActivityForResult(intent, REQUEST_CONFIRM_ADDING_NEW_PLACE);

	}

	
	/**
	 * The action code travels in EXTRAS_ACTION, and the REQUEST_LOCATION handler reads the same
	 * key from the result to pick the follow-up step.
	 */
	private void getLocation(int action, int requiredAccuracy){
		Intent intent = new Intent(mContext, RayWaitForLocationActivity.class);
		intent.putExtra("EXTRAS_REQUIRED_ACCURACY", requiredAccuracy);
		intent.putExtra("EXTRAS_ACTION", action);
		startActivityForResult(intent, REQUEST_LOCATION);
	}
	
}
