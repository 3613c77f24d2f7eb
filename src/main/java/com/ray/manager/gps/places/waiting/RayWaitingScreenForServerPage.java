/*
 * Runs one server or place task while a waiting page is shown, then speaks its outcome and reports
 * RESULT_OK to the calling activity. onLoadRayPage checks internet, Google Play services and GPS.
 * On any failure it sets the error speech and leaves the task message unset, so doWaitAction does
 * nothing. Otherwise doWaitAction reads the task message and its extras from the host intent and
 * calls one wait function, which works through RayServerManager or the shared RayGPS instance. The
 * wait functions leave speech items in fields that returnResult picks by the same message before
 * it ends the wait.
 */
package com.ray.manager.gps.places.waiting;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.util.Log;

import com.ray.framework.v3.activity.ControlOverlay;
import com.ray.framework.v3.activity.RayWaitPage;
import com.ray.manager.R;
import com.ray.manager.gps.RayGPS;
import com.ray.manager.gps.places.placesmanager.RayPlace;
import com.ray.manager.gps.places.server.RayServerManager;
import com.ray.manager.gps.places.utilities.RayPlacesUtils;
import com.ray.manager.gps.places.utilities.ReviewUtils;
import com.ray.manager.gps.places.utilities.SpeechTokens;
import com.ray.manager.gps.places.utilities.SystemCheckUtils;
import com.tallanex.speech.RaySpeechFile;
import com.tallanex.speech.RaySpeechItem;
import com.tallanex.speech.RaySpeechToken;

import java.io.File;
import java.util.ArrayList;

public class RayWaitingScreenForServerPage extends RayWaitPage {
	private static final String LOG_TAG = "RAY_WAITING_SERVER";
	
	// PARAMETERS FOR REQUESTS
	public static final String WAITING_MSG_FOR_SERVER_EXTRA = "WAITING_MSG_FOR_SERVER_EXTRA";
	public static final String PLACE_ARRAY_IDX_EXTRA = "PLACE_ARRAY_IDX_EXTRA";
	public static final String PLACE_ID_EXTRA = "PLACE_ID";
	public static final String INI_PLACE_NAME_PATH_EXTRA = "INI_PLACE_NAME_PATH_EXTRA";
	public static final String INI_AUDIO_REVIEW_PATH_EXTRA = "INI_AUDIO_REVIEW_PATH_EXTRA";
	public static final String AUDIO_REVIEW_ID_EXTRA = "AUDIO_REVIEW_ID_EXTRA";
	public static final String COLL_ID_FOR_REMOVAL_EXTRA = "COLL_ID_FOR_REMOVAL_EXTRA";
	public static final String OLD_RECORDING_PATH_EXTRA = "OLD_RECORDING_PATH_EXTRA";
	
	// RETURN VALUES
	public static final String NEW_PHONE_EXTRA = "NEW_PHONE_EXTRA";
	public static final String NEW_RAY_PLACE_ID_EXTRA = "NEW_RAY_PLACE_ID_EXTRA";
	
	// Handling different methods
	public static final String WAITING_DOWNLOAD_AUDIO_MSG = "Downloading audio review";
	public static final String WAITING_AUDIO_REVIEWS_ID_MSG = "Retrieving place reviews";
	public static final String WAITING_PLACE_INFO_MSG = "Retrieving place information";
	public static final String WAITING_UPDATE_PLACE_DETAILS = "Retrieving the place's details";
	public static final String WAITING_REMOVE_PLACE_MSG = "Removing current place";
	public static final String WAITING_ADD_NEW_PLACE_MSG = "Adding the current place";
	public static final String WAITING_ADD_NEW_AUDIO_REVIEW_MSG = "Adding new audio review";
	public static final String WAITING_UPDATE_PLACE_PHONE_MSG = "Updating the current place's phone number";
	
	// Members
	private RayGPS mGPSApplication;
	private SystemCheckUtils mSystemCheckUtils;	
	private RayServerManager mRayServerManager;	
	/**
	 * Speech for the place-info task, built only by waitForPlaceInfo; it stays null when no valid
	 * index is given.
	 */
	private ArrayList<RaySpeechItem> mPlaceDetailsInfo;
	private String mWaitingMsg;
	private String mAudioReviewId;
	private String mNewRayPlaceId;
	/**
	 * Finish speech for the other tasks; onLoadRayPage starts it empty, and wait functions replace
	 * it with a new list or, for place details, with null.
	 */
	private ArrayList<RaySpeechItem> mPostExecuteSpeechTok;
	
	@Override
	public void onLoadRayPage() {
		mGPSApplication = RayGPS.getInstance();	
		mSystemCheckUtils = new SystemCheckUtils(getActivity());
		mPostExecuteSpeechTok = new ArrayList<RaySpeechItem>();
		ArrayList<RaySpeechItem> errorTokens = new ArrayList<RaySpeechItem>();		
		
		// Each failing check adds its own token, so with no internet and no GPS both errors are
		// spoken, followed by ERROR_EXITING.
		if (mSystemCheckUtils.getConnectivityState() == false) errorTokens.add(SpeechTokens.ERROR_INTERNET);
		if (mSystemCheckUtils.getGooglePlayServicesState() == false) errorTokens.add(SpeechTokens.ERROR_GOOGLE_PLAY);
		if (mSystemCheckUtils.getGpsState() == false) errorTokens.add(SpeechTokens.ERROR_GPS);
		
		if (errorTokens.size() > 0) {
			pauseLoader();
			errorTokens.add(SpeechTokens.ERROR_EXITING);
			setSpeechForFinish(errorTokens);
			// Returning before the message is read keeps mWaitingMsg null, which makes
			// doWaitAction return at once.
			return;
		}
		
		mRayServerManager = new RayServerManager();
		// A missing extra gives null here, which also stops doWaitAction.
		mWaitingMsg = getDalviRix().getIntent().getStringExtra(WAITING_MSG_FOR_SERVER_EXTRA);
		setRayPageIcon(R.drawable.ic_wait);
	}
	
	@Override
	public void doWaitAction() {	
		// Null when the startup checks failed or no message was sent; then no task runs and
		// returnResult is not called.
		if (mWaitingMsg == null) return;
		Log.d(LOG_TAG, mWaitingMsg);
	
		if (mWaitingMsg.equals(WAITING_PLACE_INFO_MSG)) {
			// -1 marks a missing index, and waitForPlaceInfo then builds nothing.
			int arrayIdx = getDalviRix().getIntent().getIntExtra(PLACE_ARRAY_IDX_EXTRA, -1);
			waitForPlaceInfo(arrayIdx);
		}
		
		else if (mWaitingMsg.equals(WAITING_UPDATE_PLACE_DETAILS)) {
			int arrayIdx = getDalviRix().getIntent().getIntExtra(PLACE_ARRAY_IDX_EXTRA, -1);
			waitForPlaceDetails(arrayIdx);
		}
		
		else if (mWaitingMsg.equals(WAITING_ADD_NEW_PLACE_MSG)) {
			String iniRayPlaceNamePath = getDalviRix().getIntent().getStringExtra(INI_PLACE_NAME_PATH_EXTRA);
			String iniAudioReviewPath = getDalviRix().getIntent().getStringExtra(INI_AUDIO_REVIEW_PATH_EXTRA);		
			// Recording folder passed to the server manager; returnResult uses the same folder
			// name for downloaded reviews.
			String recPath = "/rayplacesrecordings";
			
			Log.i(LOG_TAG, "iniRayPlaceNamePath: " + iniRayPlaceNamePath);
			Log.i(LOG_TAG, "iniAudioReviewPath: " + iniAudioReviewPath);
			Log.i(LOG_TAG, "getNewUserPlace: " + iniAudioReviewPath);
			waitForAddingNewPlace(mGPSApplication.getNewUserPlace(), recPath, iniRayPlaceNamePath, iniAudioReviewPath);
		}

		else if (mWaitingMsg.equals(WAITING_AUDIO_REVIEWS_ID_MSG)) {
			String placeId = getDalviRix().getIntent().getStringExtra(PLACE_ID_EXTRA);
			Log.i(LOG_TAG, "PlaceID for reviews: " + placeId);
			waitForReviewsId(placeId);
		}
		
		else if (mWaitingMsg.equals(WAITING_DOWNLOAD_AUDIO_MSG)) {	
			// Kept in a field because returnResult builds the downloaded file's path from it.
			mAudioReviewId = getDalviRix().getIntent().getStringExtra(AUDIO_REVIEW_ID_EXTRA);
			waitForAudioDownload(mAudioReviewId);
		}
		
		else if (mWaitingMsg.equals(WAITING_REMOVE_PLACE_MSG)) {
			String placeId = getDalviRix().getIntent().getStringExtra(PLACE_ID_EXTRA);
			int arrayIdx = getDalviRix().getIntent().getIntExtra(PLACE_ARRAY_IDX_EXTRA, -1);
			String collId = getDalviRix().getIntent().getStringExtra(COLL_ID_FOR_REMOVAL_EXTRA);
			Log.i(LOG_TAG, "Remove Place - placeId: " + placeId + " collId: " + collId);
			
			// The place is removed from the local list first, and the spoken outcome depends only
			// on that step. A returned name gives the name followed by REMOVED, and null gives
			// ERROR_REMOVE_PLACE. The server removal below runs in both cases.
			String placeName = mGPSApplication.removePlaceById(placeId);					
			if (placeName != null) {
				mPostExecuteSpeechTok = new ArrayList<RaySpeechItem>();
				mPostExecuteSpeechTok.add(new RaySpeechToken(placeName));
				mPostExecuteSpeechTok.add(SpeechTokens.REMOVED);	
			} else {
				mPostExecuteSpeechTok = new ArrayList<RaySpeechItem>();
				mPostExecuteSpeechTok.add(SpeechTokens.ERROR_REMOVE_PLACE);				
			}
			
			waitForPlaceRemoved(placeId, collId);
		}
		
		else if (mWaitingMsg.equals(WAITING_ADD_NEW_AUDIO_REVIEW_MSG)) {			
			String oldRecordingPath = getDalviRix().getIntent().getStringExtra(OLD_RECORDING_PATH_EXTRA);
			int arrayIdx = getDalviRix().getIntent().getIntExtra(PLACE_ARRAY_IDX_EXTRA, -1);
			waitForAddingNewAudioReview(arrayIdx, oldRecordingPath);
		}
		
		// Runs after every branch, including when the message matches none of them.
		returnResult();
	}
	
	/**
	 * This page has no control overlay.
	 */
	@Override
	protected ControlOverlay getController() {return null;}
	
	@Override
	public void doAfterBack() {
		// Back ends the hosting activity outright instead of returning to an earlier page.
		getDalviRix().finish();
	}	
	
	/**
	 * Stops the loader, sets the finish speech for the current message and always reports
	 * RESULT_OK. A message with no branch here sets no speech, and the result intent carries an
	 * extra only for the phone update message.
	 */
	private void returnResult() {	
		pauseLoader();
		Intent returnIntent = new Intent();
		
		if (mWaitingMsg.equals(WAITING_ADD_NEW_PLACE_MSG)) {
			setSpeechForFinish(mPostExecuteSpeechTok);			
		}
		
		else if (mWaitingMsg.equals(WAITING_PLACE_INFO_MSG)) {
			setSpeechForFinish(mPlaceDetailsInfo);
		}
		
		else if (mWaitingMsg.equals(WAITING_UPDATE_PLACE_DETAILS)) {	
			setSpeechForFinish(mPostExecuteSpeechTok);
		}
		
		else if (mWaitingMsg.equals(WAITING_AUDIO_REVIEWS_ID_MSG)) {		
			// For reviews the list is still the empty one from onLoadRayPage, so the finish speech
			// is a single empty token; the fetched ids go to RayGPS, not to speech.
			mPostExecuteSpeechTok.add(new RaySpeechToken(""));
			setSpeechForFinish(mPostExecuteSpeechTok);
		}
		
		else if  (mWaitingMsg.equals(WAITING_DOWNLOAD_AUDIO_MSG)) {
			File sdCard = Environment.getExternalStorageDirectory();
			// The path is external storage plus /rayplacesrecordings/ plus the review id plus
			// .amr, so review id abc becomes .../rayplacesrecordings/abc.amr.
			File audioReviewFile = new File(sdCard.getAbsolutePath() + "/rayplacesrecordings/" + mAudioReviewId + ".amr");			
			setSpeechForFinish(new RaySpeechFile(audioReviewFile.getAbsolutePath()));
		}
		
		else if (mWaitingMsg.equals(WAITING_REMOVE_PLACE_MSG)) {
			setSpeechForFinish(mPostExecuteSpeechTok);
		}
		
		else if (mWaitingMsg.equals(WAITING_ADD_NEW_AUDIO_REVIEW_MSG)) {
			setSpeechForFinish(mPostExecuteSpeechTok);
		}
		
		else if (mWaitingMsg.equals(WAITING_UPDATE_PLACE_PHONE_MSG)) {
			returnIntent.putExtra(NEW_RAY_PLACE_ID_EXTRA, mNewRayPlaceId);
			setSpeechForFinish(mPostExecuteSpeechTok);		
		}
		
		getDalviRix().setResult(Activity.RESULT_OK, returnIntent);		
		finishWait();
	}
	
	/*
	 * Waiting functions
	 */	
	
	private void waitForPlaceInfo(int arrayIdx) {
		// With -1 or any other negative index nothing is built, and returnResult passes null
		// speech.
		if (arrayIdx > -1) {
			RayPlace p = mGPSApplication.getPlaceByIdx(arrayIdx);			
			Log.i(LOG_TAG, "Place info: " + p.toString());
			mPlaceDetailsInfo = new ArrayList<RaySpeechItem>();
			mPlaceDetailsInfo.add(SpeechTokens.PLACE_NAME);					 
			
			// For a place named GENERIC_RAY_PLACE, the local recording for its id is played in
			// place of a spoken name.
			if (p.name.equals("GENERIC_RAY_PLACE")) { // user audio review
				String localPath = ReviewUtils.getLocalPath(p.id);
				mPlaceDetailsInfo.add(new RaySpeechFile(localPath));
			
			} else { // place name	
				ArrayList<RaySpeechItem> itemsList = SpeechTokens.getSpeechItemsSplitByLanguage(p.name);
				for (int i = 0; i < itemsList.size(); i ++) {
					mPlaceDetailsInfo.add(itemsList.get(i));
				}
			}
												
			// distance
			if (p.distance < RayGPS.IDENTICAL_PLACES_THRES) { // You are there!				
				mPlaceDetailsInfo.add(SpeechTokens.YOU_THERE);
			
			} else { // Distance from user					
				int distance = RayPlacesUtils.getEstDist(p.distance);
				// Floor for the lower bound, used only when distance minus accuracy would go
				// negative.
				int minDistance = 5;
				int maxDistance;
				
				int accuracy = RayPlacesUtils.getEstDist(mGPSApplication.getAccuracy());
				
				// Example: distance 40 and accuracy 10 give "between 30 and 50 meters from". For
				// distance 8 and accuracy 10, 8-10 is below zero, so the range becomes 5 to 18.
				if (distance - accuracy >= 0) {
					minDistance = distance - accuracy;
				}
				
				maxDistance = distance + accuracy;
								
				// An accuracy of 5 or less speaks a single value, for example "about 40 meters
				// from", and the computed range is not used.
				if (accuracy <= 5) {
					mPlaceDetailsInfo.add(SpeechTokens.YOU_ABOUT);
					mPlaceDetailsInfo.add(new RaySpeechToken(Integer.toString(distance)));
					mPlaceDetailsInfo.add(SpeechTokens.METERS_FROM);
				} else {
					mPlaceDetailsInfo.add(SpeechTokens.YOU_BETWEEN);
					mPlaceDetailsInfo.add(new RaySpeechToken(Integer.toString(minDistance)));
					mPlaceDetailsInfo.add(SpeechTokens.AND);
					mPlaceDetailsInfo.add(new RaySpeechToken(Integer.toString(maxDistance)));
					mPlaceDetailsInfo.add(SpeechTokens.METERS_FROM);
				}
			}				
					
			// address					
			if (p.formatted_address != null) {					
				mPlaceDetailsInfo.add(SpeechTokens.ADDRESS);
				ArrayList<RaySpeechItem> itemsList = SpeechTokens.getSpeechItemsSplitByLanguage(p.formatted_address);
				for (int i = 0; i < itemsList.size(); i ++) {
					mPlaceDetailsInfo.add(itemsList.get(i));
				}						
			}						
								
			// The generic "establishment" type is dropped; if it was the only category, no
			// category section is spoken.
			ArrayList<String> categories = new ArrayList<String>();						
			for (int j = 0; j < p.categories.size(); j ++) {
				if (!p.categories.get(j).equals("establishment")) {
					categories.add(p.categories.get(j));
				}
			}
				
			if (categories.size() > 0) {
				mPlaceDetailsInfo.add(SpeechTokens.PLACE_CATEGORY);
				for (int k = 0; k < categories.size(); k++) {
					String category = categories.get(k);
					// A RAY_PLACE_TYPE category gets USER_PLACE spoken before it, and the raw
					// category string is still spoken after.
					if (category.equals("RAY_PLACE_TYPE")) {
						mPlaceDetailsInfo.add(SpeechTokens.USER_PLACE);					
					}
					mPlaceDetailsInfo.add(new RaySpeechToken(category));
				}
			}
		}
	}
	
	private void waitForPlaceDetails(int arrayIdx) {
		// No speech is prepared; returnResult passes this null list to setSpeechForFinish.
		mGPSApplication.updatePlaceDetailsByIdx(arrayIdx);
		mPostExecuteSpeechTok = null;
	}
	
	private void waitForReviewsId(String placeId) {
		ArrayList<String> reviews = mRayServerManager.getRecordingsIdByPlaceId(placeId);
		// This replaces the whole stored review id list with the server's answer; a failed fetch
		// gives no audio reviews.
		mGPSApplication.setAudioReviewsIdList(reviews != null ? reviews : new ArrayList<String>());
	}
	
	private void waitForAudioDownload(String audioReviewId) {
		mRayServerManager.downloadRecordFile(audioReviewId);	
	}
	
	private void waitForPlaceRemoved(String placeId, String collId) {			
		// Runs after the local removal in doWaitAction; its outcome does not change the spoken
		// message.
		mRayServerManager.removePlaceFromDB(placeId, collId);	
	}
	
	private void waitForAddingNewAudioReview(int arrayIdx, String oldRecordingPath) {
		RayPlace place = mGPSApplication.getPlaceByIdx(arrayIdx);
		// A null id leaves the finish speech as the empty list from onLoadRayPage, so no
		// confirmation is spoken and no ids change.
		String id = mRayServerManager.addAudioReviewToExistingPlace(place, mGPSApplication.getUserId(), ReviewUtils.getRecordingDir(), oldRecordingPath);		
		
		if (id != null) {
			mPostExecuteSpeechTok = new ArrayList<RaySpeechItem>();
			mPostExecuteSpeechTok.add(SpeechTokens.NEW_AUDIO_ADDED);
			
			// A place with an empty id gets the returned id stored at the same index.
			if (place != null && place.id.equals("")) { // Nearby place
				mGPSApplication.setPlaceIdForNearbyPlace(arrayIdx, id);
			}
			
			ArrayList<String> reviews = mGPSApplication.getAudioReviewsIdList();
			// The check keeps the stored review id list free of duplicates when the server returns
			// an id that is already listed.
			if (reviews.contains(id) == false) {
				reviews.add(id);
				mGPSApplication.setAudioReviewsIdList(reviews);
			}
		}
	}
	
	private void waitForAddingNewPlace(RayPlace place, String recPath, String iniRayPlaceNamePath, String iniAudioReviewPath) {		
		// The NEW_PLACE_ADDED confirmation is set after this call without reading its outcome.
		mRayServerManager.addNewPlaceToServer(place, recPath, iniRayPlaceNamePath, iniAudioReviewPath);
		mPostExecuteSpeechTok = new ArrayList<RaySpeechItem>();
		mPostExecuteSpeechTok.add(SpeechTokens.NEW_PLACE_ADDED);
	}
}
