package com.soltalin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.speech.tts.TextToSpeech;

import com.tallanex.settings.RaySettings;
import com.tallanex.speech.RaySpeechEffect;
import com.tallanex.speech.RaySpeechItem;
import com.tallanex.speech.RaySpeechProperties;
import com.tallanex.speech.RaySpeechTTS;
import com.tallanex.speech.RaySpeechToken;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** SoltaLin's queue over the native TextToSpeech engine and mp3 assets. */
@RunWith(RobolectricTestRunner.class)
public class SoltaLinSpeechTest {

    private Application app;
    private final List<Integer> completions = new ArrayList<Integer>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        CoreTestKit.reset(app);
    }

    /** Properties whose listener records how much had been said when it ran (-1: no engine). */
    private RaySpeechProperties recording(final ShadowTextToSpeech tts) {
        RaySpeechProperties props = new RaySpeechProperties();
        props.setOnSpeechCompleteListener(new SoltaLin.OnSpeechCompleteListener() {
            @Override
            public void onSpeechComplete() {
                completions.add(tts == null ? -1 : tts.getSpokenTextList().size());
            }
        });
        return props;
    }

    @Test
    public void speaksEachItemInTurnAndReportsCompletionOnceAtTheEnd() {
        ShadowTextToSpeech tts = CoreTestKit.initSpeech(app);
        SoltaLin soltaLin = SoltaLin.getSystem(app);
        // A token without a "<token>_en" string is spoken as the token itself.
        assertEquals("no_such_token", soltaLin.getText("no_such_token"));
        soltaLin.speak(new RaySpeechItem[] { new RaySpeechToken("no_such_token"), new RaySpeechTTS("hello there") },
                recording(tts));
        CoreTestKit.idle();
        assertEquals(Arrays.asList("no_such_token", "hello there"), CoreTestKit.spoken(tts));
        assertEquals(Collections.singletonList(2), completions);
        assertTrue(!soltaLin.isSpeaking());
    }

    @Test
    public void phraseSpokenBeforeTheEngineIsReadyIsSaidOnInit() {
        SoltaLin soltaLin = SoltaLin.getSystem(app);
        soltaLin.speak(new RaySpeechTTS("early"));
        CoreTestKit.idle();
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        assertTrue(tts.getSpokenTextList().isEmpty());

        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        CoreTestKit.idle();
        assertEquals(Collections.singletonList("early"), CoreTestKit.spoken(tts));
    }

    @Test
    public void newPhraseCancelsQueuedOnesUnlessToldNotTo() {
        ShadowTextToSpeech tts = CoreTestKit.initSpeech(app);
        SoltaLin soltaLin = SoltaLin.getSystem(app);
        soltaLin.speak(new RaySpeechTTS("one"));
        soltaLin.speak(new RaySpeechTTS("two"));
        CoreTestKit.idle();
        RaySpeechProperties keep = new RaySpeechProperties();
        keep.setCancelPrevious(false);
        soltaLin.speak(new RaySpeechTTS("three"));
        soltaLin.speak(new RaySpeechTTS("four"), keep);
        CoreTestKit.idle();
        assertEquals(Arrays.asList("two", "three", "four"), CoreTestKit.spoken(tts));
    }

    @Test
    public void clearSpeechRunsTheListenerOnlyWhenAskedToOnInterrupt() {
        CoreTestKit.initSpeech(app);
        SoltaLin soltaLin = SoltaLin.getSystem(app);
        soltaLin.speak(new RaySpeechTTS("kept quiet"), recording(null));
        soltaLin.clearSpeech();
        RaySpeechProperties props = recording(null);
        props.setRunSpeechCompleteOnInterrupt(true);
        soltaLin.speak(new RaySpeechTTS("interrupted"), props);
        soltaLin.clearSpeech();
        CoreTestKit.idle();
        assertEquals(Collections.singletonList(-1), completions);
    }

    @Test
    public void effectPlaysItsAssetAndTheQueueMovesOnWhenItEnds() {
        ShadowTextToSpeech tts = CoreTestKit.initSpeech(app);
        final List<String> played = new ArrayList<String>();
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                played.add(source.toString());
                return new ShadowMediaPlayer.MediaInfo(300, 0);
            }
        });
        SoltaLin soltaLin = SoltaLin.getSystem(app);
        soltaLin.speak(new RaySpeechItem[] { RaySpeechEffect.Beep.TOUCH, new RaySpeechTTS("after beep") },
                recording(tts));
        CoreTestKit.idleFor(200);
        assertEquals(1, played.size());
        assertTrue(CoreTestKit.spoken(tts).isEmpty());
        CoreTestKit.idle();
        assertEquals(Collections.singletonList("after beep"), CoreTestKit.spoken(tts));
        assertEquals(Collections.singletonList(1), completions);
    }

    @Test
    public void effectWithoutAnAssetStillLetsTheQueueMoveOn() {
        ShadowTextToSpeech tts = CoreTestKit.initSpeech(app);
        SoltaLin soltaLin = SoltaLin.getSystem(app);
        soltaLin.speak(new RaySpeechItem[] { new RaySpeechEffect("no_such_beep"), new RaySpeechTTS("after beep") },
                recording(tts));
        CoreTestKit.idle();
        assertEquals(Collections.singletonList("after beep"), CoreTestKit.spoken(tts));
        assertEquals(Collections.singletonList(1), completions);
    }

    @Test
    public void starHashAndPunctuationAreSpokenByName() {
        ShadowTextToSpeech tts = CoreTestKit.initSpeech(app);
        SoltaLin soltaLin = SoltaLin.getSystem(app);
        soltaLin.speak(new RaySpeechTTS("1*2#"));
        CoreTestKit.idle();
        RaySettings.setSetting(app, "tts_punctuation", "1", true);
        soltaLin.speak(new RaySpeechTTS("Hi, you"));
        CoreTestKit.idle();
        assertEquals(Arrays.asList("1star2hash", "Hi ,{comma} you"), CoreTestKit.spoken(tts));
    }

    @Test
    public void recordDbWithAnEmptyIndexFileStartsEmptyAndTakesNewFiles() throws Exception {
        SoltaLin.getSystem(app);
        File dir = new File(app.getFilesDir(), "records");
        dir.mkdirs();
        new File(dir, "db").createNewFile();
        RayRecordDB db = new RayRecordDB(dir.getPath());
        db.initRecordDB();
        assertEquals(0, db.getRecordElements().length);
        assertEquals(dir.getPath() + "/1.mp4", db.addNewFile(0, ".mp4"));
        assertEquals(1, db.getRecordElements().length);
    }
}
