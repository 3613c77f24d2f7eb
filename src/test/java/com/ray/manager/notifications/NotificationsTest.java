package com.ray.manager.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Vibrator;

import com.ray.manager.Phone;
import com.ray.manager.RayApp;
import com.ray.manager.notifications.db.NotificationDBApi;
import com.ray.manager.notifications.db.NotificationDBHelper;
import com.ray.manager.settings.PhoneParts;
import com.tallanex.notification.NotificationUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

/** Home -> events (slot 7), the notification store and the reminder. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class NotificationsTest {

    static final String EVENTS = "down*8 select";

    /** A job of the app stores an event through the notification store (as SchedulerReceiver does). */
    private static void store(Context app, String object, String text, Intent action) throws InterruptedException {
        NotificationUtils.registerNotification(app, app.getPackageName(), object, new String[] {text},
                new String[] {text + " details"}, null, action, false, false);
        Thread.sleep(5); // the next one is newer
    }

    /** Another app of the suite, whose resolver Android lets reach only the exported providers of this one. */
    private static Context otherApp(Application app, String pkg) {
        return new ContextWrapper(app) {
            @Override public String getPackageName() { return pkg; }
            @Override public ContentResolver getContentResolver() {
                if (!app.getPackageManager().resolveContentProvider(NotificationProvider.CONTENT_URI.getAuthority(), 0).exported)
                    throw new SecurityException("Permission Denial: the notification store is not exported");
                return app.getContentResolver();
            }
        };
    }

    private static int unread(Context app) {
        NotificationDBHelper db = NotificationDBApi.getNotificationDBHelper(app);
        db.openDB();
        int n = db.getAllNotifications() == null ? 0 : db.getAllNotifications().length;
        db.closeDB();
        return n;
    }

    @Test
    public void eventsListShowsStoredAndCapturedNotificationsNewestFirst() throws Exception {
        Phone phone = PhoneParts.start();
        Application app = phone.app();
        PackageInfo chat = new PackageInfo();
        chat.packageName = "com.example.chat";
        chat.applicationInfo = new ApplicationInfo();
        chat.applicationInfo.packageName = chat.packageName;
        chat.applicationInfo.nonLocalizedLabel = "Chat";
        shadowOf(app.getPackageManager()).installPackage(chat);
        store(app, "dentist", "Dentist", new Intent(app, TextNotificationManage.class));
        store(otherApp(app, "com.example.chat"), "update", "Update", null);
        phone.steps("allow:accessibility notify:com.example.chat:Dana:See_you");   // the accessibility service captures it
        assertEquals(1, RayApp.getInstance().getNotifications().size());

        phone.steps(EVENTS + " down");
        assertEquals("list of 3, current #0: \"Chat. Dana. See you. \"", phone.screen());
        assertTrue(phone.said().contains("Chat. Dana. See you."));
        // The captured one opens its app and leaves the list.
        List<String> opened = PhoneParts.outsideIntents(phone, "select");
        assertTrue(opened.toString(), opened.get(0).contains("pkg=com.example.chat"));
        assertEquals("list of 2, current #0: \"Update \"", phone.screen());

        // A stored one with a manage screen: read, then delete.
        phone.steps("down select").said();
        phone.steps("down*2").said();
        phone.steps("select");
        assertEquals(Arrays.asList("Dentist details"), phone.said());
        assertEquals(1, unread(app)); // opening it read it
        phone.steps("down*3 select");
        assertEquals("list of 1, current #0: \"Update \"", phone.screen());
    }

    @Test
    public void activatingANotificationRunsItsAction() throws Exception {
        Phone phone = PhoneParts.start();
        Application app = phone.app();
        store(app, "clock", "Time", new Intent(app, NotificationManage.class)
                .putExtra("op", "start_application").putExtra("launch_application", "2"));
        phone.steps(EVENTS + " select").said();
        // Activate: the notification goes, and its application (the clock) opens.
        phone.steps("down select");
        List<String> said = phone.said();
        assertTrue(said.toString(), said.get(said.indexOf("notification_deleted") + 1).matches("\\d\\d:\\d\\d"));
        assertEquals(0, unread(app));
    }

    @Test
    public void unreadNotificationIsRemindedFiveTimes() throws Exception {
        Phone phone = PhoneParts.start();
        Application app = phone.app();
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        store(app, "missed", "Missed call", null);
        phone.steps("wait:300").said();
        int reminders = 0;
        // Each reminder arms the next one two minutes later, while the notification stays unread.
        for (List<String> said = null; said == null || !said.isEmpty(); reminders++) {
            assertTrue(shadowOf(alarms).getNextScheduledAlarm() != null);
            shadowOf(alarms).getScheduledAlarms().clear();
            app.sendBroadcast(new Intent(app, RemindReceiver.class));
            phone.steps("wait:100");
            said = phone.steps("wait:300").said();
            assertTrue(said.toString(), said.isEmpty() || said.equals(Arrays.asList("new_notification")));
        }
        assertEquals(6, reminders); // five, then the alarm that finds the limit reached
        assertEquals(null, shadowOf(alarms).getNextScheduledAlarm());
        assertEquals(500, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
    }

    @Test
    public void olderListOpensTheEntryItShows() throws Exception {
        Phone phone = PhoneParts.start();
        Application app = phone.app();
        store(app, "dentist", "Dentist", new Intent(app, TextNotificationManage.class));
        // A newer entry of an app that is not installed is not listed.
        NotificationUtils.registerNotification(app, "com.example.gone", "offer", new String[] {"Offer"}, null, null,
                new Intent(Intent.ACTION_VIEW, Uri.parse("http://example.com")), false, false);
        phone.send(new Intent(app, NotificationList.class));
        phone.steps("hold");
        assertTrue(phone.top() instanceof TextNotificationManage);
    }

    @Test
    public void storeCountsRepeatsAndForgetsOnUnregister() throws Exception {
        Phone.reset(RuntimeEnvironment.getApplication());
        Application app = RuntimeEnvironment.getApplication();
        Uri missed = Uri.withAppendedPath(NotificationProvider.CONTENT_URI, app.getPackageName() + "/missed");
        for (int i = 0; i < 2; i++)
            NotificationUtils.registerNotification(app, "missed", new String[] {"Dana"}, null, null, null, false, true);
        Cursor row = app.getContentResolver().query(missed, null, null, null, null);
        assertTrue(row.moveToFirst());
        assertEquals(2, row.getInt(row.getColumnIndex("n_count")));
        assertEquals(1, row.getCount());
        row.close();
        NotificationUtils.unregisterNotification(app, "missed");
        assertEquals(0, unread(app));

        // The messenger counts WhatsApp messages through the store.
        ContentValues message = new ContentValues();
        message.put(NotificationProvider.EXTRAS_CONVERSATION, "Noa");
        app.getContentResolver().insert(NotificationProvider.CONTENT_URI, message);
        assertEquals(1, RayApp.getInstance().getWhatsappNotification().getMessagesCount());
        assertEquals(1, unread(app));
    }

    @Test
    public void lowMemoryNotificationIsStoredAndForgotten() throws Exception {
        Phone.reset(RuntimeEnvironment.getApplication());
        Application app = RuntimeEnvironment.getApplication();
        NotificationUtils.registerLowMemoryNotification(app);
        NotificationUtils.registerLowMemoryNotification(app);
        assertEquals(1, unread(app)); // one row, however often storage runs low
        NotificationUtils.unregisterLowMemoryNotification(app);
        assertEquals(0, unread(app));
    }
}
