package com.ray.manager.gps.places.searchplaces;

import android.os.Bundle;

import com.ray.framework.v3.activity.RayElement;
import com.ray.framework.v3.activity.RayListPage;
import com.ray.manager.R;
import com.ray.manager.gps.RayGPS;
import com.ray.manager.gps.places.utilities.SpeechTokens;
import com.tallanex.speech.RaySpeechItem;

/**
 * This shows the page that allows the users to set the query parameters for retrieving nearby Ray places:
 * e.g., 50, 150, 250 meters
 *
 */
public class DistanceListPage extends RayListPage {
	// List elements
	private final int DIST_LIST_SIZE = 6;
	
	// Logging
	private static final String LOG_TAG = "DISTANCE_LIST";
	
	// Ray GPS App
	private RayGPS mApp;
	/*--------------------------------------------------------------------------------------------
	 * Populate the page
	 */
	@Override
	public void populateElements() {
		// The order of these elements matters, because onSelect derives the radius from the
		// selected index.
		RayElement[] elements = new RayElement[DIST_LIST_SIZE];
		
		// Create 50 meters range elem
		elements[0] = new RayElement();
		elements[0].setText(mSoltaLin.getText(SpeechTokens.FIFTY_METERS));
		elements[0].setSpeechElement(SpeechTokens.FIFTY_METERS);
		// Create 150 meters range elem
		elements[1] = new RayElement();
		elements[1].setText(mSoltaLin.getText(SpeechTokens.ONE_HUNDRED_FIFTY_METERS));
		elements[1].setSpeechElement(SpeechTokens.ONE_HUNDRED_FIFTY_METERS);
		// Create 250 meters range elem
		elements[2] = new RayElement();
		elements[2].setText(mSoltaLin.getText(SpeechTokens.TWO_HUNDRED_FIFTY_METERS));
		elements[2].setSpeechElement(SpeechTokens.TWO_HUNDRED_FIFTY_METERS);
		// Create 350 meters range elem
		elements[3] = new RayElement();
		elements[3].setText(mSoltaLin.getText(SpeechTokens.THREE_HUNDRED_FIFTY_METERS));
		elements[3].setSpeechElement(SpeechTokens.THREE_HUNDRED_FIFTY_METERS);
		// Create 450 meters range elem
		elements[4] = new RayElement();
		elements[4].setText(mSoltaLin.getText(SpeechTokens.FOUR_HUNDRED_FIFTY_METERS));
		elements[4].setSpeechElement(SpeechTokens.FOUR_HUNDRED_FIFTY_METERS);
		// Create 550 meters range elem
		elements[5] = new RayElement();
		elements[5].setText(mSoltaLin.getText(SpeechTokens.FIVE_HUNDRED_FIFTY_METERS));
		elements[5].setSpeechElement(SpeechTokens.FIVE_HUNDRED_FIFTY_METERS);
		
		setElements(elements);		
	}

	
	@Override
	public void onSelect() {
		// Index i maps to 50 + 100*i meters, e.g. index 0 gives 50 and index 5 gives 550. This
		// must match the label order above.
		int r = 50 + (getCurrentIndex() * 100);
		mApp.setRad(r);

		// empty the category
		mApp.setTypes("");
		
		NearbyPlacesListPage rayNearbyPlacesListPage = new NearbyPlacesListPage();
		Bundle bundle = new Bundle();
		// Negated so it cannot collide with a category index, which NearbyPlacesCategoriesPage
		// passes as 0 to 13. For example, 150 m is sent as -150.
		bundle.putInt(NearbyPlacesListPage.PLACES_CATEGORY_EXTRA, -r); // set to the rad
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
		return SpeechTokens.SEARCH_RADIUS_LIST;
	}
	
	@Override
	public void onLoadRayPage() {
		// onSelect relies on mApp being set here before any selection.
		mApp = RayGPS.getInstance();
		setRayPageIcon(R.drawable.ic_distance);
	}
}
