package com.ray.manager.nfc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;

import com.ray.manager.AdditionalMoreAppsPage;
import com.ray.manager.AppListFactory;
import com.ray.manager.Phone;
import com.ray.manager.RayPowerActivity;
import com.ray.manager.nfc.db.NfcDBApi;
import com.ray.manager.nfc.db.NfcDBHElper;
import com.ray.manager.nfc.db.NfcTag;
import com.ray.manager.settings.PhoneParts;
import com.tallanex.nfc.RayNFC;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.List;

/** Tags scanned on a phone with NFC. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class NfcTest {

    private static final Tag KITCHEN = Tag.createMockTag(new byte[] {0x04, (byte) 0xA1, 0x3C}, new int[] {1}, new Bundle[] {new Bundle()}, 0);

    /** A phone with NFC (option -Dnfc). */
    private static Phone phoneWithNfc() throws Exception {
        System.setProperty("nfc", "");
        Phone phone;
        try {
            phone = PhoneParts.start();
        } finally {
            System.clearProperty("nfc");
        }
        shownWithoutNfc = moreApps()[1];  // the page's list was made when an earlier test's phone had none
        moreApps()[1] = AppListFactory.RayNfc;
        return phone;
    }

    /** The applications of the second "more" page; slot 1 was chosen by the NFC probe at start. */
    private static int[] moreApps() throws ReflectiveOperationException {
        Field apps = AdditionalMoreAppsPage.class.getDeclaredField("APPS_ARRAY");
        apps.setAccessible(true);
        return (int[]) apps.get(null);
    }

    private static int shownWithoutNfc = -1;

    @After
    public void tearDown() throws Exception {
        if (shownWithoutNfc != -1)
            moreApps()[1] = shownWithoutNfc;
        shownWithoutNfc = -1;
    }

    /** The tag is held to the phone while a screen of the app is in front (foreground dispatch). */
    private static void scan(Phone phone) {
        phone.steps("tag:04A13C wait:500");
    }

    /** A binding made earlier on the tag list (tag id 0x04a13c). */
    private static void bind(Context app, String value) {
        NfcTag row = new NfcTag();
        row.setNfcTagId("0x04a13c");
        row.setRayValue(value);
        NfcDBHElper db = NfcDBApi.getNfcDBHelper(app);
        db.openDB();
        db.insert(row);
        db.closeDB();
    }

    @Test
    public void unknownTagIsNamedThenSpokenOnEveryScreen() throws Exception {
        Phone phone = phoneWithNfc();
        scan(phone);
        // The home page hands the unknown tag to the tag reader, which asks for its name.
        assertEquals("com.ray.manager.keyboard.RayInputActivity", phone.top().getClass().getName());
        phone.steps("type:kit select");
        assertEquals("list of 1, current #0: \"kit\"", phone.screen());
        assertEquals("kit", RayNFC.getNFCRayAction(phone.app(), "0x04a13c"));

        // Back home, the same tag is spoken by its name.
        phone.steps("back");
        scan(phone);
        List<String> said = phone.said();
        assertEquals("kit", said.get(said.size() - 1));
    }

    @Test
    public void boundTagOpensItsApplication() throws Exception {
        Phone phone = phoneWithNfc();
        bind(phone.app(), "action:2");
        scan(phone);
        phone.steps("wait:500");
        List<String> said = phone.said();
        assertTrue(said.toString(), said.get(said.lastIndexOf("action:2") - 3).matches("\\d\\d:\\d\\d"));
    }

    @Test
    public void appTagWhoseAppIsGoneIsBoundAgain() throws Exception {
        Phone phone = phoneWithNfc();
        bind(phone.app(), "action:gone");
        // An app tag (its text names Ray), handed on by the home page as it does.
        phone.send(new Intent("com.ray.manager.NFC").putExtra(NfcAdapter.EXTRA_TAG, KITCHEN).putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES,
                new NdefMessage[] {new NdefMessage(NdefRecord.createTextRecord("en", "ray_vision_nfc"))}));
        phone.steps("select wait:500");   // the application list's current entry
        String bound = RayNFC.getNFCRayAction(phone.app(), "0x04a13c");
        assertTrue(bound, bound.startsWith("action:") && !bound.equals("action:gone"));
    }

    @Test
    public void tagIsDeletedFromTheTagList() throws Exception {
        Phone phone = phoneWithNfc();
        bind(phone.app(), "Kitchen");
        // Home -> more -> more applications -> tag reader.
        phone.steps("down*6 select down*6 select down*2 select").said();
        assertEquals("list of 1, current #0: \"Kitchen\"", phone.screen());
        // Manage: delete, confirm.
        phone.steps("select down select down select");
        assertTrue(phone.said().contains("deleted"));
        assertNull(RayNFC.getNFCRayAction(phone.app(), "0x04a13c"));
    }

    @Test
    public void powerTagOpensThePowerMenuWhenTheAppIsClosed() throws Exception {
        Phone phone = phoneWithNfc();
        bind(phone.app(), " pwr ");
        phone.send(new Intent(NfcAdapter.ACTION_TAG_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, KITCHEN));
        assertTrue(phone.top() instanceof RayPowerActivity);
    }
}
