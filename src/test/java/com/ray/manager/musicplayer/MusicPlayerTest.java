package com.ray.manager.musicplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Environment;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;

import static com.ray.manager.mediaplayer.MediaPlayerJobsTest.choose;
import static com.ray.manager.mediaplayer.MediaPlayerJobsTest.find;

import com.ray.manager.Phone;
import com.soltalin.CoreTestKit;
import com.soltalin.SoltaLin;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** The music player from the home page: albums of the media store and of the Music folder, playing, next/previous, tracks list. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class MusicPlayerTest {

    private final List<String> played = new ArrayList<>();
    private Phone phone;
    private File store;

    @Before
    public void phoneWithMusic() throws Exception {
        CoreTestKit.reset(RuntimeEnvironment.getApplication());
        phone = Phone.start("2");
        // Songs play 10 minutes; the app's sound effects as the phone plays them
        ShadowMediaPlayer.setMediaInfoProvider(ds -> {
            String source = source(ds);
            if (source.contains("/Music/")) played.add(source.substring(source.lastIndexOf('/') + 1));
            return new ShadowMediaPlayer.MediaInfo(source.contains("/Music/") ? 600000 : 300, 0);
        });
        store = new File(Environment.getExternalStorageDirectory(), "Music");
        song("Ann", null, "First Light", "dawn.mp3", 1);
        song("Ann", null, "First Light", "dusk.mp3", 1);
        song("Guest", "Ann", "First Light", "noon.mp3", 1);     // the album artist groups it with Ann
        song("Ann", null, "Ringtones", "ring.mp3", 0);          // not music
        song("Ann", null, "Notes", "WhatsApp/memo.mp3", 1);     // WhatsApp's own files are left out
        String app = SoltaLin.getAppDirectory();
        file(app + "/Music/Bob/Live/b.mp3");
        file(app + "/Music/Bob/Live/a.flac");
        file(app + "/Music/Bob/Live/cover.jpg");
        file(app + "/com.ray.musicplayer/Carl/Demo/x.mp3");     // the old music app's folder moves to Music
    }

    private void song(String artist, String albumArtist, String album, String name, int isMusic) throws Exception {
        ContentValues v = new ContentValues();
        v.put(MediaStore.Audio.Media.ARTIST, artist);
        v.put("album_artist", albumArtist);
        v.put(MediaStore.Audio.Media.ALBUM, album);
        v.put(MediaStore.Audio.Media.TITLE, name);
        v.put(MediaStore.Audio.Media.DATA, file(store + "/" + name).getPath());
        v.put(MediaStore.Audio.Media.DISPLAY_NAME, name);
        v.put(MediaStore.Audio.Media.DURATION, 600000);
        v.put(MediaStore.Audio.Media.TRACK, 1);
        v.put(MediaStore.Audio.Media.IS_MUSIC, isMusic);
        phone.app().getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, v);
    }

    private static File file(String path) throws Exception {
        File f = new File(path);
        f.getParentFile().mkdirs();
        f.createNewFile();
        return f;
    }

    private static String source(DataSource ds) {
        try {
            Field f = DataSource.class.getDeclaredField("dataSource");
            f.setAccessible(true);
            return String.valueOf(f.get(ds));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private String playing() {
        return played.get(played.size() - 1);
    }

    @Test
    public void musicPlaysTheChosenAlbumNextTrackAndATrackFromTheList() {
        phone.steps("hold:right");
        assertTrue(phone.page() instanceof RayMusicAlbumListPage);
        choose(phone, "Ann - First Light");
        assertTrue(phone.page() instanceof RayMusicPlayerPage);
        assertEquals("dawn.mp3", playing());
        assertTrue(phone.screen(), phone.screen().startsWith("star slots: 0=\"pause\" 1=\"stop\" 2=\"next\" 3=- 4=\"tracks\" 5=\"previous\""));

        phone.steps("hold:right");                 // next
        assertEquals("dusk.mp3", playing());
        phone.steps("hold:ur");                    // tracks list
        assertTrue(phone.top() instanceof RayMusicTracksListActivity);
        choose(phone, "noon");
        assertTrue(phone.page() instanceof RayMusicPlayerPage);
        assertEquals("noon.mp3", playing());

        // a call rings: the music pauses
        phone.app().sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING));
        phone.step("wait:1");
        assertTrue(phone.screen(), phone.screen().startsWith("star slots: 0=\"play\""));
        phone.steps("hold:up");                    // play
        phone.steps("hold:down");                  // stop
        assertTrue(phone.page() instanceof RayMusicAlbumListPage);
    }

    @Test
    public void albumsAreArtistAndAlbumOfTheStoreAndOfMusicFoldersAndTracksWrap() {
        phone.steps("hold:right");
        assertTrue(phone.screen(), phone.screen().startsWith("list of 3, current #0: \"Ann - First Light\""));
        find(phone, "Carl - Demo");
        assertTrue(new File(SoltaLin.getAppDirectory() + "/Music/Carl/Demo/x.mp3").exists());
        choose(phone, "Bob - Live");               // its music files in name order
        assertEquals("a.flac", playing());
        phone.steps("hold:dr");                    // previous from the first: the last
        assertEquals("b.mp3", playing());
        phone.steps("hold:right");                 // next from the last: the first
        assertEquals("a.flac", playing());
    }
}
