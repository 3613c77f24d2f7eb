package com.ray.manager.devices;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.ray.manager.Phone;


import java.lang.reflect.Field;
import java.time.Duration;

/** A user's and the phone's steps the device jobs share (on top of Phone). */
public final class DeviceSteps {

    private DeviceSteps() {
    }

    /**
     * Puts the app titled title (its speech token) on the home page's top-left star slot, as a
     * user does: hold the slot past 5 s, pick the app in the list; then opens it from the slot.
     */
    public static void launchFromHome(Phone p, String title) {
        long t = SystemClock.uptimeMillis();
        touch(p, MotionEvent.ACTION_DOWN, 540, 960, t);
        idle(350);
        for (int i = 1; i <= 3; i++) { touch(p, MotionEvent.ACTION_MOVE, 540 - 100 * i, 960 - 100 * i, t); idle(50); }
        idle(5500);
        touch(p, MotionEvent.ACTION_UP, 240, 660, t);
        p.step("wait:1");
        for (int i = 0; i < 80 && !p.screen().contains("\"" + title + "\""); i++) p.step("down");
        if (!p.screen().contains("\"" + title + "\"")) throw new AssertionError(title + " is not in the apps list: " + p.screen());
        p.steps("select hold:ul");
    }

    /** Idles the main looper until done says true (at most ms of real time); returns done's answer. */
    public static boolean await(long ms, java.util.function.BooleanSupplier done) {
        long end = System.currentTimeMillis() + ms;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            idle(50);
            try { Thread.sleep(20); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
        }
        return done.getAsBoolean();
    }

    /** Two quick taps at the centre (a select on touch pages: taps under 300 ms apart, in real time). */
    public static void doubleTap(Phone p) {
        p.step("dtap");
    }

    /** Picks the star slot whose label (as Phone.screen() shows it) contains label. */
    public static void pickSlot(Phone p, String label) {
        String[] slots = p.screen().replaceFirst("^star slots: ", "").split(" (?=\\d=)");
        for (int i = 0; i < slots.length; i++)
            if (slots[i].contains(label)) {
                p.steps("down*" + (Integer.parseInt(slots[i].substring(0, slots[i].indexOf('='))) + 1) + " right");
                return;
            }
        throw new AssertionError("no slot " + label + " in " + p.screen());
    }

    /** Moves down a list until the current item shows text; then selects it. */
    public static void selectItem(Phone p, String text) {
        for (int i = 0; i < 60 && !p.screen().contains("\"" + text + "\""); i++) p.step("down");
        if (!p.screen().contains("\"" + text + "\"")) throw new AssertionError(text + " is not in the list: " + p.screen());
        p.step("select");
    }

    /** Lets ms of looper time pass. */
    public static void idle(long ms) {
        for (long t = 0; t < ms; t += 50) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    public static Object field(Object o, String name) throws Exception {
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass())
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(o);
            } catch (NoSuchFieldException e) { /* look higher */ }
        throw new NoSuchFieldException(name);
    }

    private static void touch(Phone p, int action, float x, float y, long down) {
        MotionEvent e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        p.top().dispatchTouchEvent(e);
        e.recycle();
    }
}
