/*
 * Speed dial screen shown by RaySpeedDialActivity, laying out seven slots as the directional
 * actions of this RayStarPage. populateActions seeds the slots from the call log when none are
 * stored. initializeElements then builds one action per direction: a filled slot shows the
 * contact's photo and name and starts SpeedDialCallService, while an empty slot shows its digit
 * and opens the contacts list. The field currentDirection links a picker launch to its result, and
 * onActivityResult writes the chosen number to that slot, rebuilds the actions and starts the sync
 * service.
 */
package com.ray.manager.communication.telephony.speeddial;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;

import com.ray.framework.v3.activity.OnActionSelectedListener;
import com.ray.framework.v3.activity.RayActionElement;
import com.ray.framework.v3.activity.RayElement;
import com.ray.framework.v3.activity.RayIcon;
import com.ray.framework.v3.activity.RayStarPage;
import com.ray.manager.R;
import com.ray.manager.communication.IntentServiceLauncher;
import com.ray.manager.communication.contacts.RayContactsListActivity;
import com.dalvirix.menuactions.ActionLauncher;
import com.soltalin.SoltaLin;
import com.tallanex.speech.RaySpeechItem;
import com.tallanex.speech.RaySpeechLabel;
import com.tallanex.speech.RaySpeechToken;

import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

public class RaySpeedDialPage extends RayStarPage {
	/**
	 * Indexed like DIRECTIONS; an entry is filled only for slots holding a number and is left null
	 * otherwise.
	 */
	private Contact[] contacts;
	private RayActionElement[] elements;
	/**
	 * Direction whose action last opened the contacts list; onActivityResult writes the picked
	 * number to this slot.
	 */
	private int currentDirection;
	/**
	 * Position i holds the direction used for element i, both when seeding from the call log and
	 * when building actions.
	 */
	private static final int[] DIRECTIONS  = new int[] {0, 1, 2, 3, 4, 5, 6};
	private final static String EXTRA_PHONE_NUMBER = "EXTRA_PHONE_NUMBER";
	private final static String EXTRA_CONTACT_ID = "EXTRA_CONTACT_ID";
	private static final int REQUEST_CONTACT = 11;
	private static final int ELEMENTS_NUMBER = 7;

	@Override
	public void populateActions() {
		new RayElement().setSpeechElement(RaySpeechToken.Actions.PREV_SCREEN);
		setBackAction();
		
		// Seeding runs only while none of the seven slot keys holds a value, so slots already
		// chosen are not replaced by call log counts.
		if (!SpeedDialPreference.getHasPhoneNumbers(getActivity())) {
			getMostDialledNumbers();
		}
		
		// Both arrays are recreated on each populateActions call, and initializeElements fills
		// every index of elements.
		contacts = new Contact[ELEMENTS_NUMBER];
		elements = new RayActionElement[ELEMENTS_NUMBER];
		initializeElements();
	}
	

	/*
	 * Fills the speed dial slots with the most often dialled outgoing numbers from the call log.
	 */
	private void getMostDialledNumbers() {
		// Counts outgoing calls per exact number string. The first occurrence stores 0 and each
		// later one adds 1, so a number dialled three times ends at 2; other call types are
		// ignored.
		Map<String, Integer> hashMap = new HashMap<String, Integer>();
		Cursor callsCursor = getDalviRix().getContentResolver().query(CallLog.Calls.CONTENT_URI, null, null, null, android.provider.CallLog.Calls.DATE + " DESC");
		int numberColumn = callsCursor.getColumnIndex(CallLog.Calls.NUMBER);
		int typeColumn = callsCursor.getColumnIndex(CallLog.Calls.TYPE);
		while (callsCursor.moveToNext()) {
			String phoneNumber = callsCursor.getString(numberColumn);
			int type = Integer.parseInt(callsCursor.getString(typeColumn));
			switch (type) {
			case CallLog.Calls.OUTGOING_TYPE:			
				Integer count = hashMap.get(phoneNumber);
				if (count == null) {
					hashMap.put(phoneNumber, 0);
				}
				else {
					hashMap.put(phoneNumber, count+1);
				}
				break;
			default:
				break;		
			}				
		}
		callsCursor.close();
		Object[] mapEntriesArray = hashMap.entrySet().toArray();
		// Sorts entries by count, highest first, by comparing b to a; ties keep the map's
		// iteration order because object sorting is stable.
		Arrays.sort(mapEntriesArray, new Comparator() {
			@Override
			public int compare(Object a, Object b) {
				return ((Integer) ((Map.Entry) b).getValue()).compareTo((Integer) ((Map.Entry) a).getValue());
			}
		});
		// At most seven numbers are used; with three distinct outgoing numbers only directions 0
		// to 2 are written and the rest stay empty.
		int mapEntriesArraySize = ELEMENTS_NUMBER;
		if (mapEntriesArray.length < ELEMENTS_NUMBER) {
			mapEntriesArraySize = mapEntriesArray.length;
		}
		for (int i = 0; i < mapEntriesArraySize; ++i) {
			Map.Entry entry = (Map.Entry) mapEntriesArray[i];
			String phoneNumber = (String) entry.getKey();
			// The most dialled number goes to direction 0, which setPhoneNumberByDirection stores
			// as SPEED_DIAL_TWO.
			setPhoneNumberByDirection(phoneNumber, DIRECTIONS[i]);
		}
	}
	
	private void initializeElements() {
		// One picker intent and one alternative listener are shared by all directions. The
		// listener records the direction before launching so the result lands in the right slot.
		final Intent selectContactIntent = getSelectContactAction();
	    RayElement rayElement = new RayElement("", RaySpeechToken.Contacts.SELECT_CONTACT, 0);
	    OnActionSelectedListener onActionSelectedListener = new OnActionSelectedListener() {
			@Override
			public void onActionSelected(int direction) {
				currentDirection = direction;
				startActivityForResult(selectContactIntent, REQUEST_CONTACT);				
			}
		};

		for (int i = 0; i < ELEMENTS_NUMBER; ++i) {	
			RayElement element;		
			// A null number means the slot is unset or stores an empty or "null" string, and the
			// slot is built as empty.
			String phoneNumber = getPhoneNumberByDirection(DIRECTIONS[i]);
			element = new RayElement();
		    if (phoneNumber != null) {
		    	// Name and photo come from a phone lookup. The lookup key is fetched separately
		    	// and passed to the call service, which looks for an audio file named after it.
		    	contacts[i] = retrieveContactInfo(getDalviRix().getApplicationContext(), phoneNumber);
		    	String displayName = contacts[i].getDisplayName();
		    	String lookupKey = SoltaLin.getContactLookupKey(getDalviRix(), phoneNumber);
		    	contacts[i].setLookupKey(lookupKey);		    	
		    	element.setIcon(new RayIcon(contacts[i].getDisplayPhoto()));
		    	element.setSpeechElement(new RaySpeechLabel(getDalviRix().getPackageName(), displayName));	
	    		// The launcher is built here, so its intent carries the number and name as they
	    		// were when the actions were built.
	    		final ActionLauncher actionLauncher = new IntentServiceLauncher(getSpeedDialAction(phoneNumber, displayName, lookupKey));
	    		elements[i] = new RayActionElement(element, new OnActionSelectedListener() {
	    			@Override
	    			public void onActionSelected(int direction) {
	    				actionLauncher.launch(getActivity());		
	    			}
    			});
		    } else {
		    	// Empty slots show the digit icon for their key and, when chosen, record the
		    	// direction and open the contacts list.
		    	element.setIcon(getMenuItemIcon(DIRECTIONS[i]));
		    	element.setSpeechElement(RaySpeechToken.Contacts.SELECT_CONTACT);
			    elements[i] = new RayActionElement(element, new OnActionSelectedListener() {			
			    	@Override
			    	public void onActionSelected(int direction) {
			    		currentDirection = direction;
			    		startActivityForResult(selectContactIntent, REQUEST_CONTACT);
			    	}
			    });		    		    	
		    }	  	    		
		}				
		setActions(elements);				
		// Every direction also gets the select-contact alternative, so a filled slot can be
		// reassigned through the same picker flow.
		for (int i = 0; i < ELEMENTS_NUMBER; ++i) {				
			setAlternativeAction(DIRECTIONS[i], rayElement, onActionSelectedListener);
		}
	}

	private Intent getSpeedDialAction(String phoneNumber, String displayName, String lookupKey) {
		// Extra keys must match those SpeedDialCallService reads: number, contact name and lookup
		// key.
		Intent intent = new Intent(getDalviRix(), SpeedDialCallService.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("EXTRA_PHONE_NUMBER", phoneNumber);
		intent.putExtra("EXTRA_CONTACT_NAME", displayName);
		intent.putExtra("EXTRA_LOOKUP_KEY", lookupKey);
		return intent;
	}
	
	private Intent getSelectContactAction() {
	    Intent intent = new Intent(getDalviRix(), RayContactsListActivity.class);
	    intent.putExtra("com.ray.GET_CONTACT", true);
	    intent.putExtra("EXTRA_CONTACTS_FILTER", 1);
	    return intent;
	}
		
	@Override
	protected RaySpeechItem getPageName() {
		return RaySpeechToken.Telephony.SPEED_DIAL_MENU;
	}

	@Override
	public void onLoadRayPage() {
		setRayPageIcon(R.drawable.ic_speed_dial);		
	}
	
	@SuppressLint("UseValueOf")
	private static Contact retrieveContactInfo(Context context, String phoneNumber)
    {
		Drawable displayPhoto = null;
		String displayName = null;
		String contactId = null;
		
		// These defaults stand when the lookup finds nothing: the name is the number itself and
		// the photo is default_image.
		displayName = String.valueOf(phoneNumber);
		displayPhoto = context.getResources().getDrawable(R.drawable.default_image);
        
		Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
        Cursor phoneCursor = context.getContentResolver().query(
                uri,
                new String[] { ContactsContract.PhoneLookup.DISPLAY_NAME, ContactsContract.PhoneLookup._ID },
                null, null, null);
        
        if (phoneCursor != null)
        {
            // If several contacts match, the last row read supplies both id and name.
            while (phoneCursor.moveToNext())
            {
                contactId = phoneCursor.getString(phoneCursor.getColumnIndexOrThrow(ContactsContract.PhoneLookup._ID));
                displayName = phoneCursor.getString(phoneCursor.getColumnIndexOrThrow(ContactsContract.PhoneLookup.DISPLAY_NAME));             
            }
            phoneCursor.close();
        }
        
        // A photo is fetched only when there is a contact id, and a missing photo falls back to
        // default_image.
        if (contactId != null && !contactId.equals("null"))
        {
            displayPhoto = SoltaLin.getContactPhoto(context, contactId);
            if(displayPhoto == null){
            	displayPhoto = context.getResources().getDrawable(R.drawable.default_image);
            }
        }
        
        return new Contact(phoneNumber, displayName, displayPhoto);
    }
	
	/**
	 * Reads the slot through SpeedDialPreference.getString, so empty or "null" values come back as
	 * null; directions outside 0 to 6 return null.
	 */
	private String getPhoneNumberByDirection(int direction) {
		switch (direction) {
		case 0:
			return SpeedDialPreference.getString(getDalviRix(), SpeedDialPreference.SPEED_DIAL_TWO);
		case 1:
			return SpeedDialPreference.getString(getDalviRix(), SpeedDialPreference.SPEED_DIAL_EIGHT);
		case 2:
			return SpeedDialPreference.getString(getDalviRix(), SpeedDialPreference.SPEED_DIAL_SIX);
		case 3:
			return SpeedDialPreference.getString(getDalviRix(), SpeedDialPreference.SPEED_DIAL_ONE);
		case 4:
			return SpeedDialPreference.getString(getDalviRix(), SpeedDialPreference.SPEED_DIAL_THREE);
		case 5:
			return SpeedDialPreference.getString(getDalviRix(), SpeedDialPreference.SPEED_DIAL_NINE);
		case 6:
			return SpeedDialPreference.getString(getDalviRix(), SpeedDialPreference.SPEED_DIAL_SEVEN);
		}
		return null;
	}
	
	/**
	 * Uses the same direction-to-key mapping as getPhoneNumberByDirection; other directions write
	 * nothing.
	 */
	private void setPhoneNumberByDirection(String phoneNumber, int direction) {
		switch (direction) {
		case 0:
			SpeedDialPreference.setSpeedDial(getDalviRix(), SpeedDialPreference.SPEED_DIAL_TWO, phoneNumber);
			break;
		case 1:
			SpeedDialPreference.setSpeedDial(getDalviRix(), SpeedDialPreference.SPEED_DIAL_EIGHT, phoneNumber);			
			break;
		case 2:
			SpeedDialPreference.setSpeedDial(getDalviRix(), SpeedDialPreference.SPEED_DIAL_SIX, phoneNumber);			
			break;
		case 3:
			SpeedDialPreference.setSpeedDial(getDalviRix(), SpeedDialPreference.SPEED_DIAL_ONE, phoneNumber);			
			break;
		case 4:
			SpeedDialPreference.setSpeedDial(getDalviRix(), SpeedDialPreference.SPEED_DIAL_THREE, phoneNumber);			
			break;
		case 5:
			SpeedDialPreference.setSpeedDial(getDalviRix(), SpeedDialPreference.SPEED_DIAL_NINE, phoneNumber);			
			break;
		case 6:
			SpeedDialPreference.setSpeedDial(getDalviRix(), SpeedDialPreference.SPEED_DIAL_SEVEN, phoneNumber);			
			break;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_CONTACT) {
			if (resultCode == Activity.RESULT_OK) {
				// Resolves the number the same way RaySetSpeedDialActivity does: a direct number,
				// else one looked up from a contact id. Cancelled results and unresolved numbers
				// change nothing.
				String phoneNumber = data.getStringExtra(EXTRA_PHONE_NUMBER);
				if (phoneNumber == null) {
					long contactId = data.getLongExtra(EXTRA_CONTACT_ID, -1);
					if (contactId != -1) {
						phoneNumber = SoltaLin.getContactPhoneNumber(getDalviRix(), contactId);
					}
				}				
				if (phoneNumber != null) {
					// currentDirection was set by the listener that launched the picker. Elements
					// are rebuilt and the page invalidated so the new contact shows at once.
					setPhoneNumberByDirection(phoneNumber, currentDirection);
					initializeElements();
					this.invalidate();
					Intent syncService = new Intent(getDalviRix(), SpeedDialSyncService.class);
					getDalviRix().startService(syncService);	
					mSoltaLin.speak(RaySpeechToken.Contacts.CONTACT_SELECTED);
				}
			}
		}
	}
	
	/**
	 * Returns the digit icon for each direction, matching the slot key mapping, and -1 for any
	 * other direction.
	 */
	private int getMenuItemIcon(int direction) {
		switch (direction) {
		case 0:			
			return R.drawable.ic_two;
		case 1:			
			return R.drawable.ic_eight;
		case 2:			
			return R.drawable.ic_six;
		case 3:			
			return R.drawable.ic_one;
		case 4:			
			return R.drawable.ic_three;
		case 5:			
			return R.drawable.ic_nine;
		case 6:			
			return R.drawable.ic_seven;
		}
		return -1;
	}
}
