package com.tallanex.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.soltalin.CoreTestKit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** RaySettings (SQLite) and RayManager over ManagerProvider. */
@RunWith(RobolectricTestRunner.class)
public class SettingsStoreTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        CoreTestKit.reset(app);
    }

    @Test
    public void settingIsStoredReadBackAndOverwritten() {
        assertEquals("0", RaySettings.getSetting(app, "ray_keyboard"));
        assertNull(RaySettings.getSetting(app, "my_setting"));

        RaySettings.setSetting(app, "my_setting", "first", true);
        RaySettings.setSetting(app, "my_setting", "second", true);
        assertEquals("second", RaySettings.getSetting(app, "my_setting"));

        // Only a stored 1 counts as true.
        RaySettings.setSetting(app, "my_flag", "1", true);
        assertTrue(RaySettings.getBooleanSetting(app, "my_flag"));
        RaySettings.setSetting(app, "my_flag", "true", true);
        assertFalse(RaySettings.getBooleanSetting(app, "my_flag"));
    }

    @Test
    public void userChangeOfServerSettingIsMarkedForUpload() {
        RaySettings.setSetting(app, "speech_speed", "1.5", true);
        RaySettings.setSetting(app, "my_setting", "x", false);
        assertEquals("1", RaySettings.getSetting(app, "synced"));
        assertNull(shadowOf(app).getNextStartedService());

        RaySettings.setSetting(app, "speech_speed", "2.0", false);
        assertEquals("0", RaySettings.getSetting(app, "synced"));
        Intent upload = shadowOf(app).getNextStartedService();
        assertEquals("com.ray.manager.settings.RaySettingsUploadToServerService",
                upload.getComponent().getClassName());
    }

    @Test
    public void managerFieldsGoThroughTheProviderIntoTheSameStore() {
        RayManager.setField(app, "go_back", "1");
        assertEquals("1", RayManager.getField(app, "go_back"));
        assertEquals("1", RaySettings.getSetting(app, "go_back"));

        // Fields outside the provider's list cannot be changed from outside.
        RayManager.setField(app, "ray_keyboard", "1");
        assertEquals("0", RayManager.getField(app, "ray_keyboard"));
    }

    @Test
    public void removedManagerFieldIsGone() {
        RayManager.setField(app, "last_activity", "SomePage");
        assertEquals(1, RayManager.removeField(app, "last_activity"));
        assertNull(RayManager.getField(app, "last_activity"));
    }
}
