/*
 * Builds the SMS menu as seven spoken actions: new message, unread messages, favorite message,
 * contact management, message list, message to a contact, and email. populateActions asks
 * getRayActionElementByIndex for each index from 0 to 6. That method sets the text, speech token
 * and icon, prepares an intent, and wraps it in an IntentLauncher that runs when the action is
 * selected. Three actions open NewMessageActivity and differ only in their EXTRA_TYPE number.
 */
package com.ray.manager.communication.sms;

import android.content.Intent;

import com.ray.framework.v3.activity.OnActionSelectedListener;
import com.ray.framework.v3.activity.RayActionElement;
import com.ray.framework.v3.activity.RayStarPage;
import com.ray.manager.R;
import com.ray.manager.communication.IntentLauncher;
import com.ray.manager.communication.contacts.RayContactsMenuActivity;
import com.ray.manager.communication.email.RayEmailActivity;
import com.ray.manager.communication.sms.newmessage.NewMessageActivity;
import com.dalvirix.menuactions.ActionLauncher;
import com.tallanex.speech.RaySpeechItem;
import com.tallanex.speech.RaySpeechToken;

public class RaySmsPage extends RayStarPage {

	@Override
	public void onLoadRayPage() { this.setRayPageIcon(R.drawable.ic_messages); }

	@Override
	public void populateActions() {
		// The array size must match the switch cases, since an index without a case yields a null
		// element.
		RayActionElement[] elements = new RayActionElement[7];
		for(int i = 0; i < elements.length; i++){
			elements[i] = getRayActionElementByIndex(i);
		}
		
		this.setActions(elements);
	}

	@Override
	protected RaySpeechItem getPageName() { return RaySpeechToken.SMS.MESSAGES_MENU; }

	/**
	 * Returns null for an index outside 0 to 6, and only a non-null element gets a listener.
	 */
	protected RayActionElement getRayActionElementByIndex(int index) {
		RayActionElement element = null;
		Intent intent = null;
		switch (index) {
		case 0:
			element = new RayActionElement();
			element.setText(mSoltaLin.getText(RaySpeechToken.Telephony.NEW_MESSAGE));
			element.setSpeechElement(RaySpeechToken.Telephony.NEW_MESSAGE);
			element.setIcon(R.drawable.ic_new_message);
            intent = new Intent(getDalviRix(), NewMessageActivity.class);
            // EXTRA_TYPE 1 goes with the new message action, 3 with favorite and 2 with contact;
            // NewMessageActivity receives only this number to tell them apart.
            intent.putExtra("com.ray.manager.communication.sms.EXTRA_TYPE", 1);
			break;
		case 1:
			element = new RayActionElement();
			element.setText(mSoltaLin.getText(RaySpeechToken.SMS.UNREAD_MESSAGES));
			element.setSpeechElement(RaySpeechToken.SMS.UNREAD_MESSAGES);
			element.setIcon(R.drawable.ic_unread_sms);
            intent = new Intent(this.getDalviRix(), RaySmsList.class);
            // ACTION_UNREAD makes the list page show unread messages only.
            intent.setAction(RaySmsListPage.ACTION_UNREAD);
			break;
		case 2:
			element = new RayActionElement();
			element.setText(mSoltaLin.getText(RaySpeechToken.SMS.MESSAGE_FAVORITE));
			element.setSpeechElement(RaySpeechToken.SMS.MESSAGE_FAVORITE);
			element.setIcon(R.drawable.ic_favorites);
            intent = new Intent(getDalviRix(), NewMessageActivity.class);
            intent.putExtra("com.ray.manager.communication.sms.EXTRA_TYPE", 3);
			break;
		case 3:
			element = new RayActionElement();
			element.setText(mSoltaLin.getText(RaySpeechToken.Contacts.CONTACTS_MANAGE));
			element.setSpeechElement(RaySpeechToken.Contacts.CONTACTS_MANAGE);
			element.setIcon(R.drawable.ic_group);
			intent = new Intent(getDalviRix(), RayContactsMenuActivity.class);
			break;
		case 4:
			element = new RayActionElement();
			element.setText(mSoltaLin.getText(RaySpeechToken.SMS.MESSAGES_LIST));
			element.setSpeechElement(RaySpeechToken.SMS.MESSAGES_LIST);
			element.setIcon(R.drawable.ic_sms_log);
            intent = new Intent(this.getDalviRix(), RaySmsList.class);
            // This action matches none of RaySmsListPage's constants, so the list page sets no
            // filter and loads all messages.
            intent.setAction("com.ray.manager.communication.sms.MESSAGES_LIST");
			break;
		case 5:
			element = new RayActionElement();
			element.setText(mSoltaLin.getText(RaySpeechToken.SMS.MESSAGE_CONTACT));
			element.setSpeechElement(RaySpeechToken.SMS.MESSAGE_CONTACT);
			element.setIcon(R.drawable.ic_contact);
            intent = new Intent(getDalviRix(), NewMessageActivity.class);
            intent.putExtra("com.ray.manager.communication.sms.EXTRA_TYPE", 2);
			break;
		case 6:
			element = new RayActionElement();
			element.setText(mSoltaLin.getText(RaySpeechToken.Apps.EMAIL));
			element.setSpeechElement(RaySpeechToken.Apps.EMAIL);
			element.setIcon(R.drawable.ic_email);
            intent = new Intent(this.getDalviRix(), RayEmailActivity.class);
            // The email screen alone is started with FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			break;
		default:
			break;
		}

		if(element != null){
			// Each element's intent is captured once. The listener ignores the selected index and
			// launches the intent from the hosting activity.
			final ActionLauncher actionLauncher = new IntentLauncher(intent);
			element.setActionListener(new OnActionSelectedListener() {
				
				@Override
				public void onActionSelected(int index) {
					actionLauncher.launch(getActivity());
				}
			});
		}
		return element;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only defers to the base page; this page does not use results from the screens it
		// launches.
		super.onActivityResult(requestCode, resultCode, data);
		
	}
}
