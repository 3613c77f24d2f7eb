package com.ray.framework.v3.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.ixreno.BleManager;
import com.ray.manager.permissions.PermissionActivity;
import com.soltalin.CoreTestKit;
import com.tallanex.settings.RayManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/** How keys, touches and the BLE wheel reach a v3 page, and the host's own gates. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class DalviRixInputTest {

    private static V3Kit.Host recordingHost() {
        V3Kit.Host host = V3Kit.open(null);
        host.recordEvents();
        return host;
    }

    @Test
    public void bleWheelBecomesNavigationEvents() {
        V3Kit.Host host = recordingHost();
        BleManager wheel = BleManager.getInstance();

        wheel.notify(1, true);  // center: select
        wheel.notify(1, false); // releases of center, right and left are ignored
        wheel.notify(4, true);  // right: select
        wheel.notify(2, true);  // left: back
        wheel.notify(9, true);  // unknown code
        assertEquals(Arrays.asList(103, 103, 105), host.events);

        // Up repeats every 1800 ms while held; down stops at release.
        host.events.clear();
        wheel.notify(3, true);
        CoreTestKit.idleFor(1900);
        wheel.notify(3, false);
        CoreTestKit.idleFor(4000);
        wheel.notify(5, true);
        CoreTestKit.idleFor(100);
        wheel.notify(5, false);
        CoreTestKit.idleFor(4000);
        assertEquals(Arrays.asList(102, 102, 101), host.events);
    }

    @Test
    public void wheelPressesFromTheBleThreadReachThePageOnTheMainThreadAndAreNotLost() throws Exception {
        V3Kit.Host host = recordingHost();
        // BleService reports presses and releases from its Bluetooth callback thread.
        Thread ble = new Thread(new Runnable() {
            @Override
            public void run() {
                BleManager.getInstance().notify(4, true);
                BleManager.getInstance().notify(4, false);
                BleManager.getInstance().notify(5, true);
                BleManager.getInstance().notify(5, false);
            }
        });
        ble.start();
        ble.join();
        CoreTestKit.idle();
        assertEquals(Arrays.asList(103, 101), host.events);
        for (Thread thread : host.threads)
            assertSame(Looper.getMainLooper().getThread(), thread);
    }

    @Test
    public void keysBecomeNavigationEventsAndLongPressHoldsGroups() {
        V3Kit.Host host = recordingHost();
        int[] keys = { KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT,
                KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_ENTER };
        for (int key : keys)
            V3Kit.key(host, key);
        assertEquals(Arrays.asList(102, 101, 103, 103, 105, 105), host.events);

        // A repeated down of the same key sends nothing until 2 s have passed: then 24, and 23 on
        // release.
        host.events.clear();
        host.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
        host.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
        CoreTestKit.idleFor(2100);
        host.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_DOWN));
        assertEquals(Arrays.asList(101, 24, 23), host.events);
    }

    @Test
    public void holdMoveReleaseAndDoubleSwipeBecomeGestureEvents() {
        V3Kit.Host host = recordingHost();
        touch(host, MotionEvent.ACTION_DOWN, 540, 960);
        CoreTestKit.idleFor(350);
        touch(host, MotionEvent.ACTION_MOVE, 540, 970);
        touch(host, MotionEvent.ACTION_MOVE, 540, 1100);
        touch(host, MotionEvent.ACTION_UP, 540, 1100);
        assertEquals(Arrays.asList(21, 47, 51, 22), host.events);

        host.events.clear();
        touch(host, MotionEvent.ACTION_DOWN, 800, 960);
        touch(host, MotionEvent.ACTION_UP, 480, 960);
        touch(host, MotionEvent.ACTION_DOWN, 800, 960);
        touch(host, MotionEvent.ACTION_UP, 480, 960);
        CoreTestKit.idle();
        assertEquals(Arrays.asList(31, 32), host.events);
    }

    @Test
    public void volumeKeysMoveAllStreamsTogetherWithoutNavigating() {
        V3Kit.Host host = recordingHost();
        AudioManager audio = (AudioManager) host.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);

        V3Kit.key(host, KeyEvent.KEYCODE_VOLUME_UP);
        int[] streams = { AudioManager.STREAM_MUSIC, AudioManager.STREAM_RING, AudioManager.STREAM_VOICE_CALL };
        for (int stream : streams)
            assertTrue(audio.getStreamVolume(stream) > 0);

        V3Kit.key(host, KeyEvent.KEYCODE_VOLUME_DOWN);
        V3Kit.key(host, KeyEvent.KEYCODE_VOLUME_DOWN);
        for (int stream : streams)
            assertEquals(0, audio.getStreamVolume(stream));
        assertTrue(host.events.isEmpty());
    }

    @Test
    public void missingPermissionSendsToPermissionScreen() {
        Application app = RuntimeEnvironment.getApplication();
        CoreTestKit.reset(app);
        shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO);
        V3Kit.Host host = Robolectric.buildActivity(V3Kit.Host.class).create().get();

        assertTrue(host.isFinishing());
        assertFalse(host.rayCreated);
        assertEquals(PermissionActivity.class.getName(),
                shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void goBackFlagPopsPageOnResumeOnce() {
        V3Kit.StarPage first = new V3Kit.StarPage("phone");
        V3Kit.Host host = V3Kit.open(first);
        V3Kit.StarPage second = new V3Kit.StarPage("mail");
        host.pushRayPage(second);
        V3Kit.waitLoaded(second);

        RayManager.setField(host, "go_back", "1");
        V3Kit.controller.pause().resume();
        CoreTestKit.idle();
        assertSame(first, host.top());
        assertEquals("0", RayManager.getField(host, "go_back"));

        V3Kit.controller.pause().resume();
        assertFalse(host.isFinishing());
    }

    private static void touch(V3Kit.Host host, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        host.dispatchTouchEvent(event);
        event.recycle();
    }
}
