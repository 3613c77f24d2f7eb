/*
 * Presents twelve OCR languages as a spoken list, rotated by the stored default-language setting,
 * and turns a selection into an OCR session. populateElements builds the list and fills mLanguages
 * in the same display order. onSelect can then map the cursor index through getLanguage to a
 * SoltaLin language number, and then through getLang to an OCR code. When the language package for
 * that number is not installed, the selection opens its store page instead of the OCR page.
 */
package com.ray.manager.ocr;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.ray.framework.v3.activity.RayElement;
import com.ray.framework.v3.activity.RayListPage;
import com.ray.manager.R;
import com.soltalin.SoltaLin;
import com.tallanex.settings.RaySettings;
import com.tallanex.speech.RaySpeechItem;
import com.tallanex.speech.RaySpeechToken;

public class RayOCRSelectLangPage extends RayListPage
{

	/**
	 * Aliases for the speech status tokens; each one supplies both the list text via getText and
	 * the identity that getLanguage compares with equals.
	 */
	protected static final RaySpeechItem
			ENGLISH = RaySpeechToken.Status.ENGLISH,
			HEBREW = RaySpeechToken.Status.HEBREW,
			FRENCH = RaySpeechToken.Status.FRENCH,
			ARABIC = RaySpeechToken.Status.ARABIC,
			DUTCH = RaySpeechToken.Status.DUTCH,
			PORTUGUESE_BR = RaySpeechToken.Status.PORTUGUESE_BR,
			TURKISH = RaySpeechToken.Status.TURKISH,
			RUSSIAN = RaySpeechToken.Status.RUSSIAN,
			GERMAN = RaySpeechToken.Status.GERMAN,
			SPANISH = RaySpeechToken.Status.SPANISH,
			CHINESE = RaySpeechToken.Status.CHINESE,
			HUNGARIAN = RaySpeechToken.Status.HUNGARIAN;

	/**
	 * Holds the SoltaLin number of the last selection; it stays -1 until onSelect runs.
	 */
	private int mCurrentLanguage = -1;

	/**
	 * Speech items in displayed order, filled by populateElements, so index i matches list
	 * position i.
	 */
	RaySpeechItem mLanguages[] = null;

	// get a list of the elements
	@Override
	public void populateElements()
	{
		// Falls back to 1 when the setting is missing or not an integer, because the parse
		// exception is swallowed.
		int defaultLanguage = 1;
		try
		{
			defaultLanguage = Integer.parseInt(RaySettings.getSetting(this.getDalviRix(), "system_default_language"));
		}
		catch (Exception e)
		{
		}


		// setting the elements

		RayElement[] elements =
		{
				new RayElement(mSoltaLin.getText(ENGLISH), ENGLISH, 0),
				new RayElement(mSoltaLin.getText(HEBREW), HEBREW, 0),
				new RayElement(mSoltaLin.getText(FRENCH), FRENCH, 0),
				new RayElement(mSoltaLin.getText(ARABIC), ARABIC, 0),
				new RayElement(mSoltaLin.getText(DUTCH), DUTCH, 0),
				new RayElement(mSoltaLin.getText(PORTUGUESE_BR), PORTUGUESE_BR, 0),
				new RayElement(mSoltaLin.getText(TURKISH), TURKISH, 0),
				new RayElement(mSoltaLin.getText(RUSSIAN), RUSSIAN, 0),
				new RayElement(mSoltaLin.getText(GERMAN), GERMAN, 0),
				new RayElement(mSoltaLin.getText(SPANISH), SPANISH, 0),
				new RayElement(mSoltaLin.getText(CHINESE), CHINESE, 0),
				new RayElement(mSoltaLin.getText(HUNGARIAN), HUNGARIAN, 0)
		};

		// rotate the list so that it starts after the default language
		RayElement[] sorted = new RayElement[12];
		for (int i = 0; i < sorted.length; i++)
		{
			// Starts the list at the element whose index equals the setting and wraps around; with
			// the value 1, sorted[0] is HEBREW and sorted[11] is ENGLISH.
			sorted[i] = elements[(i + defaultLanguage) % sorted.length];
		}
		// setting the elements
		this.setElements(sorted);

		mLanguages = new RaySpeechItem[sorted.length];
		for (int i = 0; i < sorted.length; i++)
		{
			// Recovers each element's speech item so later lookups follow the rotated order rather
			// than the declaration order.
			mLanguages[i] = sorted[i].getSpeechElements()[0];
		}
	}

	@Override
	public void onSelect()
	{
		// getCurrentIndex is a position in the rotated list, which is why the lookup goes through
		// mLanguages.
		mCurrentLanguage = getLanguage(getCurrentIndex());
		if (!SoltaLin.isLanguagePackageExists(this.getDalviRix(), mCurrentLanguage))
		{
			String lang = SoltaLin.getLanguagePackage(mCurrentLanguage);
			Intent installPackage = new Intent(Intent.ACTION_VIEW);
			// The store page opens in its own task, and the OCR page is not pushed in this branch.
			installPackage.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			installPackage.setData(Uri.parse("market://details?id=" + lang));
			getDalviRix().startActivity(installPackage);
		}
		else
		{
			RayOCRPage ocrPage = new RayOCRPage();
			Bundle arguments = new Bundle();
			arguments.putString(RayOCRPage.EXTRA_LANG, getLang(mCurrentLanguage));
			ocrPage.setArguments(arguments);
			getDalviRix().pushRayPage(ocrPage);
			// Turns off the title announcement for this page once the OCR page has been pushed on
			// top of it.
			this.setSayTitle(false);
		}
	}

	@Override
	protected RaySpeechItem getPageName()
	{
		return RaySpeechToken.Settings.LANGUAGE_LIST;
	}


	@Override
	public void onLoadRayPage()
	{
		getArguments();

		this.setRayPageIcon(R.drawable.ic_language);
	}

	// maps the selected list entry to the system language number
	private int getLanguage(int index)
	{
		// These are the system language numbers passed to SoltaLin. Any unmatched item falls back
		// to 1.
		int language = SoltaLin.ENGLISH_US;
		// Compares by equals against the fixed tokens, so the result does not depend on how the
		// list was rotated.
		if (mLanguages[index].equals(ENGLISH))
			language = SoltaLin.ENGLISH_US;
		else if (mLanguages[index].equals(HEBREW))
			language = SoltaLin.HEBREW;
		else if (mLanguages[index].equals(FRENCH))
			language = SoltaLin.FRENCH;
		else if (mLanguages[index].equals(ARABIC))
			language = SoltaLin.ARABIC;
		else if (mLanguages[index].equals(DUTCH))
			language = SoltaLin.DUTCH;
		else if (mLanguages[index].equals(PORTUGUESE_BR))
			language = SoltaLin.PORTUGUESE_BR;
		else if (mLanguages[index].equals(RUSSIAN))
			language = SoltaLin.RUSSIAN;
		else if (mLanguages[index].equals(GERMAN))
			language = SoltaLin.GERMAN;
		else if (mLanguages[index].equals(TURKISH))
			language = SoltaLin.TURKISH;
		else if (mLanguages[index].equals(SPANISH))
			language = SoltaLin.SPANISH;
		else if (mLanguages[index].equals(CHINESE))
			language = SoltaLin.CHINESE;
		else if (mLanguages[index].equals(HUNGARIAN))
			language = SoltaLin.HUNGARIAN;
		else
			language = SoltaLin.ENGLISH_US;
		return language;
	}

	// maps the system language number to the OCR language code
	private String getLang(int language)
	{
		switch (language)
		{
			case SoltaLin.ENGLISH_GB:
			case SoltaLin.ENGLISH_US:
				// Both English variants share one code, and any number without a case also ends as
				// eng below.
				return "eng";
			case SoltaLin.HEBREW:
				return "heb";
			case SoltaLin.FRENCH:
				return "fre";
			case SoltaLin.ARABIC:
				return "ara";
			case SoltaLin.DUTCH:
				return "nld";
			case SoltaLin.PORTUGUESE_BR:
				return "por";
			case SoltaLin.RUSSIAN:
				return "rus";
			case SoltaLin.GERMAN:
				return "deu";
			case SoltaLin.TURKISH:
				return "tur";
			case SoltaLin.SPANISH:
				return "spa";
			case SoltaLin.CHINESE:
				return "chi_sim";
			case SoltaLin.HUNGARIAN:
				return "hun";
		}
		return "eng";
	}
}
