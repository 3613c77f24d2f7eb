package com.ray.manager.gps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.ray.manager.gps.movibility.handlers.JsonHandler;
import com.ray.manager.gps.movibility.objects.Journey;
import com.ray.manager.gps.movibility.objects.TransitRoute;
import com.ray.manager.gps.movibility.services.TrackerService;
import com.ray.manager.gps.movibility.utils.GeoUtils;
import com.ray.manager.gps.movibility.utils.Tokens;
import com.ray.manager.gps.places.placesmanager.RayPlace;
import com.ray.manager.gps.places.server.RayServerManager;
import com.ray.manager.gps.places.utilities.RayPlacesUtils;
import com.ray.manager.gps.places.utilities.ReviewUtils;
import com.soltalin.CoreTestKit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.List;

/** The rules the location jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class LocationRulesTest {

    Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        CoreTestKit.reset(app);
        LocationJobsTest.newProcess();
    }

    @Test
    public void directionsAndDistances() {
        // 45 degree sectors clockwise from north, each centred on its direction
        assertEquals(0, GeoUtils.calculateDirectionFromBearing(22.4f));
        assertEquals(1, GeoUtils.calculateDirectionFromBearing(22.5f));
        assertEquals(4, GeoUtils.calculateDirectionFromBearing(-180f));
        assertEquals(7, GeoUtils.calculateDirectionFromBearing(-50f));
        assertEquals(-1, GeoUtils.calculateDirectionFromBearing(Float.NaN));
        assertEquals(Tokens.NORTH_WEST, GeoUtils.getDirectionToken(7));
        assertNull(GeoUtils.getDirectionToken(-1));
        assertEquals(90.0, RayGPS.getBearing(0, 0, 0, 1), 1e-9);
        // one degree of latitude at the equator: on the ellipsoid, and on the sphere of the places search
        assertEquals(110574.4, TrackerService.distVincenty(0, 0, 1, 0), 0.1);
        assertEquals(111319.5, RayPlacesUtils.getDist(0, 0, 1, 0), 0.1);
        // spoken distances: 5 m steps below 100 m, then hundreds, rounded up from the half
        assertEquals(45, RayPlacesUtils.getEstDist(49.9));
        assertEquals(250, RayPlacesUtils.getEstDist(299));
        assertEquals(1234, RayPlacesUtils.getEstDist(1234.5));
    }

    @Test
    public void aJourneyIsReadFromTheServersJson() throws Exception {
        String at = "'departure_time':'17/12/26 09:00:00','arrival_time':'17/12/26 09:14:00'";
        String json = ("{'route':[{'legs':{'start_address':'Dizengoff St 50','start_location':{'lat':32.0777,'lng':34.774},"
                + "'end_address':'Rabin Square','end_location':{'lat':32.0809,'lng':34.7806}," + at + "},'steps':["
                + "{'distance':28,'duration':'0 mins','travel_mode':'WALKING','instructions':'Walk to the stop',"
                + "'start_location':{'lat':32.0777,'lng':34.774},'end_location':{'lat':32.0779,'lng':34.7738}},"
                + "{'id':'1','distance':660,'duration':'2 mins','travel_mode':'TRANSIT','start_location':{'lat':32.0779,'lng':34.7738},"
                + "'end_location':{'lat':32.0806,'lng':34.7801},'transit_details':{'departure_stop':{'name':'Dizengoff Square',"
                + "'location':{'lat':32.0779,'lng':34.7738},'stop_code':'21001'}," + at + ",'arrival_stop':{'name':'Rabin Square',"
                + "'location':{'lat':32.0806,'lng':34.7801}},'line':{'short_name':'5','id':'105','agency':{'name':'Dan'}}},"
                + "'stops':[{'code':'21001','name':'Dizengoff Square','location':{'lat':32.0779,'lng':34.7738}},"
                + "{'code':'21003','name':'Rabin Square','location':{'lat':32.0806,'lng':34.7801}}]},"
                + "{'distance':57,'duration':'1 mins','travel_mode':'WALKING','start_location':{'lat':32.0806,'lng':34.7801},"
                + "'end_location':{'lat':32.0809,'lng':34.7806}}]}]}").replace('\'', '"');
        Journey j = JsonHandler.parseJourney(json);
        assertEquals(3, j.getRouteCount());
        assertEquals("Rabin Square", j.getDestination().getName());
        assertEquals(new SimpleDateFormat("dd/MM/yy HH:mm").parse("17/12/26 09:00").getTime(), j.getOrigin().getTime());
        assertEquals(85, j.getTotalWalkingDistance());
        assertEquals(1, j.getTotalTransitTransfers());
        TransitRoute bus = (TransitRoute) j.getRoute(1);
        assertEquals("5 Dan 21001 Rabin Square", bus.getLine().getShortName() + " " + bus.getLine().getAgency() + " "
                + bus.getOriginStopInfo().getStopCode() + " " + bus.getDestinationStopInfo().getName());
        assertEquals(1, bus.getStopNum("21003"));
        assertEquals("", j.getRoute(2).getInstructions());
        assertNull(JsonHandler.parseJourney("{\"route\":[]}"));
        // the lines of a stop name their own arrival stop
        TransitRoute line = JsonHandler.parseTransitLineList(("{'lines':[{'line':{'agency':{}},'departure_stop':{'name':'A',"
                + "'location':{'lat':1,'lng':2}},'arrival_stop':{'name':'B','location':{'lat':3,'lng':4}}}]}").replace('\'', '"')).get(0);
        assertEquals("A B", line.getOriginStopInfo().getName() + " " + line.getDestinationStopInfo().getName());
    }

    @Test
    public void theBusWaitIsSpokenInHoursMinutesOrSeconds() {
        RayGPS gps = RayGPS.getInstance();
        assertEquals("bus_arrive_in 1 hour and 2 minutes ", gps.parseBusETA(3725000));
        assertEquals("bus_arrive_in 2 hours and ", gps.parseBusETA(7200000));
        assertEquals("bus_arrive_in 1 minute ", gps.parseBusETA(119000));
        assertEquals("bus_arrive_in 45 seconds ", gps.parseBusETA(45000));
        assertEquals("no_eta", gps.parseBusETA(999));
    }

    @Test
    public void theOwnPlacesServerKeepsPlacesReviewsAndRecordings() throws Exception {
        LocationServers servers = LocationServers.start(app);
        try {
            RayServerManager server = new RayServerManager();
            RayPlace place = new RayPlace();
            place.name = RayGPS.GENERIC_RAY_PLACE_NAME;
            place.uid = place.created_by = "ray.user";
            place.lat = 32.0809;  // Rabin Square
            place.lng = 34.7806;
            place.categories.add(RayGPS.GENERIC_RAY_PLACE_TYPE);
            server.addNewPlaceToServer(place, "ray.user", recording("name"), recording("review"));

            List<RayPlace> found = server.radiusSearchUserPlaces(32.0808, 34.7805, 50, "ray.user").places;
            assertEquals(1, found.size());
            assertEquals(place.id, found.get(0).id);
            List<String> reviews = server.getRecordingsIdByPlaceId(place.id);
            assertEquals(1, reviews.size());
            assertEquals("name", new String(servers.files.get(place.id + ".amr")));
            assertEquals("review", new String(servers.files.get(reviews.get(0) + ".amr")));

            String second = server.addAudioReviewToExistingPlace(place, "ray.user", null, recording("again"));
            assertEquals(2, server.getRecordingsIdByPlaceId(place.id).size());
            new File(ReviewUtils.getLocalPath(second)).delete();  // downloaded back from the server
            assertTrue(server.downloadRecordFile(second) != null && new File(ReviewUtils.getLocalPath(second)).exists());

            server.removePlaceFromDB(place.id, "ray.user");
            assertEquals(0, server.radiusSearchUserPlaces(32.0808, 34.7805, 50, "ray.user").places.size());
        } finally {
            servers.stop();
        }
    }

    private File dir;

    private String recording(String content) throws Exception {
        if (dir == null) dir = app.getCacheDir();
        File f = new File(dir, content + ".amr");
        try (FileOutputStream out = new FileOutputStream(f)) { out.write(content.getBytes()); }
        return f.getPath();
    }
}
