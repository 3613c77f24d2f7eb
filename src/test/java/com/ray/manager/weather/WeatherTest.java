package com.ray.manager.weather;

import static org.junit.Assert.assertEquals;
import android.location.Address;
import android.location.Geocoder;

import com.ray.manager.Phone;
import com.ray.manager.gps.RayGPS;
import com.ray.manager.settings.PhoneParts;
import com.ray.manager.settings.RayWeatherPreference;
import com.ray.manager.settings.SettingsTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/** Home -> power menu -> weather (slot 6), against the weather stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi", shadows = WeatherTest.MapService.class)
public class WeatherTest {

    /** The phone's map service: every place lies in the country (name and code) the test names. */
    @Implements(Geocoder.class)
    public static class MapService {
        static String country, code;

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            Address address = new Address(Locale.US);
            address.setCountryName(country);
            address.setCountryCode(code);
            return Collections.singletonList(address);
        }
    }

    static final String WEATHER = "down*2 select down*7 select";

    /** The phone is at the place (a GPS fix) in the country the map service names. */
    private static Phone phoneAt(double lat, double lon, String country, String code) throws Exception {
        Phone phone = PhoneParts.start();
        phone.step("fix:" + lat + "/" + lon);
        MapService.country = country;
        MapService.code = code;
        // The location singleton of an earlier test listened to that test's location service.
        Constructor<RayGPS> gps = RayGPS.class.getDeclaredConstructor();
        gps.setAccessible(true);
        PhoneParts.set(RayGPS.class, "ourInstance", gps.newInstance());
        return phone;
    }

    /**
     * Opens the weather page; returns what was said from its answer (after the waits) until it
     * closed back to the power menu.
     */
    private static List<String> weather(Phone phone) {
        phone.steps(WEATHER);
        for (int i = 0; i < 40 && phone.page() instanceof WeatherPage; i++)
            phone.steps("wait:500");
        List<String> said = phone.said(), heard = new ArrayList<>();
        // The power menu may say its title twice: its elements' load and its resume race.
        for (String s : said.subList(said.lastIndexOf("please_wait") + 1, said.size()))
            if (heard.isEmpty() || !heard.get(heard.size() - 1).equals(s)) heard.add(s);
        return heard;
    }

    @Test
    public void currentWeatherIsShownAndSpoken() throws Exception {
        Phone phone = phoneAt(51.51, -0.13, "United Kingdom", "GB");
        assertEquals(Arrays.asList("11 degrees celsius", "Overcast", "power_menu"), weather(phone));
    }

    @Test
    public void fahrenheitInTheUnitedStatesUnlessCelsiusWasChosen() throws Exception {
        Phone phone = phoneAt(40.71, -74.0, "United States", "US");
        assertEquals("75 degrees fahrenheit", weather(phone).get(0));
        // Back home, then settings -> weather: Celsius.
        phone.steps("back " + SettingsTest.SETTINGS + " down*13 select select");
        assertEquals(RayWeatherPreference.DEGREES_TYPE_CELSIUS, RayWeatherPreference.getField(phone.app(), "DEGREES_TYPE"));
        phone.steps("back");
        assertEquals("24 degrees celsius", weather(phone).get(0));
    }

    @Test
    public void placeTheServerDoesNotKnowIsAnError() throws Exception {
        Phone phone = phoneAt(0, 0, "Atlantic", null);
        assertEquals(Arrays.asList("error_launching_action", "power_menu"), weather(phone));
    }
}
