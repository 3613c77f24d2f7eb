package com.ray.manager.settings;

import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Intent;

import com.ray.framework.v3.activity.DalviRix;
import com.ray.manager.Phone;
import com.ray.manager.nfc.db.NfcDBHElper;
import com.ray.manager.notifications.db.NotificationDBHelper;
import com.soltalin.CoreTestKit;
import com.soltalin.SoltaLin;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * What the phone does for the information, settings, weather, notification and NFC jobs beyond
 * {@link Phone}: a fresh start (the app's process-wide database handles and singletons of an
 * earlier test forgotten) and the system running the services the app starts.
 */
public final class PhoneParts {

    /** A later run of the app (wizard done): the home page opens. */
    public static Phone start() throws Exception {
        return start(20000);
    }

    /** As start(); a step waits at most settleMs for a page whose loader waits for a service. */
    public static Phone start(long settleMs) throws Exception {
        System.setProperty("settle", String.valueOf(settleMs));
        reset();
        try {
            return Phone.start("2");
        } finally {
            System.clearProperty("settle");
        }
    }

    /** Forgets the process-wide database handles and singletons an earlier test left. */
    public static void reset() throws ReflectiveOperationException {
        CoreTestKit.reset(RuntimeEnvironment.getApplication());
        set(NfcDBHElper.class, "mDB", null);
        set(NfcDBHElper.class, "mOpenDBCount", 0);
        set(NotificationDBHelper.class, "mDB", null);
        set(NotificationDBHelper.class, "mOpenDBCount", 0);
        set(DalviRix.class, "mIsNFCEvent", false);
        set(SoltaLin.class, "mContext", null);
    }

    /**
     * The system runs the services the app started so far whose class name starts with prefix (and
     * those they start), each to the end of onStartCommand. Other started services are dropped.
     */
    public static void runServices(Phone phone, String prefix) throws Exception {
        for (Intent i; (i = shadowOf(phone.app()).getNextStartedService()) != null; ) {
            if (i.getComponent() == null || !i.getComponent().getClassName().startsWith(prefix))
                continue;
            Class<? extends Service> type = Class.forName(i.getComponent().getClassName()).asSubclass(Service.class);
            Robolectric.buildService(type, i).create().startCommand(0, 1);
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
