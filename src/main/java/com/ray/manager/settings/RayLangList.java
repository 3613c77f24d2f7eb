/*
 * Shows a list of languages and saves the chosen one into one of three settings, picked by the
 * "language_type" intent extra. createData reads the current value of that setting, builds the
 * list with that language first, and records each row's speech item in mLanguages. doItemSelection
 * maps the chosen row back to a SoltaLin code through getLanguage. It then either opens the market
 * page for a language package that is not installed, or saves the code through setLanguage and
 * closes. mCurrentLanguage holds the choice so onActivityResult can save it later, and selection
 * depends on createData having filled mLanguages first.
 */
package com.ray.manager.settings;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.ray.manager.remote.NuanceTtsService;
import com.dalvirix.RayListActivity;
import com.soltalin.SoltaLin;
import com.tallanex.settings.RaySettings;
import com.tallanex.speech.RayNameItem;
import com.tallanex.speech.RaySpeechItem;
import com.tallanex.speech.RaySpeechToken;

/**
 * 
 *	RayLangList lets the user pick the system, keyboard default
 *	or keyboard alternative language.
 *
 */
public class RayLangList extends RayListActivity {
	
	/**
	 * Request code that onActivityResult matches before it saves the pending language; it must
	 * stay distinct from any other request code this activity handles.
	 */
	private static final int REQUEST_GET_LANGUAGE = 1;
	
	/**
	 * Speech items for each offered language. Each one is used both as the key passed to
	 * mSoltaLin.getText for the row's display text and as the identity that getLanguage compares
	 * against with equals to recover the SoltaLin code.
	 */
	protected static final RaySpeechItem ENGLISH_GB = RaySpeechToken.Status.ENGLISH_GB;
	protected static final RaySpeechItem ENGLISH_US = RaySpeechToken.Status.ENGLISH_US;
	protected static final RaySpeechItem HEBREW = RaySpeechToken.Status.HEBREW;
	protected static final RaySpeechItem FRENCH = RaySpeechToken.Status.FRENCH;
	protected static final RaySpeechItem ARABIC = RaySpeechToken.Status.ARABIC;
	protected static final RaySpeechItem DUTCH = RaySpeechToken.Status.DUTCH;
	protected static final RaySpeechItem PORTUGUESE_BR = RaySpeechToken.Status.PORTUGUESE_BR;
	protected static final RaySpeechItem TURKISH = RaySpeechToken.Status.TURKISH;
	protected static final RaySpeechItem RUSSIAN = RaySpeechToken.Status.RUSSIAN;
	protected static final RaySpeechItem GERMAN = RaySpeechToken.Status.GERMAN;
	protected static final RaySpeechItem SPANISH = RaySpeechToken.Status.SPANISH;
	protected static final RaySpeechItem CHINESE = RaySpeechToken.Status.CHINESE;
	protected static final RaySpeechItem HUNGARIAN = RaySpeechToken.Status.HUNGARIAN;
	
	/**
	 * Which setting this screen edits: 0 is the system language, 1 the keyboard default and 2 the
	 * keyboard alternative. It stays -1 until createData reads the intent extra, and any other
	 * value makes setLanguage write nothing.
	 */
	int mLanguageType = -1;
    
    /**
     * Language code of the row picked last. It is kept in a field so that onActivityResult can
     * still save it after the user has left this screen.
     */
    private int mCurrentLanguage = -1;
	
	/**
	 * Holds the speech item of each list row at the row's own position, so a selected position can
	 * be turned back into a language code; it is null until createData runs.
	 */
	RaySpeechItem[] mLanguages = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void createData(Intent intent) {
		// A missing extra yields -1, which closes the screen at once, because setLanguage would
		// have no setting to write.
		mLanguageType = intent.getIntExtra("language_type", -1);
		if (mLanguageType == -1) {
			finish();
			return;
		}
		// ENGLISH_US is the fallback both for a type outside 0 to 2 and for a stored value that
		// fails to parse.
		int language = SoltaLin.ENGLISH_US;
		// Integer.parseInt throws NumberFormatException for a null or non-numeric setting, such as
		// "abc", and the catch below then leaves language at ENGLISH_US.
		try {
			if (mLanguageType == 0)
				language = Integer.parseInt(RaySettings.getSetting(this, "system_default_language"));
			else if (mLanguageType == 1)
				language = Integer.parseInt(RaySettings.getSetting(this, "keyboard_default_language"));
			else if (mLanguageType == 2)
				language = Integer.parseInt(RaySettings.getSetting(this, "keyboard_alternative_language"));
		}
		catch (Exception e) {
			// keep the default language when the setting is missing or invalid
		}
		// The array is sized by SoltaLin.NUM_OF_LANGUAGES, and each case below fills indices 0 to
		// 12, one for each speech item declared above.
		RayNameItem[] keys = new RayNameItem[SoltaLin.NUM_OF_LANGUAGES];
		// The current language goes first and the rest follow a fixed cycle: ENGLISH_GB,
		// ENGLISH_US, HEBREW, FRENCH, ARABIC, DUTCH, PORTUGUESE_BR, TURKISH, RUSSIAN, GERMAN,
		// SPANISH, CHINESE. HUNGARIAN sits outside the cycle. For example, a stored FRENCH gives
		// FRENCH, ARABIC, DUTCH, and so on through CHINESE, then ENGLISH_GB, ENGLISH_US, HEBREW,
		// and finally HUNGARIAN.
		switch(language) {
		// ENGLISH_GB starts the cycle, so this case lists the cycle in its plain order, with
		// HUNGARIAN appended last.
		case SoltaLin.ENGLISH_GB:
			keys[0] = new RayNameItem(mSoltaLin.getText(ENGLISH_GB), ENGLISH_GB);
			keys[1] = new RayNameItem(mSoltaLin.getText(ENGLISH_US), ENGLISH_US);
			keys[2] = new RayNameItem(mSoltaLin.getText(HEBREW), HEBREW);
			keys[3] = new RayNameItem(mSoltaLin.getText(FRENCH), FRENCH);
			keys[4] = new RayNameItem(mSoltaLin.getText(ARABIC), ARABIC);
			keys[5] = new RayNameItem(mSoltaLin.getText(DUTCH), DUTCH);
			keys[6] = new RayNameItem(mSoltaLin.getText(PORTUGUESE_BR), PORTUGUESE_BR);
			keys[7] = new RayNameItem(mSoltaLin.getText(TURKISH), TURKISH);
			keys[8] = new RayNameItem(mSoltaLin.getText(RUSSIAN), RUSSIAN);
			keys[9] = new RayNameItem(mSoltaLin.getText(GERMAN), GERMAN);
			keys[10] = new RayNameItem(mSoltaLin.getText(SPANISH), SPANISH);
			keys[11] = new RayNameItem(mSoltaLin.getText(CHINESE), CHINESE);
			keys[12] = new RayNameItem(mSoltaLin.getText(HUNGARIAN), HUNGARIAN);
			break;
		// The cycle starts at ENGLISH_US and wraps, so ENGLISH_GB moves from first place to index
		// 11, just before HUNGARIAN.
		case SoltaLin.ENGLISH_US:
			keys[0] = new RayNameItem(mSoltaLin.getText(ENGLISH_US), ENGLISH_US);
			keys[1] = new RayNameItem(mSoltaLin.getText(HEBREW), HEBREW);
			keys[2] = new RayNameItem(mSoltaLin.getText(FRENCH), FRENCH);
			keys[3] = new RayNameItem(mSoltaLin.getText(ARABIC), ARABIC);
			keys[4] = new RayNameItem(mSoltaLin.getText(DUTCH), DUTCH);
			keys[5] = new RayNameItem(mSoltaLin.getText(PORTUGUESE_BR), PORTUGUESE_BR);
			keys[6] = new RayNameItem(mSoltaLin.getText(TURKISH), TURKISH);
			keys[7] = new RayNameItem(mSoltaLin.getText(RUSSIAN), RUSSIAN);
			keys[8] = new RayNameItem(mSoltaLin.getText(GERMAN), GERMAN);
			keys[9] = new RayNameItem(mSoltaLin.getText(SPANISH), SPANISH);
			keys[10] = new RayNameItem(mSoltaLin.getText(CHINESE), CHINESE);
			keys[11] = new RayNameItem(mSoltaLin.getText(ENGLISH_GB), ENGLISH_GB);
			keys[12] = new RayNameItem(mSoltaLin.getText(HUNGARIAN), HUNGARIAN);
			break;
		case SoltaLin.HEBREW:
			keys[0] = new RayNameItem(mSoltaLin.getText(HEBREW), HEBREW);
			keys[1] = new RayNameItem(mSoltaLin.getText(FRENCH), FRENCH);
			keys[2] = new RayNameItem(mSoltaLin.getText(ARABIC), ARABIC);
			keys[3] = new RayNameItem(mSoltaLin.getText(DUTCH), DUTCH);
			keys[4] = new RayNameItem(mSoltaLin.getText(PORTUGUESE_BR), PORTUGUESE_BR);
			keys[5] = new RayNameItem(mSoltaLin.getText(TURKISH), TURKISH);
			keys[6] = new RayNameItem(mSoltaLin.getText(RUSSIAN), RUSSIAN);
			keys[7] = new RayNameItem(mSoltaLin.getText(GERMAN), GERMAN);
			keys[8] = new RayNameItem(mSoltaLin.getText(SPANISH), SPANISH);
			keys[9] = new RayNameItem(mSoltaLin.getText(CHINESE), CHINESE);
			keys[10] = new RayNameItem(mSoltaLin.getText(ENGLISH_GB), ENGLISH_GB);
			keys[11] = new RayNameItem(mSoltaLin.getText(ENGLISH_US), ENGLISH_US);
			keys[12] = new RayNameItem(mSoltaLin.getText(HUNGARIAN), HUNGARIAN);
			break;
		case SoltaLin.FRENCH:
			keys[0] = new RayNameItem(mSoltaLin.getText(FRENCH), FRENCH);
			keys[1] = new RayNameItem(mSoltaLin.getText(ARABIC), ARABIC);
			keys[2] = new RayNameItem(mSoltaLin.getText(DUTCH), DUTCH);
			keys[3] = new RayNameItem(mSoltaLin.getText(PORTUGUESE_BR), PORTUGUESE_BR);
			keys[4] = new RayNameItem(mSoltaLin.getText(TURKISH), TURKISH);
			keys[5] = new RayNameItem(mSoltaLin.getText(RUSSIAN), RUSSIAN);
			keys[6] = new RayNameItem(mSoltaLin.getText(GERMAN), GERMAN);
			keys[7] = new RayNameItem(mSoltaLin.getText(SPANISH), SPANISH);
			keys[8] = new RayNameItem(mSoltaLin.getText(CHINESE), CHINESE);
			keys[9] = new RayNameItem(mSoltaLin.getText(ENGLISH_GB), ENGLISH_GB);
			keys[10] = new RayNameItem(mSoltaLin.getText(ENGLISH_US), ENGLISH_US);
			keys[11] = new RayNameItem(mSoltaLin.getText(HEBREW), HEBREW);
			keys[12] = new RayNameItem(mSoltaLin.getText(HUNGARIAN), HUNGARIAN);
			break;
		case SoltaLin.ARABIC:
			keys[0] = new RayNameItem(mSoltaLin.getText(ARABIC), ARABIC);
			keys[1] = new RayNameItem(mSoltaLin.getText(DUTCH), DUTCH);
			keys[2] = new RayNameItem(mSoltaLin.getText(PORTUGUESE_BR), PORTUGUESE_BR);
			keys[3] = new RayNameItem(mSoltaLin.getText(TURKISH), TURKISH);
			keys[4] = new RayNameItem(mSoltaLin.getText(RUSSIAN), RUSSIAN);
			keys[5] = new RayNameItem(mSoltaLin.getText(GERMAN), GERMAN);
			keys[6] = new RayNameItem(mSoltaLin.getText(SPANISH), SPANISH);
			keys[7] = new RayNameItem(mSoltaLin.getText(CHINESE), CHINESE);
			keys[8] = new RayNameItem(mSoltaLin.getText(ENGLISH_GB), ENGLISH_GB);
			keys[9] = new RayNameItem(mSoltaLin.getText(ENGLISH_US), ENGLISH_US);
			keys[10] = new RayNameItem(mSoltaLin.getText(HEBREW), HEBREW);
			keys[11] = new RayNameItem(mSoltaLin.getText(FRENCH), FRENCH);
			keys[12] = new RayNameItem(mSoltaLin.getText(HUNGARIAN), HUNGARIAN);
			break;
		case SoltaLin.DUTCH:
			keys[0] = new RayNameItem(mSoltaLin.getText(DUTCH), DUTCH);
			keys[1] = new RayNameItem(mSoltaLin.getText(PORTUGUESE_BR), PORTUGUESE_BR);
			keys[2] = new RayNameItem(mSoltaLin.getText(TURKISH), TURKISH);
			keys[3] = new RayNameItem(mSoltaLin.getText(RUSSIAN), RUSSIAN);
			keys[4] = new RayNameItem(mSoltaLin.getText(GERMAN), GERMAN);
			keys[5] = new RayNameItem(mSoltaLin.getText(SPANISH), SPANISH);
			keys[6] = new RayNameItem(mSoltaLin.getText(CHINESE), CHINESE);
			keys[7] = new RayNameItem(mSoltaLin.getText(ENGLISH_GB), ENGLISH_GB);
			keys[8] = new RayNameItem(mSoltaLin.getText(ENGLISH_US), ENGLISH_US);
			keys[9] = new RayNameItem(mSoltaLin.getText(HEBREW), HEBREW);
			keys[10] = new RayNameItem(mSoltaLin.getText(FRENCH), FRENCH);
			keys[11] = new RayNameItem(mSoltaLin.getText(ARABIC), ARABIC);
			keys[12] = new RayNameItem(mSoltaLin.getText(HUNGARIAN), HUNGARIAN);
			break;
		case SoltaLin.PORTUGUESE_BR:
			keys[0] = new RayNameItem(mSoltaLin.getText(PORTUGUESE_BR), PORTUGUESE_BR);
			keys[1] = new RayNameItem(mSoltaLin.getText(TURKISH), TURKISH);
			keys[2] = new RayNameItem(mSoltaLin.getText(RUSSIAN), RUSSIAN);
			keys[3] = new RayNameItem(mSoltaLin.getText(GERMAN), GERMAN);
			keys[4] = new RayNameItem(mSoltaLin.getText(SPANISH), SPANISH);
			keys[5] = new RayNameItem(mSoltaLin.getText(CHINESE), CHINESE);
			keys[6] = new RayNameItem(mSoltaLin.getText(ENGLISH_GB), ENGLISH_GB);
			keys[7] = new RayNameItem(mSoltaLin.getText(ENGLISH_US), ENGLISH_US);
			keys[8] = new RayNameItem(mSoltaLin.getText(HEBREW), HEBREW);
			keys[9] = new RayNameItem(mSoltaLin.getText(FRENCH), FRENCH);
			keys[10] = new RayNameItem(mSoltaLin.getText(ARABIC), ARABIC);
			keys[11] = new RayNameItem(mSoltaLin.getText(DUTCH), DUTCH);
			keys[12] = new RayNameItem(mSoltaLin.getText(HUNGARIAN), HUNGARIAN);
			break;
		case SoltaLin.TURKISH:
			keys[0] = new RayNameItem(mSoltaLin.getText(TURKISH), TURKISH);
			keys[1] = new RayNameItem(mSoltaLin.getText(RUSSIAN), RUSSIAN);
			keys[2] = new RayNameItem(mSoltaLin.getText(GERMAN), GERMAN);
			keys[3] = new RayNameItem(mSoltaLin.getText(SPANISH), SPANISH);
			keys[4] = new RayNameItem(mSoltaLin.getText(CHINESE), CHINESE);
			keys[5] = new RayNameItem(mSoltaLin.getText(ENGLISH_GB), ENGLISH_GB);
			keys[6] = new RayNameItem(mSoltaLin.getText(ENGLISH_US), ENGLISH_US);
			keys[7] = new RayNameItem(mSoltaLin.getText(HEBREW), HEBREW);
			keys[8] = new RayNameItem(mSoltaLin.getText(FRENCH), FRENCH);
			keys[9] = new RayNameItem(mSoltaLin.getText(ARABIC), ARABIC);
			keys[10] = new RayNameItem(mSoltaLin.getText(DUTCH), DUTCH);
			keys[11] = new RayNameItem(mSoltaLin.getText(PORTUGUESE_BR), PORTUGUESE_BR);
			keys[12] = new RayNameItem(mSoltaLin.getText(HUNGARIAN), HUNGARIAN);
			break;
		case SoltaLin.RUSSIAN:
			keys[0] = new RayNameItem(mSoltaLin.getText(RUSSIAN), RUSSIAN);
			keys[1] = new RayNameItem(mSoltaLin.getText(GERMAN), GERMAN);
			keys[2] = new RayNameItem(mSoltaLin.getText(SPANISH), SPANISH);
			keys[3] = new RayNameItem(mSoltaLin.getText(CHINESE), CHINESE);
			keys[4] = new RayNameItem(mSoltaLin.getText(ENGLISH_GB), ENGLISH_GB);
			keys[5] = new RayNameItem(mSoltaLin.getText(ENGLISH_US), ENGLISH_US);
			keys[6] = new RayNameItem(mSoltaLin.getText(HEBREW), HEBREW);
			keys[7] = new RayNameItem(mSoltaLin.getText(FRENCH), FRENCH);
			keys[8] = new RayNameItem(mSoltaLin.getText(ARABIC), ARABIC);
			keys[9] = new RayNameItem(mSoltaLin.getText(DUTCH), DUTCH);
			keys[10] = new RayNameItem(mSoltaLin.getText(PORTUGUESE_BR), PORTUGUESE_BR);
			keys[11] = new RayNameItem(mSoltaLin.getText(TURKISH), TURKISH);
			keys[12] = new RayNameItem(mSoltaLin.getText(HUNGARIAN), HUNGARIAN);
			break;
		case SoltaLin.GERMAN:
			keys[0] = new RayNameItem(mSoltaLin.getText(GERMAN), GERMAN);
			keys[1] = new RayNameItem(mSoltaLin.getText(SPANISH), SPANISH);
			keys[2] = new RayNameItem(mSoltaLin.getText(CHINESE), CHINESE);
			keys[3] = new RayNameItem(mSoltaLin.getText(ENGLISH_GB), ENGLISH_GB);
			keys[4] = new RayNameItem(mSoltaLin.getText(ENGLISH_US), ENGLISH_US);
			keys[5] = new RayNameItem(mSoltaLin.getText(HEBREW), HEBREW);
			keys[6] = new RayNameItem(mSoltaLin.getText(FRENCH), FRENCH);
			keys[7] = new RayNameItem(mSoltaLin.getText(ARABIC), ARABIC);
			keys[8] = new RayNameItem(mSoltaLin.getText(DUTCH), DUTCH);
			keys[9] = new RayNameItem(mSoltaLin.getText(PORTUGUESE_BR), PORTUGUESE_BR);
			keys[10] = new RayNameItem(mSoltaLin.getText(TURKISH), TURKISH);
			keys[11] = new RayNameItem(mSoltaLin.getText(RUSSIAN), RUSSIAN);
			keys[12] = new RayNameItem(mSoltaLin.getText(HUNGARIAN), HUNGARIAN);
			break;
		case SoltaLin.SPANISH:
			keys[0] = new RayNameItem(mSoltaLin.getText(SPANISH), SPANISH);
			keys[1] = new RayNameItem(mSoltaLin.getText(CHINESE), CHINESE);
			keys[2] = new RayNameItem(mSoltaLin.getText(ENGLISH_GB), ENGLISH_GB);
			keys[3] = new RayNameItem(mSoltaLin.getText(ENGLISH_US), ENGLISH_US);
			keys[4] = new RayNameItem(mSoltaLin.getText(HEBREW), HEBREW);
			keys[5] = new RayNameItem(mSoltaLin.getText(FRENCH), FRENCH);
			keys[6] = new RayNameItem(mSoltaLin.getText(ARABIC), ARABIC);
			keys[7] = new RayNameItem(mSoltaLin.getText(DUTCH), DUTCH);
			keys[8] = new RayNameItem(mSoltaLin.getText(PORTUGUESE_BR), PORTUGUESE_BR);
			keys[9] = new RayNameItem(mSoltaLin.getText(TURKISH), TURKISH);
			keys[10] = new RayNameItem(mSoltaLin.getText(RUSSIAN), RUSSIAN);
			keys[11] = new RayNameItem(mSoltaLin.getText(GERMAN), GERMAN);
			keys[12] = new RayNameItem(mSoltaLin.getText(HUNGARIAN), HUNGARIAN);
			break;
		case SoltaLin.CHINESE:
			keys[0] = new RayNameItem(mSoltaLin.getText(CHINESE), CHINESE);
			keys[1] = new RayNameItem(mSoltaLin.getText(ENGLISH_GB), ENGLISH_GB);
			keys[2] = new RayNameItem(mSoltaLin.getText(ENGLISH_US), ENGLISH_US);
			keys[3] = new RayNameItem(mSoltaLin.getText(HEBREW), HEBREW);
			keys[4] = new RayNameItem(mSoltaLin.getText(FRENCH), FRENCH);
			keys[5] = new RayNameItem(mSoltaLin.getText(ARABIC), ARABIC);
			keys[6] = new RayNameItem(mSoltaLin.getText(DUTCH), DUTCH);
			keys[7] = new RayNameItem(mSoltaLin.getText(PORTUGUESE_BR), PORTUGUESE_BR);
			keys[8] = new RayNameItem(mSoltaLin.getText(TURKISH), TURKISH);
			keys[9] = new RayNameItem(mSoltaLin.getText(RUSSIAN), RUSSIAN);
			keys[10] = new RayNameItem(mSoltaLin.getText(GERMAN), GERMAN);
			keys[11] = new RayNameItem(mSoltaLin.getText(SPANISH), SPANISH);
			keys[12] = new RayNameItem(mSoltaLin.getText(HUNGARIAN), HUNGARIAN);
			break;
		// HUNGARIAN is the only language outside the cycle, so when it is current it leads and the
		// whole cycle follows it in plain order from ENGLISH_GB to CHINESE.
		case SoltaLin.HUNGARIAN:
			keys[0] = new RayNameItem(mSoltaLin.getText(HUNGARIAN), HUNGARIAN);
			keys[1] = new RayNameItem(mSoltaLin.getText(ENGLISH_GB), ENGLISH_GB);
			keys[2] = new RayNameItem(mSoltaLin.getText(ENGLISH_US), ENGLISH_US);
			keys[3] = new RayNameItem(mSoltaLin.getText(HEBREW), HEBREW);
			keys[4] = new RayNameItem(mSoltaLin.getText(FRENCH), FRENCH);
			keys[5] = new RayNameItem(mSoltaLin.getText(ARABIC), ARABIC);
			keys[6] = new RayNameItem(mSoltaLin.getText(DUTCH), DUTCH);
			keys[7] = new RayNameItem(mSoltaLin.getText(PORTUGUESE_BR), PORTUGUESE_BR);
			keys[8] = new RayNameItem(mSoltaLin.getText(TURKISH), TURKISH);
			keys[9] = new RayNameItem(mSoltaLin.getText(RUSSIAN), RUSSIAN);
			keys[10] = new RayNameItem(mSoltaLin.getText(GERMAN), GERMAN);
			keys[11] = new RayNameItem(mSoltaLin.getText(SPANISH), SPANISH);
			keys[12] = new RayNameItem(mSoltaLin.getText(CHINESE), CHINESE);
			break;
		}
		// Hands the ordered rows to the base list; the position of a row here is the position that
		// getCurrentItem later reports.
		setListItems(keys);
		// mLanguages is read back from getListItems() rather than from keys, so its positions
		// match whatever list the base class now holds. Element 0 of each item's speech elements
		// is the item that getLanguage compares.
		mLanguages = new RaySpeechItem[getListItems().length];
        for (int i = 0; i < getListItems().length; i++)
        	mLanguages[i] = getListItems()[i].getSpeechElements()[0];
	}
	
	@Override
	public void doItemSelection() {
        // Turns the selected row position into a SoltaLin code; for instance, with the FRENCH
        // ordering above, position 2 gives DUTCH.
        mCurrentLanguage = getLanguage(getCurrentItem());
        // A language whose package is not installed is not saved; the screen stays open while the
        // market page is shown.
        if (!SoltaLin.isLanguagePackageExists(this, mCurrentLanguage)) {
        	String languagePackage = SoltaLin.getLanguagePackage(mCurrentLanguage);
            // FLAG_ACTIVITY_NEW_TASK is needed because the intent is started from the application
            // context, not from this activity.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse("market://details?id=" + languagePackage));
            getApplicationContext().startActivity(intent);
        }
        else {
        	// The package exists, so the choice is saved at once and the list closes.
        	setLanguage(mCurrentLanguage);
        	finish();
        }
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	    switch(requestCode) {
	    // Only REQUEST_GET_LANGUAGE with RESULT_OK saves and closes; any other result leaves the
	    // screen open with no setting changed.
	    case(REQUEST_GET_LANGUAGE):
	        if (resultCode == Activity.RESULT_OK) {
	        	// Saves the value that doItemSelection stored in mCurrentLanguage, since the
	        	// result intent carries no language.
	        	setLanguage(mCurrentLanguage);
	        	finish();
	        }
	        break;
	    }
	}
	
	/**
	 * Set the new language on settings application.
	 * @param language The new language code
	 */
	private void setLanguage(int language) {
		// Changing the system language resets all three settings: both the system language and the
		// keyboard default take the new code, and the keyboard alternative goes back to
		// ENGLISH_US.
		if (mLanguageType == 0) {
			RaySettings.setSetting(
					this, "system_default_language", String.valueOf(language), false);
			RaySettings.setSetting(
					this, "keyboard_default_language", String.valueOf(language), false);
			RaySettings.setSetting(
					this, "keyboard_alternative_language", String.valueOf(SoltaLin.ENGLISH_US), false);
			// Choosing HEBREW as the system language also starts NuanceTtsService; other
			// languages, and types 1 and 2, start no service.
			if (language == SoltaLin.HEBREW)
				startService(new Intent(this, NuanceTtsService.class));
		}
		else if (mLanguageType == 1)
			RaySettings.setSetting(
					this, "keyboard_default_language", String.valueOf(language), false);
		else if (mLanguageType == 2)
			RaySettings.setSetting(
					this, "keyboard_alternative_language", String.valueOf(language), false);
	}
	
	/**
	 * This function returns name of this DalviRix.
	 */
	@Override
	protected RayNameItem getActivityName() {
	     // Builds the name from the fixed LANGUAGE_LIST token, so it is the same whichever setting
	     // is being edited.
	     return new RayNameItem(RaySpeechToken.Settings.LANGUAGE_LIST);
	}
	
	private int getLanguage(int position) {
		// The result stays ENGLISH_US when the row's speech item equals none of the known items.
		int language = SoltaLin.ENGLISH_US;
		// The chain compares the row's item by equals against each known speech item until one
		// matches, so its order does not change the result as long as the items are distinct.
		if (mLanguages[position].equals(ENGLISH_GB))
			language = SoltaLin.ENGLISH_GB;
		else if (mLanguages[position].equals(ENGLISH_US))
			language = SoltaLin.ENGLISH_US;
		else if (mLanguages[position].equals(HEBREW ))
			language = SoltaLin.HEBREW;
		else if (mLanguages[position].equals(FRENCH))
			language = SoltaLin.FRENCH;
		else if (mLanguages[position].equals(ARABIC))
			language = SoltaLin.ARABIC;
		else if (mLanguages[position].equals(DUTCH))
			language = SoltaLin.DUTCH;
		else if (mLanguages[position].equals(PORTUGUESE_BR))
			language = SoltaLin.PORTUGUESE_BR;
		else if (mLanguages[position].equals(RUSSIAN))
			language = SoltaLin.RUSSIAN;
		else if (mLanguages[position].equals(GERMAN))
			language = SoltaLin.GERMAN;
		else if (mLanguages[position].equals(TURKISH))
			language = SoltaLin.TURKISH;
		else if (mLanguages[position].equals(SPANISH))
			language = SoltaLin.SPANISH;
		else if (mLanguages[position].equals(CHINESE))
			language = SoltaLin.CHINESE;
		else if (mLanguages[position].equals(HUNGARIAN))
			language = SoltaLin.HUNGARIAN;
		// Returns a SoltaLin code of the kind that createData parses from settings and that
		// setLanguage writes back as a string.
		return language;
	}

}
