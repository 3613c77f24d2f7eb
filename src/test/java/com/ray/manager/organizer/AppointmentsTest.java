package com.ray.manager.organizer;

import static com.ray.manager.organizer.OrganizerKit.ORGANIZER;
import static com.ray.manager.organizer.OrganizerKit.said;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.ray.manager.Phone;
import com.ray.manager.drive.RayGoogleDriveSyncService;
import com.ray.manager.notifications.NotificationProvider;
import com.ray.manager.organizer.calendar.events.EventsUtils;
import com.ray.manager.organizer.calendar.events.RayEventsListPage;
import com.ray.manager.organizer.calendar.events.RayEventsManageActivity;
import com.ray.manager.organizer.calendar.events.RaySetAlarmsService;
import com.ray.manager.organizer.calendar.receiver.SchedulerReceiver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** The appointments of the account's calendar: list, manage, add, update, reminders. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class AppointmentsTest {
    private static final long HOUR = 3600 * 1000L;
    private static final Uri EVENTS = Uri.parse("content://com.android.calendar/events");
    private static final Uri REMINDERS = Uri.parse("content://com.android.calendar/reminders");
    private Phone phone;

    @After
    public void appDidNotCrash() {
        if (phone != null) assertNull("the app crashed", phone.crash());
    }

    /** An appointment of calendar 1 (the account's) from start for an hour; reminders in minutes before. */
    private long event(String title, long start, int... reminders) {
        ContentValues v = new ContentValues();
        v.put("calendar_id", 1);
        v.put("title", title);
        v.put("dtstart", start);
        v.put("dtend", start + HOUR);
        v.put("eventLocation", "Clinic");
        v.put("description", "Bring the card");
        v.put("hasAlarm", reminders.length > 0 ? 1 : 0);
        long id = Long.parseLong(phone.app().getContentResolver().insert(EVENTS, v).getLastPathSegment());
        for (int m : reminders) {
            ContentValues r = new ContentValues();
            r.put("event_id", id);
            r.put("minutes", m);
            phone.app().getContentResolver().insert(REMINDERS, r);
        }
        return id;
    }

    private List<ContentValues> rows(Uri uri, String where) {
        List<ContentValues> out = new ArrayList<>();
        try (Cursor c = phone.app().getContentResolver().query(uri, null, where, null, "_id")) {
            while (c.moveToNext()) {
                ContentValues v = new ContentValues();
                android.database.DatabaseUtils.cursorRowToContentValues(c, v);
                out.add(v);
            }
        }
        return out;
    }

    /** The services the app started since the last look, by class. */
    private List<Intent> started(Class<?> service) {
        List<Intent> out = new ArrayList<>();
        for (Intent i; (i = shadowOf(phone.app()).getNextStartedService()) != null; )
            if (i.getComponent() != null && i.getComponent().getClassName().equals(service.getName())) out.add(i);
        return out;
    }

    private static Calendar at(long ms) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(ms);
        return c;
    }

    @Test
    public void addAppointmentWizardStoresTheEventAndItsReminder() throws Exception {
        phone = OrganizerKit.start();
        // Add appointment: this year, this month, today, 12 o'clock, :00; duration: half an hour.
        phone.steps(ORGANIZER + " hold:ur select select select select select down down select");
        OrganizerKit.type(phone, "Dentist");
        phone.steps("down down select");  // alert: on the appointment
        String said = said(phone);
        assertTrue(said, said.contains("date_selected\ntoday\nat_time\n12:00"));
        assertTrue(said, said.contains("duration_selected\nhalf_hour"));
        assertTrue(said, said.contains("typed_title\nDentist"));
        assertTrue(said, said.contains("alert_selected\nalert_on_appointment\nappointment_saved"));

        List<ContentValues> events = rows(EVENTS, null);
        assertEquals(1, events.size());
        ContentValues e = events.get(0);
        assertEquals("1", e.getAsString("calendar_id"));  // the calendar named after the account
        assertEquals("Dentist", e.getAsString("title"));
        Calendar start = at(e.getAsLong("dtstart")), today = Calendar.getInstance();
        assertEquals(today.get(Calendar.DAY_OF_YEAR), start.get(Calendar.DAY_OF_YEAR));
        assertEquals(12 * 60, start.get(Calendar.HOUR_OF_DAY) * 60 + start.get(Calendar.MINUTE));
        assertEquals(HOUR / 2, e.getAsLong("dtend") - e.getAsLong("dtstart"));
        assertEquals("1", e.getAsString("hasAlarm"));
        List<ContentValues> reminders = rows(REMINDERS, null);
        assertEquals(1, reminders.size());
        assertEquals(e.getAsString("_id"), reminders.get(0).getAsString("event_id"));
        assertEquals("1", reminders.get(0).getAsString("minutes"));
        assertEquals(1, started(RaySetAlarmsService.class).size());
        // The new appointment's own page opens.
        assertTrue(phone.top() instanceof RayEventsManageActivity);
        assertTrue(phone.screen(), phone.screen().contains("0=\"play_info\" 1=\"add_note\""));
    }

    @Test
    public void listStartsAtTheNextAppointmentWhichIsManagedThere() throws Exception {
        phone = OrganizerKit.start();
        long now = System.currentTimeMillis();
        event("Past", now - 72 * HOUR);
        long next = event("Next", now + 2 * HOUR, 30);
        event("Later", now + 72 * HOUR);
        ContentValues other = new ContentValues();
        other.put("calendar_id", 2);  // another account's calendar: not listed
        other.put("title", "Other");
        other.put("dtstart", now + HOUR);
        phone.app().getContentResolver().insert(EVENTS, other);

        phone.steps(ORGANIZER + " hold:right");
        assertTrue(phone.screen(), phone.screen().startsWith("list of 3, current #0: \"Next\""));
        phone.steps("select hold:up");  // the appointment, play info
        String said = said(phone);
        assertTrue(said, said.contains("appointment_details\nNext\nstart_in\n"));
        assertTrue(said, said.endsWith("duration\nhour\nlocation\nClinic\ndetails\nBring the card"));

        // Add a voice note: the recorder records to notes/<event id>; the notes folder goes to Drive.
        phone.steps("hold:down hold:up wait:1500 hold:up");
        File note = new File(EventsUtils.getNotePath("" + next));
        assertTrue(note.exists());
        assertTrue(phone.screen(), phone.screen().contains("1=\"delete_note\""));
        List<Intent> sync = started(RayGoogleDriveSyncService.class);
        assertEquals(1, sync.size());
        assertEquals("Calendar/notes", sync.get(0).getStringExtra("EXTRAS_DRIVE_FOLDER_NAME"));
        assertEquals(EventsUtils.getNotesDirectory() + "/", sync.get(0).getStringExtra("EXTRAS_LOCAL_FOLDER_PATH"));
        assertEquals(2, sync.get(0).getIntExtra("EXTRAS_SYNC_DIRECTION", 0));

        phone.steps("hold:down hold:up");  // remove the note, confirm
        assertFalse(note.exists());
        assertEquals(1, started(RayGoogleDriveSyncService.class).size());
        assertTrue(phone.screen(), phone.screen().contains("1=\"add_note\""));

        phone.steps("hold:ul hold:up");  // delete the appointment, confirm
        assertTrue(rows(EVENTS, "_id=" + next).isEmpty());
        assertTrue(rows(REMINDERS, "event_id=" + next).isEmpty());
        assertEquals(1, started(RaySetAlarmsService.class).size());  // the reminders are set again
        assertTrue(phone.page() instanceof RayEventsListPage);
        assertTrue(phone.screen(), phone.screen().startsWith("list of 2"));
    }

    @Test
    public void updateChangesTheStartKeepingTheDurationAndReplacesTheReminder() throws Exception {
        phone = OrganizerKit.start();
        long id = event("Meeting", System.currentTimeMillis() + 26 * HOUR, 10, 30);
        phone.steps(ORGANIZER + " hold:right select hold:right");  // list, the appointment, update
        // Start date: this year, this month, today, 13 o'clock, :00 (the hour list starts at 12).
        phone.steps("hold:up select select select down down select select");
        assertTrue(said(phone).contains("date_selected\ntoday\nat_time\n13:00"));
        ContentValues e = rows(EVENTS, "_id=" + id).get(0);
        Calendar start = at(e.getAsLong("dtstart"));
        assertEquals(Calendar.getInstance().get(Calendar.DAY_OF_YEAR), start.get(Calendar.DAY_OF_YEAR));
        assertEquals(13 * 60, start.get(Calendar.HOUR_OF_DAY) * 60 + start.get(Calendar.MINUTE));
        assertEquals(HOUR, e.getAsLong("dtend") - e.getAsLong("dtstart"));
        assertTrue(phone.top() instanceof RayEventsManageActivity);
        assertEquals(1, started(RaySetAlarmsService.class).size());  // the reminders are set again

        phone.steps("hold:right hold:ul down*5 select");  // update, alert: an hour before
        List<ContentValues> reminders = rows(REMINDERS, "event_id=" + id);
        assertEquals(1, reminders.size());
        assertEquals("60", reminders.get(0).getAsString("minutes"));
        assertEquals("1", rows(EVENTS, "_id=" + id).get(0).getAsString("hasAlarm"));
    }

    @Test
    public void remindersOfTheNextDayRingAsAnAppointmentAlert() throws Exception {
        phone = OrganizerKit.start();
        long now = System.currentTimeMillis();
        long first = event("Dentist", now + 2 * HOUR, 30);
        long second = event("Lunch", now + 5 * HOUR, 10, 60);
        event("No alert", now + 3 * HOUR);
        event("Next week", now + 170 * HOUR, 10);

        // At boot the scheduler sets its daily update; the update starts the reminder service.
        phone.steps("boot");
        ScheduledAlarm daily = OrganizerKit.alarms(phone.app()).getScheduledAlarms().get(0);
        assertEquals(SchedulerReceiver.UPDATE_ACTION, shadowOf(daily.operation).getSavedIntent().getAction());
        assertEquals(24 * HOUR, daily.interval);
        phone.steps("alarm");
        assertEquals(1, started(RaySetAlarmsService.class).size());

        // One alarm per reminder of the coming day, each carrying its own appointment.
        List<ScheduledAlarm> alerts = new ArrayList<>();
        for (ScheduledAlarm a : OrganizerKit.alarms(phone.app()).getScheduledAlarms())
            if (SchedulerReceiver.ALARM_ACTION.equals(shadowOf(a.operation).getSavedIntent().getAction())) alerts.add(a);
        assertEquals(3, alerts.size());
        List<String> set = new ArrayList<>();
        for (ScheduledAlarm a : alerts) {
            Intent i = shadowOf(a.operation).getSavedIntent();
            long begin = i.getLongExtra("EXTRAS_BEGIN", 0);
            set.add(i.getStringExtra("EXTRAS_TITLE") + " " + (begin - a.triggerAtTime) / 60000);
            assertEquals(i.getStringExtra("EXTRAS_EVENT_ID"), "" + (begin == now + 2 * HOUR ? first : second));
        }
        assertEquals(List.of("Dentist 30", "Lunch 10", "Lunch 60"), set.stream().sorted().toList());

        // The first alert rings (once, even if delivered twice): a stored appointment alert, spoken.
        Intent ring = shadowOf(alerts.get(0).operation).getSavedIntent();
        new SchedulerReceiver().onReceive(phone.app(), ring);
        new SchedulerReceiver().onReceive(phone.app(), ring);
        phone.steps("wait:100");
        assertTrue(said(phone).contains("new_notification"));
        Uri alert = Uri.withAppendedPath(NotificationProvider.CONTENT_URI, "com.ray.manager/appointment_alert");
        List<ContentValues> stored = rows(alert, null);
        assertEquals(1, stored.size());
        assertEquals("1", stored.get(0).getAsString("n_count"));
        phone.steps("hold:left down");  // the events list shows and speaks its text
        assertTrue(phone.screen(), phone.screen().startsWith("list of 1, current #0: \"Appointment reminder "));
        String list = said(phone);
        assertTrue(list, list.contains("Appointment reminder"));

        // Its action opens the appointments list straight away, which clears the alert.
        Intent open = Intent.parseUri(stored.get(0).getAsString("n_action"), 0);
        assertNotNull(open.getStringExtra("EXTRAS_CALENDAR_ID"));
        phone.send(open);
        assertTrue(phone.page() instanceof RayEventsListPage);
        assertTrue(phone.screen(), phone.screen().startsWith("list of 4, current #0: \"Dentist\""));
        assertTrue(rows(alert, null).isEmpty());
    }
}
