package com.ray.manager.voicerecognition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.speech.RecognitionService;
import android.speech.SpeechRecognizer;
import android.provider.ContactsContract;

import com.ray.manager.LauncherActivity;
import com.ray.manager.Phone;
import com.ray.manager.communication.CommKit;
import com.ray.manager.color.RayColorsActivity;
import com.ray.manager.devices.DeviceSteps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSpeechRecognizer;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class VoiceCommandsTest {

    /** A phone (its call screen is Phone.SystemScreen) with a speech recogniser and one contact. */
    private static Phone phone() throws Exception {
        Phone p = Phone.start("2");
        CommKit.contact(p, CommKit.ACCOUNT, "Dana Cohen", "0521234567");
        return p;
    }

    /** The listening service hears words; what the app says while it acts on them. */
    private static List<String> hear(Phone p, String words) {
        p.step("wait:1");
        p.step("hear:" + words.replace(' ', '_'));
        return p.said();
    }

    @Test
    public void voiceDialingCallsTheContactNamed() throws Exception {
        Phone p = phone();
        DeviceSteps.launchFromHome(p, "voice_dialing");
        hear(p, "dana cohen");
        assertCalled(p, "tel:0521234567");
    }

    @Test
    public void voiceDialingCallsNoOneForANameOnlyPartlyLikeAContact() throws Exception {
        Phone p = phone();
        CommKit.contact(p, CommKit.ACCOUNT, "Jo Ann Lee", "0527654321");
        DeviceSteps.launchFromHome(p, "voice_dialing");
        hear(p, "dan lee");
        assertFalse(p.top() instanceof Phone.SystemScreen);
    }

    @Test
    public void aNewListeningScreenKeepsListeningWhenAnOlderOneCloses() throws Exception {
        phone();
        ActivityController<RayVoiceRecognitionActivity> older = Robolectric.buildActivity(RayVoiceRecognitionActivity.class).setup();
        Robolectric.buildActivity(RayVoiceRecognitionActivity.class).setup();
        older.pause().stop().destroy();
        assertFalse(shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).isDestroyed());
    }

    private static void assertCalled(Phone p, String uri) {
        assertTrue(p.top() instanceof Phone.SystemScreen);
        assertEquals(uri, p.top().getIntent().getDataString());
    }

    @Test
    public void voiceStartApplicationOpensTheAppNamed() throws Exception {
        Phone p = phone();
        DeviceSteps.launchFromHome(p, "voice_start_application");
        hear(p, "colors");
        assertTrue(p.top() instanceof RayColorsActivity);
    }

    @Test
    public void withoutAPresetActionOnlyACommandCloseEnoughIsTaken() throws Exception {
        Phone p = phone();
        p.app().startService(new Intent(p.app(), RayVoiceRecognitionService.class));
        assertTrue(hear(p, "tell me a joke").contains("unrecognized"));      // nothing close enough
        assertTrue(p.top() instanceof LauncherActivity);
        p.app().startService(new Intent(p.app(), RayVoiceRecognitionService.class));
        hear(p, "cal to dana cohen");                                        // misheard, still close
        assertCalled(p, "tel:0521234567");
    }
}
