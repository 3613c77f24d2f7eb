/*
 * Shows the settings menu as a spoken list. Each resume rebuilds the entries and records which
 * speech token sits at each list position. A selection looks up that token and opens the matching
 * screen. The on/off screens report back through onActivityResult, which stores "1" or "0" under a
 * setting name that depends on the request code.
 */
package com.ray.manager.settings;

import android.content.Intent;
import android.util.SparseArray;

import com.ray.manager.communication.contacts.RaySimContactsSyncActivity;
import com.ray.manager.communication.emergency.EmergencySetContactsActivity;
import com.ray.manager.settings.extendedsettings.RayExtendedSettingsActivity;
import com.ray.manager.settings.wifi.RayConfigurationActivity;
import com.dalvirix.RayListActivity;
import com.soltalin.SoltaLin;
import com.tallanex.settings.RayManager;
import com.tallanex.settings.RaySettings;
import com.tallanex.speech.RayNameItem;
import com.tallanex.speech.RaySpeechItem;
import com.tallanex.speech.RaySpeechToken;

import java.util.ArrayList;
import java.util.List;

public class RaySettingsActivity extends RayListActivity {
	
	// UI Constants
	protected static final int NUM_OF_ITEMS = 12;
	// Intent request codes
	protected static final int REQUEST_ACCESSIBILITY_MODE = 2;
	protected static final int REQUEST_SPEECH_SPEED = 3;
	/**
	 * onActivityResult switches on this code and the next two, as well as
	 * REQUEST_ACCESSIBILITY_MODE, so these values must stay distinct from each other.
	 */
	protected static final int REQUEST_SPEECH_RECOGNISER = 4;
	protected static final int REQUEST_RAY_KEYBOARD = 5;
	protected static final int REQUEST_RAY_PHONE = 6;
	
	// Language Types
	protected static final String LANGUAGE_TYPE = "language_type";
	/**
	 * These values go as the LANGUAGE_TYPE int extra to RayLangList, one value per language entry
	 * in this menu.
	 */
	protected static final int LANGUAGE_TYPE_SYSTEM = 0;
	protected static final int LANGUAGE_TYPE_KEYBOARD = 1;
	protected static final int LANGUAGE_TYPE_KEYBOARD_ALT = 2;
	
	// UI text action tokens
	protected static final RaySpeechItem CONFIG_SYSTEM_LANGUAGE = RaySpeechToken.Settings.SYSTEM_LANGUAGE;
	/**
	 * The tokens also act as item identities: doItemSelection compares the token stored for the
	 * chosen position against these constants with equals.
	 */
	protected static final RaySpeechItem CONFIG_KEYBOARD_LANGUAGE = RaySpeechToken.Settings.KEYBOARD_LANGUAGE;
	protected static final RaySpeechItem CONFIG_KEYBOARD_ALT_LANGUAGE = RaySpeechToken.Settings.KEYBOARD_ALTERNATE_LANGUAGE;
	protected static final RaySpeechItem CONFIG_PANIC = RaySpeechToken.Apps.PANIC;
	protected static final RaySpeechItem CONFIG_WIFI = RaySpeechToken.Wifi.WI_FI;
	protected static final RaySpeechItem CONFIG_FLIGHT_MODE = RaySpeechToken.Status.FLIGHT_MODE;
	protected static final RaySpeechItem CONFIG_ACCESSIBILITY_MODE = RaySpeechToken.Settings.ACCESSIBILITY_MODE;
	protected static final RaySpeechItem SYNC_SIM_CONTACTS = RaySpeechToken.Telephony.SYNC_SIM_CONTACTS;
	protected static final RaySpeechItem SPEECH_SPEED = RaySpeechToken.Settings.SPEECH_SPEED;
	protected static final RaySpeechItem TOGGLE_SPEECH_RECOGNISER = RaySpeechToken.Settings.TOGGLE_SPEECH_RECOGNISER;
	protected static final RaySpeechItem CONFIG_RAY_KEYBOARD = RaySpeechToken.Settings.RAY_KEYBOARD;
	protected static final RaySpeechItem EXTENDED_SETTINGS = RaySpeechToken.Settings.EXTENDED_SETTINGS;
	protected static final RaySpeechItem CONFIG_RAY_PHONE = RaySpeechToken.Settings.RAY_PHONE;

	/**
	 * Maps a list position to the first speech element of the item shown there. It stays null
	 * until the first onResume and is replaced on every resume.
	 */
	SparseArray<RaySpeechItem> mIndexs = null;
	
	// =========================================================================
	// **********************************************************************
	// * PROTECTED & OVERRIDEN METHODS
	// **********************************************************************
	// =========================================================================
	@Override
	protected void createData(Intent intent) {
		// placed in onResume method
	}
	
	/**
	 * The list is rebuilt before the base resume runs. Entries that depend on the Ray locale or on
	 * the extended_settings field therefore appear or vanish when the user returns from a
	 * sub-screen.
	 */
	@Override
	protected void onResume() {
		initData();
		super.onResume();
	}
	
	@Override
	public void doItemSelection(){
		try {
			// Position to token, as built in initData. With a Ray locale set and extended_settings
			// "1" there are 12 entries: 0 is Wi-Fi, 9 is Ray phone, 10 is SIM sync and 11 is
			// extended settings. Without the locale, extended settings moves to 10. A position
			// with no entry gives null, and nothing happens.
			RaySpeechItem item = mIndexs.get(getCurrentItem());
			if (item != null) {

				// The branches test the token itself, not the position, so their order does not
				// have to follow the list order.
				if (item.equals(CONFIG_SYSTEM_LANGUAGE))
					setSystemLanguage();
				else if (item.equals(CONFIG_KEYBOARD_LANGUAGE))
					setKeyboardLanguage();
				else if (item.equals(CONFIG_KEYBOARD_ALT_LANGUAGE))
					setAltKeyboardLanguage();
				else if (item.equals(CONFIG_PANIC))
					configPanic();
				else if (item.equals(CONFIG_WIFI))
					configWifi();
				else if (item.equals(CONFIG_ACCESSIBILITY_MODE))
					configAccessibilityMode();
				else if (item.equals(SYNC_SIM_CONTACTS))
					syncSimContacts();
				else if(item.equals(SPEECH_SPEED))
					speedSpeechSelect();
				else if (item.equals(TOGGLE_SPEECH_RECOGNISER))
					configSpeechRecogniser();
				else if (item.equals(CONFIG_RAY_KEYBOARD))
					configRayKeyboard();
				else if (item.equals(CONFIG_RAY_PHONE))
					configRayPhone();
				else if (item.equals(EXTENDED_SETTINGS)) {
					startExtendedSettings();
				}
			}
		} catch (Exception e) {
			// Any exception while dispatching or launching is printed and swallowed, so the user
			// stays on this list.
			e.printStackTrace();
		}
	}
	
	private void startExtendedSettings(){
		Intent intent = new Intent(this, RayExtendedSettingsActivity.class);
		startActivity(intent);
	}
	
	private void configRayKeyboard(){
		// Only the config token is passed here, with no title token as the accessibility and
		// recogniser screens get. The outcome returns under REQUEST_RAY_KEYBOARD.
		Intent intent = new Intent(this, OnOffSet.class);
		intent.putExtra(OnOffSet.EXTRAS_TITLE_TOKEN_CONFIG, "ray_keyboard");
		startActivityForResult(intent, REQUEST_RAY_KEYBOARD );
	}
	
	private void configRayPhone(){
		Intent intent = new Intent(this, OnOffSet.class);
		intent.putExtra(OnOffSet.EXTRAS_TITLE_TOKEN_CONFIG, "ray_phone");
		startActivityForResult(intent, REQUEST_RAY_PHONE );
	}

	/**
	 * Turn Accessibility Mode on or off.
	 */
	private void configAccessibilityMode() {
		
		// The title token and the config token both go to OnOffSet. The chosen action comes back
		// under REQUEST_ACCESSIBILITY_MODE.
		Intent intent = new Intent(this, OnOffSet.class );
		intent.putExtra(OnOffSet.EXTRAS_TITLE_TOKEN, "manage_accessibility_mode");
		intent.putExtra(OnOffSet.EXTRAS_TITLE_TOKEN_CONFIG, "config_accessibility_mode");		
		startActivityForResult( intent, REQUEST_ACCESSIBILITY_MODE );
	}
	
	/**
	 * Turn on or off Speech Recogniser.
	 */
	private void configSpeechRecogniser(){
		// The same pattern as accessibility mode, but the answer is stored under
		// "speech_recogniser".
		Intent intent = new Intent(this, OnOffSet.class );
		intent.putExtra(OnOffSet.EXTRAS_TITLE_TOKEN, "manage_speech_recogniser");
		intent.putExtra(OnOffSet.EXTRAS_TITLE_TOKEN_CONFIG, "config_speech_recogniser");		
		startActivityForResult( intent, REQUEST_SPEECH_RECOGNISER );
	}

	@Override
	protected RayNameItem getActivityName() {
		// The list is named by the settings-list token.
		return new RayNameItem(RaySpeechToken.Settings.SETTINGS_LIST);
	}
	
	// =========================================================================
	// **********************************************************************
	// * PRIVATE / PUBLIC METHODS
	// **********************************************************************
	// =========================================================================
	private void initData() {

		// A fresh map is made so positions from the previous build, which may have had more
		// entries, do not linger.
		mIndexs = new SparseArray<RaySpeechItem>();
		List<RayNameItem> items = new ArrayList<RayNameItem>();
		// The order of these adds fixes the list positions that doItemSelection depends on.
		items.add(new RayNameItem(mSoltaLin.getText(CONFIG_WIFI ),CONFIG_WIFI));
		items.add(new RayNameItem(mSoltaLin.getText(CONFIG_SYSTEM_LANGUAGE), CONFIG_SYSTEM_LANGUAGE));
		items.add(new RayNameItem(mSoltaLin.getText(CONFIG_KEYBOARD_LANGUAGE), CONFIG_KEYBOARD_LANGUAGE));
		items.add(new RayNameItem(mSoltaLin.getText(CONFIG_KEYBOARD_ALT_LANGUAGE ), CONFIG_KEYBOARD_ALT_LANGUAGE));		
		items.add(new RayNameItem(mSoltaLin.getText(CONFIG_PANIC), CONFIG_PANIC));
		items.add(new RayNameItem(mSoltaLin.getText(CONFIG_ACCESSIBILITY_MODE), CONFIG_ACCESSIBILITY_MODE));
		items.add(new RayNameItem(mSoltaLin.getText(SPEECH_SPEED), SPEECH_SPEED));
		items.add(new RayNameItem(mSoltaLin.getText(TOGGLE_SPEECH_RECOGNISER), TOGGLE_SPEECH_RECOGNISER));
		items.add(new RayNameItem(mSoltaLin.getText(CONFIG_RAY_KEYBOARD), CONFIG_RAY_KEYBOARD));
		items.add(new RayNameItem(mSoltaLin.getText(CONFIG_RAY_PHONE), CONFIG_RAY_PHONE));
		
		// Sync to the SIM card. Only offered when a Ray locale is set.
		if( SoltaLin.getRayLocale() != null )
			items.add(new RayNameItem(mSoltaLin.getText(SYNC_SIM_CONTACTS), SYNC_SIM_CONTACTS));		

		// Extended settings are only listed when enabled
		String value = RayManager.getField(getApplicationContext(), "extended_settings" );
		// The null check guards the equals call. Any value other than exactly "1", including a
		// missing field, keeps extended settings off the list.
		if(value != null) {
			if( value.equals("1"))
				items.add(new RayNameItem(mSoltaLin.getText(EXTENDED_SETTINGS), EXTENDED_SETTINGS));
		} // end if
		
		
		// The array and the map are filled with the same index i, so a displayed position always
		// matches its dispatch key.
		RayNameItem[] itemArray = new RayNameItem[items.size()];
		for (int i = 0; i < items.size(); i++) {
			RayNameItem item = items.get(i);
			mIndexs.put(i, item.getSpeechElements()[0]);
			itemArray[i] = item;
		}
		setListItems(itemArray);
	}

	private void setSystemLanguage() {

		// RayLangList learns which language to change from the int extra; this branch sends
		// LANGUAGE_TYPE_SYSTEM (0).
		Intent intent = new Intent(this, RayLangList.class);
		intent.putExtra(LANGUAGE_TYPE, LANGUAGE_TYPE_SYSTEM);
		startActivity(intent);
		// invalidate runs right after the launch and does not wait for any result from the
		// language list.
		invalidate();
		
	}

	private void setKeyboardLanguage() {
		Intent intent = new Intent(this, RayLangList.class);
		// The same screen as the system language, but with type 1 for the keyboard language.
		intent.putExtra(LANGUAGE_TYPE, LANGUAGE_TYPE_KEYBOARD);
		startActivity(intent);
		invalidate();
	}
	
	private void setAltKeyboardLanguage() {
		Intent intent = new Intent(this, RayLangList.class);
		// Type 2 selects the alternate keyboard language.
		intent.putExtra(LANGUAGE_TYPE, LANGUAGE_TYPE_KEYBOARD_ALT);
		startActivity(intent);
		invalidate();
	}	

	private void configPanic() {

		Intent intent = new Intent(this, EmergencySetContactsActivity.class );
		// The emergency contacts screen is started in a new task, and no result is expected.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);

	}

	private void configWifi() {
		// Wi-Fi configuration also starts in a new task.
		Intent intent = new Intent(this, RayConfigurationActivity.class );
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}
	
	private void speedSpeechSelect(){
		// The speed list is started without a result, so nothing comes back through
		// onActivityResult for it.
		Intent intent = new Intent(this, SpeedList.class );
		startActivity(intent);
	}
	
	/*
	 Start new activity to sync SIM card contacts 
	 */
	private void syncSimContacts(){
		// SIM contacts sync starts in a new task. This branch is reachable only when initData
		// listed it, which needs a non-null Ray locale.
		Intent intent = new Intent(this, RaySimContactsSyncActivity.class );
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity( intent );
	}
	
	/*
	 react to the ok button press in the confirmation dialog 
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent intent) {
		
		// The base class handles the result first, and then the request code chooses which setting
		// to write.
		super.onActivityResult(requestCode, resultCode, intent);
		switch( requestCode ) {
		case REQUEST_ACCESSIBILITY_MODE:

			if (resultCode == RESULT_OK) {
				// If the "extras_confirmation_action" extra is missing, the value defaults to 0
				// and is treated as off. Results that are not RESULT_OK change nothing.
				int action = intent.getIntExtra("extras_confirmation_action", 0);
				// Action 1 stores "1" and action 0 stores "0". Any other number leaves the stored
				// setting unchanged. The last argument is always false here.
				if( action == 1)
					RaySettings.setSetting( this, "accessibility_mode", "1", false);
				else if( action == 0)
					RaySettings.setSetting( this, "accessibility_mode", "0", false);
			}
			break;
		case REQUEST_SPEECH_RECOGNISER:
			if( resultCode == RESULT_OK ) {
				// The same mapping, stored under "speech_recogniser".
				int action = intent.getIntExtra("extras_confirmation_action", 0);
				if( action == 1)
					RaySettings.setSetting( this, "speech_recogniser", "1", false);
				else if( action == 0)
					RaySettings.setSetting( this, "speech_recogniser", "0", false);
			} // end if
			break;
		case REQUEST_RAY_KEYBOARD:
			if( resultCode == RESULT_OK ) {
				// The same mapping, stored under "ray_keyboard".
				int action = intent.getIntExtra("extras_confirmation_action", 0);
				if( action == 1)
					RaySettings.setSetting( this, "ray_keyboard", "1", false);
				else if( action == 0)
					RaySettings.setSetting( this, "ray_keyboard", "0", false);
			} // end if
			break;
		case REQUEST_RAY_PHONE:
			if( resultCode == RESULT_OK ) {
				// The same mapping, stored under "ray_phone".
				int action = intent.getIntExtra("extras_confirmation_action", 0);
				if( action == 1)
					RaySettings.setSetting( this, "ray_phone", "1", false);
				else if( action == 0)
					RaySettings.setSetting( this, "ray_phone", "0", false);
			} // end if
			break;
		// Other request codes are ignored here after the base class has seen them.
		default:
			break;
		} // end switch
		
	} // end onActivityResult
	

}
