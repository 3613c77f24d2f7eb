/*
 * Builds the spoken contacts list for the Ray account from two Contacts provider queries, one over
 * phone rows and one over email rows, merged per raw contact ID and sorted. The intent extras read
 * in onLoadRayPage set two things: whether only starred contacts are listed, and whether picking a
 * contact opens it for management or returns it to the caller. The filter value decides which
 * contacts qualify and what onSelect returns. onSelect, onActivityResult and onResume all work
 * from mContacts as createContactsList left it, and managing a contact sets mIsNeedRefresh so
 * onResume rebuilds the list. Each element speaks the contact's recorded note when one exists in
 * the notes folder, otherwise its name, and every build starts the service that downloads those
 * notes.
 */
package com.ray.manager.communication.contacts;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Parcelable;
import android.provider.ContactsContract;

import com.ray.framework.v3.activity.ABListSorter;
import com.ray.framework.v3.activity.RayElement;
import com.ray.framework.v3.activity.RayListPage;
import com.ray.manager.R;
import com.soltalin.SoltaLin;
import com.tallanex.speech.RaySpeechDigits;
import com.tallanex.speech.RaySpeechFile;
import com.tallanex.speech.RaySpeechItem;
import com.tallanex.speech.RaySpeechTTS;
import com.tallanex.speech.RaySpeechToken;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * UI for displaying a list of contacts.
 */
public class RayContactsListPage extends RayListPage {

	/**
	 * Folder name of the contacts notes inside the app directory.
	 */
	static public final String NOTES_PATH = "notes";

	/**
	 * Request code use to handle result from phone selection page.
	 */
	static public final int REQUEST_PHONE_NUMBER = 11;
	/**
	 * Request code use to handle result from email selection page.
	 */
	static public final int REQUEST_EMAIL_ADDRESS = 22;

	/**
	 * Raw contact IDs in first-seen order: IDs from phone rows come first, in display-name order,
	 * then IDs found only in email rows. The contains checks keep each ID once.
	 */
	private List<Long> mContactsRawIds = null;
	/** Hash map of raw ID, Lookup Key. */
	private Map<Long, String> mLookupKeys = null;
	/** Hash map of raw ID, sourceID. */
	private Map<Long, String> mSourceIds = null;
	/** Hash map of raw ID, the content of the field is 1 or 0. */
	private Map<Long, Integer> mIsFavorites;
	/** If is need to show only favorite list. */
	private boolean mFavorites = false;
	/** Is need to refresh. */
	private boolean mIsNeedRefresh = false;

	/**
	 * Sorted contacts built by createContactsList; onSelect reads it by the current list index.
	 */
	private ArrayList<RayContact> mContacts;

	/**
	 * Contact chosen in onSelect, kept so onActivityResult can build the result after the phone or
	 * email sub page returns.
	 */
	private RayContact mSelectedContact;

	/**
	 * Boolean value indicating whether the page uses to select a contact.
	 */
	private boolean mIsGetContact = false;

	/**
	 * Hold the current contact filter. The filter options are : 0 - for full
	 * contact details 1 - for phone numbers 2 - for email address.
	 */
	private int mContactsFilter;

	/**
	 * Called when the page is loaded.
	 */
	@Override
	public void onLoadRayPage() {
		mFavorites = getDalviRix().getIntent().getBooleanExtra(
				"com.ray.EXTRA_FAVORITES", false);

		mIsGetContact = getDalviRix().getIntent().getBooleanExtra(
				"com.ray.GET_CONTACT", false);

		// With no extra the filter is 1, so by default the page picks phone numbers.
		mContactsFilter = getDalviRix().getIntent().getIntExtra(
				"EXTRA_CONTACTS_FILTER", 1);

		setRayPageIcon(R.drawable.ic_contact_list);
	}

	/**
	 * Select a contact. If the trigger of activity is to select special one,
	 * then result will be returned according to the contacts filter.
	 */
	@Override
	public void onSelect() {
		int index = getCurrentIndex();
		mSelectedContact = mContacts.get(index);

		if (mIsGetContact == false) { // start in order to manage contact.
			// The contact may be edited or deleted there: the list is rebuilt on return.
			mIsNeedRefresh = true;
			Intent intent = new Intent(getDalviRix(),
					RayContactsManageActivity.class);
			intent.putExtra("EXTRA_CONTACT_ID",
					mSelectedContact.getRawID());
			startActivity(intent);
		} else {
			// Under filter 1 createContactsList keeps only contacts with at least one phone, so
			// the phone array here is non-null and has one or more entries; the same holds for
			// emails under filter 2.
			if (mContactsFilter == 1) {
				if (mSelectedContact.getPhoneNumbers().length == 1) {
					Intent data = new Intent();
					data.putExtra("EXTRA_CONTACT_ID",
							mSelectedContact.getRawID());
					data.putExtra("EXTRA_PHONE_NUMBER",
							((RayPhone) mSelectedContact.getPhoneNumbers()[0])
									.getPhoneNumber());
					data.putExtra("EXTRA_DISPLAY_NAME",
							mSelectedContact.getDisplayName());
					data.putExtra("EXTRA_SOURCE_ID",
							mSelectedContact.getSourceID());
					getDalviRix().setResult(Activity.RESULT_OK, data);
					getDalviRix().finish();
				} else {
					Intent intent = new Intent(getDalviRix(),
							PhoneNumbersList.class);
					intent.putExtra("EXTRA_PHONE_NUMBERS",
							mSelectedContact.getPhoneNumbers());
					// With two or more numbers the user picks one on PhoneNumbersList, and
					// onActivityResult then finishes with that choice.
					startActivityForResult(intent, REQUEST_PHONE_NUMBER);
				}
			} else if (mContactsFilter == 2) {
				if (mSelectedContact.getEmailAddress().length == 1) {
					Intent data = new Intent();
					data.putExtra("EXTRA_CONTACT_ID",
							mSelectedContact.getRawID());
					data.putExtra("EXTRA_EMAIL_ADDRESS",
							((RayEmail[]) mSelectedContact.getEmailAddress())[0].getEmail());
					data.putExtra("EXTRA_DISPLAY_NAME",
							mSelectedContact.getDisplayName());
					data.putExtra("EXTRA_SOURCE_ID",
							mSelectedContact.getSourceID());
					getDalviRix().setResult(Activity.RESULT_OK, data);
					getDalviRix().finish();
				} else {
					Intent intent = new Intent(getDalviRix(),
							EmailAddressesList.class);
					intent.putExtra("com.ray.telephony.EXTRA_EMAILS",
							mSelectedContact.getEmailAddress());
					startActivityForResult(intent, REQUEST_EMAIL_ADDRESS);
				}
			} else if (mContactsFilter == 0) {
				// Filter 0 returns every phone and every email joined by semicolons with no
				// trailing separator, e.g. numbers 111 and 222 become "111;222"; a contact with
				// none yields an empty string.
				String phoneNumbers = "";
				if (null != mSelectedContact.getPhoneNumbers()) {
					for (int i = 0; i < mSelectedContact.getPhoneNumbers().length; i++) {
						phoneNumbers += ((RayPhone) mSelectedContact
								.getPhoneNumbers()[i]).getPhoneNumber();
						if (i < mSelectedContact.getPhoneNumbers().length - 1)
							phoneNumbers += ";";
					}
				}

				String emailNumbers = "";
				if (null != mSelectedContact.getEmailAddress()) {
					for (int i = 0; i < mSelectedContact.getEmailAddress().length; i++) {
						emailNumbers += ((RayEmail) mSelectedContact
								.getEmailAddress()[i]).getEmail();
						if (i < mSelectedContact.getEmailAddress().length - 1)
							emailNumbers += ";";
					}
				}
				Intent data = new Intent();
				data.putExtra("EXTRA_CONTACT_ID",
						mSelectedContact.getRawID());
				data.putExtra("EXTRA_DISPLAY_NAME",
						mSelectedContact.getDisplayName());
				data.putExtra("EXTRA_SOURCE_ID",
						mSelectedContact.getSourceID());
				data.putExtra("EXTRA_EMAIL_ADDRESS", emailNumbers);
				data.putExtra("EXTRA_PHONE_NUMBER", phoneNumbers);
				getDalviRix().setResult(Activity.RESULT_OK, data);
				getDalviRix().finish();
			}
		}
	}

	/**
	 * Rebuilds the list from the provider and clears the refresh flag, so later resumes keep the
	 * current list.
	 */
	@Override
	public void populateElements() {
		createContactsList();
		mIsNeedRefresh = false;
	}

	@Override
	protected RaySpeechItem getPageName() {
		if (mFavorites == true)
			return RaySpeechToken.Contacts.FAV_LIST;
		else
			return RaySpeechToken.Contacts.CONTACTS_LIST;
	}

	@Override
	public void onResume() {
		// Runs before super.onResume, so the list is already rebuilt when the framework's resume
		// handling runs.
		if (mIsNeedRefresh == true) {
			populateElements();
		}
		super.onResume();
	}

	/**
	 * The number or address picked on the sub page goes back to the caller, with the selected
	 * contact's details, as when the contact has only one.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results with other request codes, cancelled picks, missing data or no stored selection
		// leave the page open without setting a result.
		if ((requestCode != REQUEST_PHONE_NUMBER && requestCode != REQUEST_EMAIL_ADDRESS)
				|| resultCode != Activity.RESULT_OK || data == null || mSelectedContact == null)
			return;
		Intent result = new Intent();
		result.putExtra("EXTRA_CONTACT_ID", mSelectedContact.getRawID());
		if (requestCode == REQUEST_PHONE_NUMBER)
			result.putExtra("EXTRA_PHONE_NUMBER", data.getStringExtra("EXTRA_PHONE_NUMBER"));
		else
			result.putExtra("EXTRA_EMAIL_ADDRESS", data.getStringExtra("EXTRA_EMAIL_ADDRESS"));
		result.putExtra("EXTRA_DISPLAY_NAME", mSelectedContact.getDisplayName());
		result.putExtra("EXTRA_SOURCE_ID", mSelectedContact.getSourceID());
		getDalviRix().setResult(Activity.RESULT_OK, result);
		getDalviRix().finish();
	}

	/**
	 * Gets a list of the contacts in the Ray account and sets it to the
	 * list. Each of the elements used a contact entry.
	 */
	public void createContactsList() {
		mContacts = new ArrayList<>();

		String rayAccount = SoltaLin.getRayAccount(getDalviRix());
		// With no Ray account the list is cleared and mContacts is left empty, while the ID and
		// key maps keep whatever an earlier build stored.
		if (rayAccount == null) {
			setElements(null);
			return;
		}
		mIsFavorites = new HashMap<>();
		mContactsRawIds = new ArrayList<>();
		mLookupKeys = new HashMap<>();
		mSourceIds = new HashMap<>();

		// Per-build maps keyed by raw contact ID, filled by the two queries and read only by the
		// merge below.
		Map<Long, List<RayPhone>> contactsPhones = new HashMap<>();
		Map<Long, List<RayEmail>> contactsEmails = new HashMap<>();
		Map<Long, String> contactsDisplayName = new HashMap<>();

		String accountName = rayAccount;

		// ----------------run query for phone numbers------------------------//
		String[] phoneSelectionParm = { accountName };
		// Rows without a display name are excluded, and in favorites mode the starred clause
		// limits both queries to starred contacts.
		String phoneSelection = "account_name=? AND NOT (display_name IS NULL)";
		if (mFavorites == true)
			phoneSelection += " AND starred='1'";

		// Phone rows come sorted by display name, which sets the order of mContactsRawIds, but the
		// final sort decides the shown order.
		Cursor tempPhones = getDalviRix().getContentResolver().query(
				ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				new String[] { "raw_contact_id", "_id", "data1",
						"display_name", "data2", "lookup", "sourceid",
						"starred" },
				phoneSelection, phoneSelectionParm,
				"display_name ASC");

		boolean availableEntry = tempPhones.moveToFirst();
		while (availableEntry) {
			long cur_raw_contact_id = 0;
			long cur_raw_contact_data_id = 0;
			String cur_phone_number = "";
			String cur_display_name = "";
			String cur_lookup_key = null;
			int cur_phone_type_label = 0;
			int cur_is_favorite = 0;
			String cur_source_id = null;

			cur_raw_contact_id = tempPhones.getLong(tempPhones
					.getColumnIndex("raw_contact_id"));

			cur_raw_contact_data_id = tempPhones.getLong(tempPhones
					.getColumnIndex("_id"));

			cur_phone_number = tempPhones.getString(tempPhones
					.getColumnIndex("data1"));

			cur_display_name = tempPhones.getString(tempPhones
					.getColumnIndex("display_name"));

			cur_lookup_key = tempPhones.getString(tempPhones
					.getColumnIndex("lookup"));

			cur_phone_type_label = tempPhones.getInt(tempPhones
					.getColumnIndex("data2"));

			cur_source_id = tempPhones.getString(tempPhones
					.getColumnIndex("sourceid"));

			cur_is_favorite = tempPhones.getInt(tempPhones
					.getColumnIndex("starred"));

			String phoneTypeLabel = "";
			phoneTypeLabel += ContactsContract.CommonDataKinds.Phone.getTypeLabel(
					getResources(), cur_phone_type_label, "");

			// A row with a null number adds no phone, but its lookup key, source ID and starred
			// flag are still recorded.
			if (cur_phone_number != null) {
				if (!contactsPhones.containsKey(cur_raw_contact_id)) {
					List<RayPhone> list = new ArrayList<>();
					contactsPhones.put(cur_raw_contact_id, list);
					if (!mContactsRawIds.contains(cur_raw_contact_id))
						mContactsRawIds.add(cur_raw_contact_id);
				}
				RayPhone newPhone = new RayPhone(cur_raw_contact_data_id,
						phoneTypeLabel, cur_phone_number);
				contactsPhones.get(cur_raw_contact_id).add(newPhone);

				// Names are taken from phone rows only when phones count (filter 1 or 0); the
				// merge skips any contact that got no name.
				if (mContactsFilter == 1 || mContactsFilter == 0)
					contactsDisplayName.put(cur_raw_contact_id, cur_display_name);
			}

			if (cur_lookup_key != null)
				mLookupKeys.put(cur_raw_contact_id, cur_lookup_key);

			if (cur_source_id != null)
				mSourceIds.put(cur_raw_contact_id, cur_source_id);
			// Each row overwrites the starred flag, so the last row seen for a raw contact wins.
			mIsFavorites.put(cur_raw_contact_id, cur_is_favorite);

			availableEntry = tempPhones.moveToNext();
		}

		tempPhones.close();
		// ----------------run query for emails------------------------------//
		int numberOfEmails = 0;
		String[] selectionEmail = { accountName,
				ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE };
		// The Data table holds rows of every kind, so the mimetype argument limits this query to
		// email rows.
		String email_selection = "account_name=? AND mimetype=? AND NOT (display_name IS NULL)";
		if (mFavorites == true)
			email_selection += " AND starred='1'";

		Cursor tempEmails = getDalviRix().getContentResolver().query(
				ContactsContract.Data.CONTENT_URI, null, email_selection,
				selectionEmail, "contact_id");

		availableEntry = tempEmails.moveToFirst();
		// An empty cursor leaves the count at zero and the loop never runs; otherwise each pass
		// reads the current row and then steps once with moveToNext.
		if (availableEntry)
			numberOfEmails = tempEmails.getCount();
		for (int i = 0; i < numberOfEmails; i++) {
			long cur_raw_contact_id = 0;
			long cur_raw_contact_data_id = 0;
			String cur_display_name = "";
			String cur_email_address = "";
			String cur_lookup_key = "";
			int cur_email_type_label = 0;
			String cur_source_id = null;
			int cur_is_favorite = 0;

			cur_raw_contact_id = tempEmails.getLong(tempEmails
					.getColumnIndex("raw_contact_id"));

			cur_raw_contact_data_id = tempEmails.getLong(tempEmails
					.getColumnIndex("_id"));

			cur_display_name = tempEmails.getString(tempEmails
					.getColumnIndex("display_name"));

			cur_email_address = tempEmails.getString(tempEmails
					.getColumnIndex("data1"));

			cur_lookup_key = tempEmails.getString(tempEmails
					.getColumnIndex("lookup"));

			cur_email_type_label = tempEmails.getInt(tempEmails
					.getColumnIndex("data2"));

			cur_source_id = tempEmails.getString(tempEmails
					.getColumnIndex("sourceid"));

			cur_is_favorite = tempEmails.getInt(tempEmails
					.getColumnIndex("starred"));

			String emailTypeLabel = "";
			emailTypeLabel += ContactsContract.CommonDataKinds.Email.getTypeLabel(
					getResources(), cur_email_type_label, "");

			if (!contactsEmails.containsKey(cur_raw_contact_id)) {
				List<RayEmail> list = new ArrayList<>();
				contactsEmails.put(cur_raw_contact_id, list);
				if (!mContactsRawIds.contains(cur_raw_contact_id))
					mContactsRawIds.add(cur_raw_contact_id);
			}
			RayEmail newEmail = new RayEmail(cur_raw_contact_data_id,
					emailTypeLabel, cur_email_address);
			contactsEmails.get(cur_raw_contact_id).add(newEmail);

			// Under filter 0 a name from an email row replaces one from a phone row. Under filter
			// 1 no names are taken from emails, so a contact with only emails gets no name and is
			// dropped.
			if (mContactsFilter == 2 || mContactsFilter == 0)
				contactsDisplayName.put(cur_raw_contact_id, cur_display_name);

			// Unlike the phone loop, this stores the lookup key even when it is null, replacing
			// any key taken from phone rows.
			mLookupKeys.put(cur_raw_contact_id, cur_lookup_key);

			if (cur_source_id != null)
				mSourceIds.put(cur_raw_contact_id, cur_source_id);
			mIsFavorites.put(cur_raw_contact_id, cur_is_favorite);

			tempEmails.moveToNext();
		}

		tempEmails.close();

		// --------------------Merge all results---------------------------//

		List<Long> alreadyInserted = new ArrayList<>();
		for (int i = 0; i < mContactsRawIds.size(); i++) {
			RayContact newContact = null;
			Long rawId = mContactsRawIds.get(i);
			String displayName = contactsDisplayName.get(rawId);

			// Only IDs that got a name from a row matching the filter pass this check; e.g. under
			// filter 2 a contact with phones but no emails has no name and is skipped.
			if (displayName == null) {
				// Contact does not have any information, skip
				continue;
			}
			List<RayPhone> phones = contactsPhones.get(rawId);
			RayPhone[] mergedPhones = null;
			int numberOfPhones = 0;
			if (phones != null) {
				numberOfPhones = phones.size();
				mergedPhones = new RayPhone[numberOfPhones];
				for (int j = 0; j < phones.size(); j++) {
					mergedPhones[j] = phones.get(j);
				}
			}

			List<RayEmail> emails = contactsEmails.get(rawId);
			RayEmail[] mergedEmails = null;
			int numberOfTotalEmails = 0;
			if (emails != null) {
				numberOfTotalEmails += emails.size();
				mergedEmails = new RayEmail[numberOfTotalEmails];
				for (int j = 0; j < emails.size(); j++) {
					mergedEmails[j] = emails.get(j);
				}
			}

			// Filter 1 needs at least one phone and filter 2 needs at least one email; filter 0
			// keeps every named contact, whose phone or email array may be null. Any other filter
			// value builds no contacts, so the list is empty.
			if ((mContactsFilter == 1)) {
				if (numberOfPhones > 0)
					newContact = new RayContact(mLookupKeys.get(rawId), rawId,
							mSourceIds.get(rawId), displayName, mergedPhones,
							mergedEmails, mIsFavorites.get(rawId), null, null);
			} else if ((mContactsFilter == 2)) {
				if (numberOfTotalEmails > 0)
					newContact = new RayContact(mLookupKeys.get(rawId), rawId,
							mSourceIds.get(rawId), displayName, mergedPhones,
							mergedEmails, mIsFavorites.get(rawId), null, null);

			} else if ((mContactsFilter == 0)) {
				newContact = new RayContact(mLookupKeys.get(rawId), rawId,
						mSourceIds.get(rawId), displayName, mergedPhones,
						mergedEmails, mIsFavorites.get(rawId), null, null);
			}

			if (newContact != null && !alreadyInserted.contains(rawId)) {
				mContacts.add(newContact);
				alreadyInserted.add(rawId);
			}
		}

		// Sorting before the elements are built keeps elements[i] in step with mContacts.get(i),
		// which onSelect relies on.
		Collections.sort(mContacts, new RayContactComperator());

		RayElement[] elements = new RayElement[mContacts.size()];

		for (int i = 0; i < mContacts.size(); i++) {
			try {
				RayContact newContact = mContacts.get(i);

				String displayName = newContact.getDisplayName();
				ArrayList<RaySpeechItem> speechItems = new ArrayList<>();

				// A name that parses as a long, such as "12345", is spoken digit by digit; any
				// other name goes to text-to-speech.
				boolean mTextItem = false;
				try {
					Long.parseLong(displayName);
					mTextItem = true;
				} catch (Exception e) {
				}
				// Notes live at <app dir>/notes/<lookup key>.aac, the same path the sync service
				// downloads to.
				String pathname = SoltaLin.getAppDirectory() + "/"
						+ NOTES_PATH + "/" + newContact.getLookupKey() + ".aac";
				File notesFile = new File(pathname);
				if (mContactsFilter == 1) {
					if (newContact.getPhoneNumbers() != null
							&& newContact.getPhoneNumbers()[0] != null) {
						Parcelable[] phones = newContact.getPhoneNumbers();
						RayPhone firstPhone = (RayPhone) phones[0];
						if (firstPhone != null) {
							String cleanedNumberPathname = SoltaLin
									.getAppDirectory()
									+ "/"
									+ NOTES_PATH
									+ "/"
									+ firstPhone.getCleanPhoneNumber();
							File cleanedNumberNotesFile = new File(
									cleanedNumberPathname);

							// Only filter 1 moves a note saved under the first phone's cleaned
							// number to the lookup-key path, and only when no lookup-key note
							// exists, so an existing note is never replaced.
							if (cleanedNumberNotesFile.exists()
									&& !notesFile.exists()) {
								// If the file was previously recorded for this
								// contact
								// number - move the file and associate it
								// with
								// the contact's lookup-key.
								cleanedNumberNotesFile.renameTo(notesFile);
							}
						}
					}
				}

				// A note file, when present, is spoken instead of the name.
				if (!notesFile.exists()) {
					if (mTextItem)
						speechItems.add(new RaySpeechDigits(newContact
								.getDisplayName()));
					else
						speechItems.add(new RaySpeechTTS(newContact
								.getDisplayName()));
				} else {
					RaySpeechFile speechFile = new RaySpeechFile(
							notesFile.getAbsolutePath());
					speechItems.clear();
					speechItems.add(speechFile);
				}

				elements[i] = new RayElement();
				elements[i].setIcon(R.drawable.ic_contact);
				elements[i].setText(displayName);
				elements[i].setSpeechElements(speechItems);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		setElements(elements, new ABListSorter());
		// The sync service starts after every build so missing notes get fetched, and a later
		// build picks them up as files.
		Intent serviceIntent = new Intent(getDalviRix(),
				RayContactsRecordingsSyncService.class);
		getDalviRix().startService(serviceIntent);
	}
}
