/*
 * Turns an incoming SMS broadcast into one combined message per sender and hands them all to
 * SmsReceiveService. onReceive reads the PDUs and getMessagesMap parses them and groups them by
 * originating address. The parts in each group are then merged into a single RayRawSmsMessage
 * whose body is the parts' bodies joined in order.
 */
package com.ray.manager.phone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

import com.ray.manager.communication.sms.message.RayRawSmsMessage;
import com.ray.manager.communication.sms.receive.SmsReceiveService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SmsReceiver extends BroadcastReceiver {	

	@Override
	public void onReceive(Context context, Intent intent) {				
        Bundle extras = intent.getExtras();
        if (extras != null) {
            Object[] rawPdus = (Object[]) extras.get("pdus");     
            Map<String, List<SmsMessage>> messagesMap = getMessagesMap(rawPdus);                        
            // Each distinct sender gets one array slot, and the slot order follows HashMap
            // iteration, not arrival order.
            int size = messagesMap.size();            
            RayRawSmsMessage[] rawMessages = new RayRawSmsMessage[size];
            int index = 0;
            Set<String> keySet = messagesMap.keySet();
            Iterator<String> iterator = keySet.iterator();
            // Join the parts of a multipart message from the same sender into one message
            while (iterator.hasNext()) {
            	String key = iterator.next();
            	List<SmsMessage> list = messagesMap.get(key);
            	for (int i = 0; i < list.size(); i++) {
            		SmsMessage sms = list.get(i);
            		// The first part of a group creates the message, so its sender and other
            		// fields come from that part, and later parts only extend the body.
            		if (rawMessages[index] == null) {
            			rawMessages[index] = new RayRawSmsMessage(sms);
            		} else {
            			String body = rawMessages[index].getBody();
            			body += sms.getDisplayMessageBody();
            			rawMessages[index].setBody(body);
            		}
            	}
            	// This advances once per sender, after all of that sender's parts, so two parts
            	// from A and one from B give two messages.
            	index++;
            }
            
            Intent receiverIntent = new Intent(context, SmsReceiveService.class);
            receiverIntent.putExtra("extra_sms_messages", rawMessages);            
            context.startService(receiverIntent);                        
        }
	}
	
	private Map<String, List<SmsMessage>> getMessagesMap(Object[] pdus) {
		Map<String, List<SmsMessage>> messagesMap = new HashMap<String, List<SmsMessage>>();
		for (int i = 0; i < pdus.length; i++) {
			SmsMessage message = SmsMessage.createFromPdu((byte[]) pdus[i]);
			String originatingAddress = message.getOriginatingAddress();
			// Parts keep their PDU order inside each sender's list, and that is the order in which
			// their bodies are appended.
			if (!messagesMap.containsKey(originatingAddress)) {
				messagesMap.put(originatingAddress, new ArrayList<SmsMessage>());
			}
			messagesMap.get(originatingAddress).add(message);
		}
		return messagesMap;
	}
}
