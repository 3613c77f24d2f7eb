/*
 * Lists the nearby places of one category that lie within the search radius, nearest first, and
 * opens a place's details. populateElements takes the place indices for mCategory from the shared
 * RayGPS instance, keeps those closer than the radius, sorts them by distance and stores the
 * sorted indices, so element i maps to entry i of mNearbyPlacesIdxList. Selecting an element
 * starts two activities in turn: a server wait screen for the details, then a location wait. Only
 * when both return RESULT_OK is PlaceDetailsActionPage pushed, using the mPlaceIdx saved at
 * selection.
 */
package com.ray.manager.gps.places.searchplaces;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;

import com.ray.framework.v3.activity.RayElement;
import com.ray.framework.v3.activity.RayListPage;
import com.ray.manager.R;
import com.ray.manager.gps.RayGPS;
import com.ray.manager.gps.RayWaitForLocationActivity;
import com.ray.manager.gps.places.placeactions.PlaceDetailsActionPage;
import com.ray.manager.gps.places.placesmanager.RayPlace;
import com.ray.manager.gps.places.utilities.ReviewUtils;
import com.ray.manager.gps.places.utilities.SpeechTokens;
import com.ray.manager.gps.places.waiting.RayWaitingScreenForServer;
import com.tallanex.speech.RaySpeechFile;
import com.tallanex.speech.RaySpeechItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * This shows the page that lists the nearby places.
 *
 */
public class NearbyPlacesListPage extends RayListPage {

	/**
	 * Bundle key for the category number; DistanceListPage stores a negated radius under it, and
	 * NearbyPlacesCategoriesPage stores a category number.
	 */
	public static final String PLACES_CATEGORY_EXTRA = "PLACES_CATEGORY_EXTRA";

	// Activities IDs
	public static final int REQUEST_UPDATE_PLACE_DETAILS = 0;
	// Logging
	private static final String LOG_TAG = "NEARBY_PLACES_LIST";

	// RayGPS app
	private RayGPS mGPSApplication; 

	// Place Categories
	private int mCategory;

	// Places
	private ArrayList<Integer> mNearbyPlacesIdxList;
	/**
	 * Index of the selected place in the shared place list, kept from onSelect until the location
	 * result arrives.
	 */
	private int mPlaceIdx;
	/*--------------------------------------------------------------------------------------------
	 * Populate the page
	 */
	@Override
	public void populateElements() {
		int myPlaceCount = 1;
		int publicPlaceCount = 1;
		
		// Null only before the first populate, so places are retrieved once; later populates reuse
		// them.
		if(mNearbyPlacesIdxList == null)
			mGPSApplication.retrieveNearbyPlaces();

		mNearbyPlacesIdxList = mGPSApplication.getNearbyPlacesByCategories(mCategory);

		double radius = mGPSApplication.getRadius();
		Log.i(LOG_TAG, "Search rad: " + radius);
		List<Pair<Integer, Integer>> sortedPlaceIdxList = new ArrayList<Pair<Integer,Integer>>();
		for(int i = 0; i < mNearbyPlacesIdxList.size(); i++) {
			int placeIdx = mNearbyPlacesIdxList.get(i).intValue();
			int dist = mGPSApplication.getPlaceDistByIdx(mNearbyPlacesIdxList.get(i).intValue());
			// Strictly closer than the radius: with radius 150, a place at distance 150 is left
			// out.
			if(dist < radius)
				sortedPlaceIdxList.add(new Pair<Integer, Integer>(Integer.valueOf(placeIdx), Integer.valueOf(dist)));
		}

		Collections.sort(sortedPlaceIdxList, new Comparator<Pair<Integer, Integer>>() {
			@Override
			public int compare(Pair<Integer, Integer> lhs, Pair<Integer, Integer> rhs) {
				// Ascending by distance: 120 against 80 returns 1, so the place at 80 comes first;
				// equal distances keep their order because Collections.sort is stable.
				if(lhs.second.intValue() > rhs.second.intValue()) 
					return 1;
				else if(lhs.second.intValue() < rhs.second.intValue()) 
					return -1;
				else 
					return 0;
			}			
		});

		Log.i(LOG_TAG, "Curr location: " + mGPSApplication.getLat() + ", " + mGPSApplication.getLng() + ", " + mGPSApplication.getAccuracy());
		// Rebuilt in sorted order so onSelect can map the chosen element position straight to a
		// place index.
		mNearbyPlacesIdxList = new ArrayList<Integer>();
		for(int i = 0; i < sortedPlaceIdxList.size(); i++) {
			int placeIdx = sortedPlaceIdxList.get(i).first.intValue();
			RayPlace p = mGPSApplication.getPlaceByIdx(placeIdx);
			Log.i(LOG_TAG, p.name + ",  dist: " + p.distance + ", cats: " + p.categories.toString() + ", reviews: " + p.reviews.toString());
			mNearbyPlacesIdxList.add(Integer.valueOf(placeIdx));
		}
		
		RayElement[] elements = new RayElement[mNearbyPlacesIdxList.size()]; 
		
		
		for(int i = 0; i < mNearbyPlacesIdxList.size(); i++) {
			String placeName = mGPSApplication.getPlaceNameByIdx(mNearbyPlacesIdxList.get(i).intValue());
			String category = mGPSApplication.getFirstPlaceCatByIdx(mNearbyPlacesIdxList.get(i).intValue());
			String rayPlaceID = mGPSApplication.getPlaceIdByIdx(mNearbyPlacesIdxList.get(i).intValue());
			String rayPlaceUID = mGPSApplication.getPlaceUIdByIdx(mNearbyPlacesIdxList.get(i).intValue());
			// Named places speak their name followed by their first category, when that category
			// is not empty.
			if(!placeName.equals("GENERIC_RAY_PLACE")) {
				// Add place
				ArrayList<RaySpeechItem> speechToks = SpeechTokens.getSpeechItemsSplitByLanguage(placeName);
				if(!category.equals("")) {
				ArrayList<RaySpeechItem> speechCatToks = SpeechTokens.getSpeechItemsSplitByLanguage(category);
					for(int idx = 0; idx < speechCatToks.size(); idx++)
						speechToks.add(speechCatToks.get(idx));
				}

				elements[i] = new RayElement();
				elements[i].setText(placeName);
				elements[i].setSpeechElements(speechToks);
			} else {
				String suffix = "";
				// Add generic ray place
				if(mGPSApplication.isUserPlace(rayPlaceUID)) {
					suffix = "My place " + myPlaceCount;
					myPlaceCount++;
				}
				else {
					suffix = "Public place " + publicPlaceCount;
					publicPlaceCount++;
				}
				elements[i] = new RayElement();
				elements[i].setText(suffix);
				// Speech comes from a local file keyed by the place id rather than from text.
				elements[i].setSpeechElement(new RaySpeechFile(ReviewUtils.getLocalPath(rayPlaceID)));
			}
				
		}
		setElements(elements);		
	}

	@Override
	public void onSelect() {
		int arrayIdx = getCurrentIndex();
		mPlaceIdx = mNearbyPlacesIdxList.get(arrayIdx).intValue();
		Log.i(LOG_TAG, "Selected Place Array Idx: " + mPlaceIdx);
		
		// Request to get the place details
		Intent goToCallScreen = new Intent(getDalviRix(), RayWaitingScreenForServer.class);
		goToCallScreen.putExtra("WAITING_MSG_FOR_SERVER_EXTRA", "Retrieving the place's details");
		goToCallScreen.putExtra("PLACE_ARRAY_IDX_EXTRA", mPlaceIdx);
		// The result arrives in onActivityResult with request code 0.
		startActivityForResult(goToCallScreen, REQUEST_UPDATE_PLACE_DETAILS);
	}

	/*--------------------------------------------------------------------------------------------
	 * RayPage:
	 */
	/*
	 * Add page name speech element.
	 */
	@Override
	protected RaySpeechItem getPageName() {
		return SpeechTokens.AROUND_ME;
	}

	@Override
	public void onLoadRayPage() {
		mGPSApplication = RayGPS.getInstance();
		// Falls back to -1 when the bundle holds no category; getArguments must not be null here.
		mCategory = getArguments().getInt(PLACES_CATEGORY_EXTRA, -1);
		setRayPageIcon(R.drawable.ic_places);
	}

	/*
	 * Overwrite the method to deal with retrieving the location services and updating the location vals.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result other than RESULT_OK ends the chain here, so no details page opens.
		if(requestCode ==  REQUEST_UPDATE_PLACE_DETAILS && resultCode == Activity.RESULT_OK){
			// Place details have been received.
			// First Get the user's location
			getLocation(50);
		} else if(requestCode ==  99 && resultCode == Activity.RESULT_OK) {
			PlaceDetailsActionPage rayPlaceDetailsActionPage = new PlaceDetailsActionPage();
			Bundle bundle = new Bundle();
			bundle.putInt("PLACE_IDX_EXTRA", mPlaceIdx);
			// The page title is the label shown for the element, such as a place name or My place
			// 1.
			bundle.putString("PLACE_NAME_EXTRA", getCurrentElement().getText());
			rayPlaceDetailsActionPage.setArguments(bundle);
			getDalviRix().pushRayPage(rayPlaceDetailsActionPage);
		} 
	}

	/*
	 * Go to Wait for location page.
	 */
	private void getLocation(int accuracy) {
		Intent goToCallScreen = new Intent(getDalviRix(), RayWaitForLocationActivity.class);
		goToCallScreen.putExtra("EXTRAS_REQUIRED_ACCURACY", accuracy);
		// Request code 99 is matched in onActivityResult to push the details page.
		startActivityForResult(goToCallScreen, 99);
	}
}
