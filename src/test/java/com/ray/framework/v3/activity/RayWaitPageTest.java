package com.ray.framework.v3.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.PowerManager;

import com.soltalin.CoreTestKit;
import com.tallanex.speech.RaySpeechTTS;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPowerManager;

/** A wait page runs its work off the main thread, then goes back. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class RayWaitPageTest {

    public static class Wait extends RayWaitPage {
        volatile boolean fail;
        volatile Thread worker;

        @Override
        public void doWaitAction() {
            worker = Thread.currentThread();
            if (fail)
                throw new IllegalStateException("no network");
            setSpeechForFinish(new RaySpeechTTS("done"));
            finishWait();
        }

        @Override
        public void onLoadRayPage() {
        }

        @Override
        protected ControlOverlay getController() {
            return null;
        }
    }

    private static void waitUntilBack(V3Kit.Host host, RayPage first) throws InterruptedException {
        for (int i = 0; i < 100 && host.top() != first; i++) {
            Thread.sleep(20);
            CoreTestKit.idle();
        }
        assertSame(first, host.top());
    }

    @Test
    public void runsWorkOffTheMainThreadSpeaksTheFinishAndGoesBack() throws Exception {
        V3Kit.StarPage first = new V3Kit.StarPage("phone");
        V3Kit.Host host = V3Kit.open(first);
        Wait wait = new Wait();
        host.pushRayPage(wait);
        waitUntilBack(host, first);

        assertTrue(CoreTestKit.said().contains("done"));
        assertTrue(wait.worker != null && wait.worker != host.getMainLooper().getThread());
        // The screen is held on while the page waits, and let go when it leaves.
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        assertEquals("Wait", shadowOf(lock).getTag());
        assertTrue(!lock.isHeld());
    }

    @Test
    public void failingWorkStillGoesBack() throws Exception {
        V3Kit.StarPage first = new V3Kit.StarPage("phone");
        V3Kit.Host host = V3Kit.open(first);
        Wait wait = new Wait();
        wait.fail = true;
        host.pushRayPage(wait);
        waitUntilBack(host, first);
    }
}
