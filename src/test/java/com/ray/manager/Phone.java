package com.ray.manager;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Fragment;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.speech.tts.TextToSpeech;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.icegreen.greenmail.smtp.SmtpConnection;
import com.icegreen.greenmail.smtp.SmtpManager;
import com.icegreen.greenmail.smtp.SmtpState;
import com.icegreen.greenmail.smtp.commands.SmtpCommand;
import com.icegreen.greenmail.smtp.commands.SmtpCommandRegistry;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.ray.framework.v3.activity.DalviRix;
import com.ray.framework.v3.activity.RayActionElement;
import com.ray.framework.v3.activity.RayElement;
import com.ray.framework.v3.activity.RayElementPage;
import com.ray.framework.v3.activity.RayStarPage;
import com.tallanex.speech.RaySpeechItem;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowService;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The phone and its user, for the start runner and the tests: starts the app from the manifest's
 * MAIN/LAUNCHER entry as a phone does and passes a user's input to it. Tests run it under
 * {@code @RunWith(RobolectricTestRunner.class) @Config(qualifiers = "w360dp-h640dp-xxhdpi")}.
 * <pre>
 *   Phone phone = Phone.start("2");          // wizard flag 2: a later run, the home page opens
 *   phone.steps("down*3 select");            // input syntax: see StartRunner
 *   phone.said();                            // what the app said since the last call, in order
 *   phone.top(); phone.page(); phone.screen(); phone.dialog();
 * </pre>
 * The device has one Google account (with a mail token), every permission the manifest asks for,
 * TextToSpeech that reports ready, media that plays, a radio in service, a mail server, the
 * contacts and calendar providers and empty call log, SMS and media stores; the system runs the
 * services the app starts and delivers its alarms (step alarm).
 */
public class Phone {

    /** One started activity; req is the request code it was started with (-1: none). */
    private static final class Frame {
        final ActivityController<? extends Activity> ctl;
        final int req;
        boolean resumed, stopped;
        Runnable result;
        Intent sent;  // the intent as the app sent it: its result goes back to the page (fragment) or activity that asked
        Frame(ActivityController<? extends Activity> ctl, int req) { this.ctl = ctl; this.req = req; }
        Activity a() { return ctl.get(); }
    }

    /** A system provider of the phone: one SQLite table per URI path; unknown tables read as empty. */
    public static class DeviceProvider extends ContentProvider {
        private SQLiteDatabase db;

        @Override public boolean onCreate() { db = SQLiteDatabase.create(null); return true; }
        @Override public String getType(Uri uri) { return null; }

        private static String table(Uri uri) {
            StringBuilder t = new StringBuilder("t");
            for (String seg : uri.getPathSegments()) if (!seg.matches("\\d+")) t.append('_').append(seg.replaceAll("\\W", "_"));
            return t.toString();
        }

        private static String where(Uri uri, String sel) {
            String id = uri.getLastPathSegment();
            if (id == null || !id.matches("\\d+")) return sel;
            return "_id=" + id + (sel == null ? "" : " AND (" + sel + ")");
        }

        @Override
        public Cursor query(Uri uri, String[] proj, String sel, String[] args, String order) {
            try {
                return db.query(table(uri), proj, where(uri, sel), args, null, null, order);
            } catch (RuntimeException e) {  // no such table or column yet: nothing stored
                return new MatrixCursor(proj != null ? proj : new String[] {"_id"});
            }
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            String t = table(uri);
            db.execSQL("CREATE TABLE IF NOT EXISTS " + t + " (_id INTEGER PRIMARY KEY AUTOINCREMENT)");
            for (String col : values.keySet())
                try { db.execSQL("ALTER TABLE " + t + " ADD COLUMN \"" + col + "\""); } catch (RuntimeException e) { /* exists */ }
            long id = db.insert(t, null, values);
            return id < 0 ? null : ContentUris.withAppendedId(uri, id);
        }

        @Override
        public int update(Uri uri, ContentValues values, String sel, String[] args) {
            try { return db.update(table(uri), values, where(uri, sel), args); } catch (RuntimeException e) { return 0; }
        }

        @Override
        public int delete(Uri uri, String sel, String[] args) {
            try { return db.delete(table(uri), where(uri, sel), args); } catch (RuntimeException e) { return 0; }
        }
    }

    /** The system's screen for what the app hands to the phone (a call). */
    public static class SystemScreen extends Activity {}

    /** The auth token the account service gives the Google accounts (their mail password on the mail server). */
    private static final String TOKEN = "ya29.token";
    private static GreenMail mailServer;

    /** A service the system runs: its controller and its last start id. */
    private static final class Run {
        final ServiceController<? extends Service> ctl;
        int startId;
        Run(ServiceController<? extends Service> ctl) { this.ctl = ctl; }
    }

    private Application app;
    private final Set<Intent> starts = Collections.newSetFromMap(new IdentityHashMap<>());
    private final Map<String, Run> running = new LinkedHashMap<>();
    private final List<Service> ran = new ArrayList<>();
    private final ArrayList<Frame> stack = new ArrayList<>();
    private final ArrayList<TextToSpeech> ttsList = new ArrayList<>();
    private final HashMap<TextToSpeech, Integer> ttsRead = new HashMap<>();
    private final long settleMs = Long.getLong("settle", 20000);
    private File runDir;
    private volatile Throwable crash;
    private java.util.function.BiConsumer<Integer, Intent> asked;  // another app asked for a result

    /** Starts the app as a phone does; wizard: the stored wizard_flag_v2 ("" = none, a first run). */
    public static Phone start(String wizard) throws Exception {
        Phone phone = new Phone();
        Application app = phone.app = RuntimeEnvironment.getApplication();
        reset(app);
        String pkg = app.getPackageName();
        PackageManager pm = app.getPackageManager();
        phone.runDir = new File(System.getProperty("rundir", System.getProperty("build.dir", "target") + "/run"));
        phone.runDir.mkdirs();
        // The phone: every permission the manifest asks for is granted, one Google account is on the
        // device, and media files play (a short sound for anything that can be opened).
        String[] perms = pm.getPackageInfo(pkg, PackageManager.GET_PERMISSIONS).requestedPermissions;
        if (perms != null) shadowOf(app).grantPermissions(perms);
        // Each Google account has its mail token and a mailbox on the mail server (GreenMail on free
        // local ports, reached through the mail.* properties the mail connectors read).
        if (mailServer != null) mailServer.stop();
        xoauth2();
        mailServer = new GreenMail(new ServerSetup[] {new ServerSetup(freePort(), "127.0.0.1", "smtp"), new ServerSetup(freePort(), "127.0.0.1", "imap")});
        mailServer.start();
        System.setProperty("mail.smtp.host", "127.0.0.1");
        System.setProperty("mail.smtp.port", "" + mailServer.getSmtp().getPort());
        System.setProperty("mail.imaps.host", "127.0.0.1");
        System.setProperty("mail.imaps.port", "" + mailServer.getImap().getPort());
        System.setProperty("mail.imaps.class", "com.sun.mail.imap.IMAPStore");  // "imaps" served as plain IMAP (no TLS in the sandbox)
        for (String account : System.getProperty("account", "ray.user@gmail.com").split(","))  // a,b: two accounts
            if (!account.isEmpty()) {
                Account a = new Account(account, "com.google");
                shadowOf(AccountManager.get(app)).addAccount(a);
                AccountManager.get(app).setAuthToken(a, "oauth2:https://mail.google.com/", TOKEN);
                mailServer.setUser(account, account, TOKEN);
            }
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 87)
                .putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING));
        ShadowMediaPlayer.setMediaInfoProvider(Phone::mediaInfo);
        int icon = app.getApplicationInfo().icon;  // the system knows the installed app's icon
        if (icon != 0) shadowOf(pm).setApplicationIcon(pkg, app.getResources().getDrawable(icon, null));
        // The phone's own providers Robolectric lacks: contacts, a calendar per account, and an empty
        // call log, SMS and media store, which keep what the app writes.
        for (String authority : new String[] {"call_log", "sms", "mms", "mms-sms", "media"})
            Robolectric.setupContentProvider(DeviceProvider.class, authority);
        Robolectric.setupContentProvider(TestContactsProvider.class, ContactsContract.AUTHORITY);
        Robolectric.setupContentProvider(TestCalendarProvider.class, "com.android.calendar");
        // The radio: in service on a network, it sends SMS (SmsManager asks the phone's SMS service for
        // the subscription first); calls go to the system's call screen.
        shadowOf(pm).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        shadowOf(pm).setSystemFeature(PackageManager.FEATURE_TELEPHONY_MESSAGING, true);
        shadowOf(app.getSystemService(TelephonyManager.class)).setNetworkOperator("42501");
        Class<?> isms = Class.forName("com.android.internal.telephony.ISms");
        Object sms = Proxy.newProxyInstance(isms.getClassLoader(), new Class<?>[] {isms},
                (o, m, a) -> m.getName().equals("getPreferredSmsSubscription") ? 1 : m.getReturnType() == boolean.class ? false
                        : m.getReturnType() == int.class ? 0 : null);
        ReflectionHelpers.setStaticField(TelephonyManager.class, "sServiceHandleCacheEnabled", true);
        ReflectionHelpers.setStaticField(TelephonyManager.class, "sISms", sms);
        ComponentName screen = new ComponentName(app, SystemScreen.class);
        shadowOf(pm).addActivityIfNotPresent(screen);
        IntentFilter call = new IntentFilter(Intent.ACTION_CALL);
        call.addCategory(Intent.CATEGORY_DEFAULT);
        call.addDataScheme("tel");
        shadowOf(pm).addIntentFilterForActivity(screen, call);
        System.setProperty("robolectric.bindRealServices", "true");  // bindService: create, onBind, onServiceConnected
        PhoneWorld.start(phone);
        if (!wizard.isEmpty())
            app.getSharedPreferences("manager_pref", Context.MODE_PRIVATE).edit()
                    .putInt("wizard_flag_v2", Integer.parseInt(wizard)).commit();

        // The launcher: resolve the MAIN/LAUNCHER entry of the package and start it.
        Intent launch = pm.getLaunchIntentForPackage(pkg);
        if (launch == null) {
            List<ResolveInfo> ri = pm.queryIntentActivities(
                    new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg), 0);
            if (ri.isEmpty()) throw new IllegalStateException("no MAIN/LAUNCHER activity in " + pkg);
            launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setClassName(pkg, ri.get(0).activityInfo.name);
        }
        launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

        // As on a phone, an exception no code catches on any thread stops the app.
        Thread.setDefaultUncaughtExceptionHandler((th, e) -> {
            phone.crash = e;
            System.out.println("FATAL EXCEPTION in thread \"" + th.getName() + "\":");
            e.printStackTrace(System.out);
        });
        phone.start(launch, -1);
        phone.settle();
        return phone;
    }

    /** Performs the steps (StartRunner's syntax), letting the app settle after each. */
    public Phone steps(String input) {
        for (String s : expand(input)) {
            if (stack.isEmpty() || crash != null) break;
            step(s);
        }
        return this;
    }

    /** Performs one step and lets the app settle. */
    public void step(String step) {
        perform(step);
        settle();
    }

    /** The mail server (GreenMail) the app's mail goes through. */
    public GreenMail mail() { return mailServer; }

    /** The last instance of the service class the system ran (running or ended), or null: none was started. */
    public <T extends Service> T service(Class<T> cls) {
        for (int i = ran.size() - 1; i >= 0; i--) if (cls.isInstance(ran.get(i))) return cls.cast(ran.get(i));
        return null;
    }

    /** The uncaught exception that stopped the app, or null. */
    public Throwable crash() { return crash; }

    /** Starts an activity of the app as the system would (e.g. an intent another app sends). */
    public Phone send(Intent intent) {
        start(intent, -1);
        settle();
        return this;
    }

    /** What the app said since the last call, in order. */
    public List<String> said() { return newSpeech(); }

    /** What the screen shows: the current list item or star slots, or the old framework's item. */
    public String screen() { return screenText(page()); }

    public Application app() { return app; }

    public boolean closed() { return stack.isEmpty(); }

    private static ShadowMediaPlayer.MediaInfo mediaInfo(DataSource ds) {
        Object s = field(ds, "dataSource");
        if (s instanceof String && ((String) s).startsWith("/") && !new File((String) s).exists()) return null;
        return new ShadowMediaPlayer.MediaInfo(300, 0);
    }

    static String[] expand(String input) {
        ArrayList<String> out = new ArrayList<>();
        for (String s : input.trim().split("[\\s,]+")) {
            if (s.isEmpty()) continue;
            int star = s.lastIndexOf('*');
            int n = star > 0 ? Integer.parseInt(s.substring(star + 1)) : 1;
            for (int i = 0; i < n; i++) out.add(star > 0 ? s.substring(0, star) : s);
        }
        return out.toArray(new String[0]);
    }

    // ---------------------------------------------------------------- the user's input

    private void perform(String step) {
        String cmd = step.toLowerCase(), arg = "";
        int c = step.indexOf(':');
        if (c > 0) { cmd = step.substring(0, c).toLowerCase(); arg = step.substring(c + 1); }
        switch (cmd) {
            case "up": key(KeyEvent.KEYCODE_DPAD_UP); break;
            case "down": key(KeyEvent.KEYCODE_DPAD_DOWN); break;
            case "left": case "back": key(KeyEvent.KEYCODE_DPAD_LEFT); break;
            case "right": key(KeyEvent.KEYCODE_DPAD_RIGHT); break;
            case "select": key(KeyEvent.KEYCODE_DPAD_CENTER); break;
            case "enter": key(KeyEvent.KEYCODE_ENTER); break;
            case "menu": key(KeyEvent.KEYCODE_MENU); break;
            case "key":
                key(arg.matches("\\d+") ? Integer.parseInt(arg) : KeyEvent.keyCodeFromString("KEYCODE_" + arg.toUpperCase()));
                break;
            case "continue": {
                Dialog d = dialog();
                if (d instanceof AlertDialog && ((AlertDialog) d).getButton(AlertDialog.BUTTON_POSITIVE) != null)
                    ((AlertDialog) d).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
                else System.out.println("  (no dialog with a Continue button)");
                break;
            }
            case "click": {
                Dialog d = dialog();
                View v = findText(d != null ? d.getWindow().getDecorView() : top().getWindow().getDecorView(), arg);
                if (v != null) v.performClick(); else System.out.println("  (nothing shows \"" + arg + "\")");
                break;
            }
            case "tap": {
                float[] p = arg.isEmpty() ? new float[] {540, 960} : xy(arg);
                long t = touch(MotionEvent.ACTION_DOWN, p[0], p[1], 0);
                idle(60);
                touch(MotionEvent.ACTION_UP, p[0], p[1], t);
                break;
            }
            case "hold": {  // hold:DIR[+DIR...][:MS] rests MS (default 500) before the lift; a bent hold rests 350 ms per turn
                long t = touch(MotionEvent.ACTION_DOWN, 540, 960, 0);
                idle(350);
                String[] h = arg.split(":"), legs = h[0].split("\\+");
                float x = 540, y = 960;
                for (int k = 0; k < legs.length; k++) {
                    if (k > 0) idle(350);  // the next 500 ms report sees each leg on its own
                    float[] d = dir(legs[k]);
                    for (int i = 1; i <= 3; i++) { touch(MotionEvent.ACTION_MOVE, x + d[0] * 100 * i, y + d[1] * 100 * i, t); idle(50); }
                    x += d[0] * 300;
                    y += d[1] * 300;
                }
                idle(h.length > 1 ? Long.parseLong(h[1]) : 500);
                touch(MotionEvent.ACTION_UP, x, y, t);
                break;
            }
            case "swipe": case "swipe2":
                for (int n = cmd.equals("swipe2") ? 2 : 1; n > 0; n--) {
                    boolean l = arg.equalsIgnoreCase("left");
                    float x0 = l ? 800 : 280, x1 = l ? 400 : 680;
                    long t = touch(MotionEvent.ACTION_DOWN, x0, 960, 0);
                    idle(40);
                    touch(MotionEvent.ACTION_MOVE, (x0 + x1) / 2, 960, t);
                    idle(40);
                    touch(MotionEvent.ACTION_UP, x1, 960, t);
                    idle(100);
                }
                break;
            case "type": {  // the soft keyboard types into the focused (else the first) text field
                View root = (dialog() != null ? dialog().getWindow() : top().getWindow()).getDecorView();
                View f = root.findFocus() instanceof EditText ? root.findFocus() : find(root, v -> v instanceof EditText);
                if (f == null) { System.out.println("  (no text field)"); break; }
                f.requestFocus();
                f.onCreateInputConnection(new EditorInfo()).commitText(arg, 1);
                break;
            }
            case "answer": {  // the other app the app asked for a result answers: answer:KEY=VALUE (OK), answer (cancel)
                if (asked == null) { System.out.println("  (no other app was asked)"); break; }
                Intent data = null;
                if (!arg.isEmpty()) data = new Intent().putExtra(arg.substring(0, arg.indexOf('=')), arg.substring(arg.indexOf('=') + 1));
                asked.accept(data == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, data);
                asked = null;
                break;
            }
            case "wait": idle(Long.parseLong(arg)); break;
            case "alarm": alarm(); break;
            case "sms": {  // sms:FROM:TEXT, '_' for a space: the network delivers an SMS
                int c2 = arg.indexOf(':');
                if (c2 < 0) { System.out.println("  (sms:FROM:TEXT)"); break; }
                app.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("format", "3gpp")
                        .putExtra("pdus", new Object[] {pdu(arg.substring(0, c2), arg.substring(c2 + 1).replace('_', ' '))}));
                break;
            }
            case "ring": case "hangup": {  // ring:NUMBER, a call comes in; hangup: it ends
                boolean ring = cmd.equals("ring");
                shadowOf(app.getSystemService(TelephonyManager.class)).setCallState(ring
                        ? TelephonyManager.CALL_STATE_RINGING : TelephonyManager.CALL_STATE_IDLE, ring ? arg : null);
                Intent state = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                        .putExtra(TelephonyManager.EXTRA_STATE, ring ? TelephonyManager.EXTRA_STATE_RINGING : TelephonyManager.EXTRA_STATE_IDLE);
                app.sendBroadcast(ring ? state.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, arg) : state);
                break;
            }
            case "boot":  // the phone restarted: the system sends BOOT_COMPLETED to the manifest's boot receivers
                app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
                break;
            case "push": {  // push:KEY=VALUE[;KEY=VALUE...]: the push service delivers a message with those fields
                Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName()).setPackage(app.getPackageName());
                for (String kv : arg.split(";"))
                    if (kv.indexOf('=') > 0) push.putExtra(kv.substring(0, kv.indexOf('=')), kv.substring(kv.indexOf('=') + 1));
                app.sendBroadcast(push);
                break;
            }
            default: if (!PhoneWorld.step(this, cmd, arg)) System.out.println("  (unknown step \"" + step + "\" ignored)");
        }
    }

    private static float[] xy(String s) {
        String[] p = s.split("[,x]");
        return new float[] {Float.parseFloat(p[0]), Float.parseFloat(p[1])};
    }

    /** Unit vector of a hold direction (screen y grows downwards); none = hold in place. */
    private static float[] dir(String d) {
        int i = java.util.Arrays.asList("up", "down", "left", "right", "ul", "ur", "dl", "dr").indexOf(d.toLowerCase());
        float h = 0.7071f;
        float[][] v = {{0, -1}, {0, 1}, {-1, 0}, {1, 0}, {-h, -h}, {h, -h}, {-h, h}, {h, h}};
        return i < 0 ? new float[] {0, 0} : v[i];
    }

    /** A key goes to the focused window: the showing dialog, else the foreground activity. */
    private void key(int code) {
        long t = SystemClock.uptimeMillis();
        KeyEvent down = new KeyEvent(t, t, KeyEvent.ACTION_DOWN, code, 0), up = new KeyEvent(t, t, KeyEvent.ACTION_UP, code, 0);
        Dialog d = dialog();
        if (d != null) { d.dispatchKeyEvent(down); d.dispatchKeyEvent(up); }
        else { top().dispatchKeyEvent(down); top().dispatchKeyEvent(up); }
    }

    /** Sends one touch event; returns its down time (downTime 0 = this is the down). */
    private long touch(int action, float x, float y, long downTime) {
        long now = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(downTime == 0 ? now : downTime, now, action, x, y, 0);
        Dialog d = dialog();
        if (d != null) d.dispatchTouchEvent(e); else top().dispatchTouchEvent(e);
        e.recycle();
        return downTime == 0 ? now : downTime;
    }

    // ---------------------------------------------------------------- the phone's part

    /** Lets time pass on the main looper (and real time for background threads). */
    private void idle(long ms) {
        for (long t = 0; t < ms; t += 50) {
            sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(50, ms - t)));
            ttsReady();
        }
    }

    /** Runs the looper until nothing loads and nothing changes for 1.5 s of looper time. */
    private void settle() {
        long end = System.currentTimeMillis() + settleMs;
        String last = null;
        int quiet = 0;
        while (System.currentTimeMillis() < end && !stack.isEmpty() && crash == null) {
            sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            ttsReady();
            follow();
            services();
            String sig = signature();
            if (!busy() && sig.equals(last)) { if (++quiet >= 30) return; }
            else { quiet = 0; last = sig; }
        }
        if (!stack.isEmpty() && crash == null) System.out.println("  (still loading or changing after " + settleMs + " ms)");
    }

    /** The static state of the app's process (singletons, open databases) is new, as in a new process. */
    public static void reset(Application app) {
        com.soltalin.CoreTestKit.reset(app);
        for (String db : new String[] {"communication.sms.db.SmsDBHelper", "communication.email.db.EmailDBHelper", "nfc.db.NfcDBHElper",
                "organizer.alarm.db.AlarmsDBHelper", "organizer.recordings.db.RecorderDBHelper", "notifications.db.NotificationDBHelper"}) {
            ReflectionHelpers.setStaticField(type("com.ray.manager." + db), "mDB", null);
            ReflectionHelpers.setStaticField(type("com.ray.manager." + db), "mOpenDBCount", 0);
        }
        for (String f : new String[] {"com.soltalin.SoltaLin mContext", "com.soltalin.SoltaLin mSpeechController",
                "com.ray.manager.AppListFactory mInstance", "com.ray.manager.AppListFactory mContext",
                "com.ray.manager.ble.BleButtonScanner mInstance", "com.ray.manager.assistance.utils.CameraManager sInstance",
                "com.ray.manager.phone.CallProvider mInstance", "com.ray.manager.communication.telephony.calls.CallLogListPage mCallsFromNumber",
                "com.ray.manager.organizer.calendar.receiver.SchedulerReceiver mAlarmedEvents",
                "com.ray.manager.organizer.calendar.events.RaySetAlarmsService mAlarms"})
            ReflectionHelpers.setStaticField(type(f.split(" ")[0]), f.split(" ")[1], null);
        ReflectionHelpers.setStaticField(type("com.ray.manager.communication.telephony.calls.CallLogListPage"), "mCallsType", -1);
        ReflectionHelpers.setStaticField(DalviRix.class, "mIsNFCEvent", false);
    }

    private static Class<?> type(String name) {
        try { return Class.forName(name); } catch (ClassNotFoundException e) { throw new IllegalStateException(e); }
    }

    /**
     * Gmail's SMTP sign-in with the account's OAuth token (SASL XOAUTH2, which the Google accounts'
     * mail sending uses) added to GreenMail's SMTP: EHLO offers it and AUTH XOAUTH2 takes the token as
     * the mailbox's password; the other AUTH mechanisms stay GreenMail's own.
     */
    private static void xoauth2() {
        Map<String, SmtpCommand> commands = ReflectionHelpers.getStaticField(SmtpCommandRegistry.class, "commands");
        SmtpCommand auth = commands.get("AUTH");
        if (auth.getClass().getEnclosingClass() == Phone.class) return;  // added before, in this JVM
        commands.put("EHLO", new SmtpCommand() {
            @Override public void execute(SmtpConnection conn, SmtpState state, SmtpManager m, String line) {
                conn.setHeloName(line.substring(4).trim());
                state.clearMessage();
                conn.send("250-" + conn.getServerGreetingsName());
                conn.send("250 AUTH PLAIN LOGIN XOAUTH2");
            }
        });
        commands.put("AUTH", new SmtpCommand() {
            @Override public void execute(SmtpConnection conn, SmtpState state, SmtpManager m, String line) throws java.io.IOException {
                String[] a = line.split(" ");
                if (a.length < 2 || !a[1].equalsIgnoreCase("XOAUTH2") || conn.isAuthenticated()) { auth.execute(conn, state, m, line); return; }
                if (a.length < 3) conn.send("334 ");
                String[] r = new String(java.util.Base64.getDecoder().decode(a.length > 2 ? a[2] : conn.readLine().trim())).split("\u0001");
                boolean ok = r.length > 1 && r[0].startsWith("user=") && r[1].startsWith("auth=Bearer ")
                        && m.getUserManager().test(r[0].substring(5), r[1].substring(12));
                conn.setAuthenticated(ok);
                conn.send(ok ? "235 2.7.0  Authentication Succeeded" : "535 5.7.8  Authentication credentials invalid");
            }
        });
    }

    public static int freePort() throws java.io.IOException {
        try (ServerSocket s = new ServerSocket(0)) { return s.getLocalPort(); }
    }

    /**
     * The system runs the app's services: each service the app starts is created once while it runs and
     * gets every start in onStartCommand; stopService or stopSelf (of its last start) destroys it.
     * Services the app binds are bound by the system itself (robolectric.bindRealServices).
     */
    private void services() {
        List<Intent> all;
        try { all = shadowOf(app).getAllStartedServices(); } catch (java.util.ConcurrentModificationException e) { return; }
        Map<?, ?> bound = ReflectionHelpers.getField(ReflectionHelpers.getField(Shadow.extract(ShadowInstrumentation.getInstrumentation()), "realBoundServices"), "records");
        for (Intent i; (i = shadowOf(app).getNextStoppedService()) != null; ) {
            ComponentName cn = serviceOf(i);
            if (cn != null && running.containsKey(cn.getClassName())) destroy(cn.getClassName());
        }
        for (String name : new ArrayList<>(running.keySet())) {
            Run r = running.get(name);
            ShadowService sh = shadowOf(r.ctl.get());
            if (!sh.isStoppedBySelf()) continue;
            int id = Math.max(sh.getStopSelfId(), sh.getStopSelfResultId());
            if (id == 0 || id == r.startId) { destroy(name); continue; }
            for (String f : new String[] {"stopSelfId", "stopSelfResultId"}) ReflectionHelpers.setField(sh, f, 0);  // an older start: it runs on
            ReflectionHelpers.setField(sh, "selfStopped", false);
        }
        for (Intent i : all) {
            if (!starts.add(i)) continue;
            ComponentName cn = serviceOf(i);
            if (cn == null || bound.containsKey(cn)) continue;  // another app's, or bound (bindService also records its intent)
            try {
                Run r = running.get(cn.getClassName());
                if (r == null) {
                    r = new Run(Robolectric.buildService(Class.forName(cn.getClassName()).asSubclass(Service.class), i).create());
                    running.put(cn.getClassName(), r);
                    ran.add(r.ctl.get());
                    System.out.println("  [service " + cn.getShortClassName() + " created]");
                }
                r.ctl.withIntent(i).startCommand(0, ++r.startId);
            } catch (ClassNotFoundException | RuntimeException e) {
                crash = e;
                System.out.println("FATAL EXCEPTION in service " + cn.getClassName() + ":");
                e.printStackTrace(System.out);
                return;
            }
        }
    }

    private void destroy(String name) {
        running.remove(name).ctl.destroy();
        System.out.println("  [service " + name.substring(name.lastIndexOf('.') + 1) + " destroyed]");
    }

    /** The app's service an intent names, or null (another app's). */
    private ComponentName serviceOf(Intent i) {
        ResolveInfo ri = i.getComponent() != null ? null : app.getPackageManager().resolveService(i, 0);
        ComponentName cn = ri == null ? i.getComponent() : new ComponentName(ri.serviceInfo.packageName, ri.serviceInfo.name);
        return cn != null && cn.getPackageName().equals(app.getPackageName()) ? cn : null;
    }

    /**
     * The clock reaches the next alarm the app set with AlarmManager, and the system delivers it: its
     * PendingIntent is sent (a broadcast to a receiver, a service or an activity started).
     */
    private void alarm() {
        ShadowAlarmManager am = shadowOf(app.getSystemService(AlarmManager.class));
        ShadowAlarmManager.ScheduledAlarm next = null;
        long wait = Long.MAX_VALUE;
        for (ShadowAlarmManager.ScheduledAlarm a : am.getScheduledAlarms()) {
            boolean rtc = a.type == AlarmManager.RTC || a.type == AlarmManager.RTC_WAKEUP;
            long in = a.triggerAtTime - (rtc ? System.currentTimeMillis() : SystemClock.elapsedRealtime());  // the app's wall clock is the real one
            if (in < wait) { wait = in; next = a; }
        }
        if (next == null) { System.out.println("  (no alarm is set)"); return; }
        System.out.println("  [the clock moves " + Math.max(wait, 0) / 1000 + " s to the next alarm: " + (next.operation != null ? shadowOf(next.operation).getSavedIntent() : "a listener") + "]");
        if (wait > 0) ShadowSystemClock.advanceBy(Duration.ofMillis(wait));
        am.fireAlarm(next);
        if (next.operation != null && shadowOf(next.operation).isActivity())  // started as a new task: no result goes back
            for (ShadowActivity.IntentForResult r; (r = shadowOf(app).getNextStartedActivityForResult()) != null; ) start(r.intent, -1);
    }

    /** An incoming SMS as the radio delivers it: a GSM SMS-DELIVER PDU in 7-bit text. */
    public static byte[] pdu(String from, String text) {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        String d = from.replace("+", "") + (from.replace("+", "").length() % 2 == 1 ? "F" : "");
        b.write(0);  // no service centre
        b.write(0x04);  // SMS-DELIVER
        b.write(from.replace("+", "").length());
        b.write(from.startsWith("+") ? 0x91 : 0x81);
        for (int i = 0; i < d.length(); i += 2) b.write(Integer.parseInt("" + d.charAt(i + 1) + d.charAt(i), 16));
        b.write(0);  // protocol
        b.write(0);  // 7-bit default alphabet
        for (int t : new int[] {0x42, 0x21, 0x71, 0x01, 0x00, 0x00, 0x00}) b.write(t);  // 2024-12-17 10:00:00
        b.write(text.length());
        int acc = 0, bits = 0;
        for (char c : text.toCharArray()) {
            acc |= (c & 0x7F) << bits;
            for (bits += 7; bits >= 8; bits -= 8, acc >>>= 8) b.write(acc & 0xFF);
        }
        if (bits > 0) b.write(acc & 0xFF);
        return b.toByteArray();
    }

    private static void sleep(long ms) {
        try { Thread.sleep(ms); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
    }

    /** The TTS engine reports ready to every new TextToSpeech. */
    private void ttsReady() {
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        if (tts == null || ttsRead.containsKey(tts)) return;
        ttsList.add(tts);
        ttsRead.put(tts, 0);
        TextToSpeech.OnInitListener l = shadowOf(tts).getOnInitListener();
        if (l != null) l.onInit(TextToSpeech.SUCCESS);
    }

    private List<String> newSpeech() {
        ArrayList<String> out = new ArrayList<>();
        for (TextToSpeech tts : ttsList) {
            List<String> said = shadowOf(tts).getSpokenTextList();
            out.addAll(said.subList(ttsRead.get(tts), said.size()));
            ttsRead.put(tts, said.size());
        }
        return out;
    }

    private int spokenCount() {
        int n = 0;
        for (TextToSpeech tts : ttsList) n += shadowOf(tts).getSpokenTextList().size();
        return n;
    }

    /** Follows the activities the app starts and finishes, as the system would. */
    private void follow() {
        ArrayList<ShadowActivity.IntentForResult> started = new ArrayList<>();
        for (ShadowActivity.IntentForResult r; (r = shadowOf(app).getNextStartedActivityForResult()) != null; )
            started.add(0, r);
        shadowOf(app).clearNextStartedActivities();
        for (ShadowActivity.IntentForResult r : started) start(r.intent, r.requestCode);
        for (int i = stack.size() - 1; i >= 0; i--) {
            Frame f = stack.get(i);
            if (!f.a().isFinishing() && !f.a().isDestroyed()) continue;
            stack.remove(i);
            end(f);
            final int code = shadowOf(f.a()).getResultCode();
            final Intent data = shadowOf(f.a()).getResultIntent();
            System.out.println("  [" + f.a().getClass().getSimpleName() + " finished"
                    + (f.req >= 0 ? ", result " + code + " for request " + f.req : "") + "]");
            if (f.req >= 0 && i > 0) {
                final Activity parent = stack.get(i - 1).a();
                stack.get(i - 1).result = () -> shadowOf(parent).receiveResult(f.sent, code, data);
            }
        }
        if (stack.isEmpty()) return;
        Frame t = stack.get(stack.size() - 1);
        if (!t.resumed) {
            if (t.stopped) t.ctl.restart();
            t.stopped = false;
            if (t.result != null) { Runnable r = t.result; t.result = null; r.run(); }
            t.ctl.resume();
            t.resumed = true;
        }
    }

    private void end(Frame f) {
        if (f.resumed) f.ctl.pause();
        if (!f.stopped) f.ctl.stop();
        if (!f.a().isDestroyed()) f.ctl.destroy();
        f.resumed = false;
        f.stopped = true;
    }

    private void start(Intent intent, int req) {
        PackageManager pm = app.getPackageManager();
        ComponentName cn = intent.getComponent();
        if (cn == null) {
            ResolveInfo ri = pm.resolveActivity(intent, 0);
            if (ri != null) cn = new ComponentName(ri.activityInfo.packageName, ri.activityInfo.name);
        }
        if (cn == null || !cn.getPackageName().equals(app.getPackageName())) {
            System.out.println("  [intent for another app, nothing opens: " + intent + "]");
            if (req >= 0 && !stack.isEmpty()) {  // step "answer" gives its result
                Activity asker = top();
                asked = (code, data) -> shadowOf(asker).receiveResult(intent, code, data);
            }
            return;
        }
        Class<? extends Activity> cls;
        int mode = ActivityInfo.LAUNCH_MULTIPLE;
        try {
            cls = Class.forName(cn.getClassName()).asSubclass(Activity.class);
            mode = pm.getActivityInfo(cn, 0).launchMode;
        } catch (ClassNotFoundException | PackageManager.NameNotFoundException e) {
            System.out.println("  [cannot start " + cn.getClassName() + ": " + e + "]");
            return;
        }
        int idx = -1;
        for (int i = 0; i < stack.size(); i++) if (stack.get(i).a().getClass() == cls) idx = i;
        int fl = intent.getFlags();
        boolean reuse = idx >= 0 && (mode == ActivityInfo.LAUNCH_SINGLE_TASK || mode == ActivityInfo.LAUNCH_SINGLE_INSTANCE
                || (fl & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0
                || (idx == stack.size() - 1 && (mode == ActivityInfo.LAUNCH_SINGLE_TOP || (fl & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0)));
        System.out.println("  [start " + cls.getSimpleName() + (req >= 0 ? " for result " + req : "") + (reuse ? ", new intent" : "") + "]");
        if (reuse) {
            while (stack.size() - 1 > idx) end(stack.remove(stack.size() - 1));
            Frame f = stack.get(idx);
            if (f.resumed) { f.ctl.pause(); f.resumed = false; }
            f.ctl.newIntent(intent);
            if (f.stopped) { f.ctl.restart(); f.stopped = false; }
            f.ctl.resume();
            f.resumed = true;
            return;
        }
        Frame below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (below != null && below.resumed) { below.ctl.pause(); below.resumed = false; }
        Frame f = new Frame(Robolectric.buildActivity(cls, new Intent(intent)), req);
        f.sent = intent;
        stack.add(f);
        f.ctl.setup();
        f.resumed = true;
        if (below != null && !below.stopped) { below.ctl.stop(); below.stopped = true; }
    }

    // ---------------------------------------------------------------- what the screen shows

    public Activity top() { return stack.get(stack.size() - 1).a(); }

    /** The showing dialog of the foreground activity, if any. */
    public Dialog dialog() {
        if (stack.isEmpty()) return null;
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog d = shown.get(i);
            Context c = d.getContext();
            while (c instanceof ContextWrapper && !(c instanceof Activity)) c = ((ContextWrapper) c).getBaseContext();
            if (d.isShowing() && c == top()) return d;
        }
        return null;
    }

    public Fragment page() {
        if (stack.isEmpty() || !(top() instanceof DalviRix)) return null;
        return top().getFragmentManager().findFragmentById(301);
    }

    /** A page is still loading while its loading thread runs or its wait view is shown. */
    private boolean busy() {
        Fragment p = page();
        if (p == null) return false;
        for (Class<?> c = p.getClass(); c != null; c = c.getSuperclass())
            for (Field f : c.getDeclaredFields()) {
                if (!f.getName().equals("mLoadingThread") && !f.getName().equals("mWaitView")) continue;
                Object v = get(f, p);
                if (v instanceof Thread && ((Thread) v).isAlive()) return true;
                if (v instanceof View && ((View) v).getParent() != null) return true;
            }
        return false;
    }

    private String signature() {
        if (stack.isEmpty()) return "";
        Fragment p = page();
        return top() + "|" + dialog() + "|" + p + "|" + spokenCount() + "|" + screenText(p);
    }

    private String screenText(Fragment p) {
        StringBuilder sb = new StringBuilder();
        if (p instanceof RayElementPage) {
            RayElementPage lp = (RayElementPage) p;
            sb.append("list of ").append(lp.getNumberOfElements());
            if (lp.getNumberOfElements() > 0)  // an empty (e.g. filtered) list has no current item
                sb.append(", current #").append(lp.getCurrentIndex()).append(": ").append(label(lp.getCurrentElement()));
        } else if (p instanceof RayStarPage) {
            sb.append("star slots:");
            for (int s = 0; s < 8; s++) {
                RayActionElement a = ((RayStarPage) p).getStarAction(s);
                sb.append(' ').append(s).append('=').append(label(a));
            }
        } else if (p == null && !stack.isEmpty()) {
            Object item = call(top(), "getSelectedItem");
            if (item != null) sb.append("selected item: \"").append(call(item, "getText")).append('"');
        }
        return sb.toString();
    }

    /** The element's text, else its speech tokens in angle brackets. */
    private static String label(RayElement e) {
        if (e == null) return "-";
        if (e.getText() != null) return "\"" + e.getText() + "\"";
        StringBuilder b = new StringBuilder("<");
        RaySpeechItem[] items = e.getSpeechElements();
        for (int i = 0; items != null && i < items.length; i++) b.append(i > 0 ? " " : "").append(items[i] == null ? "?" : items[i].getText());
        return b.append('>').toString();
    }

    void report(int n, String step) {
        System.out.println("== step " + n + ": " + step);
        List<String> said = newSpeech();
        System.out.println("  said: " + (said.isEmpty() ? "(nothing)" : ""));
        for (String s : said) System.out.println("    \"" + s + "\"");
        if (stack.isEmpty()) return;
        Activity a = top();
        Fragment p = page();
        System.out.println("  activity: " + a.getClass().getName());
        if (p != null) {
            int id = a.getResources().getIdentifier("txtAbTitle", "id", app.getPackageName());
            View tv = p.getView() == null || id == 0 ? null : p.getView().findViewById(id);
            Object fs = field(a, "mFragmentStack");
            System.out.println("  page: " + p.getClass().getName()
                    + (fs instanceof java.util.Collection ? " (page " + ((java.util.Collection<?>) fs).size() + " on the stack)" : "")
                    + (tv instanceof TextView ? ", title \"" + ((TextView) tv).getText() + "\"" : ""));
        }
        String st = screenText(p);
        if (!st.isEmpty()) System.out.println("  " + st);
        Dialog d = dialog();
        if (d instanceof AlertDialog) {
            AlertDialog ad = (AlertDialog) d;
            StringBuilder b = new StringBuilder();
            for (int w : new int[] {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL}) {
                Button btn = ad.getButton(w);
                if (btn != null && btn.getVisibility() == View.VISIBLE) b.append(" [").append(btn.getText()).append(']');
            }
            System.out.println("  dialog: \"" + shadowOf(ad).getTitle() + "\" / \"" + shadowOf(ad).getMessage() + "\"" + b);
        } else if (d != null) System.out.println("  dialog: " + d.getClass().getName());
        System.out.println("  png: " + png(n, a, d));
    }

    private String png(int n, Activity a, Dialog d) {
        try {
            View decor = a.getWindow().getDecorView();
            int w = decor.getWidth() > 0 ? decor.getWidth() : 1080, h = decor.getHeight() > 0 ? decor.getHeight() : 1920;
            Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bmp);
            decor.draw(canvas);
            if (d != null) {
                View dv = d.getWindow().getDecorView();
                if (dv.getWidth() == 0) {
                    dv.measure(View.MeasureSpec.makeMeasureSpec(w * 9 / 10, View.MeasureSpec.AT_MOST),
                            View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.AT_MOST));
                    dv.layout(0, 0, dv.getMeasuredWidth(), dv.getMeasuredHeight());
                }
                canvas.drawColor(0x99000000);
                canvas.translate((w - dv.getWidth()) / 2f, (h - dv.getHeight()) / 2f);
                dv.draw(canvas);
            }
            File f = new File(runDir, "step-" + n + ".png");
            try (FileOutputStream out = new FileOutputStream(f)) { bmp.compress(Bitmap.CompressFormat.PNG, 100, out); }
            return f.getPath();
        } catch (Exception e) {
            return "(not drawn: " + e + ")";
        }
    }

    private static View findText(View v, String text) {
        return find(v, t -> t instanceof TextView && ((TextView) t).getText().toString().trim().equalsIgnoreCase(text.trim()) && t.isShown());
    }

    private static View find(View v, java.util.function.Predicate<View> p) {
        if (p.test(v)) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View r = find(((ViewGroup) v).getChildAt(i), p);
                if (r != null) return r;
            }
        return null;
    }

    // ---------------------------------------------------------------- reflection helpers

    private static Object get(Field f, Object o) {
        try { f.setAccessible(true); return f.get(o); } catch (Exception e) { return null; }
    }

    static Object field(Object o, String name) {
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass())
            try { return get(c.getDeclaredField(name), o); } catch (NoSuchFieldException e) { /* look higher */ }
        return null;
    }

    private static Object call(Object o, String name) {
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass())
            try {
                Method m = c.getDeclaredMethod(name);
                m.setAccessible(true);
                return m.invoke(o);
            } catch (NoSuchMethodException e) { /* look higher */ } catch (Exception e) { return null; }
        return null;
    }
}
