/*
 * First step of planning a new route: the user picks the origin from the current location, a saved
 * place or a typed address. The current-location row and a typed address both store the origin in
 * the shared RayGPS instance and push ChooseNewRouteDestinationListPage. The saved-places row
 * pushes ChoosePlaceListPage with place_type 0. Every time the page resumes, it fetches RayGPS and
 * clears any destination and current place left by later pages, so going back starts planning
 * again from a clean state.
 */
package com.ray.manager.gps.movibility.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ray.framework.v3.activity.RayElement;
import com.ray.framework.v3.activity.RayListPage;
import com.ray.manager.R;
import com.ray.manager.gps.RayGPS;
import com.ray.manager.gps.movibility.utils.Tokens;
import com.tallanex.speech.RaySpeechItem;
import com.tallanex.speech.RaySpeechToken;

public class ChooseNewRouteOriginListPage extends RayListPage {

    /* Constants */
    private static final String ACTION_KEYBOARD = "com.ray.KEYBOARD";
    private static final String EXTRA_KEYBOARD = "com.ray.dialer.EXTRA_TEXT";
    private static final int REQUEST_KEYBOARD = 10;

    /* Indexes */
    private static final int CURRENT_LOCATION_INDEX = 0;
    /**
     * Indexes into the three-element array built by populateElements, matched by the cases in
     * onSelect.
     */
    private static final int MY_PLACES_INDEX = 1;
    private static final int ENTER_ADDRESS = 2;

    /* Pointers */
    private RayGPS mApp;

    /* Speech */
    private static final RaySpeechToken ACTIVITY_NAME = Tokens.CHOOSE_ORIGIN;

    /* LIFE CYCLE *************************************************************************************************************************************************/

    @Override
    public void onLoadRayPage() {
        // mApp is not fetched here but in onResume; onSelect and onActivityResult depend on
        // onResume having run first.
        setRayPageIcon(R.drawable.ic_new_trip);
    }

    /* APP SPECIFIC OVERRIDES *************************************************************************************************************************************************/

    @Override
    public void populateElements() {
        RayElement[] els = new RayElement[3];

        els[CURRENT_LOCATION_INDEX] = new RayElement();
        els[CURRENT_LOCATION_INDEX].setText(mSoltaLin.getText(Tokens.CURRENT_LOCATION));
        els[CURRENT_LOCATION_INDEX].setSpeechElement(Tokens.CURRENT_LOCATION);
        els[MY_PLACES_INDEX] = new RayElement();
        els[MY_PLACES_INDEX].setText(mSoltaLin.getText(Tokens.MY_PLACES));
        els[MY_PLACES_INDEX].setSpeechElement(Tokens.MY_PLACES);
        els[ENTER_ADDRESS] = new RayElement();
        els[ENTER_ADDRESS].setText(mSoltaLin.getText(Tokens.ENTER_ADDRESS));
        els[ENTER_ADDRESS].setSpeechElement(Tokens.ENTER_ADDRESS);
        setElements(els);
    }

    @Override
    public void onSelect() {

        switch (getCurrentIndex()) {
            case CURRENT_LOCATION_INDEX: // set current location
                mApp.log("setting origin to be current location", 0);
                // The literal "Current Location" is stored as the origin; the summary page sets
                // the same literal on start and compares its origin value against it.
                mApp.setOrigin("Current Location");
                ChooseNewRouteDestinationListPage page = new ChooseNewRouteDestinationListPage();
                getDalviRix().pushRayPage(page);
                break;
            case MY_PLACES_INDEX: // my places
                ChoosePlaceListPage placeListPage = new ChoosePlaceListPage();
                Bundle args = new Bundle();
                args.putBoolean("list_only", true);
                args.putInt("place_type", 0);
                placeListPage.setArguments(args);
                getDalviRix().pushRayPage(placeListPage);
                break;
            case ENTER_ADDRESS: // enter address
                // The keyboard opens at once, with no spoken prompt before it, unlike the
                // destination page.
                startActivityForResult(new Intent(ACTION_KEYBOARD), REQUEST_KEYBOARD);
                break;
        }
    }

    @Override
    protected RaySpeechItem getPageName() {
        return ACTIVITY_NAME;
    }


    /* ACTIVIYT AND PAGE CALLBACKS *************************************************************************************************************************************************/

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Call super :
        super.onActivityResult(requestCode, resultCode, data);

        // Check result sent to this page :
        if (requestCode == REQUEST_KEYBOARD && resultCode == Activity.RESULT_OK) {
            // The keyboard text becomes the origin; an OK result with no text does nothing and
            // leaves the user on this page.
            String destination = data.getStringExtra(EXTRA_KEYBOARD);
            if (destination != null) {
                mApp.log("the origin is set to: " + destination, 0);
                mApp.setOrigin(destination);
                ChooseNewRouteDestinationListPage page = new ChooseNewRouteDestinationListPage();
                getDalviRix().pushRayPage(page);
            }
        } else {
            // Any other request code or result, a cancelled keyboard included, is only logged.
            mApp.log("no origin entered from keyboard screen", 0);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetched on every resume, before the two resets below use it.
        mApp = RayGPS.getInstance();
        // Avoid corrupted data when going back to this page :
        mApp.setDestination(null);
        mApp.setCurrentPlace(null);
    }


}
