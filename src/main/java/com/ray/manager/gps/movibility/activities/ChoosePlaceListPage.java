/*
 * Presents the saved places as a selectable list and routes the choice to place details, route
 * planning or saving the current location. populateElements reads the page arguments, drops the
 * excluded place from the list loaded in onLoadRayPage and builds the elements, so onLoadRayPage
 * must run first. Unless list-only is set, two fixed entries come before the places, which shifts
 * each place index by two. Route and save choices first wait for a location fix in a started
 * activity. onActivityResult then continues from mActionType and the still-current list index, and
 * a save goes on to a keyboard activity for the name.
 */
package com.ray.manager.gps.movibility.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ray.framework.v3.activity.RayElement;
import com.ray.framework.v3.activity.RayListPage;
import com.ray.manager.R;
import com.ray.manager.gps.RayGPS;
import com.ray.manager.gps.RayWaitForLocationActivity;
import com.ray.manager.gps.movibility.objects.Place;
import com.ray.manager.gps.movibility.utils.Tokens;
import com.ray.manager.gps.sendlocation.RayAddressActionPage;
import com.tallanex.speech.RaySpeechItem;
import com.tallanex.speech.RaySpeechTTS;
import com.tallanex.speech.RaySpeechToken;

import java.util.ArrayList;

public class ChoosePlaceListPage extends RayListPage {

	private boolean mListOnly;


	public static final String EXTRAS_SELECTED_PLACE = "EXTRAS_SELECTED_PLACE";

	private ArrayList<Place> mPlaces;


	private RayGPS mApp;

	private final int CREATE_PLACE = 0;
	private final int SAVE_CURRENT_PLACE = 1;

	public final static int ACTION_TYPE_ROUTE = 0;
	public final static int ACTION_TYPE_SAVE = 1;
	/**
	 * Stays -1 until a save or route choice needs a location fix; a request 99 result does nothing
	 * unless it holds one of the two action types.
	 */
	private int mActionType = -1;

	// variables passed from the calling activity
	private int mExcludedPlaceId = -1;
	private int mPlaceType = -1;


	public final static String LIST_ONLY = "list_only";
	public final static String PLACE_TYPE = "place_type";

	public final static String EXCLUDE_PLACE_ID = "exclude_place_id";

	public final static int PLACE_TYPE_ORIGIN = 0;
	public final static int PLACE_TYPE_DESTINATION = 1;


	private static final String ACTION_KEYBOARD = "com.ray.KEYBOARD";
	/**
	 * Request code for the name-entry activity; the location-fix activity uses the literal 99, so
	 * onActivityResult tells the two results apart.
	 */
	private static final int REQUEST_KEYBOARD = 10;
	private static final String EXTRA_KEYBOARD = "com.ray.dialer.EXTRA_TEXT";

	@Override
	public void onLoadRayPage() {
		mApp = RayGPS.getInstance();
		mPlaces = mApp.getPlaces();	

		setRayPageIcon(R.drawable.ic_places);
	}

	private static final RaySpeechToken ACTIVITY_NAME = Tokens.MY_PLACES;

	@Override
	public void populateElements() {

		Bundle extras = getArguments();
		if (extras != null)	{
			mListOnly = extras.getBoolean(LIST_ONLY, false);
			mExcludedPlaceId = extras.getInt(EXCLUDE_PLACE_ID, -1);
			mPlaceType = extras.getInt(PLACE_TYPE, -1);
		}


		removeExludedPlace();
		
		
		addPlaces();
	}

	@Override
	public void onSelect() {

		// list-only pages have no create/save entries, every index is a place
		switch (mListOnly ? -1 : getCurrentIndex()) {
		//create new place
		case CREATE_PLACE:
			if (!mListOnly) {
				AddNewPlaceListPage subActivity = new AddNewPlaceListPage();
				getDalviRix().pushRayPage(subActivity);
			}
			break;
		case SAVE_CURRENT_PLACE: 
			mActionType = ACTION_TYPE_SAVE;
			getLocation(20);
			break;
			
		default:
			// The two fixed entries come first, so with three places the list has five entries and
			// index 3 sets mPlaces.get(1) as the current place before the details page opens.
			if (!mListOnly) {

				// set the current place
				mApp.setCurrentPlace(mPlaces.get(getCurrentIndex() - 2));

				GetPlaceDetailsActionPage actions = new GetPlaceDetailsActionPage();
				getDalviRix().pushRayPage(actions);
			} else {
				Place place = mPlaces.get(getCurrentIndex());
				if (place != null) {
					// An origin pick completes at once and hands over to the destination list; a
					// destination pick needs a location fix first, and its route is built in
					// onActivityResult.
					if (mPlaceType == PLACE_TYPE_ORIGIN) {
						mApp.setOrigin(place.getAddress());
						ChooseNewRouteDestinationListPage subActivity = new ChooseNewRouteDestinationListPage();
						getDalviRix().pushRayPage(subActivity);
					} else if (mPlaceType == PLACE_TYPE_DESTINATION) {
						mActionType = ACTION_TYPE_ROUTE;
						getLocation(20);
						
					}
				}
			}

			break;
		}


	}
	
	
	
	@Override
	protected RaySpeechItem getPageName() {
		return ACTIVITY_NAME;
	}	

	private void removeExludedPlace() {
		// Only a non-negative id excludes anything, and only the first place with that id is
		// removed, from mPlaces as returned by getPlaces.
		if (mExcludedPlaceId >= 0) {			
			Place removedPlace = null;
			for (Place p:mPlaces) {
				if (p.getId() == mExcludedPlaceId) {
					removedPlace = p;
					break;
				}
			}
			
			if (removedPlace != null) {
				mPlaces.remove(removedPlace);
			}
		}
	}
	
	private void addPlaces() {
		RayElement[] elements;
		int i = 0;
		
		if (!mListOnly) {
			// Array size and fill order must match the indexes onSelect expects: create at 0, save
			// at 1, places from 2.
			elements = new RayElement[2 + mPlaces.size()];

			elements[i] = new RayElement();
			elements[i].setText(mSoltaLin.getText(Tokens.CREATE_NEW_PLACE));			
			elements[i].setSpeechElement(Tokens.CREATE_NEW_PLACE);
			i++;
			
			elements[i] = new RayElement();
			elements[i].setText(mSoltaLin.getText(Tokens.SAVE_CURRENT_LOCATION));			
			elements[i].setSpeechElement(Tokens.SAVE_CURRENT_LOCATION);
			i++;
			
		} else {
			elements = new RayElement[mPlaces.size()];
		}
		
		for (Place p:mPlaces) {
			elements[i] = new RayElement();
			elements[i].setText(p.getPlaceName());
			elements[i].setSpeechElement(new RaySpeechTTS(p.getPlaceName()));	
			i++;
		}		
		setElements(elements);
	}
	

	/**
	 * Turns off the spoken title and starts the wait activity with minAccuracy as the required
	 * accuracy; its result arrives under request code 99.
	 */
	private void getLocation(int minAccuracy) {
		setSayTitle(false);
		Intent intent = new Intent(getDalviRix(), RayWaitForLocationActivity.class);   
		intent.putExtra("EXTRAS_REQUIRED_ACCURACY", minAccuracy);			
		startActivityForResult(intent, 99);     
	} 
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if (requestCode == REQUEST_KEYBOARD && resultCode == Activity.RESULT_OK) {
			String newName = data.getStringExtra(EXTRA_KEYBOARD);

			// pass the place name
			Bundle args = new Bundle();

			RayAddressActionPage actions = new RayAddressActionPage();
			// The typed name is passed together with address action 1, whose handling is up to
			// RayAddressActionPage.
			args.putInt("EXTRAS_ADDRESS_ACTION", 1);
			args.putString("EXTRAS_NAME", newName);			

			actions.setArguments(args);
			
			getDalviRix().pushRayPage(actions);
		} else if (requestCode == 99) {
			if (resultCode == Activity.RESULT_OK) {
				if (mActionType == ACTION_TYPE_ROUTE) {
					// Relies on the list index still pointing at the chosen place; the route type
					// is only set in list-only mode, where the index is the place position with no
					// offset.
					Place place = mPlaces.get(getCurrentIndex());
					mApp.setDestination(place.getAddress());
					
				
					mApp.setCurrentJourneyTime(System.currentTimeMillis());
					
					
					ChooseNewRouteSummaryListPage subActivity = new ChooseNewRouteSummaryListPage();
					Bundle args = new Bundle();
					// Sends the place coordinates as one "latitude,longitude" string.
					args.putString("coordinates", place.getLatitute() + "," + place.getLongitute());
					subActivity.setArguments(args);
					getDalviRix().pushRayPage(subActivity);
				} else if (mActionType == ACTION_TYPE_SAVE) {					
					Intent i = new Intent(ACTION_KEYBOARD);
					startActivityForResult(i, REQUEST_KEYBOARD);
				}
			} else { // a problem occurred one can't get location
				mSoltaLin.speak(Tokens.CANNOT_GET_LOCATION);
			}
		}
	}
	
}
