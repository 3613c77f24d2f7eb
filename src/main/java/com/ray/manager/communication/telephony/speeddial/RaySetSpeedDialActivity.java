/*
 * Assigns a contact to one speed dial slot without showing a layout of its own. onCreate reads the
 * slot direction from the starting intent and opens the contacts list at once. onActivityResult
 * turns the returned contact into a phone number, saves it under the slot's preference key, and
 * starts the sync service when the preference file exists. It then speaks a confirmation and
 * finishes only once that speech completes, while paths that yield no number finish straight away.
 */
package com.ray.manager.communication.telephony.speeddial;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.accessibility.AccessibilityEvent;

import com.ray.manager.communication.contacts.RayContactsListActivity;
import com.soltalin.SoltaLin;
import com.tallanex.speech.RaySpeechProperties;
import com.tallanex.speech.RaySpeechToken;

import java.io.File;
import java.util.ArrayList;

public class RaySetSpeedDialActivity extends Activity {
	public final static String EXTRAS_SPEEDDIAL_DIRECTION = "EXTRAS_SPEEDDIAL_LOCATION";
	private final static String EXTRA_PHONE_NUMBER = "EXTRA_PHONE_NUMBER";
	private final static String EXTRA_CONTACT_ID = "EXTRA_CONTACT_ID";
	public static final int REQUEST_CONTACT = 1;
	/**
	 * Direction sent by the caller, or -1 when absent, which getFieldName maps to no slot so
	 * nothing is saved.
	 */
	private int mSpeedDialDirection = -1;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSpeedDialDirection = getIntent().getIntExtra(EXTRAS_SPEEDDIAL_DIRECTION, -1);
        Intent selectContactIntent = new Intent(this, RayContactsListActivity.class);
	    // These are the same two extras RaySpeedDialPage sends when it opens the contacts list for
	    // a slot.
	    selectContactIntent.putExtra("com.ray.GET_CONTACT", true);
	    selectContactIntent.putExtra("EXTRA_CONTACTS_FILTER", 1);
		startActivityForResult(selectContactIntent, REQUEST_CONTACT);
    }
    
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_CANCELED) {
			finish();
		}
		
		if (requestCode == REQUEST_CONTACT) {
			if (resultCode == RESULT_OK) {
				// The picker may return a number directly or only a contact id; in the second case
				// the number is looked up from the id, and -1 means no id was sent.
				String phoneNumber = data.getStringExtra(EXTRA_PHONE_NUMBER);
				if (phoneNumber == null) {
					long contactId = data.getLongExtra(EXTRA_CONTACT_ID, -1);
					if (contactId != -1) {
						phoneNumber = SoltaLin.getContactPhoneNumber(getApplicationContext(), contactId);
						if (phoneNumber == null) {
							finish();
						}
					}
					else {
						finish();
					}
				}
				
				if (phoneNumber != null) {
					String fieldName = getFieldName(); 
					if (fieldName != null) {
						SpeedDialPreference.setSpeedDial(getApplicationContext(), fieldName, phoneNumber);
						
						File preferenceFile;
						ArrayList<String> filesList = new ArrayList<String>();		
						preferenceFile = new File(SoltaLin.getSystem(getApplicationContext()).getPreferenceFilePath());
						if (preferenceFile.exists()) {
							filesList.add(preferenceFile.getAbsolutePath());
							Intent syncService = new Intent(getApplicationContext(), SpeedDialSyncService.class);
							getApplicationContext().startService(syncService);	
						}						
					}
					// finish() runs from the speech-complete callback, so the activity stays open
					// until the confirmation has been spoken.
					RaySpeechProperties speechProperties = new RaySpeechProperties(); 
					speechProperties.setOnSpeechCompleteListener(new SoltaLin.OnSpeechCompleteListener() {						
						@Override
						public void onSpeechComplete() {
							finish();							
						}
					});				
					SoltaLin.getSystem(getApplicationContext()).speak(RaySpeechToken.Contacts.CONTACT_SELECTED, speechProperties);		
				}
			}
			else {
				finish();
			}
		}
	}
	
	/**
	 * Maps direction to slot key: 0 to TWO, 1 to EIGHT, 2 to SIX, 3 to ONE, 4 to THREE, 5 to NINE,
	 * 6 to SEVEN, 7 to FOUR, and any other value gives null. Directions 0 to 6 match the mapping
	 * RaySpeedDialPage uses.
	 */
	private String getFieldName() {
		switch (mSpeedDialDirection) {
		case 0:
			return SpeedDialPreference.SPEED_DIAL_TWO;		
		case 1:
			return SpeedDialPreference.SPEED_DIAL_EIGHT;			
		case 2:
			return SpeedDialPreference.SPEED_DIAL_SIX;		
		case 3:
			return SpeedDialPreference.SPEED_DIAL_ONE;			
		case 4:
			return SpeedDialPreference.SPEED_DIAL_THREE;			
		case 5:
			return SpeedDialPreference.SPEED_DIAL_NINE;			
		case 6:
			return SpeedDialPreference.SPEED_DIAL_SEVEN;			
		case 7:
			return SpeedDialPreference.SPEED_DIAL_FOUR;			
		default:
			break;
		}
		return null;
	}

	@Override
	public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
		return true;
	}
}
