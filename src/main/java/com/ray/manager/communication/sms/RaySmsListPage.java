/*
 * Shows one filtered list of SMS messages as numbered, spoken entries. onLoadRayPage reads the
 * launching intent's action and sets at most one filter flag. populateElements fetches the
 * matching messages into mSmsMessages and builds one element per message. onSelect opens the
 * player for the chosen message by its id. The element array stays parallel to mSmsMessages, so
 * the selected index fits both, and mRefresh decides whether onResume reloads the list.
 */
package com.ray.manager.communication.sms;

import android.content.Intent;

import com.ray.framework.v3.activity.RayElement;
import com.ray.framework.v3.activity.RayListPage;
import com.ray.manager.R;
import com.ray.manager.communication.sms.message.RayRawSmsMessage;
import com.ray.manager.communication.sms.message.RaySmsMessage;
import com.ray.manager.communication.sms.provider.RaySmsProvider;
import com.soltalin.SoltaLin;
import com.tallanex.notification.NotificationUtils;
import com.tallanex.speech.RaySpeechDigits;
import com.tallanex.speech.RaySpeechItem;
import com.tallanex.speech.RaySpeechNumber;
import com.tallanex.speech.RaySpeechTTS;
import com.tallanex.speech.RaySpeechToken;

import java.util.ArrayList;
import java.util.Map;

public class RaySmsListPage extends RayListPage  {

	public static final String ACTION_READ = "com.ray.manager.communication.sms.READ_MESSAGES_LIST";
	public static final String ACTION_UNREAD = "com.ray.manager.communication.sms.UNREAD_MESSAGES_LIST";
	public static final String ACTION_SENT = "com.ray.manager.communication.sms.SENT_MESSAGES_LIST";
	public static final String ACTION_PHONE_NUM = "com.ray.manager.communication.sms.PHONE_NUM_MESSAGES_LIST";
	public static final String EXTRA_PHONE_NUMBERS = "com.ray.telephony.EXTRA_PHONE_NUMBERS";
	
	private static final int REQUEST_SMS_PLAYER = 10;
	private RaySmsMessage[] mSmsMessages;
	private boolean mUnreadOnly = false;
	private boolean mReadOnly = false;
	private boolean mSentOnly = false;
	private boolean mContactOnly = false;
	private String[] mPhoneNumbers = null;
	/**
	 * Starts true so the first onResume fills the list. It is set again when a message is opened
	 * from the unread list or a delete is reported, so the list is rebuilt.
	 */
	private boolean mRefresh = true;
	@Override
	public void onLoadRayPage() {

		String action = this.getDalviRix().getIntent().getAction();
		if(action != null)
		{
			if(ACTION_UNREAD.equals(action))
				mUnreadOnly = true;
			else if(ACTION_READ.equals(action))
				mReadOnly = true;
			else if(ACTION_SENT.equals(action))
			{
				// Opening the sent list clears both delivery-status notifications.
				NotificationUtils.unregisterNotification(this.getDalviRix(), "sms_delivered");
				NotificationUtils.unregisterNotification(this.getDalviRix(), "sms_not_delivered");
				mSentOnly = true;
			}
			else if(ACTION_PHONE_NUM.equals(action))
			{
				mContactOnly = true;
				// The phone numbers to match come from the EXTRA_PHONE_NUMBERS string-array extra.
				mPhoneNumbers = this.getDalviRix().getIntent().getStringArrayExtra(EXTRA_PHONE_NUMBERS);
			}
		}
		// New-message notifications are cleared for every action, including no action.
		NotificationUtils.unregisterNotification(this.getDalviRix(), "new_message");
		NotificationUtils.unregisterNotification(this.getDalviRix(), "com.ray.sms", "new_message");

		this.setRayPageIcon(R.drawable.ic_sms_list);
	}

	@Override
	public void populateElements() {
		mRefresh = false;
		try {
			if(mUnreadOnly)
				mSmsMessages = RaySmsProvider.RaySmsProviderApi.getUndreadMessages(this.getActivity());
			else if(mReadOnly)
				mSmsMessages = RaySmsProvider.RaySmsProviderApi.getReadMessages(this.getActivity());
			else if(mSentOnly)
				mSmsMessages = RaySmsProvider.RaySmsProviderApi.getSentMessages(this.getActivity());
			else if(mContactOnly)
				mSmsMessages = RaySmsProvider.RaySmsProviderApi.getPhoneNumMessages(this.getDalviRix(), mPhoneNumbers);
			else
				mSmsMessages = RaySmsProvider.RaySmsProviderApi.getAllMessages(this.getActivity());
		} catch (Exception e) { e.printStackTrace(); }

		// A failed fetch is only printed, which leaves mSmsMessages as it was (null before the
		// first load). A null or empty result shows an empty list.
		if(mSmsMessages == null || mSmsMessages.length < 1){
			this.setElements(null);
			return;
		}

		// Bulk name map keyed by phone number; a number missing from it is looked up on its own,
		// and a found name is cached back into the map.
		Map<String ,String> contacts = SoltaLin.getAllContactDisplayNameMap(getActivity());
		
		RayElement[] elements = new RayElement[mSmsMessages.length];
		int index = 0;
		for(RaySmsMessage message : mSmsMessages){
			ArrayList<RaySpeechItem> speechItems = new ArrayList<RaySpeechItem>();
			
			StringBuilder textBuilder = new StringBuilder();
			// Entries are numbered from 1, so the third message's text starts with "3 " and is
			// spoken as the number 3.
			textBuilder.append(index+1);
			textBuilder.append(" ");
			speechItems.add(new RaySpeechNumber(index+1));
			
			int msgIconRes = R.drawable.ic_incoming_sms;
			if(message.getType() == RayRawSmsMessage.IN) {
				speechItems.add(RaySpeechToken.Telephony.INCOMING_MESSAGE);
			}	
			else {
				speechItems.add(RaySpeechToken.Telephony.OUTGOING_MESSAGE);
				msgIconRes = R.drawable.ic_outgoing_sms;
			}
			
			try
			{
				String name = contacts.get(message.getPhoneNum());
				if(name == null){
					name = SoltaLin.getContactDisplayName(this.getDalviRix(), message.getPhoneNum());
					if(name == null){
						name = message.getPhoneNum();
					} else{
						contacts.put(message.getPhoneNum(), name);
					}
				}
				
				
				// When no contact name is found, the number itself is used, so equality means
				// there is no name. The number is then passed to RaySpeechDigits with any "+"
				// removed, so "+4412" becomes "4412".
				if(name.equals(message.getPhoneNum())) { // Means its a number
					name = name.replace("+", "");// in case there is, let's remove this sign as we give a number list
					speechItems.add(new RaySpeechDigits(name));
				}
				else { // Means we have a name
					speechItems.add(new RaySpeechTTS(name));
				}
				
				textBuilder.append(" ");
				textBuilder.append(name);
				
			}
			catch(Exception exp)
			{
				// Any failure in the name lookup still yields an element, labelled and spoken as
				// unknown.
				textBuilder.append(" unknown");
				speechItems.add(RaySpeechToken.UI.UNKNOWN);
			}
			
			RayElement element = new RayElement();
			element.setText(textBuilder.toString());
			element.setSpeechElements(speechItems);
			element.setIcon(msgIconRes);
			
			elements[index++] = element;
		}
		this.setElements(elements);
	}

	@Override
	public void onSelect()
	{
		Intent intent = new Intent(this.getDalviRix(),RaySmsPlayer.class);
		int index = this.getCurrentIndex();
		// From the unread list, the page is rebuilt when it resumes after the player returns.
		if(mUnreadOnly)
			mRefresh = true;
		// The player receives the message id, not its list position.
		intent.putExtra("SMS_ID", mSmsMessages[index].getId());
		this.startActivityForResult(intent, REQUEST_SMS_PLAYER);
	}
	@Override
	protected RaySpeechItem getPageName() {
		// The phone-number filter has no token of its own and uses the generic messages list name.
		if(mUnreadOnly)
			return RaySpeechToken.SMS.UNREAD_MESSAGES_LIST;
		else if(mReadOnly)
			return RaySpeechToken.SMS.READ_MESSAGES_LIST;
		else if(mSentOnly)
			return RaySpeechToken.SMS.SENT_MESSAGES_LIST;
		else
			return RaySpeechToken.Telephony.MESSAGES_LIST;			
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// A delete reported by the player reloads the list at once, so the removed message drops
		// out of both the elements and mSmsMessages.
		if(requestCode == REQUEST_SMS_PLAYER && resultCode == RaySmsPlayer.RESULT_DELETE)
		{
			mRefresh = true;
			populateElements();
		}
	}
	@Override
	public void onResume(){
		super.onResume();
		if(mRefresh)
			populateElements();
	}
}
