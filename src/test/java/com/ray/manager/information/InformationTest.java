package com.ray.manager.information;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;

import com.ray.manager.Phone;
import com.ray.manager.R;
import com.ray.manager.settings.PhoneParts;
import com.sun.net.httpserver.HttpServer;
import com.tallanex.settings.RayManager;
import com.tallanex.settings.RaySettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.List;

/** Home -> power menu -> information and settings (id 54). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class InformationTest {

    /**
     * Home page: slot 1 is the power menu; there slot 4 is information and settings. (In a star
     * page or a freshly opened list the first down only names the first entry.)
     */
    public static final String INFORMATION = "down*2 select down*5 select";

    @Test
    public void batteryIsTakenFromTheNewerSource() throws Exception {
        Phone phone = PhoneParts.start();
        phone.app().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 57)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING));
        phone.steps(INFORMATION).said();
        phone.steps("select");
        // The page's own receiver: the level rounded down to a multiple of 5.
        assertEquals(Arrays.asList("battery_level", "55", "percent", "charging"), phone.said());

        // The manager's status service wrote a newer level.
        RayManager.setField(phone.app(), "battery_status", "80");
        RayManager.setField(phone.app(), "battery_update_time", String.valueOf(System.currentTimeMillis() + 1000));
        phone.steps("down up").said();
        phone.steps("select");
        assertEquals(Arrays.asList("battery_level", "80", "percent", "charging"), phone.said());  // the running status service knows it charges
    }

    @Test
    public void memoryVersionAndUserAreSpoken() throws Exception {
        Phone phone = PhoneParts.start();
        phone.steps(INFORMATION + " down*3").said();
        phone.steps("select");
        assertEquals(Arrays.asList("3.81", "gigabyte", "available"), phone.said().subList(0, 3));  // the phone's free storage
        phone.steps("down").said();
        phone.steps("select");
        assertEquals(Arrays.asList("1.0", "robolectric"), phone.said());
        phone.steps("down").said();
        phone.steps("select");
        assertEquals(Arrays.asList("connected_account", "ray.user@gmail.com"), phone.said());

        RaySettings.setSetting(phone.app(), "main_user_name", "Dana", true);
        RaySettings.setSetting(phone.app(), "main_user_id", "42", true);
        phone.steps("up down").said();
        phone.steps("select");
        assertEquals(Arrays.asList("name", "Dana", "id", "4 2"), phone.said());
    }

    @Test
    public void internetStatusAsksTheCheckAddress() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        final int[] answer = {200};
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(answer[0], -1);
            exchange.close();
        });
        server.start();
        try {
            Phone phone = PhoneParts.start();
            RaySettings.setSetting(phone.app(), RayInternetStatusPage.INTERNET_CHECK_URL_FIELD,
                    "http://127.0.0.1:" + server.getAddress().getPort() + "/check", true);
            phone.steps(INFORMATION + " down*2").said();
            phone.steps("select");
            List<String> said = phone.said();
            int internet = said.indexOf("internet");
            assertEquals(said.toString(), "connected", said.get(internet + 1));
            assertEquals("milliseconds", said.get(internet + 3));

            answer[0] = 503;
            phone.steps(INFORMATION + " down*2 select");
            said = phone.said();
            assertEquals("disconnected", said.get(said.indexOf("internet") + 1));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void internetStatusSaysTheMobileNetworkIsDown() throws Exception {
        Phone phone = PhoneParts.start();
        NetworkInfo down = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED);
        ConnectivityManager cm = phone.app().getSystemService(ConnectivityManager.class);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, down);
        shadowOf(cm).setActiveNetworkInfo(down);
        phone.steps(INFORMATION + " down*2").said();
        phone.steps("select");
        List<String> said = phone.said();
        assertEquals(said.toString(), "disconnected", said.get(said.indexOf("mobile_network") + 1));
        assertEquals(said.toString(), "disconnected", said.get(said.indexOf("internet") + 1));
    }

    @Test
    public void aboutReadsBothParts() throws Exception {
        Phone phone = PhoneParts.start();
        phone.steps(INFORMATION + " down*6 select").said();
        assertTrue(phone.top() instanceof AboutActivity);
        phone.top().findViewById(R.id.btnPlay).performClick();
        phone.steps("wait:500");
        assertEquals(Arrays.asList(phone.app().getString(R.string.about_txt1), phone.app().getString(R.string.about_txt2)),
                phone.said());
    }

    @Test
    public void olderStatusScreenSpeaksTheBattery() throws Exception {
        Phone phone = PhoneParts.start();
        phone.app().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 42));
        // Its launcher entry is hidden: another app opens it.
        phone.send(new Intent(phone.app(), RayStatus.class)).said();
        phone.steps("hold");
        List<String> said = phone.said();
        assertEquals(Arrays.asList("battery_level", "40", "percent"), said.subList(said.size() - 3, said.size()));
    }
}
