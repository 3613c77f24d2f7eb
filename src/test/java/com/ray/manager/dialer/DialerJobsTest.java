package com.ray.manager.dialer;

import static com.ray.manager.communication.CommKit.said;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.ray.manager.Phone;
import com.ray.manager.communication.CommKit;
import com.ray.manager.settings.extendedsettings.RayExtendedSettingsActivity;
import com.tallanex.settings.RaySettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/**
 * Job 31: the Ray gesture keypad (setting ray_keyboard = 1), from the telephone menu's dialer. A
 * hold starts on 5; a move picks the key in that direction; resting on a key speaks its entries in
 * turn (on 8 "delete", on 6 "dial") and the lift takes the one spoken last.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class DialerJobsTest {

    /** The Ray keyboard on; telephone, dialer. */
    private static Phone dialer() throws Exception {
        com.soltalin.CoreTestKit.reset(RuntimeEnvironment.getApplication());
        RaySettings.setSetting(RuntimeEnvironment.getApplication(), "ray_keyboard", "1", true);
        Phone phone = CommKit.start();
        phone.steps("hold:up hold:up");
        assertTrue(phone.top() instanceof RayDialerActivity);
        return phone;
    }

    @Test
    public void keypadTypesDeletesAndDials() throws Exception {
        Phone phone = dialer();
        phone.steps("hold:ul hold hold:dr");
        assertEquals("159", ReflectionHelpers.getField(phone.top(), "mNumberDTMFString"));
        assertTrue(said(phone).endsWith("one\nfive\nnine"));
        phone.steps("hold:down");  // delete
        assertEquals("15", ReflectionHelpers.getField(phone.top(), "mNumberDTMFString"));
        phone.steps("hold hold:right");  // 5, dial
        assertTrue(phone.top() instanceof Phone.SystemScreen);
        assertEquals("tel:155", phone.top().getIntent().getDataString());
    }

    @Test
    public void turkishKeyboardOffersCapsOnWhileCapsAreOff() throws Exception {
        com.soltalin.CoreTestKit.reset(RuntimeEnvironment.getApplication());
        RaySettings.setSetting(RuntimeEnvironment.getApplication(), "ray_keyboard", "1", true);
        Phone phone = Phone.start("2");
        phone.send(new Intent("com.ray.KEYBOARD").putExtra(RayDialerActivity.EXTRAS_FORCED_LANGUAGE, 7));  // Turkish
        assertTrue(phone.top() instanceof RayDialerActivity);
        said(phone);
        phone.steps("hold:down+down:4000");  // key 0 (5 -> 8 -> 0): space, 0, voice typing, language, caps
        String said = said(phone);
        assertTrue(said, said.contains("set_caps_on") && !said.contains("set_caps_off"));
    }

    @Test
    public void starHashStarHashTwoOpensExtendedSettings() throws Exception {
        Phone phone = dialer();
        // 5 -> 7 -> *, 5 -> 9 -> #, twice, then 2 (short rests: the first entry of * and 2)
        phone.steps("hold:dl+down:100 hold:dr+down hold:dl+down:100 hold:dr+down hold:up:100");
        assertTrue(phone.top() instanceof RayExtendedSettingsActivity);
        phone.steps("hold:down:5000 hold:right:2000");  // toggle black screen (its 6th row), then on
        assertEquals("1", RaySettings.getSetting(phone.app(), "ray_black_screen"));
    }
}
