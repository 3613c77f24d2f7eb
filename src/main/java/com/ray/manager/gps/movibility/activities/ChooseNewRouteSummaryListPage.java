/*
 * Shows a summary of a planned journey, with origin, destination, departure time, total walking
 * and transfers, plus a row that starts it. Coordinates come from the hosting activity's intent
 * extras or, failing that, from the page arguments. populateElements then plans the journey,
 * either from a recent trip already prepared in RayGPS or through a MovibilityProtocol request
 * whose response is parsed into RayGPS. Rows are built only once a usable journey exists. Errors
 * are spoken before the page pops, and a five-minute timer started on load also pops it unless
 * onDestroy cancels the timer first.
 */
package com.ray.manager.gps.movibility.activities;

import android.os.Bundle;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ray.framework.v3.activity.RayElement;
import com.ray.framework.v3.activity.RayListPage;
import com.ray.manager.R;
import com.ray.manager.gps.RayGPS;
import com.ray.manager.gps.movibility.network.MovibilityProtocol;
import com.ray.manager.gps.movibility.objects.Journey;
import com.ray.manager.gps.movibility.objects.RecentTrip;
import com.ray.manager.gps.movibility.utils.Tokens;
import com.soltalin.SoltaLin;
import com.tallanex.speech.RaySpeechItem;
import com.tallanex.speech.RaySpeechProperties;
import com.tallanex.speech.RaySpeechTTS;
import com.tallanex.speech.RaySpeechToken;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class ChooseNewRouteSummaryListPage extends RayListPage {

    /* Variables */
    public static final String DESTINATION = "destination";
    /**
     * Argument keys shared with ChooseNewRouteDestinationListPage, which fills both of them.
     */
    public static final String COORDINATES = "coordinates";
    public static final String DESTINATION_TYPE = "destination_type";
    public static final int JOURNEY = 0;
    public static final int STOP = 1;
    public static final int CODE = 200;

    /* Indexes */
    private final int FROM = 0;
    /**
     * Row positions matched by onSelect; the first five also match mValues indexes 0 to 4.
     */
    private final int TO = 1;
    private final int WHEN = 2;
    private final int TOTAL_WALKING = 3;
    private final int TRANSFERS = 4;
    private final int LETS_GO = 5;

    /* Timeout */
    private static final int TIMEOUT = 1000 * 60 * 5;

    /* Variables */
    private String mCoordinates;

    /* Pointers */
    private RayGPS mApp;
    private String[] mValues;
    private Journey mJourney;
    private RecentTrip mRecentTrip;
    private Timer mTimer;

    /* Speech */
    private static final RaySpeechToken ACTIVITY_NAME = Tokens.PLANNING_JOURNEY;

    /* LIFE CYCLE *************************************************************************************************************************************************/

    @Override
    public void onLoadRayPage() {
        mApp = RayGPS.getInstance();
        // Intent extras take priority, and the fragment arguments are read only when the intent
        // gave no coordinates.
        Bundle args = getDalviRix().getIntent().getExtras();
        if (args != null)
            mCoordinates = args.getString(COORDINATES);
        if (mCoordinates == null && getArguments() != null)
            mCoordinates = getArguments().getString(COORDINATES);

        // Start timeout timer :
        mTimer = new Timer();
        // TIMEOUT is 1000*60*5 = 300000 ms, so five minutes after load the page speaks a timeout
        // error and force-pops itself unless the timer was cancelled; the task runs on the Timer's
        // own thread.
        mTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                mSoltaLin.speak(Tokens.ERROR_TIMEOUT);
                getDalviRix().forcePopRayPage();
            }
        }, TIMEOUT);
        setRayPageIcon(R.drawable.ic_trip);
    }

    /* PAGE SPECIFIC OVERRIDES *************************************************************************************************************************************************/
    @Override
    public void populateElements() {
        // No rows are set here directly: addItemsToList sets them, possibly later from a network
        // callback, and nothing is listed if planning stops early.
        planJourney();
    }


    @Override
    public void onSelect() {
        switch (getCurrentIndex()) {
            case FROM: // from
                // FROM and TO speak getTripOriginName/getTripDestinationName, not the
                // name-or-address value shown in the row.
                mSoltaLin.speak(new RaySpeechTTS(mRecentTrip.getTripOriginName()));
                break;
            case TO: // to
                mSoltaLin.speak(new RaySpeechTTS(mRecentTrip.getTripDestinationName()));
                break;
            // WHEN, TOTAL_WALKING and TRANSFERS do nothing on select; their rows only carry spoken
            // text.
            case WHEN: // when
                break;
            case TOTAL_WALKING: // total walking
                break;

            case TRANSFERS: // transfers
                break;
            case LETS_GO: // lets go
                mApp.log("starting the journey from route summary activity", 0);
                // Resets the stored origin to the literal "Current Location" before the journey
                // actions page is pushed.
                mApp.setOrigin("Current Location");
                mApp.log("getting journey instructions", 0);
                PerformJourneyActionsPage page = new PerformJourneyActionsPage();
                getDalviRix().pushRayPage(page);
                break;
        }
    }

    @Override
    protected RaySpeechItem getPageName() {
        return ACTIVITY_NAME;
    }

    /* ACTIVIYT AND PAGE CALLBACKS *************************************************************************************************************************************************/

    @Override
    public void onDestroy() {
        // Cancelling keeps a pending timeout from popping the page after it is destroyed; purge
        // drops the cancelled task from the timer.
        mTimer.cancel();
        mTimer.purge();
        super.onDestroy();
    }

    /* METHODS *************************************************************************************************************************************************/

    private void addItemsToList() {
        // Journey and trip are read from RayGPS, not from a response, so planJourney must have
        // prepared them before this runs.
        mJourney = mApp.getCurrentJourney();
        mRecentTrip = mApp.getCurrentRecentTrip();
        mValues = new String[5];
        // Each place shows its name when there is one and falls back to its address, e.g. a trip
        // with no origin name lists the origin address.
        mValues[0] = (mRecentTrip.getOriginName() != null) ? mRecentTrip.getOriginName() : mRecentTrip.getOriginAddress();
        mValues[1] = (mRecentTrip.getDestinationName() != null) ? mRecentTrip.getDestinationName() : mRecentTrip.getDestinationAddress();
        mValues[2] = mJourney.getWhenPreetyPrint();
        // Walking gets the METERS text appended, e.g. 850 becomes "850 " plus that text; transfers
        // turn into a string by concatenation with "".
        mValues[3] = mJourney.getTotalWalkingDistance() + " " + mSoltaLin.getText(Tokens.METERS);
        mValues[4] = mJourney.getTotalTransitTransfers() + "";

        RayElement[] els = new RayElement[6];

        // From :
        String valueFrom = mValues[0];
        // The stored literal "Current Location" is swapped for its localised text in both the row
        // and its speech; other origins are used as they are.
        if (mValues[0].equals("Current Location")) {
            valueFrom = mSoltaLin.getText(Tokens.CURRENT_LOCATION);
        }
        RaySpeechItem[] speechItems = new RaySpeechItem[2];
        speechItems[0] = Tokens.FROM;
        speechItems[1] = new RaySpeechTTS(valueFrom);
        els[FROM] = new RayElement();
        els[FROM].setText(mSoltaLin.getText(Tokens.FROM) + ": " + valueFrom);
        els[FROM].setSpeechElements(speechItems);

        // To :
        speechItems = new RaySpeechItem[2];
        speechItems[0] = Tokens.TO;
        speechItems[1] = new RaySpeechTTS(mValues[1]);
        els[TO] = new RayElement();
        els[TO].setText(mSoltaLin.getText(Tokens.TO) + ": " + mValues[1]);
        els[TO].setSpeechElements(speechItems);

        // When :
        Calendar when = Calendar.getInstance();
        // A journey time of zero or less leaves the calendar at the current time, so the spoken
        // time is now, while the row text always uses getWhenPreetyPrint.
        if (mJourney.getWhen() > 0)
            when.setTime(new Date(mJourney.getWhen()));
        ArrayList<RaySpeechItem> whenSpeechItems = new ArrayList<>();
        whenSpeechItems.add(Tokens.WHEN);
        whenSpeechItems.addAll(SoltaLin.getTimeToken(when));
        els[WHEN] = new RayElement();
        els[WHEN].setText(mSoltaLin.getText(Tokens.WHEN) + ": " + mValues[2]);
        els[WHEN].setSpeechElements(whenSpeechItems);

        // Walking :
        els[TOTAL_WALKING] = new RayElement();
        els[TOTAL_WALKING].setText(mSoltaLin.getText(Tokens.TOTAL_WALKING) + ": " + mValues[3]);
        // Walking and transfers are spoken as one TTS string built from the row text, not as a
        // token followed by a value.
        els[TOTAL_WALKING].setSpeechElement(new RaySpeechTTS(mSoltaLin.getText(Tokens.TOTAL_WALKING) + ": " + mValues[3]));

        // Transfers :
        els[TRANSFERS] = new RayElement();
        els[TRANSFERS].setText(mSoltaLin.getText(Tokens.TRANSFERS) + ": " + mValues[4]);
        els[TRANSFERS].setSpeechElement(new RaySpeechTTS(mSoltaLin.getText(Tokens.TRANSFERS) + ": " + mValues[4]));

        // Lets Go :
        els[LETS_GO] = new RayElement();
        els[LETS_GO].setText(mSoltaLin.getText(Tokens.LETS_GO));
        els[LETS_GO].setSpeechElement(Tokens.LETS_GO);

        setElements(els);
    }

    private void planJourney() {
        // Shared by every error path: once the error speech completes, the page is force-popped.
        RaySpeechProperties properties = new RaySpeechProperties();
        properties.setOnSpeechCompleteListener(new SoltaLin.OnSpeechCompleteListener() {

            @Override
            public void onSpeechComplete() {
                getDalviRix().forcePopRayPage();
            }
        });

        // A recent trip is parsed before this page is pushed without arguments: list it as it is.
        if (mCoordinates == null && getArguments() == null && mApp.isInitJourney() && mApp.getCurrentRecentTrip() != null) {
            addItemsToList();
            return;
        }
        // With no stored destination nothing is planned and the list stays empty.
        if (mApp.getDestination() == null) {
            return;
        }
        // A destination given by name (favourites, navigate) is planned by the server from the name.
        if (mCoordinates != null || (getArguments() != null && getArguments().getString(DESTINATION) != null)) {
            // A request is made only when there are coordinates or a DESTINATION argument; the
            // destination page always supplies both.
            MovibilityProtocol protocol = new MovibilityProtocol(getActivity());
            protocol.getJourneyToDestination(new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {
                    if (response != null) {
                        // The response is parsed into RayGPS, and isInitJourney then tells whether
                        // a journey came out of it.
                        mApp.parseJourney(response, null);
                        if (mApp.isInitJourney()) {
                            mApp.log("PlanJourneyActivity: got journey information", 0);
                            int maxWalkingDistance = mApp.getSettingsPreferenceInt(RayGPS.SettingsEnum.MAX_WALKING_DISTANCE);
                            // A non-transit journey whose walking exceeds the MAX_WALKING_DISTANCE
                            // setting is rejected: with a limit of 1000, a walk-only trip of 1500
                            // speaks the error and pops the page, while a transit trip is listed
                            // whatever its walking.
                            if (!mApp.getCurrentJourney().isTransitJourney() && mApp.getCurrentJourney().getTotalWalkingDistance() > maxWalkingDistance) {
                                mApp.log("the trip is walking trip with total walking of: " + mApp.getCurrentJourney().getTotalWalkingDistance() + "while the defined value is: "
                                        + maxWalkingDistance, 0);
                                mSoltaLin.speak(Tokens.ERROR_WALKING_DISTANCE_GREATER, properties);
                            } else {
                                addItemsToList();
                            }
                        } else {
                            mApp.log("PlanJourneyActivity: cannot get journey information", 0);
                            mSoltaLin.speak(Tokens.ERROR_GET_JOURNEY_INFORMATION, properties);
                        }
                    } else {
                        mApp.log("PlanJourneyActivity: cannot get journey information", 0);
                        mSoltaLin.speak(Tokens.ERROR_GET_JOURNEY_INFORMATION, properties);
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    System.out.println("Result is ERROR");
                    if (error != null) {
                        try {
                            error.printStackTrace();
                        } catch (Exception e) {
                        }
                    }
                    // On a network failure the title speech is turned off before the error is
                    // spoken and the page popped.
                    setSayTitle(false);
                    mSoltaLin.speak(Tokens.ERROR_GET_JOURNEY_INFORMATION, properties);
                }
            });
        }
    }
}
