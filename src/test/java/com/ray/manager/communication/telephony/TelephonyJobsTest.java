package com.ray.manager.communication.telephony;

import static com.ray.manager.communication.CommKit.ACCOUNT;
import static com.ray.manager.communication.CommKit.call;
import static com.ray.manager.communication.CommKit.contact;
import static com.ray.manager.communication.CommKit.said;
import static com.ray.manager.communication.CommKit.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import com.ray.manager.Phone;
import com.ray.manager.communication.CommKit;
import com.ray.manager.communication.telephony.calls.CallLogListActivity;
import com.ray.manager.communication.telephony.calls.CallLogListener;
import com.ray.manager.communication.telephony.calls.CallManage;
import com.ray.manager.communication.telephony.speeddial.SpeedDialCallService;
import com.tallanex.settings.RaySettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Telephone jobs 21-27; the telephone menu is home's slot 0 (hold up), speed dial slot 3 (hold up-left). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class TelephonyJobsTest {
    private Phone phone;

    private void calling(String number) {
        assertTrue(phone.top() instanceof Phone.SystemScreen);
        assertEquals("tel:" + number, phone.top().getIntent().getDataString());
    }

    @Test
    public void telephoneMenuDialsATypedNumber() throws Exception {
        phone = CommKit.start();
        phone.steps("hold:up hold:up");
        assertTrue(said(phone).contains("enter_phone_number"));
        type(phone, "0541234567");
        calling("0541234567");
    }

    @Test
    public void withoutServiceNoCallIsPlaced() throws Exception {
        phone = CommKit.start();
        Settings.Global.putInt(phone.app().getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 1);
        phone.steps("hold:up hold:up");
        type(phone, "0541234567");
        assertTrue(said(phone).contains("no_service"));
        assertFalse(phone.top() instanceof Phone.SystemScreen);
    }

    @Test
    public void quickDialFromItsHomeSlotCallsAndCloses() throws Exception {
        phone = CommKit.start(9);  // the user put "dialer" (entry 9) in home slot 1
        phone.steps("hold:down");
        assertTrue(phone.top() instanceof com.ray.manager.keyboard.RayInputActivity);
        type(phone, "0521111111");
        calling("0521111111");
    }

    @Test
    public void callLogMergesRepeatsAndAddsAnUnknownCallerToContacts() throws Exception {
        phone = CommKit.start();
        contact(phone, ACCOUNT, "Zoe Adams", "0541234567");
        call(phone, "0541234567", CallLog.Calls.MISSED_TYPE, 1);
        call(phone, "0529999999", CallLog.Calls.OUTGOING_TYPE, 5);
        call(phone, "0529999999", CallLog.Calls.OUTGOING_TYPE, 9);
        phone.steps("hold:up hold:ur");
        assertTrue(phone.screen(), phone.screen().startsWith("list of 2, current #0:"));
        phone.steps("down down select");
        assertTrue(phone.top() instanceof CallManage);
        assertTrue(phone.screen(), phone.screen().contains("3=\"add_to_contacts\""));
        phone.steps("hold:ul");
        type(phone, "Dan Cohen");
        assertTrue(phone.screen(), phone.screen().contains("3=-"));  // known now: no "add to contacts"
        try (Cursor c = phone.app().getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[] {"display_name"}, "data1='0529999999' AND account_name=?", new String[] {ACCOUNT}, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("Dan Cohen", c.getString(0));
        }
    }

    @Test
    public void callLogOfAContactsNumbersListsOnlyTheirCalls() throws Exception {
        phone = CommKit.start();
        call(phone, "0541234567", CallLog.Calls.MISSED_TYPE, 1);
        call(phone, "0529999999", CallLog.Calls.MISSED_TYPE, 5);
        phone.send(new Intent(phone.app(), CallLogListActivity.class).putExtra(CallLogListActivity.EXTRA_TYPE, CallLog.Calls.MISSED_TYPE)
                .putExtra(CallLogListActivity.EXTRA_PHONE_NUMBERS, new String[] {"0529999999"}));
        assertEquals("list of 1, current #0: \"0529999999\"", phone.screen());
    }

    @Test
    public void missedCallIsNotifiedAfterBootAndListedUnderUnansweredCalls() throws Exception {
        phone = CommKit.start();
        phone.steps("boot");
        assertNotNull(phone.service(CallLogListener.class));
        call(phone, "0541234567", CallLog.Calls.MISSED_TYPE, 0);
        phone.app().getContentResolver().notifyChange(CallLog.Calls.CONTENT_URI, null);  // as the call log does on a new call
        phone.steps("wait:200");
        assertTrue(said(phone).contains("new_notification"));
        phone.steps("hold:up hold:down");
        assertTrue(phone.screen(), phone.screen().startsWith("list of 1, current #0:"));
    }

    @Test
    public void ringingCallAnnouncesTheCallersName() throws Exception {
        phone = CommKit.start();
        contact(phone, ACCOUNT, "Zoe Adams", "0541234567");
        phone.steps("ring:+972541234567 wait:500");
        assertTrue(said(phone).contains("calling\nZoe Adams"));
    }

    @Test
    public void ringingCallInSilentModeLeavesTheAlarmVolume() throws Exception {
        phone = CommKit.start();
        contact(phone, ACCOUNT, "Zoe Adams", "0541234567");
        AudioManager audio = phone.app().getSystemService(AudioManager.class);
        audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        audio.setStreamVolume(AudioManager.STREAM_ALARM, 3, 0);
        phone.steps("ring:+972541234567 wait:500");
        assertFalse(said(phone).contains("calling"));
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_ALARM));
    }

    @Test
    public void speedDialIsSeededFromTheMostDialledAndCallsASlot() throws Exception {
        phone = CommKit.start();
        contact(phone, ACCOUNT, "Zoe Adams", "0541234567");
        for (int i = 0; i < 3; i++) call(phone, "0541234567", CallLog.Calls.OUTGOING_TYPE, i);
        for (int i = 0; i < 2; i++) call(phone, "0529999999", CallLog.Calls.OUTGOING_TYPE, 10 + i);
        call(phone, "0533333333", CallLog.Calls.MISSED_TYPE, 20);
        phone.steps("hold:ul");
        assertTrue(phone.screen(), phone.screen().startsWith("star slots: 0=<Zoe Adams> 1=<0529999999> 2=<select_contact>"));
        phone.steps("hold:up");
        assertNotNull(phone.service(SpeedDialCallService.class));
        calling("0541234567");
    }

    @Test
    public void emptySpeedDialSlotIsSetFromThePicker() throws Exception {
        phone = CommKit.start();
        contact(phone, ACCOUNT, "Zoe Adams", "0541234567");
        phone.steps("hold:ul hold:right down select");
        assertTrue(phone.screen(), phone.screen().contains("2=<Zoe Adams>"));
    }

    @Test
    public void registrationSmsCarriesTheUserAndDevice() throws Exception {
        phone = CommKit.start();
        RaySettings.setSetting(phone.app(), "main_user_id", "42", true);
        shadowOf(phone.app().getSystemService(TelephonyManager.class)).setDeviceId("356938035643809");
        phone.send(new Intent(phone.app(), RaySendRegisterSMSActivity.class));
        assertEquals("+15555550100", shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams().getDestinationAddress());
        assertEquals("[{\t\"user_id\":\"42\",\"device_id\":\"356938035643809\" }]",
                shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams().getParts().toString());
    }
}
