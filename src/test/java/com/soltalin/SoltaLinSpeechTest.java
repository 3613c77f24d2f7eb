package com.soltalin;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import com.tallanex.speech.RaySpeechTTS;
import com.tallanex.speech.RaySpeechToken;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SoltaLinSpeechTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        CoreTestKit.reset(app);
    }

    @Test
    public void speaksTokenTextThenNextPhrase() {
        ShadowTextToSpeech tts = CoreTestKit.initSpeech(app);
        SoltaLin.getSystem(app).speak(new com.tallanex.speech.RaySpeechItem[] {
                new RaySpeechToken("no_such_token"), new RaySpeechTTS("hello there") });
        CoreTestKit.idle();
        assertEquals(Arrays.asList("no_such_token", "hello there"), CoreTestKit.spoken(tts));
    }
}
