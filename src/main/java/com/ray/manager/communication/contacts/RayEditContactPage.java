/*
 * Lets the user change the name, first phone number and first email of one contact passed in the
 * arguments as a RayContact. onLoadRayPage reads the contact, populateActions builds three actions
 * that each open RayInputActivity with its own request code, and onActivityResult writes the typed
 * text to the contacts provider through updateName, updatePhoneNumber or updateEmail. The
 * in-memory RayContact changes and the page is invalidated only after a successful provider write;
 * the outcome is spoken either way. isNeedToSayTitle is shared between onActivityResult and
 * sayTitle so that the title is skipped once after a confirmed edit.
 */
package com.ray.manager.communication.contacts;

import android.app.Activity;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.ContactsContract;
import android.util.Log;

import com.ray.framework.v3.activity.OnActionSelectedListener;
import com.ray.framework.v3.activity.RayActionElement;
import com.ray.framework.v3.activity.RayStarPage;
import com.ray.manager.R;
import com.ray.manager.communication.contacts.elements.EditEmailElement;
import com.ray.manager.communication.contacts.elements.EditNameElement;
import com.ray.manager.communication.contacts.elements.EditPhoneElement;
import com.ray.manager.keyboard.RayInputActivity;
import com.tallanex.speech.RaySpeechItem;
import com.tallanex.speech.RaySpeechToken;

import java.util.ArrayList;

/*
 * Shows all editable options for an existing contact
 */
public class RayEditContactPage extends RayStarPage {
	
	private final static String TAG = "RECA";
	
	//Request codes
	private final static int REQUEST_NAME = 1;
	private final static int REQUEST_PHONE = 2;
	private final static int REQUEST_EMAIL = 3;
	
	//Bundle keys for keyboard
	private final static String EXTRA_REASON = "com.ray.dialer.EXTRA_REASON";
	private final static String EXTRAS_OLD_TEXT = "com.ray.dialer.EXTRAS_OLD_TEXT";
	private static final String EXTRAS_TYPED = "com.ray.dialer.EXTRA_TEXT";
	private static final String EXTRAS_FORCED_LANGUAGE = "com.ray.dialer.EXTRAS_FORCED_LANGUAGE";
	
	/**
	 * Contact being edited, read from the "EXTRA_CONTACT" parcelable; its raw ID scopes every
	 * provider write, and only its first phone and first email are edited.
	 */
	private RayContact mCurrentContact;
	
	/**
	 * False only between a confirmed keyboard result and the next sayTitle call, which sets it
	 * back to true.
	 */
	private boolean isNeedToSayTitle = true;
	
		
	@Override
	public void onLoadRayPage() {
		
		Bundle args = getArguments();
		
		// Without arguments there is no contact to edit, so the page logs and pops itself at once.
		if(args == null)
		{
			mSoltaLin.addLogBatchEntry(Log.ERROR, TAG, new String[] { "Called without arguments" });
			
			RayContactsManageActivity activity = (RayContactsManageActivity) getActivity();
			// The host activity must be a RayContactsManageActivity, or this cast throws.
			activity.forcePopRayPage();
			
			return;
		}
		
		mCurrentContact = (RayContact)args.getParcelable("EXTRA_CONTACT");
		
		//Set page icon
		setRayPageIcon(R.drawable.ic_edit_user);
		
		//Set page title
		setRayPageSubtitle(mCurrentContact != null  ? mCurrentContact.getDisplayName() : null, null);		
	}

	@Override
	protected RaySpeechItem getPageName() {		
		return RaySpeechToken.Contacts.EDIT_CONTACT;
	}

	@Override
	public void populateActions() {
		
		if(mCurrentContact == null || mCurrentContact == null)
		{
			mSoltaLin.addLogBatchEntry(Log.ERROR, TAG, new String[] { "Called with empty extras" });
			
			RayContactsManageActivity activity = (RayContactsManageActivity) getActivity();
			activity.forcePopRayPage();
			
			return;
		}
		
		// Slot order fixes the action order: name, phone, then email.
		RayActionElement[] lActions = new RayActionElement[3];
		
		//NAME
		lActions[0] = new EditNameElement(getActivity());
		lActions[0].setActionListener(new OnActionSelectedListener() {
			
			@Override
			public void onActionSelected(int selectedIndex) {
				
				edit_name();
			}
		} );
		
		//PHONE
		lActions[1] = new EditPhoneElement(getActivity());
		lActions[1].setActionListener(new OnActionSelectedListener() {
			
			@Override
			public void onActionSelected(int selectedIndex) {
				
				edit_phone();
			}
		}); 
		
		//EMAIL
		lActions[2] = new EditEmailElement(getActivity());
		lActions[2].setActionListener(new OnActionSelectedListener() {
			
			@Override
			public void onActionSelected(int selectedIndex) {
				
				edit_email();
			}
		} );
		
		
		this.setActions(lActions);		
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		super.onActivityResult(requestCode, resultCode, data);
		
		switch (requestCode) {
		
			//Return from NAME editing
			case REQUEST_NAME:
				
				if(resultCode == Activity.RESULT_OK){
					
					// Makes the next sayTitle call skip the title; the update result is spoken
					// instead.
					isNeedToSayTitle = false;
					
					// EXTRAS_TYPED carries the text the keyboard activity returns.
					String name = data.getStringExtra(EXTRAS_TYPED);		
					
					// A blank name is not written; it is reported as an update error.
					if( name == null || name.equals("") ) {

						mSoltaLin.speak(RaySpeechToken.Contacts.CONTACT_UPDATE_ERROR);						
						break;
					}
					
					if( updateName(name) )
					{				
						// The local copy changes only after the provider confirms the write, so
						// the shown name matches what was saved.
						mCurrentContact.setDisplayName(name);					
	
						invalidate();
												
						mSoltaLin.speak(RaySpeechToken.Contacts.CONTACT_UPDATE_SUCCESS);
					}
					else
						mSoltaLin.speak(RaySpeechToken.Contacts.CONTACT_UPDATE_ERROR);					
				}
				else
					isNeedToSayTitle = true;
				
				break;

			//Return from PHONE editing
			case REQUEST_PHONE:
				
				if(resultCode == Activity.RESULT_OK){
					
					isNeedToSayTitle = false;
					
					String phone = data.getStringExtra(EXTRAS_TYPED);
					
					//If empty string, we delete the contact's phone number
					if( phone == null || phone.equals("") ) {
						
						// An empty entry clears the number: updatePhoneNumber(null) deletes every
						// phone row of the raw contact and fails if there were none.
						if( updatePhoneNumber(null) )
						{				
							mCurrentContact.setPhoneNumbers(null);
						
							invalidate();
													
							mSoltaLin.speak(RaySpeechToken.Contacts.CONTACT_UPDATE_SUCCESS);
						}
						else
							mSoltaLin.speak(RaySpeechToken.Contacts.CONTACT_UPDATE_ERROR);						
						
						break;
					}
					
					//Otherwise we save the contact's phone number
					RayPhone phoneNum = null;
					String oldNumber = null;
					
					// The first stored number is edited in place; oldNumber keeps its previous
					// value so it can be restored if the write fails.
					if(mCurrentContact.getPhoneNumbers() != null && mCurrentContact.getPhoneNumbers().length > 0) 
					{
						phoneNum = (RayPhone) mCurrentContact.getPhoneNumbers()[0];
						oldNumber = phoneNum.getPhoneNumber();
						phoneNum.setPhoneNumber(phone);						
					}
					else if(phoneNum == null)
					{
						// No stored number yet: the new RayPhone gets id -1, which sends
						// updatePhoneNumber down its insert branch, and the localized "mobile"
						// label.
						phoneNum = new RayPhone(-1, mSoltaLin.getText("mobile"), phone);						
					}
					
					boolean phoneUpdated = false;
					try {
						phoneUpdated = updatePhoneNumber(phoneNum);
					} finally {
						// Restores the in-memory number when the write returns false or throws;
						// for a new RayPhone this resets it to null, but that object is only kept
						// on success.
						if(!phoneUpdated)
							phoneNum.setPhoneNumber(oldNumber);
					}
					
					if( phoneUpdated )
					{
						// On success the phone goes into slot 0, or into a new one-element array
						// when the contact had no numbers.
						if(mCurrentContact.getPhoneNumbers() != null && mCurrentContact.getPhoneNumbers().length > 0) 
							mCurrentContact.getPhoneNumbers()[0] = phoneNum;						
						else
						{
							Parcelable[] phones = new Parcelable[1];
							phones[0] = phoneNum;
							
							mCurrentContact.setPhoneNumbers(phones);							
						}					
								
						invalidate();
												
						mSoltaLin.speak(RaySpeechToken.Contacts.CONTACT_UPDATE_SUCCESS);
					}
					else
						mSoltaLin.speak(RaySpeechToken.Contacts.CONTACT_UPDATE_ERROR);					
				}
				else
					isNeedToSayTitle = true;
				
				break;

			//Return from EMAIL editing
			case REQUEST_EMAIL:
				
				if(resultCode == Activity.RESULT_OK){
					
					isNeedToSayTitle = false;
					
					String email = data.getStringExtra(EXTRAS_TYPED);
					
					if( email == null || email.equals("") ) {
						
						// An empty entry deletes every Email row of the raw contact; with none to
						// delete this reports an error.
						if( updateEmail(null) )
						{				
							mCurrentContact.setEmailAddress(null);
						
							invalidate();
													
							mSoltaLin.speak(RaySpeechToken.Contacts.CONTACT_UPDATE_SUCCESS);
						}
						else
							mSoltaLin.speak(RaySpeechToken.Contacts.CONTACT_UPDATE_ERROR);						
						
						break;
					}
					
					RayEmail mail = null;
					String oldEmail = null;
					
					if(mCurrentContact.getEmailAddress() != null && mCurrentContact.getEmailAddress().length > 0) 
					{
						// Same pattern as the phone case: the first address is edited in place and
						// its old value kept for rollback.
						mail = (RayEmail) mCurrentContact.getEmailAddress()[0];
						oldEmail = mail.getEmail();
						mail.setEmail(email);						
					}
					else if(mail == null)
					{
						// A new address gets id -1 and the localized "home" label, so updateEmail
						// inserts a row.
						mail = new RayEmail(-1, mSoltaLin.getText("home"), email);						
					}
					
					boolean emailUpdated = false;
					try {
						emailUpdated = updateEmail(mail);
					} finally {
						// Rolls back the in-memory address when the write fails or throws, before
						// the exception propagates.
						if(!emailUpdated)
							mail.setEmail(oldEmail);
					}
					
					if( emailUpdated )
					{
						if(mCurrentContact.getEmailAddress() != null && mCurrentContact.getEmailAddress().length > 0) 
							mCurrentContact.getEmailAddress()[0] = mail;
						else
						{
							Parcelable[] emails = new Parcelable[1];
							emails[0] = mail;
							
							mCurrentContact.setEmailAddress(emails);							
						}
						
						invalidate();
												
						mSoltaLin.speak(RaySpeechToken.Contacts.CONTACT_UPDATE_SUCCESS);
					}
					else
						mSoltaLin.speak(RaySpeechToken.Contacts.CONTACT_UPDATE_ERROR);					
				}
				else
					isNeedToSayTitle = true;
				
				break;
			}		
	}
	
	public void edit_name()
	{
		// All three editors launch RayInputActivity; phones use the "com.ray.KEYBOARD_NUM" action
		// instead, and EXTRAS_OLD_TEXT pre-fills the current value.
		Intent intent = new Intent(getDalviRix(), RayInputActivity.class);
		intent.setAction("com.ray.KEYBOARD");
		intent.putExtra(EXTRA_REASON, mSoltaLin.getText(RaySpeechToken.Contacts.ENTER_NAME));
        intent.putExtra(EXTRAS_OLD_TEXT, mCurrentContact.getDisplayName());
		
        startActivityForResult(intent, REQUEST_NAME);
	}

	public void edit_phone()
	{
		Intent intent = new Intent(getDalviRix(), RayInputActivity.class);
		intent.setAction("com.ray.KEYBOARD_NUM");
		intent.putExtra(EXTRA_REASON, mSoltaLin.getText(RaySpeechToken.Telephony.ENTER_PHONE_NUMBER));
		
		// Old text is passed only when a phone exists; otherwise the keyboard starts empty.
		if(mCurrentContact.getPhoneNumbers() != null && mCurrentContact.getPhoneNumbers().length > 0) 
			intent.putExtra(EXTRAS_OLD_TEXT, ((RayPhone) mCurrentContact.getPhoneNumbers()[0]).getPhoneNumber());
		
        startActivityForResult(intent, REQUEST_PHONE);
	}
	
	public void edit_email()
	{
        Intent intent = new Intent(getDalviRix(), RayInputActivity.class);
		intent.setAction("com.ray.KEYBOARD");
		// Email editing also passes the value 1 under EXTRAS_FORCED_LANGUAGE.
		intent.putExtra(EXTRA_REASON, mSoltaLin.getText(RaySpeechToken.Contacts.ENTER_EMAIL));
		
		if(mCurrentContact.getEmailAddress() != null && mCurrentContact.getEmailAddress().length > 0)
			intent.putExtra(EXTRAS_OLD_TEXT, ((RayEmail) mCurrentContact.getEmailAddress()[0]).getEmail());
		
		//Force the keyboard language
		intent.putExtra(EXTRAS_FORCED_LANGUAGE, 1);
		
        startActivityForResult(intent, REQUEST_EMAIL);		
	}
	
	@Override
	protected void sayTitle() {
		// Speaks the title unless a confirmed edit has just cleared the flag; either way the flag
		// is reset, so suppression lasts one call.
		if(isNeedToSayTitle)
			super.sayTitle();
		isNeedToSayTitle =  true;
	}
	
	/**
	 * This writes DATA1 of the raw contact's StructuredName row. It returns false when
	 * applyBatch throws or when no such row was updated.
	 */
	private boolean updateName(String name)
	{	
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();

		ContentProviderOperation.Builder builder = ContentProviderOperation.newUpdate(ContactsContract.Data.CONTENT_URI);		
		
		// Pairs the raw contact ID with the StructuredName mimetype so only the name row is
		// touched; DATA1 of that row is its display name.
		builder.withSelection(ContactsContract.Data.RAW_CONTACT_ID + "=? AND " + ContactsContract.Data.MIMETYPE + "=?", 
                new String[] { String.valueOf(mCurrentContact.getRawID()), ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE });
        
		builder.withValue(ContactsContract.Data.DATA1, name);
		
		ops.add(builder.build());

		try {

			// Runs the single update as a batch; any exception, such as a provider failure, is
			// caught below and turns into false.
			ContentProviderResult[] results = getDalviRix().getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
						
			// count is the number of rows the update changed; a raw contact without a
			// StructuredName row gives 0 and thus false.
			return results.length > 0 && results[0].count != null && results[0].count > 0;		
		} 
		catch (Exception e) {
			e.printStackTrace();
		}	
		
		return false;
		
	}

	private boolean updatePhoneNumber(RayPhone newPhone)
	{
		if(newPhone != null)
		{
			// Positive ids denote an existing Data row, which is updated in place; -1, used for
			// new entries, falls through to an insert.
			if(newPhone.getId() > 0)
			{
				ContentValues values = new ContentValues();
				
                values.put(ContactsContract.Data.DATA1, newPhone.getPhoneNumber());
                values.put(ContactsContract.Data.MIMETYPE,  ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
                
                String[] params = { String.valueOf(mCurrentContact.getRawID()), String.valueOf(newPhone.getId()) } ;
                
                // Matching both the raw contact ID and the row _ID means an id from another raw
                // contact matches nothing and yields false.
                int rowsUpdated = getDalviRix().getContentResolver().update(ContactsContract.Data.CONTENT_URI, values, 
                		ContactsContract.Data.RAW_CONTACT_ID + "=? AND " + ContactsContract.Data._ID + "=?" , params);
                
                if(rowsUpdated < 1)
                	return false;												
			}
			else
			{
				ContentValues values = new ContentValues();
				values.put(ContactsContract.Data.RAW_CONTACT_ID, mCurrentContact.getRawID());
				values.put(ContactsContract.Data.DATA1, newPhone.getPhoneNumber());				
				values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
				
				Uri insertedUri = getDalviRix().getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
				
				//If URI goes null, it means the operation of insertion wasn't successful.
				if(insertedUri == null)
					return false;
				else
					System.out.println("uri="+insertedUri);		
			}
		}
		else
		{
			String[] params = { String.valueOf(mCurrentContact.getRawID()), ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE } ;
			
			// Clearing removes all phone rows of the raw contact, not just the first one shown;
			// zero deleted rows counts as failure.
			int rowsDeleted = getDalviRix().getContentResolver().delete(ContactsContract.Data.CONTENT_URI, ContactsContract.Data.RAW_CONTACT_ID + "=? AND " + 
                    ContactsContract.Data.MIMETYPE + "=?" , params);
			
			if(rowsDeleted < 1)
				return false;															
		}
		
		return true;
	}

	private boolean updateEmail(RayEmail newEmail)
	{
		if(newEmail != null){
			
			// Same id rule as updatePhoneNumber: positive ids update the existing Email row,
			// others insert a new one.
			if(newEmail.getId() > 0)
			{
				ContentValues values = new ContentValues();
				
                values.put(ContactsContract.Data.DATA1, newEmail.getEmail());
                values.put(ContactsContract.Data.MIMETYPE,  ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE);
                
                String[] params = { String.valueOf(mCurrentContact.getRawID()), String.valueOf(newEmail.getId()) } ;
                
                int rowsUpdated = getDalviRix().getContentResolver().update(ContactsContract.Data.CONTENT_URI, values, 
                		ContactsContract.Data.RAW_CONTACT_ID + "=? AND " + ContactsContract.Data._ID + "=?" , params);
                
                if(rowsUpdated < 1)
                	return false;												
			}
			else
			{
				ContentValues values = new ContentValues();
				values.put(ContactsContract.Data.RAW_CONTACT_ID, mCurrentContact.getRawID());
				values.put(ContactsContract.Data.DATA1, newEmail.getEmail());				
				values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE);
				
				Uri insertedUri = getDalviRix().getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
				
				//If URI goes null, it means the operation of insertion wasn't successful.
				if(insertedUri == null)
					return false;
			}
		}
		else{
			
			String[] params = { String.valueOf(mCurrentContact.getRawID()), ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE } ;
			
			// Deletes every Email row of the raw contact; if none existed the result is false.
			int rowsDeleted = getDalviRix().getContentResolver().delete(ContactsContract.Data.CONTENT_URI, ContactsContract.Data.RAW_CONTACT_ID + "=? AND " + 
                    ContactsContract.Data.MIMETYPE + "=?" , params);
			
			if(rowsDeleted < 1)
				return false;															
		}
		
		return true;
	}

}
