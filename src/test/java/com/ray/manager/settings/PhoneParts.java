package com.ray.manager.settings;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.app.Service;
import android.content.Intent;

import com.ray.manager.Phone;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * A user's steps the information, settings, weather, notification and NFC jobs share (on top of
 * {@link Phone}).
 */
public final class PhoneParts {

    /** A later run of the app (wizard done): the home page opens. */
    public static Phone start() throws Exception {
        return start(20000);
    }

    /** As start(); a step waits at most settleMs for a page whose loader waits for a service. */
    public static Phone start(long settleMs) throws Exception {
        System.setProperty("settle", String.valueOf(settleMs));
        try {
            return Phone.start("2");
        } finally {
            System.clearProperty("settle");
        }
    }

    /** Performs the steps; returns the intents the app sent to other apps' activities meanwhile. */
    public static List<String> outsideIntents(Phone phone, String steps) {
        PrintStream out = System.out;
        ByteArrayOutputStream seen = new ByteArrayOutputStream();
        System.setOut(new PrintStream(new OutputStream() {
            @Override public void write(int b) { out.write(b); seen.write(b); }
        }, true));
        try {
            phone.steps(steps);
        } finally {
            System.setOut(out);
        }
        List<String> intents = new ArrayList<>();
        for (String line : seen.toString().split("\n"))
            if (line.contains("[intent for another app"))
                intents.add(line.trim());
        return intents;
    }

    /** Two quick taps at the centre of the screen (a select in the touch pages). */
    public static void doubleTap(Phone phone) {
        phone.steps("dtap wait:1500");
    }

    public static void set(Class<?> type, String name, Object value) throws ReflectiveOperationException {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }
}
