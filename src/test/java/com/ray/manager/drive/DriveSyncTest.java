package com.ray.manager.drive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;

import com.ray.manager.Phone;
import com.ray.manager.PhoneWorld;
import com.ray.manager.devices.DeviceSteps;
import com.soltalin.SoltaLin;
import com.tallanex.settings.RayManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class DriveSyncTest {

    private File drive;

    /** A phone (with free storage) whose Google account has a Drive (on this machine). */
    private Phone phone() throws Exception {
        Phone p = Phone.start("2");
        drive = PhoneWorld.drive;
        return p;
    }

    private static void write(File f, String text) throws Exception {
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    private static String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void musicFromTheDriveIsListedAndPlays() throws Exception {
        File mine = Files.createTempDirectory("mine").toFile();
        write(new File(mine, "Music/Beatles/Help/help.mp3"), "help!");
        write(new File(mine, "Music/Beatles/Help/yesterday.mp3"), "yesterday");
        System.setProperty("drive", mine.getPath());                // -Ddrive: the user's files are in the Drive
        Phone p;
        try { p = phone(); } finally { System.clearProperty("drive"); }
        p.steps("down*3 right");                                     // Music on the home page
        assertTrue(DeviceSteps.await(10000, () -> "1".equals(RayManager.getField(p.app(), "drive_auth_flag"))));
        p.steps("back down*3 right");                                // Drive access given: Music again, which syncs now
        assertTrue(DeviceSteps.await(15000, new File(SoltaLin.getAppDirectory(), "Music/Beatles/Help/yesterday.mp3")::exists));
        p.steps("back down*3 right down");                           // and lists the album next time
        assertTrue(p.screen(), p.screen().endsWith("current #0: \"Beatles - Help\""));
        p.steps("select");
        assertEquals("help.mp3", playing(p));
        p.steps("hold:right");                                       // next
        assertEquals("yesterday.mp3", playing(p));
    }

    private static String playing(Phone p) throws Exception {
        MediaPlayer mp = (MediaPlayer) DeviceSteps.field(p.page(), "mp");
        assertTrue(mp.isPlaying());
        return new File(String.valueOf(DeviceSteps.field(shadowOf(mp).getDataSource(), "dataSource"))).getName();
    }

    /** Runs one sync of the local folder with the Drive folder "Notes" in the given direction. */
    private void sync(Phone p, File local, int direction) {
        p.app().startService(new Intent(p.app(), RayGoogleDriveSyncService.class)
                .putExtra(RayGoogleDriveSyncService.EXTRAS_DRIVE_FOLDER_NAME, "Notes")
                .putExtra(RayGoogleDriveSyncService.EXTRAS_LOCAL_FOLDER_PATH, local.getPath() + "/")
                .putExtra(RayGoogleDriveSyncService.EXTRAS_SYNC_DIRECTION, direction));
        p.step("wait:1");
        RayGoogleDriveSyncService service = p.service(RayGoogleDriveSyncService.class);
        DeviceSteps.await(15000, () -> {
            try { return DeviceSteps.field(service, "serviceThread") == null || !((Thread) DeviceSteps.field(service, "serviceThread")).isAlive(); }
            catch (Exception e) { throw new AssertionError(e); }
        });
    }

    @Test
    public void downloadTakesTheDriveSideAndUploadTheLocalSide() throws Exception {
        Phone p = phone();
        RayManager.setField(p.app(), "drive_auth_flag", "1");
        File local = Files.createTempDirectory("notes").toFile();
        write(new File(drive, "Notes/shopping.txt"), "milk");
        write(new File(local, "stale.txt"), "only here");
        sync(p, local, RayGoogleDriveSyncService.SYNC_DIRECTION_DOWNLOAD);
        assertEquals("milk", read(new File(local, "shopping.txt")));
        assertFalse(new File(local, "stale.txt").exists());       // a download drops what Drive lacks

        write(new File(local, "todo.txt"), "call mum");
        new File(local, "shopping.txt").delete();
        sync(p, local, RayGoogleDriveSyncService.SYNC_DIRECTION_UPLOAD);
        assertEquals("call mum", read(new File(drive, "Notes/todo.txt")));
        assertFalse(new File(drive, "Notes/shopping.txt").exists()); // an upload drops what the phone lacks
        assertEquals(new ArrayList<>(Arrays.asList("todo.txt")), new ArrayList<>(Arrays.asList(new File(drive, "Notes").list())));
    }

    @Test
    public void withoutDriveAccessTheAccountCheckComesFirst() throws Exception {
        Phone p = phone();
        RayManager.setField(p.app(), "drive_auth_flag", "0");
        p.app().startService(new Intent(p.app(), RayGoogleDriveSyncService.class)
                .putExtra(RayGoogleDriveSyncService.EXTRAS_DRIVE_FOLDER_NAME, "Notes"));
        p.step("wait:1");                                            // the chooser checks the account
        assertTrue(DeviceSteps.await(10000, () -> "1".equals(RayManager.getField(p.app(), "drive_auth_flag"))));
        assertFalse(new File(drive, "Notes").exists());              // nothing synced before that
    }
}
