/*
 * Shows a spoken, selectable list of reviews and accessibility notes for one place, and lets the
 * user play them or record a new audio review. populateElements either opens a server waiting
 * screen to fetch the place's audio review ids or, when the application already holds them, calls
 * initReviews. initReviews builds mPlaceReviewList and a menu whose positions are that list
 * shifted by one. onSelect maps the chosen position back to a review, to "read all", to recording
 * or to the extra accessibility page. A new recording passes through recorder, confirmation and
 * upload screens chained in onActivityResult, and then the list is rebuilt. Audio reviews are
 * played from .amr files under rayplacesrecordings on external storage, named by review id.
 */
package com.ray.manager.gps.places.placereviewsactions;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;

import com.ray.framework.v3.activity.RayElement;
import com.ray.framework.v3.activity.RayListPage;
import com.ray.manager.R;
import com.ray.manager.gps.RayGPS;
import com.ray.manager.gps.places.confirmreview.ConfirmNewReview;
import com.ray.manager.gps.places.confirmreview.ConfirmNewReviewPage;
import com.ray.manager.gps.places.placesmanager.RayPlace;
import com.ray.manager.gps.places.utilities.ReviewUtils;
import com.ray.manager.gps.places.utilities.SpeechTokens;
import com.ray.manager.gps.places.waiting.RayWaitingScreenForServer;
import com.ray.manager.recorder.RayRecorderV3Activity;
import com.soltalin.SoltaLin;
import com.tallanex.speech.RaySpeechEffect;
import com.tallanex.speech.RaySpeechFile;
import com.tallanex.speech.RaySpeechItem;
import com.tallanex.speech.RaySpeechProperties;
import com.tallanex.speech.RaySpeechToken;

import java.io.File;
import java.util.ArrayList;

public class PlaceReviewListPage extends RayListPage {
	
	
	public static String LOG_TAG = "REVIEWS LIST";
	public static String NEARBY_PLACE_ID_EXTRA = "NEARBY_PLACE_ID_EXTRA";

	/**
	 * Each type tag is exactly 17 characters long, so stored text reviews can carry it as a
	 * fixed-width prefix.
	 */
	public static String ACCESS_INFO_TYPE = "accessbility_type";
	public static String FOURSQUARE_REVIEW_TYPE = "forsq_review_type";
	public static String GOOGLE_REVIEW_TYPE = "gogle_review_type";
	public static String AUDIO_REVIEW_TYPE = "audio_review_type";
	
	/**
	 * Equals 17, the length shared by all four type tags; initReviews cuts this many characters
	 * off each stored review to get its type.
	 */
	public static int REVIEW_TYPE_LENGTH = GOOGLE_REVIEW_TYPE.length();
	
	private RayGPS mGPSApplication;
	/**
	 * Holds the accessibility entry (if any), then the audio reviews, then the text reviews, in
	 * that order. Menu position i+1 shows entry i, which is how onSelect finds a review.
	 */
	ArrayList<PlaceReview> mPlaceReviewList;
	private RayPlace mPlace;
	private int mRayPlaceIdx;
		
	/**
	 * Has no initializer, so it is 0, which keeps it apart from the other request codes (1 to 4).
	 */
	public static int REQUEST_AUDIO_REVIEWS_ID;
	public static int REQUEST_ADD_NEW_AUDIO_MSG = 3;
	public static int REQUEST_AUDIO_REVIEW_DOWNLOAD = 1;
	public static int REQUEST_RECORDER = 2;
	public static int REQUEST_SAVE_AUDIO_REVIEW = 4;
	private String mUserId;
	
	private RaySpeechProperties mSpeechProperties;
	/**
	 * Set by initReviews when the place has customized accessibility entries. When true, the last
	 * menu item opens MoreAccessibilityListPage.
	 */
	private boolean mCustomizedAccessAvail = false;
	/**
	 * Stored between launching the recorder and receiving its result, because the confirmation
	 * screen needs the same path.
	 */
	private String mNewRecordingName;
	private String mRecordingPath;
	
	/**
	 * Reads the place index from the page arguments, defaulting to -1, and loads that place from
	 * the application.
	 */
	@Override
	public void onLoadRayPage() {
		mGPSApplication = RayGPS.getInstance();
		mRayPlaceIdx = getArguments().getInt(NEARBY_PLACE_ID_EXTRA, -1);
		
		Log.i(LOG_TAG, "PlaceIdx: " + mRayPlaceIdx);
		mPlace = mGPSApplication.getPlaceByIdx(mRayPlaceIdx);
		
		
		// Keeps the part of the account before the first '@'. Without an '@', the whole string is
		// used. getRecordingName prefixes file names with it.
		mUserId = SoltaLin.getRayAccount(this.getActivity()).split("@")[0];
		mSpeechProperties = new RaySpeechProperties();
		// With cancelling turned off, each speak call queues behind the previous one, so
		// readAllReviews plays the reviews in sequence instead of each one cutting off the last.
		mSpeechProperties.setCancelPrevious(false);
				
		this.setRayPageIcon(R.drawable.ic_review);
	}

	@Override
	public void populateElements() {
		
		// A null id list means the ids have not been fetched yet. The waiting screen's result then
		// triggers initReviews through onActivityResult.
		if (mGPSApplication.getAudioReviewsIdList() == null) {
			retrieveReviews();
		}
		else {
			initReviews();
		}
		
	}
	
	@Override
	public void onSelect() {
		
		int curItem = this.getCurrentIndex();
		
		Log.i(LOG_TAG,"customizedAccess: " + mCustomizedAccessAvail + " curItem: " + curItem + " length: " + (getNumberOfElements() - 1));

		// Checked first so that with an empty list, position 1 opens the accessibility page rather
		// than starting a recording.
		if (mCustomizedAccessAvail && curItem == (getNumberOfElements() - 1)) {
			MoreAccessibilityListPage accessListPage = new MoreAccessibilityListPage();
			Bundle bundle = new Bundle();

			bundle.putStringArrayList(MoreAccessibilityListPage.MORE_ACCESS_INFO_NAME_EXTRA, mPlace.getCustomizedAccessNameAsArr());
			bundle.putStringArrayList(MoreAccessibilityListPage.MORE_ACCESS_INFO_DESC_EXTRA, mPlace.getCustomizedAccessDescAsArr());
			accessListPage.setArguments(bundle);
			this.getDalviRix().pushRayPage(accessListPage);
		}
		else if (mPlaceReviewList.size() == 0 || (mCustomizedAccessAvail && curItem == (getNumberOfElements() - 2)) || (!mCustomizedAccessAvail && curItem == (getNumberOfElements() - 1))) {
			
			// Reached for "add new review". That item is position 0 when the list is empty,
			// otherwise the last position, or the second to last if the accessibility item follows
			// it. For example, with 3 reviews and customized access there are 6 items, and
			// position 4 records.
			Intent recorderIntent = new Intent(getDalviRix(), RayRecorderV3Activity.class);
			
			mNewRecordingName = this.getRecordingName();
			mRecordingPath = ReviewUtils.getLocalPath(mNewRecordingName);
			Log.i(LOG_TAG, "addNewRecordingName: " + mNewRecordingName);
			Log.i(LOG_TAG, "recording Path: " + mRecordingPath);
			
			recorderIntent.putExtra("TARGET_PATH", mRecordingPath);
			
			this.startActivityForResult(recorderIntent, REQUEST_RECORDER);
		}
		else if (curItem == 0) {
			readAllReviews();
		}
		else {
			// Skips the "read all" item at position 0, so menu position 3 selects list entry 2.
			curItem--;
			PlaceReview placeReview = mPlaceReviewList.get(curItem);
			Log.i(LOG_TAG, "Current review: " + placeReview.toString());
			
			// Access info, Foursquare and Google entries are spoken as text. Only audio reviews
			// are played from a file.
			if (!placeReview.type.equals(PlaceReviewListPage.AUDIO_REVIEW_TYPE)) {
				mSoltaLin.speak(new RaySpeechToken(placeReview.text));
			}
			else {		
				File rayPlacesExternalRecordingDirectory = Environment.getExternalStorageDirectory();
				File audioReviewFile = new File(rayPlacesExternalRecordingDirectory.getAbsolutePath() + "/rayplacesrecordings/" + placeReview.id + ".amr");
				// A missing file starts a download screen instead of playback. Selecting the item
				// again plays it once the file exists.
				if (!audioReviewFile.exists()) {
					Log.i(LOG_TAG, "Audio review does not exist");
					Intent waitingIntent = new Intent(this.getDalviRix(),RayWaitingScreenForServer.class);
					waitingIntent.putExtra("WAITING_MSG_FOR_SERVER_EXTRA", "Downloading audio review");
					waitingIntent.putExtra("AUDIO_REVIEW_ID_EXTRA", placeReview.id);
					this.startActivityForResult(waitingIntent,REQUEST_AUDIO_REVIEW_DOWNLOAD);
				}
				else {
					Log.i(LOG_TAG, "Audio review exists: " + audioReviewFile.getAbsolutePath());
					mSoltaLin.speak(new RaySpeechFile(audioReviewFile.getAbsolutePath()));
				}
			}
		}
	}
	@Override
	protected RaySpeechItem getPageName() {
		return SpeechTokens.REVIEW;
	}
	
	/**
	 * Passes the place id to the waiting screen. Its OK result under REQUEST_AUDIO_REVIEWS_ID
	 * makes onActivityResult build the list.
	 */
	private void retrieveReviews() {
		Intent waitingIntent = new Intent(this.getDalviRix(),RayWaitingScreenForServer.class);
		waitingIntent.putExtra("WAITING_MSG_FOR_SERVER_EXTRA", "Retrieving place reviews");
		waitingIntent.putExtra("PLACE_ID", mPlace.id);
		this.startActivityForResult(waitingIntent,REQUEST_AUDIO_REVIEWS_ID);
	}
	
	/**
	 * Each entry is preceded by a wait beep. Audio entries are queued by path without checking
	 * that the file has been downloaded.
	 */
	private void readAllReviews() {
		
		//Read reviews one after the other
		for (int i = 0; i < mPlaceReviewList.size(); i++) {
			PlaceReview placeReview = mPlaceReviewList.get(i);						
			mSoltaLin.speak(RaySpeechEffect.Beep.WAIT, mSpeechProperties);
			if (!placeReview.type.equals(PlaceReviewListPage.AUDIO_REVIEW_TYPE)) {
				mSoltaLin.speak(new RaySpeechToken(placeReview.text), mSpeechProperties);
			}
			else {
				File rayPlacesExternalRecordingDirectory = Environment.getExternalStorageDirectory();
				File audioReviewFile = new File(rayPlacesExternalRecordingDirectory.getAbsolutePath() + "/rayplacesrecordings/" + placeReview.id + ".amr");
				mSoltaLin.speak(new RaySpeechFile(audioReviewFile.getAbsolutePath()), mSpeechProperties);
			}
		}	
	}

	
	/**
	 * Rebuilds the list and menu from scratch each time, so calling it again after an upload picks
	 * up new review ids.
	 */
	private void initReviews() {
		
		mPlaceReviewList = new ArrayList<PlaceReview>();
		
				
		//Add access info
		if (!mPlace.getAccessInfoAsStr().equals("")) {
			PlaceReview placeReviewAccessInfo = new PlaceReview();
			
			placeReviewAccessInfo.type = PlaceReviewListPage.ACCESS_INFO_TYPE;
			placeReviewAccessInfo.text = mPlace.getAccessInfoAsStr();
			mPlaceReviewList.add(placeReviewAccessInfo);
		}
		
		//Add all reviews to mem - no filtering here
		Log.i(LOG_TAG, "Audio records result: " + mGPSApplication.getAudioReviewsIdList().toString());
		// Download screens are started here, one per missing file, under
		// REQUEST_AUDIO_REVIEW_DOWNLOAD. onActivityResult has no branch for that code, so a
		// finished download does not rebuild the menu.
		ArrayList<String> audioRecIds = mGPSApplication.getAudioReviewsIdList();
		for (int i = 0; i < audioRecIds.size(); i++) {
			
			String currAudioRecId = audioRecIds.get(i);
			Log.i(LOG_TAG, "Audio review: " + currAudioRecId);
			PlaceReview placeReviewAudio = new PlaceReview();
				
			placeReviewAudio.id = currAudioRecId;
			placeReviewAudio.type = PlaceReviewListPage.AUDIO_REVIEW_TYPE;
					
			//Check if audio review exists locally, else download it...
			File rayPlacesExternalRecordingDirectory = Environment.getExternalStorageDirectory();
			File audioReviewFile = new File(rayPlacesExternalRecordingDirectory.getAbsolutePath() + "/rayplacesrecordings/" + currAudioRecId + ".amr");
			// One download screen is started per missing file. Files already on disk are played
			// only when the user selects them.
			if (!audioReviewFile.exists()) {
				Log.i(LOG_TAG, "Audio review does not exist");
				Intent waitingIntent = new Intent(this.getDalviRix(),RayWaitingScreenForServer.class);
				waitingIntent.putExtra("WAITING_MSG_FOR_SERVER_EXTRA", "Downloading audio review");
				waitingIntent.putExtra("AUDIO_REVIEW_ID_EXTRA", currAudioRecId);
				this.startActivityForResult(waitingIntent,REQUEST_AUDIO_REVIEW_DOWNLOAD);
			}
			else {
				Log.i(LOG_TAG, "Audio review exists: " + audioReviewFile.getAbsolutePath());
			}
				
			mPlaceReviewList.add(placeReviewAudio);
		}
		
		
		for (int i = 0; i < mPlace.reviews.size(); i++) {
			PlaceReview placeReview = new PlaceReview();
			
			String currReview = mPlace.reviews.get(i);
			// A stored review such as the Google tag followed by "Great food" splits into that
			// 17-character tag and "Great food". Each stored review must be at least 17 characters
			// long.
			String type = currReview.substring(0, REVIEW_TYPE_LENGTH);
			String value = currReview.substring(REVIEW_TYPE_LENGTH, currReview.length());
			
			placeReview.type = type;
			placeReview.text = value;
			Log.i(LOG_TAG, "Text review: " + type + " - " + value);
			mPlaceReviewList.add(placeReview);
		}
				
		int recordsCount = mPlaceReviewList.size();
		Log.i(LOG_TAG, "Review List size: " + recordsCount);
		
		// Reset before the check, so a rebuild also clears the flag when the place has lost its
		// customized entries.
		mCustomizedAccessAvail = false;
		if (mPlace.getCustomizedAccessInfoCount() > 0) {
			mCustomizedAccessAvail = true;
		}
		
		RayElement[] rayMenuItems;
		
		// With no entries, the menu is only "add new review", plus the accessibility item when
		// available. The "nothing available" message is spoken only when no accessibility item is
		// shown.
		if (recordsCount == 0) {
			
			if (mCustomizedAccessAvail) { 
				rayMenuItems = new RayElement[2];
			}
			else {
				rayMenuItems = new RayElement[1];
			}
			
			rayMenuItems[0] = new RayElement();
			rayMenuItems[0].setText(mSoltaLin.getText(SpeechTokens.ADD_NEW_AUDIO_REVIEW));
			rayMenuItems[0].setSpeechElement(SpeechTokens.ADD_NEW_AUDIO_REVIEW);
			
			if (mCustomizedAccessAvail) {
				rayMenuItems[1] = new RayElement();
				rayMenuItems[1].setText(mSoltaLin.getText(SpeechTokens.MORE_ACCESSIBILITY_INFO));
				rayMenuItems[1].setSpeechElement(SpeechTokens.MORE_ACCESSIBILITY_INFO);
			}
			
			if (!mCustomizedAccessAvail)
				mSoltaLin.speak(SpeechTokens.NO_REVIEW_AVAILABLE);
			

		}
		else {
			// The list entries, plus "read all" and "add new", plus the optional accessibility
			// item. For example, 2 entries with customized access gives 5 slots.
			if (mCustomizedAccessAvail) {
				rayMenuItems = new RayElement[recordsCount + 3];
			}
			else {
				rayMenuItems = new RayElement[recordsCount + 2];
			}
			
			rayMenuItems[0] = new RayElement();
			rayMenuItems[0].setText(mSoltaLin.getText(SpeechTokens.READ_ALL_REVIEWS));
			rayMenuItems[0].setSpeechElement(SpeechTokens.READ_ALL_REVIEWS);
	
			// Counters for each label kind, so that the second Google review is announced as
			// Google review 2.
			int menuIdx = 1;
			int foursquareIdx = 1;
			int googleIdx = 1;
	
			int accessInfoCount = 0;
			// Audio reviews are labelled as accessibility info and continue the numbering after
			// the access-info entry. With access info and two audio reviews, the labels are 1, 2
			// and 3; without access info, the audio reviews start at 1.
			if (mPlace.getAccessInfoAsStr().equals("")) {
				accessInfoCount = 1;
			}
			else {
				ArrayList<RaySpeechItem> speechElements = new ArrayList<RaySpeechItem>();
				speechElements.add(SpeechTokens.ACCESSIBILITY_INFO);
				speechElements.add(new RaySpeechToken("1"));
				String placeName = mSoltaLin.getText(speechElements.get(0)) + mSoltaLin.getText(speechElements.get(1));    	
				rayMenuItems[menuIdx] = new RayElement();
				rayMenuItems[menuIdx].setText(placeName);
				rayMenuItems[menuIdx].setSpeechElements(speechElements);
				menuIdx++;
				accessInfoCount = 2;
			}		
	
			// The access-info entry is skipped in this loop because it already took menu slot 1
			// above. So after the loop, menuIdx equals recordsCount + 1.
			for (int i=0; i < recordsCount; i++) {
				Log.i(LOG_TAG, "PlaceInfo: " + mPlaceReviewList.get(i).toString());
				
				String reviewType = mPlaceReviewList.get(i).type;
				
				ArrayList<RaySpeechItem> speechElements = new ArrayList<RaySpeechItem>();		
				if (reviewType.equals(FOURSQUARE_REVIEW_TYPE)) {
					speechElements.add(SpeechTokens.FOURSQUARE_REVIEW);
					speechElements.add(new RaySpeechToken(Integer.toString(foursquareIdx)));
					foursquareIdx++;
				}
				else if (reviewType.equals(GOOGLE_REVIEW_TYPE)){
					speechElements.add(SpeechTokens.GOOGLE_REVIEW);
					speechElements.add(new RaySpeechToken(Integer.toString(googleIdx)));
					googleIdx++;
				}
				else if (reviewType.equals(AUDIO_REVIEW_TYPE)){
					speechElements.add(SpeechTokens.ACCESSIBILITY_INFO);
					speechElements.add(new RaySpeechToken(Integer.toString(accessInfoCount)));
					accessInfoCount++;
				}
				
				if (!reviewType.equals(ACCESS_INFO_TYPE)) {
					String placeName = mSoltaLin.getText(speechElements.get(0)) + mSoltaLin.getText(speechElements.get(1));    	
					rayMenuItems[menuIdx] = new RayElement();
					rayMenuItems[menuIdx].setText(placeName);
					rayMenuItems[menuIdx].setSpeechElements(speechElements);
					menuIdx++;
				}
			}
			
			// Slot recordsCount + 1 is the one just after the last review, which matches the
			// position onSelect treats as "add new".
			rayMenuItems[recordsCount + 1] = new RayElement();
			rayMenuItems[recordsCount + 1].setText(mSoltaLin.getText(SpeechTokens.ADD_NEW_AUDIO_REVIEW));
			rayMenuItems[recordsCount + 1].setSpeechElement(SpeechTokens.ADD_NEW_AUDIO_REVIEW);
				
			//Customized Access Info
			if (mCustomizedAccessAvail) { 
				rayMenuItems[recordsCount + 2] = new RayElement();
				rayMenuItems[recordsCount + 2].setText(mSoltaLin.getText(SpeechTokens.MORE_ACCESSIBILITY_INFO));
				rayMenuItems[recordsCount + 2].setSpeechElement(SpeechTokens.MORE_ACCESSIBILITY_INFO);					
			}
			
		}        
		this.setElements(rayMenuItems);
		
		
	}

	/**
	 * Dispatches on request code. The fetch result builds the list, a recording leads to
	 * confirmation, a confirmation leads to upload, and an upload leads to a refresh. A non-OK
	 * result at any step ends the chain without changes.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		 super.onActivityResult(requestCode, resultCode, data);
		 if (requestCode == REQUEST_AUDIO_REVIEWS_ID && resultCode == Activity.RESULT_OK) {
			 initReviews();
		 }
		// Confirm the new recording; if "Yes" is selected, update the server
		 else if (requestCode == REQUEST_RECORDER && resultCode == Activity.RESULT_OK) {
			 
			 //At this point the file has been recorded
			 Intent confirmIntent = new Intent(getDalviRix(),ConfirmNewReview.class);
			 // The path and place index travel through the confirmation screen and are read back
			 // from its result, rather than relying on the fields.
			 confirmIntent.putExtra(ConfirmNewReviewPage.NEW_REVIEW_PATH_EXTRA, mRecordingPath);
			 confirmIntent.putExtra(ConfirmNewReviewPage.PLACE_ARRAY_IDX_EXTRA, mRayPlaceIdx);
			 startActivityForResult(confirmIntent,REQUEST_ADD_NEW_AUDIO_MSG);
		 } 
		 else if (requestCode == REQUEST_ADD_NEW_AUDIO_MSG && resultCode == Activity.RESULT_OK) {
				boolean confirmSelected = data.getBooleanExtra(ConfirmNewReviewPage.SELECTION_RESULT_EXTRA, false);
				mRecordingPath = data.getStringExtra(ConfirmNewReviewPage.NEW_REVIEW_PATH_EXTRA);
				mRayPlaceIdx = data.getIntExtra(ConfirmNewReviewPage.PLACE_ARRAY_IDX_EXTRA, -1);
				// The upload is started only when the confirmation screen returns the "Yes"
				// selection. Otherwise the recorded file is left as it is and the list is not
				// refreshed.
				if (confirmSelected == ConfirmNewReviewPage.YES) {
					Intent waitingIntent = new Intent(this.getDalviRix(),RayWaitingScreenForServer.class);
					waitingIntent.putExtra("WAITING_MSG_FOR_SERVER_EXTRA", "Adding new audio review");
					waitingIntent.putExtra("OLD_RECORDING_PATH_EXTRA", mRecordingPath);
					waitingIntent.putExtra("PLACE_ARRAY_IDX_EXTRA", mRayPlaceIdx);
					this.startActivityForResult(waitingIntent,REQUEST_SAVE_AUDIO_REVIEW);
				}
		}
		else if (requestCode == REQUEST_SAVE_AUDIO_REVIEW && resultCode == Activity.RESULT_OK) {
			// populateElements rebuilds through initReviews if the application still holds an id
			// list. Otherwise it fetches the ids again.
			populateElements();
		}
	}
	
	/**
	 * The name is the user id, an underscore and the current time in whole seconds. For example,
	 * 5000 ms after the epoch for user "abc" gives "abc_5". Two recordings started within the same
	 * second get the same name.
	 */
	public String getRecordingName() {
	    Long tsLong = System.currentTimeMillis()/1000;
	    String tmpNewRecName = tsLong.toString();
	    String newRecordingName = "";
	    
	    newRecordingName = mUserId + "_" + tmpNewRecName;
	    	    
	    Log.i(LOG_TAG, "Recording name: " + newRecordingName);
	    	
	    return newRecordingName;
	}
}
