/*
 * Presents the actions a user can take on one contact, whose raw contact id comes in the launching
 * intent, and carries out each action by voice. onLoadRayPage reads the id. populateActions loads
 * the contact once through queryContact, caches it in mCurrentContact, and builds action elements
 * whose listeners call this page's methods. populateActions runs again after favorite or note
 * changes so the add and remove elements swap. Actions that need another screen start activities
 * for a result, and onActivityResult dispatches on the request code; mAction and mText carry a
 * pending call or message across the shared number chooser.
 */
package com.ray.manager.communication.contacts;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ray.framework.v3.activity.OnActionSelectedListener;
import com.ray.framework.v3.activity.RayActionElement;
import com.ray.framework.v3.activity.DalviRix;
import com.ray.framework.v3.activity.RayStarPage;
import com.ray.framework.v3.confirm.OnConfirmResultListener;
import com.ray.framework.v3.confirm.SolroTiaPage;
import com.ray.manager.R;
import com.ray.manager.communication.RayContactsProtocol;
import com.ray.manager.communication.contacts.elements.AddNoteElement;
import com.ray.manager.communication.contacts.elements.AddToFavoritesElement;
import com.ray.manager.communication.contacts.elements.CallElement;
import com.ray.manager.communication.contacts.elements.DeleteContactElement;
import com.ray.manager.communication.contacts.elements.EditContactElement;
import com.ray.manager.communication.contacts.elements.PlayInfoElement;
import com.ray.manager.communication.contacts.elements.RemoveFromFavoritesElement;
import com.ray.manager.communication.contacts.elements.RemoveNoteElement;
import com.ray.manager.communication.contacts.elements.SendMessageElement;
import com.ray.manager.communication.email.RayEmailGetAccountActivity;
import com.ray.manager.communication.email.db.RayEmailAccount;
import com.ray.manager.communication.email.newemail.NewEmailActivity;
import com.ray.manager.communication.sms.RaySmsList;
import com.ray.manager.communication.sms.RaySmsListPage;
import com.ray.manager.communication.telephony.calls.CallLogListActivity;
import com.ray.manager.keyboard.RayInputActivity;
import com.ray.manager.recorder.RayRecorderV3Activity;
import com.soltalin.SoltaLin;
import com.tallanex.RayLogger;
import com.tallanex.speech.RaySpeechDigits;
import com.tallanex.speech.RaySpeechFile;
import com.tallanex.speech.RaySpeechItem;
import com.tallanex.speech.RaySpeechLabel;
import com.tallanex.speech.RaySpeechProperties;
import com.tallanex.speech.RaySpeechTTS;
import com.tallanex.speech.RaySpeechToken;
import com.tallanex.telephony.CallUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RayContactsManagePage extends RayStarPage {
	
	/**
	 * Log tag for every entry this page writes through SoltaLin and Log.d.
	 */
	private static final String TAG = "RCMA";
	
	/** Request code for record **/
	private static final int REQUEST_RECORD = 1;
	
	/** Request code for message **/
	private static final int REQUEST_MESSAGE = 2;
	
	/** Extra key for the path the recorder saves to **/
	private static final String RECORDER_TARGET_PATH = "TARGET_PATH";
	
	/**
	 * Stored in mAction before the phone number chooser opens, so the shared request code 11
	 * result knows whether the chosen number is to be called or sent a message.
	 */
	private static final int ACTION_CALL = 1;
	private static final int ACTION_MESSAGE = 2;
	
	/** the raw id of the contact to manage **/
	private long mContactRawId = -1;
	
	/** Current contact **/
	private RayContact mCurrentContact;
	
	/** Current account **/
	private RayEmailAccount mCurrentAccount;
	
	/** Message to send  **/
	private String mText = null;
	
	/** Action to handle, call or message **/
	private int mAction = 0;

	@Override
	public void onLoadRayPage() {
		mContactRawId = getDalviRix().getIntent().getLongExtra(
				"EXTRA_CONTACT_ID", -1);
		setRayPageIcon(R.drawable.ic_contact);
	}

	@Override
	public void populateActions() {

		// A missing id logs an error and leaves the page before any directory or provider work.
		if (mContactRawId == -1) {
			SoltaLin.getSystem(getActivity()).addLogBatchEntry(Log.ERROR,
					TAG, new String[] { "Contact not found" });
			getDalviRix().popRayPage();
			return;
		}

		// Makes sure the app directory and the notes directory exist, so note paths checked and
		// recorded later have a parent; mkdirs also creates missing ancestors.
		File parent = new File(SoltaLin.getAppDirectory());
		if (!parent.exists()) {
			parent.mkdirs();
		}
		
		// A RayContactsProtocol is constructed with the DalviRix before its static
		// getNotesDirectory is used; the instance itself is not kept.
		new RayContactsProtocol(getDalviRix());
		parent = new File(RayContactsProtocol.getNotesDirectory());
		if (!parent.exists()) {
			parent.mkdirs();
		}

		if (mContactRawId == -1) {
			mSoltaLin.addLogBatchEntry(Log.ERROR, TAG, new String[] { "Contact not found" });
			getDalviRix().popRayPage();
			return;
		}

		// Queries only on the first build; later rebuilds reuse the cached object.
		if (mCurrentContact == null) {
			mCurrentContact = queryContact(mContactRawId);
		}

		// queryContact returns null only when there is no Ray account; the page then logs and pops
		// itself.
		if (mCurrentContact == null) {
			mSoltaLin.addLogBatchEntry(Log.ERROR, TAG, new String[] { "Contact not found" });
			getDalviRix().popRayPage();
			return;
		}
		
		setRayPageSubtitle(mCurrentContact.getDisplayName(), null);
 
		List<RayActionElement> actions = new ArrayList<RayActionElement>();

		// Calling and messaging are offered only when the contact has at least one phone number.
		if ((mCurrentContact.getPhoneNumbers() != null)
				&& (mCurrentContact.getPhoneNumbers().length > 0)) {
			RayActionElement call = new CallElement(getActivity());
			call.setActionListener(new OnActionSelectedListener() {
				@Override
				public void onActionSelected(int id) {
					callCurrentContact();
				}
			});
			actions.add(call);
			RayActionElement message = new SendMessageElement(getActivity());
			message.setActionListener(new OnActionSelectedListener() {
				@Override
				public void onActionSelected(int id) {
					send_message();
				}
			});
			actions.add(message);
		}

		RayActionElement favorite;
		OnActionSelectedListener listener;
		// Only a starred value of exactly 1 shows the remove element. 0, and the -1 that
		// queryContact leaves when no data rows match, both show the add element.
		if (mCurrentContact.getIsFavorite() == 1) {
			favorite = new RemoveFromFavoritesElement(getActivity());
			listener = new OnActionSelectedListener() {
				@Override
				public void onActionSelected(int id) {
					removeFromFavorites();
				}
			};
		} else {
			favorite = new AddToFavoritesElement(getActivity());
			listener = new OnActionSelectedListener() {
				@Override
				public void onActionSelected(int id) {
					addToFavorites();
				}
			};
			
		}
		favorite.setActionListener(listener);
		actions.add(favorite);
		
		RayActionElement note;
		// Whether a note exists is decided by the recorded file at the lookup-key path on disk,
		// not by the provider's note row.
		if((new File(RayContactsProtocol.getNotePath(mCurrentContact.getLookupKey())).exists())) {
			note = new RemoveNoteElement(getActivity());
			listener = new OnActionSelectedListener() {
				@Override
				public void onActionSelected(int id) {
					removeNote();
				}
			};
		} else {
			note = new AddNoteElement(getActivity());
			listener = new OnActionSelectedListener() {
				@Override
				public void onActionSelected(int id) {
					addNote();
				}
			};
			note.setActionListener(listener);
		}
		note.setActionListener(listener);
		actions.add(note);

		RayActionElement play = new PlayInfoElement(getActivity());
		play.setActionListener(new OnActionSelectedListener() {
			@Override
			public void onActionSelected(int id) {
				playInfo();
			}
		});
		actions.add(play);

		RayActionElement delete = new DeleteContactElement(getActivity());
		delete.setActionListener(new OnActionSelectedListener() {
			@Override
			public void onActionSelected(int id) {
				deleteContact();
			}
		});
		actions.add(delete);

		RayActionElement edit = new EditContactElement(getActivity());
		edit.setActionListener(new OnActionSelectedListener() {
			@Override
			public void onActionSelected(int id) {
				edit_contact();
			}
		});
		actions.add(edit);

		// setActions takes an array, so the list is copied in insertion order.
		RayActionElement[] elements = new RayActionElement[actions.size()];
		for (int i = 0; i < actions.size(); i++) {
			elements[i] = actions.get(i);
		}

		setActions(elements);
	}

	@Override
	protected RaySpeechItem getPageName() {
		// Spoken name of this page, also used first by sayTitle.
		return RaySpeechToken.Contacts.CONTACT_MANAGE;
	}

	/**
	 * Queries the contact with the given raw contact id
	 * 
	 * @param id the raw contact id
	 * @return the contact, or null if there is no Ray account
	 */
	private RayContact queryContact(long id) {
		// Without a Ray account no contact is built, and populateActions closes the page.
		String account = SoltaLin.getRayAccount(getActivity());
		if (account == null) {
			return null;
		}
		
		String name = null;
		String lookupKey = null;
		String sourceId=null;
		int isFavorite = -1;

		List<RayPhone> phones = new ArrayList<RayPhone>();
		List<RayEmail> emails = new ArrayList<RayEmail>();

		// Selects this raw contact's data rows whose mime type is email or phone; other kinds such
		// as the custom note rows are excluded. Rows are sorted by contact id.
		String selection = ContactsContract.Data.RAW_CONTACT_ID + "=? AND (" +
                ContactsContract.Data.MIMETYPE + "=? OR " +
				ContactsContract.Data.MIMETYPE + "=?)";
		String[] selectionArgs = new String[] {
				String.valueOf(id),
                ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE,
				ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE 
		};

		Cursor cursor = getDalviRix().getContentResolver().query(
				ContactsContract.Data.CONTENT_URI, null, selection, selectionArgs,
				ContactsContract.CommonDataKinds.Phone.CONTACT_ID);

		// Walks the rows by count, advancing with moveToNext at the end of each pass. With no
		// matching rows the loop is skipped, and a contact with a null name and lookup key, empty
		// arrays and isFavorite -1 is still returned.
		if (cursor.moveToFirst()) {

			int count = cursor.getCount();
			for (int i = 0; i < count; i++) {
				// The data row's own _ID, stored with each phone or email entry.
				long cid = cursor.getLong(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone._ID));
				
				// Name, lookup key, source id and starred are overwritten by every row, so the
				// values of the last row are the ones kept.
				name = cursor.getString(cursor
						.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
				
				String type = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.MIMETYPE));
						
				if(type!=null){
					if(type.equals(ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)){
						String data = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.DATA1));
						// DATA2 holds the type code; getTypeLabel turns it into a localized label,
						// with "" as the custom-label fallback. For example, a work email gives
						// the resource's work label.
						int label = cursor.getInt(cursor.getColumnIndex(ContactsContract.Data.DATA2));
						String sLabel = "";
						sLabel += ContactsContract.CommonDataKinds.Email.getTypeLabel(getResources(), label, "");
						
						emails.add(new RayEmail(cid, sLabel, data));
						
					}else if(type.equals(ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)){
						String data = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.DATA1));
						int label = cursor.getInt(cursor.getColumnIndex(ContactsContract.Data.DATA2));
						String sLabel = "";
						sLabel += ContactsContract.CommonDataKinds.Phone.getTypeLabel(getResources(), label, "");
						
						phones.add(new RayPhone(cid, sLabel, data));
					}
				}
				
				lookupKey = cursor.getString(cursor.getColumnIndex(
                        ContactsContract.CommonDataKinds.Phone.LOOKUP_KEY));
				sourceId = cursor.getString(cursor
						.getColumnIndex(ContactsContract.RawContacts.SOURCE_ID));
				isFavorite = cursor.getInt(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.STARRED));
				
				cursor.moveToNext();
			}

		}

		// The cursor is closed after the loop on every path that reaches here.
		cursor.close();

		RayPhone[] sPhones = new RayPhone[phones.size()];
		for (int i = 0; i < phones.size(); i++) {
			sPhones[i] = phones.get(i);
		}
		
		RayEmail[] sEmails = new RayEmail[emails.size()];
		for (int i = 0; i < emails.size(); i++) {
			sEmails[i] = emails.get(i);
		}

		// Phones and emails are copied into arrays in cursor order; the last two constructor
		// arguments are passed as null.
		RayContact contact = new RayContact(lookupKey, id, sourceId, name, sPhones,
				sEmails, isFavorite, null, null); 
		
		return contact;

	}
	
	/**
	 * Updates the provider first, then rebuilds so the favorite element flips to remove, then
	 * announces the change.
	 */
	public void addToFavorites() {
		modifyFavorites(mCurrentContact, 1);
		populateActions();
		mSoltaLin.speak(RaySpeechToken.Contacts.CONTACT_ADDED_TO_FAVORITES);
	}

	private void modifyFavorites(RayContact contact, int favorite) {
		// Writes STARRED through the contact lookup URI, so the change applies to the aggregate
		// contact named by the lookup key.
		Uri lookupUri = Uri.withAppendedPath(
				ContactsContract.Contacts.CONTENT_LOOKUP_URI,
				contact.getLookupKey());
		ContentValues values = new ContentValues();
		values.put(ContactsContract.Contacts.STARRED, favorite);

		int i = getDalviRix().getContentResolver().update(lookupUri, values,
				null, null);
		// Zero updated rows is logged and the cached flag is left alone, so a rebuild still shows
		// the old favorite element. Only a successful update changes the cached contact.
		if (i < 1) {
			mSoltaLin.startLog();
			mSoltaLin.addLogEntry(Log.ERROR, TAG, "Could not update " + contact.getLookupKey());
			mSoltaLin.endLog();
		} else {
			contact.setIsFavorite(favorite);
		}
		
		Log.d(TAG, "modified favorites: " + favorite + ";" + i);
		
	}
	
	/**
	 * Same sequence as addToFavorites with the flag set to 0.
	 */
	public void removeFromFavorites() {
		modifyFavorites(mCurrentContact, 0);
		populateActions();
		mSoltaLin.speak(RaySpeechToken.Contacts.CONTACT_REMOVED_FROM_FAVORITES);
	}
	
	private void deleteNotes(RayContact contact) {
		// Resolves the lookup key to the aggregate contact _ID, then removes the note data rows
		// for that contact and the recorded file. The query is wrapped so a failure only prints
		// the trace and leaves contactId at -1.
		Uri lookupUri = Uri
				.withAppendedPath(
						ContactsContract.Contacts.CONTENT_LOOKUP_URI,
						contact.getLookupKey());
		
		Cursor cursor = null;
		long contactId = -1;
		try{
			cursor = getDalviRix().getContentResolver().query(lookupUri, null, null, null, null);
			if(cursor.getCount() > 0){
				if(cursor.moveToFirst()) {
					contactId = cursor.getLong(cursor.getColumnIndex(ContactsContract.Contacts._ID));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(cursor != null){
				cursor.close();
			}
		}
		
		// -1 means the lookup query found nothing or failed; the method logs and returns without
		// touching the provider rows or the file.
		if(contactId < 0) {
			mSoltaLin.startLog();
			mSoltaLin.addLogEntry(Log.ERROR, TAG, "Could not find " + contact.getLookupKey());
			mSoltaLin.endLog();
			return;
		}
		
		// Matches rows of the custom note mime type under this contact id, the same mime type
		// insertNote writes.
		String where = ContactsContract.Data.CONTACT_ID + "=? AND " + ContactsContract.Data.MIMETYPE + "=?";
		String[] selectionArgs = new String[] {
				String.valueOf(contactId),
				"vnd.android.cursor.item/ray_contact_note"
		};
		
		int i = getDalviRix().getContentResolver().delete(ContactsContract.Data.CONTENT_URI, where, selectionArgs);
		Log.d(TAG, "deleted " + i);
		
		File file = new File(RayContactsProtocol.getNotePath(mCurrentContact.getLookupKey()));
		if (file.exists()) {
			try {
				// When the immediate delete returns false, the file is scheduled for deletion at
				// VM exit instead.
				if (!file.delete()) {
					file.deleteOnExit();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		// Clears the notes URL on the object passed in.
		contact.setNotesUrl(null);
	}
	
	private void insertNote() {
		// The note row is attached by raw contact id, the id this page was opened with.
		long contactId = mCurrentContact.getRawID();
		
		if (contactId < 0) {
			mSoltaLin.startLog();
			mSoltaLin.addLogEntry(Log.ERROR, TAG, "Could not find " + mCurrentContact.getLookupKey());
			mSoltaLin.endLog();
			return;
		}
		
		// DATA1 stores the note file path, so the provider row points at the recording made by
		// addNote.
		ContentValues values = new ContentValues();
		values.put(ContactsContract.Data.RAW_CONTACT_ID, contactId);
		values.put(ContactsContract.Data.MIMETYPE, "vnd.android.cursor.item/ray_contact_note");
		values.put(ContactsContract.Data.DATA1, RayContactsProtocol.getNotePath(mCurrentContact.getLookupKey()));
		
		Uri uri = getDalviRix().getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
		
		Log.d(TAG, uri.toString());
	}
		
	public void addNote() {
		// The recorder is told to save directly to the note path for this lookup key; the
		// REQUEST_RECORD branch of onActivityResult handles the outcome.
		Intent recorderIntent = new Intent(getDalviRix(), RayRecorderV3Activity.class);
		recorderIntent.putExtra(RECORDER_TARGET_PATH, RayContactsProtocol.getNotePath(mCurrentContact.getLookupKey()));
		startActivityForResult(recorderIntent, REQUEST_RECORD);
		// This rebuild runs right after the recorder is started, before any file exists, so the
		// note element changes only when the record result rebuilds again.
		populateActions();
	}
	
	/**
	 * Drops any queued speech with clearSpeech, then speaks only the contact's display name; the
	 * completion listener does nothing.
	 */
	public void playNote() {
		RaySpeechProperties props = new RaySpeechProperties();
		props.setOnSpeechCompleteListener(new SoltaLin.OnSpeechCompleteListener(){
			@Override
			public void onSpeechComplete() {
				// ignore	
			}
		});
		mSoltaLin.clearSpeech();
		RaySpeechItem speech = getNameSpeechItem();
		if(speech != null) {
			mSoltaLin.speak(speech, props);
		}
	}
	
	public void removeNote() {
		// The title is silenced while the confirm page is up, and is turned back on after cancel
		// or after the deletion message finishes.
		setSayTitle(false);
		SolroTiaPage delete_note = new SolroTiaPage();
		delete_note.setDialogTitle(RaySpeechToken.UI.MANAGE_DELETE_CONFIRM);
		delete_note.setOnConfirmResultListener(new OnConfirmResultListener(){
			@Override
			public void confirm() {
				// On confirm, two runnables are posted to the UI thread in order. The first shows
				// the loader. The second deletes the note, rebuilds the actions, hides the loader
				// and announces the deletion.
				getDalviRix().runOnUiThread(new Runnable(){
					@Override
					public void run() {
						startLoader();
					}
				});
				getDalviRix().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						deleteNotes(mCurrentContact);
						populateActions();
						stopLoader();
						RaySpeechProperties props = new RaySpeechProperties();
						props.setOnSpeechCompleteListener(new SoltaLin.OnSpeechCompleteListener() {
							@Override
							public void onSpeechComplete() {
								setSayTitle(true);
							}			
						});
						mSoltaLin.speak(RaySpeechToken.Contacts.RECORDED_NAME_DELETED, props);
					}	
				});
			}
			@Override
			public void cancel() {
				setSayTitle(true);
			}
		});
		((DalviRix)getActivity()).pushRayPage(delete_note);
	}
	
	/**
	 * Builds one speech queue in order: name, phones, emails, then the recorded note file if it
	 * exists.
	 */
	public void playInfo() {
		ArrayList<RaySpeechItem> array = new ArrayList<RaySpeechItem>();
		
		RaySpeechItem speechItem = getNameSpeechItem();
		if(speechItem != null) {
			array.add(speechItem);
		}

		if ((mCurrentContact.getPhoneNumbers() != null)&& (mCurrentContact.getPhoneNumbers().length > 0)) {
			// With several numbers it speaks a list token, then each lowercased label through
			// getText followed by its digits. With exactly one number it speaks the telephone
			// token and digits with no label. For example, two numbers give list, label1, digits1,
			// label2, digits2.
			if (mCurrentContact.getPhoneNumbers().length > 1) {
				array.add(RaySpeechToken.Contacts.PHONE_NUMBERS_LIST);
				for (int i = 0; i < mCurrentContact.getPhoneNumbers().length; i++) {
					RayPhone phone = (RayPhone) mCurrentContact.getPhoneNumbers()[i];
					if (phone != null) {
						if (phone.getLabel() != null) {
							array.add(new RaySpeechTTS(mSoltaLin.getText(phone
									.getLabel().toLowerCase())));
						}
						array.add(new RaySpeechDigits(phone.getPhoneNumber()));
					}
				}
			} else {
				array.add(RaySpeechToken.Telephony.TELEPHONE);
				RayPhone phone = (RayPhone) mCurrentContact.getPhoneNumbers()[0];
				if (phone != null) {
					array.add(new RaySpeechDigits(phone.getPhoneNumber()));
				}
			}
		}
		
		if ((mCurrentContact.getEmailAddress() != null)&& (mCurrentContact.getEmailAddress().length > 0)) {
			// Emails follow the same one-or-many pattern. Addresses are passed through
			// insertSpaces before text-to-speech, and labels are again spoken only in the many
			// case.
			if (mCurrentContact.getEmailAddress().length > 1) {
				array.add(RaySpeechToken.Contacts.EMAILS_LIST);
				for (int i = 0; i < mCurrentContact.getEmailAddress().length; i++) {
					RayEmail email = (RayEmail) mCurrentContact.getEmailAddress()[i];
					if (email != null) {
						if (email.getLabel() != null) {
							array.add(new RaySpeechTTS(mSoltaLin.getText(email
									.getLabel().toLowerCase())));
						}
						array.add(new RaySpeechTTS(SoltaLin.insertSpaces(email.getEmail())));
					}
				}
			} else {
				array.add(RaySpeechToken.Contacts.EMAILS_ADDRESS);
				RayEmail email = (RayEmail) mCurrentContact.getEmailAddress()[0];
				if (email != null) {
					array.add(new RaySpeechTTS(SoltaLin.insertSpaces(email.getEmail())));
				}
			}
		}
		
		if((new File(RayContactsProtocol.getNotePath(mCurrentContact.getLookupKey()))).exists()) {
			array.add(new RaySpeechFile(RayContactsProtocol.getNotePath(mCurrentContact.getLookupKey())));
		}
		
		mSoltaLin.speak(array);
	}
	
	/**
	 * Always builds a new TTS item from the cached display name.
	 */
	private RaySpeechItem getNameSpeechItem() {
		return (new RaySpeechTTS(mCurrentContact.getDisplayName()));
	}
	
	public void deleteContact() {
		setSayTitle(false);
		// The confirm page receives the lookup key under EXTRAS_CONTACT_LOOKUP. Confirming
		// force-pops this page too, since the contact it showed is gone; cancelling only restores
		// the title.
		RayDeleteContactConfirmPage delete = new RayDeleteContactConfirmPage();
		
		Bundle args = new Bundle();
		args.putString("EXTRAS_CONTACT_LOOKUP", mCurrentContact.getLookupKey());
		delete.setArguments(args);
		
		delete.setDialogTitle(RaySpeechToken.UI.MANAGE_DELETE_CONFIRM);
		delete.setOnConfirmResultListener(new OnConfirmResultListener(){
			@Override
			public void cancel() {
				setSayTitle(true);
			}
			@Override
			public void confirm() {
				getDalviRix().forcePopRayPage();
			}
		});
		((DalviRix)getActivity()).pushRayPage(delete);
	}
	
	public void callLog() {
		// Passes every number of the contact as a String array extra. When the contact has no
		// number array, the log opens without that extra.
		Intent intent = new Intent(getDalviRix(), CallLogListActivity.class);
		if (mCurrentContact.getPhoneNumbers() != null) {
			String[] phoneNumbers = new String[mCurrentContact.getPhoneNumbers().length];
			for (int i = 0; i < phoneNumbers.length; i++) {
				phoneNumbers[i] = ((RayPhone) mCurrentContact.getPhoneNumbers()[i]).getPhoneNumber();
			}
			intent.putExtra(CallLogListActivity.EXTRA_PHONE_NUMBERS,
					phoneNumbers);
		}
		startActivity(intent);
	}
	
	public void smsLog() {
		// Same number extraction as callLog, sent with the PHONE_NUM_MESSAGES_LIST action to the
		// SMS list.
		Intent intent = new Intent(getDalviRix(), RaySmsList.class);
		intent.setAction("com.ray.manager.communication.sms.PHONE_NUM_MESSAGES_LIST");
		if (mCurrentContact.getPhoneNumbers() != null) {
			String[] phoneNumbers = new String[mCurrentContact.getPhoneNumbers().length];
			for (int i = 0; i < phoneNumbers.length; i++) {
				phoneNumbers[i] = ((RayPhone) mCurrentContact.getPhoneNumbers()[i]).getPhoneNumber();
			}
			intent.putExtra(RaySmsListPage.EXTRA_PHONE_NUMBERS,
					phoneNumbers);
		}
		startActivity(intent);
	}
	
	public void callCurrentContact() {
		// mAction is set before branching so a later chooser result knows to call. A single number
		// is called directly; several open PhoneNumbersList under request code 11. With no numbers
		// nothing happens.
		mAction = ACTION_CALL;

		if ((mCurrentContact.getPhoneNumbers() != null) 
				&& (mCurrentContact.getPhoneNumbers().length > 0)) {
			if(mCurrentContact.getPhoneNumbers().length == 1){
				call(((RayPhone) mCurrentContact.getPhoneNumbers()[0]).getPhoneNumber());
			} else {
				Intent numbersIntent = new Intent(getDalviRix(), PhoneNumbersList.class);
				numbersIntent.putExtra("EXTRA_PHONE_NUMBERS", mCurrentContact.getPhoneNumbers());
				startActivityForResult(numbersIntent, 11);
			}
		}

	}
	
	private void call(final String phoneNumber) {
		// Announces "calling to" with the contact name, and dials only from the speech completion
		// listener. This way the announcement is not cut off by the call screen.
		try {
			RaySpeechProperties props=new RaySpeechProperties();
			props.setOnSpeechCompleteListener(new SoltaLin.OnSpeechCompleteListener(){
				@Override
				public void onSpeechComplete() {
					// The call intent is started only when CallUtils.checkNetwork returns true;
					// otherwise the no-service status is spoken instead.
					if (CallUtils.checkNetwork(getDalviRix())) {
						final Intent intent = new Intent(Intent.ACTION_CALL,
								Uri.parse("tel:" + phoneNumber));
						startActivity(intent);
					} else {
						mSoltaLin.speak(RaySpeechToken.Status.NO_SERVICE);
					}	
				}
			});
			
			mSoltaLin.speak(new RaySpeechItem[]{RaySpeechToken.Telephony.CALLING_TO,
					new RaySpeechLabel(getDalviRix().getPackageName(), mCurrentContact.getDisplayName())}, props);
			
		} catch (Exception e) {
			e.printStackTrace();
			mSoltaLin.startLog();
			mSoltaLin.addLogEntry(Log.ERROR, TAG, "Failed to invoke call to " + mCurrentContact.getDisplayName());
			mSoltaLin.endLog();
		}
	}
	
	private void sendSms(String phoneNumber, String text){
		// Either outcome speaks its own result and then turns the title off.
		try{
			SoltaLin.sendSms(getDalviRix(), phoneNumber, text);
			mSoltaLin.speak(RaySpeechToken.Telephony.MESSAGE_SENT);
			setSayTitle(false);
		}
		catch(Exception e){
			mSoltaLin.speak(RaySpeechToken.Telephony.MESSAGE_NOT_SENT);
			e.printStackTrace();
			setSayTitle(false);
		}
	}
	
	public void send_message() {
		// Opens the keyboard to collect the message text; recipient selection waits for the
		// REQUEST_MESSAGE result.
		Intent keyboard = new Intent(getDalviRix(), RayInputActivity.class);
		keyboard.setAction("com.ray.KEYBOARD");
		startActivityForResult(keyboard, REQUEST_MESSAGE);
	}
	
	public void send_email() {
		// Only with at least one address. The account is chosen first under request code 33, and
		// code 22 follows when an address must be picked.
		if ((mCurrentContact.getEmailAddress() != null) 
				&& (mCurrentContact.getEmailAddress().length > 0)) {
			startActivityForResult(new Intent(getDalviRix(),
					RayEmailGetAccountActivity.class),
					33);
		}
	}
	
	public void edit_contact() {
		// The edit page gets the cached contact as a parcelable, not a fresh provider query.
		RayEditContactPage page = new RayEditContactPage();
		Bundle args = new Bundle();
		args.putParcelable("EXTRA_CONTACT", mCurrentContact);
		page.setArguments(args);
		((DalviRix)getActivity()).pushRayPage(page);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.i("UPLOAD", "onActivityResult");
		switch (requestCode) {
		// After a successful recording, the order is: insert the provider row, rebuild so the
		// element now offers removal, then upload by lookup key and source id. The upload's
		// success and error callbacks only log.
		case REQUEST_RECORD:
			if(resultCode == Activity.RESULT_OK){
				insertNote();
				populateActions();
				RayContactsProtocol protocol = new RayContactsProtocol(getDalviRix());
				protocol.uploadNoteToServer(mCurrentContact.getLookupKey(), mCurrentContact.getSourceID(), new Response.Listener<String>() {

					@Override
					public void onResponse(String responseString) {

						System.out.println("Result is OK:" + responseString);
					}
				}, new Response.ErrorListener(){

					@Override
					public void onErrorResponse(VolleyError error) {

						try{
							if(error != null) {
								RayLogger.d(getClass().getName(), error.getMessage());
								error.printStackTrace();
							}
						} catch (Exception e) {
							
						}	
					}
				});
			}
			break;
		case REQUEST_MESSAGE: 
			if(resultCode == Activity.RESULT_OK){
				String s = data.getStringExtra("com.ray.dialer.EXTRA_TEXT");
				// One number sends at once. Several numbers store the text and ACTION_MESSAGE and
				// open the chooser. With no numbers the text is dropped.
				if ((mCurrentContact.getPhoneNumbers() != null)&& (mCurrentContact.getPhoneNumbers().length > 0)) {
					if(mCurrentContact.getPhoneNumbers().length == 1){
						sendSms(((RayPhone) mCurrentContact.getPhoneNumbers()[0]).getPhoneNumber(), s);
					} else {
						mAction = ACTION_MESSAGE;
						mText = s;
						Intent numbersIntent = new Intent(getDalviRix(), PhoneNumbersList.class);
						numbersIntent.putExtra("EXTRA_PHONE_NUMBERS", mCurrentContact.getPhoneNumbers());
						startActivityForResult(numbersIntent, 11);
					}
				}
			} else{
				setSayTitle(true);
			}
			break;
		// Shared result of the phone number chooser for both calls and messages; mAction picks the
		// path, and mText supplies the body for a message.
		case 11:
			if (resultCode == Activity.RESULT_OK) {
				setSayTitle(false);
				String s = data.getStringExtra("EXTRA_PHONE_NUMBER");

				if (mAction == ACTION_CALL) {
					call(s);
				} else if (mAction == ACTION_MESSAGE) {
					sendSms(s, mText);
				}
			} else {
				setSayTitle(true);
			}
			break;
		case 33:
			if(resultCode == Activity.RESULT_OK){
				// The chosen account is kept in a field because the address chooser result (code
				// 22) needs it later.
				mCurrentAccount = data.getParcelableExtra("EXTRA_ACCOUNT");
				
				// One address opens the compose screen directly. More than one opens
				// EmailAddressesList under code 22, which returns a single address.
				if(mCurrentContact.getEmailAddress().length == 1){
					Intent newEmailIntent = new Intent(getDalviRix(), NewEmailActivity.class);
					newEmailIntent.putExtra("EXTRA_ACCOUNT", mCurrentAccount);
					newEmailIntent.putExtra("EXTRA_EMAIL_ADDRESS", ((RayEmail) mCurrentContact.getEmailAddress()[0]).getEmail());
					startActivity(newEmailIntent);
				} else {
					Intent emailsIntent = new Intent(getDalviRix(), EmailAddressesList.class);
					emailsIntent.putExtra("com.ray.telephony.EXTRA_EMAILS", mCurrentContact.getEmailAddress());
					startActivityForResult(emailsIntent, 22);
				}
				setSayTitle(false);
			} else {
				setSayTitle(true);
			}
			break;
		case 22:
			if(resultCode == Activity.RESULT_OK) {
				setSayTitle(false);
				
				// Combines the picked address with the account stored from the code 33 result.
				String addr = data.getStringExtra("EXTRA_EMAIL_ADDRESS");
				Intent newEmailIntent = new Intent(getDalviRix(), NewEmailActivity.class);
				newEmailIntent.putExtra("EXTRA_EMAIL_ADDRESS", addr);
				newEmailIntent.putExtra("EXTRA_ACCOUNT", mCurrentAccount);
				startActivity(newEmailIntent);
			} else {
				setSayTitle(true);
			}
			break;
		}
	}
	
	@Override
	protected void sayTitle() {
		SoltaLin.OnSpeechCompleteListener listener = new SoltaLin.OnSpeechCompleteListener(){
			@Override
			public void onSpeechComplete() {
				mSoltaLin.speak(new RaySpeechTTS(mCurrentContact.getDisplayName()));
			}
		};
		
		RaySpeechProperties props = new RaySpeechProperties();
		props.setRunSpeechCompleteOnInterrupt(false);
		props.setOnSpeechCompleteListener(listener);
		
		mSoltaLin.speak(getPageName(), props);
	}
}
