package com.ray.manager.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;

import com.ray.framework.v3.activity.DalviRix;
import com.ray.manager.Phone;
import com.ray.manager.information.InformationTest;
import com.ray.manager.settings.extendedsettings.RayExtendedSettingsActivity;
import com.soltalin.SoltaLin;
import com.tallanex.settings.RayManager;
import com.tallanex.settings.RaySettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

/** Information and settings -> settings (its row 6). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class SettingsTest {

    /** Opens the settings list; "down*(N+1) select" then picks its row N, "up*(N+1)" the Nth from the end. */
    public static final String SETTINGS = InformationTest.INFORMATION + " down*7 select";

    private static String setting(Phone phone, String field) {
        return RaySettings.getSetting(phone.app(), field);
    }

    @Test
    public void systemLanguageIsStoredWhenItsPackIsInstalled() throws Exception {
        Phone phone = PhoneParts.start();
        PackageInfo french = new PackageInfo();
        french.packageName = SoltaLin.getLanguagePackage(3);
        shadowOf(phone.app().getPackageManager()).installPackage(french);
        phone.steps(SETTINGS + " down*2 select");
        assertEquals("list of 13, current #0: \"english_us\"", phone.screen());

        // Hebrew has no language pack here: its store page opens and nothing changes.
        List<String> store = PhoneParts.outsideIntents(phone, "down*2 select");
        assertTrue(store.toString(), store.get(0).contains("market://"));
        assertEquals("1", setting(phone, "system_default_language"));

        phone.steps("down select");
        assertEquals(Arrays.asList("3", "3", "1"), Arrays.asList(setting(phone, "system_default_language"),
                setting(phone, "keyboard_default_language"), setting(phone, "keyboard_alternative_language")));
        assertTrue(phone.page() instanceof RaySettingsPage);
    }

    @Test
    public void speechSpeedIsStoredAndSpoken() throws Exception {
        Phone phone = PhoneParts.start();
        phone.steps(SETTINGS + " down*7 select down*4").said();
        phone.steps("select");
        assertEquals(Arrays.asList("speed_selected", "1.25"), phone.said().subList(0, 2));
        assertEquals("1.25", setting(phone, "speech_speed"));
        assertTrue(phone.page() instanceof RaySettingsPage);
    }

    @Test
    public void toggleIsStoredAndMirroredOnTheServer() throws Exception {
        Phone phone = PhoneParts.start();
        // Speech recogniser: off.
        phone.steps(SETTINGS + " down*8 select down*2 select");
        assertEquals("0", setting(phone, "speech_recogniser"));
        assertNotNull(phone.service(RaySettingsUploadToServerService.class));  // marked unsynced: the system runs the upload at once
        for (int i = 0; i < 50 && !SettingsServer.settings("ray.user@gmail.com").has("speech_recogniser"); i++)
            phone.steps("wait:200");
        assertEquals("0", SettingsServer.settings("ray.user@gmail.com").getString("speech_recogniser"));
        assertEquals("1", setting(phone, "synced"));
    }

    @Test
    public void rayPhoneAsksToBeTheDialerAndSmsApp() throws Exception {
        Phone phone = PhoneParts.start();
        phone.steps(SETTINGS + " down*10 select");
        List<String> asked = PhoneParts.outsideIntents(phone, "down select");
        assertEquals(2, asked.size());
        assertTrue(asked.get(0).contains("android.telecom.action.CHANGE_DEFAULT_DIALER"));
        assertTrue(asked.get(1).contains("android.provider.Telephony.ACTION_CHANGE_DEFAULT"));
    }

    @Test
    public void themeThenColourAreStored() throws Exception {
        Phone phone = PhoneParts.start();
        phone.steps(SETTINGS + " down*11 select").said();
        // A drag down passes gray to black; two taps choose it, then the first colour.
        phone.steps("hold:down");
        assertEquals(Arrays.asList("gray", "black"), phone.said());
        PhoneParts.doubleTap(phone);
        assertEquals("4", setting(phone, "ui_theme"));
        assertTrue(phone.page() instanceof ColorSelectPage);
        PhoneParts.doubleTap(phone);
        assertEquals("1", setting(phone, "ui_color"));
        assertTrue(phone.page() instanceof RaySettingsPage);
    }

    @Test
    public void textSizeIsStored() throws Exception {
        Phone phone = PhoneParts.start();
        phone.steps(SETTINGS + " down*12 select down*2 select");
        assertEquals("1", setting(phone, "text_size"));
    }

    @Test
    public void touchScrollIsStored() throws Exception {
        Phone phone = PhoneParts.start();
        phone.steps(SETTINGS);
        ((DalviRix) phone.top()).pushRayPage(new ScrollTypeSettingsPage());  // no settings row opens it
        phone.steps("wait:500 down*2 select");
        assertEquals("1", setting(phone, "scroll_type"));
    }

    @Test
    public void bleControlTellsTheBatteryAndStartsTheScan() throws Exception {
        Phone phone = PhoneParts.start();
        phone.steps(SETTINGS + " up*2 select down*3").said();
        phone.steps("select");
        assertEquals(Arrays.asList("battery_level", "not_available"), phone.said());
        phone.steps("down select");
        Intent service;
        do {
            service = shadowOf(phone.app()).getNextStartedService();
        } while (!"ray.project.button.ACTION_START".equals(service.getAction()));
        assertEquals("com.ray.manager.ble.BleService", service.getComponent().getClassName());
    }

    @Test
    public void extendedSettingsOpenWhenEnabled() throws Exception {
        Phone phone = PhoneParts.start();
        // Enabled by the dialer code: one more row, before BLE control.
        RayManager.setField(phone.app(), "extended_settings", "1");
        phone.steps(SETTINGS + " up*3 select");
        assertTrue(phone.top() instanceof RayExtendedSettingsActivity);
        assertEquals("selected item: \"ray_server_url\"", phone.screen());
        phone.steps("hold:down:5000 hold:right:2000");  // toggle black screen (its 6th row), then on
        assertEquals("1", setting(phone, "ray_black_screen"));
        assertTrue(phone.top() instanceof RayExtendedSettingsActivity);  // turned black on its return
        assertTrue(shadowOf(phone.app()).getAllStartedServices().stream()
                .anyMatch(i -> "com.ray.home.BLACK_SCREEN".equals(i.getAction()) && "com.ray.home".equals(i.getPackage())));
    }
}
