package com.ray.manager;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.NfcManager;
import android.nfc.Tag;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.speech.RecognitionService;
import android.speech.SpeechRecognizer;
import android.view.MotionEvent;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import com.ray.manager.assistance.server.AssistanceServer;
import com.ray.manager.assistance.server.ImageRecognitionServer;
import com.ray.manager.drive.DriveServer;
import com.ray.manager.gcm.RegistrationServer;
import com.ray.manager.gps.LocationServers;
import com.ray.manager.mediaplayer.FeedServer;
import com.ray.manager.notifications.RayNotificationService;
import com.ray.manager.settings.SettingsServer;
import com.ray.manager.weather.WeatherServer;
import com.ray.manager.widget.RayAppWidgetProvider;
import com.ray.ocr.OcrEngine;
import com.tallanex.settings.RaySettings;
import com.vuforia.ObjectTracker;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowGeocoder;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.imageio.ImageIO;

/**
 * The phone's surroundings for a run and the tests: the local servers of stubs/ (each started on a
 * free port with its own small data, the settings pointed at it), GPS fixes, and what the phone's
 * sensors see and hear. Options (system properties) are read in start(); steps come from Phone.
 */
public final class PhoneWorld {

    /** The running servers (for tests that look into them or give them data). */
    public static LocationServers location;
    public static AssistanceServer assistance;
    public static ImageRecognitionServer sight;
    /** The feed server's address; the folder that is the account's Drive. */
    public static String feed;
    public static File drive;
    /** The picture the camera sees (see:FILE), or null. */
    public static byte[] scene;
    /** The titles of the rows the home screen's widget shows (step widget). */
    public static final List<String> widget = new ArrayList<>();

    private static Location fix;            // what the GPS reports, or null
    private static long fixTime;
    private static final Set<Object> drawing = Collections.newSetFromMap(new IdentityHashMap<>());
    private static BluetoothGattCharacteristic buttonKey;
    private static final List<RemoteViews> widgetRows = new ArrayList<>();  // the home screen's widget: its rows and click template
    private static PendingIntent widgetClick;
    private static RayNotificationService accessibility;  // the app's accessibility service, once the system has bound it

    private static final String AUDIO = "(?i).*\\.(mp3|m4a|aac|ogg|wav|flac)";  // the audio files of a folder of songs
    private static final UUID BUTTON_SERVICE = UUID.fromString("00001523-1212-efde-1523-785feabcd123");
    private static final UUID BUTTON_CHAR = UUID.fromString("00001524-1212-efde-1523-785feabcd123");

    private PhoneWorld() {
    }

    /** The phone's camera, pointed at the scene (see:FILE); Robolectric's own hands over empty bytes. */
    @Implements(android.hardware.Camera.class)
    public static class Camera extends ShadowCamera {
        @Implementation
        protected void takePicture(android.hardware.Camera.ShutterCallback shutter, android.hardware.Camera.PictureCallback raw,
                android.hardware.Camera.PictureCallback jpeg) {
            jpeg.onPictureTaken(scene == null ? new byte[0] : scene, null);
        }
    }

    /** Sets up the surroundings before the app starts. */
    static void start(Phone phone) throws Exception {
        Application app = phone.app();
        // The servers (a server of an earlier start is stopped first).
        if (location != null) location.stop();
        if (assistance != null) assistance.stop();
        if (sight != null) sight.stop();
        feed = FeedServer.start(app);
        WeatherServer.start(app);
        SettingsServer.start(app);
        RegistrationServer.start(app);
        drive = Files.createTempDirectory("drive").toFile();
        DriveServer.start(app, drive);
        location = LocationServers.start(app);
        assistance = AssistanceServer.start();
        sight = ImageRecognitionServer.start();
        RaySettings.setSetting(app, "assistance_server_url", assistance.servletUrl(), true);
        RaySettings.setSetting(app, "assistance_file_server_url", assistance.fileServletUrl(), true);
        RaySettings.setSetting(app, "image_recognition_server_url", sight.baseUrl(), true);

        // What the phone's sensors see start empty.
        fix = null;
        fixTime = System.currentTimeMillis();
        scene = null;
        drawing.clear();
        buttonKey = null;
        widget.clear();  // the home screen has no widget yet
        widgetRows.clear();
        widgetClick = null;
        accessibility = null;
        ObjectTracker.setTargetInView(null, null);
        OcrEngine.setTextInView(null);

        // The phone: no geocoder of its own (addresses come from the geocoding server), a speech
        // recogniser (Google's), Bluetooth on, and free storage (3.81 GB of 7.63 GB) where the app keeps
        // its files (its own directory on the shared storage).
        ShadowGeocoder.setIsPresent(false);
        ComponentName recogniser = new ComponentName("com.google.android.tts", "com.google.android.tts.RecognitionService");
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(recogniser);
        shadowOf(app.getPackageManager()).addIntentFilterForService(recogniser, new IntentFilter(RecognitionService.SERVICE_INTERFACE));
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        ShadowStatFs.registerStats(app.getExternalFilesDir(null), 2000000, 1000000, 1000000);

        // Options.
        String o;
        if ((o = System.getProperty("fix", "")).length() > 0) fix(app, o.split(","));
        if ((o = System.getProperty("music", "")).length() > 0) music(app, new File(o));
        if ((o = System.getProperty("drive", "")).length() > 0) drive(new File(o));
        if ((o = System.getProperty("wifi", "")).length() > 0) {
            List<android.net.wifi.ScanResult> found = new ArrayList<>();
            for (String n : o.split(",")) found.add(network(n.split("/")));
            shadowOf((android.net.wifi.WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setScanResults(found);
        }
        if (System.getProperty("nfc") != null) nfc(app);
        for (String pkg : System.getProperty("apps", "").split(",")) if (!pkg.isEmpty()) install(app, pkg);
        for (String c : System.getProperty("whatsapp", "").split(",")) if (!c.isEmpty()) whatsappContact(app, c.split("/"));
        for (String what : System.getProperty("allow", "").split(",")) if (!what.isEmpty()) allow(app, what);
    }

    /** Performs a step of the surroundings; false: not one of theirs. */
    static boolean step(Phone phone, String cmd, String arg) {
        Application app = phone.app();
        String text = arg.replace('_', ' ');
        try {
            switch (cmd) {
                case "fix": fix(app, arg.split("/")); return true;
                case "dtap": doubleTap(phone); return true;
                case "tag": tag(phone, arg); return true;
                case "see": see(phone, arg); return true;
                case "note": note(phone, arg); return true;
                case "ocr": OcrEngine.setTextInView(text); return true;
                case "hear": hear(text); return true;
                case "ble": ble(Integer.parseInt(arg)); return true;
                case "allow": allow(app, arg); return true;
                case "widget": widget(app, arg); return true;
                case "notify": notify(app, arg.split(":", 3)); return true;
                default: return false;
            }
        } catch (Exception e) {
            System.out.println("  (step " + cmd + " failed: " + e + ")");
            return true;
        }
    }

    // ---------------------------------------------------------------- GPS

    /**
     * The GPS has a fix at LAT, LNG (accuracy ACC m, default 10) and reports it; it stays the last
     * known location, which the gps code reads whenever it starts listening.
     */
    static void fix(Context app, String[] p) {
        fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(Double.parseDouble(p[0]));
        fix.setLongitude(Double.parseDouble(p[1]));
        fix.setAccuracy(p.length > 2 ? Float.parseFloat(p[2]) : 10);
        report(app.getSystemService(LocationManager.class));
    }

    private static void report(LocationManager lm) {
        Location l = new Location(fix);
        l.setTime(fixTime += 11000);
        l.setElapsedRealtimeNanos(fixTime * 1000000);  // past the slow update interval, 10 s
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).simulateLocation(l);
        shadowOf(Looper.getMainLooper()).idle();
    }

    // ---------------------------------------------------------------- phone state

    /** The audio files under dir are in the media store: a file's folder names its album, the folder above its artist. */
    static void music(Context app, File dir) throws Exception {
        List<File> files = new ArrayList<>();
        try (java.util.stream.Stream<java.nio.file.Path> all = Files.walk(dir.toPath())) {
            all.map(java.nio.file.Path::toFile).filter(f -> f.getName().matches(AUDIO)).sorted().forEach(files::add);
        }
        Map<DataSource, String> songs = new HashMap<>();
        for (File f : files) songs.put(DataSource.toDataSource(f.getAbsolutePath()), f.getName());
        songs(songs::get);
        int track = 1;
        for (File f : files) {
            File album = f.getAbsoluteFile().getParentFile();
            String name = f.getName().replaceAll("\\.[^.]*$", "");
            ContentValues v = new ContentValues();
            v.put(MediaStore.Audio.Media.ARTIST, album.getParentFile() == null ? "" : album.getParentFile().getName());
            v.putNull("album_artist");
            v.put(MediaStore.Audio.Media.ALBUM, album.getName());
            v.put(MediaStore.Audio.Media.TITLE, name);
            v.put(MediaStore.Audio.Media.DATA, f.getAbsolutePath());
            v.put(MediaStore.Audio.Media.DISPLAY_NAME, f.getName());
            v.put(MediaStore.Audio.Media.DURATION, 180000);
            v.put(MediaStore.Audio.Media.TRACK, track++);
            v.put(MediaStore.Audio.Media.IS_MUSIC, 1);
            app.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, v);
        }
    }

    /** The files and folders under dir are in the account's Drive (a copy of them in its folder). */
    static void drive(File dir) throws Exception {
        List<String> songs = new ArrayList<>();
        try (java.util.stream.Stream<java.nio.file.Path> all = Files.walk(dir.toPath())) {
            for (java.nio.file.Path p : (Iterable<java.nio.file.Path>) all::iterator) {
                String name = dir.toPath().relativize(p).toString();
                if (Files.isDirectory(p)) Files.createDirectories(drive.toPath().resolve(name));
                else Files.copy(p, drive.toPath().resolve(name));
                if (name.matches(AUDIO)) songs.add("/" + name);
            }
        }
        songs(ds -> {  // once the phone has them
            String source = String.valueOf(Phone.field(ds, "dataSource"));
            return songs.stream().anyMatch(source::endsWith) ? new File(source).getName() : null;
        });
    }

    /** The songs (a source that song names) last 3 minutes, other media as the phone plays it; the run shows which song the player opens. */
    @SuppressWarnings("unchecked")
    private static void songs(java.util.function.Function<DataSource, String> song) throws Exception {
        Field was = ShadowMediaPlayer.class.getDeclaredField("mediaInfoProvider");
        was.setAccessible(true);
        ShadowMediaPlayer.MediaInfoProvider other = ((java.util.Optional<ShadowMediaPlayer.MediaInfoProvider>) was.get(null)).orElse(null);
        ShadowMediaPlayer.setMediaInfoProvider(ds -> {
            String name = song.apply(ds);
            if (name == null) return other == null ? null : other.get(ds);
            System.out.println("  [the player opens " + name + "]");
            return new ShadowMediaPlayer.MediaInfo(180000, 0);
        });
    }

    /** A Wi-Fi network in range: SSID[/CAPABILITIES[/DBM]] (default [ESS], -60 dBm). */
    public static android.net.wifi.ScanResult network(String... p) {
        return ShadowScanResult.newInstance(p[0], "02:00:00:00:00:" + (50 + p[0].length()), p.length > 1 ? p[1] : "[ESS]",
                p.length > 2 ? Integer.parseInt(p[2]) : -60, 2412);
    }

    /**
     * The phone has NFC, on. Robolectric's system services are made before the hardware can be
     * added, so the NFC service and the app's start-up probe are given the adapter the phone has.
     */
    static void nfc(Application app) throws Exception {
        org.robolectric.shadows.ShadowNfcAdapter.setNfcHardwareExists(true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        Method adapter = NfcAdapter.class.getDeclaredMethod("getNfcAdapter", Context.class);
        adapter.setAccessible(true);
        Field nfc = NfcManager.class.getDeclaredField("mAdapter");
        nfc.setAccessible(true);
        nfc.set(app.getSystemService(Context.NFC_SERVICE), adapter.invoke(null, app));
        Field probe = RayApp.class.getDeclaredField("mIsNfcAvailable");
        probe.setAccessible(true);
        probe.set(null, true);
        shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(true);
    }

    /** Another app is installed (e.g. com.whatsapp). */
    public static void install(Context app, String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /** What the user switches on in the phone's settings: listener (notification access), accessibility, overlay. */
    public static void allow(Context app, String what) {
        switch (what) {
            case "listener":
                Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners", "com.ray.manager/com.ray.manager.notifications.RayNotificationListener");
                break;
            case "accessibility":
                Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 1);
                Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES, "com.ray.manager/.notifications.RayNotificationService");
                shadowOf(app.getSystemService(AccessibilityManager.class)).setEnabled(true);
                break;
            case "overlay": ShadowSettings.setCanDrawOverlays(true); break;
            default: System.out.println("  (nothing to allow called \"" + what + "\")");
        }
    }

    // ---------------------------------------------------------------- the home screen

    /**
     * The home screen and the app's widget. widget: it places the widget (the provider gets
     * APPWIDGET_UPDATE with the new widget's id) and gets its rows as a host does, from the
     * RemoteViewsService the list's adapter intent names (factory onCreate, onDataSetChanged, getCount,
     * getViewAt), and prints their titles. widget:N: row N (from 1) is touched: the list's click
     * template is filled with the row's fill-in intent and sent.
     */
    static void widget(Application app, String arg) throws Exception {
        if (arg.isEmpty()) {
            ShadowAppWidgetManager home = shadowOf(AppWidgetManager.getInstance(app));
            int id = home.createWidget(RayAppWidgetProvider.class, R.layout.widget_lay);
            RemoteViews views = (RemoteViews) Phone.field(((Map<?, ?>) Phone.field(home, "widgetInfos")).get(id), "lastRemoteViews");
            Intent adapter = (Intent) action(views, "mIntent");
            widgetClick = (PendingIntent) action(views, "mPendingIntentTemplate");
            RemoteViewsService.RemoteViewsFactory rows = Robolectric.buildService(Class.forName(adapter.getComponent().getClassName())
                    .asSubclass(RemoteViewsService.class), adapter).create().get().onGetViewFactory(adapter);
            rows.onCreate();
            rows.onDataSetChanged();
            widget.clear();
            widgetRows.clear();
            for (int i = 0; i < rows.getCount(); i++) {
                widgetRows.add(rows.getViewAt(i));
                widget.add(((TextView) widgetRows.get(i).apply(app, null).findViewById(R.id.widget_item_title)).getText().toString());
                System.out.println("  [widget row " + (i + 1) + ": " + widget.get(i) + "]");
            }
            return;
        }
        int n = Integer.parseInt(arg);
        if (n < 1 || n > widgetRows.size()) { System.out.println("  (the widget shows no row " + n + ": step widget)"); return; }
        widgetClick.send(app, 0, (Intent) Phone.field(action(widgetRows.get(n - 1), "mResponse"), "mFillIntent"));
    }

    /** The value of the field of the first of the RemoteViews' actions that has it set. */
    private static Object action(RemoteViews views, String field) {
        for (Object a : (List<?>) Phone.field(views, "mActions")) {
            Object v = Phone.field(a, field);
            if (v != null) return v;
        }
        return null;
    }

    /** WhatsApp's own contact NAME/NUMBER, as its sync writes it: a raw contact of its account with the name and WhatsApp's profile row. */
    static void whatsappContact(Context app, String[] c) {
        ContentValues raw = new ContentValues();
        raw.put(ContactsContract.RawContacts.ACCOUNT_NAME, "WhatsApp");
        raw.put(ContactsContract.RawContacts.ACCOUNT_TYPE, "com.whatsapp");
        long id = ContentUris.parseId(app.getContentResolver().insert(ContactsContract.RawContacts.CONTENT_URI, raw));
        String[][] rows = {{ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE, c[0].replace('_', ' ')},
                {"vnd.android.cursor.item/vnd.com.whatsapp.profile", c[1].replace("+", "") + "@s.whatsapp.net"}};
        for (String[] r : rows) {
            ContentValues v = new ContentValues();
            v.put(ContactsContract.Data.RAW_CONTACT_ID, id);
            v.put(ContactsContract.Data.MIMETYPE, r[0]);
            v.put(ContactsContract.Data.DATA1, r[1]);
            app.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, v);
        }
    }

    /**
     * App PKG posts a notification TITLE/TEXT (its touch opens PKG); the system hands it, as a
     * NOTIFICATION_STATE_CHANGED event carrying it, to the app's accessibility service when the user
     * has turned that on, binding the service the first time.
     */
    static void notify(Application app, String[] a) {
        String on = Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        if (Settings.Secure.getInt(app.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 0) != 1 || on == null
                || !on.contains("RayNotificationService")) {
            System.out.println("  (accessibility is off: the app gets no notification)");
            return;
        }
        if (accessibility == null) {
            accessibility = Robolectric.buildService(RayNotificationService.class).create().get();
            ReflectionHelpers.callInstanceMethod(accessibility, "onServiceConnected");
        }
        Intent open = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(a[0]);
        Notification n = new Notification.Builder(app, "posted").setSmallIcon(android.R.drawable.ic_dialog_info).setWhen(System.currentTimeMillis())
                .setContentTitle(a[1].replace('_', ' ')).setContentText(a.length > 2 ? a[2].replace('_', ' ') : null)
                .setContentIntent(PendingIntent.getActivity(app, 0, open, PendingIntent.FLAG_IMMUTABLE)).build();
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED);
        event.setPackageName(a[0]);
        event.setClassName(Notification.class.getName());
        event.setParcelableData(n);
        accessibility.onAccessibilityEvent(event);
    }

    // ---------------------------------------------------------------- what the user does and the sensors catch

    /** Two quick taps at the centre (under 300 ms apart in real time): a select on the touch pages. */
    public static void doubleTap(Phone p) {
        for (int i = 0; i < 2; i++) {
            long t = SystemClock.uptimeMillis();
            touch(p, MotionEvent.ACTION_DOWN, t);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            touch(p, MotionEvent.ACTION_UP, t);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    private static void touch(Phone p, int action, long down) {
        MotionEvent e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, 540, 960, 0);
        if (p.dialog() != null) p.dialog().dispatchTouchEvent(e); else p.top().dispatchTouchEvent(e);
        e.recycle();
    }

    /** A tag ID (hex)[:TEXT] is held to the phone while a screen of the app is in front (foreground dispatch), else the system hands it to the app. */
    static void tag(Phone phone, String arg) throws Exception {
        NfcAdapter adapter = NfcAdapter.getDefaultAdapter(phone.app());
        if (adapter == null) { System.out.println("  (the phone has no NFC: -Dnfc)"); return; }
        String[] a = arg.split(":", 2);
        byte[] id = new byte[a[0].length() / 2];
        for (int i = 0; i < id.length; i++) id[i] = (byte) Integer.parseInt(a[0].substring(2 * i, 2 * i + 2), 16);
        Tag tag = Tag.createMockTag(id, new int[] {1}, new Bundle[] {new Bundle()}, 0);
        Intent found = new Intent(NfcAdapter.ACTION_TAG_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag).putExtra(NfcAdapter.EXTRA_ID, id);
        if (a.length > 1)
            found.putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, new NdefMessage[] {new NdefMessage(NdefRecord.createTextRecord("en", a[1].replace('_', ' ')))});
        if (shadowOf(adapter).getIntent() != null) shadowOf(adapter).getIntent().send(phone.app(), 0, found);
        else phone.send(found);
    }

    /** The camera sees the picture in FILE: it takes that picture, and the colours page gets a preview frame of its centre. */
    static void see(Phone phone, String path) throws Exception {
        scene = Files.readAllBytes(new File(path).toPath());
        Activity top = phone.top();
        if (!top.getClass().getName().equals("com.ray.manager.color.RayColorsActivity")) return;
        // The centre of the frame, as the camera's YUV-to-RGB and blur scripts (RenderScript,
        // which can't run here) hand it to the activity: the picture's middle eighth, averaged.
        BufferedImage img = ImageIO.read(new File(path));
        int w = img.getWidth() / 8, x0 = img.getWidth() / 2 - w, y0 = img.getHeight() / 2 - w;
        long r = 0, g = 0, b = 0, n = 0;
        for (int y = Math.max(0, y0); y < Math.min(img.getHeight(), y0 + w); y++)
            for (int x = Math.max(0, x0); x < x0 + w; x++, n++) {
                int c = img.getRGB(x, y);
                r += (c >> 16) & 0xff; g += (c >> 8) & 0xff; b += c & 0xff;
            }
        Bitmap crop = Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888);
        crop.eraseColor(n == 0 ? 0xff000000 : 0xff000000 | (int) (r / n) << 16 | (int) (g / n) << 8 | (int) (b / n));
        Method count = top.getClass().getDeclaredMethod("countColors", Bitmap.class);
        count.setAccessible(true);
        count.invoke(top, crop);
    }

    /** The AR tracker sees the target DATASET/TARGET (e.g. Nis.xml/p203; none: nothing), for one frame of the display. */
    static void note(Phone phone, String arg) throws Exception {
        String[] a = arg.split("/");
        ObjectTracker.setTargetInView(a.length > 1 ? a[0] : null, a.length > 1 ? a[1] : null);
        Object renderer = phone.top().getClass().getName().equals("com.ray.manager.money.RayMoneyActivity") ? Phone.field(phone.top(), "mRenderer") : null;
        if (renderer == null) { System.out.println("  (no camera display is showing)"); return; }
        android.opengl.GLSurfaceView.Renderer gl = (android.opengl.GLSurfaceView.Renderer) renderer;
        if (drawing.add(gl)) {  // the device's GL thread: the surface is made, then frames are drawn
            gl.onSurfaceCreated(null, null);
            gl.onSurfaceChanged(null, 1080, 1920);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        gl.onDrawFrame(null);
    }

    /** The speech recogniser that listens hears the words. */
    static void hear(String words) {
        SpeechRecognizer sr = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
        if (sr == null) { System.out.println("  (no speech recogniser is listening)"); return; }
        Bundle results = new Bundle();
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList(words)));
        shadowOf(sr).triggerOnReadyForSpeech(new Bundle());  // it listens
        shadowOf(sr).triggerOnResults(results);
    }

    /**
     * The Ray Click button's key N is pressed and released (5: the wheel down). The first press
     * makes the button advertise; a scan that runs finds it and the app connects.
     */
    static void ble(int key) throws Exception {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice button = adapter.getRemoteDevice("C0:FF:EE:00:00:01");
        if (shadowOf(button).getBluetoothGatts().isEmpty()) {
            for (ScanCallback scan : shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks())
                scan.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, advertisement(button));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (shadowOf(button).getBluetoothGatts().isEmpty()) { System.out.println("  (nothing scans for the button)"); return; }
            BluetoothGatt gatt = shadowOf(button).getBluetoothGatts().get(0);
            BluetoothGattService service = new BluetoothGattService(BUTTON_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
            buttonKey = new BluetoothGattCharacteristic(BUTTON_CHAR, BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
            service.addCharacteristic(buttonKey);
            shadowOf(gatt).addDiscoverableService(service);
            shadowOf(button).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        BluetoothGatt gatt = shadowOf(button).getBluetoothGatts().get(0);
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, buttonKey, new byte[] {(byte) (0x80 | key)}); // pressed
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, buttonKey, new byte[] {(byte) key});          // released
    }

    /** The advertisement of a Ray Click button: its name and its button service. */
    private static ScanResult advertisement(BluetoothDevice button) throws Exception {
        ByteArrayOutputStream ad = new ByteArrayOutputStream();
        ad.write(new byte[] {2, 0x01, 0x06});
        byte[] name = "Ray Click".getBytes(StandardCharsets.US_ASCII);
        ad.write(name.length + 1);
        ad.write(0x09);
        ad.write(name);
        ByteBuffer uuid = ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN);
        uuid.putLong(BUTTON_SERVICE.getLeastSignificantBits()).putLong(BUTTON_SERVICE.getMostSignificantBits());
        ad.write(17);
        ad.write(0x07);
        ad.write(uuid.array());
        ScanRecord record = (ScanRecord) ScanRecord.class.getMethod("parseFromBytes", byte[].class).invoke(null, (Object) ad.toByteArray());
        return new ScanResult(button, record, -50, System.nanoTime());
    }
}
