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

    private static ShadowTextToSpeech sTts;
    private static int sHeard;

    /** The engine's init never comes under Robolectric: report it, then let the queue run. */
    public static ShadowTextToSpeech initSpeech(Application app) {
        SoltaLin.getSystem(app);
        sTts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        sTts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        idle();
        sHeard = 0;
        return sTts;
    }

    /** What the engine of the last initSpeech said since the last call. */
    public static List<String> said() {
        List<String> all = spoken(sTts);
        List<String> news = new ArrayList<String>(all.subList(sHeard, all.size()));
        sHeard = all.size();
        return news;
    }

    /** Runs the main looper for one second: speech, its completions and list animations. */
    public static void idle() {
        idleFor(1000);
    }

    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
    }

    public static List<String> spoken(ShadowTextToSpeech tts) {
        return new ArrayList<String>(tts.getSpokenTextList());
    }

    private static String[] permissions() {
        try {
            Field f = com.ray.manager.permissions.PermissionsUtil.class.getDeclaredField("ALL_PERMISSIONS");
            f.setAccessible(true);
            return (String[]) f.get(null);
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
