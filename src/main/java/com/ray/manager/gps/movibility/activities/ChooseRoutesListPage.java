/*
 * Shows the lines that serve one stop and either speaks the chosen line's time to arrival or hands
 * that line to trip recording. onLoadRayPage reads the stop code, the Stop and two flags from the
 * page arguments, and populateElements then requests the routes for that stop. The response
 * handler fills mLines and mArrivalTimes in step, one entry each per accepted line, before
 * addRoutes builds the list. mIndexMap links each list position back to an index in those two
 * collections, and onSelect depends on it. When nothing usable comes back, speakError announces it
 * and closes the page.
 */
package com.ray.manager.gps.movibility.activities;

import android.os.Bundle;
import android.util.SparseIntArray;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ray.framework.v3.activity.RayElement;
import com.ray.framework.v3.activity.RayListPage;
import com.ray.manager.R;
import com.ray.manager.gps.RayGPS;
import com.ray.manager.gps.movibility.network.MovibilityProtocol;
import com.ray.manager.gps.movibility.objects.Line;
import com.ray.manager.gps.movibility.objects.RouteOfStop;
import com.ray.manager.gps.movibility.objects.Stop;
import com.ray.manager.gps.movibility.utils.Tokens;
import com.ray.manager.gps.movibility.utils.TripRecordingUtil;
import com.soltalin.SoltaLin;
import com.tallanex.speech.RaySpeechItem;
import com.tallanex.speech.RaySpeechProperties;
import com.tallanex.speech.RaySpeechTTS;
import com.tallanex.speech.RaySpeechToken;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChooseRoutesListPage extends RayListPage {

    @Override
    public void onLoadRayPage() {
        mApp = RayGPS.getInstance();

        Bundle extras = getArguments();
        // The code is what the server is asked about, while the Stop under EXTARS_STOP supplies
        // the routes that addRoutes lists; ChooseStopListPage fills both from the same Stop.
        this.mStopCode = extras.getString(EXTARS_STOP_CODE);
        // Defaults to false when absent; when false, any line whose arrival time is empty is
        // dropped during parsing.
        this.mShowAllLines = extras.getBoolean(ChooseStopListPage.EXTARS_IS_SHOW_ALL_LINES, false);
        this.mStop = extras.getParcelable(EXTARS_STOP);

        mIndexMap = new SparseIntArray();
        // Chooses what onSelect does: speak an arrival estimate, or pass the line on to trip
        // recording.
        this.mIsRecordingAction = extras.getBoolean(ChooseStopListPage.EXTRAS_IS_RECORDING_ACTION, false);

        setRayPageIcon(R.drawable.ic_movibility);
    }

    @Override
    public void populateElements() {
        getRoutesList();
    }

    /**
     * Asks the server for the lines at mStopCode and handles the answer in the listeners; every
     * failure path ends in speakError, which closes the page.
     */
    private void getRoutesList() {
        (new MovibilityProtocol(getActivity())).getRoutesForStop(this.mStopCode, mShowAllLines,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        // A null body is handled the same way as a failed request.
                        if ((response != null)) {
                            mApp.log("ChooseRoutesListPage: got the next bus time from the server", 0);

                            // mLines and arrivalTimes grow together, so index k in one always
                            // matches index k in the other.
                            mLines = new ArrayList<>();
                            ArrayList<Integer> lineIds = new ArrayList<>();
                            ArrayList<Long> arrivalTimes = new ArrayList<>();

                            try {
                                JSONObject mainJsonObject = new JSONObject(response);
                                JSONArray resultsJsonArray = mainJsonObject
                                        .getJSONArray("answer");
                                // Each entry of answer carries the line's stops, the line itself
                                // with its agency, and an arrival_time string.
                                for (int i = 0; i < resultsJsonArray.length(); i++) {
                                    JSONObject currentJsonObject = resultsJsonArray
                                            .getJSONObject(i);

                                    JSONArray stopsJsonArray = currentJsonObject.getJSONArray("stops");
                                    Stop[] lineStops = new Stop[stopsJsonArray.length()];
                                    if (stopsJsonArray != null) {
                                        for (int j = 0; j < stopsJsonArray.length(); j++) {
                                            JSONObject currentStop = stopsJsonArray.getJSONObject(j);

                                            String stopId = currentStop.getString("stop_id");
                                            ArrayList<String> stopIds = new ArrayList<String>();
                                            stopIds.add(stopId);

                                            String stopCode = currentStop.getString("stop_code");

                                            double[] stopLocation = new double[2];
                                            JSONObject stopLocationJsonObject = currentStop
                                                    .getJSONObject("location");
                                            if (stopLocationJsonObject != null) {
                                                stopLocation[0] = stopLocationJsonObject
                                                        .getDouble("lat");

                                                stopLocation[1] = stopLocationJsonObject
                                                        .getDouble("lng");
                                            }

                                            String stopName = currentStop.getString("name");

                                            // Stops of a line carry a single id and no routes or
                                            // direction, and -1 fills the distance slot; they keep
                                            // server order.
                                            Stop stop = new Stop(stopIds, stopCode, stopName,
                                                    stopLocation, null,
                                                    null,
                                                    -1);
                                            lineStops[j] = stop;
                                        }
                                    }


                                    JSONObject lineJsonObject = currentJsonObject
                                            .getJSONObject("line");

                                    int id = lineJsonObject.getInt("id");

                                    lineIds.add(Integer.valueOf(id));

                                    String shortName = lineJsonObject
                                            .getString("short_name");

                                    String longName = lineJsonObject
                                            .getString("long_name");

                                    String lineDescription = lineJsonObject
                                            .getString("description");

                                    JSONObject agencyJsonObject = lineJsonObject
                                            .getJSONObject("agency");

                                    int aId = agencyJsonObject.getInt("id");

                                    String aName = agencyJsonObject
                                            .getString("name");

                                    String aUrl = agencyJsonObject
                                            .getString("url");

                                    // The response has no agency phone, so it is left empty.
                                    String aPhone = "";

                                    Line line = new Line(id, shortName, longName,
                                            lineDescription, aId, aName, aUrl, aPhone, lineStops);

                                    String arrivalTime = currentJsonObject
                                            .getString("arrival_time");

                                    // A non-empty time is parsed with the dd/MM/yy HH:mm:ss
                                    // pattern in the current locale; if parsing throws, the catch
                                    // drops the line and its time together, which keeps both lists
                                    // aligned. An empty time keeps the line only when all lines
                                    // are shown, with -1 marking that it has no time.
                                    if (arrivalTime != null && !arrivalTime.equals("")) {
                                        try {
                                            SimpleDateFormat dateFormat = new SimpleDateFormat(
                                                    "dd/MM/yy HH:mm:ss",
                                                    mSoltaLin
                                                            .getCurrentLocale());
                                            long millis = dateFormat.parse(arrivalTime)
                                                    .getTime();
                                            mLines.add(line);
                                            arrivalTimes.add(millis);
                                        } catch (Exception e) {
                                        }
                                    } else if (mShowAllLines) {
                                        arrivalTimes.add((long) -1);
                                        mLines.add(line);
                                    }
                                }

                            } catch (Exception e) {
                                // A failure such as a missing key stops the loop, but lines
                                // accepted before it stay and are still listed below.
                                e.printStackTrace();
                            }
                            // With no accepted line there is nothing to show, so the user hears
                            // the no-ETA message instead of getting an empty list.
                            if (arrivalTimes.size() > 0) {
                                mArrivalTimes = new long[arrivalTimes.size()];
                                for (int i = 0; i < arrivalTimes.size(); i++) {
                                    mArrivalTimes[i] = arrivalTimes.get(i);
                                }
                                addRoutes();
                            } else
                                speakError();
                        } else
                            speakError();
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        System.out.println("Result is ERROR");
                        try {
                            if (error != null)
                                error.printStackTrace();
                        } catch (Exception e) {
                        }

                        // A network error gets the same spoken message and page close as an empty
                        // answer.
                        speakError();
                    }

                });
    }

    /**
     * Speaks the no-ETA token after whatever is already playing, because cancelPrevious is false,
     * and then pops this page; setRunSpeechCompleteOnInterrupt makes the pop happen even if the
     * speech is cut short.
     */
    private void speakError() {
        SoltaLin.OnSpeechCompleteListener mSpeechCompleteListener = new SoltaLin.OnSpeechCompleteListener() {

            @Override
            public void onSpeechComplete() {
                getDalviRix().forcePopRayPage();

            }
        };
        RaySpeechProperties speechProperties = new RaySpeechProperties();
        speechProperties.setCancelPrevious(false);
        speechProperties.setOnSpeechCompleteListener(mSpeechCompleteListener);
        speechProperties.setRunSpeechCompleteOnInterrupt(true);
        RaySpeechToken token = Tokens.NO_ETA;
        mSoltaLin.speak(token, speechProperties);
    }

    @Override
    public void onSelect() {
        // The list position is first mapped through mIndexMap to the line's index in mLines and
        // mArrivalTimes, because addRoutes reorders the lines and may skip some.
        Line line = mLines.get(mIndexMap.get(getCurrentIndex()));
        if (!mIsRecordingAction) {
            RaySpeechItem textToSpeak = null;
            long arrivalTime = mArrivalTimes[mIndexMap.get(getCurrentIndex())];
            // Only a positive time counts, since -1 from parsing means none. Example: an arrival
            // 180000 ms after the current time gives timeLeft 180000, which parseBusETA turns into
            // spoken text; a time already past gives a negative timeLeft.
            if (arrivalTime > 0) {
                Calendar nextBusCalendar = Calendar.getInstance();
                nextBusCalendar.setTimeInMillis(arrivalTime);
                long timeLeft = nextBusCalendar.getTimeInMillis()
                        - System.currentTimeMillis();
                String parsedEta = mApp.parseBusETA(timeLeft);
                textToSpeak = new RaySpeechTTS(parsedEta);
            } else {
                textToSpeak = Tokens.NO_ETA;
            }
            SoltaLin.getSystem(getActivity()).speak(textToSpeak);
        } else {

            // In recording mode the line is set as the line of the transit step, and the step's
            // start stop is set to 0.
            TripRecordingUtil.setStartStopInTransitStep(0);
            TripRecordingUtil.setLineInTransitStep(line);

            TripRecordingTransitSectionManagementPage page;


            // Popping before pushing makes the transit section page take this page's place instead
            // of stacking on top of it.
            getDalviRix().forcePopRayPage();


            page = new TripRecordingTransitSectionManagementPage();
            getDalviRix().pushRayPage(page);
        }
    }

    @Override
    protected RaySpeechItem getPageName() {
        return ACTIVITY_NAME;
    }

    /**
     * Builds the list from the routes of mStop rather than in mLines order: each route is matched
     * to mLines by numeric id, and a route with no match is skipped. Two passes put routes that
     * have an arrival time ahead of those marked -1, and each pass keeps mStop's route order.
     */
    private void addRoutes() {
        Map<String, String> linesMap = new HashMap<String, String>();
        List<String> linesList = new ArrayList<String>();

        // Lines with a known arrival time are listed first
        for (RouteOfStop route : mStop.getRoutes()) {
            // The route id must parse as an int; a non-numeric id throws NumberFormatException
            // here.
            int id = Integer.parseInt(route.getId());
            int i = -1;
            // Linear search for the first line with this id, so if mLines held the same id twice
            // only the first would ever be matched.
            for (int j = 0; j < mLines.size(); j++) {
                if (mLines.get(j).getId() == id) {
                    i = j;
                    break;
                }
            }

            if (i == -1 || mArrivalTimes[i] == -1) {
                continue;
            }

            // Records that the element about to be added at this position shows mLines index i. It
            // is written before the duplicate check, so a route whose key is already listed leaves
            // its index at the next free position, where the next listed route overwrites it.
            mIndexMap.put(linesList.size(), i);

            final String key = route.getLineNum() + " (" + route.getAgancyName() + ")";
            String value = mSoltaLin.getText("from") + route.getStartStop()
                    + " " + mSoltaLin.getText("to") + " "
                    + route.getLastStop();
            if (!linesList.contains(key)) {
                linesMap.put(key, value);
                linesList.add(key);
            }
        }


        // Then the lines without an arrival time
        for (RouteOfStop route : mStop.getRoutes()) {
            int id = Integer.parseInt(route.getId());
            int i = -1;
            for (int j = 0; j < mLines.size(); j++) {
                if (mLines.get(j).getId() == id) {
                    i = j;
                    break;
                }
            }
            // Same matching as the first pass, now keeping only lines marked -1, which exist only
            // when all lines were requested.
            if (i == -1 || mArrivalTimes[i] != -1) {
                continue;
            }

            mIndexMap.put(linesList.size(), i);
            final String key = route.getLineNum() + " (" + route.getAgancyName() + ")";

            String value = mSoltaLin.getText("from") + route.getStartStop()
                    + " " + mSoltaLin.getText("to") + " " + route.getLastStop();

            if (!linesList.contains(key)) {
                linesMap.put(key, value);
                linesList.add(key);
            }
        }

        // Each element displays the key and speaks the key followed by the from/to text.
        RayElement[] linesWithoutEtaElements = new RayElement[linesList
                .size()];
        for (int i = 0; i < linesList.size(); i++) {
            String key = linesList.get(i);
            String value = linesMap.get(key);

            ArrayList<RaySpeechItem> speechElements = new ArrayList<RaySpeechItem>();

            speechElements.add(new RaySpeechTTS(key));
            speechElements.add(new RaySpeechTTS(value));

            linesWithoutEtaElements[i] = new RayElement();
            linesWithoutEtaElements[i].setText(key);
            linesWithoutEtaElements[i]
                    .setSpeechElements(speechElements);
        }

        setElements(linesWithoutEtaElements);
    }


    public static final String EXTARS_LINES = "EXTARS_LINES";
    public static final String EXTARS_STOP_CODE =
            "EXTARS_STOP_CODE";
    public static final String EXTARS_STOP =
            "EXTARS_STOP";

    /**
     * Sent to the server with the stop code; when true, lines with no arrival time are also kept.
     */
    private boolean mShowAllLines = false;

    /**
     * Lines accepted from the server response, in response order and parallel to mArrivalTimes.
     */
    ArrayList<Line> mLines;
    private Stop mStop;
    /**
     * Arrival time in epoch milliseconds for the line at the same index in mLines, or -1 when the
     * server gave none.
     */
    private long[] mArrivalTimes;
    private String mStopCode;
    private boolean mIsRecordingAction;

    private static final RaySpeechToken ACTIVITY_NAME = Tokens.LINES_LIST;

    private RayGPS mApp;
    /**
     * Maps a position in the displayed list to an index in mLines and mArrivalTimes.
     */
    SparseIntArray mIndexMap = null;
}
