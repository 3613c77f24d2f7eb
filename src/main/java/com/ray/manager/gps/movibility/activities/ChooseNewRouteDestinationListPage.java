/*
 * Lets the user pick a route destination, either from saved places or by typing an address in an
 * external keyboard activity. The saved-places row pushes ChoosePlaceListPage. The new-destination
 * row speaks a prompt and then opens the keyboard under REQUEST_KEYBOARD. Typed text is stored as
 * the destination in the shared RayGPS instance and sent to GetPlaceCoordinatesWaitActivity under
 * REQUEST_COORDINATES. The coordinates that activity returns go, with the stored destination, to
 * ChooseNewRouteSummaryListPage, while empty text or a failed lookup replays a bad-input prompt
 * and reopens the keyboard.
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
import com.soltalin.SoltaLin;
import com.tallanex.speech.RaySpeechItem;
import com.tallanex.speech.RaySpeechProperties;
import com.tallanex.speech.RaySpeechToken;

public class ChooseNewRouteDestinationListPage extends RayListPage {

    /* Constants */
    private static final String ACTION_KEYBOARD = "com.ray.KEYBOARD";
    /**
     * Extra key under which the keyboard activity returns the typed text, read in
     * onActivityResult.
     */
    private static final String EXTRA_KEYBOARD = "com.ray.dialer.EXTRA_TEXT";
    /**
     * Request codes 10 and 20 tell the results of the two launched activities apart in
     * onActivityResult, so they must differ.
     */
    private static final int REQUEST_KEYBOARD = 10;
    private static final int REQUEST_COORDINATES = 20;

    /**
     * Positions in the array built by populateElements and matched in onSelect, so the
     * saved-places row is listed first.
     */
    private static final int MY_PLACES_INDEX = 0;
    private static final int NEW_DESTINATION_INDEX = 1;

    /* Pointers */
    private RayGPS mApp;

    /* Speech */
    private static final RaySpeechToken ACTIVITY_NAME = Tokens.CHOOSE_DESTINATION;


    /* LIFE CYCLE *************************************************************************************************************************************************/

    @Override
    public void onLoadRayPage() {
        // The shared RayGPS instance keeps the destination across the keyboard and lookup
        // round-trips; onSelect and onActivityResult rely on it being set here.
        mApp = RayGPS.getInstance();
        setRayPageIcon(R.drawable.ic_places);
    }

    /* PAGE SPECIFIC OVERRIDES *************************************************************************************************************************************************/
    @Override
    public void populateElements() {

        // Each element is placed by its index constant, not by assignment order, so filling
        // NEW_DESTINATION first still lists it second.
        RayElement[] els = new RayElement[2];
        els[NEW_DESTINATION_INDEX] = new RayElement();
        els[NEW_DESTINATION_INDEX].setText(mSoltaLin.getText(Tokens.NEW_DESTINATION));
        els[NEW_DESTINATION_INDEX].setSpeechElement(Tokens.NEW_DESTINATION);
        els[MY_PLACES_INDEX] = new RayElement();
        els[MY_PLACES_INDEX].setText(mSoltaLin.getText(Tokens.MY_PLACES));
        els[MY_PLACES_INDEX].setSpeechElement(Tokens.MY_PLACES);
        setElements(els);
    }

    @Override
    public void onSelect() {

        switch (getCurrentIndex()) {
            case MY_PLACES_INDEX: // my places
                ChoosePlaceListPage placeListPage = new ChoosePlaceListPage();
                Bundle args = new Bundle();
                // Opens the saved places as a plain list with place_type 1; the origin page passes
                // 0 to the same page.
                args.putBoolean("list_only", true);
                args.putInt("place_type", 1);
                placeListPage.setArguments(args);
                getDalviRix().pushRayPage(placeListPage);
                break;
            case NEW_DESTINATION_INDEX: // set new destination
                // The keyboard is started from the speech-complete listener, so the ENTER_ADDRESS
                // prompt is heard before the keyboard takes over; the interrupt flag is set so a
                // cut-short prompt still runs the listener.
                final Intent titleIntent = new Intent(ACTION_KEYBOARD);
                RaySpeechProperties properties = new RaySpeechProperties();
                properties.setOnSpeechCompleteListener(new SoltaLin.OnSpeechCompleteListener() {
                    @Override
                    public void onSpeechComplete() {
                        startActivityForResult(titleIntent, REQUEST_KEYBOARD);
                    }
                });
                properties.setRunSpeechCompleteOnInterrupt(true);
                mSoltaLin.speak(Tokens.ENTER_ADDRESS, properties);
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
            // The text is stored in RayGPS first because goToGetJourneyActivity later reads it
            // back from there for the summary page's DESTINATION argument.
            String destination = data.getStringExtra(EXTRA_KEYBOARD);
            if (destination != null) {
                mApp.log("the destination is set to: " + destination, 0);
                mApp.setDestination(destination);
                getCoordinates(destination);
            } else {
                // An OK result with no text counts as bad input: BAD_INPUT is spoken and the
                // keyboard reopened, which repeats until text or a cancel comes back.
                final Intent titleIntent = new Intent(ACTION_KEYBOARD);
                RaySpeechProperties properties = new RaySpeechProperties();
                properties.setOnSpeechCompleteListener(new SoltaLin.OnSpeechCompleteListener() {
                    @Override
                    public void onSpeechComplete() {
                        startActivityForResult(titleIntent, REQUEST_KEYBOARD);
                    }
                });
                properties.setRunSpeechCompleteOnInterrupt(true);
                mSoltaLin.speak(Tokens.BAD_INPUT, properties);
            }
        } else if (requestCode == REQUEST_COORDINATES && resultCode == Activity.RESULT_OK) {
            // The lookup activity answers under the literal key "coordinates"; a missing value is
            // handled like bad keyboard input.
            String coordinates = data.getStringExtra("coordinates");
            if (coordinates != null) {
                goToGetJourneyActivity(coordinates);
            } else {
                final Intent titleIntent = new Intent(ACTION_KEYBOARD);
                RaySpeechProperties properties = new RaySpeechProperties();
                properties.setOnSpeechCompleteListener(new SoltaLin.OnSpeechCompleteListener() {
                    @Override
                    public void onSpeechComplete() {
                        startActivityForResult(titleIntent, REQUEST_KEYBOARD);
                    }
                });
                properties.setRunSpeechCompleteOnInterrupt(true);
                mSoltaLin.speak(Tokens.BAD_INPUT, properties);
            }
        } else if (requestCode != REQUEST_KEYBOARD || resultCode != Activity.RESULT_CANCELED) {
            // A failed lookup or keyboard ends up here; a cancelled keyboard leaves. The prompt
            // plays and the keyboard reopens.
            final Intent titleIntent = new Intent(ACTION_KEYBOARD);
            RaySpeechProperties properties = new RaySpeechProperties();
            properties.setOnSpeechCompleteListener(new SoltaLin.OnSpeechCompleteListener() {
                @Override
                public void onSpeechComplete() {
                    startActivityForResult(titleIntent, REQUEST_KEYBOARD);
                }
            });
            properties.setRunSpeechCompleteOnInterrupt(true);
            mSoltaLin.speak(Tokens.BAD_INPUT, properties);
        }
    }

    /**
     * Pushes the summary page with the destination from RayGPS and the looked-up coordinates,
     * stamping the journey time with the current clock just before the push.
     */
    private void goToGetJourneyActivity(String coordinates) {
        ChooseNewRouteSummaryListPage page = new ChooseNewRouteSummaryListPage();
        Bundle args = new Bundle();
        args.putString(ChooseNewRouteSummaryListPage.DESTINATION, mApp.getDestination());
        args.putString(ChooseNewRouteSummaryListPage.COORDINATES, coordinates);
        mApp.setCurrentJourneyTime(System.currentTimeMillis());
        page.setArguments(args);
        getDalviRix().pushRayPage(page);
    }

    /**
     * Starts the coordinate lookup, passing the address under the ADDRESS tag together with
     * modify=true; the answer comes back to onActivityResult as REQUEST_COORDINATES.
     */
    private void getCoordinates(String address) {
        if (address != null) {
            mApp.log("address is: " + address, 0);
            Intent i = new Intent(getDalviRix(), GetPlaceCoordinatesWaitActivity.class);
            i.putExtra(AddNewPlaceListPage.PlaceOptionEnum.ADDRESS.getTag(), address);
            i.putExtra("modify", true);
            startActivityForResult(i, REQUEST_COORDINATES);
        } else {
            // A null address skips the lookup and only speaks the missing name/address error.
            mSoltaLin.speak(Tokens.ERROR_PLACE_MISSING_NAME_ADDRESS);
        }
    }
}
