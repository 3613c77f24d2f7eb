/*
 * Takes one incoming notification text per start command, stores it as a message in the messenger
 * database and informs NotificationProvider. onStartCommand reads the footer, content, phone and
 * timestamp extras. For footer "WhatsApp" it rewrites the content into a sender prefix and a
 * conversation name. It then finds or creates the conversation by phone and then by title, inserts
 * the message and, on success, inserts the conversation name at NotificationProvider.CONTENT_URI.
 * Every return is START_NOT_STICKY, and onBind returns null, so clients get no binder.
 */
package com.ray.manager.messenger;

import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.ray.manager.RayApp;
import com.ray.manager.messenger.db.Conversation;
import com.ray.manager.messenger.db.Message;
import com.ray.manager.messenger.db.MessengerDBApi;
import com.ray.manager.messenger.db.MessengerDBHelper;
import com.ray.manager.notifications.NotificationProvider;

public class MessageService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        String appFooter = intent.getStringExtra(MessengerManager.EXTRA_FOOTER);

        String messagePhone = intent.getStringExtra("com.ray.messenger.EXTRA_PHONE");

        String messageTitle = intent.getStringExtra(MessengerManager.EXTRA_CONTENT);

        // getLongExtra falls back to the current time when no timestamp extra was sent, and the
        // long is boxed into a Long.
        Long timestamp = intent.getLongExtra("com.ray.messenger.EXTRA_TIMESTAMP", System.currentTimeMillis());

        Log.i("WhatsappDebugging", "MessageService started");

        // Footer and content are both required; without either, nothing is read from or written to
        // the database.
        if(appFooter == null || messageTitle == null)
        	return START_NOT_STICKY;

        String conversationName = appFooter;
        if(appFooter.equals("WhatsApp"))
        {
        	// The text after the first ":" is kept as the message. For example,
        	// "Sender @ Group:hello" gives the message "Sender: hello" in conversation "Group".
        	// The character before "@" and the one after it are dropped.
        	String [] conversation_parts = messageTitle.split(":", 2);
        	// Content without a ':' leaves conversationName equal to the footer, which has no '@',
        	// so the check below drops the message; the split limit of 2 keeps later colons inside
        	// the message text.
        	if(conversation_parts != null && conversation_parts.length > 1)
        	{
	        	conversationName = conversation_parts[0];
	        	messageTitle = conversation_parts[1];
        	}
        	if(!conversationName.contains("@")){
        		return START_NOT_STICKY;
        	}
        	int postion = conversationName.indexOf("@");
        	messageTitle = conversationName.substring(0, postion-1)+": "+messageTitle;
        	conversationName = conversationName.substring(postion+2);
        }

        // Opening database
		MessengerDBHelper DB = MessengerDBApi.getMessagesDBHelper(this);
	    DB.openDB();

	    Conversation conv;
	    if(messagePhone != null){
	    	// Lookup goes by phone first, then by title; a conversation found only by title gets
	    	// this phone number written onto it.
	    	conv = DB.getConversationByPhone(messagePhone);

	    	if(conv == null)
	    	{
	    		conv = DB.getConversationByTitle(conversationName);

	    		if(conv == null){

			    	// Creating new conversation
			    	DB.insertConversation(conversationName, messagePhone);

			    	// Extract the inserted conversation (to get ID)
			    	conv = DB.getConversationByTitle(conversationName);

			    	if (conv == null){
			        	// Closing database
			    		DB.closeDB();

			        	return START_NOT_STICKY;
			    	}
	    		}else{
	    			long res = DB.updateConversationPhoneNumber(conv.getId(), messagePhone);
	    			System.out.println("UPDATED "+res+" rows");
	    		}
	    	}
	    }else{ // missing message phone
	    	// Without a phone only the title identifies the conversation, and a newly inserted one
	    	// gets a null phone.
	    	conv = DB.getConversationByTitle(conversationName);

	    	if(conv == null){

		    	// Creating new conversation
	    		DB.insertConversation(conversationName, messagePhone);

		    	// Extract the inserted conversation (to get ID)
		    	conv = DB.getConversationByTitle(conversationName);

		    	if (conv == null){
		    		// Closing database
		    		DB.closeDB();
		        	return START_NOT_STICKY;
		    	}

		   	}else if(messagePhone != null){
		   		long res = DB.updateConversationPhoneNumber(conv.getId(), messagePhone);
		   		System.out.println("UPDATED "+res+" rows");
		   	}
	    }

	    // Storing the message
	    long id = DB.insertMessage(new Message(conv.getId(), messageTitle, 2, timestamp, null));

        // Closing database
    	DB.closeDB();

    	// The provider is informed only when insertMessage did not return -1, and what it receives
    	// is the conversation name, not the message text.
    	if (id != -1){
    		// Update notification provider
    		ContentValues values = new ContentValues();
    		values.put("conversation", conversationName);
    		getContentResolver().insert(NotificationProvider.CONTENT_URI, values);
    	}
    	Log.i("WhatsappDebugging", "Messages count: "+RayApp.getInstance().getWhatsappNotification().getMessagesCount() + " Conversations: "+RayApp.getInstance().getWhatsappNotification().getAllConversations().toString());

        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
