package com.ray.manager.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.preference.PreferenceManager;

import com.ray.manager.Phone;
import com.ray.manager.PhoneWorld;
import com.ray.manager.information.RayStatus;
import com.ray.manager.settings.wifi.WifiUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Wi-Fi from the settings list, and the factory networks on first boot. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class WifiTest {

    private static ScanResult network(String ssid, String capabilities, int dBm) {
        return PhoneWorld.network(ssid, capabilities, String.valueOf(dBm));
    }

    private static WifiManager wifi(Phone phone) {
        return (WifiManager) phone.app().getSystemService(Context.WIFI_SERVICE);
    }

    /** The radio finishes a scan: the results are announced to whoever waits. */
    private static void scanDone(Phone phone) {
        phone.steps("wait:300");
        phone.app().sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        phone.steps("wait:300");
    }

    private static List<String> saved(Phone phone) {
        List<String> ssids = new ArrayList<>();
        for (WifiConfiguration c : wifi(phone).getConfiguredNetworks())
            ssids.add(c.SSID);
        return ssids;
    }

    /** Runs the Wi-Fi services: the list service waits for a scan, then hands over to the connecter. */
    private static void runWifiServices(Phone phone) throws Exception {
        scanDone(phone);
        phone.steps("wait:300");
    }

    @Test
    public void openAndSecuredNetworksAreJoined() throws Exception {
        Phone phone = PhoneParts.start(6000);
        shadowOf(wifi(phone)).setScanResults(Arrays.asList(network("Cafe", "[ESS]", -80),
                network("Home", "[WPA2-PSK-CCMP][ESS]", -50), network("Home", "[WPA2-PSK-CCMP][ESS]", -90)));
        phone.steps(SettingsTest.SETTINGS + " select");
        scanDone(phone);
        // Strongest first, one entry per name.
        assertEquals("list of 2, current #0: \"Home(75%)\"", phone.screen());

        phone.steps("down*2 select");
        runWifiServices(phone);
        assertTrue(phone.said().contains("wifi_connect_ok"));
        assertEquals(Arrays.asList("\"Cafe\""), saved(phone));

        // A secured network asks for its password on the keyboard.
        phone.steps("down up select");
        assertEquals("com.ray.manager.keyboard.RayInputActivity", phone.top().getClass().getName());
        phone.steps("type:secret select");
        runWifiServices(phone);
        assertTrue(phone.said().contains("wifi_connect_ok"));
        WifiConfiguration home = wifi(phone).getConfiguredNetworks().get(1);
        assertEquals("\"Home\"", home.SSID);
        assertEquals("\"secret\"", home.preSharedKey);
    }

    @Test
    public void knownNetworkIsForgotten() throws Exception {
        Phone phone = PhoneParts.start(6000);
        WifiConfiguration cafe = new WifiConfiguration();
        cafe.SSID = "\"Cafe\"";
        cafe.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        wifi(phone).addNetwork(cafe);
        shadowOf(wifi(phone)).setScanResults(Arrays.asList(network("Cafe", "[ESS]", -60)));
        phone.steps(SettingsTest.SETTINGS + " select");
        scanDone(phone);
        // A saved network opens its manage page: forget, then confirm.
        phone.steps("select down select down select");
        runWifiServices(phone);
        assertTrue(phone.said().contains("wifi_forget_success"));
        assertTrue(saved(phone).isEmpty());
    }

    @Test
    public void firstBootJoinsAFactoryNetworkOnce() throws Exception {
        Phone phone = PhoneParts.start();
        shadowOf(wifi(phone)).setScanResults(Arrays.asList(network("Neighbour", "[ESS]", -40),
                network("Explore", "[WPA2-PSK-CCMP][ESS]", -70), network("projectray", "[WPA2-PSK-CCMP][ESS]", -60)));
        phone.steps("boot");
        runWifiServices(phone);
        // Only the first factory network found is joined.
        assertEquals(Arrays.asList("\"Explore\""), saved(phone));
        assertFalse(PreferenceManager.getDefaultSharedPreferences(phone.app()).getBoolean("FIRST_CONNCETION", true));

        shadowOf(phone.app()).clearStartedServices();  // those of the first boot
        phone.steps("boot");
        for (Intent i; (i = shadowOf(phone.app()).getNextStartedService()) != null; )
            assertFalse(i.toString(), i.getComponent().getClassName().endsWith("KnownNetworkService"));
    }

    @Test
    public void olderListShowsTheStrongestTwentyOfManyNetworks() throws Exception {
        Phone phone = PhoneParts.start(6000);
        List<ScanResult> many = new ArrayList<>();
        for (int i = 0; i < 25; i++)
            many.add(network("Net" + i, "[ESS]", -40 - i));
        shadowOf(wifi(phone)).setScanResults(many);
        // The older status screen (another app opens it): settings, then Wi-Fi.
        phone.send(new Intent(phone.app(), RayStatus.class));
        phone.steps("hold:down:6000 hold");
        scanDone(phone);
        // Down past the twentieth (and the way back) comes round to the strongest again.
        phone.steps("hold:down:25000");
        assertEquals("selected item: \"Net3(87%)\"", phone.screen());
    }

    @Test
    public void securityIsReadFromTheCapabilities() {
        assertEquals("WEP", WifiUtils.getScanResultSecurity(network("a", "[WEP][ESS]", -50)));
        assertEquals("PSK", WifiUtils.getScanResultSecurity(network("a", "[WPA2-PSK-CCMP][ESS]", -50)));
        assertEquals("EAP", WifiUtils.getScanResultSecurity(network("a", "[WPA2-EAP-CCMP][ESS]", -50)));
        assertTrue(WifiUtils.isOpenNetwork(WifiUtils.getScanResultSecurity(network("a", "[ESS]", -50))));
        assertTrue(WifiUtils.isAdHoc(network("a", "[IBSS]", -50)));
        assertFalse(WifiUtils.isAdHoc(network("a", "[ESS]", -50)));
    }
}
