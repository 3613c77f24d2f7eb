package com.ray.manager.communication.emergency;

import static com.ray.manager.communication.CommKit.ACCOUNT;
import static com.ray.manager.communication.CommKit.contact;
import static com.ray.manager.communication.CommKit.said;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.ray.manager.Phone;
import com.ray.manager.communication.CommKit;
import com.ray.manager.communication.sms.message.RaySmsMessage;
import com.ray.manager.communication.sms.provider.RaySmsProvider.RaySmsProviderApi;
import com.tallanex.settings.RaySettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Emergency jobs 28-30; panic is the power menu's (home slot 1, hold down) slot 2 (hold right). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class EmergencyJobsTest {
    private Phone phone;

    private String panic() {
        phone.steps("hold:down hold:right");
        assertNotNull(phone.service(EmergencyCallService.class));
        return said(phone);
    }

    @Test
    public void panicTextsTheThreeContactsAndCallsTheFirst() throws Exception {
        phone = CommKit.start();
        String[] numbers = {"0541234567", "0521111111", "0533333333"};
        for (int i = 0; i < 3; i++)
            RaySettings.setSetting(phone.app(), "emergency_contact_" + (i + 1), "src" + contact(phone, ACCOUNT, "C" + i, numbers[i]), true);
        String s = panic();
        RaySmsMessage[] sent = RaySmsProviderApi.getSentMessages(phone.app());
        assertEquals(3, sent.length);
        assertEquals("I need help. Please call me.", sent[0].getBody());
        assertTrue(s, s.contains("message_sent\ncalling_to\nC0"));
        assertTrue(phone.top() instanceof Phone.SystemScreen);
        assertEquals("tel:0541234567", phone.top().getIntent().getDataString());
    }

    @Test
    public void panicWithoutContactsSaysTheyAreNotSet() throws Exception {
        phone = CommKit.start();
        String s = panic();
        assertTrue(s, s.endsWith("not_set"));
        assertFalse(s, s.contains("message_sent"));
        assertEquals(null, RaySmsProviderApi.getSentMessages(phone.app()));
    }

    @Test
    public void settingsChooseTheThreeEmergencyContacts() throws Exception {
        phone = CommKit.start();
        long a = contact(phone, ACCOUNT, "Ann", "0541234567"), b = contact(phone, ACCOUNT, "Bob", "0521111111");
        phone.steps("hold:down hold:ur up up select down*5 select");  // information and settings, settings, panic
        phone.steps("down select down down select down select");  // Ann, Bob, Ann
        assertEquals("src" + a, RaySettings.getSetting(phone.app(), "emergency_contact_1"));
        assertEquals("src" + b, RaySettings.getSetting(phone.app(), "emergency_contact_2"));
        assertEquals("src" + a, RaySettings.getSetting(phone.app(), "emergency_contact_3"));
    }

    @Test
    public void oldEmergencyNumberMovesIntoTheSettings() throws Exception {
        phone = CommKit.start();
        long zoe = contact(phone, ACCOUNT, "Zoe", "0541234567");
        EmergencyPreference.setString(phone.app(), EmergencyPreference.EMERGENCY_NUMBER1, "0541234567");
        Robolectric.buildService(EmergencyMovePreferencesToSettingsService.class, new Intent()).create().startCommand(0, 1);
        assertEquals("src" + zoe, RaySettings.getSetting(phone.app(), "emergency_contact_1"));
    }
}
