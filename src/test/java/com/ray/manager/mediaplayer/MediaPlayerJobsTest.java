package com.ray.manager.mediaplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.ContentObserver;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;

import com.ray.manager.MainAppsPage;
import com.ray.manager.Phone;
import com.ray.manager.PhoneWorld;
import com.ray.manager.mediaplayer.internetradio.RayRadioChannelsListActivity;
import com.ray.manager.mediaplayer.internetradio.RayRadioChannelsListPage;
import com.ray.manager.mediaplayer.library.Library;
import com.ray.manager.mediaplayer.podcast.RayPodcastBrowserListPage;
import com.ray.manager.mediaplayer.podcast.RayPodcastChannelsListPage;
import com.ray.manager.mediaplayer.rssreader.RayRSSReaderListPage;
import com.ray.manager.mediaplayer.rssreader.RayRSSReaderPage;
import com.ray.manager.mp3player.RayMediaPlayerExo;
import com.ray.manager.mp3player.RayMediaPlayerNative;
import com.soltalin.CoreTestKit;
import com.tallanex.settings.RaySettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Internet radio, podcasts and RSS from the application list, served by FeedServer; the library settings provider; the shared players. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class MediaPlayerJobsTest {

    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    private final List<DataSource> opened = new ArrayList<>();
    private Phone phone;
    private String base;

    @Before
    public void forgetEarlierTests() {
        CoreTestKit.reset(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopServer() {
        FeedServer.stop();
    }

    /** The phone on its home page, the feed server serving dir (null: the sample data), media that plays (what it opened is kept). */
    private void start(File dir) throws Exception {
        phone = Phone.start("2");
        base = dir == null ? PhoneWorld.feed : FeedServer.start(phone.app(), dir);
        ShadowMediaPlayer.setMediaInfoProvider(ds -> {
            opened.add(ds);
            return new ShadowMediaPlayer.MediaInfo(300, 0);
        });
    }

    /** Home, More, More, Application list: the user picks the entry. */
    static void openFromAppList(Phone phone, String entry) {
        phone.steps("hold:dr hold:dr hold:dr");
        choose(phone, entry);
    }

    /** The user moves down the list (DPAD down) until the current item shows text. */
    public static void find(Phone phone, String text) {
        for (int i = 0; i < 80 && !current(phone).contains(text); i++) {
            long t = SystemClock.uptimeMillis();
            phone.top().dispatchKeyEvent(new KeyEvent(t, t, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN, 0));
            phone.top().dispatchKeyEvent(new KeyEvent(t, t, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_DOWN, 0));
            idle(20);
        }
        assertTrue(text + " is not in the list: " + phone.screen(), current(phone).contains(text));
    }

    private static String current(Phone phone) {
        String screen = phone.screen();
        return screen.startsWith("list of") ? screen.substring(screen.indexOf(": ") + 2) : "";
    }

    /** find, then select. */
    public static void choose(Phone phone, String text) {
        find(phone, text);
        phone.steps("select");
    }

    /** Back until the home page. */
    static void home(Phone phone) {
        for (int i = 0; i < 6 && !(phone.page() instanceof MainAppsPage); i++) phone.step("back");
    }

    /** Asserts the app said these (in any order) since the last check. */
    private void said(String... words) {
        List<String> said = phone.said();
        assertTrue(said.toString(), said.containsAll(List.of(words)));
    }

    private boolean played(String url) {
        return opened.contains(DataSource.toDataSource(url));
    }

    private File dir(String... nameAndXml) throws Exception {
        File dir = tmp.newFolder();
        for (int i = 0; i < nameAndXml.length; i += 2)
            Files.write(new File(dir, nameAndXml[i]).toPath(), nameAndXml[i + 1].getBytes("UTF-8"));
        return dir;
    }

    @Test
    public void radioPlaysTheChosenChannelPausesOnFocusLossAndStops() throws Exception {
        start(null);
        openFromAppList(phone, "internet_radio");
        assertTrue(phone.page() instanceof RayRadioChannelsListPage);
        said("channels_list");
        choose(phone, "Ray FM");
        assertTrue(phone.page() instanceof RayChannelPlayerPage);
        assertTrue(played(base + "/tone.mp3"));
        assertTrue(phone.screen(), phone.screen().startsWith("star slots: 0=\"pause\" 1=\"stop\""));

        loseAudioFocus(phone);
        assertTrue(phone.screen(), phone.screen().startsWith("star slots: 0=\"play\" 1=-"));
        phone.steps("hold:up");                    // play
        assertTrue(phone.screen().startsWith("star slots: 0=\"pause\""));
        phone.steps("hold:down");                  // stop
        assertTrue(phone.page() instanceof RayRadioChannelsListPage);
    }

    @Test
    public void radioChannelWithAnXmlFieldPlaysTheStreamItNamesOnTheLowestPriorityServer() throws Exception {
        start(null);
        openFromAppList(phone, "internet_radio");
        find(phone, "jazz_24");                    // a channel without display_name is listed by its id
        choose(phone, "City Radio");
        assertTrue(phone.page() instanceof RayChannelPlayerPage);
        // city_radio.xml names http://backup.invalid/tone.mp3; its priority-1 server is this one
        assertTrue(played(base + "/tone.mp3"));
        assertFalse(played("http://backup.invalid/tone.mp3"));
    }

    @Test
    public void podcastEpisodeOfTheChosenFeedPlays() throws Exception {
        start(null);
        openFromAppList(phone, "podcast");
        assertTrue(phone.page() instanceof RayPodcastChannelsListPage);
        choose(phone, "Ray Talk");
        assertTrue(phone.page() instanceof RayPodcastBrowserListPage);
        said("episodes_list");
        assertTrue(phone.screen(), phone.screen().startsWith("list of 2, current #0: \"Episode 2: Audio books\""));
        choose(phone, "Episode 1: Welcome");
        assertTrue(phone.page() instanceof RayChannelPlayerPage);
        said("podcast");
        assertTrue(played(base + "/tone.mp3"));
    }

    @Test
    public void rssReadsTheChosenItemWithoutItsHtml() throws Exception {
        start(null);
        openFromAppList(phone, "rss_reader");
        assertTrue(phone.page() instanceof RayRSSReaderListPage);
        choose(phone, "Ray News");
        assertTrue(phone.page() instanceof RayRSSReaderPage);
        // the item without a title is left out
        assertTrue(phone.screen(), phone.screen().startsWith("list of 2, current #0: \"Library open late\""));
        phone.steps("select");
        said("The city library stays open until nine tonight.");
    }

    @Test
    public void podcastItemWithoutTitleIsLeftOut() throws Exception {
        start(dir("podcasts.xml", "<channels><channel id='p'><url>${base}/feed.xml</url></channel></channels>",
                "feed.xml", "<rss><channel><item><title>One</title><enclosure url='${base}/1.mp3'/></item>"
                        + "<item><enclosure url='${base}/2.mp3'/></item><item><title>Three</title><enclosure url='${base}/3.mp3'/></item></channel></rss>"));
        openFromAppList(phone, "podcast");
        choose(phone, "p");
        assertTrue(phone.screen(), phone.screen().startsWith("list of 2, current #0: \"One\""));
    }

    @Test
    public void listErrorsAreSpokenAndThePageCloses() throws Exception {
        start(dir("rss.xml", "<channels><channel id='gone'><url>${base}/missing.xml</url></channel></channels>"));
        // no list address set: error_launching_action
        RaySettings.setSetting(phone.app(), "radio_channels_url", "", true);
        openFromAppList(phone, "internet_radio");
        said("error_launching_action");
        assertFalse(phone.top() instanceof RayRadioChannelsListActivity);
        // the server does not have the list: internet_error
        home(phone);
        openFromAppList(phone, "podcast");
        said("internet_error");
        assertFalse(phone.page() instanceof RayPodcastChannelsListPage);
        // a feed the server does not have: internet_error, back to the feed list
        home(phone);
        openFromAppList(phone, "rss_reader");
        choose(phone, "gone");
        said("internet_error");
        assertTrue(phone.page() instanceof RayRSSReaderListPage);
    }

    @Test
    public void listsThatDoNotParseAreSpokenAndThePageCloses() throws Exception {
        start(dir("radio.xml", "<channels><channel id='no_url'/></channels>",
                "podcasts.xml", "<channels><channel id='no_url'/></channels>",
                "rss.xml", "<channels><channel id='bad'><url>${base}/bad.xml</url></channel></channels>",
                "bad.xml", "<rss><item>"));
        openFromAppList(phone, "internet_radio");
        said("error_launching_action");
        assertFalse(phone.top() instanceof RayRadioChannelsListActivity);
        home(phone);
        openFromAppList(phone, "podcast");
        said("error_launching_action");
        assertFalse(phone.page() instanceof RayPodcastChannelsListPage);
        // a feed that is not well-formed: back to the feed list
        home(phone);
        openFromAppList(phone, "rss_reader");
        choose(phone, "bad");
        said("error_launching_action");
        assertTrue(phone.page() instanceof RayRSSReaderListPage);
    }

    @Test
    public void radioChannelWhoseXmlIsMissingSaysAnError() throws Exception {
        start(dir("radio.xml", "<channels><channel id='c'><url>${base}/missing.xml</url><xml_field>SmilURL</xml_field></channel></channels>"));
        openFromAppList(phone, "internet_radio");
        choose(phone, "c");
        assertTrue(phone.page() instanceof RayChannelPlayerPage);
        said("general_error");
    }

    @Test
    public void librarySettingsProviderReadsAndUpdatesTheSeededRows() {
        ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();
        Uri speed = Uri.withAppendedPath(Library.Last.CONTENT_URI, Library.SPEED);
        assertEquals("1.0", value(cr, speed));
        assertEquals("-1", value(cr, Uri.withAppendedPath(Library.Last.CONTENT_URI, Library.ID)));
        final boolean[] changed = {false};
        cr.registerContentObserver(speed, false, new ContentObserver(new Handler(Looper.getMainLooper())) {
            @Override public void onChange(boolean self) { changed[0] = true; }
        });
        ContentValues v = new ContentValues();
        v.put(Library.Last.VALUE, "1.5");
        assertEquals(1, cr.update(speed, v, null, null));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(changed[0]);
        // rows can be addressed by id too; the seeded order is type, id, speed
        assertEquals("1.5", value(cr, Uri.withAppendedPath(Library.Last.CONTENT_URI, "3")));
        assertEquals(0, cr.update(Uri.withAppendedPath(Library.Last.CONTENT_URI, "no_such"), v, null, null));
        assertNull(cr.query(Library.Last.CONTENT_URI, null, null, null, null));
        assertNull(cr.insert(speed, v));
    }

    private static String value(ContentResolver cr, Uri uri) {
        try (Cursor c = cr.query(uri, null, null, null, null)) {
            return c.moveToFirst() ? c.getString(c.getColumnIndexOrThrow(Library.Last.VALUE)) : null;
        }
    }

    @Test
    public void exoPlayerPlaysAFileFromItsPlaceAtItsSpeedAndCallsBackAtTheEnd() throws Exception {
        File track = tmp.newFile("chapter.mp3");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(Uri.fromFile(track).toString()), new ShadowMediaPlayer.MediaInfo(1000, 0));
        final int[] ended = {0};
        RayMediaPlayerExo exo = new RayMediaPlayerExo(RuntimeEnvironment.getApplication());
        exo.playFile(track.getPath(), 400, 1.5f, () -> ended[0]++);
        idle(100);
        assertTrue(exo.isPlaying());
        assertEquals(1.5f, exo.getLastSpeed(), 0.001);
        exo.togglePlayPause();
        assertFalse(exo.isPlaying());
        assertTrue(exo.getLastPosition() >= 400);
        exo.togglePlayPause();
        idle(2000);
        // the end stops and releases the player before the callback
        assertEquals(1, ended[0]);
        assertFalse(exo.isPlaying());
        assertEquals(1.7f, exo.incSpeed(0.2f), 0.001);  // a speed change after the end is only stored
    }

    @Test
    public void nativePlayerPlaysFromThePlaceGivenAndChangesSpeed() throws Exception {
        File track = tmp.newFile("note.opus");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.fromFile(track)), new ShadowMediaPlayer.MediaInfo(1000, 0));
        RayMediaPlayerNative player = new RayMediaPlayerNative(RuntimeEnvironment.getApplication());
        player.playFile(track.getPath(), 200, 1.0f, null);
        assertTrue(player.isPlaying());
        assertEquals(1.5f, player.incSpeed(0.5f), 0.001);
        assertEquals(1.25f, player.decSpeed(0.25f), 0.001);
        idle(100);
        player.pause();
        assertFalse(player.isPlaying());
        assertTrue("" + player.getLastPosition(), player.getLastPosition() >= 200);
        player.stop();
        assertFalse(player.isPlaying());
        assertEquals(1.5f, player.incSpeed(0.25f), 0.001);  // a speed change after stop is only stored
    }

    @Test
    public void nativePlayerSkipsAMissingFile() {
        RayMediaPlayerNative player = new RayMediaPlayerNative(RuntimeEnvironment.getApplication());
        player.playFile(new File(tmp.getRoot(), "gone.opus").getPath(), 0, 1.0f, null);
        assertFalse(player.isPlaying());
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The phone takes the audio focus away (e.g. a call rings). */
    private static void loseAudioFocus(Phone phone) {
        AudioManager am = phone.app().getSystemService(AudioManager.class);
        shadowOf(am).getLastAudioFocusRequest().listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        phone.step("wait:1");
    }
}
