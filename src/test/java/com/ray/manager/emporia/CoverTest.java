package com.ray.manager.emporia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.ray.manager.LauncherActivity;
import com.ray.manager.Phone;
import com.ray.manager.devices.DeviceSteps;
import com.soltalin.SoltaLin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class CoverTest {

    /** The Emporia phone reports its cover (the device's broadcast); returns the activity started then. */
    private static Intent cover(Phone p, boolean closed) {
        new CoverReceiver().onReceive(p.app(), new Intent().putExtra("cover", closed));
        // The service runs here, not in a step: Phone would also start the activity the test looks for.
        Intent start = null;
        for (Intent i; (i = shadowOf(p.app()).getNextStartedService()) != null; ) start = i;  // the last: the cover's
        Robolectric.buildService(LaunchService.class, start).create().startCommand(0, 1);
        DeviceSteps.idle(1100);
        return shadowOf(p.app()).getNextStartedActivity();
    }

    @Test
    public void closingTheCoverBringsRayForwardAndOpeningItLeavesTheEmporiaLauncher() throws Exception {
        Phone p = Phone.start("2");
        SoltaLin.turnOnRayMode(p.app());
        ActivityManager.RunningTaskInfo emporia = new ActivityManager.RunningTaskInfo();
        emporia.id = 12;
        emporia.topActivity = ComponentName.unflattenFromString(LaunchService.EMPORIA_CLOSED_ACTIVITY);
        ActivityManager am = (ActivityManager) p.app().getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setTasks(Collections.singletonList(emporia));

        Intent started = cover(p, true);
        assertFalse(EmporiaPreference.getIsOpen(p.app()));
        assertEquals(LauncherActivity.class.getName(), started.getComponent().getClassName());

        assertNull(cover(p, false));
        assertTrue(EmporiaPreference.getIsOpen(p.app()));
    }
}
