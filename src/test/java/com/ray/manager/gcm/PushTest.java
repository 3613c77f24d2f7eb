package com.ray.manager.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.ray.manager.MainAppsPage;
import com.ray.manager.Phone;
import com.ray.manager.R;
import com.ray.manager.RayApp;
import com.ray.manager.beep.RayBeepActivity;
import com.ray.manager.devices.DeviceSteps;
import com.ray.manager.gps.sendlocation.LocationProvider;
import com.ray.manager.gps.sendlocation.RaySendLocationService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class PushTest {

    @Test
    public void onANetworkThePhoneRegistersForPushesAndGetsNoLicence() throws Exception {
        Phone p = Phone.start("2");
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        p.app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, wifi));
        p.step("wait:100");
        assertTrue(p.service(RayGCMRegisterService.class) != null);
        assertTrue(DeviceSteps.await(15000, () -> RayGCMRegisterService.getIsRegisteredOnServer(p.app())));
        Map<String, String> sent = RegistrationServer.lastRegistration();
        assertEquals(RayGCMRegisterService.getRegistrationId(p.app()), sent.get("registration_id"));
        assertEquals(android.os.Build.VERSION.RELEASE, sent.get("android_version"));
        assertEquals("0", sent.get("ray_device"));
        assertNull(RayApp.getInstance().getLicenseDate());          // the licence server refuses
        assertEquals(500001, p.app().getSharedPreferences(RayGCMRegisterService.PREFERENCE, Context.MODE_PRIVATE)
                .getInt(RayGCMRegisterService.LAST_VERSION, -1));
    }

    @Test
    public void withoutARegistrationServerNothingIsRecorded() throws Exception {
        Phone p = Phone.start("2");
        RegistrationServer.stop();
        p.app().startService(new Intent(p.app(), RayGCMRegisterService.class));
        p.step("wait:1");
        DeviceSteps.await(3000, () -> false);
        assertTrue(RayGCMRegisterService.getRegistrationId(p.app()).length() > 0);  // Google gave an id
        assertTrue(!RayGCMRegisterService.getIsRegisteredOnServer(p.app()));
    }

    @Test
    public void aBeepPushOpensTheBeepingScreenWhichATouchOrAVolumeKeyStops() throws Exception {
        Phone p = Phone.start("2");
        p.steps("push:action=beep");
        assertTrue(p.top() instanceof RayBeepActivity);
        MediaPlayer player = (MediaPlayer) ReflectionHelpers.getField(p.top(), "player");
        assertEquals(AudioManager.STREAM_ALARM, shadowOf(player).getTheAudioStreamType());
        assertEquals(DataSource.toDataSource(p.app(), Uri.parse("android.resource://" + p.app().getPackageName() + "/"
                + R.raw.censor_beep)), shadowOf(player).getDataSource());
        p.steps("tap");
        assertFalse(p.top() instanceof RayBeepActivity);
        p.steps("push:action=beep key:VOLUME_DOWN");  // a volume key stops it too
        assertTrue(p.page() instanceof MainAppsPage);
    }

    @Test
    public void aLocationPushStartsTheServiceWhichListensToTheGps() throws Exception {
        Phone p = Phone.start("2");
        p.steps("push:action=location;email=friend@example.com;messageId=m7");
        assertNotNull(p.service(RaySendLocationService.class));
        assertTrue(shadowOf(p.app().getSystemService(LocationManager.class)).getLocationUpdateListeners(LocationManager.GPS_PROVIDER)
                .contains(LocationProvider.getInstance()));
    }
}
