/*
 * Shows a speakable list of conversations and opens a conversation page for the chosen one.
 * onLoadRayPage reads the contacts-mode and unread-only flags from the page arguments.
 * populateElements then fills mConversations from contact rows of one MIME type or from the
 * messenger database. It turns each entry into a RayElement whose text and speech give the title
 * plus a count of messages newer than its last access date. onSelect reads mConversations at
 * getCurrentIndex() and pushes a ConversationManagerPage, looking up a phone number by contact
 * name when the stored one is null; the remaining public methods query the contacts provider and
 * print rows to standard output.
 */
package com.ray.manager.messenger;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;

import com.ray.framework.v3.activity.ABListSorter;
import com.ray.framework.v3.activity.RayElement;
import com.ray.framework.v3.activity.RayListPage;
import com.ray.manager.R;
import com.ray.manager.messenger.db.Conversation;
import com.ray.manager.messenger.db.Message;
import com.ray.manager.messenger.db.MessengerDBApi;
import com.ray.manager.messenger.db.MessengerDBHelper;
import com.tallanex.speech.RaySpeechItem;
import com.tallanex.speech.RaySpeechNumber;
import com.tallanex.speech.RaySpeechTTS;
import com.tallanex.speech.RaySpeechToken;

import java.util.ArrayList;

public class ConversationsPage extends RayListPage {
	/**
	 * Filled only by populateElements and read through getCurrentIndex() by onSelect and the
	 * unread-only shortcut; contacts-mode entries carry id -1 and the phone taken from the
	 * provider.
	 */
	private Conversation [] mConversations;
	private static final String TITLES = "Titles";
	/**
	 * Argument keys read by onLoadRayPage; UNREAD_ONLY is also removed from the arguments once the
	 * unread-only shortcut has run.
	 */
	public static final String IS_CONTACTS_MODE = "IS_CONTACTS_MODE";
	public static final String UNREAD_ONLY = "UNREAD_MODE";

	private boolean mIsContactsMode = false;
	private boolean mIsUnreadOnly = false;

	@Override
	public void onLoadRayPage() {

		// Both flags are reset first, so a page loaded without arguments shows the full database
		// list; getBoolean yields false for an absent key.
		mIsContactsMode = false;
		mIsUnreadOnly = false;
		if(getArguments() != null){
			mIsContactsMode = getArguments().getBoolean(IS_CONTACTS_MODE);
			mIsUnreadOnly = getArguments().getBoolean(UNREAD_ONLY);
		}

		setRayPageIcon(R.drawable.ic_whatsapp);
	}

	@Override
	public void populateElements() {

		if(mIsContactsMode){
			// Contacts mode skips the database entirely; each returned entry fills one array slot
			// in query order, which is by display name.
			ArrayList<Conversation> conversations = getWhatsAppNumbers();

			if(conversations != null){
	    		// Loading elements
	    		mConversations = new Conversation[conversations.size()];
	    		for ( int i = 0 ; i < conversations.size(); i++){
	    			mConversations[i] = conversations.get(i);
	    		}
	    	}
		}else{
			// The TITLES filter comes from the host's intent extras rather than the page
			// arguments, and when present it takes precedence over mIsUnreadOnly.
			Bundle extras = getDalviRix().getIntent().getExtras();
			MessengerDBHelper messagesDBHelper = MessengerDBApi.getMessagesDBHelper(getActivity());

		   	// The helper is opened just for this read and closed right after; the per-conversation
		   	// loop below opens and closes it again for every entry.
		   	messagesDBHelper.openDB();
	    	if(extras == null || extras.getStringArray(TITLES) == null)
	    	{
	    		if(!mIsUnreadOnly){
	    			// extract all conversations
	    			mConversations = messagesDBHelper.getAllConversations();
	    		}else{
	    			// extract only conversations with unread messages
	    			mConversations = messagesDBHelper.getAllConversationsWithUnreadMessages();
	    		}
	    	}
	    	else{
	    		mConversations = messagesDBHelper.getConversationsByTitles(extras.getStringArray(TITLES));
	    	}
	    	messagesDBHelper.closeDB();
		}

    	// A null or empty result falls through to setElements(null), so the page shows no
    	// elements.
    	if(mConversations != null && mConversations.length >=1)
    	{
    		// Extracting Conversations names
    		RayElement [] pageElements= new RayElement[mConversations.length];

    		//cycle each conversation.
    		for ( int i = 0 ; i < mConversations.length; i++){
    			// Opening database
    			MessengerDBHelper messagesDBHelper = MessengerDBApi.getMessagesDBHelper(getActivity());
    		   	messagesDBHelper.openDB();

				// Messages dated after the conversation's last access date are what this entry
				// counts and announces as unread.
				Message [] messages= messagesDBHelper.getMessagesFromConversationAfterDate(mConversations[i].getId(), mConversations[i].getLastAccessDate());
    			messagesDBHelper.closeDB();

    			ArrayList<RaySpeechItem> sb = new ArrayList<RaySpeechItem>();
    			sb.add(new RaySpeechTTS(mConversations[i].getTitle()));

    			String element = mConversations[i].getTitle();

    			if (messages != null && messages.length > 0){
    				// For example, title "Ann" with 3 such messages gives the text "Ann(3 " plus
    				// the UNREAD_MESSAGES text and ")", spoken as Ann, the number 3, then the
    				// UNREAD_MESSAGES token; with none, only the title is shown and spoken.
    				element += "("+messages.length+" "+ mSoltaLin.getText(RaySpeechToken.SMS.UNREAD_MESSAGES) +")";
    				sb.add(new RaySpeechNumber(messages.length));
    				sb.add(RaySpeechToken.SMS.UNREAD_MESSAGES);
    			}
    			RayElement pageElement = new RayElement();
    			pageElement.setSpeechElements(sb);
    			pageElement.setText(element);
    			pageElements[i] = pageElement;
    		}
    	   // updating page elements
    		if(mIsContactsMode)
    			setElements(pageElements, new ABListSorter());
    		else
    			setElements(pageElements);

    		// In notification mode, skip conversations selection
    		if(mIsUnreadOnly){
    			// The jump straight to ChatHistoryPage happens only when exactly one conversation
    			// is listed; with more, the list is shown as usual.
    			if(pageElements.length == 1)
    			{
    				String phone = mConversations[getCurrentIndex()].getPhoneNumber();
    				if( phone == null) phone = getWhatsAppNumber(mConversations[getCurrentIndex()].getTitle());

    				ChatHistoryPage page = new ChatHistoryPage();
    				page.setConversationId(mConversations[0].getId());
    				page.setPhone(phone);
    				page.setShowAllMessages(true);
    				getDalviRix().pushRayPage(page);
    			}
    			// Clearing both the flag and the argument makes the next onLoadRayPage and
    			// populateElements show the list instead of pushing the chat page again.
    			mIsUnreadOnly = false;
    			getArguments().remove(UNREAD_ONLY);
    		}
    	}
		else
		{
			// there are no conversations.
			setElements(null);
		}
	}

   	@Override
	public void onSelect() {
   		ConversationManagerPage page = new ConversationManagerPage();

   		// A stored phone is used as is; when it is null the phone is looked up among contacts by
   		// the conversation title, and the result may still be null.
   		String phone = mConversations[getCurrentIndex()].getPhoneNumber();
   		if( phone == null) phone = getWhatsAppNumber(mConversations[getCurrentIndex()].getTitle());
   		page.setConversationId(mConversations[getCurrentIndex()].getId());
   		page.setCoversationName(mConversations[getCurrentIndex()].getTitle());
   		page.setCoversationPhone(phone);
		getDalviRix().pushRayPage(page);
	}

	@Override
	protected RaySpeechItem getPageName() {
		return MessageToken.CONVERSATIONS_LIST;
	}


	/**
	 * Queries contacts Data rows of the one MIME type in the selection args, sorted by display
	 * name, and maps each row to a Conversation with title, phone and id -1; no rows gives an
	 * empty list.
	 */
	public ArrayList<Conversation> getWhatsAppNumbers() {

		// Get numbers.

		   Cursor phones = getDalviRix().getContentResolver().query(ContactsContract.Data.CONTENT_URI,
				   null, ContactsContract.Data.MIMETYPE + " = ?",
		           new String[]{"vnd.android.cursor.item/vnd.com.whatsapp.profile"},
		           ContactsContract.Data.DISPLAY_NAME +  " ASC");

		   ArrayList<Conversation> conversations = new ArrayList<Conversation>();
		   // iterating over phone
		   for(boolean hasData = phones.moveToFirst(); hasData; hasData = phones.moveToNext())
		   {
			   // Retriving formatted number
			   String phone = phones.getString(phones.getColumnIndex(ContactsContract.Data.DATA1));
			   // DATA1 is cut at the first '@', so "12345@host" becomes "12345"; values without
			   // '@' are kept whole.
			   if(phone != null && phone.contains("@")) phone = phone.substring(0, phone.indexOf("@"));
			   //Retriving the display name of the contact
			   String displayName = phones.getString(phones.getColumnIndex(ContactsContract.Data.DISPLAY_NAME));

			   Conversation conv = new Conversation();
			   conv.setTitle(displayName);
			   conv.setPhoneNumber(phone);
			   conv.setId(-1);
			   conversations.add(conv);
		   }
		   phones.close();
		   return conversations;
	}

	/**
	 * Returns the DATA1 of the first row, with exactly this display name and the same MIME type,
	 * whose DATA1 is not null, cut at its first '@'.
	 */
	public String getWhatsAppNumber(String name) {

		// Get numbers.

		   Cursor phones = getDalviRix().getContentResolver().query(ContactsContract.Data.CONTENT_URI,
				   null, ContactsContract.Data.DISPLAY_NAME +  " = ? AND "+ContactsContract.Data.MIMETYPE + "  = ?",
		           new String[]{name, "vnd.android.cursor.item/vnd.com.whatsapp.profile"},
		           ContactsContract.Data.DISPLAY_NAME +  " ASC");

		   String out = null;
		   boolean hasData = phones.moveToFirst();
		   // iterating over phone
		   while(hasData)
		   {
			   // Retriving formatted number
			   out = phones.getString(phones.getColumnIndex(ContactsContract.Data.DATA1));
			   // Rows with a null DATA1 are skipped; if every row is null or there are no rows,
			   // null is returned.
			   if(out == null)
			   {
				   hasData = phones.moveToNext();
			   }
			   else if(out.contains("@"))
			   {
				   out = out.substring(0, out.indexOf("@"));
				   break;
			   }
			   else break;
		   }
		   phones.close();
		   return out;
	}
	/**
	 * Prints each contacts group as "id: title" to standard output and changes no state.
	 */
	public void printAllGroups()
	{
		String[] GROUP_PROJECTION = new String[] { ContactsContract.Groups._ID, ContactsContract.Groups.TITLE };

		Cursor groups = getDalviRix().getContentResolver().query(ContactsContract.Groups.CONTENT_URI, GROUP_PROJECTION, null, null, null);

		groups.moveToFirst();
		while(!groups.isAfterLast())
		{
			int id_index = groups.getColumnIndex(ContactsContract.Groups._ID);
			int title_index = groups.getColumnIndex(ContactsContract.Groups.TITLE);

			String _id = groups.getString(id_index);
			String title = groups.getString(title_index);

			System.out.println(_id+": "+title);

			groups.moveToNext();
		}
		groups.close();
	}

	/**
	 * Prints every contacts Data row, sorted by name, as display name and DATA1 cut at '@', to
	 * standard output.
	 */
	public void printAllContacts()
	{
		   Cursor phones = getDalviRix().getContentResolver().query(ContactsContract.Data.CONTENT_URI,
				   null, null, null,
		           ContactsContract.Data.DISPLAY_NAME +  " ASC");
		   ArrayList<Conversation> conversations = new ArrayList<Conversation>();
		   // iterating over phone
		   for(boolean hasData = phones.moveToFirst(); hasData; hasData = phones.moveToNext())
		   {
			   // Retriving formatted number
			   String phone = phones.getString(phones.getColumnIndex(ContactsContract.Data.DATA1));
			   if(phone != null && phone.contains("@")) phone = phone.substring(0, phone.indexOf("@"));

			   //Retriving the display name of the contact
			   String displayName = phones.getString(phones.getColumnIndex(ContactsContract.Data.DISPLAY_NAME));

				System.out.println(displayName + ": "+ phone);

			   Conversation conv = new Conversation();
			   conv.setTitle(displayName);
			   conv.setPhoneNumber(phone);
			   conv.setId(-1);
			   conversations.add(conv);
		   }
		   phones.close();
	}
	public void loadGroups()
	{

		// Prints all visible, non-deleted groups that contain contacts with phone numbers.

		String[] GROUP_PROJECTION = new String[] {
		    ContactsContract.Groups._ID,
		    ContactsContract.Groups.TITLE,
		    ContactsContract.Groups.SUMMARY_WITH_PHONES};

		Cursor groups = getDalviRix().getContentResolver().query(
		   ContactsContract.Groups.CONTENT_SUMMARY_URI,
		   GROUP_PROJECTION,
		   ContactsContract.Groups.DELETED + "!='1' AND " + ContactsContract.Groups.GROUP_VISIBLE + "!='0' ",
		   null, null);

		// Column indexes are resolved once because they don't change between rows; moveToNext from
		// the initial position also visits the first row.
		int id_index = groups.getColumnIndex(ContactsContract.Groups._ID);
		int title_index = groups.getColumnIndex(ContactsContract.Groups.TITLE);

		while(groups.moveToNext()){
		    String _id = groups.getString(id_index);
		    String title = groups.getString(title_index);
		    int count = groups.getInt(groups.getColumnIndex(ContactsContract.Groups.SUMMARY_WITH_PHONES));

		    if (count > 0)
		    {
			     System.out.println(_id+" : "+title);
			}
		}

		groups.close();
	}
}
