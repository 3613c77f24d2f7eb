package com.ray.manager.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;

import com.ray.manager.Phone;
import com.soltalin.CoreTestKit;
import com.tallanex.settings.RayManager;
import com.tallanex.settings.RaySettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** The mirrored settings are marked unsynced, sent, marked synced, and read back. */
@RunWith(RobolectricTestRunner.class)
public class SettingsSyncTest {

    private static final String ACCOUNT = "dana@gmail.com";
    private Application app;

    @Before
    public void setUp() throws Exception {
        Phone.reset(RuntimeEnvironment.getApplication());
        app = RuntimeEnvironment.getApplication();
        RayManager.setField(app, "selected_account", ACCOUNT);
        SettingsServer.start(app);
    }

    @After
    public void tearDown() {
        SettingsServer.stop();
    }

    /** Runs the service's pass on its worker thread to the end (its answers come on the main looper). */
    private void run(Class<? extends Service> type) throws InterruptedException {
        Service service = Robolectric.buildService(type, new Intent()).create().startCommand(0, 1).get();
        for (int i = 0; i < 300 && !shadowOf(service).isStoppedBySelf(); i++) {
            Thread.sleep(20);
            CoreTestKit.idleFor(20);
        }
    }

    @Test
    public void changedSettingsAreSentAndUnsentOnesStayUnsynced() throws Exception {
        RaySettings.setSetting(app, "speech_speed", "1.5", false);
        assertEquals("0", RaySettings.getSetting(app, "synced"));
        run(RaySettingsUploadToServerService.class);
        assertEquals("1.5", SettingsServer.settings(ACCOUNT).getString("speech_speed"));
        assertFalse(SettingsServer.settings(ACCOUNT).has("ray_keyboard")); // a local setting
        assertEquals("1", RaySettings.getSetting(app, "synced"));

        // The server cannot be reached: the change waits for the next upload.
        SettingsServer.stop();
        RaySettings.setSetting(app, "speech_speed", "2.0", false);
        run(RaySettingsUploadToServerService.class);
        assertEquals("0", RaySettings.getSetting(app, "synced"));
    }

    @Test
    public void aChangeAfterAnUploadIsSentByTheStillRunningService() throws Exception {
        ServiceController<RaySettingsUploadToServerService> upload =
                Robolectric.buildService(RaySettingsUploadToServerService.class, new Intent()).create();
        RaySettings.setSetting(app, "speech_speed", "1.5", false);
        Service service = upload.startCommand(0, 1).get();
        for (int i = 0; i < 300 && !shadowOf(service).isStoppedBySelf(); i++) {
            Thread.sleep(20);
            CoreTestKit.idleFor(20);
        }
        // Started again before the system has ended it: the new change goes out too.
        RaySettings.setSetting(app, "speech_speed", "2.0", false);
        upload.startCommand(0, 2);
        for (int i = 0; i < 150 && !"2.0".equals(SettingsServer.settings(ACCOUNT).optString("speech_speed")); i++) {
            Thread.sleep(20);
            CoreTestKit.idleFor(20);
        }
        assertEquals("2.0", SettingsServer.settings(ACCOUNT).getString("speech_speed"));
    }

    @Test
    public void serverCopyIsTakenUnlessChangedHereSinceTheLastUpload() throws Exception {
        SettingsServer.put(ACCOUNT, "keyboard_default_language", "5");
        SettingsServer.put(ACCOUNT, "ray_keyboard", "1");
        run(RaySettingsUpdateFromServerService.class);
        assertEquals("5", RaySettings.getSetting(app, "keyboard_default_language"));
        assertEquals("0", RaySettings.getSetting(app, "ray_keyboard"));

        RaySettings.setSetting(app, "keyboard_default_language", "3", false);
        run(RaySettingsUpdateFromServerService.class);
        assertEquals("3", RaySettings.getSetting(app, "keyboard_default_language"));
    }
}
