package com.ray.manager.settings;

import android.content.Intent;
import android.net.Uri;

import com.ray.framework.v3.activity.RayElement;
import com.ray.framework.v3.activity.RayListPage;
import com.ray.manager.R;
import com.ray.manager.remote.NuanceTtsService;
import com.soltalin.SoltaLin;
import com.tallanex.settings.RaySettings;
import com.tallanex.speech.RaySpeechItem;
import com.tallanex.speech.RaySpeechToken;

/**
 * Page form of RayLangList: picks the system (0), keyboard default (1) or keyboard alternative (2)
 * language, given as the "language_type" argument.
 */
public class RayLangPage extends RayListPage {

	/**
	 * Indexed by the language code stored in settings: 0 ENGLISH_GB, 1 ENGLISH_US, 2 HEBREW, 3
	 * FRENCH, 4 ARABIC, 5 DUTCH, 6 PORTUGUESE_BR, 7 TURKISH, 8 RUSSIAN, 9 GERMAN, 10 SPANISH,
	 * 11 CHINESE, 12 HUNGARIAN.
	 */
	private static final RaySpeechItem[] LANGUAGES = {
			RaySpeechToken.Status.ENGLISH_GB, RaySpeechToken.Status.ENGLISH_US,
			RaySpeechToken.Status.HEBREW, RaySpeechToken.Status.FRENCH,
			RaySpeechToken.Status.ARABIC, RaySpeechToken.Status.DUTCH,
			RaySpeechToken.Status.PORTUGUESE_BR, RaySpeechToken.Status.TURKISH,
			RaySpeechToken.Status.RUSSIAN, RaySpeechToken.Status.GERMAN,
			RaySpeechToken.Status.SPANISH, RaySpeechToken.Status.CHINESE,
			RaySpeechToken.Status.HUNGARIAN };
	private static final int HUNGARIAN = 12;

	private int mLanguageType = -1;

	@Override
	protected RaySpeechItem getPageName() {
		return RaySpeechToken.Settings.LANGUAGE_LIST;
	}

	@Override
	public void onLoadRayPage() {
		setRayPageIcon(R.drawable.ic_settings);
	}

	@Override
	public void populateElements() {
		mLanguageType = getArguments() == null ? -1 : getArguments().getInt("language_type", -1);
		// Code 1 is the default when the setting is missing or does not parse, as in RayLangList.
		int language = SoltaLin.ENGLISH_US;
		try {
			if (mLanguageType == 0)
				language = Integer.parseInt(RaySettings.getSetting(getDalviRix(), "system_default_language"));
			else if (mLanguageType == 1)
				language = Integer.parseInt(RaySettings.getSetting(getDalviRix(), "keyboard_default_language"));
			else if (mLanguageType == 2)
				language = Integer.parseInt(RaySettings.getSetting(getDalviRix(), "keyboard_alternative_language"));
		} catch (Exception e) {
			// keep the default language when the setting is missing or invalid
		}
		if (language < 0 || language >= LANGUAGES.length)
			language = SoltaLin.ENGLISH_US;

		// The stored language comes first. The others follow in code order, wrapping round past
		// ENGLISH_GB, with HUNGARIAN always last (or first when it is the stored one).
		RayElement[] items = new RayElement[LANGUAGES.length];
		int n = 0;
		if (language == HUNGARIAN)
			items[n++] = createElement(HUNGARIAN);
		for (int i = 0; i < HUNGARIAN; i++) {
			int code = language == HUNGARIAN ? i : (language + i) % HUNGARIAN;
			items[n++] = createElement(code);
		}
		if (language != HUNGARIAN)
			items[n] = createElement(HUNGARIAN);
		setElements(items);
	}

	private RayElement createElement(int code) {
		RayElement element = new RayElement(mSoltaLin.getText(LANGUAGES[code]), LANGUAGES[code]);
		element.setTag(code);
		return element;
	}

	@Override
	public void onSelect() {
		if (mLanguageType == -1) {
			getDalviRix().popRayPage();
			return;
		}
		int language = (Integer) getCurrentElement().getTag();
		// When the language package is not installed, nothing is saved and the page stays open.
		// The user is sent to the package's store page instead.
		if (!SoltaLin.isLanguagePackageExists(getDalviRix(), language)) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setData(Uri.parse("market://details?id=" + SoltaLin.getLanguagePackage(language)));
			getDalviRix().getApplicationContext().startActivity(intent);
		} else {
			setLanguage(language);
			getDalviRix().popRayPage();
		}
	}

	/**
	 * Writes the settings as RayLangList.setLanguage does.
	 */
	private void setLanguage(int language) {
		if (mLanguageType == 0) {
			RaySettings.setSetting(getDalviRix(), "system_default_language", String.valueOf(language), false);
			RaySettings.setSetting(getDalviRix(), "keyboard_default_language", String.valueOf(language), false);
			RaySettings.setSetting(getDalviRix(), "keyboard_alternative_language", String.valueOf(SoltaLin.ENGLISH_US), false);
			if (language == SoltaLin.HEBREW)
				getDalviRix().startService(new Intent(getDalviRix(), NuanceTtsService.class));
		} else if (mLanguageType == 1)
			RaySettings.setSetting(getDalviRix(), "keyboard_default_language", String.valueOf(language), false);
		else if (mLanguageType == 2)
			RaySettings.setSetting(getDalviRix(), "keyboard_alternative_language", String.valueOf(language), false);
	}
}
