package com.ray.manager.recorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.ray.manager.Phone;
import com.ray.manager.organizer.OrganizerKit;
import com.soltalin.SoltaLin;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

/** The recorder as other screens call it, with the file to record in TARGET_PATH. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class RecorderTest {
    private Phone phone;

    @After
    public void appDidNotCrash() {
        if (phone != null) assertNull("the app crashed", phone.crash());
    }

    /** Another screen of the app asks for a recording; returns the recorder on the screen. */
    private static Activity recorder(Phone phone, File target) {
        phone.send(new Intent(phone.app(), RayRecorderV3Activity.class).putExtra("TARGET_PATH", target.getPath()));
        assertTrue(phone.top() instanceof RayRecorderV3Activity);
        assertTrue(phone.screen(), phone.screen().contains("0=\"record_do\" 1=\"stop\""));
        phone.said();
        return phone.top();
    }

    @Test
    public void recordingGoesOntoTheTargetAndTheCallerGetsOk() throws Exception {
        phone = OrganizerKit.start();
        File target = new File(SoltaLin.getAppDirectory() + "/places/home");  // its folder is made
        Activity rec = recorder(phone, target);
        phone.steps("hold:up wait:1500");  // record: a beep, then the microphone
        assertTrue(phone.screen(), phone.screen().contains("0=\"stop\" 1=-"));
        File[] tmp = target.getParentFile().listFiles();
        assertEquals(1, tmp.length);
        assertTrue(tmp[0].getName(), tmp[0].getName().matches("tmp_.*\\.aac"));
        phone.steps("hold:up");  // stop
        assertTrue(phone.said().contains("record_finished"));
        assertTrue(rec.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(rec).getResultCode());
        assertEquals(Arrays.asList(target), Arrays.asList(target.getParentFile().listFiles()));
    }

    @Test
    public void recordingReplacesAnOlderFileOnTheTarget() throws Exception {
        phone = OrganizerKit.start();
        File target = new File(SoltaLin.getAppDirectory() + "/notes/6");
        target.getParentFile().mkdirs();
        Files.write(target.toPath(), "old".getBytes());
        recorder(phone, target);
        phone.steps("hold:up wait:1500 hold:up");  // record, stop
        assertTrue(phone.said().contains("record_finished"));
        assertEquals(Arrays.asList(target), Arrays.asList(target.getParentFile().listFiles()));
        assertFalse(Arrays.equals("old".getBytes(), Files.readAllBytes(target.toPath())));
    }

    @Test
    public void stopBeforeRecordingCancels() throws Exception {
        phone = OrganizerKit.start();
        File target = new File(SoltaLin.getAppDirectory() + "/notes/7");
        Activity rec = recorder(phone, target);
        phone.steps("hold:down");  // stop
        assertTrue(phone.said().contains("record_canceled"));
        assertTrue(rec.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(rec).getResultCode());
        assertFalse(target.exists());
    }

    @Test
    public void stopWithinASecondOfStartRecordsNothing() throws Exception {
        phone = OrganizerKit.start();
        File target = new File(SoltaLin.getAppDirectory() + "/notes/8");
        recorder(phone, target);
        RayRecorderPage page = (RayRecorderPage) phone.page();
        page.start();  // start, and stop before the recording began a second later
        page.stop();
        phone.steps("wait:1500");
        assertTrue(phone.said().contains("record_canceled"));
        String[] left = target.getParentFile().list();
        assertTrue(Arrays.toString(left), left == null || left.length == 0);
    }
}
