/*
 * Groups the nearby places by category and lists only the categories that hold at least one place.
 * populateElements fetches places when no categories are known yet. categorizePlaces then fills
 * fourteen buckets of place indices, and createCategories drops the empty ones, recording each
 * kept bucket's original category number in mCategoryIdx. Selecting an entry passes that category
 * number to NearbyPlacesListPage.
 */
package com.ray.manager.gps.places.searchplaces;

import android.os.Bundle;
import android.util.Log;

import com.ray.framework.v3.activity.RayElement;
import com.ray.framework.v3.activity.RayListPage;
import com.ray.manager.R;
import com.ray.manager.gps.RayGPS;
import com.ray.manager.gps.places.placesmanager.RayPlace;
import com.ray.manager.gps.places.placesmanager.RayPlacesList;
import com.ray.manager.gps.places.utilities.RayPlacesCategoryUtils;
import com.ray.manager.gps.places.utilities.SpeechTokens;
import com.tallanex.speech.RaySpeechItem;

import java.util.ArrayList;

/**
 * This shows the place categories for the nearby Ray places: distribute/filter the places retrieved within
 * their categories.
 *
 */
public class NearbyPlacesCategoriesPage extends RayListPage {
	
	// Logging
	private static final String LOG_TAG = "NEARBY_PLACES_CATEGORIES";
	
	// RayGPS app
	private RayGPS mGPSApplication; 
	
	// Place Categories
	private ArrayList<ArrayList<Integer>> mPlacesIdxByCategory = new ArrayList<ArrayList<Integer>>();
	/**
	 * Original category numbers of the non-empty buckets, in ascending order; position i matches
	 * element i on the page and, after createCategories, bucket i of mPlacesIdxByCategory.
	 */
	private ArrayList<Integer> mCategoryIdx = new ArrayList<Integer>();
	/*--------------------------------------------------------------------------------------------
	 * Populate the page
	 */
	@Override
	public void populateElements() {
		// Retrieval runs on the first populate and again whenever the previous pass found no
		// categories.
		if(mCategoryIdx == null || mCategoryIdx.isEmpty())
			mGPSApplication.retrieveNearbyPlaces();
		
		// Order matters: createCategories reads the full fourteen buckets that categorizePlaces
		// has just rebuilt.
		categorizePlaces();
		createCategories();
		RayElement[] elements = new RayElement[mCategoryIdx.size()];
			
		for(int i = 0; i < mCategoryIdx.size(); i++) {
			int index = mCategoryIdx.get(i).intValue();
			elements[i] = new RayElement();
			// Labels use the original category number, not the list position; with kept categories
			// [3, 13], element 1 shows category 13.
			elements[i].setText(mSoltaLin.getText(RayPlacesCategoryUtils.placeCategoriesTok.get(index)));
			elements[i].setSpeechElement(RayPlacesCategoryUtils.placeCategoriesTok.get(index));
		}
		
	
		setElements(elements);		
	}

	
	@Override
	public void onSelect() {
		int i = getCurrentIndex();
		
		NearbyPlacesListPage rayNearbyPlacesListPage = new NearbyPlacesListPage();
		Bundle bundle = new Bundle();
		// Sends the category number rather than the position, so the next page can look up the
		// places of that category.
		bundle.putInt(NearbyPlacesListPage.PLACES_CATEGORY_EXTRA, mCategoryIdx.get(i).intValue());
		rayNearbyPlacesListPage.setArguments(bundle);
		getDalviRix().pushRayPage(rayNearbyPlacesListPage);
	}
	
	/*--------------------------------------------------------------------------------------------
	 * RayPage:
	 */
	/*
	 * Add page name speech element.
	 */
	@Override
	protected RaySpeechItem getPageName() {
		return SpeechTokens.PLACE_CATEGORIES;
	}
	
	@Override
	public void onLoadRayPage() {
		mGPSApplication = RayGPS.getInstance();
		setRayPageIcon(R.drawable.ic_places);
	}
	
	/*--------------------------------------------------------------------------------------------
	 * CATEGORY FUNCTIONS:
	 */

	
	private void categorizePlaces() {
		mPlacesIdxByCategory.clear();
		// Buckets 0 to 12 hold categories found in the map; bucket 13 collects types the map does
		// not contain.
		for(int i = 0; i < 14; i++)
			mPlacesIdxByCategory.add(new ArrayList<Integer>());
		
		RayPlacesList nearbyPlaces = mGPSApplication.getNearbyPlacesList(); 
		ArrayList<RayPlace> places = nearbyPlaces.places;
		for(int i = 0; i < places.size(); i++) {
			RayPlace place = places.get(i);
			ArrayList<String> placeTypes = place.categories;
			for(int j = 0; j < placeTypes.size(); j++) {
				String type = placeTypes.get(j);
				int index = -1;
				if(RayPlacesCategoryUtils.placeCategoryMap.containsKey(type)) {
					index = RayPlacesCategoryUtils.placeCategoryMap.get(type).intValue();
				}
				
				if(index < 0)
					index = 13;//unknown
				
				Log.i(LOG_TAG, "type: " + type + ", catIdx: " + index + ", category: " + RayPlacesCategoryUtils.placeCategories[index]);
				ArrayList<Integer> placeIdxList = mPlacesIdxByCategory.get(index);
				// A place is stored once per bucket even if several of its types map to the same
				// category, but it can appear in several buckets.
				if(!placeIdxList.contains(i))
					placeIdxList.add(i);
				mPlacesIdxByCategory.set(index, placeIdxList); 
				
			}
		}
	}
	
	private void createCategories() {
		
		ArrayList<ArrayList<Integer>> newList = new ArrayList<ArrayList<Integer>>();
		mCategoryIdx.clear();
		for(int i = 0; i < mPlacesIdxByCategory.size(); i++) {
			// Empty buckets are dropped; if only buckets 3 and 13 hold places, mCategoryIdx
			// becomes [3, 13] and mPlacesIdxByCategory has two entries.
			if(mPlacesIdxByCategory.get(i).size() > 0) {
				newList.add(mPlacesIdxByCategory.get(i));
				mCategoryIdx.add(Integer.valueOf(i));
			}
		}
		
		Log.i(LOG_TAG, "CategoryIdx: " + mCategoryIdx.toString());
		mPlacesIdxByCategory = newList;
	}


}
