package com.ray.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.AudioManager;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import com.ray.manager.permissions.PermissionsTestService;
import com.ray.manager.status.ManagerStatusService;
import com.soltalin.CoreTestKit;
import com.tallanex.settings.RayManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileWriter;
import java.util.Arrays;
import java.util.Collections;

/** What runs beside the screens: boot, status monitor, widget, permission service. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class StartServicesTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private boolean started(Class<?> service) {
        return shadowOf(app).getAllStartedServices().stream()
                .anyMatch(i -> i.getComponent() != null && i.getComponent().getClassName().equals(service.getName()));
    }

    private void battery(int level, int status) {
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_STATUS, status));
        CoreTestKit.idle();
    }

    @Test
    public void bootResetsTheExtendedSettingsAndAsksForDriveAccess() throws Exception {
        Phone phone = Phone.start("2");
        RayManager.setField(app, "extended_settings", "1");
        phone.steps("boot");
        assertEquals("0", RayManager.getField(app, "extended_settings"));
        assertEquals("1", RayManager.getField(app, "drive_auth_flag"));  // the Drive account chooser ran and got access
    }

    @Test
    public void theStatusMonitorKeepsTheBatteryAndSignalFields() {
        CoreTestKit.reset(app);
        CoreTestKit.initSpeech(app);
        battery(87, BatteryManager.BATTERY_STATUS_DISCHARGING);
        ServiceController<ManagerStatusService> monitor = Robolectric.buildService(ManagerStatusService.class).create();
        CoreTestKit.idle();
        assertEquals("85", RayManager.getField(app, "battery_status"));
        assertEquals("0", RayManager.getField(app, "battery_is_charge"));
        long time = Long.parseLong(RayManager.getField(app, "battery_update_time"));
        assertTrue(Math.abs(System.currentTimeMillis() - time) < 60000);
        assertEquals(Collections.emptyList(), CoreTestKit.said());

        battery(90, BatteryManager.BATTERY_STATUS_CHARGING);  // plugged in: the change is spoken
        assertEquals(Arrays.asList("battery_level", "90", "percent", "charging"), CoreTestKit.said());
        assertEquals("1", RayManager.getField(app, "battery_is_charge"));
        app.getSystemService(AudioManager.class).setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        battery(90, BatteryManager.BATTERY_STATUS_DISCHARGING);  // unplugged in vibrate mode: stored, not spoken
        assertEquals(Collections.emptyList(), CoreTestKit.said());
        assertEquals("0", RayManager.getField(app, "battery_is_charge"));

        shadowOf(app.getSystemService(TelephonyManager.class)).setSignalStrength(new SignalStrength());
        CoreTestKit.idle();
        assertEquals("99", RayManager.getField(app, "connectivity_status"));  // GSM 99: unknown

        monitor.destroy();  // no more updates once the monitor is gone
        battery(50, BatteryManager.BATTERY_STATUS_DISCHARGING);
        assertEquals("90", RayManager.getField(app, "battery_status"));
    }

    @Test
    public void widgetListsRayAppsAndATouchOpensThatApp() throws Exception {
        Phone phone = Phone.start("2");
        phone.steps("hold:down widget");  // the power menu; the home screen places the widget
        assertEquals(8, PhoneWorld.widget.size());
        assertEquals("Ray SMS", PhoneWorld.widget.get(5));
        phone.steps("widget:6");  // Ray SMS: the Ray manager comes to the front
        assertTrue(phone.page() instanceof MainAppsPage);
    }

    /** What the permission service answers another Ray app (package pkg) that binds to it. */
    private int permission(String pkg) throws Exception {
        Intent bind = new Intent("com.ray.permissions.TEST").putExtra("EXTRAS_PACKAGE_NAME", pkg);
        PermissionsTestService service = Robolectric.buildService(PermissionsTestService.class, bind).create().get();
        final int[] answer = {-99};
        Message ask = Message.obtain(null, 1);
        ask.replyTo = new Messenger(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message reply) {
                if (reply.what == 3) answer[0] = reply.arg1;
            }
        });
        new Messenger(service.onBind(bind)).send(ask);
        CoreTestKit.idle();
        return answer[0];
    }

    @Test
    public void permissionServiceDeniesWithoutAListAndAnswersFromIt() throws Exception {
        assertEquals(-1, permission("com.ray.reader"));  // no permissions.json: deny
        try (FileWriter w = new FileWriter(new File(app.getFilesDir(), "permissions.json"))) {
            w.write("{\"response\":{\"ray\":0,\"Applications\":[{\"Package\":\"com.ray.reader\",\"Permission\":1},"
                    + "{\"Package\":\"com.ray.games\",\"Permission\":7}]}}");
        }
        assertEquals(1, permission("com.ray.reader"));   // limited
        assertEquals(-1, permission("com.ray.games"));   // out of range: deny
        assertEquals(0, permission("com.ray.other"));    // not listed: allowed
        assertEquals(-1, permission(null));              // no package named: deny
    }
}
