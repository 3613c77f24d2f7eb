package com.ray.manager.gps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.ray.framework.v3.activity.DalviRix;
import com.ray.manager.Phone;
import com.ray.manager.PhoneWorld;
import com.ray.manager.R;
import com.ray.manager.RayPowerPage;
import com.ray.manager.gps.movibility.activities.ChooseNewRouteDestinationListPage;
import com.ray.manager.gps.movibility.activities.PerformJourneyActionsPage;
import com.ray.manager.gps.movibility.activities.TripCompletionActionPage;
import com.ray.manager.gps.movibility.objects.Place;
import com.ray.manager.gps.movibility.objects.RecordingStep;
import com.ray.manager.gps.movibility.objects.WalkingStep;
import com.ray.manager.gps.movibility.services.JourneyTrackerService;
import com.ray.manager.gps.movibility.utils.TripRecordingUtil;
import com.ray.manager.gps.sendlocation.RaySayAddressPage_;
import com.soltalin.CoreTestKit;
import com.tallanex.settings.RaySettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The location jobs, each from the home page (more apps, location) with a user's input.
 * The phone stands at Dizengoff Square; LocationServers answers for every server of the area. The
 * phone's geocoder is absent, so addresses come from the geocoding server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class LocationJobsTest {

    /** Home: slot 5 is "more"; there slot 6 is "location". */
    static final String MENU = "down*6 select down*7 select";
    /** Dizengoff Square, Tel Aviv, and the stops of bus 5 (LocationServers' table). */
    static final double[] HERE = {32.07775, 34.77405}, STOP_A = {32.07790, 34.77380}, STOP_B = {32.08060, 34.78010},
            RABIN_SQUARE = {32.08090, 34.78060};

    Phone phone;
    LocationServers servers;

    @Before
    public void setUp() throws Exception {
        CoreTestKit.reset(RuntimeEnvironment.getApplication());
        newProcess();
        phone = Phone.start("2");
        servers = PhoneWorld.location;
        RaySettings.setSetting(phone.app(), "ray_keyboard", "0", true);  // the phone's own keyboard
        at(HERE, 10);
    }

    @Test
    public void myAddressIsSpokenWithItsAccuracy() {
        go(MENU);
        List<String> said = go("down select");
        assertTrue(said.toString(), said.containsAll(List.of("Dizengoff St 50, Tel Aviv", "accuracy: 10 meters")));
        assertTrue(phone.page() instanceof RayGPSMenuPage);
    }

    @Test
    public void myLocationOfThePowerMenuSpeaksTheAddress() {
        List<String> said = go("hold:down hold:ul");  // home slot 1: the power menu; its slot 3
        assertTrue(said.toString(), said.contains("Dizengoff St 50, Tel Aviv"));
        assertTrue(phone.page() instanceof RayPowerPage);
    }

    @Test
    public void aPlaceIsCreatedFromItsAddressNavigatedToAndRemoved() {
        go(MENU + " down down select down select down select");  // my places, create new place, name
        type("Home");
        go("down select");  // address
        type("Rabin Square");
        List<String> said = go("down down select");  // save place
        assertTrue(said.toString(), said.contains("place_added_success"));
        Place home = RayGPS.getInstance().getPlaces().get(0);
        assertEquals("Home Rabin Square 32.0809,34.7806", home.getName() + " " + home.getAddress() + " " + home.getLatitute() + "," + home.getLongitute());

        go("back down down down select down select");  // the places list ends with Home; navigate there
        said = go("down*2");
        assertTrue(said.toString(), said.containsAll(List.of("current_location", "to", "Home")));
        go("back down*2 select down select");  // Home's actions: navigate, modify, remove; modify its name
        type("Home,Lab");
        go("down*3 select");  // save
        assertEquals("HomeLab", RayGPS.getInstance().getPlaces().get(0).getName());
        go("down*3 select");  // remove
        assertEquals("list of 2, current #0: \"create_new_place\"", phone.screen());
        assertTrue(RayGPS.getInstance().getPlaces().isEmpty());
    }

    @Test
    public void theCurrentLocationIsSavedAsAPlace() {
        go(MENU + " down down select down down select");  // my places, save current location
        List<String> said = type("Corner");
        assertTrue(said.toString(), said.contains("place_added_success"));
        Place corner = RayGPS.getInstance().getPlaces().get(0);
        assertEquals("Corner|Dizengoff St 50 Tel Aviv |32.07775", corner.getName() + "|" + corner.getAddress() + "|" + corner.getLatitute());
    }

    @Test
    public void aNewTripIsPlannedToATypedAddressAndFollowed() throws Exception {
        go(MENU + " down down down select down down select");  // new trip, new destination
        type("Rabin Square");
        assertEquals("list of 6, current #0: \"from: current_location\"", phone.screen());
        List<String> said = go("down*3");
        assertTrue(said.toString(), said.contains("Rabin Square"));
        assertTrue(go("down*3").contains("transfers: 1"));
        said = go("select");  // let's go: the journey starts, with its first instruction
        assertTrue(phone.page() instanceof PerformJourneyActionsPage);
        assertTrue(said.toString(), said.get(said.size() - 1).startsWith("Walk to the stop Dizengoff Square"));

        Intent tracker;
        do tracker = shadowOf(phone.app()).getNextStartedService();
        while (!JourneyTrackerService.class.getName().equals(tracker.getComponent().getClassName()));
        Robolectric.buildService(JourneyTrackerService.class, tracker).create().startCommand(0, 1);
        said = at(STOP_A, 5);  // at the stop: the bus part
        assertTrue(said.toString(), String.join(" ", said).contains("Bus 5 to Rabin Square"));
        at(STOP_B, 5);
        said = at(RABIN_SQUARE, 5);
        assertTrue(said.toString(), said.contains("arrival_success"));
        assertTrue(phone.page() instanceof TripCompletionActionPage);
    }

    @Test
    public void aCancelledDestinationKeyboardLeavesTheAddressEntry() {
        go(MENU + " down down down select down down select");  // new trip, new destination: the keyboard
        List<String> said = go("back");  // the keyboard closed without text
        assertFalse(said.toString(), said.contains("keyboard"));  // not opened again
        assertTrue(phone.page() instanceof ChooseNewRouteDestinationListPage);
    }

    @Test
    public void placesAreSearchedByCategory() {
        go(MENU + " down*4 select");
        List<String> categories = new ArrayList<>();
        for (String s : go("down*5")) if (s.endsWith("_category")) categories.add(s);
        assertEquals(List.of("public_ray_place_category", "food_drinks_category", "shops_services_category",
                "medical_category", "outdoor_recreation_category"), categories);
        go("up*3 select");  // food and drinks
        assertEquals("list of 1, current #0: \"Cafe Noir\"", phone.screen());
        go("back");  // the categories again
        assertTrue(phone.screen(), phone.screen().startsWith("list of 5,"));
    }

    @Test
    public void placesAroundMeAreListedNearestFirst() {
        go(MENU + " down*5 select");
        List<String> names = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            go("down");
            names.add(phone.screen().replaceAll(".*: \"(.*)\"", "$1"));
        }
        // the own server's place first (no distance known), Cafe Noir once though both Google and Foursquare know it
        assertEquals(List.of("Accessible toilet", "Dizengoff Fountain", "Cafe Noir", "Bank Leumi", "Super-Pharm"), names);
    }

    @Test
    public void aPlacesDetailsAndReviewsAreSpoken() {
        go(MENU + " down*5 select down*3 select");  // around me, Cafe Noir
        assertTrue(phone.screen(), phone.screen().startsWith("star slots: 0=\"get_place_info\" 1=\"get_place_review\" 2=\"call_place\""));
        String info = String.join(" ", go("down select")).replaceAll("\\s+", " ");
        assertTrue(info, info.contains("place_name Cafe Noir you_between 30 and 50 meters_from address Dizengoff St 52, Tel Aviv"));
        assertTrue(info, info.contains("place_category cafe food caf"));
        go("down down select down");  // reviews: read all
        String reviews = String.join(" ", go("select"));
        assertTrue(reviews, reviews.contains("Good coffee and a step-free entrance") && reviews.contains("Ask for the quiet corner"));
    }

    @Test
    public void nextBusesOfTheNearestStopAreSpoken() {
        go(MENU + " down*6 select");
        assertTrue(go("down").contains("Dizengoff Square in_direction north_east (28 meters)"));
        go("select");
        assertTrue(go("down").contains("5 (Dan)"));
        String eta = String.join(" ", go("select"));
        assertTrue(eta, eta.matches("bus_arrive_in \\d\\d? (minutes?|seconds?) ?"));
    }

    @Test
    public void theWaitForAFixWantsItsAccuracyAndGivesUpAfter30Seconds() {
        at(HERE, 80);
        go(MENU);
        List<String> said = go("down select wait:31000");  // my location
        assertTrue(said.toString(), said.containsAll(List.of("location_error", "cannot_get_location")));
        at(HERE, 20);
        said = go("up down select");  // my location again
        assertTrue(said.toString(), said.containsAll(List.of("Dizengoff St 50, Tel Aviv", "accuracy: 20 meters")));
    }

    @Test
    public void theSayAddressPageWaitsForAnAccurateFixThenSpeaksTheAddress() {
        at(HERE, 80);
        go(MENU);
        ((DalviRix) phone.top()).pushRayPage(new RaySayAddressPage_());
        go("wait:1500");  // the fix is still too coarse
        List<String> said = at(HERE, 10);
        assertTrue(said.toString(), said.containsAll(List.of("Dizengoff St 50, Tel Aviv", "accuracy: 10 meters")));
    }

    @Test
    public void eachTripStepKeepsTheAddressAskedForIt() {
        TripRecordingUtil.addStep(RecordingStep.STEP_MODE_WALK);  // asks the start of its first point
        TripRecordingUtil.endStep();  // asks the end of the point and of the step, before any answer
        go("wait:1000");
        WalkingStep step = (WalkingStep) TripRecordingUtil.getLastStep();
        WalkingStep point = step.getInnerSteps().get(0);
        String here = "Dizengoff St 50, Tel Aviv";
        assertEquals(Arrays.asList(here, here, here), Arrays.asList(point.getStartAddress(), point.getEndAddress(), step.getEndAddress()));
    }

    @Test
    public void busStopsAreOfferedWhereTheServiceKnowsThem() {
        servers.country = "Germany";
        go(MENU);
        assertTrue(phone.screen(), phone.screen().contains("4=<around_me> 5=- "));
    }

    /** The user's steps; what the app said meanwhile. */
    List<String> go(String steps) {
        List<String> said = new ArrayList<>();
        for (String t : steps.trim().split("\\s+")) {
            int n = t.contains("*") ? Integer.parseInt(t.substring(t.indexOf('*') + 1)) : 1;
            for (int i = 0; i < n; i++) {
                phone.step(t.replaceAll("\\*.*", ""));
                said.addAll(phone.said());
            }
        }
        return said;
    }

    /** Types on the phone's keyboard and ends with two new lines, as the keyboard screen asks. */
    List<String> type(String text) {
        EditText input = phone.top().findViewById(R.id.inputKeyboard);
        input.setText(text + "\n\n");
        return go("wait:100");
    }

    /** The phone's GPS reports a fix; what the app said about it. */
    List<String> at(double[] point, float accuracy) {
        return go("fix:" + point[0] + "/" + point[1] + "/" + accuracy + " wait:100");
    }

    /** As in a new app process: the area's singletons of an earlier test are gone. */
    static void newProcess() throws Exception {
        Constructor<RayGPS> c = RayGPS.class.getDeclaredConstructor();
        c.setAccessible(true);
        setStatic(RayGPS.class, "ourInstance", c.newInstance());
        setStatic(RayGPSMenuActivity.class, "sCountryChecked", false);
    }

    static void setStatic(Class<?> cls, String name, Object value) throws Exception {
        Field f = cls.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }
}
