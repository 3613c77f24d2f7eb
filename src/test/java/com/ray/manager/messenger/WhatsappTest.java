package com.ray.manager.messenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.Settings;
import android.service.notification.NotificationListenerService;
import android.widget.EditText;

import static com.ray.manager.mediaplayer.MediaPlayerJobsTest.choose;
import static com.ray.manager.mediaplayer.MediaPlayerJobsTest.find;

import com.ray.manager.Phone;
import com.ray.manager.PhoneWorld;
import com.ray.manager.R;
import com.ray.manager.RayApp;
import com.ray.manager.messenger.db.Conversation;
import com.ray.manager.messenger.db.Message;
import com.ray.manager.messenger.db.MessengerDBApi;
import com.ray.manager.messenger.db.MessengerDBHelper;
import com.soltalin.CoreTestKit;
import com.tallanex.settings.RaySettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Method;
import java.util.List;

/** The WhatsApp reader and sender from Home, More; WhatsApp itself is another app (its intents are recorded). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class WhatsappTest {

    private Application app;
    private Phone phone;

    @Before
    public void whatsappInstalled() {
        app = RuntimeEnvironment.getApplication();
        CoreTestKit.reset(app);
        PhoneWorld.install(app, "com.whatsapp");
    }

    /** What the user switches on in the phone's settings: the listener, the accessibility service, the overlay. */
    private void enableListener() {
        PhoneWorld.allow(app, "listener");
    }

    private void enableAccessibility() {
        PhoneWorld.allow(app, "accessibility");
    }

    /** The settings screen the app opened returns to it. */
    private void settingsReturn(Intent settings) {
        shadowOf(phone.top()).receiveResult(settings, Activity.RESULT_CANCELED, null);
        phone.step("wait:1");
    }

    /** A later run, set up for WhatsApp (option -Dallow), with WhatsApp's own contacts NAME/NUMBER,... (option -Dwhatsapp). */
    private Phone setUp(String contacts) throws Exception {
        System.setProperty("allow", "listener,accessibility,overlay");
        System.setProperty("whatsapp", contacts);
        try {
            return Phone.start("2");
        } finally {
            System.clearProperty("allow");
            System.clearProperty("whatsapp");
        }
    }

    /** Runs the last start of the service the app asked for; returns the activity it started. */
    private Intent run(Class<? extends android.app.Service> cls) {
        Intent start = null;
        for (Intent i : shadowOf(app).getAllStartedServices())
            if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) start = i;
        assertTrue("no start of " + cls.getSimpleName(), start != null);
        shadowOf(app).clearStartedServices();
        Robolectric.buildService(cls, start).create().startCommand(0, 1);
        return shadowOf(app).getNextStartedActivity();
    }

    /** WhatsApp opened over the app; the user comes back from it: the activity pauses and resumes. */
    private void backFromWhatsapp() throws Exception {
        Method pause = Activity.class.getDeclaredMethod("performPause");
        Method resume = Activity.class.getDeclaredMethod("performResume", boolean.class, String.class);
        pause.setAccessible(true);
        resume.setAccessible(true);
        pause.invoke(phone.top());
        resume.invoke(phone.top(), false, "back from WhatsApp");
        phone.step("wait:1");
    }

    private void said(String... words) {
        List<String> said = phone.said();
        assertTrue(said.toString(), said.containsAll(List.of(words)));
    }

    @Test
    public void setUpAsksForTheListenerTheAccessibilityServiceAndTheOverlayInTurn() throws Exception {
        phone = Phone.start("2");
        phone.steps("hold:dr hold:down");
        assertTrue(phone.top() instanceof RayWhatsappActivity);
        said("set_accessibility");
        phone.steps("continue");
        enableListener();
        settingsReturn(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"));
        enableAccessibility();
        settingsReturn(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS));
        assertNull(phone.page());
        PhoneWorld.allow(app, "overlay");
        settingsReturn(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:com.ray.manager")));
        assertTrue(phone.page() instanceof RayWhatsappPage);
        assertTrue(phone.screen(), phone.screen().startsWith("star slots: 0=\"conversations\" 1=\"unread_messages\" 2=\"contacts\""));
    }

    @Test
    public void incomingMessageIsReadAndATextReplyGoesToWhatsapp() throws Exception {
        RaySettings.setSetting(app, "ray_keyboard", "0", true);   // the user types on the phone's keyboard
        phone = setUp("Dana/15550100");
        phone.steps("notify:com.whatsapp:Dana:meet_at_10:30");
        assertEquals(1, RayApp.getInstance().getWhatsappNotification().getMessagesCount());

        phone.steps("hold:dr hold:down hold:up");                  // WhatsApp, Conversations
        assertTrue(phone.page() instanceof ConversationsPage);
        assertTrue(phone.screen(), phone.screen().endsWith("\"Dana(1 unread_messages)\""));
        choose(phone, "Dana");
        assertTrue(phone.page() instanceof ConversationManagerPage);
        assertTrue(phone.screen(), phone.screen().startsWith("list of 3"));
        choose(phone, "all_messages");
        assertTrue(phone.page() instanceof ChatHistoryPage);
        phone.steps("hold");                                      // touch and hold: the message is read
        said("received_message", "Dana: meet at 10:30");
        Intent open = run(ShowWindowService.class);               // the chat is opened in WhatsApp
        assertEquals("https://wa.me/15550100", open.getDataString());

        phone.steps("back");
        choose(phone, "text_response");
        ((EditText) phone.top().findViewById(R.id.inputKeyboard)).setText("On my way");
        phone.steps("select");
        Intent send = run(ShowWindowService.class);
        assertEquals(Intent.ACTION_VIEW, send.getAction());
        assertEquals("https://wa.me/15550100", send.getDataString());
        assertEquals("On my way", app.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void voiceReplyIsRecordedAndSharedToWhatsappAsAudio() throws Exception {
        phone = setUp("");
        phone.steps("notify:com.whatsapp:Family:dinner?");
        phone.steps("hold:dr hold:down hold:up");                 // WhatsApp, Conversations
        choose(phone, "Family");
        choose(phone, "voice_response");                          // the recorder
        phone.steps("hold:up wait:1500 hold:up");                 // record, stop
        assertTrue(phone.page() instanceof ConversationManagerPage);
        Intent placeholder = run(ShowWindowService.class);
        assertEquals("text/plain", placeholder.getType());
        phone.step("wait:2100");
        backFromWhatsapp();                                       // the recorded note follows
        Intent audio = run(ShowWindowService.class);
        assertEquals(Intent.ACTION_SEND, audio.getAction());
        assertEquals("com.whatsapp", audio.getPackage());
        assertEquals("audio/*", audio.getType());
        Uri note = audio.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("file", note.getScheme());
        assertTrue(note.getPath(), note.getPath().matches(".*/records/\\d+\\.aac"));
    }

    @Test
    public void eventsOpenTheUnreadChatsAndContactsListsWhatsappContacts() throws Exception {
        phone = setUp("Yael/15550111,Avi/15550122");
        phone.steps("notify:com.whatsapp:Avi:hi notify:com.whatsapp:Yael:hello");
        phone.steps("hold:left");                                 // Events: the WhatsApp entry
        choose(phone, "New WhatsApp message");
        assertTrue(phone.page() instanceof ConversationsPage);
        assertTrue(phone.screen(), phone.screen().startsWith("list of 2"));
        // an intent naming the conversations opens the only one named
        phone.send(new Intent(RayWhatsappActivity.CONVERSATIONS_ACTION).putExtra("Titles", new String[] {"Avi"}));
        assertTrue(phone.page() instanceof ChatHistoryPage);
        phone.steps("back back back back hold:dr hold:down hold:right");   // home, WhatsApp, Contacts
        assertTrue(phone.page() instanceof ConversationsPage);
        find(phone, "Avi");
        find(phone, "Yael");
    }

    @Test
    public void messageServiceStoresSenderTextAndConversationAndMatchesByPhoneThenTitle() {
        start("Ann @ Family:see you at 10:30", null);
        start("Ben @ Family:ok", "+15550100");           // found by title, gets the phone
        start("Ann @ Family:late", "+15550100");         // found by phone
        start("no sender here:hello", null);             // no "@": not stored
        MessengerDBHelper db = MessengerDBApi.getMessagesDBHelper(app);
        db.openDB();
        Conversation[] all = db.getAllConversations();
        assertEquals(1, all.length);
        assertEquals("Family", all[0].getTitle());
        assertEquals("+15550100", all[0].getPhoneNumber());
        Message[] messages = db.getMessagesFromConversation(all[0].getId());
        db.closeDB();
        assertEquals(3, messages.length);
        assertTrue(List.of(messages[0].getContent(), messages[1].getContent(), messages[2].getContent())
                .containsAll(List.of("Ann: see you at 10:30", "Ben: ok", "Ann: late")));
        assertEquals(3, RayApp.getInstance().getWhatsappNotification().getMessagesCount());
    }

    @Test
    public void messageWithoutPhoneKeepsTheConversationsPhone() {
        start("Ann @ Family:hi", "+15550100");
        start("Ann @ Family:bye", null);
        MessengerDBHelper db = MessengerDBApi.getMessagesDBHelper(app);
        db.openDB();
        Conversation[] all = db.getAllConversations();
        db.closeDB();
        assertEquals("+15550100", all[0].getPhoneNumber());
    }

    private void start(String content, String phoneNumber) {
        Intent i = new Intent(app, MessageService.class).putExtra(MessengerManager.EXTRA_FOOTER, "WhatsApp")
                .putExtra(MessengerManager.EXTRA_CONTENT, content).putExtra("com.ray.messenger.EXTRA_PHONE", phoneNumber);
        Robolectric.buildService(MessageService.class, i).create().startCommand(0, 1);
    }

    @Test
    public void showWindowServiceSharesTextByNameAndOpensNothingWithoutPhoneOrName() {
        Intent text = new Intent(app, ShowWindowService.class).putExtra(ShowWindowService.NAME, "Family")
                .putExtra(ShowWindowService.MESSAGE_TEXT, "hello").putExtra(ShowWindowService.TYPE, 0)
                .putExtra(ShowWindowService.ACTION, ShowWindowService.ACTION_SEND);
        Robolectric.buildService(ShowWindowService.class, text).create().startCommand(0, 1);
        Intent sent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.whatsapp", sent.getPackage());
        assertEquals("hello", sent.getStringExtra(Intent.EXTRA_TEXT));

        Intent none = new Intent(app, ShowWindowService.class).putExtra(ShowWindowService.MESSAGE_TEXT, "hello")
                .putExtra(ShowWindowService.ACTION, ShowWindowService.ACTION_SEND);
        Robolectric.buildService(ShowWindowService.class, none).create().startCommand(0, 1);
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
