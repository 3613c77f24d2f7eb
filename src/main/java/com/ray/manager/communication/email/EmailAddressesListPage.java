/*
 * Offers two ways to choose an email address: typing a new one in a keyboard activity, or picking
 * a contact that has an email. The index constants tie element positions to the onSelect switch,
 * and the request codes tie each launch to its branch in onActivityResult. Either branch returns
 * the address under "EXTRA_EMAIL_ADDRESS" with RESULT_OK and finishes the hosting activity.
 */
package com.ray.manager.communication.email;

import android.app.Activity;
import android.content.Intent;

import com.ray.framework.v3.activity.RayElement;
import com.ray.framework.v3.activity.RayListPage;
import com.ray.manager.R;
import com.ray.manager.communication.contacts.RayContactsListActivity;
import com.tallanex.speech.RaySpeechItem;
import com.tallanex.speech.RaySpeechToken;

public class EmailAddressesListPage extends RayListPage{
	
	public static final String ACTION_KEYBOARD = "com.ray.KEYBOARD";

	private static final String EXTRA_REASON = "com.ray.dialer.EXTRA_REASON";

	/**
	 * Sizes the elements array, so it must equal the number of index constants below.
	 */
	protected static final int NUM_OF_ITEMS = 2;

	//request types
	public static final int REQUEST_NEW_EMAIL = 100;
	public static final int REQUEST_CONTACT_EMAIL = 101;
	
	//request indexes
	protected static final int REQUEST_NEW_EMAIL_INDEX = 0;
	protected static final int REQUEST_CONTACT_EMAIL_INDEX = 1;
	

	@Override
	public void onLoadRayPage() {
		setRayPageIcon(R.drawable.ic_email);
	}

	@Override
	public void populateElements() {
		RayElement[] elements = new RayElement[NUM_OF_ITEMS];
		
		RayElement element = new RayElement();
		// The element text and its speech element come from the same token, so what is shown
		// matches what is spoken.
		String reason = mSoltaLin.getText(EmailToken.NEW_EMAIL_ADDRESS);
		element.setText(reason);
		element.setSpeechElement(EmailToken.NEW_EMAIL_ADDRESS);
		elements[REQUEST_NEW_EMAIL_INDEX] = element;
		
		element = new RayElement();
		reason = mSoltaLin.getText(EmailToken.CONTACT_EMAIL);
		element.setText(reason);
		element.setSpeechElement(EmailToken.CONTACT_EMAIL);
		elements[REQUEST_CONTACT_EMAIL_INDEX] = element;
		
		this.setElements(elements);
	}
	
	@Override
	public void onSelect(){
		int index = getCurrentIndex();
		// Any exception thrown while launching is swallowed, leaving the page open with nothing
		// returned.
		try {
			switch (index) {
			case REQUEST_NEW_EMAIL_INDEX:
				getNewEmailAddress();
				break;
			case REQUEST_CONTACT_EMAIL_INDEX:
				getContactEmailAddress();
				break;
			}
		} catch (Exception e) {
			return;
		}
	}
	
	@Override
	protected RaySpeechItem getPageName() {
		return RaySpeechToken.Contacts.EMAILS_LIST;
	}
	
	private void getContactEmailAddress() {
		Intent intent = new Intent(this.getDalviRix(), RayContactsListActivity.class);
		// filter 2: contacts with e-mail addresses
		intent.putExtra("EXTRA_CONTACTS_FILTER", 2);
		// Asks the contacts list to return a contact rather than just browse.
		intent.putExtra("com.ray.GET_CONTACT", true);
		startActivityForResult(intent, REQUEST_CONTACT_EMAIL);
	}

	private void getNewEmailAddress() {
		Intent intent = new Intent(ACTION_KEYBOARD);
		// The keyboard activity receives its prompt text under EXTRA_REASON.
		intent.putExtra(EXTRA_REASON, mSoltaLin.getText(RaySpeechToken.Contacts.ENTER_EMAIL));
		startActivityForResult(intent, REQUEST_NEW_EMAIL);
	}
	
	@Override
	public void onActivityResult(int returnedData, int resultCode, Intent data){
		// The base handler runs first, before this page reads the result.
		super.onActivityResult(returnedData, resultCode, data);
		
		switch (returnedData) {
		// Only RESULT_OK is handled; a cancelled keyboard leaves this page open. The typed text
		// comes back under "com.ray.dialer.EXTRA_TEXT" and is re-sent under "EXTRA_EMAIL_ADDRESS",
		// so the caller reads one key whichever route was taken.
		case REQUEST_NEW_EMAIL:
			if (resultCode == Activity.RESULT_OK) {
				String emailAddress = data.getStringExtra("com.ray.dialer.EXTRA_TEXT");
				Intent intent = new Intent();
				intent.putExtra("EXTRA_EMAIL_ADDRESS",  emailAddress);
				this.getDalviRix().setResult(Activity.RESULT_OK, intent);
				getDalviRix().finish();
			}
			break;

		case REQUEST_CONTACT_EMAIL:
			// The contact picker already uses "EXTRA_EMAIL_ADDRESS"; the value is copied into a
			// fresh result intent and the activity finishes.
			if (resultCode == Activity.RESULT_OK) {
				String emailAddress = data.getStringExtra("EXTRA_EMAIL_ADDRESS");
				Intent intent = new Intent();
				intent.putExtra("EXTRA_EMAIL_ADDRESS",  emailAddress);
				this.getDalviRix().setResult(Activity.RESULT_OK, intent);
				getDalviRix().finish();
			}
			break;
		}
	}
}
