/*
 * Collects typed input through a gesture-driven 3x4 keypad that serves as a phone dialer, a
 * numeric keyboard or a multi-script text keyboard, with optional speech recognition. A
 * finger-down picks a start cell, direction events move a cursor over the grid, the current cell's
 * speech items are spoken one after another, and lifting the finger acts on the item spoken last:
 * its mKeyMap text is appended to mNumberDTMFString, or a command such as delete, read or finish
 * runs. Recognition results reach the RecognitionListener callbacks and are matched against spoken
 * command words by an edit-distance similarity, or appended as digits or text. The finished string
 * goes back to the caller as a result extra, and the title map, language codes and recognizer
 * state are static and so shared between instances.
 */
package com.ray.manager.dialer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.util.Log;
import android.util.SparseArray;
import android.view.KeyEvent;
import com.dalvirix.DalviRix;
import com.dalvirix.NameDrawer;
import com.dalvirix.RayUIEvent;
import com.dalvirix.RayUiAggregator;
import com.dalvirix.menuactions.ActionLauncher;
import com.ray.manager.R;
import com.ray.manager.account.RayGoogleAccountChooser;
import com.ray.manager.communication.email.FirstTokenActivity;
import com.ray.manager.settings.extendedsettings.RayExtendedSettingsActivity;
import com.soltalin.SoltaLin;
import com.tallanex.settings.RaySettings;
import com.tallanex.speech.RayNameItem;
import com.tallanex.speech.RaySpeechDigits;
import com.tallanex.speech.RaySpeechEffect;
import com.tallanex.speech.RaySpeechItem;
import com.tallanex.speech.RaySpeechNumber;
import com.tallanex.speech.RaySpeechProperties;
import com.tallanex.speech.RaySpeechTTS;
import com.tallanex.speech.RaySpeechToken;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Activity that builds the spoken items for each key of a twelve-key pad and receives speech
 * recognition callbacks as a RecognitionListener. It turns recognized speech tokens into dialer
 * input, using three static tables built once during class initialization: token to text, token
 * to keypad image in the normal and pressed states, and keypad text to DTMF tone.
 */
public class RayDialerActivity extends DalviRix implements RecognitionListener {
    /**
     * The log calls in this class pass the literal "RDA" rather than this constant, so renaming
     * the tag here alone changes none of their output.
     */
    private static final String TAG = "RDA";
	/**
	 * this is the dialer layout: <br>
	 * 1  2  3 <br>
	 * 4  5  6 <br>
	 * 7  8  9 <br>
	 * *  0  # <br>
	 */
	private static final int DEFAULT_NUMBER_OF_ROWS = 4;
	/**
	 * A cell index i sits in column i % 3 and row i / 3; for example index 7 is column 1, row 2,
	 * the cell whose numeric title starts with EIGHT.
	 */
	private static final int DEFAULT_NUMBER_OF_COLUMNS = 3;
	/**
	 * Twelve cells; createDialerItems and drawMenu loop to a literal 12 rather than this constant,
	 * so a different grid size would have to change them too.
	 */
	private static final int DEFAULT_NUMBER_OF_ITEMS = DEFAULT_NUMBER_OF_COLUMNS * DEFAULT_NUMBER_OF_ROWS;
	/**
	 * the margin percent determines how big will the separatores be,<br>
	 * the default is between 0-1<br>
	 * close to 1 means that there is hardly any separatores<br>
	 * and close to 0 means that there is only separatores
	 */
	private static final double DIALER_MARGIN_PERCENT = 0.9;

	/**
	 * Pixels added twice in onCreate: below the title underline to place the top of the typed-text
	 * line, and on top of the font height to give that line its height.
	 */
	private static final double NUMBER_LINE_MARGIN_PX = 10;


	
	/**
	 * Starting value of mLastSpoken, outside the cell range 0 to 11; onGestureStart and
	 * onGestureChange overwrite it with a real index before onGestureFinish reads it as an array
	 * index.
	 */
	private static final int INVALID_INT_VALUE = -15;
	/**
	 * Command and digit-word matches need a similarity strictly above 0.7. For example "dial"
	 * against "dials" scores (5 - 1) / 5 = 0.8 and matches, while "dial" against "dail" has edit
	 * distance 2 and scores (4 - 2) / 4 = 0.5, which does not.
	 */
	private static final double STRING_COMPARE_THRESHOLD = 0.7;
	
	/**
	 * Height, width and top-left corner of the framed typed-text line; all three are set once in
	 * onCreate from the display size and then read by drawMenu.
	 */
	private double mNumberLineHeight;
	private double mNumberLineWidth;
	private Position mNumberLinePosition;
	
	

	/**
	 * Height and width of one grid cell and the top-left corner of the grid, computed once in
	 * onCreate; calculatePositionFromIndex turns them into cell centres.
	 */
	private double mDialerItemSideHeight;
	private double mDialerItemSideLength;
	private Position mDialerItemOffset;


	/**
	 * One keypad cell. title lists the speech items spoken in turn while the finger rests on the
	 * cell; title[0] also selects the drawn icon and, in the numeric modes, the DTMF tone. center
	 * is the pixel point the icon is drawn around.
	 */
	public class DialerItem {
		public RaySpeechItem[] title;
		public Position center;
	}
	/**
	 * A mutable pair of double coordinates used for the text-line corner, the grid origin and the
	 * cell centres.
	 */
	public class Position {
		public double x;
		public double y;
		
		Position (double x,double y){
			this.x=x;
			this.y=y;
		}
		/**
		 * This overloads rather than overrides Object.equals, since it takes a Position parameter,
		 * so hash-based collections and equals(Object) calls still compare identity.
		 */
		boolean equals(Position p2){
			return ((p2.x==this.x)&&(p2.y==this.y));
		}
	}
	/**
	 * Milliseconds the cursor must rest on a cell before the short vibration; onGestureChange
	 * removes any pending vibration before posting a new one, so only a pause of 450 ms after the
	 * last move vibrates.
	 */
	private static final long ACTION_LOCK_DELAY = 450;
	/**
	 * initializeTitleMap compares the intent action and the keyboard-type extra with the literal
	 * "com.ray.DIALER" rather than this constant, so the two must stay equal.
	 */
	public static final String ACTION_DIALER = "com.ray.DIALER";
	// The action to be launched when the current speech reading is complete
	private ActionLauncher mOnSpeechCompletionAction=null;
	/**
	 * Values carried in the EXTRA_KEYBOARD_TYPE extra: KEYBOARD selects the text layouts,
	 * KEYBOARD_NUM the numeric layout with FINISH_TYPING in place of DIAL; initializeTitleMap
	 * again tests the literal strings.
	 */
	public static final String ACTION_KEYBOARD = "com.ray.KEYBOARD";
	public static final String ACTION_KEYBOARD_NUM = "com.ray.KEYBOARD_NUM";
	/**
	 * Result extra that handleTypeFinish fills with mNumberDTMFString before setResult(RESULT_OK)
	 * and finish.
	 */
	public static final String EXTRAS_TYPED="com.ray.dialer.EXTRA_TEXT";
	/**
	 * Optional text placed in mNumberDTMFString by onCreate; a null or empty value leaves the text
	 * empty.
	 */
	public static final String EXTRAS_OLD_TEXT = "com.ray.dialer.EXTRAS_OLD_TEXT";
	/**
	 * Integer extra naming a keyboard language code; onCreate treats -1 or a missing extra as
	 * none, and otherwise makes it current and moves the stored language to the alternative.
	 */
	public static final String EXTRAS_FORCED_LANGUAGE = "com.ray.dialer.EXTRAS_FORCED_LANGUAGE";
	public static final String EXTRA_KEYBOARD_TYPE = "com.ray.dialer.EXTRA_KEYBOARD_TYPE";
	/**
	 * String spoken as a TTS element after the activity name in sayTitle.
	 */
	public static final String EXTRA_REASON = "com.ray.dialer.EXTRA_REASON";
	/**
	 * Values of mDialerMode; the field starts at 0, which matches none of them until
	 * initializeTitleMap assigns one.
	 */
	private static final int MODE_DIALER = 1;
	private static final int MODE_KEYBOARD = 2;
	private static final int MODE_KEYBOARD_NUM = 3;
	/**
	 * Divisor for the icon side length: onCreate sets mIconSize to displayWidth / 5, so a
	 * 1080-pixel-wide display gives 216-pixel square icons.
	 */
	private static final int MAGIC_ICONS_RATIO = 5;

	/**
	 * 1 for the phone dialer, 3 for the numeric keyboard, 2 for the text keyboard. It is assigned
	 * only when the intent matches one of the two branches in initializeTitleMap, so otherwise it
	 * keeps its earlier value.
	 */
	//the mode of the Dialer; 2 is the keyboard
	private int mDialerMode;
	/**
	 * Finger position read at gesture start; a null value makes onGestureStart return before
	 * choosing a start cell.
	 */
	private PointF mTouchPosition;
	//The text typed so far
	/** The typed DTMF number string. */
	private String mNumberDTMFString = "";
	/**
	 * Created in onCreate on the DTMF stream at maximum volume and released and nulled in
	 * onDestroy; onGestureFinish plays 100 ms tones on it.
	 */
	private ToneGenerator mToneGenerator;

	private static final long STAR_MENU_SPEECH_DELAY = 0;

	/*
	 * 12 items 4 rows 3 columns title
	 * 1 2 3
	 * 4 5 6
	 * 7 8 9
	 * * 0 #
	 */
	private DialerItem[] mDialerItems = null;

	/**
	 * Cell icons for the normal state, keyed by the token that opens a cell; drawMenu looks up
	 * only title[0] of each cell, so a layout whose first token is absent here draws that cell
	 * without an icon.
	 */
	private static final HashMap<RaySpeechItem, Integer> mDisplayMapReg = new HashMap<RaySpeechItem, Integer>();
	/**
	 * Pressed-state twin of mDisplayMapReg, used by drawMenu only for the cell at mCurrentItem.
	 */
	private static final HashMap<RaySpeechItem, Integer> mDisplayMapSel = new HashMap<RaySpeechItem, Integer>();
	/**
	 * Cell index 0 to 11 to its speech items. It is static and never cleared: initializeTitleMap
	 * only overwrites keys, so a key the chosen branch does not put keeps whatever an earlier call
	 * or another instance stored, and createDialerItems copies these array references into
	 * mDialerItems.
	 */
	private static final SparseArray<RaySpeechItem[]> mTitleMap = new SparseArray<RaySpeechItem[]>();
	/**
	 * Token to the text it types. onGestureFinish reads it forward, getStrOfChar searches it
	 * backward from a character, swapSimilarHearingLetters takes its letters from it, and the
	 * numeric-mode tone lookup chains it into mToneMap.
	 */
	private static final HashMap<RaySpeechItem,String> mKeyMap = new HashMap<RaySpeechItem,String>();
	/**
	 * Keypad text to ToneGenerator tone; only the twelve dialer strings are present, which is what
	 * the numeric-mode lookup through title[0] produces.
	 */
	private static final HashMap<String, Integer> mToneMap = new HashMap<String, Integer>();
	
	

	//The currenty selected item by the user
	private int mCurrentItem = -1;
	/**
	 * Index of the cell whose items onGestureFinish acts on; onGestureStart and each spoken move
	 * in onGestureChange set it, and clearSelection leaves it alone, so it survives until the next
	 * gesture.
	 */
	private int mLastSpoken = INVALID_INT_VALUE;

	/**
	 * Posts come from onGestureChange with a 450 ms delay and are removed by the next move or by
	 * onGestureFinish; message 0 plays the short vibration pattern.
	 */
	private Handler mVibrateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				mSoltaLin.vibratePattern(mShortVibeId);
			}
		}
	};
	/**
	 * Side of the square cell icons in pixels, set in onCreate and used by drawMenu to centre each
	 * bitmap on its cell.
	 */
	private int mIconSize;

	/**
	 * Keyboard language code that picks the layout branch in initializeTitleMap. Being static, it
	 * is shared by all instances and keeps its value after this activity ends until onCreate reads
	 * it again.
	 */
	private static int mCurrentLanguage;
	
	/**
	 * Whether recognition should keep running; many speech-complete listeners restart listening
	 * only while it is true, and handleVoiceRecognitionOff clears it before tearing the recognizer
	 * down.
	 */
	private static boolean mVoiceRecognitionActive = false;
	/**
	 * Created lazily on the UI thread by handleVoiceRecognitionOn and destroyed and nulled by
	 * stopVoiceRecognition, so each stop forces a fresh recognizer on the next start.
	 */
	private static SpeechRecognizer mSpeechRecognizer;


	/**
	 * Language code that CHANGE_LANGUAGE swaps with mCurrentLanguage; initializeTitleMap compares
	 * the two to decide whether to offer the swap.
	 */
	private static int mAlternativeLanguage;

	/**
	 * Value passed as the prefer-offline extra on each start. onCreate resets it to true; the
	 * first network or server error sets it false and restarts, and a second such error gives up.
	 */
	private static boolean mTryOffline=true;
	/**
	 * True only while preProcessEvent calls handleVoiceRecognitionOff; onGestureChange skips
	 * speaking a cell while it is set.
	 */
	private static boolean mStopingVoiceRecognition=false;
	/**
	 * Chooses which keyboard handler onResults uses: false sends text to dictation, true treats
	 * the next phrase as a command. onCreate resets it because it is static.
	 */
	private static boolean mVRWaitForAction=false;

	/**
	 * Recognition intent built once with its language and reused for each startListening;
	 * stopVoiceRecognition nulls it, so the language is re-read only after a stop.
	 */
	private static Intent mVoiceListnerIntent;



	/**
	 * on message 0 marks the first gesture as handled <br>
	 * and reports gesture direction 0 <br>
	 */
	@SuppressLint("HandlerLeak")
	private Handler mFirstGestureDelayHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Log.d("dialer_debug", "what " + msg.what);
			if (msg.what == 0) {
				// Fires 600 ms after a finger-down that no direction event cancelled. Direction 0
				// leaves the cursor where onGestureStart put it, and the originalEventDirection ==
				// 0 test in onGestureChange still lets that cell be spoken.
				mFirstGestureHandled = true;
				onGestureChange( 0 );
			}
		}
	};
	/**
	 * Set once a direction or the timeout has spoken a cell; a lift while it is false clears the
	 * selection instead of typing.
	 */
	private boolean mFirstGestureHandled = false;
	/**
	 * True from finger-down until a lift, touch, cancel or swipe; the second-finger skip, the item
	 * loop and onGestureFinish all require it.
	 */
	private boolean mIsInGesutre = false;


	/**
	 * Set by onLongTouch; the next lift passes its negation to onGestureFinish, so a lift after a
	 * long touch types nothing, and the flag is then cleared.
	 */
	protected boolean mIsLongTouchActive = false;
	/**
	 * Items of the cell being spoken and the index of the item spoken last; the index starts at -1
	 * so the first handler message speaks item 0. mLoopLetters tells onSpeechComplete whether to
	 * schedule the next item.
	 */
	private RaySpeechItem[] mLetterArray;
	private int mLetterIndex = 0;
	private boolean mLoopLetters=false;
	private Handler mLetterSpeechHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Advances and wraps the item index. For a five-item cell the sequence is 0, 1, 2, 3,
			// 4, 0 and so on until the finger lifts.
			mLetterIndex++;
			if (null!=mLetterArray && mLetterIndex == mLetterArray.length) {
				mLetterIndex = 0;
			}
			// Removing any queued message keeps a single chain of item speech running when a
			// second finger or a new cell sends a message directly.
			mLetterSpeechHandler.removeMessages(0);
			Log.d("dialer_speak", "start " + System.currentTimeMillis());
			mLoopLetters=true;
			RaySpeechProperties properties=new RaySpeechProperties();
			properties.setOnSpeechCompleteListener(RayDialerActivity.this);
			
			// Only in the text keyboard, and only for items that isAction does not list, is speech
			// forced to the keyboard language; commands, and every item in the numeric modes, use
			// the default voice.
			if (mDialerMode==MODE_KEYBOARD && null!=mDialerItems && mDialerItems.length>mCurrentItem && mCurrentItem>=0 && null!=mDialerItems[mCurrentItem] && null!=mDialerItems[mCurrentItem].title && mDialerItems[mCurrentItem].title.length>mLetterIndex && null!=mDialerItems[mCurrentItem].title[mLetterIndex] && !isAction( mDialerItems[mCurrentItem].title[mLetterIndex])){
				properties.setForcedLanguage(mCurrentLanguage);
			}
			try {
			// A null title or an out-of-range index raises inside the speak argument; the catch
			// prints the three values involved instead of letting the handler fail.
			if (null!=mDialerItems && mDialerItems.length>mCurrentItem && mCurrentItem>=0)
				mSoltaLin.speak(mDialerItems[mCurrentItem].title[mLetterIndex],properties);
			} catch (Exception e) {
				System.out.println("mDialerItems="+mDialerItems);
				System.out.println("mCurrentItem="+mCurrentItem);
				System.out.println("mLetterIndex="+mLetterIndex);
				e.printStackTrace();
			}
		}
	};
	/**
	 * Caps state read by the latin and cyrillic layout branches; setCapsLock flips it and rebuilds
	 * the titles. It is an instance field, so each new activity starts with caps off.
	 */
	private boolean mIsCapsLockOn=false;
	/**
	 * Adds CHANGE_LANGUAGE to cell 10 of the text layouts. initializeTitleMap only ever sets it to
	 * true, so once set it stays set for this instance.
	 */
	private boolean mIsChangeLanguage=false;

	/** The reason. */
	private String mReason=null;

	/**
	 * Nothing in this class assigns it, so while it stays false onGestureStart starts every
	 * gesture at cell 4.
	 */
	private boolean mDinamicPointer=false;

	/** The m screen lock. */
	private PowerManager.WakeLock mScreenLock=null;

	/**
	 * Used to mute the microphone while onReadyForSpeech plays its beep and to unmute it when the
	 * beep ends.
	 */
	private AudioManager audioManager=null;
	
	/**
	 * Holds the pending runnable that promotes the latest partial result to a final one; each new,
	 * different partial removes it and posts again.
	 */
	Handler checkForUserPauseAndSpeak=new Handler();
	/**
	 * One-shot guard for onResults within a listening session; onReadyForSpeech clears it, so a
	 * late final result after the partial-result timer fired is dropped.
	 */
	Boolean speechResultsFound=false;
	/**
	 * Text of the last partial result; an identical partial returns early without restarting the
	 * two-second timer.
	 */
	String lastResults=null;
	/**
	 * Armed at gesture start; onSpeechComplete starts the long touch once and clears it, and any
	 * event other than EVENT_NONE clears it first.
	 */
	boolean mLongTouchEnabled=false;

	static {
		// key name is 1st param, representing the letter/command/number
		// value is 2nd param, the text it stands for
		
		// numbers
		mKeyMap.put(RaySpeechToken.Number.ONE, "1");
		// Digit, star and hash tokens map to single ASCII characters, and these strings are also
		// the keys of mToneMap, so in the numeric modes title[0] of a cell leads through this map
		// to its DTMF tone, for example ZERO to "0" to TONE_DTMF_0.
		mKeyMap.put(RaySpeechToken.Number.TWO, "2");
		mKeyMap.put(RaySpeechToken.Number.THREE, "3");
		mKeyMap.put(RaySpeechToken.Number.FOUR, "4");
		mKeyMap.put(RaySpeechToken.Number.FIVE, "5");
		mKeyMap.put(RaySpeechToken.Number.SIX, "6");
		mKeyMap.put(RaySpeechToken.Number.SEVEN, "7");
		mKeyMap.put(RaySpeechToken.Number.EIGHT, "8");
		mKeyMap.put(RaySpeechToken.Number.NINE, "9");
		mKeyMap.put(RaySpeechToken.Key.STAR, "*");
		mKeyMap.put(RaySpeechToken.Number.ZERO, "0");
		mKeyMap.put(RaySpeechToken.Key.HASH, "#");

		// hebrew letters
		mKeyMap.put(RaySpeechToken.Letter.HEBREW_ALEF, "\u05D0");
		// Final-form letters have their own tokens and strings; swapSimilarHearingLetters fetches
		// the base and final forms from these entries when folding recognized text.
		mKeyMap.put(RaySpeechToken.Letter.HEBREW_BET, "\u05D1");
		mKeyMap.put(RaySpeechToken.Letter.HEBREW_GIMMEL, "\u05D2");
		mKeyMap.put(RaySpeechToken.Letter.HEBREW_DALET, "\u05D3");
		mKeyMap.put(RaySpeechToken.Letter.HEBREW_HEH, "\u05D4");
		mKeyMap.put(RaySpeechToken.Letter.HEBREW_VAV, "\u05D5");
		mKeyMap.put(RaySpeechToken.Letter.HEBREW_ZAIN, "\u05D6");
		mKeyMap.put(RaySpeechToken.Letter.HEBREW_HET, "\u05D7");
		mKeyMap.put(RaySpeechToken.Letter.HEBREW_TET, "\u05D8");
		mKeyMap.put(RaySpeechToken.Letter.HEBREW_YOD, "\u05D9");
		mKeyMap.put(RaySpeechToken.Letter.HEBREW_CAF, "\u05DB");
		mKeyMap.put(RaySpeechToken.Letter.HEBREW_CAF_SOF, "\u05DA");
		mKeyMap.put(RaySpeechToken.Letter.HEBREW_LAMED, "\u05DC");
		mKeyMap.put(RaySpeechToken.Letter.HEBREW_MEM, "\u05DE");
		mKeyMap.put(RaySpeechToken.Letter.HEBREW_MEM_SOF, "\u05DD");
		mKeyMap.put(RaySpeechToken.Letter.HEBREW_NUN, "\u05E0");
		mKeyMap.put(RaySpeechToken.Letter.HEBREW_NUN_SOF, "\u05DF");
		mKeyMap.put(RaySpeechToken.Letter.HEBREW_SAMECH, "\u05E1");
		mKeyMap.put(RaySpeechToken.Letter.HEBREW_AIN, "\u05E2");
		mKeyMap.put(RaySpeechToken.Letter.HEBREW_PEY, "\u05E4");
		mKeyMap.put(RaySpeechToken.Letter.HEBREW_PEY_SOF, "\u05E3");
		mKeyMap.put(RaySpeechToken.Letter.HEBREW_TZADI, "\u05E6");
		mKeyMap.put(RaySpeechToken.Letter.HEBREW_TZADI_SOF, "\u05E5");
		mKeyMap.put(RaySpeechToken.Letter.HEBREW_KOF, "\u05E7");
		mKeyMap.put(RaySpeechToken.Letter.HEBREW_REISH, "\u05E8");
		mKeyMap.put(RaySpeechToken.Letter.HEBREW_SHIN, "\u05E9");
		mKeyMap.put(RaySpeechToken.Letter.HEBREW_TAF, "\u05EA");
		// Space and dot are both in the separator class used by handleTypeDeleteWord and
		// checkForWord, so typing either one makes onGestureFinish read back the word just
		// finished.
		mKeyMap.put(RaySpeechToken.Key.LETTER_SPACE, " ");
		mKeyMap.put(RaySpeechToken.Key.DOT, ".");

		// generic symbols
		mKeyMap.put(RaySpeechToken.Key.APOSTROPHE, "'");
		// Of the symbols below, the at sign, colon, comma, dash, brackets, newline, plus, question
		// mark, semicolon and slash also count as word separators; the apostrophe and exclamation
		// mark do not, so typing them does not end a word.
		mKeyMap.put(RaySpeechToken.Key.AT, "@");
		mKeyMap.put(RaySpeechToken.Key.COLON, ":");
		mKeyMap.put(RaySpeechToken.Key.COMMA, ",");
		mKeyMap.put(RaySpeechToken.Key.DASH, "-");
		mKeyMap.put(RaySpeechToken.Key.EXP_MARK, "!");
		mKeyMap.put(RaySpeechToken.Key.LEFT_BRACKET, "(");
		mKeyMap.put(RaySpeechToken.Key.NEW_LINE, "\n");
		mKeyMap.put(RaySpeechToken.Key.PLUS, "+");
		mKeyMap.put(RaySpeechToken.Key.QUESTION_MARK, "?");
		// arabic question mark
		mKeyMap.put(RaySpeechToken.Key.ARABIC_QUESTION_MARK, "\u061F");
		mKeyMap.put(RaySpeechToken.Key.RIGHT_BRACKET, ")");
		mKeyMap.put(RaySpeechToken.Key.SEMICOLON, ";");
		mKeyMap.put(RaySpeechToken.Key.SLASH, "/");
		
		// latin letters
		mKeyMap.put(RaySpeechToken.Letter.LATIN_A, "a");
		// Lower- and upper-case letters are separate tokens with separate strings; getStrOfChar
		// matches the exact character, so erasing an upper-case letter names the capital token.
		mKeyMap.put(RaySpeechToken.Letter.LATIN_B, "b");
		mKeyMap.put(RaySpeechToken.Letter.LATIN_C, "c");
		mKeyMap.put(RaySpeechToken.Letter.LATIN_D, "d");
		mKeyMap.put(RaySpeechToken.Letter.LATIN_E, "e");
		mKeyMap.put(RaySpeechToken.Letter.LATIN_F, "f");
		mKeyMap.put(RaySpeechToken.Letter.LATIN_G, "g");
		mKeyMap.put(RaySpeechToken.Letter.LATIN_H, "h");
		mKeyMap.put(RaySpeechToken.Letter.LATIN_I, "i");
		mKeyMap.put(RaySpeechToken.Letter.LATIN_J, "j");
		mKeyMap.put(RaySpeechToken.Letter.LATIN_K, "k");
		mKeyMap.put(RaySpeechToken.Letter.LATIN_L, "l");
		mKeyMap.put(RaySpeechToken.Letter.LATIN_M, "m");
		mKeyMap.put(RaySpeechToken.Letter.LATIN_N, "n");
		mKeyMap.put(RaySpeechToken.Letter.LATIN_O, "o");
		mKeyMap.put(RaySpeechToken.Letter.LATIN_P, "p");
		mKeyMap.put(RaySpeechToken.Letter.LATIN_Q, "q");
		mKeyMap.put(RaySpeechToken.Letter.LATIN_R, "r");
		mKeyMap.put(RaySpeechToken.Letter.LATIN_S, "s");
		mKeyMap.put(RaySpeechToken.Letter.LATIN_T, "t");
		mKeyMap.put(RaySpeechToken.Letter.LATIN_U, "u");
		mKeyMap.put(RaySpeechToken.Letter.LATIN_V, "v");
		mKeyMap.put(RaySpeechToken.Letter.LATIN_W, "w");
		mKeyMap.put(RaySpeechToken.Letter.LATIN_X, "x");
		mKeyMap.put(RaySpeechToken.Letter.LATIN_Y, "y");
		mKeyMap.put(RaySpeechToken.Letter.LATIN_Z, "z");
		mKeyMap.put(RaySpeechToken.Letter.LATIN_CAPITAL_A, "A");
		mKeyMap.put(RaySpeechToken.Letter.LATIN_CAPITAL_B, "B");
		mKeyMap.put(RaySpeechToken.Letter.LATIN_CAPITAL_C, "C");
		mKeyMap.put(RaySpeechToken.Letter.LATIN_CAPITAL_D, "D");
		mKeyMap.put(RaySpeechToken.Letter.LATIN_CAPITAL_E, "E");
		mKeyMap.put(RaySpeechToken.Letter.LATIN_CAPITAL_F, "F");
		mKeyMap.put(RaySpeechToken.Letter.LATIN_CAPITAL_G, "G");
		mKeyMap.put(RaySpeechToken.Letter.LATIN_CAPITAL_H, "H");
		mKeyMap.put(RaySpeechToken.Letter.LATIN_CAPITAL_I, "I");
		mKeyMap.put(RaySpeechToken.Letter.LATIN_CAPITAL_J, "J");
		mKeyMap.put(RaySpeechToken.Letter.LATIN_CAPITAL_K, "K");
		mKeyMap.put(RaySpeechToken.Letter.LATIN_CAPITAL_L, "L");
		mKeyMap.put(RaySpeechToken.Letter.LATIN_CAPITAL_M, "M");
		mKeyMap.put(RaySpeechToken.Letter.LATIN_CAPITAL_N, "N");
		mKeyMap.put(RaySpeechToken.Letter.LATIN_CAPITAL_O, "O");
		mKeyMap.put(RaySpeechToken.Letter.LATIN_CAPITAL_P, "P");
		mKeyMap.put(RaySpeechToken.Letter.LATIN_CAPITAL_Q, "Q");
		mKeyMap.put(RaySpeechToken.Letter.LATIN_CAPITAL_R, "R");
		mKeyMap.put(RaySpeechToken.Letter.LATIN_CAPITAL_S, "S");
		mKeyMap.put(RaySpeechToken.Letter.LATIN_CAPITAL_T, "T");
		mKeyMap.put(RaySpeechToken.Letter.LATIN_CAPITAL_U, "U");
		mKeyMap.put(RaySpeechToken.Letter.LATIN_CAPITAL_V, "V");
		mKeyMap.put(RaySpeechToken.Letter.LATIN_CAPITAL_W, "W");
		mKeyMap.put(RaySpeechToken.Letter.LATIN_CAPITAL_X, "X");
		mKeyMap.put(RaySpeechToken.Letter.LATIN_CAPITAL_Y, "Y");
		mKeyMap.put(RaySpeechToken.Letter.LATIN_CAPITAL_Z, "Z");

		// latin supplement characters
		mKeyMap.put(RaySpeechToken.Letter.LATIN_A_GRAVE, "\u00E0");
		// Accented letters are single characters here, so handleTypeDelete erases one of them in
		// one step and getStrOfChar can name it.
		mKeyMap.put(RaySpeechToken.Letter.LATIN_A_ACUTE, "\u00E1");
		mKeyMap.put(RaySpeechToken.Letter.LATIN_A_CIRCONFLEXE, "\u00E2");
		mKeyMap.put(RaySpeechToken.Letter.LATIN_A_TILDE, "\u00E3");
		mKeyMap.put(RaySpeechToken.Letter.LATIN_A_DIAERESIS, "\u00E4");
		mKeyMap.put(RaySpeechToken.Letter.LATIN_A_RING, "\u00E5");
		mKeyMap.put(RaySpeechToken.Letter.LATIN_AE, "\u00E6");
		mKeyMap.put(RaySpeechToken.Letter.LATIN_C_CEDILLA, "\u00E7");
		mKeyMap.put(RaySpeechToken.Letter.LATIN_E_GRAVE, "\u00E8");
		mKeyMap.put(RaySpeechToken.Letter.LATIN_E_ACUTE, "\u00E9");
		mKeyMap.put(RaySpeechToken.Letter.LATIN_E_CIRCONFLEXE, "\u00EA");
		mKeyMap.put(RaySpeechToken.Letter.LATIN_E_DIAERESIS, "\u00EB");
		mKeyMap.put(RaySpeechToken.Letter.LATIN_G_BREVE, "\u011F");
		mKeyMap.put(RaySpeechToken.Letter.LATIN_I_GRAVE, "\u00EC");
		mKeyMap.put(RaySpeechToken.Letter.LATIN_I_ACUTE, "\u00ED");
		mKeyMap.put(RaySpeechToken.Letter.LATIN_I_CIRCONFLEXE, "\u00EE");
		mKeyMap.put(RaySpeechToken.Letter.LATIN_I_DIAERESIS, "\u00EF");
		mKeyMap.put(RaySpeechToken.Letter.LATIN_I_DOTLESS, "\u0131");
		mKeyMap.put(RaySpeechToken.Letter.LATIN_N_TILDE, "\u00F1");
		mKeyMap.put(RaySpeechToken.Letter.LATIN_O_GRAVE, "\u00F2");
		mKeyMap.put(RaySpeechToken.Letter.LATIN_O_ACUTE, "\u00F3");
		mKeyMap.put(RaySpeechToken.Letter.LATIN_O_CIRCONFLEXE, "\u00F4");
		mKeyMap.put(RaySpeechToken.Letter.LATIN_O_TILDE, "\u00F5");
		mKeyMap.put(RaySpeechToken.Letter.LATIN_O_DIAERESIS, "\u00F6");
		mKeyMap.put(RaySpeechToken.Letter.LATIN_O_STROKE, "\u00F8");
		mKeyMap.put(RaySpeechToken.Letter.LATIN_O_DOUBLE_ACUTE, "\u0151");
		mKeyMap.put(RaySpeechToken.Letter.LATIN_S_CEDILLA, "\u015F");
		mKeyMap.put(RaySpeechToken.Letter.LATIN_S_SHARP, "\u00DF");
		mKeyMap.put(RaySpeechToken.Letter.LATIN_U_GRAVE, "\u00F9");
		mKeyMap.put(RaySpeechToken.Letter.LATIN_U_ACUTE, "\u00FA");
		mKeyMap.put(RaySpeechToken.Letter.LATIN_U_CIRCONFLEXE, "\u00FB");
		mKeyMap.put(RaySpeechToken.Letter.LATIN_U_DIAERESIS, "\u00FC");
		mKeyMap.put(RaySpeechToken.Letter.LATIN_U_DOUBLE_ACUTE, "\u0171");
		mKeyMap.put(RaySpeechToken.Letter.LATIN_Y_ACUTE, "\u00FD");
		mKeyMap.put(RaySpeechToken.Letter.LATIN_Y_DIAERESIS, "\u00FF");
		mKeyMap.put(RaySpeechToken.Letter.LATIN_CAPITAL_A_GRAVE, "\u00C0");
		mKeyMap.put(RaySpeechToken.Letter.LATIN_CAPITAL_A_ACUTE, "\u00C1");
		mKeyMap.put(RaySpeechToken.Letter.LATIN_CAPITAL_A_CIRCONFLEXE, "\u00C2");
		mKeyMap.put(RaySpeechToken.Letter.LATIN_CAPITAL_A_TILDE, "\u00C3");
		mKeyMap.put(RaySpeechToken.Letter.LATIN_CAPITAL_A_DIAERESIS, "\u00C4");
		mKeyMap.put(RaySpeechToken.Letter.LATIN_CAPITAL_A_RING, "\u00C5");
		mKeyMap.put(RaySpeechToken.Letter.LATIN_CAPITAL_AE, "\u00C6");
		mKeyMap.put(RaySpeechToken.Letter.LATIN_CAPITAL_C_CEDILLA, "\u00C7");
		mKeyMap.put(RaySpeechToken.Letter.LATIN_CAPITAL_E_GRAVE, "\u00C8");
		mKeyMap.put(RaySpeechToken.Letter.LATIN_CAPITAL_E_ACUTE, "\u00C9");
		mKeyMap.put(RaySpeechToken.Letter.LATIN_CAPITAL_E_CIRCONFLEXE, "\u00CA");
		mKeyMap.put(RaySpeechToken.Letter.LATIN_CAPITAL_E_DIAERESIS, "\u00CB");
		mKeyMap.put(RaySpeechToken.Letter.LATIN_CAPITAL_G_BREVE, "\u011E");
		mKeyMap.put(RaySpeechToken.Letter.LATIN_CAPITAL_I_GRAVE, "\u00CC");
		mKeyMap.put(RaySpeechToken.Letter.LATIN_CAPITAL_I_ACUTE, "\u00CD");
		mKeyMap.put(RaySpeechToken.Letter.LATIN_CAPITAL_I_CIRCONFLEXE, "\u00CE");
		mKeyMap.put(RaySpeechToken.Letter.LATIN_CAPITAL_I_DIAERESIS, "\u00CF");
		// Both this token and LATIN_CAPITAL_I map to "I", so getStrOfChar('I') returns whichever
		// of the two the HashMap iteration reaches first, an order the map does not define.
		mKeyMap.put(RaySpeechToken.Letter.LATIN_CAPITAL_I_DOTLESS, "I");
		mKeyMap.put(RaySpeechToken.Letter.LATIN_CAPITAL_N_TILDE, "\u00D1");
		mKeyMap.put(RaySpeechToken.Letter.LATIN_CAPITAL_O_GRAVE, "\u00D2");
		mKeyMap.put(RaySpeechToken.Letter.LATIN_CAPITAL_O_ACUTE, "\u00D3");
		mKeyMap.put(RaySpeechToken.Letter.LATIN_CAPITAL_O_CIRCONFLEXE, "\u00D4");
		mKeyMap.put(RaySpeechToken.Letter.LATIN_CAPITAL_O_TILDE, "\u00D5");
		mKeyMap.put(RaySpeechToken.Letter.LATIN_CAPITAL_O_DIAERESIS, "\u00D6");
		mKeyMap.put(RaySpeechToken.Letter.LATIN_CAPITAL_O_STROKE, "\u00D8");
		mKeyMap.put(RaySpeechToken.Letter.LATIN_CAPITAL_O_DOUBLE_ACUTE, "\u0150");
		mKeyMap.put(RaySpeechToken.Letter.LATIN_CAPITAL_S_CEDILLA, "\u015E");
		mKeyMap.put(RaySpeechToken.Letter.LATIN_CAPITAL_S_SHARP, "\u1E9E");
		mKeyMap.put(RaySpeechToken.Letter.LATIN_CAPITAL_U_GRAVE, "\u00D9");
		mKeyMap.put(RaySpeechToken.Letter.LATIN_CAPITAL_U_ACUTE, "\u00DA");
		mKeyMap.put(RaySpeechToken.Letter.LATIN_CAPITAL_U_CIRCONFLEXE, "\u00DB");
		mKeyMap.put(RaySpeechToken.Letter.LATIN_CAPITAL_U_DIAERESIS, "\u00DC");
		mKeyMap.put(RaySpeechToken.Letter.LATIN_CAPITAL_U_DOUBLE_ACUTE, "\u0170");
		mKeyMap.put(RaySpeechToken.Letter.LATIN_CAPITAL_Y_ACUTE, "\u00DD");
		mKeyMap.put(RaySpeechToken.Letter.LATIN_CAPITAL_Y_DIAERESIS, "\u0178");
		
		// arabic letters
		mKeyMap.put(RaySpeechToken.Letter.ARABIC_ALIF, "\u0627");
		// Arabic letter tokens; their layout is used only in the text keyboard, where the tone is
		// a fixed TONE_DTMF_A rather than a lookup in mToneMap.
		mKeyMap.put(RaySpeechToken.Letter.ARABIC_BEH, "\u0628");
		mKeyMap.put(RaySpeechToken.Letter.ARABIC_TEH, "\u062A");
		mKeyMap.put(RaySpeechToken.Letter.ARABIC_THEH, "\u062B");
		mKeyMap.put(RaySpeechToken.Letter.ARABIC_JEEM, "\u062C");
		mKeyMap.put(RaySpeechToken.Letter.ARABIC_HAH, "\u062D");
		mKeyMap.put(RaySpeechToken.Letter.ARABIC_KHAH, "\u062E");
		mKeyMap.put(RaySpeechToken.Letter.ARABIC_DAL, "\u062F");
		mKeyMap.put(RaySpeechToken.Letter.ARABIC_THAL, "\u0630");
		mKeyMap.put(RaySpeechToken.Letter.ARABIC_REH, "\u0631");
		mKeyMap.put(RaySpeechToken.Letter.ARABIC_ZAIN, "\u0632");
		mKeyMap.put(RaySpeechToken.Letter.ARABIC_SEEN, "\u0633");
		mKeyMap.put(RaySpeechToken.Letter.ARABIC_SHEEN, "\u0634");
		mKeyMap.put(RaySpeechToken.Letter.ARABIC_SAD, "\u0635");
		mKeyMap.put(RaySpeechToken.Letter.ARABIC_DAD, "\u0636");
		mKeyMap.put(RaySpeechToken.Letter.ARABIC_TAH, "\u0637");
		mKeyMap.put(RaySpeechToken.Letter.ARABIC_ZAH, "\u0638");
		mKeyMap.put(RaySpeechToken.Letter.ARABIC_AIN, "\u0639");
		mKeyMap.put(RaySpeechToken.Letter.ARABIC_GHAIN, "\u063A");
		mKeyMap.put(RaySpeechToken.Letter.ARABIC_FEH, "\u0641");
		mKeyMap.put(RaySpeechToken.Letter.ARABIC_QAF, "\u0642");
		mKeyMap.put(RaySpeechToken.Letter.ARABIC_KAF, "\u0643");
		mKeyMap.put(RaySpeechToken.Letter.ARABIC_LAM, "\u0644");
		mKeyMap.put(RaySpeechToken.Letter.ARABIC_MEEM, "\u0645");
		mKeyMap.put(RaySpeechToken.Letter.ARABIC_NOON, "\u0646");
		mKeyMap.put(RaySpeechToken.Letter.ARABIC_HEH, "\u0647");
		mKeyMap.put(RaySpeechToken.Letter.ARABIC_WAW, "\u0648");
		mKeyMap.put(RaySpeechToken.Letter.ARABIC_YEH, "\u064A");
		mKeyMap.put(RaySpeechToken.Letter.ARABIC_ALIF_MADDAH, "\u0622");
		mKeyMap.put(RaySpeechToken.Letter.ARABIC_TA_MARBUTAH, "\u0629");
		mKeyMap.put(RaySpeechToken.Letter.ARABIC_ALIF_MAQSURAH, "\u0649");
		mKeyMap.put(RaySpeechToken.Letter.ARABIC_TCHEH, "\u0686");
		mKeyMap.put(RaySpeechToken.Letter.ARABIC_PEH, "\u067E");
		mKeyMap.put(RaySpeechToken.Letter.ARABIC_JEH, "\u0698");
		mKeyMap.put(RaySpeechToken.Letter.ARABIC_HAMZA, "\u0621");
		mKeyMap.put(RaySpeechToken.Letter.ARABIC_ALIF_HAMZA_ABOVE, "\u0623");
		mKeyMap.put(RaySpeechToken.Letter.ARABIC_WAW_HAMZA, "\u0624");
		mKeyMap.put(RaySpeechToken.Letter.ARABIC_ALIF_HAMZA_BELOW, "\u0625");
		mKeyMap.put(RaySpeechToken.Letter.ARABIC_YA_HAMZA, "\u0626");
		mKeyMap.put(RaySpeechToken.Letter.ARABIC_GAF, "\u06AF");
		// Arabic digit tokens type their own characters; these strings are not keys of mToneMap.
		mKeyMap.put(RaySpeechToken.Number.ARABIC_ZERO, "\u0660");
		mKeyMap.put(RaySpeechToken.Number.ARABIC_ONE, "\u0661");
		mKeyMap.put(RaySpeechToken.Number.ARABIC_TWO, "\u0662");
		mKeyMap.put(RaySpeechToken.Number.ARABIC_THREE, "\u0663");
		mKeyMap.put(RaySpeechToken.Number.ARABIC_FOUR, "\u0664");
		mKeyMap.put(RaySpeechToken.Number.ARABIC_FIVE, "\u0665");
		mKeyMap.put(RaySpeechToken.Number.ARABIC_SIX, "\u0666");
		mKeyMap.put(RaySpeechToken.Number.ARABIC_SEVEN, "\u0667");
		mKeyMap.put(RaySpeechToken.Number.ARABIC_EIGHT, "\u0668");
		mKeyMap.put(RaySpeechToken.Number.ARABIC_NINE, "\u0669");
		
		// cyrillic capitals
		mKeyMap.put(RaySpeechToken.Letter.CYRILLIC_CAPITAL_A, "\u0410");
        // Cyrillic capitals; the layout under language code 8 uses them while caps lock is on.
        mKeyMap.put(RaySpeechToken.Letter.CYRILLIC_CAPITAL_BE, "\u0411");
        mKeyMap.put(RaySpeechToken.Letter.CYRILLIC_CAPITAL_VE, "\u0412");
        mKeyMap.put(RaySpeechToken.Letter.CYRILLIC_CAPITAL_GHE, "\u0413");
        mKeyMap.put(RaySpeechToken.Letter.CYRILLIC_CAPITAL_DE, "\u0414");
        mKeyMap.put(RaySpeechToken.Letter.CYRILLIC_CAPITAL_IE, "\u0415");
        mKeyMap.put(RaySpeechToken.Letter.CYRILLIC_CAPITAL_IO, "\u0401");
        mKeyMap.put(RaySpeechToken.Letter.CYRILLIC_CAPITAL_ZHE, "\u0416");
        mKeyMap.put(RaySpeechToken.Letter.CYRILLIC_CAPITAL_ZE, "\u0417");
        mKeyMap.put(RaySpeechToken.Letter.CYRILLIC_CAPITAL_I, "\u0418");
        mKeyMap.put(RaySpeechToken.Letter.CYRILLIC_CAPITAL_SHORT_I, "\u0419");
        mKeyMap.put(RaySpeechToken.Letter.CYRILLIC_CAPITAL_KA, "\u041A");
        mKeyMap.put(RaySpeechToken.Letter.CYRILLIC_CAPITAL_EL, "\u041B");
        mKeyMap.put(RaySpeechToken.Letter.CYRILLIC_CAPITAL_EM, "\u041C");
        mKeyMap.put(RaySpeechToken.Letter.CYRILLIC_CAPITAL_EN, "\u041D");
        mKeyMap.put(RaySpeechToken.Letter.CYRILLIC_CAPITAL_O, "\u041E");
        mKeyMap.put(RaySpeechToken.Letter.CYRILLIC_CAPITAL_PE, "\u041F");
        mKeyMap.put(RaySpeechToken.Letter.CYRILLIC_CAPITAL_ER, "\u0420");
        mKeyMap.put(RaySpeechToken.Letter.CYRILLIC_CAPITAL_ES, "\u0421");
        mKeyMap.put(RaySpeechToken.Letter.CYRILLIC_CAPITAL_TE, "\u0422");
        mKeyMap.put(RaySpeechToken.Letter.CYRILLIC_CAPITAL_U, "\u0423");
        mKeyMap.put(RaySpeechToken.Letter.CYRILLIC_CAPITAL_EF, "\u0424");
        mKeyMap.put(RaySpeechToken.Letter.CYRILLIC_CAPITAL_HA, "\u0425");
        mKeyMap.put(RaySpeechToken.Letter.CYRILLIC_CAPITAL_TSE, "\u0426");
        mKeyMap.put(RaySpeechToken.Letter.CYRILLIC_CAPITAL_CHE, "\u0427");
        mKeyMap.put(RaySpeechToken.Letter.CYRILLIC_CAPITAL_SHA, "\u0428");
        mKeyMap.put(RaySpeechToken.Letter.CYRILLIC_CAPITAL_SHCHA, "\u0429");
        mKeyMap.put(RaySpeechToken.Letter.CYRILLIC_CAPITAL_HARD_SIGN, "\u042A");
        mKeyMap.put(RaySpeechToken.Letter.CYRILLIC_CAPITAL_YERU, "\u042B");
        mKeyMap.put(RaySpeechToken.Letter.CYRILLIC_CAPITAL_SOFT_SIGN, "\u042C");
        mKeyMap.put(RaySpeechToken.Letter.CYRILLIC_CAPITAL_E, "\u042D");
        mKeyMap.put(RaySpeechToken.Letter.CYRILLIC_CAPITAL_YU, "\u042E");
        mKeyMap.put(RaySpeechToken.Letter.CYRILLIC_CAPITAL_YA, "\u042F");
        
        // cyrillic letters
        mKeyMap.put(RaySpeechToken.Letter.CYRILLIC_A, "\u0430");
        // Lower-case cyrillic letters for the same layout with caps lock off.
        mKeyMap.put(RaySpeechToken.Letter.CYRILLIC_BE, "\u0431");
        mKeyMap.put(RaySpeechToken.Letter.CYRILLIC_VE, "\u0432");
        mKeyMap.put(RaySpeechToken.Letter.CYRILLIC_GHE, "\u0433");
        mKeyMap.put(RaySpeechToken.Letter.CYRILLIC_DE, "\u0434");
        mKeyMap.put(RaySpeechToken.Letter.CYRILLIC_IE, "\u0435");
        mKeyMap.put(RaySpeechToken.Letter.CYRILLIC_IO, "\u0451");
        mKeyMap.put(RaySpeechToken.Letter.CYRILLIC_ZHE, "\u0436");
        mKeyMap.put(RaySpeechToken.Letter.CYRILLIC_ZE, "\u0437");
        mKeyMap.put(RaySpeechToken.Letter.CYRILLIC_I, "\u0438");
        mKeyMap.put(RaySpeechToken.Letter.CYRILLIC_SHORT_I, "\u0439");
        mKeyMap.put(RaySpeechToken.Letter.CYRILLIC_KA, "\u043A");
        mKeyMap.put(RaySpeechToken.Letter.CYRILLIC_EL, "\u043B");
        mKeyMap.put(RaySpeechToken.Letter.CYRILLIC_EM, "\u043C");
        mKeyMap.put(RaySpeechToken.Letter.CYRILLIC_EN, "\u043D");
        mKeyMap.put(RaySpeechToken.Letter.CYRILLIC_O, "\u043E");
        mKeyMap.put(RaySpeechToken.Letter.CYRILLIC_PE, "\u043F");
        mKeyMap.put(RaySpeechToken.Letter.CYRILLIC_ER, "\u0440");
        mKeyMap.put(RaySpeechToken.Letter.CYRILLIC_ES, "\u0441");
        mKeyMap.put(RaySpeechToken.Letter.CYRILLIC_TE, "\u0442");
        mKeyMap.put(RaySpeechToken.Letter.CYRILLIC_U, "\u0443");
        mKeyMap.put(RaySpeechToken.Letter.CYRILLIC_EF, "\u0444");
        mKeyMap.put(RaySpeechToken.Letter.CYRILLIC_HA, "\u0445");
        mKeyMap.put(RaySpeechToken.Letter.CYRILLIC_TSE, "\u0446");
        mKeyMap.put(RaySpeechToken.Letter.CYRILLIC_CHE, "\u0447");
        mKeyMap.put(RaySpeechToken.Letter.CYRILLIC_SHA, "\u0448");
        mKeyMap.put(RaySpeechToken.Letter.CYRILLIC_SHCHA, "\u0449");
        mKeyMap.put(RaySpeechToken.Letter.CYRILLIC_HARD_SIGN, "\u044A");
        mKeyMap.put(RaySpeechToken.Letter.CYRILLIC_YERU, "\u044B");
        mKeyMap.put(RaySpeechToken.Letter.CYRILLIC_SOFT_SIGN, "\u044C");
        mKeyMap.put(RaySpeechToken.Letter.CYRILLIC_E, "\u044D");
        mKeyMap.put(RaySpeechToken.Letter.CYRILLIC_YU, "\u044E");
        mKeyMap.put(RaySpeechToken.Letter.CYRILLIC_YA, "\u044F");
		
		// numbers
		mDisplayMapReg.put(RaySpeechToken.Number.ONE, R.drawable.one_reg);
		// Only title[0] of a cell is ever looked up, so each entry is a token that can open a
		// cell: the digits, star and hash for the numeric layout, and DOT, LETTER_SPACE and the
		// first letter of cells 1 to 8 in each script for the text layouts.
		mDisplayMapReg.put(RaySpeechToken.Number.TWO, R.drawable.two_reg);
		mDisplayMapReg.put(RaySpeechToken.Number.THREE, R.drawable.three_reg);
		mDisplayMapReg.put(RaySpeechToken.Number.FOUR, R.drawable.four_reg);
		mDisplayMapReg.put(RaySpeechToken.Number.FIVE, R.drawable.five_reg);
		mDisplayMapReg.put(RaySpeechToken.Number.SIX, R.drawable.six_reg);
		mDisplayMapReg.put(RaySpeechToken.Number.SEVEN, R.drawable.seven_reg);
		mDisplayMapReg.put(RaySpeechToken.Number.EIGHT, R.drawable.eight_reg);
		mDisplayMapReg.put(RaySpeechToken.Number.NINE, R.drawable.nine_reg);
		mDisplayMapReg.put(RaySpeechToken.Key.STAR, R.drawable.asterisk_reg);
		mDisplayMapReg.put(RaySpeechToken.Number.ZERO, R.drawable.zero_reg);
		mDisplayMapReg.put(RaySpeechToken.Key.HASH, R.drawable.numeral_reg);
		
		// hebrew letters
		mDisplayMapReg.put(RaySpeechToken.Letter.HEBREW_ALEF, R.drawable.alef_reg);
		// These follow the cell order of the layout built from HEBREW_ tokens, not alphabetical
		// order: cell 1 starts with DALET and cell 2 with ALEF.
		mDisplayMapReg.put(RaySpeechToken.Letter.HEBREW_DALET, R.drawable.dalet_reg);
		mDisplayMapReg.put(RaySpeechToken.Letter.HEBREW_ZAIN, R.drawable.zain_reg);
		mDisplayMapReg.put(RaySpeechToken.Letter.HEBREW_YOD, R.drawable.yod_reg);
		mDisplayMapReg.put(RaySpeechToken.Letter.HEBREW_MEM, R.drawable.mem_reg);
		mDisplayMapReg.put(RaySpeechToken.Letter.HEBREW_SAMECH, R.drawable.sameh_reg);
		mDisplayMapReg.put(RaySpeechToken.Letter.HEBREW_TZADI, R.drawable.tzadi_reg);
		mDisplayMapReg.put(RaySpeechToken.Letter.HEBREW_REISH, R.drawable.reish_reg);
		
		// latin letters shown on the keypad
		mDisplayMapReg.put(RaySpeechToken.Letter.LATIN_A, R.drawable.a_reg);
		// Lower-case first letters of cells 1 to 8 in the latin layouts; the capital entries cover
		// caps lock, and letters such as LATIN_B never open a cell, so they need no image.
		mDisplayMapReg.put(RaySpeechToken.Letter.LATIN_D, R.drawable.d_reg);
		mDisplayMapReg.put(RaySpeechToken.Letter.LATIN_G, R.drawable.g_reg);
		mDisplayMapReg.put(RaySpeechToken.Letter.LATIN_J, R.drawable.j_reg);
		mDisplayMapReg.put(RaySpeechToken.Letter.LATIN_M, R.drawable.m_reg);
		mDisplayMapReg.put(RaySpeechToken.Letter.LATIN_P, R.drawable.p_reg);
		mDisplayMapReg.put(RaySpeechToken.Letter.LATIN_T, R.drawable.t_reg);
		mDisplayMapReg.put(RaySpeechToken.Letter.LATIN_W, R.drawable.w_reg);
		mDisplayMapReg.put(RaySpeechToken.Letter.LATIN_CAPITAL_A, R.drawable.capital_a_reg);
		mDisplayMapReg.put(RaySpeechToken.Letter.LATIN_CAPITAL_D, R.drawable.capital_d_reg);
		mDisplayMapReg.put(RaySpeechToken.Letter.LATIN_CAPITAL_G, R.drawable.capital_g_reg);
		mDisplayMapReg.put(RaySpeechToken.Letter.LATIN_CAPITAL_J, R.drawable.capital_j_reg);
		mDisplayMapReg.put(RaySpeechToken.Letter.LATIN_CAPITAL_M, R.drawable.capital_m_reg);
		mDisplayMapReg.put(RaySpeechToken.Letter.LATIN_CAPITAL_P, R.drawable.capital_p_reg);
		mDisplayMapReg.put(RaySpeechToken.Letter.LATIN_CAPITAL_T, R.drawable.capital_t_reg);
		mDisplayMapReg.put(RaySpeechToken.Letter.LATIN_CAPITAL_W, R.drawable.capital_w_reg);

		// common arabic letters
		mDisplayMapReg.put(RaySpeechToken.Letter.ARABIC_ALIF, R.drawable.alif_reg);
		// First letters of cells 1 to 8 in the layout under language code 4, listed in cell order.
		mDisplayMapReg.put(RaySpeechToken.Letter.ARABIC_JEEM, R.drawable.jeem_reg);
		mDisplayMapReg.put(RaySpeechToken.Letter.ARABIC_TAH, R.drawable.tah_reg);
		mDisplayMapReg.put(RaySpeechToken.Letter.ARABIC_SEEN, R.drawable.seen_reg);
		mDisplayMapReg.put(RaySpeechToken.Letter.ARABIC_DAL, R.drawable.dal_reg);
		mDisplayMapReg.put(RaySpeechToken.Letter.ARABIC_WAW, R.drawable.waw_reg);
		mDisplayMapReg.put(RaySpeechToken.Letter.ARABIC_MEEM, R.drawable.meem_reg);
		mDisplayMapReg.put(RaySpeechToken.Letter.ARABIC_FEH, R.drawable.feh_reg);

		// common key
		mDisplayMapReg.put(RaySpeechToken.Key.DOT, R.drawable.dot_reg);
		// DOT opens cell 0 and LETTER_SPACE opens cell 10 in every text layout, so these two
		// images serve all scripts.
		mDisplayMapReg.put(RaySpeechToken.Key.LETTER_SPACE, R.drawable.space_reg);
		
		// Common Cyrillic Letters
		mDisplayMapReg.put(RaySpeechToken.Letter.CYRILLIC_A, R.drawable.ru_a_reg);
		// First letters of cells 1 to 8 in the layout under language code 8, lower case; the
		// capital set follows.
		mDisplayMapReg.put(RaySpeechToken.Letter.CYRILLIC_DE, R.drawable.ru_d_reg);
		mDisplayMapReg.put(RaySpeechToken.Letter.CYRILLIC_I, R.drawable.ru_i_reg);
		mDisplayMapReg.put(RaySpeechToken.Letter.CYRILLIC_EM, R.drawable.ru_m_reg);
		mDisplayMapReg.put(RaySpeechToken.Letter.CYRILLIC_ER, R.drawable.ru_r_reg);
		mDisplayMapReg.put(RaySpeechToken.Letter.CYRILLIC_EF, R.drawable.ru_f_reg);
		mDisplayMapReg.put(RaySpeechToken.Letter.CYRILLIC_SHA, R.drawable.ru_sh_reg);
		mDisplayMapReg.put(RaySpeechToken.Letter.CYRILLIC_SOFT_SIGN, R.drawable.ru_soft_reg);
		
		// Common Cyrillic Capital Letters
		mDisplayMapReg.put(RaySpeechToken.Letter.CYRILLIC_CAPITAL_A, R.drawable.capital_ru_a_reg);
		mDisplayMapReg.put(RaySpeechToken.Letter.CYRILLIC_CAPITAL_DE, R.drawable.capital_ru_d_reg);
		mDisplayMapReg.put(RaySpeechToken.Letter.CYRILLIC_CAPITAL_I, R.drawable.capital_ru_i_reg);
		mDisplayMapReg.put(RaySpeechToken.Letter.CYRILLIC_CAPITAL_EM, R.drawable.capital_ru_m_reg);
		mDisplayMapReg.put(RaySpeechToken.Letter.CYRILLIC_CAPITAL_ER, R.drawable.capital_ru_r_reg);
		mDisplayMapReg.put(RaySpeechToken.Letter.CYRILLIC_CAPITAL_EF, R.drawable.capital_ru_f_reg);
		mDisplayMapReg.put(RaySpeechToken.Letter.CYRILLIC_CAPITAL_SHA, R.drawable.capital_ru_sh_reg);
		mDisplayMapReg.put(RaySpeechToken.Letter.CYRILLIC_CAPITAL_SOFT_SIGN, R.drawable.capital_ru_soft_reg);

		// numbers when pressed
		mDisplayMapSel.put(RaySpeechToken.Number.ONE, R.drawable.one_sel);
		// Pressed-state images keyed exactly like mDisplayMapReg; a token present in one map and
		// missing from the other would draw its cell in only one state.
		mDisplayMapSel.put(RaySpeechToken.Number.TWO, R.drawable.two_sel);
		mDisplayMapSel.put(RaySpeechToken.Number.THREE, R.drawable.three_sel);
		mDisplayMapSel.put(RaySpeechToken.Number.FOUR, R.drawable.four_sel);
		mDisplayMapSel.put(RaySpeechToken.Number.FIVE, R.drawable.five_sel);
		mDisplayMapSel.put(RaySpeechToken.Number.SIX, R.drawable.six_sel);
		mDisplayMapSel.put(RaySpeechToken.Number.SEVEN, R.drawable.seven_sel);
		mDisplayMapSel.put(RaySpeechToken.Number.EIGHT, R.drawable.eight_sel);
		mDisplayMapSel.put(RaySpeechToken.Number.NINE, R.drawable.nine_sel);
		mDisplayMapSel.put(RaySpeechToken.Key.STAR, R.drawable.asterisk_sel);
		mDisplayMapSel.put(RaySpeechToken.Number.ZERO, R.drawable.zero_sel);
		mDisplayMapSel.put(RaySpeechToken.Key.HASH, R.drawable.numeral_sel);
		
		// hebrew letters when pressed
		mDisplayMapSel.put(RaySpeechToken.Letter.HEBREW_ALEF, R.drawable.alef_sel);
		mDisplayMapSel.put(RaySpeechToken.Letter.HEBREW_DALET, R.drawable.dalet_sel);
		mDisplayMapSel.put(RaySpeechToken.Letter.HEBREW_ZAIN, R.drawable.zain_sel);
		mDisplayMapSel.put(RaySpeechToken.Letter.HEBREW_YOD, R.drawable.yod_sel);
		mDisplayMapSel.put(RaySpeechToken.Letter.HEBREW_MEM, R.drawable.mem_sel);
		mDisplayMapSel.put(RaySpeechToken.Letter.HEBREW_SAMECH, R.drawable.sameh_sel);
		mDisplayMapSel.put(RaySpeechToken.Letter.HEBREW_TZADI, R.drawable.tzadi_sel);
		mDisplayMapSel.put(RaySpeechToken.Letter.HEBREW_REISH, R.drawable.reish_sel);
		
		// latin letters shown on the keypad when pressed
		mDisplayMapSel.put(RaySpeechToken.Letter.LATIN_A, R.drawable.a_sel);
		mDisplayMapSel.put(RaySpeechToken.Letter.LATIN_D, R.drawable.d_sel);
		mDisplayMapSel.put(RaySpeechToken.Letter.LATIN_G, R.drawable.g_sel);
		mDisplayMapSel.put(RaySpeechToken.Letter.LATIN_J, R.drawable.j_sel);
		mDisplayMapSel.put(RaySpeechToken.Letter.LATIN_M, R.drawable.m_sel);
		mDisplayMapSel.put(RaySpeechToken.Letter.LATIN_P, R.drawable.p_sel);
		mDisplayMapSel.put(RaySpeechToken.Letter.LATIN_T, R.drawable.t_sel);
		mDisplayMapSel.put(RaySpeechToken.Letter.LATIN_W, R.drawable.w_sel);
		mDisplayMapSel.put(RaySpeechToken.Letter.LATIN_CAPITAL_A, R.drawable.capital_a_sel);
		mDisplayMapSel.put(RaySpeechToken.Letter.LATIN_CAPITAL_D, R.drawable.capital_d_sel);
		mDisplayMapSel.put(RaySpeechToken.Letter.LATIN_CAPITAL_G, R.drawable.capital_g_sel);
		mDisplayMapSel.put(RaySpeechToken.Letter.LATIN_CAPITAL_J, R.drawable.capital_j_sel);
		mDisplayMapSel.put(RaySpeechToken.Letter.LATIN_CAPITAL_M, R.drawable.capital_m_sel);
		mDisplayMapSel.put(RaySpeechToken.Letter.LATIN_CAPITAL_P, R.drawable.capital_p_sel);
		mDisplayMapSel.put(RaySpeechToken.Letter.LATIN_CAPITAL_T, R.drawable.capital_t_sel);
		mDisplayMapSel.put(RaySpeechToken.Letter.LATIN_CAPITAL_W, R.drawable.capital_w_sel);
		
		// common arabic letters when pressed
		mDisplayMapSel.put(RaySpeechToken.Letter.ARABIC_ALIF, R.drawable.alif_sel);
		mDisplayMapSel.put(RaySpeechToken.Letter.ARABIC_JEEM, R.drawable.jeem_sel);
		mDisplayMapSel.put(RaySpeechToken.Letter.ARABIC_TAH, R.drawable.tah_sel);
		mDisplayMapSel.put(RaySpeechToken.Letter.ARABIC_SEEN, R.drawable.seen_sel);
		mDisplayMapSel.put(RaySpeechToken.Letter.ARABIC_DAL, R.drawable.dal_sel);
		mDisplayMapSel.put(RaySpeechToken.Letter.ARABIC_WAW, R.drawable.waw_sel);
		mDisplayMapSel.put(RaySpeechToken.Letter.ARABIC_MEEM, R.drawable.meem_sel);
		mDisplayMapSel.put(RaySpeechToken.Letter.ARABIC_FEH, R.drawable.feh_sel);

		// common key when pressed
		mDisplayMapSel.put(RaySpeechToken.Key.DOT, R.drawable.dot_sel);
		mDisplayMapSel.put(RaySpeechToken.Key.LETTER_SPACE, R.drawable.space_sel);
		
		// Common Cyrillic Letters when pressed
		mDisplayMapSel.put(RaySpeechToken.Letter.CYRILLIC_A, R.drawable.ru_a_sel);
		mDisplayMapSel.put(RaySpeechToken.Letter.CYRILLIC_DE, R.drawable.ru_d_sel);
		mDisplayMapSel.put(RaySpeechToken.Letter.CYRILLIC_I, R.drawable.ru_i_sel);
		mDisplayMapSel.put(RaySpeechToken.Letter.CYRILLIC_EM, R.drawable.ru_m_sel);
		mDisplayMapSel.put(RaySpeechToken.Letter.CYRILLIC_ER, R.drawable.ru_r_sel);
		mDisplayMapSel.put(RaySpeechToken.Letter.CYRILLIC_EF, R.drawable.ru_f_sel);
		mDisplayMapSel.put(RaySpeechToken.Letter.CYRILLIC_SHA, R.drawable.ru_sh_sel);
		mDisplayMapSel.put(RaySpeechToken.Letter.CYRILLIC_SOFT_SIGN, R.drawable.ru_soft_sel);
		
		// Common Cyrillic Capital Letters when pressed
		mDisplayMapSel.put(RaySpeechToken.Letter.CYRILLIC_CAPITAL_A, R.drawable.capital_ru_a_sel);
		mDisplayMapSel.put(RaySpeechToken.Letter.CYRILLIC_CAPITAL_DE, R.drawable.capital_ru_d_sel);
		mDisplayMapSel.put(RaySpeechToken.Letter.CYRILLIC_CAPITAL_I, R.drawable.capital_ru_i_sel);
		mDisplayMapSel.put(RaySpeechToken.Letter.CYRILLIC_CAPITAL_EM, R.drawable.capital_ru_m_sel);
		mDisplayMapSel.put(RaySpeechToken.Letter.CYRILLIC_CAPITAL_ER, R.drawable.capital_ru_r_sel);
		mDisplayMapSel.put(RaySpeechToken.Letter.CYRILLIC_CAPITAL_EF, R.drawable.capital_ru_f_sel);
		mDisplayMapSel.put(RaySpeechToken.Letter.CYRILLIC_CAPITAL_SHA, R.drawable.capital_ru_sh_sel);
		mDisplayMapSel.put(RaySpeechToken.Letter.CYRILLIC_CAPITAL_SOFT_SIGN, R.drawable.capital_ru_soft_sel);

		// Each tone associated with a string
		// Values are the predefined DTMF tones of the android ToneGenerator
		mToneMap.put("1", ToneGenerator.TONE_DTMF_1);
		// TONE_DTMF_P and TONE_DTMF_S are the ToneGenerator constants for the pound and star keys,
		// matched here with "#" and "*".
		mToneMap.put("2", ToneGenerator.TONE_DTMF_2);
		mToneMap.put("3", ToneGenerator.TONE_DTMF_3);
		mToneMap.put("4", ToneGenerator.TONE_DTMF_4);
		mToneMap.put("5", ToneGenerator.TONE_DTMF_5);
		mToneMap.put("6", ToneGenerator.TONE_DTMF_6);
		mToneMap.put("7", ToneGenerator.TONE_DTMF_7);
		mToneMap.put("8", ToneGenerator.TONE_DTMF_8);
		mToneMap.put("9", ToneGenerator.TONE_DTMF_9);
		mToneMap.put("0", ToneGenerator.TONE_DTMF_0);
		mToneMap.put("#", ToneGenerator.TONE_DTMF_P);
		mToneMap.put("*", ToneGenerator.TONE_DTMF_S);
	}

    /**
     * Fills the title map with the speech items of each key, chosen by the
     * intent's keyboard type, the current language and the caps lock state.
     */
    private void initializeTitleMap() {

        // The swap item is offered when the two codes differ. When they are equal and the code is
        // neither 0 nor 1, code 1 is saved as the alternative and the swap is offered; equal codes
        // 0 or 1 leave mIsChangeLanguage as it was. Example: current 2 and alternative 2 stores 1
        // and offers the swap.
        if (mCurrentLanguage != mAlternativeLanguage) {
            // an alternative language differs from the current one: offer change language
            mIsChangeLanguage = true;
        } else if (mCurrentLanguage != 0 && mCurrentLanguage != 1) {
            // same languages and not one of the first two: use language 1 as the alternative
            setAlternativeLanguage(1);
            mIsChangeLanguage = true;
        }

        // Numeric layout when the action is DIALER or MAIN, or the keyboard-type extra is DIALER
        // or KEYBOARD_NUM; this is tested before the KEYBOARD extra, so a MAIN intent carrying
        // KEYBOARD still gets the numeric pad. When neither branch matches, no key is written and
        // mDialerMode keeps its value.
        if ("com.ray.DIALER".equals(getIntent().getAction()) ||
                "com.ray.DIALER".equals(getIntent().getStringExtra(
                        "com.ray.dialer.EXTRA_KEYBOARD_TYPE")) ||
                "com.ray.KEYBOARD_NUM".equals(getIntent().getStringExtra(
                        "com.ray.dialer.EXTRA_KEYBOARD_TYPE")) ||
                Intent.ACTION_MAIN.equals(getIntent().getAction())) {

            // Numeric layout: phone dialer or numeric keyboard
            if ("com.ray.KEYBOARD_NUM".equals(getIntent().getStringExtra(
                    "com.ray.dialer.EXTRA_KEYBOARD_TYPE"))) {
                // The two numeric modes share every cell except cell 5, and handleTypeSpeak and
                // isNeedToRTL treat them alike.
                mDialerMode = MODE_KEYBOARD_NUM;
            } else {
                mDialerMode = MODE_DIALER;
            }
            // Each array is spoken item by item while the finger rests; the first item is the
            // character typed and drawn, and later items are commands taken if the finger lifts
            // after they are spoken. Cell 1 here says TWO, then READ.
            mTitleMap.put(0, new RaySpeechItem[] {
                    RaySpeechToken.Number.ONE
            });
            mTitleMap.put(1, new RaySpeechItem[] {
                    RaySpeechToken.Number.TWO, RaySpeechToken.Actions.READ
            });
            mTitleMap.put(2, new RaySpeechItem[] {
                    RaySpeechToken.Number.THREE
            });
            mTitleMap.put(3, new RaySpeechItem[] {
                    RaySpeechToken.Number.FOUR, RaySpeechToken.Actions.PREV_SCREEN
            });
            mTitleMap.put(4, new RaySpeechItem[] {
                    RaySpeechToken.Number.FIVE
            });
            // DIAL and FINISH_TYPING both lead to handleTypeFinish in onGestureFinish, so the two
            // modes differ only in the word spoken.
            if (mDialerMode == MODE_DIALER) {
                mTitleMap.put(5, new RaySpeechItem[] {
                        RaySpeechToken.Number.SIX, RaySpeechToken.Actions.DIAL
                });
            } else {
                mTitleMap.put(5, new RaySpeechItem[] {
                        RaySpeechToken.Number.SIX, RaySpeechToken.Keyboard.FINISH_TYPING
                });
            }
            // DELETE_NUMBER runs handleTypeDeleteWord: "050-1234" becomes "050-", and a number
            // without separators is cleared completely.
            mTitleMap.put(6, new RaySpeechItem[] {
                    RaySpeechToken.Number.SEVEN, RaySpeechToken.Keyboard.DELETE_NUMBER
            });
            mTitleMap.put(7, new RaySpeechItem[] {
                    RaySpeechToken.Number.EIGHT, RaySpeechToken.Actions.DELETE
            });
            mTitleMap.put(8, new RaySpeechItem[] {
                    RaySpeechToken.Number.NINE
            });
            // Star cell: lifting after DELETE_WHOLE is spoken clears the whole text.
            mTitleMap.put(9, new RaySpeechItem[] {
                    RaySpeechToken.Key.STAR, RaySpeechToken.Keyboard.DELETE_WHOLE
            });
            // VOICE_DIALING toggles recognition on or off from onGestureFinish.
            mTitleMap.put(10, new RaySpeechItem[] {
                    RaySpeechToken.Number.ZERO, RaySpeechToken.UI.VOICE_DIALING,
            });
            // A one-item cell is spoken once by onGestureChange rather than by the item loop.
            mTitleMap.put(11, new RaySpeechItem[] {
                    RaySpeechToken.Key.HASH
            });
        } else if ("com.ray.KEYBOARD".equals(getIntent().getStringExtra(
                "com.ray.dialer.EXTRA_KEYBOARD_TYPE"))) {
            // Text layouts by keyboard language code. An unlisted code hits default and writes
            // none of cells 0 to 8 or 10, which keep their previous arrays; cells 9 and 11 below
            // are written for every code.
            mDialerMode = MODE_KEYBOARD;
            switch (mCurrentLanguage) {
                case 0:
                case 1:
                    // Cell 10 names the caps action that lifting would perform: SET_CAPS_OFF while
                    // caps is on, SET_CAPS_ON while it is off; setCapsLock flips the state and
                    // rebuilds these arrays.
                    if (mIsCapsLockOn) {
                        // caps lock is on
                        mTitleMap.put(0, new RaySpeechItem[] {
                                RaySpeechToken.Key.DOT,
                                RaySpeechToken.Key.COMMA,
                                RaySpeechToken.Key.EXP_MARK,
                                RaySpeechToken.Key.QUESTION_MARK,
                                RaySpeechToken.Number.ONE
                        });
                        // Letters come first, then the digit, then an optional command, so the
                        // command is reached only after all letters have been spoken; longer cells
                        // in other codes push the digit and command to later indices.
                        mTitleMap.put(1, new RaySpeechItem[] {
                                RaySpeechToken.Letter.LATIN_CAPITAL_A,
                                RaySpeechToken.Letter.LATIN_CAPITAL_B,
                                RaySpeechToken.Letter.LATIN_CAPITAL_C,
                                RaySpeechToken.Number.TWO,
                                RaySpeechToken.Actions.READ
                        });
                        mTitleMap.put(2, new RaySpeechItem[] {
                                RaySpeechToken.Letter.LATIN_CAPITAL_D,
                                RaySpeechToken.Letter.LATIN_CAPITAL_E,
                                RaySpeechToken.Letter.LATIN_CAPITAL_F,
                                RaySpeechToken.Number.THREE
                        });
                        mTitleMap.put(3, new RaySpeechItem[] {
                                RaySpeechToken.Letter.LATIN_CAPITAL_G,
                                RaySpeechToken.Letter.LATIN_CAPITAL_H,
                                RaySpeechToken.Letter.LATIN_CAPITAL_I,
                                RaySpeechToken.Number.FOUR,
                                RaySpeechToken.Actions.PREV_SCREEN
                        });
                        mTitleMap.put(4, new RaySpeechItem[] {
                                RaySpeechToken.Letter.LATIN_CAPITAL_J,
                                RaySpeechToken.Letter.LATIN_CAPITAL_K,
                                RaySpeechToken.Letter.LATIN_CAPITAL_L,
                                RaySpeechToken.Number.FIVE
                        });
                        mTitleMap.put(5, new RaySpeechItem[] {
                                RaySpeechToken.Letter.LATIN_CAPITAL_M,
                                RaySpeechToken.Letter.LATIN_CAPITAL_N,
                                RaySpeechToken.Letter.LATIN_CAPITAL_O,
                                RaySpeechToken.Number.SIX,
                                RaySpeechToken.Keyboard.FINISH_TYPING
                        });
                        mTitleMap.put(6, new RaySpeechItem[] {
                                RaySpeechToken.Letter.LATIN_CAPITAL_P,
                                RaySpeechToken.Letter.LATIN_CAPITAL_Q,
                                RaySpeechToken.Letter.LATIN_CAPITAL_R,
                                RaySpeechToken.Letter.LATIN_CAPITAL_S,
                                RaySpeechToken.Number.SEVEN,
                                RaySpeechToken.Keyboard.DELETE_WORD
                        });
                        mTitleMap.put(7, new RaySpeechItem[] {
                                RaySpeechToken.Letter.LATIN_CAPITAL_T,
                                RaySpeechToken.Letter.LATIN_CAPITAL_U,
                                RaySpeechToken.Letter.LATIN_CAPITAL_V,
                                RaySpeechToken.Number.EIGHT,
                                RaySpeechToken.Actions.DELETE
                        });
                        mTitleMap.put(8, new RaySpeechItem[] {
                                RaySpeechToken.Letter.LATIN_CAPITAL_W,
                                RaySpeechToken.Letter.LATIN_CAPITAL_X,
                                RaySpeechToken.Letter.LATIN_CAPITAL_Y,
                                RaySpeechToken.Letter.LATIN_CAPITAL_Z,
                                RaySpeechToken.Number.NINE
                        });
                        // With the swap offered, CHANGE_LANGUAGE sits at index 3 of cell 10, ahead
                        // of the caps item, and every later item moves one place.
                        if (mIsChangeLanguage) {
                            mTitleMap.put(10, new RaySpeechItem[] {
                                    RaySpeechToken.Key.LETTER_SPACE,
                                    RaySpeechToken.Number.ZERO,
                                    RaySpeechToken.UI.VOICE_TYPING,
                                    RaySpeechToken.Settings.CHANGE_LANGUAGE,
                                    RaySpeechToken.Keyboard.SET_CAPS_OFF,
                                    RaySpeechToken.Key.NEW_LINE,
                                    RaySpeechToken.Key.PLUS
                            });
                        } else {
                            mTitleMap.put(10, new RaySpeechItem[] {
                                    RaySpeechToken.Key.LETTER_SPACE,
                                    RaySpeechToken.Number.ZERO,
                                    RaySpeechToken.UI.VOICE_TYPING,
                                    RaySpeechToken.Keyboard.SET_CAPS_OFF,
                                    RaySpeechToken.Key.NEW_LINE,
                                    RaySpeechToken.Key.PLUS
                            });
                        }
                    } else {
                        // caps lock is off
                        mTitleMap.put(0, new RaySpeechItem[] {
                                RaySpeechToken.Key.DOT,
                                RaySpeechToken.Key.COMMA,
                                RaySpeechToken.Key.EXP_MARK,
                                RaySpeechToken.Key.QUESTION_MARK,
                                RaySpeechToken.Number.ONE
                        });
                        mTitleMap.put(1, new RaySpeechItem[] {
                                RaySpeechToken.Letter.LATIN_A,
                                RaySpeechToken.Letter.LATIN_B,
                                RaySpeechToken.Letter.LATIN_C,
                                RaySpeechToken.Number.TWO,
                                RaySpeechToken.Actions.READ
                        });
                        mTitleMap.put(2, new RaySpeechItem[] {
                                RaySpeechToken.Letter.LATIN_D,
                                RaySpeechToken.Letter.LATIN_E,
                                RaySpeechToken.Letter.LATIN_F,
                                RaySpeechToken.Number.THREE
                        });
                        mTitleMap.put(3, new RaySpeechItem[] {
                                RaySpeechToken.Letter.LATIN_G,
                                RaySpeechToken.Letter.LATIN_H,
                                RaySpeechToken.Letter.LATIN_I,
                                RaySpeechToken.Number.FOUR,
                                RaySpeechToken.Actions.PREV_SCREEN
                        });
                        mTitleMap.put(4, new RaySpeechItem[] {
                                RaySpeechToken.Letter.LATIN_J,
                                RaySpeechToken.Letter.LATIN_K,
                                RaySpeechToken.Letter.LATIN_L,
                                RaySpeechToken.Number.FIVE
                        });
                        mTitleMap.put(5, new RaySpeechItem[] {
                                RaySpeechToken.Letter.LATIN_M,
                                RaySpeechToken.Letter.LATIN_N,
                                RaySpeechToken.Letter.LATIN_O,
                                RaySpeechToken.Number.SIX,
                                RaySpeechToken.Keyboard.FINISH_TYPING
                        });
                        mTitleMap.put(6, new RaySpeechItem[] {
                                RaySpeechToken.Letter.LATIN_P,
                                RaySpeechToken.Letter.LATIN_Q,
                                RaySpeechToken.Letter.LATIN_R,
                                RaySpeechToken.Letter.LATIN_S,
                                RaySpeechToken.Number.SEVEN,
                                RaySpeechToken.Keyboard.DELETE_WORD
                        });
                        mTitleMap.put(7, new RaySpeechItem[] {
                                RaySpeechToken.Letter.LATIN_T,
                                RaySpeechToken.Letter.LATIN_U,
                                RaySpeechToken.Letter.LATIN_V,
                                RaySpeechToken.Number.EIGHT,
                                RaySpeechToken.Actions.DELETE
                        });
                        mTitleMap.put(8, new RaySpeechItem[] {
                                RaySpeechToken.Letter.LATIN_W,
                                RaySpeechToken.Letter.LATIN_X,
                                RaySpeechToken.Letter.LATIN_Y,
                                RaySpeechToken.Letter.LATIN_Z,
                                RaySpeechToken.Number.NINE
                        });
                        if (mIsChangeLanguage) {
                            mTitleMap.put(10, new RaySpeechItem[] {
                                    RaySpeechToken.Key.LETTER_SPACE,
                                    RaySpeechToken.Number.ZERO,
                                    RaySpeechToken.UI.VOICE_TYPING,
                                    RaySpeechToken.Settings.CHANGE_LANGUAGE,
                                    RaySpeechToken.Keyboard.SET_CAPS_ON,
                                    RaySpeechToken.Key.NEW_LINE,
                                    RaySpeechToken.Key.PLUS
                            });
                        } else {
                            mTitleMap.put(10, new RaySpeechItem[] {
                                    RaySpeechToken.Key.LETTER_SPACE,
                                    RaySpeechToken.Number.ZERO,
                                    RaySpeechToken.UI.VOICE_TYPING,
                                    RaySpeechToken.Keyboard.SET_CAPS_ON,
                                    RaySpeechToken.Key.NEW_LINE,
                                    RaySpeechToken.Key.PLUS
                            });
                        }
                    }
                    break;
                // Codes 3, 5 and 6 share a layout that adds grave, circumflex, diaeresis, tilde,
                // cedilla and ligature letters after the plain letters of cells 1, 2, 3, 5, 7 and
                // 8.
                case 3:
                case 5:
                case 6:
                    if (mIsCapsLockOn) {
                        // caps lock is on
                        mTitleMap.put(0, new RaySpeechItem[] {
                                RaySpeechToken.Key.DOT,
                                RaySpeechToken.Key.COMMA,
                                RaySpeechToken.Key.EXP_MARK,
                                RaySpeechToken.Key.QUESTION_MARK,
                                RaySpeechToken.Number.ONE
                        });
                        mTitleMap.put(1, new RaySpeechItem[] {
                                RaySpeechToken.Letter.LATIN_CAPITAL_A,
                                RaySpeechToken.Letter.LATIN_CAPITAL_B,
                                RaySpeechToken.Letter.LATIN_CAPITAL_C,
                                RaySpeechToken.Letter.LATIN_CAPITAL_A_GRAVE,
                                RaySpeechToken.Letter.LATIN_CAPITAL_A_CIRCONFLEXE,
                                RaySpeechToken.Letter.LATIN_CAPITAL_AE,
                                RaySpeechToken.Letter.LATIN_CAPITAL_C_CEDILLA,
                                RaySpeechToken.Number.TWO,
                                RaySpeechToken.Actions.READ
                        });
                        mTitleMap.put(2, new RaySpeechItem[] {
                                RaySpeechToken.Letter.LATIN_CAPITAL_D,
                                RaySpeechToken.Letter.LATIN_CAPITAL_E,
                                RaySpeechToken.Letter.LATIN_CAPITAL_F,
                                RaySpeechToken.Letter.LATIN_CAPITAL_E_GRAVE,
                                RaySpeechToken.Letter.LATIN_CAPITAL_E_ACUTE,
                                RaySpeechToken.Letter.LATIN_CAPITAL_E_CIRCONFLEXE,
                                RaySpeechToken.Letter.LATIN_CAPITAL_E_DIAERESIS,
                                RaySpeechToken.Number.THREE
                        });
                        mTitleMap.put(3, new RaySpeechItem[] {
                                RaySpeechToken.Letter.LATIN_CAPITAL_G,
                                RaySpeechToken.Letter.LATIN_CAPITAL_H,
                                RaySpeechToken.Letter.LATIN_CAPITAL_I,
                                RaySpeechToken.Letter.LATIN_CAPITAL_I_CIRCONFLEXE,
                                RaySpeechToken.Letter.LATIN_CAPITAL_I_DIAERESIS,
                                RaySpeechToken.Number.FOUR,
                                RaySpeechToken.Actions.PREV_SCREEN
                        });
                        mTitleMap.put(4, new RaySpeechItem[] {
                                RaySpeechToken.Letter.LATIN_CAPITAL_J,
                                RaySpeechToken.Letter.LATIN_CAPITAL_K,
                                RaySpeechToken.Letter.LATIN_CAPITAL_L,
                                RaySpeechToken.Number.FIVE
                        });
                        mTitleMap.put(5, new RaySpeechItem[] {
                                RaySpeechToken.Letter.LATIN_CAPITAL_M,
                                RaySpeechToken.Letter.LATIN_CAPITAL_N,
                                RaySpeechToken.Letter.LATIN_CAPITAL_O,
                                RaySpeechToken.Letter.LATIN_CAPITAL_N_TILDE,
                                RaySpeechToken.Letter.LATIN_CAPITAL_O_CIRCONFLEXE,
                                RaySpeechToken.Number.SIX,
                                RaySpeechToken.Keyboard.FINISH_TYPING
                        });
                        mTitleMap.put(6, new RaySpeechItem[] {
                                RaySpeechToken.Letter.LATIN_CAPITAL_P,
                                RaySpeechToken.Letter.LATIN_CAPITAL_Q,
                                RaySpeechToken.Letter.LATIN_CAPITAL_R,
                                RaySpeechToken.Letter.LATIN_CAPITAL_S,
                                RaySpeechToken.Number.SEVEN,
                                RaySpeechToken.Keyboard.DELETE_WORD
                        });
                        mTitleMap.put(7, new RaySpeechItem[] {
                                RaySpeechToken.Letter.LATIN_CAPITAL_T,
                                RaySpeechToken.Letter.LATIN_CAPITAL_U,
                                RaySpeechToken.Letter.LATIN_CAPITAL_V,
                                RaySpeechToken.Letter.LATIN_CAPITAL_U_GRAVE,
                                RaySpeechToken.Letter.LATIN_CAPITAL_U_CIRCONFLEXE,
                                RaySpeechToken.Letter.LATIN_CAPITAL_U_DIAERESIS,
                                RaySpeechToken.Number.EIGHT,
                                RaySpeechToken.Actions.DELETE
                        });
                        mTitleMap.put(8, new RaySpeechItem[] {
                                RaySpeechToken.Letter.LATIN_CAPITAL_W,
                                RaySpeechToken.Letter.LATIN_CAPITAL_X,
                                RaySpeechToken.Letter.LATIN_CAPITAL_Y,
                                RaySpeechToken.Letter.LATIN_CAPITAL_Z,
                                RaySpeechToken.Letter.LATIN_CAPITAL_Y_DIAERESIS,
                                RaySpeechToken.Number.NINE
                        });
                        if (mIsChangeLanguage) {
                            mTitleMap.put(10, new RaySpeechItem[] {
                                    RaySpeechToken.Key.LETTER_SPACE,
                                    RaySpeechToken.Number.ZERO,
                                    RaySpeechToken.UI.VOICE_TYPING,
                                    RaySpeechToken.Settings.CHANGE_LANGUAGE,
                                    RaySpeechToken.Keyboard.SET_CAPS_OFF,
                                    RaySpeechToken.Key.NEW_LINE,
                                    RaySpeechToken.Key.PLUS
                            });
                        } else {
                            mTitleMap.put(10, new RaySpeechItem[] {
                                    RaySpeechToken.Key.LETTER_SPACE,
                                    RaySpeechToken.Number.ZERO,
                                    RaySpeechToken.UI.VOICE_TYPING,
                                    RaySpeechToken.Keyboard.SET_CAPS_OFF,
                                    RaySpeechToken.Key.NEW_LINE,
                                    RaySpeechToken.Key.PLUS
                            });
                        }
                    } else {
                        // caps lock is off
                        mTitleMap.put(0, new RaySpeechItem[] {
                                RaySpeechToken.Key.DOT,
                                RaySpeechToken.Key.COMMA,
                                RaySpeechToken.Key.EXP_MARK,
                                RaySpeechToken.Key.QUESTION_MARK,
                                RaySpeechToken.Number.ONE
                        });
                        mTitleMap.put(1, new RaySpeechItem[] {
                                RaySpeechToken.Letter.LATIN_A,
                                RaySpeechToken.Letter.LATIN_B,
                                RaySpeechToken.Letter.LATIN_C,
                                RaySpeechToken.Letter.LATIN_A_GRAVE,
                                RaySpeechToken.Letter.LATIN_A_CIRCONFLEXE,
                                RaySpeechToken.Letter.LATIN_AE,
                                RaySpeechToken.Letter.LATIN_C_CEDILLA,
                                RaySpeechToken.Number.TWO,
                                RaySpeechToken.Actions.READ
                        });
                        mTitleMap.put(2, new RaySpeechItem[] {
                                RaySpeechToken.Letter.LATIN_D,
                                RaySpeechToken.Letter.LATIN_E,
                                RaySpeechToken.Letter.LATIN_F,
                                RaySpeechToken.Letter.LATIN_E_GRAVE,
                                RaySpeechToken.Letter.LATIN_E_ACUTE,
                                RaySpeechToken.Letter.LATIN_E_CIRCONFLEXE,
                                RaySpeechToken.Letter.LATIN_E_DIAERESIS,
                                RaySpeechToken.Number.THREE
                        });
                        mTitleMap.put(3, new RaySpeechItem[] {
                                RaySpeechToken.Letter.LATIN_G,
                                RaySpeechToken.Letter.LATIN_H,
                                RaySpeechToken.Letter.LATIN_I,
                                RaySpeechToken.Letter.LATIN_I_CIRCONFLEXE,
                                RaySpeechToken.Letter.LATIN_I_DIAERESIS,
                                RaySpeechToken.Number.FOUR,
                                RaySpeechToken.Actions.PREV_SCREEN
                        });
                        mTitleMap.put(4, new RaySpeechItem[] {
                                RaySpeechToken.Letter.LATIN_J,
                                RaySpeechToken.Letter.LATIN_K,
                                RaySpeechToken.Letter.LATIN_L,
                                RaySpeechToken.Number.FIVE
                        });
                        mTitleMap.put(5, new RaySpeechItem[] {
                                RaySpeechToken.Letter.LATIN_M,
                                RaySpeechToken.Letter.LATIN_N,
                                RaySpeechToken.Letter.LATIN_O,
                                RaySpeechToken.Letter.LATIN_N_TILDE,
                                RaySpeechToken.Letter.LATIN_O_CIRCONFLEXE,
                                RaySpeechToken.Number.SIX,
                                RaySpeechToken.Keyboard.FINISH_TYPING
                        });
                        mTitleMap.put(6, new RaySpeechItem[] {
                                RaySpeechToken.Letter.LATIN_P,
                                RaySpeechToken.Letter.LATIN_Q,
                                RaySpeechToken.Letter.LATIN_R,
                                RaySpeechToken.Letter.LATIN_S,
                                RaySpeechToken.Number.SEVEN,
                                RaySpeechToken.Keyboard.DELETE_WORD
                        });
                        mTitleMap.put(7, new RaySpeechItem[] {
                                RaySpeechToken.Letter.LATIN_T,
                                RaySpeechToken.Letter.LATIN_U,
                                RaySpeechToken.Letter.LATIN_V,
                                RaySpeechToken.Letter.LATIN_U_GRAVE,
                                RaySpeechToken.Letter.LATIN_U_CIRCONFLEXE,
                                RaySpeechToken.Letter.LATIN_U_DIAERESIS,
                                RaySpeechToken.Number.EIGHT,
                                RaySpeechToken.Actions.DELETE
                        });
                        mTitleMap.put(8, new RaySpeechItem[] {
                                RaySpeechToken.Letter.LATIN_W,
                                RaySpeechToken.Letter.LATIN_X,
                                RaySpeechToken.Letter.LATIN_Y,
                                RaySpeechToken.Letter.LATIN_Z,
                                RaySpeechToken.Letter.LATIN_Y_DIAERESIS,
                                RaySpeechToken.Number.NINE
                        });
                        if (mIsChangeLanguage) {
                            mTitleMap.put(10, new RaySpeechItem[] {
                                    RaySpeechToken.Key.LETTER_SPACE,
                                    RaySpeechToken.Number.ZERO,
                                    RaySpeechToken.UI.VOICE_TYPING,
                                    RaySpeechToken.Settings.CHANGE_LANGUAGE,
                                    RaySpeechToken.Keyboard.SET_CAPS_ON,
                                    RaySpeechToken.Key.NEW_LINE,
                                    RaySpeechToken.Key.PLUS
                            });
                        } else {
                            mTitleMap.put(10, new RaySpeechItem[] {
                                    RaySpeechToken.Key.LETTER_SPACE,
                                    RaySpeechToken.Number.ZERO,
                                    RaySpeechToken.UI.VOICE_TYPING,
                                    RaySpeechToken.Keyboard.SET_CAPS_ON,
                                    RaySpeechToken.Key.NEW_LINE,
                                    RaySpeechToken.Key.PLUS
                            });
                        }
                    }
                    break;
                // Code 7 interleaves G_BREVE, I_DOTLESS, U_DIAERESIS and similar letters among the
                // plain ones rather than after them, so cell 3 speaks G, G_BREVE, H, I_DOTLESS, I.
                case 7:
                    if (mIsCapsLockOn) {
                        // caps lock is on
                        mTitleMap.put(0, new RaySpeechItem[] {
                                RaySpeechToken.Key.DOT,
                                RaySpeechToken.Key.COMMA,
                                RaySpeechToken.Key.EXP_MARK,
                                RaySpeechToken.Key.QUESTION_MARK,
                                RaySpeechToken.Number.ONE
                        });
                        mTitleMap.put(1, new RaySpeechItem[] {
                                RaySpeechToken.Letter.LATIN_CAPITAL_A,
                                RaySpeechToken.Letter.LATIN_CAPITAL_B,
                                RaySpeechToken.Letter.LATIN_CAPITAL_C,
                                RaySpeechToken.Letter.LATIN_CAPITAL_C_CEDILLA,
                                RaySpeechToken.Number.TWO,
                                RaySpeechToken.Actions.READ
                        });
                        mTitleMap.put(2, new RaySpeechItem[] {
                                RaySpeechToken.Letter.LATIN_CAPITAL_D,
                                RaySpeechToken.Letter.LATIN_CAPITAL_E,
                                RaySpeechToken.Letter.LATIN_CAPITAL_F,
                                RaySpeechToken.Number.THREE
                        });
                        mTitleMap.put(3, new RaySpeechItem[] {
                                RaySpeechToken.Letter.LATIN_CAPITAL_G,
                                RaySpeechToken.Letter.LATIN_CAPITAL_G_BREVE,
                                RaySpeechToken.Letter.LATIN_CAPITAL_H,
                                RaySpeechToken.Letter.LATIN_CAPITAL_I_DOTLESS,
                                RaySpeechToken.Letter.LATIN_CAPITAL_I,
                                RaySpeechToken.Number.FOUR,
                                RaySpeechToken.Actions.PREV_SCREEN
                        });
                        mTitleMap.put(4, new RaySpeechItem[] {
                                RaySpeechToken.Letter.LATIN_CAPITAL_J,
                                RaySpeechToken.Letter.LATIN_CAPITAL_K,
                                RaySpeechToken.Letter.LATIN_CAPITAL_L,
                                RaySpeechToken.Number.FIVE
                        });
                        mTitleMap.put(5, new RaySpeechItem[] {
                                RaySpeechToken.Letter.LATIN_CAPITAL_M,
                                RaySpeechToken.Letter.LATIN_CAPITAL_N,
                                RaySpeechToken.Letter.LATIN_CAPITAL_O,
                                RaySpeechToken.Letter.LATIN_CAPITAL_O_DIAERESIS,
                                RaySpeechToken.Number.SIX,
                                RaySpeechToken.Keyboard.FINISH_TYPING
                        });
                        mTitleMap.put(6, new RaySpeechItem[] {
                                RaySpeechToken.Letter.LATIN_CAPITAL_P,
                                RaySpeechToken.Letter.LATIN_CAPITAL_Q,
                                RaySpeechToken.Letter.LATIN_CAPITAL_R,
                                RaySpeechToken.Letter.LATIN_CAPITAL_S,
                                RaySpeechToken.Letter.LATIN_CAPITAL_S_CEDILLA,
                                RaySpeechToken.Number.SEVEN,
                                RaySpeechToken.Keyboard.DELETE_WORD
                        });
                        mTitleMap.put(7, new RaySpeechItem[] {
                                RaySpeechToken.Letter.LATIN_CAPITAL_T,
                                RaySpeechToken.Letter.LATIN_CAPITAL_U,
                                RaySpeechToken.Letter.LATIN_CAPITAL_U_DIAERESIS,
                                RaySpeechToken.Letter.LATIN_CAPITAL_V,
                                RaySpeechToken.Number.EIGHT,
                                RaySpeechToken.Actions.DELETE
                        });
                        mTitleMap.put(8, new RaySpeechItem[] {
                                RaySpeechToken.Letter.LATIN_CAPITAL_W,
                                RaySpeechToken.Letter.LATIN_CAPITAL_X,
                                RaySpeechToken.Letter.LATIN_CAPITAL_Y,
                                RaySpeechToken.Letter.LATIN_CAPITAL_Z,
                                RaySpeechToken.Number.NINE
                        });
                        if (mIsChangeLanguage) {
                            mTitleMap.put(10, new RaySpeechItem[] {
                                    RaySpeechToken.Key.LETTER_SPACE,
                                    RaySpeechToken.Number.ZERO,
                                    RaySpeechToken.UI.VOICE_TYPING,
                                    RaySpeechToken.Settings.CHANGE_LANGUAGE,
                                    RaySpeechToken.Keyboard.SET_CAPS_OFF,
                                    RaySpeechToken.Key.NEW_LINE,
                                    RaySpeechToken.Key.PLUS
                            });
                        } else {
                            mTitleMap.put(10, new RaySpeechItem[] {
                                    RaySpeechToken.Key.LETTER_SPACE,
                                    RaySpeechToken.Number.ZERO,
                                    RaySpeechToken.UI.VOICE_TYPING,
                                    RaySpeechToken.Keyboard.SET_CAPS_OFF,
                                    RaySpeechToken.Key.NEW_LINE,
                                    RaySpeechToken.Key.PLUS
                            });
                        }
                    } else {
                        // caps lock is off
                        mTitleMap.put(0, new RaySpeechItem[] {
                                RaySpeechToken.Key.DOT,
                                RaySpeechToken.Key.COMMA,
                                RaySpeechToken.Key.EXP_MARK,
                                RaySpeechToken.Key.QUESTION_MARK,
                                RaySpeechToken.Number.ONE
                        });
                        mTitleMap.put(1, new RaySpeechItem[] {
                                RaySpeechToken.Letter.LATIN_A,
                                RaySpeechToken.Letter.LATIN_B,
                                RaySpeechToken.Letter.LATIN_C,
                                RaySpeechToken.Letter.LATIN_C_CEDILLA,
                                RaySpeechToken.Number.TWO,
                                RaySpeechToken.Actions.READ
                        });
                        mTitleMap.put(2, new RaySpeechItem[] {
                                RaySpeechToken.Letter.LATIN_D,
                                RaySpeechToken.Letter.LATIN_E,
                                RaySpeechToken.Letter.LATIN_F,
                                RaySpeechToken.Number.THREE
                        });
                        mTitleMap.put(3, new RaySpeechItem[] {
                                RaySpeechToken.Letter.LATIN_G,
                                RaySpeechToken.Letter.LATIN_G_BREVE,
                                RaySpeechToken.Letter.LATIN_H,
                                RaySpeechToken.Letter.LATIN_I_DOTLESS,
                                RaySpeechToken.Letter.LATIN_I,
                                RaySpeechToken.Number.FOUR,
                                RaySpeechToken.Actions.PREV_SCREEN
                        });
                        mTitleMap.put(4, new RaySpeechItem[] {
                                RaySpeechToken.Letter.LATIN_J,
                                RaySpeechToken.Letter.LATIN_K,
                                RaySpeechToken.Letter.LATIN_L,
                                RaySpeechToken.Number.FIVE
                        });
                        mTitleMap.put(5, new RaySpeechItem[] {
                                RaySpeechToken.Letter.LATIN_M,
                                RaySpeechToken.Letter.LATIN_N,
                                RaySpeechToken.Letter.LATIN_O,
                                RaySpeechToken.Letter.LATIN_O_DIAERESIS,
                                RaySpeechToken.Number.SIX,
                                RaySpeechToken.Keyboard.FINISH_TYPING
                        });
                        mTitleMap.put(6, new RaySpeechItem[] {
                                RaySpeechToken.Letter.LATIN_P,
                                RaySpeechToken.Letter.LATIN_Q,
                                RaySpeechToken.Letter.LATIN_R,
                                RaySpeechToken.Letter.LATIN_S,
                                RaySpeechToken.Letter.LATIN_S_CEDILLA,
                                RaySpeechToken.Number.SEVEN,
                                RaySpeechToken.Keyboard.DELETE_WORD
                        });
                        mTitleMap.put(7, new RaySpeechItem[] {
                                RaySpeechToken.Letter.LATIN_T,
                                RaySpeechToken.Letter.LATIN_U,
                                RaySpeechToken.Letter.LATIN_U_DIAERESIS,
                                RaySpeechToken.Letter.LATIN_V,
                                RaySpeechToken.Number.EIGHT,
                                RaySpeechToken.Actions.DELETE
                        });
                        mTitleMap.put(8, new RaySpeechItem[] {
                                RaySpeechToken.Letter.LATIN_W,
                                RaySpeechToken.Letter.LATIN_X,
                                RaySpeechToken.Letter.LATIN_Y,
                                RaySpeechToken.Letter.LATIN_Z,
                                RaySpeechToken.Number.NINE
                        });
                        if (mIsChangeLanguage) {
                            mTitleMap.put(10, new RaySpeechItem[] {
                                    RaySpeechToken.Key.LETTER_SPACE,
                                    RaySpeechToken.Number.ZERO,
                                    RaySpeechToken.UI.VOICE_TYPING,
                                    RaySpeechToken.Settings.CHANGE_LANGUAGE,
                                    RaySpeechToken.Keyboard.SET_CAPS_ON,
                                    RaySpeechToken.Key.NEW_LINE,
                                    RaySpeechToken.Key.PLUS
                            });
                        } else {
                            mTitleMap.put(10, new RaySpeechItem[] {
                                    RaySpeechToken.Key.LETTER_SPACE,
                                    RaySpeechToken.Number.ZERO,
                                    RaySpeechToken.UI.VOICE_TYPING,
                                    RaySpeechToken.Keyboard.SET_CAPS_ON,
                                    RaySpeechToken.Key.NEW_LINE,
                                    RaySpeechToken.Key.PLUS
                            });
                        }
                    }
                    break;
                // Code 2 has no caps variant: mIsCapsLockOn is ignored and cell 10 carries no caps
                // item, so its CHANGE_LANGUAGE, when offered, is the fourth of six items.
                case 2:
                    mTitleMap.put(0, new RaySpeechItem[] {
                            RaySpeechToken.Key.DOT,
                            RaySpeechToken.Key.COMMA,
                            RaySpeechToken.Key.EXP_MARK,
                            RaySpeechToken.Key.QUESTION_MARK,
                            RaySpeechToken.Number.ONE
                    });
                    mTitleMap.put(1, new RaySpeechItem[] {
                            RaySpeechToken.Letter.HEBREW_DALET,
                            RaySpeechToken.Letter.HEBREW_HEH,
                            RaySpeechToken.Letter.HEBREW_VAV,
                            RaySpeechToken.Number.TWO,
                            RaySpeechToken.Actions.READ
                    });
                    mTitleMap.put(2, new RaySpeechItem[] {
                            RaySpeechToken.Letter.HEBREW_ALEF,
                            RaySpeechToken.Letter.HEBREW_BET,
                            RaySpeechToken.Letter.HEBREW_GIMMEL,
                            RaySpeechToken.Number.THREE
                    });
                    mTitleMap.put(3, new RaySpeechItem[] {
                            RaySpeechToken.Letter.HEBREW_MEM,
                            RaySpeechToken.Letter.HEBREW_MEM_SOF,
                            RaySpeechToken.Letter.HEBREW_NUN,
                            RaySpeechToken.Letter.HEBREW_NUN_SOF,
                            RaySpeechToken.Number.FOUR,
                            RaySpeechToken.Actions.PREV_SCREEN
                    });
                    mTitleMap.put(4, new RaySpeechItem[] {
                            RaySpeechToken.Letter.HEBREW_YOD,
                            RaySpeechToken.Letter.HEBREW_CAF,
                            RaySpeechToken.Letter.HEBREW_CAF_SOF,
                            RaySpeechToken.Letter.HEBREW_LAMED,
                            RaySpeechToken.Number.FIVE
                    });
                    mTitleMap.put(5, new RaySpeechItem[] {
                            RaySpeechToken.Letter.HEBREW_ZAIN,
                            RaySpeechToken.Letter.HEBREW_HET,
                            RaySpeechToken.Letter.HEBREW_TET,
                            RaySpeechToken.Number.SIX,
                            RaySpeechToken.Keyboard.FINISH_TYPING
                    });
                    mTitleMap.put(6, new RaySpeechItem[] {
                            RaySpeechToken.Letter.HEBREW_REISH,
                            RaySpeechToken.Letter.HEBREW_SHIN,
                            RaySpeechToken.Letter.HEBREW_TAF,
                            RaySpeechToken.Number.SEVEN,
                            RaySpeechToken.Keyboard.DELETE_WORD
                    });
                    mTitleMap.put(7, new RaySpeechItem[] {
                            RaySpeechToken.Letter.HEBREW_TZADI,
                            RaySpeechToken.Letter.HEBREW_TZADI_SOF,
                            RaySpeechToken.Letter.HEBREW_KOF,
                            RaySpeechToken.Number.EIGHT,
                            RaySpeechToken.Actions.DELETE
                    });
                    mTitleMap.put(8, new RaySpeechItem[] {
                            RaySpeechToken.Letter.HEBREW_SAMECH,
                            RaySpeechToken.Letter.HEBREW_AIN,
                            RaySpeechToken.Letter.HEBREW_PEY,
                            RaySpeechToken.Letter.HEBREW_PEY_SOF,
                            RaySpeechToken.Number.NINE
                    });
                    if (mIsChangeLanguage) {
                        mTitleMap.put(10, new RaySpeechItem[] {
                                RaySpeechToken.Key.LETTER_SPACE,
                                RaySpeechToken.Number.ZERO,
                                RaySpeechToken.UI.VOICE_TYPING,
                                RaySpeechToken.Settings.CHANGE_LANGUAGE,
                                RaySpeechToken.Key.NEW_LINE,
                                RaySpeechToken.Key.PLUS
                        });
                    } else {
                        mTitleMap.put(10, new RaySpeechItem[] {
                                RaySpeechToken.Key.LETTER_SPACE,
                                RaySpeechToken.Number.ZERO,
                                RaySpeechToken.UI.VOICE_TYPING,
                                RaySpeechToken.Key.NEW_LINE,
                                RaySpeechToken.Key.PLUS
                        });
                    }
                    break;
                // Code 4 uses the ARABIC_ digit tokens and ARABIC_QUESTION_MARK in cell 0; cell 6
                // holds ten items, so DELETE_WORD at index 9 is reached only after nine items have
                // been spoken.
                case 4:
                    mTitleMap.put(0, new RaySpeechItem[] {
                            RaySpeechToken.Key.DOT,
                            RaySpeechToken.Key.COMMA,
                            RaySpeechToken.Key.EXP_MARK,
                            RaySpeechToken.Key.ARABIC_QUESTION_MARK,
                            RaySpeechToken.Number.ARABIC_ONE,
                    });
                    mTitleMap.put(1, new RaySpeechItem[] {
                            RaySpeechToken.Letter.ARABIC_JEEM,
                            RaySpeechToken.Letter.ARABIC_HAH,
                            RaySpeechToken.Letter.ARABIC_KHAH,
                            RaySpeechToken.Number.ARABIC_TWO,
                            RaySpeechToken.Actions.READ
                    });
                    mTitleMap.put(2, new RaySpeechItem[] {
                            RaySpeechToken.Letter.ARABIC_ALIF,
                            RaySpeechToken.Letter.ARABIC_BEH,
                            RaySpeechToken.Letter.ARABIC_TEH,
                            RaySpeechToken.Letter.ARABIC_THEH,
                            RaySpeechToken.Letter.ARABIC_ALIF_MADDAH,
                            RaySpeechToken.Number.ARABIC_THREE
                    });
                    mTitleMap.put(3, new RaySpeechItem[] {
                            RaySpeechToken.Letter.ARABIC_TAH,
                            RaySpeechToken.Letter.ARABIC_ZAH,
                            RaySpeechToken.Letter.ARABIC_AIN,
                            RaySpeechToken.Letter.ARABIC_GHAIN,
                            RaySpeechToken.Number.ARABIC_FOUR,
                            RaySpeechToken.Actions.PREV_SCREEN
                    });
                    mTitleMap.put(4, new RaySpeechItem[] {
                            RaySpeechToken.Letter.ARABIC_SEEN,
                            RaySpeechToken.Letter.ARABIC_SHEEN,
                            RaySpeechToken.Letter.ARABIC_SAD,
                            RaySpeechToken.Letter.ARABIC_DAD,
                            RaySpeechToken.Number.ARABIC_FIVE
                    });
                    mTitleMap.put(5, new RaySpeechItem[] {
                            RaySpeechToken.Letter.ARABIC_DAL,
                            RaySpeechToken.Letter.ARABIC_THAL,
                            RaySpeechToken.Letter.ARABIC_REH,
                            RaySpeechToken.Letter.ARABIC_ZAIN,
                            RaySpeechToken.Number.ARABIC_SIX,
                            RaySpeechToken.Keyboard.FINISH_TYPING
                    });
                    mTitleMap.put(6, new RaySpeechItem[] {
                            RaySpeechToken.Letter.ARABIC_WAW,
                            RaySpeechToken.Letter.ARABIC_YEH,
                            RaySpeechToken.Letter.ARABIC_HAMZA,
                            RaySpeechToken.Letter.ARABIC_TA_MARBUTAH,
                            RaySpeechToken.Letter.ARABIC_ALIF_HAMZA_ABOVE,
                            RaySpeechToken.Letter.ARABIC_ALIF_HAMZA_BELOW,
                            RaySpeechToken.Letter.ARABIC_YA_HAMZA,
                            RaySpeechToken.Letter.ARABIC_WAW_HAMZA,
                            RaySpeechToken.Number.ARABIC_SEVEN,
                            RaySpeechToken.Keyboard.DELETE_WORD
                    });
                    mTitleMap.put(7, new RaySpeechItem[] {
                            RaySpeechToken.Letter.ARABIC_MEEM,
                            RaySpeechToken.Letter.ARABIC_NOON,
                            RaySpeechToken.Letter.ARABIC_HEH,
                            RaySpeechToken.Number.ARABIC_EIGHT,
                            RaySpeechToken.Actions.DELETE
                    });
                    mTitleMap.put(8, new RaySpeechItem[] {
                            RaySpeechToken.Letter.ARABIC_FEH,
                            RaySpeechToken.Letter.ARABIC_QAF,
                            RaySpeechToken.Letter.ARABIC_KAF,
                            RaySpeechToken.Letter.ARABIC_LAM,
                            RaySpeechToken.Number.ARABIC_NINE
                    });
                    if (mIsChangeLanguage) {
                        mTitleMap.put(10, new RaySpeechItem[] {
                                RaySpeechToken.Key.LETTER_SPACE,
                                RaySpeechToken.Number.ARABIC_ZERO,
                                RaySpeechToken.UI.VOICE_TYPING,
                                RaySpeechToken.Settings.CHANGE_LANGUAGE,
                                RaySpeechToken.Key.NEW_LINE,
                                RaySpeechToken.Key.PLUS
                        });
                    } else {
                        mTitleMap.put(10, new RaySpeechItem[] {
                                RaySpeechToken.Key.LETTER_SPACE,
                                RaySpeechToken.Number.ARABIC_ZERO,
                                RaySpeechToken.UI.VOICE_TYPING,
                                RaySpeechToken.Key.NEW_LINE,
                                RaySpeechToken.Key.PLUS
                        });
                    }
                    break;
                // Cell 0 is written once before the caps test and shared by both states; cells 1
                // to 8 switch between the capital and lower-case cyrillic tokens.
                case 8:
                    mTitleMap.put(0, new RaySpeechItem[] {
                            RaySpeechToken.Key.DOT,
                            RaySpeechToken.Key.COMMA,
                            RaySpeechToken.Key.EXP_MARK,
                            RaySpeechToken.Key.QUESTION_MARK,
                            RaySpeechToken.Number.ONE
                    });
                    if (mIsCapsLockOn) {
                        // caps lock is on
                        mTitleMap.put(1, new RaySpeechItem[] {
                                RaySpeechToken.Letter.CYRILLIC_CAPITAL_A,
                                RaySpeechToken.Letter.CYRILLIC_CAPITAL_BE,
                                RaySpeechToken.Letter.CYRILLIC_CAPITAL_VE,
                                RaySpeechToken.Letter.CYRILLIC_CAPITAL_GHE,
                                RaySpeechToken.Number.TWO,
                                RaySpeechToken.Actions.READ
                        });
                        mTitleMap.put(2, new RaySpeechItem[] {
                                RaySpeechToken.Letter.CYRILLIC_CAPITAL_DE,
                                RaySpeechToken.Letter.CYRILLIC_CAPITAL_IE,
                                RaySpeechToken.Letter.CYRILLIC_CAPITAL_IO,
                                RaySpeechToken.Letter.CYRILLIC_CAPITAL_ZHE,
                                RaySpeechToken.Letter.CYRILLIC_CAPITAL_ZE,
                                RaySpeechToken.Number.THREE,
                        });
                        mTitleMap.put(3, new RaySpeechItem[] {
                                RaySpeechToken.Letter.CYRILLIC_CAPITAL_I,
                                RaySpeechToken.Letter.CYRILLIC_CAPITAL_SHORT_I,
                                RaySpeechToken.Letter.CYRILLIC_CAPITAL_KA,
                                RaySpeechToken.Letter.CYRILLIC_CAPITAL_EL,
                                RaySpeechToken.Number.FOUR,
                                RaySpeechToken.Actions.PREV_SCREEN
                        });
                        mTitleMap.put(4, new RaySpeechItem[] {
                                RaySpeechToken.Letter.CYRILLIC_CAPITAL_EM,
                                RaySpeechToken.Letter.CYRILLIC_CAPITAL_EN,
                                RaySpeechToken.Letter.CYRILLIC_CAPITAL_O,
                                RaySpeechToken.Letter.CYRILLIC_CAPITAL_PE,
                                RaySpeechToken.Number.FIVE,
                        });
                        mTitleMap.put(5, new RaySpeechItem[] {
                                RaySpeechToken.Letter.CYRILLIC_CAPITAL_ER,
                                RaySpeechToken.Letter.CYRILLIC_CAPITAL_ES,
                                RaySpeechToken.Letter.CYRILLIC_CAPITAL_TE,
                                RaySpeechToken.Letter.CYRILLIC_CAPITAL_U,
                                RaySpeechToken.Number.SIX,
                                RaySpeechToken.Keyboard.FINISH_TYPING
                        });
                        mTitleMap.put(6, new RaySpeechItem[] {
                                RaySpeechToken.Letter.CYRILLIC_CAPITAL_EF,
                                RaySpeechToken.Letter.CYRILLIC_CAPITAL_HA,
                                RaySpeechToken.Letter.CYRILLIC_CAPITAL_TSE,
                                RaySpeechToken.Letter.CYRILLIC_CAPITAL_CHE,
                                RaySpeechToken.Number.SEVEN,
                                RaySpeechToken.Keyboard.DELETE_WORD
                        });
                        mTitleMap.put(7, new RaySpeechItem[] {
                                RaySpeechToken.Letter.CYRILLIC_CAPITAL_SHA,
                                RaySpeechToken.Letter.CYRILLIC_CAPITAL_SHCHA,
                                RaySpeechToken.Letter.CYRILLIC_CAPITAL_HARD_SIGN,
                                RaySpeechToken.Letter.CYRILLIC_CAPITAL_YERU,
                                RaySpeechToken.Number.EIGHT,
                                RaySpeechToken.Actions.DELETE
                        });
                        mTitleMap.put(8, new RaySpeechItem[] {
                                RaySpeechToken.Letter.CYRILLIC_CAPITAL_SOFT_SIGN,
                                RaySpeechToken.Letter.CYRILLIC_CAPITAL_E,
                                RaySpeechToken.Letter.CYRILLIC_CAPITAL_YU,
                                RaySpeechToken.Letter.CYRILLIC_CAPITAL_YA,
                                RaySpeechToken.Number.NINE,
                        });
                        if (mIsChangeLanguage) {
                            mTitleMap.put(10, new RaySpeechItem[] {
                                    RaySpeechToken.Key.LETTER_SPACE,
                                    RaySpeechToken.Number.ZERO,
                                    RaySpeechToken.UI.VOICE_TYPING,
                                    RaySpeechToken.Settings.CHANGE_LANGUAGE,
                                    RaySpeechToken.Keyboard.SET_CAPS_OFF,
                                    RaySpeechToken.Key.NEW_LINE,
                                    RaySpeechToken.Key.PLUS
                            });
                        } else {
                            mTitleMap.put(10, new RaySpeechItem[] {
                                    RaySpeechToken.Key.LETTER_SPACE,
                                    RaySpeechToken.Number.ZERO,
                                    RaySpeechToken.UI.VOICE_TYPING,
                                    RaySpeechToken.Keyboard.SET_CAPS_OFF,
                                    RaySpeechToken.Key.NEW_LINE,
                                    RaySpeechToken.Key.PLUS
                            });
                        }
                    } else {
                        // caps lock is off
                        mTitleMap.put(1, new RaySpeechItem[] {
                                RaySpeechToken.Letter.CYRILLIC_A,
                                RaySpeechToken.Letter.CYRILLIC_BE,
                                RaySpeechToken.Letter.CYRILLIC_VE,
                                RaySpeechToken.Letter.CYRILLIC_GHE,
                                RaySpeechToken.Number.TWO,
                                RaySpeechToken.Actions.READ
                        });
                        mTitleMap.put(2, new RaySpeechItem[] {
                                RaySpeechToken.Letter.CYRILLIC_DE,
                                RaySpeechToken.Letter.CYRILLIC_IE,
                                RaySpeechToken.Letter.CYRILLIC_IO,
                                RaySpeechToken.Letter.CYRILLIC_ZHE,
                                RaySpeechToken.Letter.CYRILLIC_ZE,
                                RaySpeechToken.Number.THREE
                        });
                        mTitleMap.put(3, new RaySpeechItem[] {
                                RaySpeechToken.Letter.CYRILLIC_I,
                                RaySpeechToken.Letter.CYRILLIC_SHORT_I,
                                RaySpeechToken.Letter.CYRILLIC_KA,
                                RaySpeechToken.Letter.CYRILLIC_EL,
                                RaySpeechToken.Number.FOUR,
                                RaySpeechToken.Actions.PREV_SCREEN
                        });
                        mTitleMap.put(4, new RaySpeechItem[] {
                                RaySpeechToken.Letter.CYRILLIC_EM,
                                RaySpeechToken.Letter.CYRILLIC_EN,
                                RaySpeechToken.Letter.CYRILLIC_O,
                                RaySpeechToken.Letter.CYRILLIC_PE,
                                RaySpeechToken.Number.FIVE
                        });
                        mTitleMap.put(5, new RaySpeechItem[] {
                                RaySpeechToken.Letter.CYRILLIC_ER,
                                RaySpeechToken.Letter.CYRILLIC_ES,
                                RaySpeechToken.Letter.CYRILLIC_TE,
                                RaySpeechToken.Letter.CYRILLIC_U,
                                RaySpeechToken.Number.SIX,
                                RaySpeechToken.Keyboard.FINISH_TYPING
                        });
                        mTitleMap.put(6, new RaySpeechItem[] {
                                RaySpeechToken.Letter.CYRILLIC_EF,
                                RaySpeechToken.Letter.CYRILLIC_HA,
                                RaySpeechToken.Letter.CYRILLIC_TSE,
                                RaySpeechToken.Letter.CYRILLIC_CHE,
                                RaySpeechToken.Number.SEVEN,
                                RaySpeechToken.Keyboard.DELETE_WORD
                        });
                        mTitleMap.put(7, new RaySpeechItem[] {
                                RaySpeechToken.Letter.CYRILLIC_SHA,
                                RaySpeechToken.Letter.CYRILLIC_SHCHA,
                                RaySpeechToken.Letter.CYRILLIC_HARD_SIGN,
                                RaySpeechToken.Letter.CYRILLIC_YERU,
                                RaySpeechToken.Number.EIGHT,
                                RaySpeechToken.Actions.DELETE
                        });
                        mTitleMap.put(8, new RaySpeechItem[] {
                                RaySpeechToken.Letter.CYRILLIC_SOFT_SIGN,
                                RaySpeechToken.Letter.CYRILLIC_E,
                                RaySpeechToken.Letter.CYRILLIC_YU,
                                RaySpeechToken.Letter.CYRILLIC_YA,
                                RaySpeechToken.Number.NINE,
                        });
                        if (mIsChangeLanguage) {
                            mTitleMap.put(10, new RaySpeechItem[] {
                                    RaySpeechToken.Key.LETTER_SPACE,
                                    RaySpeechToken.Number.ZERO,
                                    RaySpeechToken.UI.VOICE_TYPING,
                                    RaySpeechToken.Settings.CHANGE_LANGUAGE,
                                    RaySpeechToken.Keyboard.SET_CAPS_ON,
                                    RaySpeechToken.Key.NEW_LINE,
                                    RaySpeechToken.Key.PLUS
                            });
                        } else {
                            mTitleMap.put(10, new RaySpeechItem[] {
                                    RaySpeechToken.Key.LETTER_SPACE,
                                    RaySpeechToken.Number.ZERO,
                                    RaySpeechToken.UI.VOICE_TYPING,
                                    RaySpeechToken.Keyboard.SET_CAPS_ON,
                                    RaySpeechToken.Key.NEW_LINE,
                                    RaySpeechToken.Key.PLUS
                            });
                        }
                    }
                    break;
                // Code 9 places A_DIAERESIS after A and S_SHARP after B in cell 1, and diaeresis
                // letters in cells 5 and 7.
                case 9:
                    if (mIsCapsLockOn) {
                        // caps lock is on
                        mTitleMap.put(0, new RaySpeechItem[] {
                                RaySpeechToken.Key.DOT,
                                RaySpeechToken.Key.COMMA,
                                RaySpeechToken.Key.EXP_MARK,
                                RaySpeechToken.Key.QUESTION_MARK,
                                RaySpeechToken.Number.ONE
                        });
                        mTitleMap.put(1, new RaySpeechItem[] {
                                RaySpeechToken.Letter.LATIN_CAPITAL_A,
                                RaySpeechToken.Letter.LATIN_CAPITAL_A_DIAERESIS,
                                RaySpeechToken.Letter.LATIN_CAPITAL_B,
                                RaySpeechToken.Letter.LATIN_CAPITAL_S_SHARP,
                                RaySpeechToken.Letter.LATIN_CAPITAL_C,
                                RaySpeechToken.Number.TWO,
                                RaySpeechToken.Actions.READ
                        });
                        mTitleMap.put(2, new RaySpeechItem[] {
                                RaySpeechToken.Letter.LATIN_CAPITAL_D,
                                RaySpeechToken.Letter.LATIN_CAPITAL_E,
                                RaySpeechToken.Letter.LATIN_CAPITAL_F,
                                RaySpeechToken.Number.THREE
                        });
                        mTitleMap.put(3, new RaySpeechItem[] {
                                RaySpeechToken.Letter.LATIN_CAPITAL_G,
                                RaySpeechToken.Letter.LATIN_CAPITAL_H,
                                RaySpeechToken.Letter.LATIN_CAPITAL_I,
                                RaySpeechToken.Number.FOUR,
                                RaySpeechToken.Actions.PREV_SCREEN
                        });
                        mTitleMap.put(4, new RaySpeechItem[] {
                                RaySpeechToken.Letter.LATIN_CAPITAL_J,
                                RaySpeechToken.Letter.LATIN_CAPITAL_K,
                                RaySpeechToken.Letter.LATIN_CAPITAL_L,
                                RaySpeechToken.Number.FIVE
                        });
                        mTitleMap.put(5, new RaySpeechItem[] {
                                RaySpeechToken.Letter.LATIN_CAPITAL_M,
                                RaySpeechToken.Letter.LATIN_CAPITAL_N,
                                RaySpeechToken.Letter.LATIN_CAPITAL_O,
                                RaySpeechToken.Letter.LATIN_CAPITAL_O_DIAERESIS,
                                RaySpeechToken.Number.SIX,
                                RaySpeechToken.Keyboard.FINISH_TYPING
                        });
                        mTitleMap.put(6, new RaySpeechItem[] {
                                RaySpeechToken.Letter.LATIN_CAPITAL_P,
                                RaySpeechToken.Letter.LATIN_CAPITAL_Q,
                                RaySpeechToken.Letter.LATIN_CAPITAL_R,
                                RaySpeechToken.Letter.LATIN_CAPITAL_S,
                                RaySpeechToken.Number.SEVEN,
                                RaySpeechToken.Keyboard.DELETE_WORD
                        });
                        mTitleMap.put(7, new RaySpeechItem[] {
                                RaySpeechToken.Letter.LATIN_CAPITAL_T,
                                RaySpeechToken.Letter.LATIN_CAPITAL_U,
                                RaySpeechToken.Letter.LATIN_CAPITAL_U_DIAERESIS,
                                RaySpeechToken.Letter.LATIN_CAPITAL_V,
                                RaySpeechToken.Number.EIGHT,
                                RaySpeechToken.Actions.DELETE
                        });
                        mTitleMap.put(8, new RaySpeechItem[] {
                                RaySpeechToken.Letter.LATIN_CAPITAL_W,
                                RaySpeechToken.Letter.LATIN_CAPITAL_X,
                                RaySpeechToken.Letter.LATIN_CAPITAL_Y,
                                RaySpeechToken.Letter.LATIN_CAPITAL_Z,
                                RaySpeechToken.Number.NINE
                        });
                        if (mIsChangeLanguage) {
                            mTitleMap.put(10, new RaySpeechItem[] {
                                    RaySpeechToken.Key.LETTER_SPACE,
                                    RaySpeechToken.Number.ZERO,
                                    RaySpeechToken.UI.VOICE_TYPING,
                                    RaySpeechToken.Settings.CHANGE_LANGUAGE,
                                    RaySpeechToken.Keyboard.SET_CAPS_OFF,
                                    RaySpeechToken.Key.NEW_LINE,
                                    RaySpeechToken.Key.PLUS
                            });
                        } else {
                            mTitleMap.put(10, new RaySpeechItem[] {
                                    RaySpeechToken.Key.LETTER_SPACE,
                                    RaySpeechToken.Number.ZERO,
                                    RaySpeechToken.UI.VOICE_TYPING,
                                    RaySpeechToken.Keyboard.SET_CAPS_OFF,
                                    RaySpeechToken.Key.NEW_LINE,
                                    RaySpeechToken.Key.PLUS
                            });
                        }
                    } else {
                        // caps lock is off
                        mTitleMap.put(0, new RaySpeechItem[] {
                                RaySpeechToken.Key.DOT,
                                RaySpeechToken.Key.COMMA,
                                RaySpeechToken.Key.EXP_MARK,
                                RaySpeechToken.Key.QUESTION_MARK,
                                RaySpeechToken.Number.ONE
                        });
                        mTitleMap.put(1, new RaySpeechItem[] {
                                RaySpeechToken.Letter.LATIN_A,
                                RaySpeechToken.Letter.LATIN_A_DIAERESIS,
                                RaySpeechToken.Letter.LATIN_B,
                                RaySpeechToken.Letter.LATIN_S_SHARP,
                                RaySpeechToken.Letter.LATIN_C,
                                RaySpeechToken.Number.TWO,
                                RaySpeechToken.Actions.READ
                        });
                        mTitleMap.put(2, new RaySpeechItem[] {
                                RaySpeechToken.Letter.LATIN_D,
                                RaySpeechToken.Letter.LATIN_E,
                                RaySpeechToken.Letter.LATIN_F,
                                RaySpeechToken.Number.THREE
                        });
                        mTitleMap.put(3, new RaySpeechItem[] {
                                RaySpeechToken.Letter.LATIN_G,
                                RaySpeechToken.Letter.LATIN_H,
                                RaySpeechToken.Letter.LATIN_I,
                                RaySpeechToken.Number.FOUR,
                                RaySpeechToken.Actions.PREV_SCREEN
                        });
                        mTitleMap.put(4, new RaySpeechItem[] {
                                RaySpeechToken.Letter.LATIN_J,
                                RaySpeechToken.Letter.LATIN_K,
                                RaySpeechToken.Letter.LATIN_L,
                                RaySpeechToken.Number.FIVE
                        });
                        mTitleMap.put(5, new RaySpeechItem[] {
                                RaySpeechToken.Letter.LATIN_M,
                                RaySpeechToken.Letter.LATIN_N,
                                RaySpeechToken.Letter.LATIN_O,
                                RaySpeechToken.Letter.LATIN_O_DIAERESIS,
                                RaySpeechToken.Number.SIX,
                                RaySpeechToken.Keyboard.FINISH_TYPING
                        });
                        mTitleMap.put(6, new RaySpeechItem[] {
                                RaySpeechToken.Letter.LATIN_P,
                                RaySpeechToken.Letter.LATIN_Q,
                                RaySpeechToken.Letter.LATIN_R,
                                RaySpeechToken.Letter.LATIN_S,
                                RaySpeechToken.Number.SEVEN,
                                RaySpeechToken.Keyboard.DELETE_WORD
                        });
                        mTitleMap.put(7, new RaySpeechItem[] {
                                RaySpeechToken.Letter.LATIN_T,
                                RaySpeechToken.Letter.LATIN_U,
                                RaySpeechToken.Letter.LATIN_U_DIAERESIS,
                                RaySpeechToken.Letter.LATIN_V,
                                RaySpeechToken.Number.EIGHT,
                                RaySpeechToken.Actions.DELETE
                        });
                        mTitleMap.put(8, new RaySpeechItem[] {
                                RaySpeechToken.Letter.LATIN_W,
                                RaySpeechToken.Letter.LATIN_X,
                                RaySpeechToken.Letter.LATIN_Y,
                                RaySpeechToken.Letter.LATIN_Z,
                                RaySpeechToken.Number.NINE
                        });
                        if (mIsChangeLanguage) {
                            mTitleMap.put(10, new RaySpeechItem[] {
                                    RaySpeechToken.Key.LETTER_SPACE,
                                    RaySpeechToken.Number.ZERO,
                                    RaySpeechToken.UI.VOICE_TYPING,
                                    RaySpeechToken.Settings.CHANGE_LANGUAGE,
                                    RaySpeechToken.Keyboard.SET_CAPS_ON,
                                    RaySpeechToken.Key.NEW_LINE,
                                    RaySpeechToken.Key.PLUS
                            });
                        } else {
                            mTitleMap.put(10, new RaySpeechItem[] {
                                    RaySpeechToken.Key.LETTER_SPACE,
                                    RaySpeechToken.Number.ZERO,
                                    RaySpeechToken.UI.VOICE_TYPING,
                                    RaySpeechToken.Keyboard.SET_CAPS_ON,
                                    RaySpeechToken.Key.NEW_LINE,
                                    RaySpeechToken.Key.PLUS
                            });
                        }
                    }
                    break;
                // Code 12 adds acute and double-acute letters; the note inside the caps branch
                // shows how they shift later indices in cell 5.
                case 12:
                    if (mIsCapsLockOn) {
                        // caps lock is on
                        mTitleMap.put(0, new RaySpeechItem[] {
                                RaySpeechToken.Key.DOT,
                                RaySpeechToken.Key.COMMA,
                                RaySpeechToken.Key.EXP_MARK,
                                RaySpeechToken.Key.QUESTION_MARK,
                                RaySpeechToken.Number.ONE
                        });
                        mTitleMap.put(1, new RaySpeechItem[] {
                                RaySpeechToken.Letter.LATIN_CAPITAL_A,
                                RaySpeechToken.Letter.LATIN_CAPITAL_A_ACUTE,
                                RaySpeechToken.Letter.LATIN_CAPITAL_B,
                                RaySpeechToken.Letter.LATIN_CAPITAL_C,
                                RaySpeechToken.Number.TWO,
                                RaySpeechToken.Actions.READ
                        });
                        mTitleMap.put(2, new RaySpeechItem[] {
                                RaySpeechToken.Letter.LATIN_CAPITAL_D,
                                RaySpeechToken.Letter.LATIN_CAPITAL_E,
                                RaySpeechToken.Letter.LATIN_CAPITAL_E_ACUTE,
                                RaySpeechToken.Letter.LATIN_CAPITAL_F,
                                RaySpeechToken.Number.THREE
                        });
                        mTitleMap.put(3, new RaySpeechItem[] {
                                RaySpeechToken.Letter.LATIN_CAPITAL_G,
                                RaySpeechToken.Letter.LATIN_CAPITAL_H,
                                RaySpeechToken.Letter.LATIN_CAPITAL_I,
                                RaySpeechToken.Letter.LATIN_CAPITAL_I_ACUTE,
                                RaySpeechToken.Number.FOUR,
                                RaySpeechToken.Actions.PREV_SCREEN
                        });
                        mTitleMap.put(4, new RaySpeechItem[] {
                                RaySpeechToken.Letter.LATIN_CAPITAL_J,
                                RaySpeechToken.Letter.LATIN_CAPITAL_K,
                                RaySpeechToken.Letter.LATIN_CAPITAL_L,
                                RaySpeechToken.Number.FIVE
                        });
                        // O_ACUTE, O_DIAERESIS and O_DOUBLE_ACUTE follow O, so SIX is at index 6
                        // and FINISH_TYPING at 7.
                        mTitleMap.put(5, new RaySpeechItem[] {
                                RaySpeechToken.Letter.LATIN_CAPITAL_M,
                                RaySpeechToken.Letter.LATIN_CAPITAL_N,
                                RaySpeechToken.Letter.LATIN_CAPITAL_O,
                                RaySpeechToken.Letter.LATIN_CAPITAL_O_ACUTE,
                                RaySpeechToken.Letter.LATIN_CAPITAL_O_DIAERESIS,
                                RaySpeechToken.Letter.LATIN_CAPITAL_O_DOUBLE_ACUTE,
                                RaySpeechToken.Number.SIX,
                                RaySpeechToken.Keyboard.FINISH_TYPING
                        });
                        mTitleMap.put(6, new RaySpeechItem[] {
                                RaySpeechToken.Letter.LATIN_CAPITAL_P,
                                RaySpeechToken.Letter.LATIN_CAPITAL_Q,
                                RaySpeechToken.Letter.LATIN_CAPITAL_R,
                                RaySpeechToken.Letter.LATIN_CAPITAL_S,
                                RaySpeechToken.Number.SEVEN,
                                RaySpeechToken.Keyboard.DELETE_WORD
                        });
                        mTitleMap.put(7, new RaySpeechItem[] {
                                RaySpeechToken.Letter.LATIN_CAPITAL_T,
                                RaySpeechToken.Letter.LATIN_CAPITAL_U,
                                RaySpeechToken.Letter.LATIN_CAPITAL_U_ACUTE,
                                RaySpeechToken.Letter.LATIN_CAPITAL_U_DIAERESIS,
                                RaySpeechToken.Letter.LATIN_CAPITAL_U_DOUBLE_ACUTE,
                                RaySpeechToken.Letter.LATIN_CAPITAL_V,
                                RaySpeechToken.Number.EIGHT,
                                RaySpeechToken.Actions.DELETE
                        });
                        mTitleMap.put(8, new RaySpeechItem[] {
                                RaySpeechToken.Letter.LATIN_CAPITAL_W,
                                RaySpeechToken.Letter.LATIN_CAPITAL_X,
                                RaySpeechToken.Letter.LATIN_CAPITAL_Y,
                                RaySpeechToken.Letter.LATIN_CAPITAL_Z,
                                RaySpeechToken.Number.NINE
                        });
                        if (mIsChangeLanguage) {
                            mTitleMap.put(10, new RaySpeechItem[] {
                                    RaySpeechToken.Key.LETTER_SPACE,
                                    RaySpeechToken.Number.ZERO,
                                    RaySpeechToken.UI.VOICE_TYPING,
                                    RaySpeechToken.Settings.CHANGE_LANGUAGE,
                                    RaySpeechToken.Keyboard.SET_CAPS_OFF,
                                    RaySpeechToken.Key.NEW_LINE,
                                    RaySpeechToken.Key.PLUS
                            });
                        } else {
                            mTitleMap.put(10, new RaySpeechItem[] {
                                    RaySpeechToken.Key.LETTER_SPACE,
                                    RaySpeechToken.Number.ZERO,
                                    RaySpeechToken.UI.VOICE_TYPING,
                                    RaySpeechToken.Keyboard.SET_CAPS_OFF,
                                    RaySpeechToken.Key.NEW_LINE,
                                    RaySpeechToken.Key.PLUS
                            });
                        }
                    } else {
                        // caps lock is off
                        mTitleMap.put(0, new RaySpeechItem[] {
                                RaySpeechToken.Key.DOT,
                                RaySpeechToken.Key.COMMA,
                                RaySpeechToken.Key.EXP_MARK,
                                RaySpeechToken.Key.QUESTION_MARK,
                                RaySpeechToken.Number.ONE
                        });
                        mTitleMap.put(1, new RaySpeechItem[] {
                                RaySpeechToken.Letter.LATIN_A,
                                RaySpeechToken.Letter.LATIN_A_ACUTE,
                                RaySpeechToken.Letter.LATIN_B,
                                RaySpeechToken.Letter.LATIN_C,
                                RaySpeechToken.Number.TWO,
                                RaySpeechToken.Actions.READ
                        });
                        mTitleMap.put(2, new RaySpeechItem[] {
                                RaySpeechToken.Letter.LATIN_D,
                                RaySpeechToken.Letter.LATIN_E,
                                RaySpeechToken.Letter.LATIN_E_ACUTE,
                                RaySpeechToken.Letter.LATIN_F,
                                RaySpeechToken.Number.THREE
                        });
                        mTitleMap.put(3, new RaySpeechItem[] {
                                RaySpeechToken.Letter.LATIN_G,
                                RaySpeechToken.Letter.LATIN_H,
                                RaySpeechToken.Letter.LATIN_I,
                                RaySpeechToken.Letter.LATIN_I_ACUTE,
                                RaySpeechToken.Number.FOUR,
                                RaySpeechToken.Actions.PREV_SCREEN
                        });
                        mTitleMap.put(4, new RaySpeechItem[] {
                                RaySpeechToken.Letter.LATIN_J,
                                RaySpeechToken.Letter.LATIN_K,
                                RaySpeechToken.Letter.LATIN_L,
                                RaySpeechToken.Number.FIVE
                        });
                        mTitleMap.put(5, new RaySpeechItem[] {
                                RaySpeechToken.Letter.LATIN_M,
                                RaySpeechToken.Letter.LATIN_N,
                                RaySpeechToken.Letter.LATIN_O,
                                RaySpeechToken.Letter.LATIN_O_ACUTE,
                                RaySpeechToken.Letter.LATIN_O_DIAERESIS,
                                RaySpeechToken.Letter.LATIN_O_DOUBLE_ACUTE,
                                RaySpeechToken.Number.SIX,
                                RaySpeechToken.Keyboard.FINISH_TYPING
                        });
                        mTitleMap.put(6, new RaySpeechItem[] {
                                RaySpeechToken.Letter.LATIN_P,
                                RaySpeechToken.Letter.LATIN_Q,
                                RaySpeechToken.Letter.LATIN_R,
                                RaySpeechToken.Letter.LATIN_S,
                                RaySpeechToken.Number.SEVEN,
                                RaySpeechToken.Keyboard.DELETE_WORD
                        });
                        mTitleMap.put(7, new RaySpeechItem[] {
                                RaySpeechToken.Letter.LATIN_T,
                                RaySpeechToken.Letter.LATIN_U,
                                RaySpeechToken.Letter.LATIN_U_ACUTE,
                                RaySpeechToken.Letter.LATIN_U_DIAERESIS,
                                RaySpeechToken.Letter.LATIN_U_DOUBLE_ACUTE,
                                RaySpeechToken.Letter.LATIN_V,
                                RaySpeechToken.Number.EIGHT,
                                RaySpeechToken.Actions.DELETE
                        });
                        mTitleMap.put(8, new RaySpeechItem[] {
                                RaySpeechToken.Letter.LATIN_W,
                                RaySpeechToken.Letter.LATIN_X,
                                RaySpeechToken.Letter.LATIN_Y,
                                RaySpeechToken.Letter.LATIN_Z,
                                RaySpeechToken.Number.NINE
                        });
                        if (mIsChangeLanguage) {
                            mTitleMap.put(10, new RaySpeechItem[] {
                                    RaySpeechToken.Key.LETTER_SPACE,
                                    RaySpeechToken.Number.ZERO,
                                    RaySpeechToken.UI.VOICE_TYPING,
                                    RaySpeechToken.Settings.CHANGE_LANGUAGE,
                                    RaySpeechToken.Keyboard.SET_CAPS_ON,
                                    RaySpeechToken.Key.NEW_LINE,
                                    RaySpeechToken.Key.PLUS
                            });
                        } else {
                            mTitleMap.put(10, new RaySpeechItem[] {
                                    RaySpeechToken.Key.LETTER_SPACE,
                                    RaySpeechToken.Number.ZERO,
                                    RaySpeechToken.UI.VOICE_TYPING,
                                    RaySpeechToken.Keyboard.SET_CAPS_ON,
                                    RaySpeechToken.Key.NEW_LINE,
                                    RaySpeechToken.Key.PLUS
                            });
                        }
                    }
                    break;
                default:
                    break;
            }
            // Common map
            mTitleMap.put(9, new RaySpeechItem[] {
                    RaySpeechToken.Key.STAR,
                    RaySpeechToken.Key.AT,
                    RaySpeechToken.Key.LEFT_BRACKET,
                    RaySpeechToken.Key.RIGHT_BRACKET,
                    RaySpeechToken.Key.DASH,
                    RaySpeechToken.Keyboard.DELETE_WHOLE
            });

            // Cells 9 and 11 are the same for every text layout: star with punctuation ending in
            // DELETE_WHOLE, and hash with punctuation and no command.
            mTitleMap.put(11, new RaySpeechItem[] {
                    RaySpeechToken.Key.HASH,
                    RaySpeechToken.Key.COLON,
                    RaySpeechToken.Key.SEMICOLON,
                    RaySpeechToken.Key.SLASH,
                    RaySpeechToken.Key.APOSTROPHE
            });
        }
    }

	/**
	 * Rebuilds the titles for the current language and caps state. createDialerItems must follow
	 * initializeTitleMap because it copies the array references, and clearSelection drops the
	 * cursor so no stale index points into the new cells.
	 */
	private void refreshTitleMap() {
		initializeTitleMap();
		createDialerItems();
		
	
		clearSelection();
	}

	@Override
	public void preProcessEvent(RayUIEvent event) {
		
		// Any touch stops running recognition first; mStopingVoiceRecognition is set only around
		// this call.
		if(mVoiceRecognitionActive){
			mStopingVoiceRecognition = true;
			handleVoiceRecognitionOff();
			mStopingVoiceRecognition = false;
		}
		
		setTouchSoundsOn(true);
		
		// Any event other than EVENT_NONE disables long touch until the next gesture start.
		if(event.getEvent() != RayUiAggregator.EVENT_NONE){
			// Only EVENT_NONE leaves long touch armed, so any real event after gesture start
			// disarms it before onSpeechComplete can start the long touch.
			mLongTouchEnabled = false;
		}
		
		super.preProcessEvent(event);
	}

	@Override
	public void onLongTouch() {
		// Marks the current gesture so the next lift passes false to onGestureFinish and types
		// nothing.
		mIsLongTouchActive = true;

		// Help type ACTIVITY_TYPE_KEYBOARD is used in MODE_KEYBOARD and ACTIVITY_TYPE_DIALER otherwise; a null intent opens nothing.
		Intent helpIntent = getHelpIntent(mDialerMode == MODE_KEYBOARD ? SoltaLin.ACTIVITY_TYPE_KEYBOARD : SoltaLin.ACTIVITY_TYPE_DIALER);

		if (helpIntent != null) {
			this.startActivity(helpIntent);
		}
	}

	@Override
	public void processEvent(RayUIEvent event) {
		// Only events in state STATE_NEW are handled; every other state is dropped before any logging or
		// timer change.
		if (event.getState() != RayUIEvent.STATE_NEW) {
			return;
		}

		Log.d("RDA", "Event: " + event.getEvent());

		Log.d("dialer_remove", event.getEvent()+" "+mFirstGestureHandled);
		
		// Any event other than EVENT_NONE cancels the pending first-gesture timeout, so a real direction or
		// lift arriving within 600 ms takes precedence over the default selection.
		if(event.getEvent() != RayUiAggregator.EVENT_NONE){
			mFirstGestureDelayHandler.removeMessages(0);
		}

		switch (event.getEvent()) {
		// finger down
		case RayUiAggregator.EVENT_FINGER_DOWN:
			Log.d("dialer_debug", "EVENT_FINGER_DOWN");
			mIsInGesutre = true;
			onGestureStart();
			
			// Reset before the timer so a lift within 600 ms, before any cell was spoken, is
			// recognised as such by EVENT_SELECT.
			mFirstGestureHandled = false;
			Log.d("dialer_debug", "starting handler");
			// If no direction event arrives within 600 ms, the delay handler speaks the start
			// cell; any direction, lift or other non-NONE event removes this message first.
			mFirstGestureDelayHandler.sendEmptyMessageDelayed(0, 600);
			break;

		
		// second finger down
		case RayUiAggregator.EVENT_SECOND_FINGER_DOWN:
			Log.i("RDA", "RayUiAggregator.EVENT_SECOND_FINGER_DOWN");
			// A second finger during a gesture cuts the current item short: speech is cleared, a
			// touch beep plays and the next item is spoken at once instead of after the usual 500
			// ms pause.
			if(mIsInGesutre){
				mSoltaLin.clearSpeech();
				mSoltaLin.speak(RaySpeechEffect.Beep.TOUCH);
				mLetterSpeechHandler.removeMessages(0);
				mLetterSpeechHandler.sendEmptyMessage(0);
			}
			break;

		case RayUiAggregator.EVENT_DIRECTION_RIGHT:
		case RayUiAggregator.EVENT_DIRECTION_DOWN_RIGHT:
		case RayUiAggregator.EVENT_DIRECTION_DOWN:
		case RayUiAggregator.EVENT_DIRECTION_DOWN_LEFT:
		case RayUiAggregator.EVENT_DIRECTION_LEFT:
		case RayUiAggregator.EVENT_DIRECTION_UP_LEFT:
		case RayUiAggregator.EVENT_DIRECTION_UP:
		case RayUiAggregator.EVENT_DIRECTION_UP_RIGHT:
			// Inside the active area a direction moves the cursor; outside it the gesture is put
			// into cancel state.
			if (!mUiAggregator.isCurrentOutSideOfArea()) {
				// a move right after a cancel at the center is ignored
				if (!mIsCancel || mCurrentDirection != 0) {
					// A direction counts as the first handled gesture, so a later lift types or
					// runs a command.
					mFirstGestureHandled = true;
					onGestureChange(convertGestureToDirection(event.getEvent()));
				}
				
				mIsCancel = false;
			} else {
				// Cancel is spoken only when entering the outside area; mIsCancel then stays true,
				// so further outside events stay silent until a direction arrives inside.
				if (!mIsCancel){
					mIsCancel = true;
					mSoltaLin.speak(RaySpeechToken.Actions.CANCEL_DO);
					mCurrentDirection = 0;
				}
			}
			
			break;

		case RayUiAggregator.EVENT_GESTURE_DOUBLE_SWIPE_LEFT:
			
			// Leaves without setResult, so the caller receives no typed text.
			finish();			
			break;

		case RayUiAggregator.EVENT_GESTURE_DOUBLE_SWIPE_RIGHT:
			// Double swipes map to finish with text, erase the last character and read back, the
			// same handlers the keypad commands use.
			handleTypeFinish();
			break;

		case RayUiAggregator.EVENT_GESTURE_DOUBLE_SWIPE_DOWN:
			handleTypeDelete();
			break;

		case RayUiAggregator.EVENT_GESTURE_DOUBLE_SWIPE_UP:
			handleTypeSpeak();
			break;

		case RayUiAggregator.EVENT_SELECT:
			
			if(mIsInGesutre){
				// A lift before any cell was spoken, within 600 ms and without movement, only
				// clears the cursor and leaves mIsInGesutre set until the next touch, cancel or
				// swipe.
				if(!mFirstGestureHandled){
					clearSelection();
					break;
				}
				
				mLetterSpeechHandler.removeMessages(0);
				mIsInGesutre = false;
				
				// mLetterSpeechHandler is stopped first so no further item replaces mLetterIndex
				// before onGestureFinish reads it.
				onGestureFinish(!mIsLongTouchActive);
				
				mIsLongTouchActive = false;
			}
			break;

		case RayUiAggregator.EVENT_TOUCH:
		case RayUiAggregator.EVENT_CANCEL:
		case RayUiAggregator.EVENT_GESTURE_SWIPE_LEFT:
		case RayUiAggregator.EVENT_GESTURE_SWIPE_RIGHT:
		case RayUiAggregator.EVENT_GESTURE_SWIPE_DOWN:
		case RayUiAggregator.EVENT_GESTURE_SWIPE_UP:
			// These events end the gesture without typing: the item loop stops and the cursor is
			// cleared.
			mLetterSpeechHandler.removeMessages(0);
			mIsInGesutre = false;
			mCurrentDirection = 0;
			clearSelection();
			break;

		
		
		default:
			Log.d("RDA", "Default: " + event + " "
					+ RayUiAggregator.getStringForEvent(event.getEvent()));
			break;
		}
		
		
	}

	private RaySpeechItem getStrOfChar(char letter) {
		// Reverse lookup by linear scan of mKeyMap; when several tokens share a string, HashMap
		// iteration order decides. A character with no entry is spoken as plain TTS. Example: 'b'
		// finds LATIN_B.
		for (RaySpeechItem item : mKeyMap.keySet()) {
			if (mKeyMap.get(item).equals(String.valueOf(letter))) {
				return item;
			}
		}
		return new RaySpeechTTS(String.valueOf(letter));
	}

	/**
	 * Turns an aggregator direction into the code onGestureChange moves by: right 7, down-right 6,
	 * down 5, down-left 3, left 1, up-left 2, up 4, up-right 8. Anything else returns 0, which
	 * moves nothing.
	 */
	private int convertGestureToDirection(int event) {
		Log.i("RDA", "Convert from:" + event);
		switch (event) {

		case RayUiAggregator.EVENT_DIRECTION_RIGHT:
			return 7;
		case RayUiAggregator.EVENT_DIRECTION_DOWN_RIGHT:
			return 6;
		case RayUiAggregator.EVENT_DIRECTION_DOWN:
			return 5;
		case RayUiAggregator.EVENT_DIRECTION_DOWN_LEFT:
			return 3;

		case RayUiAggregator.EVENT_DIRECTION_LEFT:
			return 1;
		case RayUiAggregator.EVENT_DIRECTION_UP_LEFT:
			return 2;
		case RayUiAggregator.EVENT_DIRECTION_UP:
			return 4;
		case RayUiAggregator.EVENT_DIRECTION_UP_RIGHT:
			return 8;
		}

		return 0;

	}

	@Override
	protected RayNameItem getActivityName() {
		// Only the text keyboard is named KEYBOARD; both numeric modes, and a mode not yet set,
		// are named DIALER.
		if (this.mDialerMode == MODE_KEYBOARD) {
			return new RayNameItem(RaySpeechToken.Apps.KEYBOARD);
		}
		return new RayNameItem(RaySpeechToken.Apps.DIALER);
	}

	protected void sayKeyboardLanguage() {
		// Speaks nothing outside the text keyboard; changeLanguage calls it after swapping so the
		// new language is announced.
		if (mDialerMode == MODE_KEYBOARD) {
			RaySpeechToken tokenToSpeak = null;
			// ENGLISH_GB and ENGLISH_US both speak English; an unlisted code speaks nothing.
			switch (getKeyboardLanguage()) {
			case SoltaLin.ENGLISH_GB:
			case SoltaLin.ENGLISH_US:
				tokenToSpeak = RaySpeechToken.Status.ENGLISH;
				break;
			case SoltaLin.ARABIC:
				tokenToSpeak = RaySpeechToken.Status.ARABIC;
				break;
			case SoltaLin.FRENCH:
				tokenToSpeak = RaySpeechToken.Status.FRENCH;
				break;
			case SoltaLin.TURKISH:
				tokenToSpeak = RaySpeechToken.Status.TURKISH;
				break;

			case SoltaLin.GERMAN:
				tokenToSpeak = RaySpeechToken.Status.GERMAN;
				break;

			case SoltaLin.PORTUGUESE_BR:
				tokenToSpeak = RaySpeechToken.Status.PORTUGUESE_BR;
				break;

			case SoltaLin.DUTCH:
				tokenToSpeak = RaySpeechToken.Status.DUTCH;
				break;

			case SoltaLin.HUNGARIAN:
				tokenToSpeak = RaySpeechToken.Status.HUNGARIAN;
				break;
			case SoltaLin.HEBREW:
				tokenToSpeak = RaySpeechToken.Status.HEBREW;
				break;
			}

			if (tokenToSpeak != null) {
				mSoltaLin.speak(tokenToSpeak);
			}
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// These static flags survive from any earlier instance, so each creation resets
		// recognition to dictation and to preferring offline first.
		mVRWaitForAction = false;
		mTryOffline = true;
		
		// mDialerMode is still 0 here, before initializeTitleMap sets it, so both reads go to
		// SoltaLin even when the dialer is opening.
		mCurrentLanguage = getKeyboardLanguage();
		mAlternativeLanguage = getAlternativeLanguage();

	

		int forcedLanguage = getIntent().getIntExtra("com.ray.dialer.EXTRAS_FORCED_LANGUAGE",
				-1);
		// A forced code becomes current and the stored one becomes the alternative. Example:
		// stored 0, forced 4 gives current 4 and alternative 0, so CHANGE_LANGUAGE swaps back to
		// 0. A forced code equal to the stored one changes nothing.
		if (forcedLanguage != -1 && mCurrentLanguage != forcedLanguage) {
			mAlternativeLanguage = mCurrentLanguage;
			mCurrentLanguage = forcedLanguage;
		}

		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		
		// Must run before createDialerItems, which copies from mTitleMap, and before anything that
		// reads mDialerMode.
		initializeTitleMap();

		registerIcon("control", false, "control_reg");
		registerIcon("control", true, "control_press");

		int displayWidth = SoltaLin.getDisplayWidth(this);
		int displayHeight = SoltaLin.getDisplayHeight(this);
		mIconSize = displayWidth / MAGIC_ICONS_RATIO;

		// Built without a canvas only to read the title underline height and title text size for
		// layout.
		NameDrawer mCheckNameDrawer = new NameDrawer(this.getWindowManager()
				.getDefaultDisplay(), null);
		// The text line keeps a 5 percent side margin. Example on a 1080-pixel width: x = 1080 *
		// 0.1 / 2 = 54 and width = 1080 * 0.9 = 972; y is the underline height plus 10.
		mNumberLinePosition = new Position(displayWidth * (1 - DIALER_MARGIN_PERCENT) / 2,
				mCheckNameDrawer.getTitleUnderlineHeight() + NUMBER_LINE_MARGIN_PX);
		this.mNumberLineWidth = displayWidth * DIALER_MARGIN_PERCENT;
		Paint numberLinePaint = new Paint();
		numberLinePaint.setTextSize(mCheckNameDrawer.getTitleSize());
		Paint.FontMetrics fm = numberLinePaint.getFontMetrics();
		// Line height is the font's top-to-bottom extent at title size plus 10 pixels; a 50-pixel
		// extent gives a 60-pixel line.
		this.mNumberLineHeight = (fm.bottom - fm.top) + NUMBER_LINE_MARGIN_PX;

		// Cells split the text-line width into three columns: 972 / 3 = 324 pixels each in the
		// example above.
		this.mDialerItemSideLength = mNumberLineWidth / DEFAULT_NUMBER_OF_COLUMNS;
		// The space below the text line is scaled by 0.9 and split into four rows. Example: height
		// 1920, line top 110 and height 60 give (1920 - 170) * 0.9 / 4 = 393.75 pixels per row.
		this.mDialerItemSideHeight = (displayHeight
				- (mNumberLinePosition.y + mNumberLineHeight))
				* DIALER_MARGIN_PERCENT / DEFAULT_NUMBER_OF_ROWS;
		// The grid starts at the line's left margin and a further 5 percent of the display height
		// below the line: 170 + 1920 * 0.05 = 266 in the example.
		mDialerItemOffset = new Position(displayWidth * (1 - DIALER_MARGIN_PERCENT) / 2,
				mNumberLinePosition.y + mNumberLineHeight + displayHeight
						* (1 - DIALER_MARGIN_PERCENT) / 2);
		// create dialer items
		createDialerItems();

		mCurrentDirection = 0;
		
		mUiAggregator.setDialerMode(true);

		// Created once per activity and released in onDestroy; ToneGenerator.MAX_VOLUME is its
		// loudest setting.
		mToneGenerator = new ToneGenerator(AudioManager.STREAM_DTMF,
				ToneGenerator.MAX_VOLUME);

		String numberToDial = getIntent().getStringExtra("com.ray.dialer.EXTRAS_OLD_TEXT");
		// Previously typed text passed by the caller is restored; an empty or missing extra leaves
		// the text empty.
		if (numberToDial != null && !numberToDial.equals("")) {
			mNumberDTMFString = numberToDial;
		}

		// The "speech_recogniser" setting starts recognition now only when it parses to 1; a
		// missing or unparsable value counts as 0.
		int speechRecognisor = 0;
		String recogniserSetting = RaySettings.getSetting(getApplicationContext(),
				"speech_recogniser");
		try {
			if (recogniserSetting != null) {
				speechRecognisor = Integer.parseInt(recogniserSetting);
			}
		} catch (Exception e) {
		}

		
		
		if (speechRecognisor == 1) {
			handleVoiceRecognitionOn();
		}

		
		
		
		// Spoken after the activity name by sayTitle when present.
		this.mReason = getIntent().getStringExtra("com.ray.dialer.EXTRA_REASON");
		
		PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE); 
		// The wake lock is only created here; onResume acquires it and onPause releases it when
		// held.
		mScreenLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "Wait");
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		mScreenLock.acquire();
	}

	/**
	 * Reads the typed text back, restarting recognition afterwards if it is active. Every path
	 * clears the cursor so the next gesture starts fresh.
	 */
	private void handleTypeSpeak() {

		RaySpeechProperties props = new RaySpeechProperties();
		props.setOnSpeechCompleteListener(new SoltaLin.OnSpeechCompleteListener() {

			@Override
			public void onSpeechComplete() {
				if (mVoiceRecognitionActive) {
					handleVoiceRecognitionOn();
				}
			}
		});

		// Blank text speaks EMPTY_TEXT without the restart listener, so recognition is not
		// restarted from this path.
		if (mNumberDTMFString == null || mNumberDTMFString.trim().equals("")) {
			mSoltaLin.speak(RaySpeechToken.Keyboard.EMPTY_TEXT);
			mCurrentDirection = 0;
			clearSelection();
			return;
		}

		if (mDialerMode == MODE_DIALER
				|| mDialerMode == MODE_KEYBOARD_NUM) {
			// Numeric modes always read the text digit by digit.
			if (mNumberDTMFString != null && mNumberDTMFString.length() > 0)
				mSoltaLin.speak(new RaySpeechDigits(mNumberDTMFString), props);

			
			mCurrentDirection = 0;
			clearSelection();

			return;
		}

		
		else if (mDialerMode == MODE_KEYBOARD) {
			if (mNumberDTMFString != null && mNumberDTMFString.length() > 0) {
				// a typed number is read as digits
				boolean isNum = false;
				// The text keyboard reads digits only when the whole text parses as a long:
				// "12345" is read as digits, while "12a", or a number too large for a long, is
				// read as TTS after TYPED_TEXT. A leading minus such as "-5" also parses.
				try {
					Long.parseLong(mNumberDTMFString);
					isNum = true;
				} catch (Exception e) {
					isNum = false;
				}

				if (isNum) {
					mSoltaLin.speak(new RaySpeechDigits(mNumberDTMFString), props);
				} else {
					mSoltaLin.speak(new RaySpeechItem[] {
							RaySpeechToken.Keyboard.TYPED_TEXT,
							new RaySpeechTTS(mNumberDTMFString) }, props);
				}

			}

			mCurrentDirection = 0;
			clearSelection();
			return;
		}

	}

	/**
	 * Erases the last character and names it; the announcement restarts recognition when it is
	 * active.
	 */
	private void handleTypeDelete() {

		RaySpeechProperties props = new RaySpeechProperties();
		// Unlike handleTypeSpeak, these properties set cancel-previous to false.
		props.setCancelPrevious(false);
		props.setOnSpeechCompleteListener(new SoltaLin.OnSpeechCompleteListener() {

			@Override
			public void onSpeechComplete() {
				if (mVoiceRecognitionActive) {
					handleVoiceRecognitionOn();
				}
			}
		});

		if (mNumberDTMFString != null && mNumberDTMFString.length() > 0) {
			// The erased character is named through getStrOfChar before the text is shortened.
			// Example: "ab" speaks ERASED then LATIN_B and leaves "a".
			RaySpeechItem speechItem = getStrOfChar(mNumberDTMFString
					.charAt(mNumberDTMFString.length() - 1));
			mSoltaLin.speak(new RaySpeechItem[] {
					RaySpeechToken.Keyboard.ERASED, speechItem }, props);
			mNumberDTMFString = mNumberDTMFString.substring(0,
					mNumberDTMFString.length() - 1);
		} else {
			mSoltaLin.speak(RaySpeechToken.Keyboard.EMPTY_TEXT, props);
		}

		mCurrentDirection = 0;
		clearSelection();
	}

	private void handleTypeDeleteWord() {

		RaySpeechProperties props = new RaySpeechProperties();
		props.setCancelPrevious(false);
		props.setOnSpeechCompleteListener(new SoltaLin.OnSpeechCompleteListener() {

			@Override
			public void onSpeechComplete() {
				if (mVoiceRecognitionActive) {
					handleVoiceRecognitionOn();
				}
			}
		});

		if (mNumberDTMFString != null && mNumberDTMFString.length() > 0) {
			int index = -1;
			// Splits on runs of separators and cuts at the last occurrence of the final part.
			// Examples: "050-1234" becomes "050-"; "hi there " becomes "hi ", because split drops
			// trailing empty parts; "12345" becomes empty.
			String [] parts = mNumberDTMFString.split("[ ,.@:\\-()\n+?;/]+");
			if(parts.length > 0){
				index = mNumberDTMFString.lastIndexOf(parts[parts.length-1]);
			}
			
			// Text made only of separators, such as " ,", splits into no parts, so index stays -1
			// and nothing is erased or spoken.
			if(index > -1){
				mSoltaLin.speak(RaySpeechToken.Keyboard.ERASED, props);
				mNumberDTMFString = mNumberDTMFString.substring(0, index);
			}
			
			
		} else {
			mSoltaLin.speak(RaySpeechToken.Keyboard.EMPTY_TEXT, props);
		}

		mCurrentDirection = 0;
		clearSelection();
	}

	private void handleTypeDeleteWhole() {

		RaySpeechProperties props = new RaySpeechProperties();
		props.setCancelPrevious(false);
		props.setOnSpeechCompleteListener(new SoltaLin.OnSpeechCompleteListener() {

			@Override
			public void onSpeechComplete() {
				if (mVoiceRecognitionActive) {
					handleVoiceRecognitionOn();
				}
			}
		});

		if (mNumberDTMFString != null && mNumberDTMFString.length() > 0) {
			mSoltaLin.speak(RaySpeechToken.Keyboard.ERASED, props);
			// Clears everything at once after announcing ERASED.
			mNumberDTMFString = "";
			

		} else {
			mSoltaLin.speak(RaySpeechToken.Keyboard.EMPTY_TEXT, props);
		}

		mCurrentDirection = 0;
		clearSelection();
	}

	// RTL when a character that is neither a Latin letter nor a neutral
	// symbol comes before any Latin letter
	private boolean isNeedToRTL() {
		// Numeric modes are always drawn left to right.
		if (this.mDialerMode == MODE_DIALER
				|| this.mDialerMode == MODE_KEYBOARD_NUM) {
			return false;
		}
		
		if (mNumberDTMFString == null || mNumberDTMFString.length() == 0) {
			// With no text, only language code 2 is drawn right to left.
			return (mCurrentLanguage == 2);
		}

		// Scans from the start, skipping digits and the listed neutral symbols; the first ASCII
		// letter decides left to right, and the first other character decides right to left.
		// Example: "12 abc" is left to right, "123" stays -1 and is left to right, and an accented
		// letter such as é counts as other.
		int is_rtl_string = -1;
		int str_index = 0;
		for (char c : mNumberDTMFString.toCharArray()) {
			if ((c < 'A' || c > 'Z') && (c < 'a' || c > 'z')) {
				if ((c >= '0' && c <= '9') || c == '.' || c == '\'' || c == '@'
						|| c == ':' || c == ','
						|| c == '-' || c == '!'
						|| c == '(' || c == ')' || c == '+' || c == '?'
						|| c == ';' || c == '/' || c == '\n' || c == ' '
						|| c == '*' || c == '#') {
					++str_index;
					continue;
				} else {
					is_rtl_string = str_index;
					break;
				}

			} else {
				is_rtl_string = -1;
				break;
			}
		}
		return (is_rtl_string != -1);
	}

	/**
	 * Blank text stays open and speaks EMPTY_TEXT; otherwise the text goes back as the EXTRA_TEXT
	 * extra with RESULT_OK and the activity finishes, in every mode.
	 */
	private void handleTypeFinish() {
		if (mNumberDTMFString == null || mNumberDTMFString.length() < 1) {
			mSoltaLin.speak(RaySpeechToken.Keyboard.EMPTY_TEXT);
			clearSelection();
			return;

		}

		Intent resultIntent = new Intent();
		resultIntent.putExtra("com.ray.dialer.EXTRA_TEXT", mNumberDTMFString);
		setResult(RESULT_OK, resultIntent);
		finish();

	}

	@Override
	public void onDrawMenu(Canvas canvas) {
		super.onDrawMenu(canvas);
		// drawMenu runs after the base drawing, so the keypad is painted over it.
		drawMenu(canvas);
	}

	public void onGestureStart() {
		mLongTouchEnabled = true;
		Log.i("RDA", "Gesture started");
		mTouchPosition = this.mUiAggregator.getFingerPosition();

		if (mTouchPosition == null)
			return;

		// Cell 4 is the start unless mDinamicPointer is set and the finger is in the lower half of
		// the display, which starts at cell 7.
		boolean isMiddle = (mTouchPosition.y < (SoltaLin.getDisplayHeight(this) / 2));

		if (isMiddle || !mDinamicPointer) {
			mCurrentItem = 4;
		} else {
			mCurrentItem = 7;
		}
		
		// mLastSpoken takes the start cell at once; onGestureChange overwrites it each time it
		// speaks a cell.
		mLastSpoken = mCurrentItem;
		invalidate();
	}

	public void onGestureChange(int originalEventDirection) {
		Log.i("RDA", "Gesture changed:"+originalEventDirection);
		mCurrentDirection=originalEventDirection;
		// Column and row of the current cell. With no cell, mCurrentItem is -1, which in Java
		// gives column -1 and row 0: a right move then lands on cell 0, while direction 0 or a
		// left move keeps the index at -1 and speaks nothing.
		int oxI = mCurrentItem%DEFAULT_NUMBER_OF_COLUMNS;
		int oyI = mCurrentItem/DEFAULT_NUMBER_OF_COLUMNS;
		int xI = oxI;
		int yI = oyI;

		switch(originalEventDirection)
		{
		// Each direction shifts column and row; a move that would leave the grid restores both old
		// values, so a diagonal at an edge stays put instead of sliding. Example: cell 4
		// down-right goes to cell 8, while cell 5 down-right stays at 5.
		case 6:
			xI+=1;
			yI+=1;
			if (xI >=DEFAULT_NUMBER_OF_COLUMNS || yI >=DEFAULT_NUMBER_OF_ROWS) {
				xI = oxI;
				yI = oyI;
			}
			break;
		case 8:
			xI+=1;
			yI-=1;
			if (xI >=DEFAULT_NUMBER_OF_COLUMNS || yI <0) {
				xI = oxI;
				yI = oyI;
			}
			break;
		case 7:
			xI+=1;
			if (xI >=DEFAULT_NUMBER_OF_COLUMNS) {
				xI = oxI;
			}
			break;
		case 4:
			yI-=1;
			if (yI <0) {
				yI = oyI;
			}
			break;
		case 5:
			yI+=1;
			if (yI >=DEFAULT_NUMBER_OF_ROWS) {
				yI = oyI;
			}
			break;
		case 1:
			xI-=1;
			if (xI < 0) {
				xI = oxI;
			}
			break;
		case 2:
			xI-=1;
			yI-=1;
			if (xI < 0 || yI < 0) {
				xI = oxI;
				yI = oyI;
			}
			break;
		case 3:
			xI-=1;
			yI+=1;
			if (xI < 0 || yI >= DEFAULT_NUMBER_OF_ROWS) {
				xI = oxI;
				yI = oyI;
			}
			break;
		}
		
		int lastcurrentItem = mCurrentItem;
		
		// Row-major index back from the grid position: row 2, column 2 gives 2 * 3 + 2 = 8.
		mCurrentItem = yI*DEFAULT_NUMBER_OF_COLUMNS+xI;
		Log.i("RDA", "current item:"+mCurrentItem);
		// A cell is spoken only when the index changed or direction 0 came from the first-gesture
		// timer, and never while recognition is being stopped.
		if (mCurrentItem >=0 && (lastcurrentItem != mCurrentItem || originalEventDirection == 0) && !mStopingVoiceRecognition) {

			mLetterArray = mDialerItems[mCurrentItem].title;
			// Index -1 so that the first handler message, or the increment below, lands on item 0.
			mLetterIndex = -1;
			// Several items start the looping chain through mLetterSpeechHandler; a single item is
			// spoken once with this activity as listener and mLoopLetters false, so
			// onSpeechComplete does not repeat it.
			if (mLetterArray.length>1) {
				mSoltaLin.clearSpeech();
				mLetterSpeechHandler.removeMessages(0);		
				mLetterSpeechHandler.sendEmptyMessage(0);	
			}
			else {
				
				mLetterSpeechHandler.removeMessages(0);	
				mLoopLetters=false;
				mLetterIndex++;
				RaySpeechProperties speechProperties = new RaySpeechProperties();
		        speechProperties.setOnSpeechCompleteListener(this);		       
		        speechProperties.setDelay(0);
		        mSoltaLin.speak(mDialerItems[mCurrentItem].title[0], speechProperties);	
				
			}	
			
			
	        Log.d("dialer_debug", "speaks");

			
			// Only cells that were spoken become the target of a lift.
			mLastSpoken = mCurrentItem;
		}
		// The vibration timer restarts on every call, spoken or not, so it fires only after 450 ms
		// without another direction.
		mVibrateHandler.removeMessages(0);
		mVibrateHandler.sendEmptyMessageDelayed(0, ACTION_LOCK_DELAY);
		invalidate();
	}

	private void handleVoiceRecognitionOn() {
		// The flag is set at once, but creation and startListening happen later on the UI thread,
		// where the flag is checked again so a stop issued in between takes effect.
		mVoiceRecognitionActive = true;

		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {			
				try{
					if (mVoiceRecognitionActive) {
						// Recognizer and intent are static and reused between starts until
						// stopVoiceRecognition nulls them.
						if (mSpeechRecognizer == null) {
							mSpeechRecognizer = SpeechRecognizer.createSpeechRecognizer(RayDialerActivity.this);
					        mSpeechRecognizer.setRecognitionListener(RayDialerActivity.this);
						} 
						if (mVoiceListnerIntent == null) {
							mVoiceListnerIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
							mVoiceListnerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
							mVoiceListnerIntent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, getPackageName());
							mVoiceListnerIntent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 1);
							mVoiceListnerIntent.putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, true);
							String currentLanguage ;

							// The text keyboard listens in its keyboard language; the numeric
							// modes use the app's current locale.
							if (mDialerMode == MODE_KEYBOARD) {
								int currLang = mCurrentLanguage;
								currentLanguage = SoltaLin.getLocale(currLang).toString();
							}
							else {
								currentLanguage = mSoltaLin.getCurrentLocale().toString();
								
							}
							
							mVoiceListnerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, currentLanguage);
							mVoiceListnerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE, currentLanguage);
						}
						// Updated on every start, so a retry after a network error asks the
						// recognizer not to prefer offline.
						mVoiceListnerIntent.putExtra(RecognizerIntent.EXTRA_PREFER_OFFLINE, mTryOffline);
						mSpeechRecognizer.startListening(mVoiceListnerIntent);
					}
				}catch(Exception e) {
					e.printStackTrace();
					Log.e("RDA", e.getMessage(),e);
				}
				
			}
		});
	}

	private void handleVoiceRecognitionOff() {
		// The flag clears synchronously so speech-complete listeners stop restarting, while the
		// teardown runs later on the UI thread.
		mVoiceRecognitionActive = false;
		stopVoiceRecognition();
		
	}	

	private void stopVoiceRecognition() {
		
		if (mSpeechRecognizer != null) {
			runOnUiThread(new Runnable() {
	
				@Override
				public void run() {
					// Stops, cancels and destroys in that order, then nulls both statics so the
					// next start builds a new recognizer and reads the language into a new intent.
					try{
						mSpeechRecognizer.stopListening();
						mSpeechRecognizer.cancel();
						mSpeechRecognizer.destroy();
						mVoiceListnerIntent =null;
						mSpeechRecognizer=null;
					}catch(Exception e){
						Log.e("RDA", e.getMessage(),e);
					}
				}
			});			
		}
	}

	private void readWord(String blob) {
		// Speaks TYPED_WORD followed by the word as plain TTS.
		mSoltaLin.speak(new RaySpeechItem[]{RaySpeechToken.Keyboard.TYPED_WORD, new RaySpeechTTS(blob)});
	}

	private void clearSelection() {
		// -1 means no cell; drawMenu then draws every icon in its normal state, and
		// onGestureChange treats the position as column -1, row 0.
		mCurrentDirection=0;
		mCurrentItem = -1;

		invalidate();
	}

	private void doSpecialAction(String specialNumber) {
       // The single-digit codes and one longer fixed code open screens; any other code does
       // nothing, though onGestureFinish has already cleared the text.
       if (specialNumber.equals("73884647") || specialNumber.equals("1")) {
	   	    startActivity(new Intent(android.provider.Settings.ACTION_SETTINGS).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
       } 
       else if (specialNumber.equals("2")) {
	   	    startActivity(new Intent(this, RayExtendedSettingsActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
       }
       else if (specialNumber.equals("3")) {
    		 // The account chooser and the token activity are started back to back, the second
    		 // with the account name from SoltaLin; any failure to start is printed and ignored.
    		 Intent intent;
    		 try
    		 {
    			 startActivity(new Intent(this, RayGoogleAccountChooser.class));
    			 intent = new Intent(this, FirstTokenActivity.class);
    		     intent.putExtra("EXTRA_ACCOUNT_NAME", SoltaLin.getRayAccount(this));
    			 startActivity(intent);
    		 } catch (Exception e)
    		 {
    			 e.printStackTrace();
    		 }               
       }
	}

	private String checkForSpecial(String inputNumber) {
       // Matches only when the whole text is "*#*#" followed by digits: "*#*#2" gives "2", while
       // "*#*#2#" or "1*#*#2" give null.
       Pattern p = Pattern.compile("\\*#\\*#([0-9]+)");
       Matcher m = p.matcher(inputNumber);
       if (m.matches()) {
           return m.group(1);
       }
       return null;
    }

	private String checkForWord(String inputNumber) {
	       // Returns the word just ended, and only when the text's last character is a separator.
	       // Examples: "hello " gives "hello", "hi, " gives "hi", and "a,b" gives null because 'b'
	       // is no separator.
	       if (mNumberDTMFString != null && mNumberDTMFString.length()>0) {
	    	   String lastLetter = inputNumber.substring(inputNumber.length()-1, inputNumber.length());
	    	   if (lastLetter == null || !lastLetter.matches("[ ,.@:\\-()\n+?;/]+")) {
	    		   return null;
	    	   }
		       // Trailing empty parts are dropped by split, so the last element is the final word;
		       // text made only of separators yields no parts, the index -1 throws, and the catch
		       // logs the length and returns null.
		       String[] split = mNumberDTMFString.split("[ ,.@:\\-()\n+?;/]+");

		       try {
	   			   String lastWord =  split[split.length-1];
		    	   if (lastWord != null && lastWord.trim().length()>0) {
		    		   return lastWord;
		    	   }
			   } catch (Exception e) {
				   if (split!=null)
					   Log.e("RDA", "split="+split.length);
			   }


	       }
	       return null;
	    }

	@Override
	public void onSpeechComplete() {
		Log.d("dialer_speak","On Speech complete "+System.currentTimeMillis());
		// In numeric modes the first finished item starts the long touch; in the text keyboard
		// only the last item of the cell does. Either way mLongTouchEnabled is cleared, so it
		// starts at most once per gesture.
		if (mDialerMode != MODE_KEYBOARD) {
			if (mLongTouchEnabled) {
				startLonghTouch();
			}
			mLongTouchEnabled = false;
		}
		else if (mLetterArray.length-1 == mLetterIndex) {
			if (mLongTouchEnabled) {
				startLonghTouch();
			}
			mLongTouchEnabled = false;
			
		}
		
		// With no cell selected, the item loop is not continued.
		if (mCurrentItem< 0)
			return;
		
		// While the finger stays down, the next item is spoken 500 ms after this one ends, which
		// sets the pace of the item cycle.
		if (mIsInGesutre && mLoopLetters) {
			mLetterSpeechHandler.sendEmptyMessageDelayed(0, 500);
		}


		// Launch the action (if any) after the current speech has ended
		if (mOnSpeechCompletionAction != null)  {
			Log.v("RDA", "launching action");
			mSoltaLin.vibratePattern(mLongVibeId);
			mOnSpeechCompletionAction.launch(null);
			mOnSpeechCompletionAction = null;
		}
	}

	public void doAction(int mLastSpoken) {
		// The parameter shadows the field; the method only stores the given index as the lift
		// target.
		this.mLastSpoken = mLastSpoken;
		
	}

	private Position calculatePositionFromIndex(int i) {

		double x,y;
		// Cell centre from its column and row. Example with the onCreate figures, i = 4: x = 54 +
		// 1.5 * 324 = 540 and y = 266 + 1.5 * 393.75 = 856.6.
		x = i%DEFAULT_NUMBER_OF_COLUMNS;
		y = i/DEFAULT_NUMBER_OF_COLUMNS;
		x = mDialerItemOffset.x + (x+0.5 )* mDialerItemSideLength;
		y = mDialerItemOffset.y + (y+0.5) * mDialerItemSideHeight;
		return new Position(x,y);
	}

	void createDialerItems() {
		
		// Replaces all twelve cells; SparseArray.get gives null for a key never put, so such a
		// cell has a null title. Titles are the same array objects held in mTitleMap.
		mDialerItems = new DialerItem[12];
		for (int i = 0;i<12;i++) {
			mDialerItems[i]=new DialerItem();
			mDialerItems[i].title =  mTitleMap.get(i);
			mDialerItems[i].center = calculatePositionFromIndex(i);
		}
	}

	void resetGhostMenu() {
		// Clears the stored touch position only.
		mTouchPosition=null;
	}

	void selectAction(int currentIndex) {
		mCurrentDirection = 0;
	}

    void drawMenu(Canvas canvas) {
    	
        // mNameDrawer is replaced with one bound to this canvas on every draw.
        mNameDrawer = new NameDrawer(getWindowManager().getDefaultDisplay(),canvas);

    	Paint paint = new Paint();
    	paint.setAntiAlias(true);    
    	paint.setColor(Color.WHITE);
    	paint.setStrokeWidth(2f);
    	paint.setStyle(Paint.Style.STROKE);

    	// Draw the frame of the typed text line
    	canvas.drawRect((float)mNumberLinePosition.x, (float)mNumberLinePosition.y, (float)(mNumberLinePosition.x+mNumberLineWidth), (float)(mNumberLinePosition.y+mNumberLineHeight), paint);
    	Paint textPaint = new Paint();
    	textPaint.setColor(Color.WHITE);


    	textPaint.setAntiAlias(true);
    	
    	// Text size is fitted to the line height minus 10 pixels by pickTextSize.
    	textPaint.setTextSize(pickTextSize(mNumberLineHeight-10));
        String text = mNumberDTMFString;
    	Rect bounds = new Rect();
    	// A trailing space is not shown
    	if (mNumberDTMFString != null && mNumberDTMFString.length()>0 && mNumberDTMFString.endsWith(" ")) {
    		// Only a single trailing space is removed from what is drawn; the stored text keeps
    		// it.
    		text = mNumberDTMFString.substring(0,mNumberDTMFString.length()-1);
    	}
    	// Leading characters are dropped until the rest fits in the line width minus 10, so the
    	// most recently typed characters stay visible.
    	String displayPhone = fixDisplayText(text, textPaint,mNumberLineWidth-10);
    	textPaint.getTextBounds(displayPhone, 0, displayPhone.length(),bounds);
    	
    	// Right-to-left text ends at the canvas width minus the left margin minus 10, which is 10
    	// pixels inside the frame when the canvas spans the display width; left-to-right text
    	// starts 5 pixels inside the frame. The baseline is 5 pixels above the frame bottom.
    	canvas.drawText(displayPhone,isNeedToRTL()?canvas.getWidth()-((float)mNumberLinePosition.x+10f)-bounds.width():(float)mNumberLinePosition.x+5,(float)mNumberLinePosition.y+(float)mNumberLineHeight-5,textPaint);
    	
    	for (int i = 0; i < 12; i++){
    		float dx = (float)mDialerItems[i].center.x;
    		float dy = (float)mDialerItems[i].center.y;

    		Bitmap icon;
    		// The cell under the cursor uses the pressed image.
    		HashMap<RaySpeechItem, Integer> displayMap = mCurrentItem == i?mDisplayMapSel:mDisplayMapReg;
    		icon = null;
    		
	    	try{
	    		// A title token with no image yields a null Integer whose unboxing throws; the
	    		// catch turns that, a null title, or a failed decode into a cell without an icon.
	    		icon = BitmapFactory.decodeResource(getResources(), displayMap.get(mDialerItems[i].title[0]));
	    	}catch(Exception ex){
	    		icon = null;
	    	}
	    	if (icon!=null) {
	    		
	        	Paint paintPic = new Paint();
	        	paintPic.setAntiAlias(true);
	        	paintPic.setFilterBitmap(true);
	        	paintPic.setDither(true);

		    	// The icon square is centred on the cell centre: with centre (540, 857) and a
		    	// 216-pixel icon the rectangle runs from (432, 749) to (648, 965).
		    	int x = ((int) dx)  - (mIconSize/2);
		    	int y = ((int) dy)  - (mIconSize/2);
		    	canvas.drawBitmap(icon, null, new Rect(x, y, x+mIconSize, y+mIconSize), paintPic);
	    	}
    	}
    }

	public void onGestureFinish(boolean touchWentUp) {
		// Both timers stop first so no vibration or further item arrives after the lift.
		mVibrateHandler.removeMessages(0);
		mLetterSpeechHandler.removeMessages(0);
		// Nothing is typed unless an item was spoken and the lift was not after a long touch.
		// Commands are tested in order on the item at mLetterIndex of cell mLastSpoken, and each
		// returns; only a non-command item falls through to typing.
		if (mLetterIndex >= 0 && touchWentUp) {	
				if (RaySpeechToken.Actions.PREV_SCREEN.equals(mDialerItems[mLastSpoken].title[mLetterIndex])) {
					finish();
					return;
				}
				else if (RaySpeechToken.Actions.DELETE.equals(mDialerItems[mLastSpoken].title[mLetterIndex])) {
					handleTypeDelete();
					return;
				}
				else if (RaySpeechToken.Actions.DIAL.equals(mDialerItems[mLastSpoken].title[mLetterIndex]) || RaySpeechToken.Keyboard.FINISH_TYPING.equals(mDialerItems[mLastSpoken].title[mLetterIndex])) {
					handleTypeFinish();
					return;
				}
				else if (RaySpeechToken.Actions.READ.equals(mDialerItems[mLastSpoken].title[mLetterIndex])) {
					handleTypeSpeak();
					return;
				}
				else if (RaySpeechToken.Keyboard.DELETE_NUMBER.equals(mDialerItems[mLastSpoken].title[mLetterIndex]) || RaySpeechToken.Keyboard.DELETE_WORD.equals(mDialerItems[mLastSpoken].title[mLetterIndex])) {
					handleTypeDeleteWord();
					return;
				}
				else if (RaySpeechToken.Keyboard.DELETE_WHOLE.equals(mDialerItems[mLastSpoken].title[mLetterIndex])) {
					handleTypeDeleteWhole();
					return;
				}
				else if (RaySpeechToken.Settings.CHANGE_LANGUAGE.equals(mDialerItems[mLastSpoken].title[mLetterIndex])) {
					changeLanguage();
					return;
				}
				else if (RaySpeechToken.Keyboard.SET_CAPS_ON.equals(mDialerItems[mLastSpoken].title[mLetterIndex]) || RaySpeechToken.Keyboard.SET_CAPS_OFF.equals(mDialerItems[mLastSpoken].title[mLetterIndex])) {
					setCapsLock();
					return;
				}
				else if (RaySpeechToken.UI.VOICE_DIALING.equals(mDialerItems[mLastSpoken].title[mLetterIndex])) {
					// The cursor is cleared here because the command returns before the common
					// clearSelection below.
					clearSelection();
					if (!mVoiceRecognitionActive) {
						RaySpeechProperties speechProperties = new RaySpeechProperties();
						speechProperties.setOnSpeechCompleteListener(new SoltaLin.OnSpeechCompleteListener() {
							
							@Override
							public void onSpeechComplete() {
								handleVoiceRecognitionOn();	
							}
						});
						
						mSoltaLin.speak(RaySpeechToken.UI.VOICE_DIALING_ON,speechProperties);	
					}
					else {
						handleVoiceRecognitionOff();
						mSoltaLin.speak(RaySpeechToken.UI.VOICE_DIALING_OFF);							

					}
					return;
				}
				else if (RaySpeechToken.UI.VOICE_TYPING.equals(mDialerItems[mLastSpoken].title[mLetterIndex])) {
					clearSelection();
					if (!mVoiceRecognitionActive) {
						RaySpeechProperties speechProperties = new RaySpeechProperties();
						speechProperties.setOnSpeechCompleteListener(new SoltaLin.OnSpeechCompleteListener() {
							
							@Override
							public void onSpeechComplete() {
								handleVoiceRecognitionOn();	
							}
						});
						
						mSoltaLin.speak(RaySpeechToken.UI.VOICE_TYPING_ON,speechProperties);	
					}
					else {
						handleVoiceRecognitionOff();
						mSoltaLin.speak(RaySpeechToken.UI.VOICE_TYPING_OFF);

					}
					return;
				}
				
						
				// Numeric modes sound the cell's key tone through title[0], mKeyMap and mToneMap;
				// for cell 10, ZERO gives "0" and TONE_DTMF_0. The text keyboard plays TONE_DTMF_A
				// for every character.
				if (mDialerMode == MODE_DIALER || mDialerMode == MODE_KEYBOARD_NUM)
					mToneGenerator.startTone(mToneMap.get(mKeyMap.get(mDialerItems[mLastSpoken].title[0])), 100);
				else if (mDialerMode == MODE_KEYBOARD)
					mToneGenerator.startTone(ToneGenerator.TONE_DTMF_A, 100);
					
				Log.d("RDA", "Selected: "+mDialerItems[mLastSpoken].title);
				// The spoken item's text is appended; an item with no mKeyMap entry adds nothing
				// but still gets the tone and the checks below.
				String i = mKeyMap.get(mDialerItems[mLastSpoken].title[mLetterIndex]);
				if (i != null) {
					mNumberDTMFString=mNumberDTMFString+i;
				}
				// A completed special code clears the text before its action runs; otherwise a
				// just-finished word is read back.
				String specialFound = checkForSpecial(mNumberDTMFString);						
				if (specialFound !=null) {
					mNumberDTMFString = "";
					doSpecialAction(specialFound);
				}
				else {
					String foundWord = checkForWord(mNumberDTMFString);
					if (foundWord != null) {
						// checkForWord returns a word only when the last typed character is a
						// separator, so typing a space after "hello" reads "hello" back.
						readWord(foundWord);
					}
				}
				
				clearSelection();
			
		} else {
			// Nothing spoken, or a lift after a long touch: the cursor is only cleared.
			clearSelection();
		}
		
		
	}

    private String fixDisplayText(String name, Paint paint, double maxWidth) {
    	Rect rect = new Rect();
    	
		// Drop leading characters until the rest fits into the given width
		int i = 0;
		// Measures the suffix starting at i and advances until it is narrower than maxWidth, then
		// steps back one so i is the first start that fits. Example: ten 30-pixel characters with
		// a 200-pixel limit stop with i at 5, step back to 4, and keep the last six characters. An
		// empty string measures 0 and is returned as is.
		do {
			paint.getTextBounds(name, i, name.length(), rect);
			i++;
		} while(rect.width() >= maxWidth);
		
		if(i > 0)
			i--;
		name = name.substring(i);
		
		return name;
    }

    private float pickTextSize(double maxHeight) {
		// Create text paint object and set text height
		Paint paint = new Paint();
		// Measures "J" at size 100 and scales linearly: if "J" is 72 pixels tall there, a 50-pixel
		// target gives 50 * 100 / 72 ≈ 69.4.
		paint.setTextSize(100);
		
		// Get new text size, relatively to text height
		Rect rect = new Rect();
		paint.getTextBounds("J", 0, 1, rect);
		float newTextSize = (float) (maxHeight * 100f / (float)(rect.bottom - rect.top));
		
		return newTextSize;
    }

	/**
	 * Maps a direction code to a cell index; itemToDirection is its exact inverse for cells 0 to
	 * 7, for example direction 1 and cell 4. Unknown directions give -1.
	 */
	public int directionToItem(int direction) {
        Log.i("RDA", "directionToItem:"+direction);
		switch(direction) {
		case 1:
			return 4;
		case 2:
			return 5;
		case 3:
			return 3;
		case 4:
			return 6;
		case 5:
			return 2;
		case 6:
			return 1;
		case 7:
			return 0;
		case 8:
			return 7;
		default:
			Log.v("RDA", "Invalid direction");
			return -1;
		}
	}

	public int itemToDirection(int item) {
		// Inverse of directionToItem for cells 0 to 7; any other index, including 8 to 11, logs
		// and returns 0, the no-move direction.
		switch(item) {
		case 0:
			return 7;
		case 1:
			return 6;
		case 2:
			return 5;
		case 3:
			return 3;
		case 4:
			return 1;
		case 5:
			return 2;
		case 6:
			return 4;
		case 7:
			return 8;
		default:
			Log.e("RDA", "Invalid item");
			return 0;
		}
	}

	private int getKeyboardLanguage() {
		// Numeric modes report -1. mDialerMode is still 0 during the first reads in onCreate, so
		// those reach SoltaLin in every mode; -1 is returned only once a numeric mode has been
		// set.
		if(mDialerMode == MODE_DIALER || mDialerMode == MODE_KEYBOARD_NUM)
			return -1;
		else
			return SoltaLin.getKeyboardLanguage();
	}

	private int getAlternativeLanguage() {
		// Same mode rule as getKeyboardLanguage, applied to the alternative language.
		if(mDialerMode == MODE_DIALER || mDialerMode == MODE_KEYBOARD_NUM)
			return -1;
		else
			return SoltaLin.getKeyboardAlternativeLanguage();
	}

	private void setKeyboardLanguage(int lang) {
		// Persists the code and re-reads the current language through getKeyboardLanguage rather
		// than assigning lang directly.
		RaySettings.setSetting(this, "keyboard_default_language", String.valueOf(lang), false);
		mCurrentLanguage = getKeyboardLanguage();
	}

	private void setAlternativeLanguage(int lang) {
		// Persists and re-reads the alternative code the same way.
		RaySettings.setSetting(this, "keyboard_alternative_language", String.valueOf(lang), false);
		mAlternativeLanguage = getAlternativeLanguage();
	}

	private void changeLanguage() {
		// The current code is saved before it is overwritten so the two can swap. Example: current
		// 0, alternative 4 becomes current 4, alternative 0. The titles are rebuilt before the new
		// language is announced.
		int prev = mCurrentLanguage;

		setKeyboardLanguage(mAlternativeLanguage);
		setAlternativeLanguage(prev);
        
		refreshTitleMap();
		invalidate();
		sayKeyboardLanguage();
	}

	private void setCapsLock() {
		// Flips caps and rebuilds the titles, so cell 10 switches between SET_CAPS_ON and
		// SET_CAPS_OFF and the letters change case.
		mIsCapsLockOn = !mIsCapsLockOn;
		
		refreshTitleMap();
		invalidate();
	}

	@Override
	public void onError(int error) {
		System.out.println("onError=" + error);

		// Network and server errors retry once with prefer-offline off and then give up aloud;
		// timeouts and no-match restart only while recognition is wanted; a busy recognizer is
		// always torn down and restarted, which also turns recognition back on; other errors
		// restart while wanted.
		switch(error) {
			case SpeechRecognizer.ERROR_NETWORK_TIMEOUT:
			case SpeechRecognizer.ERROR_NETWORK:
			case SpeechRecognizer.ERROR_SERVER:
				if(mTryOffline==true)
				{
					mTryOffline=false;
					handleVoiceRecognitionOff();
					handleVoiceRecognitionOn();
				}else{
					mSoltaLin.speak(RaySpeechToken.Keyboard.VOICE_RECOGNITION_NOT_ACTIVE);
					handleVoiceRecognitionOff();
				}
				break;
			case SpeechRecognizer.ERROR_SPEECH_TIMEOUT:
			case SpeechRecognizer.ERROR_NO_MATCH:
				if(mVoiceRecognitionActive)
					handleVoiceRecognitionOn();
				break;
			case SpeechRecognizer.ERROR_RECOGNIZER_BUSY:
				handleVoiceRecognitionOff();
				handleVoiceRecognitionOn();
				break;
			default:
				Log.i("RDA", "Error "+error);
				if(mVoiceRecognitionActive)
					handleVoiceRecognitionOn();
				break;
		}
	}

	@Override
	public void onPartialResults(Bundle results) {
		// Only the first candidate is used, after a non-blank check. A new text restarts a
		// two-second timer that hands this bundle to onResults, so two seconds without a changed
		// partial result ends the utterance.
		if(results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION).size()>0) {

			if(results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION).get(0)!=null) {
				if(!results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION).get(0).trim().isEmpty()) {

					String s = null;
					ArrayList<String> data = fixVRResults(results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION));
					for(int i = 0; i<data.size(); i++)
						if (s == null)
							s = data.get(i);
						else
							s += " " + data.get(i);


					results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);

					if(lastResults!=null)
					{
						// An unchanged partial returns here before the timer is reset, so
						// repeating the same text does not extend the wait.
						if(s.equals(lastResults))
							return;
					}

					lastResults=s;

					// Treat the partial results as final once the user pauses
					checkForUserPauseAndSpeak.removeCallbacksAndMessages(null);
					checkForUserPauseAndSpeak.postDelayed(new Runnable() {
						@Override
						public void run() {
							onResults(results);
						}
					}, 2000);
				}
			}
		}
	}

	@Override
	public void onReadyForSpeech(Bundle bundle) {
		// Clears both guards for the new session, then mutes the microphone while the long beep
		// plays; the listener is also set to run on interrupt, so the unmute follows whether the
		// beep ends or is cut off.
		speechResultsFound=false;
		lastResults=null;

		// Set new speech complete listener
		SoltaLin.OnSpeechCompleteListener onSpeechCompleteListener = new SoltaLin.OnSpeechCompleteListener() {
			public void onSpeechComplete() {
				audioManager.setMicrophoneMute(false);
			}
		};

		// Set new speech properties
		RaySpeechProperties properties = new RaySpeechProperties();
		properties.setOnSpeechCompleteListener(onSpeechCompleteListener);
		properties.setRunSpeechCompleteOnInterrupt(true);

		audioManager.setMicrophoneMute(true);

		// Speak
		mSoltaLin.speak(RaySpeechEffect.Beep.LONG, properties);
	}

	@Override
	public void onResults(final Bundle results) {
		// Runs once per session, for whichever of timer or recognizer arrives first; listening
		// stops, a beep plays, and the result is routed after the beep: numeric modes to the
		// dialer handler, the text keyboard to dictation or, while waiting for a command, to the
		// action handler.
		if(speechResultsFound)
			return;

		speechResultsFound = true;
		// Stopping first means no further partial or final results arrive for this session.
		stopVoiceRecognition();

        // Set new speech complete listener
        SoltaLin.OnSpeechCompleteListener onSpeechCompleteListener = new SoltaLin.OnSpeechCompleteListener() {
            public void onSpeechComplete() {
                if(mDialerMode == MODE_DIALER || mDialerMode == MODE_KEYBOARD_NUM)
                    handleSpeechRecognionDialer(results);
                else if(!mVRWaitForAction)
                	handleSpeechRecognionKeyboard(results);
                else
					handleSpeechRecognionKeyboardAction(results);
            }
        };

        // Set new speech properties
        RaySpeechProperties properties = new RaySpeechProperties();
        properties.setOnSpeechCompleteListener(onSpeechCompleteListener);
        properties.setRunSpeechCompleteOnInterrupt(true);

		// Speak
		mSoltaLin.speak(RaySpeechEffect.Beep.BEEP, properties);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Stops recognition and clears the active flag when the activity is no longer visible, so
		// pending speech listeners do not restart it.
		handleVoiceRecognitionOff();
	}

	@Override
	public void onDestroy() {
		if (mToneGenerator != null) {
			// Releases the tone generator and nulls it before the base teardown.
			mToneGenerator.release();
			mToneGenerator = null;
		}
		super.onDestroy();
	}

	private ArrayList<String> fixVRResults(ArrayList<String> r) {
		// Keeps only the first candidate; null or empty input gives an empty list, so the loops in
		// the handlers run at most once.
		ArrayList<String> results = new ArrayList<String>(); 
		if(r != null && !r.isEmpty())
			results.add(r.get(0));
		return results;
	}

	/* DIALER EVENT HANDLERS */
	private void handleSpeechRecognionDialer(Bundle results) {
		boolean performed = false;
		ArrayList<String> dataSet = fixVRResults(results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION));
		ArrayList<RaySpeechItem> texts = new ArrayList<RaySpeechItem>();
		String lastChar = null;
		
		// The whole phrase is first compared with each command word, in order, and the first score
		// above 0.7 wins; only when none matches is it read as digits.
		for(int i = 0; i < dataSet.size() && !performed; i++) {
			String str = dataSet.get(i);
			// Command words here are in the app language, not the keyboard language.
			int language = SoltaLin.getCurrentLanguage();
			
			// Check if contained dial command
			if(similarity(str, mSoltaLin.getText(RaySpeechToken.Actions.DIAL, language)) > STRING_COMPARE_THRESHOLD) {
				performed = true;
				handleVoiceRecognitionOff();
				// Commands that end the activity turn recognition off first; READ and the delete
				// commands leave it on, and their own announcements restart listening.
				handleTypeFinish();
			} else if(similarity(str, mSoltaLin.getText(RaySpeechToken.Keyboard.FINISH_TYPING, language)) > STRING_COMPARE_THRESHOLD) {
				performed = true;
				handleVoiceRecognitionOff();
				handleTypeFinish();
			} else if(similarity(str, mSoltaLin.getText(RaySpeechToken.Various.FINISH, language)) > STRING_COMPARE_THRESHOLD) {
				performed = true;
				handleVoiceRecognitionOff();
				handleTypeFinish();
			} else if(similarity(str, mSoltaLin.getText(RaySpeechToken.Actions.SEND, language)) > STRING_COMPARE_THRESHOLD) {
				performed = true;
				handleVoiceRecognitionOff();
				handleTypeFinish();
			} else if(similarity(str, mSoltaLin.getText(RaySpeechToken.Actions.READ, language)) > STRING_COMPARE_THRESHOLD) {
				performed = true;
				handleTypeSpeak();
			}
			
			// Check if contained delete command
			else if(similarity(str, mSoltaLin.getText(RaySpeechToken.Keyboard.DELETE_NUMBER, language)) > STRING_COMPARE_THRESHOLD) {
				performed = true;
				handleTypeDeleteWord();
			} else if(similarity(str, mSoltaLin.getText(RaySpeechToken.Keyboard.DELETE_WHOLE, language)) > STRING_COMPARE_THRESHOLD) {
				performed = true;
				handleTypeDeleteWhole();
			} else if(similarity(str, mSoltaLin.getText(RaySpeechToken.Actions.DELETE, language)) > STRING_COMPARE_THRESHOLD) {
				performed = true;
				handleTypeDelete();
			}
			
			// Exit dialer command
			else if(similarity(str, mSoltaLin.getText(RaySpeechToken.Actions.PREV_SCREEN, language)) > STRING_COMPARE_THRESHOLD) {
				performed = true;
				handleVoiceRecognitionOff();
				finish();
			} else if(similarity(str, mSoltaLin.getText(RaySpeechToken.Actions.BACK, language)) > STRING_COMPARE_THRESHOLD) {
				performed = true;
				handleVoiceRecognitionOff();
				finish();
			}
			
			// Dial numbers
			else {
				Log.i("DIALER", "Unrecognized: " + str);
				
				// A single word is passed through SoltaLin.insertSpaces and split again before
				// parsing.
				String[] numbers = str.split(" ");
				if(numbers.length == 1)
					numbers = SoltaLin.insertSpaces(str).split(" ");
				
				for(int j = 0; j < numbers.length; j++) {
					String num = numbers[j];
					// Numbers that are not a single digit are handled character by character
					boolean splitChars = false;
					
					try {
						// A whole word 0 to 9 is appended directly. Any other integer sets
						// splitChars and is handled one character at a time: "12" appends "1" then
						// "2", and "-5" tries "-" as a word and appends "5".
						int n  = Integer.parseInt(num);
						splitChars = true;
						if(n >= 0 && n <= 9) {
							lastChar = num;
							mNumberDTMFString = mNumberDTMFString + num;
							texts.add(new RaySpeechDigits(num));
							invalidate();
							continue;
						} else
							throw new Exception("Number Format Error");
					} catch(Exception ex) { }
					
					String[] handle;
					if(splitChars) {
						handle = new String[num.toCharArray().length];
						for(int i1 = 0; i1 < handle.length; i1++)
							handle[i1] = num.toCharArray()[i1] + "";
					} else
						handle = new String[] { num };
					
					for(int i1 = 0; i1 < handle.length; i1++) {
						String val = handle[i1];
						try {
							int n  = Integer.parseInt(val);
							if(n >= 0 && n <= 9) {
								lastChar = val;
								mNumberDTMFString = mNumberDTMFString + val;
								texts.add(new RaySpeechDigits(val));
								invalidate();
								continue;
							} else
								throw new Exception("Number Format Error");
						} catch(Exception ex) { }
						
						// Non-numeric pieces are compared with the spoken names of the digits,
						// star, asterisk, hash and plus; a piece matching none is dropped
						// silently.
						if(similarity(val, mSoltaLin.getText(RaySpeechToken.Number.ZERO_STR, language)) > STRING_COMPARE_THRESHOLD) {
							lastChar = "0";
							mNumberDTMFString = mNumberDTMFString + "0";
							texts.add(new RaySpeechDigits("0"));
							invalidate();
						} else if(similarity(val, mSoltaLin.getText(RaySpeechToken.Number.ONE_STR, language)) > STRING_COMPARE_THRESHOLD) {
							lastChar = "1";
							mNumberDTMFString = mNumberDTMFString + "1";
							texts.add(new RaySpeechDigits("1"));
							invalidate();
						} else if(similarity(val, mSoltaLin.getText(RaySpeechToken.Number.TWO_STR, language)) > STRING_COMPARE_THRESHOLD) {
							lastChar = "2";
							mNumberDTMFString = mNumberDTMFString + "2";
							texts.add(new RaySpeechDigits("2"));
							invalidate();
						} else if(similarity(val, mSoltaLin.getText(RaySpeechToken.Number.THREE_STR, language)) > STRING_COMPARE_THRESHOLD) {
							lastChar = "3";
							mNumberDTMFString = mNumberDTMFString + "3";
							texts.add(new RaySpeechDigits("3"));
							invalidate();
						} else if(similarity(val, mSoltaLin.getText(RaySpeechToken.Number.FOUR_STR, language)) > STRING_COMPARE_THRESHOLD) {
							lastChar = "4";
							mNumberDTMFString = mNumberDTMFString + "4";
							texts.add(new RaySpeechDigits("4"));
							invalidate();
						} else if(similarity(val, mSoltaLin.getText(RaySpeechToken.Number.FIVE_STR, language)) > STRING_COMPARE_THRESHOLD) {
							lastChar = "5";
							mNumberDTMFString = mNumberDTMFString + "5";
							texts.add(new RaySpeechDigits("5"));
							invalidate();
						} else if(similarity(val, mSoltaLin.getText(RaySpeechToken.Number.SIX_STR, language)) > STRING_COMPARE_THRESHOLD) {
							lastChar = "6";
							mNumberDTMFString = mNumberDTMFString + "6";
							texts.add(new RaySpeechDigits("6"));
							invalidate();
						} else if(similarity(val, mSoltaLin.getText(RaySpeechToken.Number.SEVEN_STR, language)) > STRING_COMPARE_THRESHOLD) {
							lastChar = "7";
							mNumberDTMFString = mNumberDTMFString + "7";
							texts.add(new RaySpeechDigits("7"));
							invalidate();
						} else if(similarity(val, mSoltaLin.getText(RaySpeechToken.Number.EIGHT_STR, language)) > STRING_COMPARE_THRESHOLD) {
							lastChar = "8";
							mNumberDTMFString = mNumberDTMFString + "8";
							texts.add(new RaySpeechDigits("8"));
							invalidate();
						} else if(similarity(val, mSoltaLin.getText(RaySpeechToken.Number.NINE_STR, language)) > STRING_COMPARE_THRESHOLD) {
							lastChar = "9";
							mNumberDTMFString = mNumberDTMFString + "9";
							texts.add(new RaySpeechDigits("9"));
							invalidate();
						} else if(similarity(val, mSoltaLin.getText(RaySpeechToken.Key.STAR, language)) > STRING_COMPARE_THRESHOLD) {
							lastChar = "*";
							mNumberDTMFString = mNumberDTMFString + "*";
							// STAR and ASTERISK are separate spoken words that both type "*", and
							// PLUS and PLUS_STR both type "+"; the item read back is the matched
							// token, except that PLUS_STR is read as PLUS.
							texts.add(RaySpeechToken.Key.STAR);
							invalidate();
						} else if(similarity(val, mSoltaLin.getText(RaySpeechToken.Key.ASTERISK, language)) > STRING_COMPARE_THRESHOLD) {
							lastChar = "*";
							mNumberDTMFString = mNumberDTMFString + "*";
							texts.add(RaySpeechToken.Key.ASTERISK);
							invalidate();
						} else if(similarity(val, mSoltaLin.getText(RaySpeechToken.Key.HASH, language)) > STRING_COMPARE_THRESHOLD) {
							lastChar = "#";
							mNumberDTMFString = mNumberDTMFString + "#";
							texts.add(RaySpeechToken.Key.HASH);
							invalidate();
						} else if(similarity(val, mSoltaLin.getText(RaySpeechToken.Key.PLUS, language)) > STRING_COMPARE_THRESHOLD) {
							lastChar = "+";
							mNumberDTMFString = mNumberDTMFString + "+";
							texts.add(RaySpeechToken.Key.PLUS);
							invalidate();
						} else if(similarity(val, mSoltaLin.getText(RaySpeechToken.Key.PLUS_STR, language)) > STRING_COMPARE_THRESHOLD) {
							lastChar = "+";
							mNumberDTMFString = mNumberDTMFString + "+";
							texts.add(RaySpeechToken.Key.PLUS);
							invalidate();
						}
					}
				}
			}
		}
		
		// When no command ran, the appended pieces are read back, or UNRECOGNIZED is spoken if
		// nothing was appended, and listening restarts afterwards while wanted.
		if(!performed) {
			// Set new speech properties
			RaySpeechProperties properties = new RaySpeechProperties();
			properties.setForcedLanguage(SoltaLin.getCurrentLanguage());
			properties.setOnSpeechCompleteListener(new SoltaLin.OnSpeechCompleteListener() {
				@Override
				public void onSpeechComplete() {
					if(mVoiceRecognitionActive)
						handleVoiceRecognitionOn();
				}
			});
			
			if(lastChar != null)
				mSoltaLin.speak(texts, properties);
			else
				mSoltaLin.speak(RaySpeechToken.UI.UNRECOGNIZED, properties);
		}
	}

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
					if (mVoiceRecognitionActive)
					{
						handleVoiceRecognitionOn();
					}
				}
			});
			int language = mCurrentLanguage;

			String rayWord = mSoltaLin.getText(RaySpeechToken.Various.RAY, language);
			String actionWord = mSoltaLin.getText(RaySpeechToken.Various.ACTION, language);
			String actionsWord = mSoltaLin.getText(RaySpeechToken.Various.ACTIONS, language);
			String doneTypingWord = mSoltaLin.getText(RaySpeechToken.Various.DONE_TYPING, language);
			String finishTypingWord = mSoltaLin.getText(RaySpeechToken.Various.FINISH_TYPING, language);
			String endTypingWord = mSoltaLin.getText(RaySpeechToken.Various.END_TYPING, language);

			// Trigger words are compared in the keyboard language; any match switches to command
			// mode and says WAITING_FOR_ACTION instead of typing.
			if (similarity(str, rayWord) > STRING_COMPARE_THRESHOLD ||
					similarity(str, actionWord) > STRING_COMPARE_THRESHOLD ||
					similarity(str, actionsWord) > STRING_COMPARE_THRESHOLD ||
					similarity(str, doneTypingWord) > STRING_COMPARE_THRESHOLD ||
					similarity(str, finishTypingWord) > STRING_COMPARE_THRESHOLD ||
					similarity(str, endTypingWord) > STRING_COMPARE_THRESHOLD)
			{
				// Command mode lasts until a finish, send, back or EDIT command leaves it.
				mVRWaitForAction = true;
				mSoltaLin.speak(RaySpeechToken.Keyboard.WAITING_FOR_ACTION, prop);
			}
			else
			{
				// A space is inserted between dictated phrases unless the text is blank or the
				// phrase is a single character: "hello" plus "world" gives "hello world", while
				// "hello" plus "a" gives "helloa".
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
					// A phrase that parses as an int is spoken as a number in the keyboard
					// language; anything else is read as TTS.
					Integer.parseInt(str);
				}
				catch (Exception e)
				{
					isNumber = false;
				}

				if (isNumber)
				{
					prop.setForcedLanguage(mCurrentLanguage);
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
			// With no candidate, listening restarts, which also sets the active flag.
			handleVoiceRecognitionOn();
		}
	}

	private void handleSpeechRecognionKeyboardAction(Bundle results)
	{
	
		// Command words here use the app language, unlike the trigger words in
		// handleSpeechRecognionKeyboard.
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

			// Checked in order, so a phrase near several command words takes the first. With texts
			// such as "delete" and "delete word", saying "delete word" scores (11 - 5) / 11 ≈ 0.55
			// against the first and falls through to the second.
			if (similarity(string, deleteAction) > STRING_COMPARE_THRESHOLD)
			{
				handleTypeDelete();
				// Delete commands and READ keep command mode; finish, send and back leave it, and
				// EDIT returns to dictation.
				mVRWaitForAction = true;
			}
			else if (similarity(string, deleteWordAction) > STRING_COMPARE_THRESHOLD)
			{
				handleTypeDeleteWord();
				mVRWaitForAction = true;
			}
			else if (similarity(string, deleteWholeAction) > STRING_COMPARE_THRESHOLD)
			{
				handleTypeDeleteWhole();
				mVRWaitForAction = true;
			}
			else if (similarity(string, finishTyping) > STRING_COMPARE_THRESHOLD)
			{
				mVRWaitForAction = false;
				handleTypeFinish();
			}
			else if (similarity(string, finish) > STRING_COMPARE_THRESHOLD)
			{
				mVRWaitForAction = false;
				handleTypeFinish();
			}
			else if (similarity(string, sendAction) > STRING_COMPARE_THRESHOLD)
			{
				mVRWaitForAction = false;
				handleTypeFinish();
			}
			else if (similarity(string, readAction) > STRING_COMPARE_THRESHOLD)
			{
				mVRWaitForAction = true;
				handleTypeSpeak();
			}
			else if (similarity(string, backScreenAction) > STRING_COMPARE_THRESHOLD)
			{
				mVRWaitForAction = false;
				handleVoiceRecognitionOff();
				finish();
			}
			else if (similarity(string, backAction) > STRING_COMPARE_THRESHOLD)
			{
				mVRWaitForAction = false;
				handleVoiceRecognitionOff();
				finish();
			}
			else
			{
				boolean action = false;
				if (similarity(string, editAction) > STRING_COMPARE_THRESHOLD)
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
					// Anything unrecognized keeps command mode and asks again.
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
		// Scores 1 minus the edit distance over the longer length, after cleanNikudFromString and
		// swapSimilarHearingLetters. Example: "dial" against "dail" scores 0.5. The longer string
		// is picked before cleaning, so the length used is that string's cleaned length.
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
		if (longerLength == 0)
		{
			// Both empty gives 1.0, so a blank phrase matches a blank command text.
			return 1.0; /* both strings are zero length */
		}
		return (longerLength - computeEditDistance(longer, shorter)) / (double) longerLength;
	}

	private static String swapSimilarHearingLetters(String str)
	{
		String result = str;
		if (str != null)
		{
			String TET = mKeyMap.get(RaySpeechToken.Letter.HEBREW_TET);
			String TAF = mKeyMap.get(RaySpeechToken.Letter.HEBREW_TAF);
			// Replacements run in order, so chains form: CAF_SOF first becomes CAF, and the last
			// step turns every CAF into KOF, so both end as KOF. The letters come from mKeyMap
			// rather than being written here.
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

		// Both strings are lower-cased with the app's current locale before comparing.
		str_first = str_first.toLowerCase(mSoltaLin.getCurrentLocale());
		str_second = str_second.toLowerCase(mSoltaLin.getCurrentLocale());

		// Single-row Levenshtein: costs holds the previous row, lastValue the cell to the left in
		// the current row, and costs[j - 1] is overwritten only after it has served as the
		// diagonal. Example: "cat" to "cut" is 1, and "dial" to "dail" is 2.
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
						int newValue = costs[j - 1];
						if (str_first.charAt(i - 1) != str_second.charAt(j - 1))
						{
							// A mismatch costs one plus the cheapest of substitution, deletion and
							// insertion; a match copies the diagonal unchanged.
							newValue = Math.min(Math.min(newValue, lastValue), costs[j]) + 1;
						}
						costs[j - 1] = lastValue;
						lastValue = newValue;
					}
				}
			}
			if (i > 0)
			{
				// The row's last value is stored once the inner loop ends, completing the row.
				costs[str_second.length()] = lastValue;
			}
		}

		return costs[str_second.length()];
	}

	protected boolean isAction(RaySpeechItem item)
	{
		// Compares by token value, so any item with one of these thirteen tokens counts; the item
		// handler forces the keyboard language only for items not listed, such as letters, digits,
		// NEW_LINE and PLUS.
		boolean action = item.getToken().equals(RaySpeechToken.Actions.PREV_SCREEN.getToken()) ||
				item.getToken().equals(RaySpeechToken.Actions.READ.getToken()) ||
				item.getToken().equals(RaySpeechToken.Actions.DIAL.getToken()) ||
				item.getToken().equals(RaySpeechToken.Keyboard.FINISH_TYPING.getToken()) ||
				item.getToken().equals(RaySpeechToken.Keyboard.DELETE_NUMBER.getToken()) ||
				item.getToken().equals(RaySpeechToken.Keyboard.DELETE_WORD.getToken()) ||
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
				// With typed text present, recognition is marked active and the text is read back,
				// whose listener then starts listening whatever the setting says; with no text,
				// listening starts only when "speech_recogniser" parses to 1.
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
					if (speech_recogiser == 1)
					{
						handleVoiceRecognitionOn();
					}
				}
			}
		});

		// The spoken title is the activity name's elements plus the reason, if any, as TTS.
		ArrayList elements = new ArrayList(Arrays.asList(getActivityName().getSpeechElements()));
		if (mReason != null)
		{
			elements.add(new RaySpeechTTS(mReason));
		}

		mSoltaLin.speak(elements, prop);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event)
	{
		int action = event.getAction();
		int keyCode = event.getKeyCode();
		// Only key-down is consumed: BACK erases a character, CALL, DPAD_LEFT, ENTER and MENU
		// leave without a result, and ENDCALL, DPAD_RIGHT, DPAD_CENTER and DEL finish with the
		// text. Other keys and all key-ups go to the base class.
		if (action == KeyEvent.ACTION_DOWN)
		{
			switch (keyCode)
			{
			case KeyEvent.KEYCODE_BACK:
				// BACK erases instead of leaving, unlike the double swipe left.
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
		// Released only when held, matching the acquire in onResume.
		if (mScreenLock.isHeld())
		{
			mScreenLock.release();
		}
		super.onPause();
	}
}
