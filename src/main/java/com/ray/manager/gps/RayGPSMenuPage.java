/*
 * Builds the GPS location menu and routes each choice. Choices that need a position start
 * RayWaitForLocationActivity for a result, passing a menu code and a required accuracy of 50.
 * onActivityResult reads that code back, sets the search radius and types on the RayGPS singleton
 * where needed, and pushes the matching page. My places and new trip push their pages directly,
 * and the bus stops entry appears only while RayGPS reports bus stops available.
 */
package com.ray.manager.gps;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ray.framework.v3.activity.OnActionSelectedListener;
import com.ray.framework.v3.activity.RayActionElement;
import com.ray.framework.v3.activity.RayStarPage;
import com.ray.manager.R;
import com.ray.manager.gps.movibility.activities.ChooseNewRouteDestinationListPage;
import com.ray.manager.gps.movibility.activities.ChoosePlaceListPage;
import com.ray.manager.gps.movibility.activities.ChooseStopListPage;
import com.ray.manager.gps.movibility.utils.Tokens;
import com.ray.manager.gps.places.searchplaces.NearbyPlacesCategoriesPage;
import com.ray.manager.gps.places.searchplaces.NearbyPlacesListPage;
import com.ray.manager.gps.places.utilities.SpeechTokens;
import com.ray.manager.gps.sendlocation.RayAddressActionPage;
import com.dalvirix.menuactions.ActionLauncher;
import com.soltalin.SoltaLin;
import com.tallanex.speech.RaySpeechItem;

public class RayGPSMenuPage extends RayStarPage {

	/**
	 * Menu codes sent as EXTRAS_ACTION and read back from the result; they are not positions in
	 * the action list.
	 */
	protected static final int RAY_MENU_STOPS = 1;
	protected static final int RAY_MENU_AROUND_ME = 5;
	protected static final int RAY_MENU_SEARCH_CATEGORIES = 7;
	protected static final int RAY_MENU_MY_LOCATION = 0;
	/**
	 * Request code that ties the location activity's result to this page.
	 */
	protected static final int GPS_REQUEST_CODE = 99;
	private RayGPS mApp;

	@Override
	public void onLoadRayPage() {
		mApp = RayGPS.getInstance();
		// The own places server is searched for this user: the account name up to '@', as
		// RayPlacesStarPage sets it.
		String account = SoltaLin.getRayAccount(getActivity());
		// The user id is the account name up to the first '@': name@host gives name.
		if (account != null) mApp.setUserId(account.split("@")[0]);
		setRayPageIcon(R.drawable.ic_gps);
	}

	@Override
	public void populateActions() {

		// add the actions to the list
		RayActionElement[] actions = new RayActionElement[7];

		// Only positions 0 to 5 get entries; position 6, and position 5 when bus stops are
		// unavailable, stay null.
		for (int i = 0; i < actions.length; i++) {
			actions[i] = getRayActionElementByIndex(i);
		}

		setActions(actions);
	}

	@Override
	protected RaySpeechItem getPageName() {
		return SpeechTokens.LOCATION_MENU;
	}

	/**
	 * Returns the entry for a list position, or null for positions without one; each entry's
	 * listener runs its launcher with this page's activity as the context.
	 */
	protected RayActionElement getRayActionElementByIndex(int i) {
		RayActionElement action = null;
		ActionLauncher actionLauncher = null;

		switch (i) {
		case 0: // my location
			action = new RayActionElement();
			action.setSpeechElement(SpeechTokens.MY_LOCATION);
			action.setIcon(R.drawable.ic_location);
			actionLauncher = new ActionLauncher() {

				@Override
				public void launch(Object context) {
					// After a position is found, onActivityResult opens the address page for this
					// code.
					getLocation(RAY_MENU_MY_LOCATION, 50);
				}
			};
			break;

		case 1: // favorite locations
			action = new RayActionElement();
			action.setSpeechElement(Tokens.MY_PLACES);
			action.setIcon(R.drawable.ic_places);
			actionLauncher = new ActionLauncher() {
				@Override
				public void launch(Object context) {
					getDalviRix().pushRayPage(
							new ChoosePlaceListPage());
				}
			};
			break;

		case 2: // new trip
			action = new RayActionElement();
			action.setSpeechElement(Tokens.NEW_TRIP);
			action.setIcon(R.drawable.ic_new_trip);
			actionLauncher = new ActionLauncher() {
				@Override
				public void launch(Object context) {
					// A new trip starts from the current location, which is stored on RayGPS
					// before the destination list opens.
					mApp.setOrigin("Current Location");
					getDalviRix().pushRayPage(new ChooseNewRouteDestinationListPage());
				}
			};
			break;

		case 3: // search places by categories
			action = new RayActionElement();
			action.setSpeechElement(SpeechTokens.SEARCH_BY_CATEGORIES);
			action.setIcon(R.drawable.ic_categorize);
			actionLauncher = new ActionLauncher() {
				@Override
				public void launch(Object context) {
					getLocation(RAY_MENU_SEARCH_CATEGORIES, 50);
				}
			};
			break;

		case 4: // around me
			action = new RayActionElement();
			action.setSpeechElement(SpeechTokens.AROUND_ME);
			action.setIcon(R.drawable.ic_distance);
			actionLauncher = new ActionLauncher() {
				@Override
				public void launch(Object context) {
					getLocation(RAY_MENU_AROUND_ME, 50);
				}
			};
			break;
		case 5: // bus stops
			if (mApp.getIsBusStopsAvailable()) {
				action = new RayActionElement();
				action.setSpeechElement(Tokens.MENU_STOPS);
				action.setIcon(R.drawable.ic_bus_stop);
				actionLauncher = new ActionLauncher() {
					@Override
					public void launch(Object context) {
						getLocation(RAY_MENU_STOPS, 50);
					}

				};
			}
			break;
		}
		if (action != null) {
			// Copied into a final local so that the anonymous listener can reach it.
			final ActionLauncher actionLauncher_ = actionLauncher;
			action.setActionListener(new OnActionSelectedListener() {
				@Override
				public void onActionSelected(int index) {
		
					actionLauncher_.launch(getActivity());
				}
			});
		}
		return action;
	}

	private void getLocation(int action, int requiredAccuracy) {
		// show wait page until location is got
		setSayTitle(false);

		Intent wizardIntent = new Intent(getDalviRix(), RayWaitForLocationActivity.class);
		// The menu code must come back in the result's EXTRAS_ACTION to be routed; without it, the
		// -1 case speaks an error and pops this page.
		wizardIntent.putExtra("EXTRAS_REQUIRED_ACCURACY", requiredAccuracy);

		wizardIntent.putExtra("EXTRAS_ACTION", action);
		startActivityForResult(wizardIntent, GPS_REQUEST_CODE);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == GPS_REQUEST_CODE) {
			if (resultCode == Activity.RESULT_OK) {
				Bundle extras = new Bundle();
				// With RESULT_OK, data must be non-null here; a missing extra falls back to -1.
				int action = data.getIntExtra("EXTRAS_ACTION", -1);
				switch (action) {
				case RAY_MENU_STOPS:
					ChooseStopListPage stopListPage = new ChooseStopListPage();
					extras.putBoolean("EXTRAS_IS_RECORDING_ACTION", false);
					extras.putInt("PAGE_NUMBER", 0);
					stopListPage.setArguments(extras);
					getDalviRix().pushRayPage(stopListPage);
					break;
				
				case RAY_MENU_MY_LOCATION:
					RayAddressActionPage addressPage = new RayAddressActionPage();
					extras.putInt("EXTRAS_ADDRESS_ACTION", RAY_MENU_MY_LOCATION);
					addressPage.setArguments(extras);
					getDalviRix().pushRayPage(addressPage);
					break;

				case RAY_MENU_AROUND_ME:
					// Around me uses radius 250 with no type filter, and the list page receives
					// category -250.
					mApp.setRad(250);
					mApp.setTypes("");
					NearbyPlacesListPage nearbyPlacesPage = new NearbyPlacesListPage();
					Bundle placesArguments = new Bundle();
					placesArguments.putInt("PLACES_CATEGORY_EXTRA", -250);
					nearbyPlacesPage.setArguments(placesArguments);
					getDalviRix().pushRayPage(nearbyPlacesPage);
					break;
					
				case RAY_MENU_SEARCH_CATEGORIES:
					// Category search uses radius 200 and clears the types before the categories
					// page opens.
					mApp.setRad(200);
					mApp.setTypes("");
					
					getDalviRix().pushRayPage(new NearbyPlacesCategoriesPage());
					break;
				
				case -1:
					mSoltaLin.speak(Tokens.CANNOT_GET_LOCATION);
					getDalviRix().forcePopRayPage();
					break;
				}
			} else {
				// Any other result code only speaks the error and keeps this page open.
				mSoltaLin.speak(Tokens.CANNOT_GET_LOCATION);
			}
		}
	}
}
