/*
 * Shows one saved place as a page of spoken actions: get its info, read its reviews, call it, and
 * remove it when the current user created it. onLoadRayPage copies the place's fields out of
 * RayGPS by the index in the page arguments. The other methods read those copies, so onLoadRayPage
 * has to run before populateActions, getPageName or sayTitle. Info and removal go through other
 * activities, and their results come back to onActivityResult. There the page either hands the
 * removal to the waiting screen and pops itself, or picks the action set again.
 */
package com.ray.manager.gps.places.placeactions;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.ray.framework.v3.activity.OnActionSelectedListener;
import com.ray.framework.v3.activity.RayActionElement;
import com.ray.framework.v3.activity.RayStarPage;
import com.ray.manager.R;
import com.ray.manager.gps.RayGPS;
import com.ray.manager.gps.places.mainactions.ConfirmActivity;
import com.ray.manager.gps.places.placereviewsactions.PlaceReviewListPage;
import com.ray.manager.gps.places.placesmanager.RayPlace;
import com.ray.manager.gps.places.utilities.ReviewUtils;
import com.ray.manager.gps.places.utilities.SpeechTokens;
import com.ray.manager.gps.places.waiting.RayWaitingScreenForServer;
import com.soltalin.SoltaLin;
import com.tallanex.speech.RaySpeechFile;
import com.tallanex.speech.RaySpeechItem;
import com.tallanex.speech.RaySpeechToken;

public class PlaceDetailsActionPage extends RayStarPage {
	/**
	 * Request codes passed to startActivityForResult; onActivityResult branches only on
	 * REQUEST_REMOVE_CURRENT_PLACE and REQUEST_INFO.
	 */
	public static final int REQUEST_REMOVE_CURRENT_PLACE = 3;	
	public static final int REQUEST_LOCATION_UPDATE = 1;	
	public static final int REQUEST_MAKE_PLACE_CALL = 4;	
	public static final int REQUEST_INFO = 5;	
	/**
	 * Argument keys: the place's index in RayGPS's list, and the name spoken when the stored name
	 * is the generic marker.
	 */
	public final static String PLACE_IDX_EXTRA = "PLACE_IDX_EXTRA";
	public final static String PLACE_NAME_EXTRA = "PLACE_NAME_EXTRA";
	
	private RayGPS mGPSApplication;
	private RayActionElement[] mNavActionsNoDelete;
	private RayActionElement[] mNavActionsWithDelete;
	private String mId;
	private String mUid;
	private RayPlace mPlaceDetails;
	/**
	 * Picks the collection the removal request names: public_ray when true, otherwise mUid.
	 */
	private boolean mIsPublic;
	private String mName;
	private String mPhone;
	/**
	 * Account name up to the first '@'; when it equals mCreatedBy the page offers the remove
	 * action.
	 */
	private String mCurUserId;
	private String mCreatedBy;
	/**
	 * Index into RayGPS's place list, also forwarded to the waiting screen and the review page.
	 */
	private int mPlaceIdx;
	private String mGoogleId;
	private String mFoursquareId;
	
	private final static String LOG_TAG = "PLACE_DETAILS_ACTION";
	@Override
	public void populateActions() {
		Log.i(LOG_TAG, "mCurUserId: " + mCurUserId);
		Log.i(LOG_TAG, "mCreatedBy: " + mCreatedBy);
		// Both arrays hold separate element instances with the same listeners; the four-slot array
		// differs only by the remove action in its third slot.
		mNavActionsNoDelete = new RayActionElement[3];
		
		RayActionElement infoElement = new GetBasicInfoElement(getActivity());
		infoElement.setActionListener(new OnActionSelectedListener(){
			@Override
			public void onActionSelected(int position) {
				
				getPlaceInfo();
			}
			
		});
		mNavActionsNoDelete[0] = infoElement;
		
		RayActionElement reviewsElement = new GetPlaceReviewsElement(getActivity());
		reviewsElement.setActionListener(new OnActionSelectedListener(){

			@Override
			public void onActionSelected(int position) {
				getPlaceReviews();	
			}
			
		});
		mNavActionsNoDelete[1] = reviewsElement;
		
		RayActionElement callElement = new CallPlaceElement(getActivity());
		callElement.setActionListener(new OnActionSelectedListener(){

			@Override
			public void onActionSelected(int position) {
				callPlace();
			}
			
		});
		mNavActionsNoDelete[2] = callElement;
		
		mNavActionsWithDelete = new RayActionElement[4];
		
		RayActionElement infoElement1 = new GetBasicInfoElement(getActivity());
		infoElement1.setActionListener(new OnActionSelectedListener(){
			@Override
			public void onActionSelected(int position) {
				getPlaceInfo();
			}
			
		});
		mNavActionsWithDelete[0] = infoElement1;
		
		RayActionElement reviewsElement1 = new GetPlaceReviewsElement(getActivity());
		reviewsElement1.setActionListener(new OnActionSelectedListener(){

			@Override
			public void onActionSelected(int position) {
				getPlaceReviews();	
			}
			
		});
		mNavActionsWithDelete[1] = reviewsElement1;
		
		RayActionElement removeElement = new RemovePlaceElement(getActivity());
		removeElement.setActionListener(new OnActionSelectedListener(){

			@Override
			public void onActionSelected(int position) {
				removePlace();				
			}
			
		});
		mNavActionsWithDelete[2] = removeElement;	
		
		RayActionElement callElement1 = new CallPlaceElement(getActivity());
		callElement1.setActionListener(new OnActionSelectedListener(){

			@Override
			public void onActionSelected(int position) {
				callPlace();
			}
			
		});
		mNavActionsWithDelete[3] = callElement1;
		
		// Only the place's creator gets the remove action; mCreatedBy is dereferenced here, so
		// onLoadRayPage must have filled it first.
		if (mCreatedBy.equals(mCurUserId)) {
			setActions(mNavActionsWithDelete);
		}
		else {
			setActions(mNavActionsNoDelete);
		}
		
	}

	@Override
	protected RaySpeechItem getPageName() {
		String genericPlaceName = getArguments().getString(PLACE_NAME_EXTRA);
		Log.i(LOG_TAG, "Place details: " + mPlaceDetails.toString());
		Log.i(LOG_TAG, "mName: " + mName);
		// When the stored name is the literal marker GENERIC_RAY_PLACE, the caller-supplied
		// PLACE_NAME_EXTRA is spoken instead of the marker.
		if (mName.equals("GENERIC_RAY_PLACE")) {
			//speak place name...
			Log.i(LOG_TAG, "GENERIC_PLACE_NAME: " + genericPlaceName);
			return new RaySpeechToken(genericPlaceName);
		}
		else {
			Log.i(LOG_TAG, "Place name: " + mName);
			return new RaySpeechToken(mName);
		}
	}
	
	@Override
	public void onLoadRayPage() {
		
		mGPSApplication = RayGPS.getInstance();
		
		// Defaults to -1 when the arguments carry no index.
		mPlaceIdx = getArguments().getInt(PLACE_IDX_EXTRA, -1);
		
		Log.i(LOG_TAG, "placeIdx: " + mPlaceIdx);
		
		// An account of the form name@host yields mCurUserId "name"; with no '@', split returns
		// the whole string.
		String accountName = SoltaLin.getRayAccount(getActivity());
		
		//user id is the part of the account name before the '@'
		mCurUserId = accountName.split("@")[0];
		
		mPlaceDetails = mGPSApplication.getPlaceByIdx(mPlaceIdx);

		mId = mPlaceDetails.id;
		mGoogleId = mPlaceDetails.google_place_id;
		
		mFoursquareId = mPlaceDetails.foursquare_place_id;
		
		//uid refers to the id of the user's collection where this record lives
		mUid = mPlaceDetails.uid;
		mCreatedBy = mPlaceDetails.created_by;
		mName = mPlaceDetails.name;
		mPhone = mPlaceDetails.phone;
		mIsPublic = mPlaceDetails.isPublic;		
		
		setRayPageIcon(R.drawable.ic_places);
						
    		    	
	}
	
	@Override
	public void sayTitle() {
		Log.i(LOG_TAG, "Say Title");
		// For the generic marker the title is a speech file at the local path ReviewUtils derives
		// from mId, not the name text.
		if (mName.equals("GENERIC_RAY_PLACE")) {
			//speak place name...
			mSoltaLin.speak(new RaySpeechFile(ReviewUtils.getLocalPath(mId)));
		}
		else {
			Log.i(LOG_TAG, "Place name: " + mName);
			mSoltaLin.speak(SpeechTokens.getSpeechItemsSplitByLanguage(mName));
		}
	}
	
	public void getPlaceInfo() {
		// Asks the waiting screen to fetch this place's info by list index; its result returns
		// under REQUEST_INFO.
		Intent waitingIntent = new Intent(this.getDalviRix(), RayWaitingScreenForServer.class);
		waitingIntent.putExtra("WAITING_MSG_FOR_SERVER_EXTRA", "Retrieving place information");
		waitingIntent.putExtra("PLACE_ARRAY_IDX_EXTRA", mPlaceIdx);	
		startActivityForResult(waitingIntent, REQUEST_INFO);		
		return;		
	}
	
	public void removePlace() {
		// Only opens a yes/no confirmation; the answer arrives in onActivityResult under
		// REQUEST_REMOVE_CURRENT_PLACE.
		Intent confirmActivity = new Intent(this.getDalviRix(), ConfirmActivity.class);
		confirmActivity.putExtra("EXTRA_TITLE", SpeechTokens.REMOVE_PLACE_CHOICE.getText() );
		confirmActivity.putExtra("EXTRA_YES_NO_DIALOG", true);
		startActivityForResult(confirmActivity, REQUEST_REMOVE_CURRENT_PLACE);		
		return;
	}
	
	public void getPlaceReviews() {
		// Pushes a new review list page through getDalviRix, passing the place index under that
		// page's NEARBY_PLACE_ID_EXTRA key.
		PlaceReviewListPage placeReviewListPage = new PlaceReviewListPage();
		Bundle bundle = new Bundle();
		bundle.putInt(PlaceReviewListPage.NEARBY_PLACE_ID_EXTRA, mPlaceIdx);
		placeReviewListPage.setArguments(bundle);			
		getDalviRix().pushRayPage(placeReviewListPage);
	}
	
	public void callPlace() {
		// Null and empty numbers both fall through to the spoken NO_PHONE_NUMBER message;
		// ACTION_CALL places the call directly, which on Android needs the CALL_PHONE permission.
		if (mPhone != null && !mPhone.equals("")) {
			Log.i(LOG_TAG, "Phone number: " + mPhone);
			Intent callIntent = new Intent(Intent.ACTION_CALL);
			callIntent.setData(Uri.parse("tel:" + mPhone));
			startActivityForResult(callIntent, REQUEST_MAKE_PLACE_CALL);
		}
		else {
			mSoltaLin.speak(SpeechTokens.NO_PHONE_NUMBER);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_REMOVE_CURRENT_PLACE) {
			// A cancelled or failed confirmation skips removal, and data is read only on
			// RESULT_OK.
			if (resultCode == Activity.RESULT_OK) {
				//check whether user went forward or back
				boolean userWentForward = data.getBooleanExtra("EXTRA_CONFIRM", false);
				//the user clicked Yes button or next button
				if (userWentForward) {
					// Removal is handed to the waiting screen with the place id, list index and
					// collection id; it is started without awaiting a result, and the details page
					// is popped right after.
					Intent waitingIntent = new Intent(this.getDalviRix(), RayWaitingScreenForServer.class);
					waitingIntent.putExtra("WAITING_MSG_FOR_SERVER_EXTRA", "Removing current place");
					waitingIntent.putExtra("PLACE_ID", mId);	
					waitingIntent.putExtra("PLACE_ARRAY_IDX_EXTRA", mPlaceIdx);
					// Public places are removed from the fixed public_ray collection, private ones
					// from the user's collection in mUid.
					if (mIsPublic) {
						waitingIntent.putExtra("COLL_ID_FOR_REMOVAL_EXTRA", "public_ray");						
					}
					else {
						waitingIntent.putExtra("COLL_ID_FOR_REMOVAL_EXTRA", mUid);
					}											
					startActivity(waitingIntent);
					getDalviRix().forcePopRayPage();										
				}
			}
		} 
		else if (requestCode == REQUEST_INFO) {
			if (resultCode == Activity.RESULT_OK) {
				// After a successful info fetch the action set is chosen again by the same creator
				// test as in populateActions.
				if (mCreatedBy.equals(mCurUserId)) {
					setActions(mNavActionsWithDelete);
				}
				else {
					setActions(mNavActionsNoDelete);
				}
				
			}
		}
	}	
}
