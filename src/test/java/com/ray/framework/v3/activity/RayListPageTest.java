package com.ray.framework.v3.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.tallanex.settings.RayManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class RayListPageTest {

    private static RayElement item(String text) {
        return new RayElement(text, new com.tallanex.speech.RaySpeechTTS(text));
    }

    @Test
    public void keysStepThroughListAndSelect() {
        V3Kit.ListPage page = new V3Kit.ListPage(item("alpha"), item("beta"), item("gamma"));
        V3Kit.Host host = V3Kit.open(page);
        System.out.println("SAID " + V3Kit.said());
        assertEquals(page.getClass().getName(), RayManager.getField(host, "last_activity"));

        V3Kit.key(host, KeyEvent.KEYCODE_DPAD_DOWN);
        System.out.println("SAID " + V3Kit.said());
        V3Kit.key(host, KeyEvent.KEYCODE_DPAD_DOWN);
        System.out.println("SAID " + V3Kit.said());
        V3Kit.key(host, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(1, page.selectedIndex);
        assertEquals("beta", page.selectedText);
    }
}
