/*
 * Handles the delivery report for a sent SMS. It takes the stored message id from the "SMS_ID"
 * extra and parses the single "pdu" extra into an SmsMessage. It then turns the broadcast result
 * into a delivered or not-delivered notification. When the id is usable, it records the outcome
 * through RaySmsProvider: 1 means delivered and 0 means not delivered.
 */
package com.ray.manager.communication.sms.receive;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Telephony;
import android.telephony.SmsMessage;

import com.ray.manager.communication.sms.RaySmsList;
import com.ray.manager.communication.sms.provider.RaySmsProvider;
import com.rayreceiver.RayBroadcastReceiver;
import com.soltalin.SoltaLin;
import com.tallanex.notification.NotificationUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * receiver to receive sms ack
 */
public class RaySmsAckReceiver extends RayBroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String smsId = intent.getExtras().getString("SMS_ID");
		int id = -1;
		try {
			// A missing or non-numeric extra, such as null or "abc", throws. The exception is
			// swallowed, so id stays -1 and the stored state is left untouched.
			id = Integer.parseInt(smsId);
		} catch (Exception e) {}
		
		Object pdu = intent.getExtras().get("pdu");
		// getMessagesMap always returns a one-element list, so element 0 is the report parsed from
		// the pdu.
		SmsMessage report = getMessagesMap(pdu).get(0);
		// Starts from the broadcast's own result code. The status check below can only change it
		// to RESULT_CANCELED.
		int resultCode = getResultCode();
		// A GSM report whose status shows a failed delivery is handled as RESULT_CANCELED.
		if (report != null && !"3gpp2".equals(intent.getStringExtra("format")) && report.getStatus() >= Telephony.Sms.STATUS_FAILED)
			resultCode = Activity.RESULT_CANCELED;
		// The same intent, targeting RaySmsList with the sent-messages action, is passed to
		// whichever notification is registered.
		Intent actionIntent = new Intent(context, RaySmsList.class);
		actionIntent.setAction("com.ray.manager.communication.sms.SENT_MESSAGES_LIST");
		// Result codes other than OK and CANCELED produce no notification and no state update.
		switch (resultCode)	{
		   	case Activity.RESULT_OK:
				Uri ringtone = SoltaLin.getTokenUri(context.getPackageName(), "sms_delivered");
		   		NotificationUtils.registerNotification(context, "sms_delivered", new String[]{ringtone.toString()}, new String[]{ringtone.toString()}, null, actionIntent, true, true);
				if (id != -1)
					RaySmsProvider.RaySmsProviderApi.updateState(context, id, 1);
		        break;
		    case Activity.RESULT_CANCELED:
				Uri notDeliveredRingtone = SoltaLin.getTokenUri(context.getPackageName(), "sms_not_delivered");
		    	NotificationUtils.registerNotification(context, "sms_not_delivered", new String[]{notDeliveredRingtone.toString()}, new String[]{notDeliveredRingtone.toString()}, null, actionIntent, true, true);
				if (id != -1)
					RaySmsProvider.RaySmsProviderApi.updateState(context, id, 0);
		        break;                        
		}
	}
    
    /**
     * Wraps the single report PDU in a list.
     */
    private List<SmsMessage> getMessagesMap(Object pdu) {
		SmsMessage smsMessages = SmsMessage.createFromPdu((byte[]) pdu);
		List<SmsMessage> sms = new ArrayList<SmsMessage>();	
		sms.add(smsMessages);
		return sms;
	}

}
