package com.ray.manager.assistance;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.hardware.Camera;
import android.location.Location;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ray.framework.v3.activity.DalviRix;
import com.ray.manager.Phone;
import com.ray.manager.communication.CommKit;
import com.ray.manager.PhoneWorld;
import com.ray.manager.R;
import com.ray.manager.assistance.connection.ConnectionManager;
import com.ray.manager.assistance.network.AssistanceProtocol;
import com.ray.manager.assistance.server.AssistanceServer;
import com.ray.manager.assistance.server.ImageRecognitionServer;
import com.ray.manager.assistance.utils.CameraManager;
import com.ray.manager.assistance.utils.LocationProvider;
import com.ray.manager.assistance.utils.SensorProvider;
import com.soltalin.CoreTestKit;
import com.soltalin.SoltaLin;
import com.tallanex.settings.RaySettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSmsManager;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import sg.com.norreto.skylink.sdk.rtc.SkylinkConnection;

/**
 * The assistance jobs from the home page: visual assistance by a supporter (Visual assist, id 69),
 * choosing and calling a supporter (its first visit), image recognition (id 68). The assistance
 * servers and the image recognition API are the local stand-ins; the phone's line number is ME.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi", shadows = AssistanceJobsTest.PhoneSms.class)
public class AssistanceJobsTest {
    static final String ME = "15550100100", DANA = "15550100199", ELI = "15550100177";

    /** The phone's SMS service (Robolectric's has no message splitting). */
    @Implements(SmsManager.class)
    public static class PhoneSms extends ShadowSmsManager {
        @Implementation
        protected ArrayList<String> divideMessage(String text) {
            return new ArrayList<>(Collections.singletonList(text));
        }
    }

    private AssistanceServer server;
    private ImageRecognitionServer sight;
    private final List<String> said = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // The app's singletons outlive a test in Robolectric's class loader; a new app gets new ones.
        for (Object[] f : new Object[][] {{AssistanceProtocol.class, "mInstance"}, {ConnectionManager.class, "mInstance"},
                {SkylinkConnection.class, "instance"}, {CameraManager.class, "sInstance"}, {LocationProvider.class, "sInstance"},
                {SensorProvider.class, "sInstance"}, {com.ray.manager.gps.sendlocation.LocationProvider.class, "appContext"},
                {com.ray.manager.gps.sendlocation.LocationProvider.class, "thisInstance"}}) {
            Field field = ((Class<?>) f[0]).getDeclaredField((String) f[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
        CoreTestKit.reset(RuntimeEnvironment.getApplication());
    }

    /** The phone (SIM line number, SMS, GPS on, its call screen Phone.SystemScreen) with Dana in its contacts. */
    private Phone start(String lineNumber) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getSystemService(TelephonyManager.class)).setLine1Number(lineNumber);
        shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Phone phone = Phone.start("2");
        server = PhoneWorld.assistance;
        sight = PhoneWorld.sight;
        contact(phone, 1, "Dana Levi", "+1 (555) 010-0199");
        return phone;
    }

    /** A contact of the phone's Ray account, as the contacts provider lists its phone rows. */
    private static void contact(Phone phone, int id, String name, String number) {
        assertEquals(id, CommKit.contact(phone, SoltaLin.getRayAccount(phone.app()), name, number));  // lookup "lk" + id, sourceid "src" + id
    }

    /** From the home page: "more", put the app on slot 0 (held 5 s: "select application"), open it. */
    private void open(Phone phone, String app, String direction) {
        phone.steps("down*6 select");
        holdUp(phone);
        for (int i = 0; i < 40 && !phone.screen().endsWith("\"" + app + "\""); i++) phone.step(direction);
        phone.steps("select down select");
        heard(phone);
    }

    /** A finger held 5 s towards slot 0: that slot's alternative action. */
    private static void holdUp(Phone phone) {
        Activity a = phone.top();
        long t = SystemClock.uptimeMillis();
        touch(a, MotionEvent.ACTION_DOWN, 960, t);
        phone.step("wait:350");
        for (int i = 1; i <= 3; i++) touch(a, MotionEvent.ACTION_MOVE, 960 - 100 * i, t);
        phone.step("wait:5500");
        touch(a, MotionEvent.ACTION_UP, 660, t);
        phone.step("wait:100");
    }

    private static void touch(Activity a, int action, float y, long down) {
        MotionEvent e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, 540, y, 0);
        a.dispatchTouchEvent(e);
        e.recycle();
    }

    /** Two quick taps: the camera pages' "take a picture". */
    private static void doubleTap(Phone phone) {
        for (int i = 0; i < 2; i++) {
            long t = SystemClock.uptimeMillis();
            touch(phone.top(), MotionEvent.ACTION_DOWN, 960, t);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40));
            touch(phone.top(), MotionEvent.ACTION_UP, 960, t);
        }
    }

    /** Lets up to ms of real time pass (the app's looper runs twice as fast) until done. */
    private static void until(long ms, BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end && !done.getAsBoolean(); ) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    private List<String> heard(Phone phone) {
        said.addAll(phone.said());
        return said;
    }

    private boolean heard(Phone phone, String text) {
        return heard(phone).contains(text);
    }

    static byte[] jpeg(Color colour, int w, int h) throws Exception {
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(colour);
        g.fillRect(0, 0, w, h);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }

    /** A request of another app of the service (the supporter's, or this phone's earlier install). */
    private void register(String assistant, String client, String part, String json) {
        Map<String, String> p = new HashMap<>();
        p.put("action", "register_ray_assistant");
        p.put("assistant", assistant);
        p.put("client", client);
        p.put(part, json);
        server.call(p);
    }

    private JsonObject dynamic(String assistant) {
        return server.record(assistant, ME).getAsJsonObject("dynamic");
    }

    @Test
    public void visualAssistanceSendsThePictureToTheSupporterAndSpeaksHerAnswer() throws Exception {
        Phone phone = start("+1 555-010-0100");
        register(DANA, ME, "static", "{\"version\":1,\"name\":\"Dana Levi\",\"place\":2}");
        register("email", "email" + DANA, "static", "{\"version\":1,\"email\":\"dana@example.com\"}");
        PhoneWorld.scene = jpeg(Color.RED, 64, 48);
        open(phone, "visual_assist", "up");                 // first visit: the supporters are downloaded
        phone.steps("back down select");                     // Visual assist again: the supporters to ask
        assertTrue(phone.screen(), phone.screen().contains("2=<Dana Levi>"));
        phone.steps("down");                                 // a key: the first slot, which is free
        assertTrue(heard(phone).toString(), heard(phone, "empty"));
        phone.steps("hold:right");                           // slot 2
        assertTrue(phone.page() instanceof RaySightPage);
        assertTrue(heard(phone).toString(), heard(phone, "send_task"));

        doubleTap(phone);
        until(15000, () -> !server.pushes().isEmpty());
        JsonObject push = server.pushes().get(0);
        assertEquals("dana@example.com", push.get("email").getAsString());
        assertEquals(ME, push.get("phone").getAsString());
        String url = push.get("img_url").getAsString();
        assertArrayEquals(PhoneWorld.scene, server.file(url.substring(url.lastIndexOf('/') + 1)));
        until(3000, () -> heard(phone, "wait_for_answer"));

        // Dana looks at the picture in her app and answers.
        register(DANA, ME, "dynamic", "{\"version\":2,\"call_state\":2,\"session_name\":\"\",\"img_description\":\"A red wall\"}");
        until(10000, () -> heard(phone, "A red wall"));
        assertTrue(heard(phone).toString(), heard(phone, "A red wall"));
    }

    @Test
    public void aSupporterIsChosenFromTheContactsAndCalledWithTheLocationStream() throws Exception {
        Phone phone = start("+1 555-010-0100");
        open(phone, "visual_assist", "up");
        assertTrue(phone.page() instanceof ContactsPage);   // nothing downloaded yet: choose supporters
        until(31000, () -> !(phone.page() instanceof ContactsPage));  // past the load timer of the page it left
        assertTrue(phone.page() instanceof ContactsPage);
        phone.steps("down select select");                   // slot 0, then Dana in the contacts
        JsonObject record = server.record(DANA, ME);
        assertEquals("Dana Levi", record.getAsJsonObject("static").get("name").getAsString());
        assertEquals(0, record.getAsJsonObject("static").get("place").getAsInt());
        SmsManager sms = SmsManager.getDefault();
        assertEquals(DANA, shadowOf(sms).getLastSentMultipartTextMessageParams().getDestinationAddress());
        assertEquals(phone.app().getString(R.string.assistance_add_sms),
                String.join("", shadowOf(sms).getLastSentMultipartTextMessageParams().getParts()));
        assertTrue(phone.screen(), phone.screen().contains("0=<Dana Levi>"));

        phone.steps("down select");                          // call Dana
        assertEquals(1, dynamic(DANA).get("call_state").getAsInt());
        assertTrue(dynamic(DANA).get("session_name").getAsString().startsWith("ray_"));
        assertTrue(phone.top() instanceof Phone.SystemScreen);
        assertEquals("tel:" + DANA, phone.top().getIntent().getDataString());

        // Dana's app joins the session; the phone sends where it is every 2 s.
        SkylinkConnection room = SkylinkConnection.getInstance();
        room.remotePeerJoin("dana");
        phone.step("fix:32.0853/34.7818");
        until(4500, () -> room.getSentP2PMessages().size() >= 2);
        List<Object> sent = room.getSentP2PMessages();
        assertFalse(sent.isEmpty());
        JsonObject message = JsonParser.parseString((String) sent.get(sent.size() - 1)).getAsJsonObject();
        assertEquals(1, message.get("type").getAsInt());
        JsonObject content = JsonParser.parseString(message.get("content").getAsString()).getAsJsonObject();
        assertEquals(32.0853, content.get("lat").getAsDouble(), 1e-9);
        assertEquals(34.7818, content.get("long").getAsDouble(), 1e-9);
        assertTrue(content.has("bearing"));

        // Hang-up: the stream stops, the session is marked ended, and back in the app the call page closes.
        phone.app().sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_IDLE));
        until(1000, () -> dynamic(DANA).get("call_state").getAsInt() == 2);
        assertEquals(2, dynamic(DANA).get("call_state").getAsInt());
        int count = room.getSentP2PMessages().size();
        phone.top().finish();
        phone.step("wait:2500");
        assertEquals(count, room.getSentP2PMessages().size());
        assertTrue(phone.page() instanceof ContactsPage);
    }

    @Test
    public void aSupporterInAnOccupiedSlotIsReplacedOnTheServer() throws Exception {
        Phone phone = start("+1 555-010-0100");
        register(DANA, ME, "static", "{\"version\":1,\"name\":\"Dana Levi\",\"place\":0}");
        contact(phone, 2, "Eli Cohen", "+1 555 010 0177");
        open(phone, "visual_assist", "up");
        assertTrue(phone.screen(), phone.screen().contains("0=<Dana Levi>"));
        holdUp(phone);                                       // "add supporter" in Dana's place
        phone.steps("down down select");                     // Eli, the second contact
        assertNull(server.record(DANA, ME));
        assertEquals("Eli Cohen", server.record(ELI, ME).getAsJsonObject("static").get("name").getAsString());
        String stored = AssistancePreference.getString(phone.app(), AssistancePreference.ASSISTANTS_ARRAY);
        assertEquals(ELI, Assistant.fromJsonArray(stored)[0].getPhoneNumber());
        assertFalse(stored, stored.contains(DANA));
    }

    @Test
    public void withoutALineNumberTheUserTypesHisNumberOnce() throws Exception {
        Phone phone = start(null);
        open(phone, "visual_assist", "up");
        ((EditText) phone.top().findViewById(R.id.inputKeyboard)).setText("055-501-0100");
        phone.steps("select");
        until(2000, () -> AssistancePreference.getBoolean(phone.app(), AssistancePreference.ASSISTANTS_DOWNLOADED));
        assertEquals("0555010100", AssistancePreference.getString(phone.app(), AssistancePreference.LOCAL_PHONE_NUMBER));
        assertTrue(AssistancePreference.getBoolean(phone.app(), AssistancePreference.ASSISTANTS_DOWNLOADED));
    }

    @Test
    public void imageRecognitionSpeaksWhatThePictureShows() throws Exception {
        Phone phone = start("+1 555-010-0100");
        PhoneWorld.scene = jpeg(Color.RED, 64, 48);
        open(phone, "image_recognition", "down");
        assertTrue(phone.page() instanceof CloudSightPage);
        doubleTap(phone);
        doubleTap(phone);                                     // taps while it looks take no second picture
        until(15000, () -> heard(phone, "a red picture of 64 by 48 pixels"));
        assertTrue(heard(phone).toString(), heard(phone, "a red picture of 64 by 48 pixels"));
        assertEquals(1, sight.requests());
        PhoneWorld.scene = jpeg(Color.BLUE, 8, 8);
        doubleTap(phone);                                     // another picture in the same visit
        until(15000, () -> heard(phone, "a blue picture of 8 by 8 pixels"));
        assertTrue(heard(phone).toString(), heard(phone, "a blue picture of 8 by 8 pixels"));
    }

    @Test
    public void googleRecognitionTakesAnotherPictureAfterItsAnswer() throws Exception {
        Phone phone = start("+1 555-010-0100");
        RaySettings.setSetting(phone.app(), "vision_server_url", "http://127.0.0.1:" + Phone.freePort() + "/", true);  // nothing listens there
        PhoneWorld.scene = jpeg(Color.RED, 64, 48);
        open(phone, "image_recognition", "down");
        ((DalviRix) phone.top()).pushRayPage(new ImageRecognitionPage());  // Google (slot 0) or Sight
        phone.steps("hold:up");
        assertTrue(phone.page() instanceof CloudVisionPage);
        String failed = "Cloud Vision API request failed. Check logs for details.";
        doubleTap(phone);
        until(15000, () -> heard(phone, failed));
        assertTrue(heard(phone).toString(), heard(phone, failed));
        said.clear();
        doubleTap(phone);                                     // another picture in the same visit
        until(15000, () -> heard(phone, failed));
        assertTrue(heard(phone).toString(), heard(phone, failed));
    }

    @Test
    public void anUnreadablePictureOrALostServerIsSaidAndAnotherPictureCanBeTaken() throws Exception {
        Phone phone = start("+1 555-010-0100");
        open(phone, "image_recognition", "down");
        doubleTap(phone);                                     // the camera gives no picture data: skipped
        until(15000, () -> heard(phone, "unrecognized"));
        assertTrue(heard(phone).toString(), heard(phone, "unrecognized"));
        sight.stop();
        PhoneWorld.scene = jpeg(Color.BLUE, 8, 8);
        doubleTap(phone);
        until(15000, () -> heard(phone, "internet_error"));
        assertTrue(heard(phone).toString(), heard(phone, "internet_error"));
    }
}
