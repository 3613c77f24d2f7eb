package com.ray.manager.organizer;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;

import com.ray.manager.Phone;
import com.ray.manager.R;

import org.robolectric.shadows.ShadowAlarmManager;

import java.time.Duration;

/**
 * The organizer tests' start: the app on its home page, and the organizer (home page slot 6, id 57) one gesture away.
 */
public class OrganizerKit {
    /** Home page slot 6 (down-left) is the organizer; its slots: 0 clock, 1 recordings, 2 appointments,
     *  3 alarm list, 4 add appointment, 5 add recording, 6 add alarm. */
    public static final String ORGANIZER = "hold:dl";

    /** The app on its home page (the phone's calendar holds one calendar named after the account). */
    public static Phone start() throws Exception {
        Phone phone = Phone.start("2");
        phone.said();
        return phone;
    }

    public static ShadowAlarmManager alarms(Context c) {
        return shadowOf((AlarmManager) c.getSystemService(Context.ALARM_SERVICE));
    }

    /** The user types the text on the standard keyboard and ends it (DPAD centre). */
    public static void type(Phone phone, String text) {
        ((EditText) phone.top().findViewById(R.id.inputKeyboard)).setText(text);
        phone.steps("select");
    }

    /** The user keeps a finger on the screen, moved up-left (star slot 3), for 5.5 s, then lifts it:
     *  a star slot's alternative action (on the home page: choose the application of the slot). */
    public static void longHoldUpLeft(Phone phone) {
        long down = SystemClock.uptimeMillis();
        touch(phone, MotionEvent.ACTION_DOWN, 540, 960, down, 350);
        for (int i = 1; i <= 3; i++) touch(phone, MotionEvent.ACTION_MOVE, 540 - 71 * i, 960 - 71 * i, down, 50);
        touch(phone, MotionEvent.ACTION_MOVE, 327, 747, down, 5500);
        touch(phone, MotionEvent.ACTION_UP, 327, 747, down, 0);
        phone.steps("wait:100");
    }

    private static void touch(Phone phone, int action, float x, float y, long down, long thenMs) {
        MotionEvent e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        phone.top().dispatchTouchEvent(e);
        e.recycle();
        for (long t = 0; t < thenMs; t += 50) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    public static String said(Phone phone) {
        return String.join("\n", phone.said());
    }
}
