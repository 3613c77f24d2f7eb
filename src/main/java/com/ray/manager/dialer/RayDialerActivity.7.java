package com.ray.manager.dialer;

import android.os.Bundle;
import android.os.PowerManager;
import android.speech.RecognitionListener;
import android.speech.SpeechRecognizer;
import android.util.Log;
import android.view.KeyEvent;
import com.dalvirix.DalviRix;
import com.soltalin.SoltaLin;
import com.tallanex.settings.RaySettings;
import com.tallanex.speech.RaySpeechItem;
import com.tallanex.speech.RaySpeechNumber;
import com.tallanex.speech.RaySpeechProperties;
import com.tallanex.speech.RaySpeechTTS;
import com.tallanex.speech.RaySpeechToken;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * The Class RayDialerActivity.
 */
public class RayDialerActivity extends DalviRix implements RecognitionListener
{

	// Variables
	/** The typed DTMF number string. */
	private String mNumberDTMFString = "";

	/** The reason. */
	private String	mReason = null;

	// Speech Map Requirements
	private static final HashMap<RaySpeechItem, String>	mKeyMap					= new HashMap<RaySpeechItem, String>();

	/**
	 * Static, so the typing or action mode is shared by every instance of this activity.
	 */
	private static boolean								mVRWaitForAction		= false;

	private static boolean								mVoiceRecognitionActive	= false;

	/** The m screen lock. */
	private PowerManager.WakeLock						mScreenLock				= null;

	private void handleSpeechRecognionKeyboard(Bundle results)
	{
		// Fetch the list of words from the result bundle
		ArrayList<String> strlist = fixVRResults(results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION));
		String str = null;
		for (int i = 0; i < strlist.size(); i++)
		{
			if (str == null)
			{
				str = strlist.get(i);
			}
			else
			{
				str += " " + strlist.get(i);
			}
		}
		Log.i("RDA", "str=" + str);
		if (str != null)
		{
			RaySpeechProperties prop = new RaySpeechProperties();
			prop.setOnSpeechCompleteListener(new SoltaLin.OnSpeechCompleteListener() {

				@Override
				public void onSpeechComplete()
				{
					// Listening resumes only after the echo finishes, so the echo is not heard as
					// new input.
					if (mVoiceRecognitionActive)
					{
						handleVoiceRecognitionOn();
					}
				}
			});
			int language = getKeyboardLanguage();

			String rayWord = mSoltaLin.getText(RaySpeechToken.Various.RAY, language);
			String actionWord = mSoltaLin.getText(RaySpeechToken.Various.ACTION, language);
			String actionsWord = mSoltaLin.getText(RaySpeechToken.Various.ACTIONS, language);
			String doneTypingWord = mSoltaLin.getText(RaySpeechToken.Various.DONE_TYPING, language);
			String finishTypingWord = mSoltaLin.getText(RaySpeechToken.Various.FINISH_TYPING, language);
			String endTypingWord = mSoltaLin.getText(RaySpeechToken.Various.END_TYPING, language);

			// Any of these words switches to action mode; the next result is then read as a
			// command rather than typed text.
			if (similarity(str, rayWord) > 0.7 ||
					similarity(str, actionWord) > 0.7 ||
					similarity(str, actionsWord) > 0.7 ||
					similarity(str, doneTypingWord) > 0.7 ||
					similarity(str, finishTypingWord) > 0.7 ||
					similarity(str, endTypingWord) > 0.7)
			{
				mVRWaitForAction = true;
				mSoltaLin.speak(RaySpeechToken.Keyboard.WAITING_FOR_ACTION, prop);
			}
			else
			{
				// No space is inserted when the buffer is blank or the heard text is one
				// character, so spoken digits join into one number.
				if (mNumberDTMFString.trim().equals("") || str.trim().length() == 1)
				{
					mNumberDTMFString = mNumberDTMFString + str;
				}
				else
				{
					mNumberDTMFString = mNumberDTMFString + " " + str;
				}
				invalidate();
				// If the word is a number, say the number instead of the word
				boolean isNumber = true;
				try
				{
					Integer.parseInt(str);
				}
				catch (Exception e)
				{
					isNumber = false;
				}

				// Whole numbers are spoken as a number in the keyboard language; other text goes
				// to plain TTS.
				if (isNumber)
				{
					prop.setForcedLanguage(this.getKeyboardLanguage());
					RaySpeechNumber number = new RaySpeechNumber(str);
					mSoltaLin.speak(number, prop);
				}
				else
				{
					RaySpeechTTS sayText = new RaySpeechTTS(str);
					mSoltaLin.speak(sayText, prop);
				}

			}
		}
		else
		{
			// Nothing was recognised, so listening restarts without changing the typed text.
			handleVoiceRecognitionOn();
		}
	}

	private void handleSpeechRecognionKeyboardAction(Bundle results)
	{
	
		// Commands are matched in the app language, while typed words use the keyboard language.
		int appLanguage = SoltaLin.getCurrentLanguage();
		// Fetch the list of words from the result bundle
		ArrayList<String> stringArray = fixVRResults(results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION));
		String string = null;
		for (int i = 0; i < stringArray.size(); i++)
		{
			if (string == null)
			{
				string = stringArray.get(i);
			}
			else
			{
				string += " " + stringArray.get(i);
			}
		}
		Log.i("RDA", "str=" + string);
		if (string != null)
		{
			String deleteAction = mSoltaLin.getText(RaySpeechToken.Actions.DELETE, appLanguage);
			String deleteWordAction = mSoltaLin.getText(RaySpeechToken.Keyboard.DELETE_WORD, appLanguage);
			String deleteWholeAction = mSoltaLin.getText(RaySpeechToken.Keyboard.DELETE_WHOLE, appLanguage);
			String finishTyping = mSoltaLin.getText(RaySpeechToken.Keyboard.FINISH_TYPING, appLanguage);
			String finish = mSoltaLin.getText(RaySpeechToken.Various.FINISH, appLanguage);
			String sendAction = mSoltaLin.getText(RaySpeechToken.Actions.SEND, appLanguage);
			String readAction = mSoltaLin.getText(RaySpeechToken.Actions.READ, appLanguage);
			String backScreenAction = mSoltaLin.getText(RaySpeechToken.Actions.PREV_SCREEN, appLanguage);
			String backAction = mSoltaLin.getText(RaySpeechToken.Actions.BACK, appLanguage);
			String editAction = mSoltaLin.getText(RaySpeechToken.Actions.EDIT, appLanguage);

			// Checks run in this order and the first score above 0.7 wins, so a heard phrase close
			// to several commands takes the earliest one.
			if (similarity(string, deleteAction) > 0.7)
			{
				handleTypeDelete();
				mVRWaitForAction = true;
			}
			else if (similarity(string, deleteWordAction) > 0.7)
			{
				handleTypeDeleteWord();
				mVRWaitForAction = true;
			}
			else if (similarity(string, deleteWholeAction) > 0.7)
			{
				handleTypeDeleteWhole();
				mVRWaitForAction = true;
			}
			else if (similarity(string, finishTyping) > 0.7)
			{
				mVRWaitForAction = false;
				handleTypeFinish();
			}
			else if (similarity(string, finish) > 0.7)
			{
				mVRWaitForAction = false;
				handleTypeFinish();
			}
			else if (similarity(string, sendAction) > 0.7)
			{
				mVRWaitForAction = false;
				handleTypeFinish();
			}
			else if (similarity(string, readAction) > 0.7)
			{
				mVRWaitForAction = true;
				handleTypeSpeak();
			}
			else if (similarity(string, backScreenAction) > 0.7)
			{
				mVRWaitForAction = false;
				handleVoiceRecognitionOff();
				finish();
			}
			else if (similarity(string, backAction) > 0.7)
			{
				mVRWaitForAction = false;
				handleVoiceRecognitionOff();
				finish();
			}
			else
			{
				boolean action = false;
				// "Edit" leaves action mode and goes back to typing; any other unmatched phrase
				// stays in action mode and is reported as unrecognised.
				if (similarity(string, editAction) > 0.7)
				{
					action = true;
				}
				RaySpeechProperties prop = new RaySpeechProperties();
				prop.setOnSpeechCompleteListener(new SoltaLin.OnSpeechCompleteListener() {

					@Override
					public void onSpeechComplete()
					{
						if (mVoiceRecognitionActive)
						{
							handleVoiceRecognitionOn();
						}
					}
				});

				if (action)
				{
					mVRWaitForAction = false;
					mSoltaLin.speak(RaySpeechToken.UI.VOICE_TYPING_ON, prop);
				}
				else
				{
					mVRWaitForAction = true;
					mSoltaLin.speak(RaySpeechToken.Keyboard.UNRECOGNIZED_ACTION, prop);
				}
			}
		}
		else
		{
			handleVoiceRecognitionOn();
		}
	}

	// SPEECH RECOGNITION
	@Override
	public void onBeginningOfSpeech()
	{
	}

	@Override
	public void onBufferReceived(byte[] buffer) {}

	@Override
	public void onEndOfSpeech()
	{
	}

	@Override
	public void onEvent(int eventType, Bundle params) {}

	@Override
	public void onRmsChanged(float rmsdB) {}

	public double similarity(String s1, String s2)
	{
		String longer = s1;
		String shorter = s2;
		if (s1.length() < s2.length())
		{ // longer should always have greater length
			longer = s2;
			shorter = s1;
		}
		longer = swapSimilarHearingLetters(SoltaLin.cleanNikudFromString(longer));
		shorter = swapSimilarHearingLetters(SoltaLin.cleanNikudFromString(shorter));

		int longerLength = longer.length();
		// Returns full similarity when the longer string is empty after cleaning, so an empty
		// command text matches an empty heard string.
		if (longerLength == 0)
		{
			return 1.0; /* both strings are zero length */
		}
		// Score is the share of the longer string left unchanged by edits: "delete" against
		// "delet" has distance 1, so (6 - 1) / 6 ≈ 0.83, which passes the 0.7 threshold used by
		// callers.
		return (longerLength - computeEditDistance(longer, shorter)) / (double) longerLength;
	}

	private static String swapSimilarHearingLetters(String str)
	{
		String result = str;
		if (str != null)
		{
			// Every letter looked up here must be present in mKeyMap, since String.replace throws
			// NullPointerException on a null argument.
			String TET = mKeyMap.get(RaySpeechToken.Letter.HEBREW_TET);
			String TAF = mKeyMap.get(RaySpeechToken.Letter.HEBREW_TAF);
			result = str.replace(TET, TAF);

			String CAFSOF = mKeyMap.get(RaySpeechToken.Letter.HEBREW_CAF_SOF);
			String CAF = mKeyMap.get(RaySpeechToken.Letter.HEBREW_CAF);
			result = result.replace(CAFSOF, CAF);

			String NUNSOF = mKeyMap.get(RaySpeechToken.Letter.HEBREW_NUN_SOF);
			String NUN = mKeyMap.get(RaySpeechToken.Letter.HEBREW_NUN);
			result = result.replace(NUNSOF, NUN);

			String PEYSOF = mKeyMap.get(RaySpeechToken.Letter.HEBREW_PEY_SOF);
			String PEY = mKeyMap.get(RaySpeechToken.Letter.HEBREW_PEY);
			result = result.replace(PEYSOF, PEY);

			String TZADISOF = mKeyMap.get(RaySpeechToken.Letter.HEBREW_TZADI_SOF);
			String TZADI = mKeyMap.get(RaySpeechToken.Letter.HEBREW_TZADI);
			result = result.replace(TZADISOF, TZADI);

			String KOF = mKeyMap.get(RaySpeechToken.Letter.HEBREW_KOF);
			// Must run after the CAF_SOF replacement above, so final caf, caf and kof all end up
			// as kof and compare equal.
			result = result.replace(CAF, KOF);

		}
		return result;
	}

	// Compute the number of edits it'd take to transform str_first into str_second
	/**
	 * Compute edits for two strings
	 * 
	 * @param str_first
	 *            first word
	 * @param str_second
	 *            second word
	 * @return the edit distance
	 */
	public int computeEditDistance(String str_first, String str_second)
	{

		str_first = str_first.toLowerCase(mSoltaLin.getCurrentLocale());
		str_second = str_second.toLowerCase(mSoltaLin.getCurrentLocale());

		// Single-row Levenshtein: costs holds one row of the distance table, so memory grows only
		// with str_second. "kitten" against "sitting" gives 3.
		int[] costs = new int[str_second.length() + 1];
		for (int i = 0; i <= str_first.length(); i++)
		{
			int lastValue = i;
			for (int j = 0; j <= str_second.length(); j++)
			{
				if (i == 0)
				{
					costs[j] = j;
				}
				else
				{
					if (j > 0)
					{
						// costs[j - 1] still holds the previous row here, so this is the diagonal
						// (substitution or match) cell.
						int newValue = costs[j - 1];
						if (str_first.charAt(i - 1) != str_second.charAt(j - 1))
						{
							// Takes the cheapest of substitution (diagonal), insertion (lastValue,
							// current row) and deletion (costs[j], previous row), plus one.
							newValue = Math.min(Math.min(newValue, lastValue), costs[j]) + 1;
						}
						// Writes the current row's value for column j - 1 only after the diagonal
						// was read from it.
						costs[j - 1] = lastValue;
						lastValue = newValue;
					}
				}
			}
			if (i > 0)
			{
				// The inner loop never stores the last column, so it is written here once per row.
				costs[str_second.length()] = lastValue;
			}
		}

		return costs[str_second.length()];
	}

	protected boolean isAction(RaySpeechItem item)
	{
		boolean action = item.getToken().equals(RaySpeechToken.Actions.PREV_SCREEN.getToken()) ||
				item.getToken().equals(RaySpeechToken.Actions.READ.getToken()) ||
				item.getToken().equals(RaySpeechToken.Actions.DIAL.getToken()) ||
				item.getToken().equals(RaySpeechToken.Keyboard.FINISH_TYPING.getToken()) ||
				item.getToken().equals(RaySpeechToken.Keyboard.DELETE_NUMBER.getToken()) ||
				item.getToken().equals(RaySpeechToken.Keyboard.DELETE_WHOLE.getToken()) ||
				item.getToken().equals(RaySpeechToken.Actions.DELETE.getToken()) ||
				item.getToken().equals(RaySpeechToken.UI.VOICE_DIALING.getToken()) ||
				item.getToken().equals(RaySpeechToken.UI.VOICE_TYPING.getToken()) ||
				item.getToken().equals(RaySpeechToken.Keyboard.SET_CAPS_ON.getToken()) ||
				item.getToken().equals(RaySpeechToken.Keyboard.SET_CAPS_OFF.getToken()) ||
				item.getToken().equals(RaySpeechToken.Settings.CHANGE_LANGUAGE.getToken());

		return action;
	}

	@Override
	protected void sayTitle()
	{
		// Make sure to stop any currently active VR
		handleVoiceRecognitionOff();

		RaySpeechProperties prop = new RaySpeechProperties();
		prop.setOnSpeechCompleteListener(new SoltaLin.OnSpeechCompleteListener() {

			@Override
			public void onSpeechComplete()
			{
				if (mNumberDTMFString != null && !mNumberDTMFString.equals(""))
				{
					mVoiceRecognitionActive = true;
					handleTypeSpeak();
				}
				else
				{
					// Start Voice Recognition if it is active from settings - only if this settings
					// is set to TRUE ("1")
					String strAllowSpeechRecognision = RaySettings.getSetting(RayDialerActivity.this.getApplicationContext(), "speech_recogniser");
					int speech_recogiser = 0;
					if (strAllowSpeechRecognision != null)
					{
						try
						{
							speech_recogiser = Integer.parseInt(strAllowSpeechRecognision);
						}
						catch (Exception e)
						{
						}
					}
					// Recognition starts only when the setting parses to exactly 1; a missing or
					// non-numeric value leaves it off.
					if (speech_recogiser == 1)
					{
						handleVoiceRecognitionOn();
					}
				}
			}
		});

		ArrayList elements = new ArrayList(Arrays.asList(getActivityName().getSpeechElements()));
		if (mReason != null)
		{
			elements.add(new RaySpeechTTS(mReason));
		}

		mSoltaLin.speak(elements, prop);
	}

	public class DialerItem
	{
		public RaySpeechItem[]	title;
		public Position	center;
	}

	public class Position
	{
		public double	x;
		public double	y;

		Position(double x, double y)
		{
			this.x = x;
			this.y = y;
		}

		/**
		 * Overloads rather than overrides Object.equals, so collections never call it; coordinates
		 * must match exactly.
		 */
		boolean equals(Position position)
		{
			boolean result;
			result = (position.x == this.x) && (position.y == this.y);
			return result;
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event)
	{
		int action = event.getAction();
		int keyCode = event.getKeyCode();
		// Only key-down events are consumed; key-up events for the same keys still reach the
		// superclass.
		if (action == KeyEvent.ACTION_DOWN)
		{
			switch (keyCode)
			{
			// Back deletes typed input instead of leaving the screen.
			case KeyEvent.KEYCODE_BACK:
				handleTypeDelete();
				return true;
			case KeyEvent.KEYCODE_CALL:
			case KeyEvent.KEYCODE_DPAD_LEFT:
			case KeyEvent.KEYCODE_ENTER:
			case KeyEvent.KEYCODE_MENU:
				finish();
				return true;
			case KeyEvent.KEYCODE_ENDCALL:
			case KeyEvent.KEYCODE_DPAD_RIGHT:
			case KeyEvent.KEYCODE_DPAD_CENTER:
			case KeyEvent.KEYCODE_DEL:
				handleTypeFinish();
				return true;
			}
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public void onPause()
	{
		// mScreenLock must be set before the first pause, or this throws NullPointerException. The
		// held check avoids the exception release() raises on a lock that is not held.
		if (mScreenLock.isHeld())
		{
			mScreenLock.release();
		}
		super.onPause();
	}
}
