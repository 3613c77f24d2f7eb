package com.ray.manager.organizer;

import static com.ray.manager.organizer.OrganizerKit.ORGANIZER;
import static com.ray.manager.organizer.OrganizerKit.said;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.provider.Settings;

import com.ray.manager.MainAppsPage;
import com.ray.manager.Phone;
import com.ray.manager.organizer.alarm.AlarmReceiverActivity;
import com.ray.manager.organizer.alarm.RayAlarmListPage;
import com.ray.manager.organizer.alarm.RayTimeHourSelectListActivity;
import com.ray.manager.organizer.alarm.db.Alarm;
import com.ray.manager.organizer.alarm.db.AlarmsDBApi;
import com.ray.manager.organizer.alarm.db.AlarmsDBHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/** The clock, adding, managing, ringing and re-arming alarms, the alarm provider. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class AlarmsTest {
    private static final long DAY = 24 * 3600 * 1000L;
    private Phone phone;

    @After
    public void appDidNotCrash() {
        if (phone != null) assertNull("the app crashed", phone.crash());
    }

    /** An alarm as the add-alarm screens store it: today at hour:minute. */
    private long alarm(int hour, int minute, int state, String repeats) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, 0);
        AlarmsDBHelper db = AlarmsDBApi.getAlarmsDBHelper(phone.app());
        db.openDB();
        long id = db.insert(c.getTime(), state, repeats);
        db.closeDB();
        return id;
    }

    private Alarm[] stored() {
        AlarmsDBHelper db = AlarmsDBApi.getAlarmsDBHelper(phone.app());
        db.openDB();
        Alarm[] all = db.getAlarms();
        db.closeDB();
        return all;
    }

    private Alarm stored(long id) {
        AlarmsDBHelper db = AlarmsDBApi.getAlarmsDBHelper(phone.app());
        db.openDB();
        Alarm a = db.getAlarmTimeById(id);
        db.closeDB();
        return a;
    }

    /** The alarm clock's rings still set in AlarmManager. */
    private List<ScheduledAlarm> rings() {
        List<ScheduledAlarm> out = new ArrayList<>();
        for (ScheduledAlarm a : OrganizerKit.alarms(phone.app()).getScheduledAlarms()) {
            Intent i = shadowOf(a.operation).getSavedIntent();
            if (!shadowOf(a.operation).isCanceled() && i.getComponent().getClassName().equals(AlarmReceiverActivity.class.getName()))
                out.add(a);
        }
        return out;
    }

    /** The last ring set for the alarm with this id. */
    private ScheduledAlarm ring(long id) {
        ScheduledAlarm last = null;
        for (ScheduledAlarm a : rings())
            if (shadowOf(a.operation).getSavedIntent().getLongExtra(AlarmReceiverActivity.ALARAM_ID, -1) == id) last = a;
        return last;
    }

    private static Calendar at(long ms) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(ms);
        return c;
    }

    @Test
    public void clockSpeaksTheTimeAndDateThenCloses() throws Exception {
        phone = OrganizerKit.start();
        String before = new SimpleDateFormat("HH:mm").format(new Date());
        phone.steps(ORGANIZER + " hold:up");
        Date now = new Date();
        String said = said(phone);
        assertTrue(said, said.contains("clock\n" + before) || said.contains("clock\n" + new SimpleDateFormat("HH:mm").format(now)));
        assertTrue(said, said.contains(new SimpleDateFormat("EEEE").format(now).toLowerCase() + "\n"
                + new SimpleDateFormat("MM/dd/yy").format(now)));
        assertTrue(phone.page() instanceof RayOrganizerPage);
    }

    @Test
    public void homeSlotChosenByTheUserOpensTheAlarmClockOrTheClock() throws Exception {
        phone = OrganizerKit.start();
        OrganizerKit.longHoldUpLeft(phone);  // home slot 3: choose its application
        assertTrue(phone.screen(), phone.screen().endsWith("\"alarm_clock\""));
        phone.steps("select hold:ul");  // alarm clock (id 47), open it
        assertTrue(phone.top() instanceof RayTimeHourSelectListActivity);
        phone.steps("back");
        assertTrue(phone.page() instanceof MainAppsPage);
        OrganizerKit.longHoldUpLeft(phone);
        phone.steps("down*4 select");  // alarm_clock, banknotes, calendar, clock (id 2)
        phone.said();
        phone.steps("hold:ul");
        assertTrue(said(phone).startsWith("clock\n"));
        assertTrue(phone.page() instanceof MainAppsPage);
        assertNull(stored());
    }

    @Test
    public void addAlarmStoresItAndSetsTheAlarmClock() throws Exception {
        phone = OrganizerKit.start();
        int hour = (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + 23) % 24;
        // Add alarm; the hour list starts at this hour: the one before it; minutes: 59; repeat: once.
        phone.steps(ORGANIZER + " hold:dl up up select up up select select hold:up");
        Alarm[] all = stored();
        assertEquals(1, all.length);
        assertEquals(1, all[0].getState());
        assertEquals("0 0 0 0 0 0 0", all[0].getRepeatDaysAsString());
        Calendar time = at(all[0].getDate().getTime());
        assertEquals(hour, time.get(Calendar.HOUR_OF_DAY));
        assertEquals(59, time.get(Calendar.MINUTE));
        long ahead = time.getTimeInMillis() - System.currentTimeMillis();
        assertTrue("rings within a day: " + ahead, ahead > 0 && ahead <= DAY);
        assertEquals(1, rings().size());
        assertEquals(AlarmManager.RTC_WAKEUP, ring(all[0].getId()).type);
        assertEquals(time.getTimeInMillis(), ring(all[0].getId()).triggerAtTime);
        assertTrue(phone.page() instanceof RayOrganizerPage);
    }

    @Test
    public void addedAlarmRepeatingOnAnotherDayFirstRingsOnThatDay() throws Exception {
        phone = OrganizerKit.start();
        int day = (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 1) % 7 + 1;  // in two days: not today, not tomorrow
        // Add alarm: the hour before this one, minute 59; repeat: that day (its row is its DAY_OF_WEEK; the list takes
        // the first key as it speaks its first row), confirmed, then finish (confirmed).
        phone.steps(ORGANIZER + " hold:dl up up select up up select down*" + (day + 1) + " select hold:up up*" + (day + 1) + " select hold:up");
        Alarm[] all = stored();
        assertEquals(1, all.length);
        Calendar ring = at(ring(all[0].getId()).triggerAtTime);
        assertEquals(day, ring.get(Calendar.DAY_OF_WEEK));
        assertTrue(ring.getTimeInMillis() > System.currentTimeMillis());
    }

    @Test
    public void alarmListTurnsOffAndOnSetsRepeatDaysAndRemoves() throws Exception {
        phone = OrganizerKit.start();
        alarm(7, 0, 1, "0 1 0 0 0 1 0");
        phone.steps(ORGANIZER + " hold:ul");
        assertTrue(phone.screen(), phone.screen().endsWith("\"07:00 (monday, friday)\""));
        phone.steps("select hold:ul");  // the alarm, then details
        String said = said(phone);
        assertTrue(said, said.contains("Alarm is set at 07:00 (monday, friday). This alarm will ring in "));
        assertTrue(said, said.endsWith(". This alarm repeats on Monday, and Friday"));

        phone.steps("hold:up");  // turn off
        assertTrue(said(phone).contains("alarm_turned_off"));
        assertEquals(0, stored()[0].getState());
        assertTrue(rings().isEmpty());

        phone.steps("hold:up");  // turn on: the next Monday or Friday at 07:00
        assertTrue(said(phone).contains("alarm_turned_on"));
        assertEquals(1, stored()[0].getState());
        Calendar ring = at(rings().get(0).triggerAtTime);
        int day = ring.get(Calendar.DAY_OF_WEEK);
        assertTrue(day == Calendar.MONDAY || day == Calendar.FRIDAY);
        assertEquals(7, ring.get(Calendar.HOUR_OF_DAY));
        assertTrue(ring.getTimeInMillis() > System.currentTimeMillis());

        // Repeat: Sunday (confirm), then finish (confirm).
        phone.steps("hold:down down down select hold:up up up select hold:up");
        assertEquals("1 0 0 0 0 0 0", stored()[0].getRepeatDaysAsString());
        // Repeat: Sunday and Tuesday (confirmed), then once: it asks no_repeat, and the alarm rings once.
        // (As above, the list takes the first key after it shows as it speaks its first row.)
        phone.steps("hold:down down down select hold:up down*4 select hold:up down select");
        assertTrue(said(phone).endsWith("no_repeat"));
        phone.steps("hold:up");
        assertEquals("0 0 0 0 0 0 0", stored()[0].getRepeatDaysAsString());

        phone.steps("hold:right hold:up");  // remove, confirm
        assertTrue(said(phone).contains("alarm_removed"));
        assertNull(stored());
        assertTrue(phone.page() instanceof RayAlarmListPage);
        assertTrue(phone.screen(), phone.screen().startsWith("list of 0"));
    }

    @Test
    public void alarmDetailsSayTheTimeLeft() throws Exception {
        phone = OrganizerKit.start();
        Calendar soon = Calendar.getInstance();
        soon.add(Calendar.SECOND, 113 * 60 + 50);  // 1 hour and 53 minutes, with 50 s for the steps
        AlarmsDBHelper db = AlarmsDBApi.getAlarmsDBHelper(phone.app());
        db.openDB();
        db.insert(soon.getTime(), 1, "0 0 0 0 0 0 0");
        db.closeDB();
        phone.steps(ORGANIZER + " hold:ul select hold:ul");  // alarms, the alarm, details
        String said = said(phone);
        assertTrue(said, said.contains("This alarm will ring in 1 hour and 53 minutes"));
        soon = Calendar.getInstance();
        soon.add(Calendar.SECOND, 40 * 60 + 50);  // under an hour: no "and"
        db.openDB();
        db.updateTime(db.getAlarms()[0].getId(), soon.getTime());
        db.closeDB();
        phone.steps("back hold:ul select hold:ul");  // back to the organizer, alarms, the alarm, details
        said = said(phone);
        assertTrue(said, said.contains("This alarm will ring in 40 minutes"));
        soon = Calendar.getInstance();
        soon.add(Calendar.SECOND, (26 * 60 + 5) * 60 + 50);  // over a day: the days count as hours
        db.openDB();
        db.updateTime(db.getAlarms()[0].getId(), soon.getTime());
        db.closeDB();
        phone.steps("back hold:ul select hold:ul");
        said = said(phone);
        assertTrue(said, said.contains("This alarm will ring in 26 hours and 5 minutes"));
    }

    @Test
    public void removedAlarmNoLongerRings() throws Exception {
        phone = OrganizerKit.start();
        alarm(7, 0, 0, "0 0 0 0 0 0 0");
        phone.steps(ORGANIZER + " hold:ul select hold:up");  // alarms, the alarm, turn on
        assertEquals(1, rings().size());
        phone.steps("hold:right hold:up");  // remove, confirm
        assertNull(stored());
        assertTrue(rings().isEmpty());
    }

    @Test
    public void alarmListMovesAPassedRepeatToItsNextDay() throws Exception {
        phone = OrganizerKit.start();
        String[] days = "0 0 0 0 0 0 0".split(" ");
        days[Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1] = "1";
        long id = alarm(0, 0, 1, String.join(" ", days));  // today's weekday at 00:00, already passed
        phone.steps(ORGANIZER + " hold:ul");
        Calendar next = at(stored(id).getDate().getTime());
        assertTrue(next.getTimeInMillis() > System.currentTimeMillis());
        assertEquals(Calendar.getInstance().get(Calendar.DAY_OF_WEEK), next.get(Calendar.DAY_OF_WEEK));
    }

    @Test
    public void bootReArmsAlarmsWhichRingUntilTouched() throws Exception {
        phone = OrganizerKit.start();
        long once = alarm(7, 0, 1, "0 0 0 0 0 0 0");
        alarm(8, 0, 0, "1 1 1 1 1 1 1");  // turned off: not re-armed
        long weekly = alarm(6, 30, 1, "0 0 0 1 0 0 0");
        phone.steps("boot");  // the system runs the receivers the manifest registers for BOOT_COMPLETED
        assertEquals(2, rings().size());
        long now = System.currentTimeMillis();
        Calendar first = at(ring(once).triggerAtTime), second = at(ring(weekly).triggerAtTime);
        // One-shot: the next 07:00. Weekly: the next Wednesday 06:30.
        assertTrue(first.getTimeInMillis() > now && first.getTimeInMillis() <= now + DAY);
        assertEquals(7, first.get(Calendar.HOUR_OF_DAY));
        assertTrue(second.getTimeInMillis() > now && second.getTimeInMillis() <= now + 7 * DAY);
        assertEquals(Calendar.WEDNESDAY, second.get(Calendar.DAY_OF_WEEK));
        assertEquals(6 * 60 + 30, second.get(Calendar.HOUR_OF_DAY) * 60 + second.get(Calendar.MINUTE));

        // The one-shot alarm rings: the alarm tone loops loud; a touch stops it and turns it off.
        phone.send(shadowOf(ring(once).operation).getSavedIntent());  // AlarmManager starts what the alarm holds
        assertTrue(phone.top() instanceof AlarmReceiverActivity);
        MediaPlayer player = ReflectionHelpers.getField(phone.top(), "mMediaPlayer");
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
        assertTrue(player.isLooping());
        assertEquals(AudioManager.STREAM_ALARM, shadowOf(player).getTheAudioStreamType());
        assertEquals(Settings.System.DEFAULT_ALARM_ALERT_URI, shadowOf(player).getSourceUri());
        phone.steps("tap");
        assertFalse(phone.top() instanceof AlarmReceiverActivity);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        assertEquals(0, stored(once).getState());

        // The weekly alarm rings: after the touch it stays on, set for the Wednesday after.
        phone.send(shadowOf(ring(weekly).operation).getSavedIntent()).steps("tap");
        assertEquals(1, stored(weekly).getState());
        Calendar next = at(ring(weekly).triggerAtTime);
        assertEquals(Calendar.WEDNESDAY, next.get(Calendar.DAY_OF_WEEK));
        assertTrue(next.getTimeInMillis() > System.currentTimeMillis());
    }

    @Test
    public void alarmProviderListsAndDeletesAlarms() throws Exception {
        phone = OrganizerKit.start();
        Uri alarms = Uri.parse("content://com.ray.alarm/alarms");
        assertNull(phone.app().getContentResolver().query(alarms, null, null, null, null));
        long first = alarm(7, 0, 1, "0 0 0 0 0 0 0");
        long second = alarm(9, 15, 0, "1 0 0 0 0 0 0");
        Cursor c = phone.app().getContentResolver().query(alarms, null, null, null, null);
        assertEquals(2, c.getCount());
        c.moveToFirst();
        assertEquals(first, c.getLong(c.getColumnIndex("ids")));
        assertEquals(1, phone.app().getContentResolver().delete(Uri.withAppendedPath(alarms, "" + first), null, null));
        assertEquals(1, stored().length);
        assertEquals(second, stored()[0].getId());
        try {
            phone.app().getContentResolver().delete(alarms, null, null);
            throw new AssertionError("the whole table cannot be deleted");
        } catch (IllegalArgumentException expected) {
        }
    }
}
