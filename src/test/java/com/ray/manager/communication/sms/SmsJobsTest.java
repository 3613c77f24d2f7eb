package com.ray.manager.communication.sms;

import static com.ray.manager.communication.CommKit.ACCOUNT;
import static com.ray.manager.communication.CommKit.contact;
import static com.ray.manager.communication.CommKit.said;
import static com.ray.manager.communication.CommKit.type;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;

import com.ray.manager.Phone;
import com.ray.manager.communication.CommKit;
import com.ray.manager.communication.sms.message.RaySmsMessage;
import com.ray.manager.communication.sms.provider.RaySmsProvider;
import com.ray.manager.communication.sms.provider.RaySmsProvider.RaySmsProviderApi;
import com.ray.manager.communication.sms.receive.SmsReceiveService;
import com.tallanex.settings.RaySettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSmsManager;

/** SMS jobs 15-20; the messages menu is home's slot 4 (hold up-right). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class SmsJobsTest {
    private Phone phone;

    private ShadowSmsManager.TextMultipartParams sent() {
        return shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams();
    }

    private int store(int type, String number, String body, int read) {
        ContentValues v = new ContentValues();
        v.put("type", type);
        v.put("phone_num", number);
        v.put("body", body);
        v.put("audio_file", "");
        v.put("is_read", read);
        v.put("received_date", System.currentTimeMillis());
        return Integer.parseInt(phone.app().getContentResolver().insert(RaySmsProvider.CONTENT_URI, v).getLastPathSegment());
    }

    @Test
    public void messagesMenuSendsATypedMessageToATypedNumberAndKeepsIt() throws Exception {
        phone = CommKit.start();
        phone.steps("hold:ur");
        assertEquals("star slots: 0=\"New message\" 1=\"unread_messages\" 2=\"message_favorite\" 3=\"contacts_manage\""
                + " 4=\"messages_list\" 5=\"message_contact\" 6=\"email\" 7=<prev_screen>", phone.screen());
        phone.steps("hold:up");
        type(phone, "0547654321");
        type(phone, "on my way");
        assertEquals("0547654321", sent().getDestinationAddress());
        assertEquals("[on my way]", sent().getParts().toString());
        assertTrue(said(phone).contains("message_sent"));
        RaySmsMessage[] kept = RaySmsProviderApi.getSentMessages(phone.app());
        assertEquals("0547654321 on my way", kept[0].getPhoneNum() + " " + kept[0].getBody());
    }

    @Test
    public void messageToAContactWithSeveralNumbersGoesToTheNumberChosen() throws Exception {
        phone = CommKit.start();
        contact(phone, ACCOUNT, "Bob Brown", "0521111111", "0522222222");
        phone.steps("hold:ur hold:dr down select");  // message a contact: the picker, Bob
        assertTrue(phone.top() instanceof com.ray.manager.communication.contacts.PhoneNumbersList);
        phone.steps("down down select");
        type(phone, "hi Bob");
        assertEquals("0522222222", sent().getDestinationAddress());
    }

    @Test
    public void receivedSmsIsStoredUnreadAndNotified() throws Exception {
        phone = CommKit.start();
        phone.app().sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", new Object[] {Phone.pdu("0541234567", "Call me"), Phone.pdu("0541234567", " later")}).putExtra("format", "3gpp"));
        phone.steps("wait:200");
        assertNotNull(phone.service(SmsReceiveService.class));
        RaySmsMessage[] unread = RaySmsProviderApi.getUndreadMessages(phone.app());
        assertEquals("0541234567 Call me later", unread[0].getPhoneNum() + " " + unread[0].getBody());
        assertTrue(said(phone).contains("new_notification"));
    }

    @Test
    public void unreadListPlaysAMessageMarksItReadAndDeletesIt() throws Exception {
        phone = CommKit.start();
        contact(phone, ACCOUNT, "Zoe Adams", "0541234567");
        int id = store(0, "0541234567", "See you at noon", 0);
        store(0, "0529999999", "old news", 1);
        phone.steps("hold:ur hold:down");
        assertEquals("list of 1, current #0: \"1  Zoe Adams\"", phone.screen());
        phone.steps("down select hold:up");
        assertTrue(said(phone).contains("See you at noon"));
        assertEquals(1, RaySmsProviderApi.getMessageById(phone.app(), id).getRead());
        phone.steps("hold:down hold:up");
        assertTrue(said(phone).contains("message_deleted"));
        assertNull(RaySmsProviderApi.getMessageById(phone.app(), id));
    }

    @Test
    public void aLongNumberIsReadDigitByDigitAfterAShorterOneItBeginsWith() throws Exception {
        phone = CommKit.start();
        store(0, "0541234567", "Room 1234567 or call 123456789", 0);
        phone.steps("hold:ur hold:down down select hold:up");
        String s = said(phone);
        assertTrue(s, s.contains("call 1 2 3 4 5 6 7 8 9"));
    }

    @Test
    public void leavingTheNumberKeyboardEndsTheNewMessage() throws Exception {
        phone = CommKit.start();
        phone.steps("hold:ur hold:up back");
        assertFalse(phone.top() instanceof com.ray.manager.keyboard.RayInputActivity);
    }

    @Test
    public void deliveryReportMarksTheSentMessage() throws Exception {
        phone = CommKit.start();
        RaySettings.setSetting(phone.app(), "ray_sms_send_ack", "1", true);
        phone.steps("hold:ur hold:up");
        type(phone, "0547654321");
        type(phone, "ping");
        PendingIntent delivered = sent().getDeliveryIntents().get(0);
        Intent report = new Intent(shadowOf(delivered).getSavedIntent()).putExtra("pdu", new byte[0]);
        Context app = phone.app();
        app.sendOrderedBroadcast(report, null, null, null, Activity.RESULT_OK, null, null);
        phone.steps("wait:200");
        RaySmsMessage msg = RaySmsProviderApi.getSentMessages(app)[0];
        assertEquals(1, msg.getRead());
        assertTrue(said(phone).contains("new_notification"));
    }

    @Test
    public void aSecondMessagesDeliveryReportMarksThatMessage() throws Exception {
        phone = CommKit.start();
        RaySettings.setSetting(phone.app(), "ray_sms_send_ack", "1", true);
        phone.steps("hold:ur hold:up");
        type(phone, "0547654321");
        type(phone, "ping");
        phone.steps("hold:up");
        type(phone, "0541111111");
        type(phone, "pong");
        Intent report = new Intent(shadowOf(sent().getDeliveryIntents().get(0)).getSavedIntent()).putExtra("pdu", new byte[0]);
        phone.app().sendOrderedBroadcast(report, null, null, null, Activity.RESULT_OK, null, null);
        phone.steps("wait:200");
        for (RaySmsMessage msg : RaySmsProviderApi.getSentMessages(phone.app()))
            assertEquals(msg.getBody(), msg.getBody().equals("pong") ? 1 : 0, msg.getRead());
    }

    @Test
    public void providerAnswersEachListByStateAndNumber() throws Exception {
        phone = CommKit.start();
        int unread = store(0, "+972541234567", "a", 0), read = store(0, "0529999999", "b", 1), sent = store(1, "0541234567", "c", 0);
        assertEquals(unread, RaySmsProviderApi.getUndreadMessages(phone.app())[0].getId());
        assertEquals(read, RaySmsProviderApi.getReadMessages(phone.app())[0].getId());
        assertEquals(sent, RaySmsProviderApi.getSentMessages(phone.app())[0].getId());
        RaySmsMessage[] byNumber = RaySmsProviderApi.getPhoneNumMessages(phone.app(), new String[] {"0541234567"});
        assertArrayEquals(new int[] {sent, unread}, new int[] {byNumber[0].getId(), byNumber[1].getId()});
        assertEquals(3, RaySmsProviderApi.getMessagesWithoutFile(phone.app(), 10).length);
        RaySmsProviderApi.updateAudioFile(phone.app(), read, "/x.mp3");
        assertEquals(2, RaySmsProviderApi.getMessagesWithoutFile(phone.app(), 10).length);
        try {
            phone.app().getContentResolver().insert(RaySmsProvider.CONTENT_URI, CommKit.values("body", "no number"));
            fail("a message needs all six columns");
        } catch (IllegalArgumentException expected) {
        }
    }
}
