/*
 * Turns an incoming SMS broadcast into one message per sender and hands them to SmsReceiveService.
 * getMessagesMap decodes each raw PDU and groups the parts by originating address. onReceive then
 * joins each sender's parts into a single RayRawSmsMessage and starts the service with the
 * resulting array as an extra.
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
import java.util.List;
import java.util.Map;

public class MmsReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras != null) {
            Object[] pdus = (Object[]) extras.get("pdus");
            Map<String, List<SmsMessage>> messagesMap = getMessagesMap(pdus);

            // The array has one slot per distinct sender, and index moves forward once per sender.
            // For example, PDUs a1 and a2 from A and b1 from B give the map {A:[a1,a2], B:[b1]}
            // and two messages. A's body is a1's body followed by a2's display body. The order of
            // slots follows HashMap iteration, not arrival order.
            RayRawSmsMessage[] messages = new RayRawSmsMessage[messagesMap.size()];
            int index = 0;
            for(String sender : messagesMap.keySet()) {
                List<SmsMessage> messageList = messagesMap.get(sender);
                for(int i = 0; i < messageList.size(); i++) {
                    SmsMessage message = messageList.get(i);
                    // The first part of a sender creates the message, and each later part only
                    // appends its display body to it.
                    if(messages[index] == null) {
                        messages[index] = new RayRawSmsMessage(message);
                    } else {
                        String body = messages[index].getBody() + message.getDisplayMessageBody();
                        messages[index].setBody(body);
                    }
                }
                index++;
            }

            Intent smsReceiveService = new Intent(context, SmsReceiveService.class);
            smsReceiveService.putExtra("extra_sms_messages", messages);
            context.startService(smsReceiveService);
        }
    }

    private Map<String, List<SmsMessage>> getMessagesMap(Object[] pdus) {
        Map<String, List<SmsMessage>> messagesMap = new HashMap<>();
        for(int i = 0; i < pdus.length; i++) {
            SmsMessage smsMessage = SmsMessage.createFromPdu((byte[]) pdus[i]);
            String sender = smsMessage.getOriginatingAddress();
            // Parts are kept in PDU order within each sender, so the joined body follows that
            // order.
            if(!messagesMap.containsKey(sender)) {
                messagesMap.put(sender, new ArrayList<SmsMessage>());
            }
            messagesMap.get(sender).add(smsMessage);
        }

        return messagesMap;
    }
}
