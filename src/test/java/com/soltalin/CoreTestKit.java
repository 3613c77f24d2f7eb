package com.soltalin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.speech.tts.TextToSpeech;

import com.ixreno.BleManager;
import com.ray.manager.settings.SettingDBHelper;

import org.robolectric.shadows.ShadowTextToSpeech;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Shared setup of the core Robolectric tests: the speech engine, the settings database and the
 * BLE wheel are process-wide singletons that would otherwise outlive each test's application.
 */
public final class CoreTestKit {

    private CoreTestKit() {
    }

    /** Forgets the singletons of an earlier test and grants every runtime permission. */
    public static void reset(Application app) {
        setStatic(SoltaLin.class, "theObject", null);
        setStatic(SettingDBHelper.class, "mDB", null);
        setStatic(SoltaLinSpeechController.class, "mSpeaking", false);
        setStatic(SoltaLinSpeechController.class, "mQueued", false);
        setStatic(SoltaLinSpeechController.class, "mTopSpeechElement", null);
        setStatic(BleManager.class, "mInstance", null);
        shadowOf(app).grantPermissions(permissions());
    }

    /** The engine's init never comes under Robolectric: report it, then let the queue run. */
    public static ShadowTextToSpeech initSpeech(Application app) {
        SoltaLin.getSystem(app);
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        ShadowTextToSpeech shadow = shadowOf(tts);
        shadow.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        idle();
        return shadow;
    }

    /** Runs the main looper, including the delayed completions, until nothing is left. */
    public static void idle() {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(700));
        }
    }

    public static List<String> spoken(ShadowTextToSpeech tts) {
        return new ArrayList<String>(tts.getSpokenTextList());
    }

    private static String[] permissions() {
        try {
            Field f = com.ray.manager.permissions.PermissionsUtil.class.getDeclaredField("ALL_PERMISSIONS");
            f.setAccessible(true);
            List<String> all = new ArrayList<String>(Arrays.asList((String[]) f.get(null)));
            return all.toArray(new String[0]);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static void setStatic(Class<?> type, String name, Object value) {
        try {
            Field f = type.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
