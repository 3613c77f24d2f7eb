package com.ray.manager.phone;

import static com.ray.manager.communication.CommKit.ACCOUNT;
import static com.ray.manager.communication.CommKit.contact;
import static com.ray.manager.communication.CommKit.said;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.telecom.Call;
import android.telecom.InCallAdapter;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import com.ray.manager.Phone;
import com.ray.manager.communication.CommKit;
import com.ray.manager.communication.sms.message.RaySmsMessage;
import com.ray.manager.communication.sms.provider.RaySmsProvider.RaySmsProviderApi;
import com.ray.manager.communication.sms.receive.SmsReceiveService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCall;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Jobs 32-33: the in-call screen of the default dialer and the default SMS app's parts. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class PhoneJobsTest {

    /** A ringing call as telecom hands it to the in-call service; what the app asks telecom goes to requests. */
    private static Call ringingCall(String number, List<String> requests) throws Exception {
        Class<?> adapterApi = Class.forName("com.android.internal.telecom.IInCallAdapter");
        Object telecom = Proxy.newProxyInstance(adapterApi.getClassLoader(), new Class<?>[] {adapterApi}, (o, m, a) -> {
            requests.add(m.getName());
            return null;
        });
        Call call = Shadow.newInstanceOf(Call.class);
        ReflectionHelpers.setField(call, "mCallbackRecords", new CopyOnWriteArrayList<>());
        ReflectionHelpers.setField(call, "mTelecomCallId", "call-1");
        Call.Details details = Shadow.newInstanceOf(Call.Details.class);
        ReflectionHelpers.setField(details, "mHandle", Uri.parse("tel:" + number));
        ShadowCall shadow = Shadow.extract(call);
        shadow.setDetails(details);
        shadow.setState(Call.STATE_RINGING);
        shadow.setInCallAdapter(ReflectionHelpers.callConstructor(InCallAdapter.class, ClassParameter.from(adapterApi, telecom)));
        return call;
    }

    @Test
    public void ringingCallIsAnnouncedAnsweredAndEnded() throws Exception {
        Phone phone = CommKit.start();
        contact(phone, ACCOUNT, "Zoe Adams", "0541234567");
        shadowOf(phone.app().getSystemService(TelephonyManager.class)).setCallState(TelephonyManager.CALL_STATE_RINGING);
        List<String> requests = new ArrayList<>();
        Call call = ringingCall("0541234567", requests);
        Robolectric.buildService(RayCallService.class).create().get().onCallAdded(call);
        phone.steps("wait:500");
        assertTrue(phone.top() instanceof RayPhoneActivity);
        assertTrue(said(phone).contains("calling\nZoe Adams"));
        phone.steps("swipe:right");  // answer
        assertEquals("[answerCall]", requests.toString());
        phone.steps("swipe:left");  // end
        assertEquals("[answerCall, disconnectCall]", requests.toString());
        assertTrue(said(phone).contains("call_ended"));
    }

    @Test
    public void callAnsweredElsewhereTurnsTheScreenToTheInCallKeypad() throws Exception {
        Phone phone = CommKit.start();
        shadowOf(phone.app().getSystemService(TelephonyManager.class)).setCallState(TelephonyManager.CALL_STATE_RINGING);
        Call call = ringingCall("0541234567", new ArrayList<>());
        RayCallService telecom = Robolectric.buildService(RayCallService.class).create().get();
        telecom.onCallAdded(call);
        phone.steps("wait:500");
        ((ShadowCall) Shadow.extract(call)).triggerStateChanged(Call.STATE_ACTIVE);  // e.g. answered on the headset
        assertEquals(true, ReflectionHelpers.getField(phone.top(), "mIsInCall"));
        telecom.onCallRemoved(call);  // the other side hung up
        phone.steps("wait:500");
        assertTrue(said(phone).contains("call_ended"));
    }

    @Test
    public void asDefaultSmsAppItStoresDeliveredSmsAndRespondsToACall() throws Exception {
        Phone phone = CommKit.start();
        phone.app().sendBroadcast(new Intent("android.provider.Telephony.SMS_DELIVER")
                .putExtra("pdus", new Object[] {Phone.pdu("0541234567", "Are you there")}).putExtra("format", "3gpp"));
        phone.steps("wait:200");
        assertNotNull(phone.service(SmsReceiveService.class));
        RaySmsMessage[] unread = RaySmsProviderApi.getUndreadMessages(phone.app());
        assertEquals("Are you there", unread[0].getBody());
        Robolectric.buildIntentService(RespondViaMessageService.class, new Intent(TelephonyManager.ACTION_RESPOND_VIA_MESSAGE,
                Uri.parse("smsto:0541234567")).putExtra(Intent.EXTRA_TEXT, "In a meeting")).create().handleIntent();
        assertEquals("0541234567", shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams().getDestinationAddress());
    }
}
