/*
 * Handles incoming SMS. It groups the PDUs in the "pdus" extra by originating address and joins
 * each sender's parts into one RayRawSmsMessage. It then hands the array to SmsReceiveService as
 * EXTRA_SMS_MESSAGES.
 */
package com.ray.manager.communication.sms.receive;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

import com.ray.manager.communication.sms.message.RayRawSmsMessage;
import com.rayreceiver.RayBroadcastReceiver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * receiver to receive sms
 */
public class RaySmsReceiver extends RayBroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent) {	
		Bundle bundle = intent.getExtras();
        
		if (bundle != null)	{
			Object[] pdus = (Object[])bundle.get("pdus");
			
			Map<String, List<SmsMessage>> messages = getMessagesMap(pdus);
			// There is one slot per distinct sender. Slots are filled in HashMap iteration order,
			// not in the order the senders arrived.
			RayRawSmsMessage[] shortSms = new RayRawSmsMessage[messages.size()];
			int i = 0;
			// join the message parts of each sender into a single message
			for (String key : messages.keySet()) {
				List<SmsMessage> sms = messages.get(key);
				
				for (int j=0; j < sms.size(); j++) {
					SmsMessage msg = sms.get(j);
					
					// The first part of a sender creates the message. Each later part appends its
					// display body. For example, parts "Hel", "lo " and "there" give "Hello
					// there".
					if (shortSms[i] == null) {
						shortSms[i] = new RayRawSmsMessage(msg);
					} else {
						String mBody = shortSms[i].getBody() + msg.getDisplayMessageBody();
						shortSms[i].setBody(mBody);
					}
				} 
				// Advances once per sender, after all of that sender's parts are joined.
				i++;
			}
			
			Intent intentReceive = new Intent(context, SmsReceiveService.class);
			intentReceive.putExtra(SmsReceiveService.EXTRA_SMS_MESSAGES, shortSms);
			context.startService(intentReceive);
		}
		
	}
    
    /**
     * Parts keep PDU order within each sender's list because they are appended as they are parsed.
     */
    private Map<String, List<SmsMessage>> getMessagesMap(Object[] pdus) {
    	Map<String, List<SmsMessage>> map = new HashMap<String, List<SmsMessage>>();
 
		
    	for(int i =0; i < pdus.length; i++)  {
    		SmsMessage smsMessages = SmsMessage.createFromPdu((byte[])pdus[i]);
    		String sentNumber =  smsMessages.getOriginatingAddress();
    		
    		if (!map.containsKey(sentNumber)) {
				map.put(sentNumber, new ArrayList<SmsMessage>());
    		}
    		
    		List <SmsMessage> sms =  map.get(sentNumber);
    		sms.add(smsMessages);
   		} 
		return map;
	}

}
