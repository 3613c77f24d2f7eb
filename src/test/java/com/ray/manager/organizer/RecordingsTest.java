package com.ray.manager.organizer;

import static com.ray.manager.organizer.OrganizerKit.ORGANIZER;
import static com.ray.manager.organizer.OrganizerKit.said;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.ray.manager.Phone;
import com.ray.manager.organizer.recordings.RayRecorderListPage;
import com.ray.manager.organizer.recordings.db.Record;
import com.ray.manager.organizer.recordings.db.RecorderDBApi;
import com.ray.manager.organizer.recordings.db.RecorderDBHelper;
import com.ray.manager.organizer.recordings.manage.RayRecordManageActivity;
import com.soltalin.SoltaLin;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.Arrays;

/** Add a recording, the recordings list and its manage page, the recordings provider. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class RecordingsTest {
    private Phone phone;

    @After
    public void appDidNotCrash() {
        if (phone != null) assertNull("the app crashed", phone.crash());
    }

    private Record[] stored() {
        RecorderDBHelper db = RecorderDBApi.getRecorderDBHelper(phone.app());
        db.openDB();
        Record[] all = db.getAllRecords();
        db.closeDB();
        return all;
    }

    /** A recording as the add-recording screens leave it: a file records/<ms> and its row. */
    private Record recording(String name, long taken) throws Exception {
        File file = new File(SoltaLin.getAppDirectory() + "/records/" + taken);
        file.getParentFile().mkdirs();
        file.createNewFile();
        Record r = new Record(0, taken, name, file.getPath());
        RecorderDBHelper db = RecorderDBApi.getRecorderDBHelper(phone.app());
        db.openDB();
        r.setId(db.insert(r));
        db.closeDB();
        return r;
    }

    @Test
    public void addRecordingRecordsAsksTheNameAndOpensIt() throws Exception {
        phone = OrganizerKit.start();
        long before = System.currentTimeMillis();
        phone.steps(ORGANIZER + " hold:dr hold:up wait:1500 hold:up");  // add recording: record, stop
        assertTrue(said(phone).contains("record_finished\nupdate_title"));
        OrganizerKit.type(phone, "Shopping list");
        assertTrue(said(phone).contains("Shopping list\nrecord_saved"));
        Record[] all = stored();
        assertEquals(1, all.length);
        assertEquals("Shopping list", all[0].getName());
        assertTrue(all[0].getDateTaken() >= before);
        assertEquals(SoltaLin.getAppDirectory() + "/records/" + all[0].getDateTaken(), all[0].getFilePath());
        File[] folder = new File(SoltaLin.getAppDirectory() + "/records").listFiles();
        assertEquals("the recording was moved onto its name: " + Arrays.toString(folder), 1, folder.length);
        assertEquals(all[0].getFilePath(), folder[0].getPath());
        assertTrue(phone.top() instanceof RayRecordManageActivity);
        assertTrue(phone.screen(), phone.screen().contains("0=\"play_record\" 1=\"play_info\" 2=\"delete_record\""));
    }

    @Test
    public void recordingsListOpensARecordingToPlayTellAndDelete() throws Exception {
        phone = OrganizerKit.start();
        recording("Doctor", System.currentTimeMillis() - 3600_000);
        Record shop = recording("Shopping", System.currentTimeMillis());
        phone.steps(ORGANIZER + " hold:down");
        assertTrue(phone.screen(), phone.screen().startsWith("list of 2, current #0: \"Shopping\""));  // newest first
        phone.steps("select");
        phone.said();
        phone.steps("hold:up");  // play: the file itself, no text
        assertEquals(Arrays.asList("play_record"), phone.said());
        phone.steps("hold:down");  // info
        assertTrue(said(phone).startsWith("play_info\nrecord_details\nShopping\nrecorded_in\ntoday\nat_time\n"));
        phone.steps("hold:right hold:up");  // delete, confirm
        assertEquals(1, stored().length);
        assertEquals("Doctor", stored()[0].getName());
        assertFalse(new File(shop.getFilePath()).exists());
        assertTrue(phone.page() instanceof RayRecorderListPage);
        assertTrue(phone.screen(), phone.screen().startsWith("list of 1, current #0: \"Doctor\""));
    }

    @Test
    public void recordingsProviderListsThemForThePlayerAndDeletesTheirFiles() throws Exception {
        phone = OrganizerKit.start();
        Uri records = Uri.parse("content://com.ray.recordings/records");
        assertNull(phone.app().getContentResolver().query(records, null, null, null, null));
        Record r = recording("Shopping", 1500000000000L);
        Cursor c = phone.app().getContentResolver().query(records, null, null, null, null);
        assertEquals(Arrays.asList("_id", "l_provider", "l_date", "l_desctiption", "l_action"), Arrays.asList(c.getColumnNames()));
        assertTrue(c.moveToFirst());
        assertEquals(r.getId(), c.getLong(0));
        assertEquals("content://com.ray.recordings/records", c.getString(1));
        assertEquals(1500000000000L, c.getLong(2));
        assertTrue(c.getString(3), c.getString(3).contains("speech:\\/\\/com.ray.manager\\/Shopping"));
        Intent play = Intent.parseUri(c.getString(4), 0);
        assertEquals("com.ray.records/.player.Player", play.getComponent().flattenToShortString());
        assertEquals(r.getId(), play.getLongExtra(Record.EXTRAS_RECORD_ID, -1));
        c.close();

        assertEquals(1, phone.app().getContentResolver().delete(Uri.withAppendedPath(records, "" + r.getId()), null, null));
        assertFalse(new File(r.getFilePath()).exists());
        assertNull(stored());
        assertNull(phone.app().getContentResolver().query(records, null, null, null, null));
        assertEquals(0, phone.app().getContentResolver().delete(Uri.withAppendedPath(records, "" + (r.getId() + 1)), null, null));
    }
}
