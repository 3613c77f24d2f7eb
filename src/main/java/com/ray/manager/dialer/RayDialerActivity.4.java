package com.ray.manager.dialer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.speech.RecognitionListener;
import android.util.Log;
import com.dalvirix.NameDrawer;
import com.dalvirix.DalviRix;
import com.dalvirix.RayUIEvent;
import com.dalvirix.RayUiAggregator;
import com.soltalin.SoltaLin;
import com.tallanex.settings.RaySettings;
import com.tallanex.speech.RayNameItem;
import com.tallanex.speech.RaySpeechDigits;
import com.tallanex.speech.RaySpeechEffect;
import com.tallanex.speech.RaySpeechItem;
import com.tallanex.speech.RaySpeechProperties;
import com.tallanex.speech.RaySpeechTTS;
import com.tallanex.speech.RaySpeechToken;
import java.util.HashMap;

public class RayDialerActivity extends DalviRix implements RecognitionListener {

	private double mNumberLineHeight;
	private double mNumberLineWidth;
	private Position mNumberLinePosition;

	private int mIconSize;
	private PointF mTouchPosition;

	private double mDialerItemSideLength;
	private double mDialerItemSideHeight;
	private Position mDialerItemOffset;

	
	private String mNumberDTMFString = "";

	
	private int mDialerMode;

	
	private int mCurrentItem = -1;
	private int mLastSpoken = -15;
	private ToneGenerator mToneGenerator;
	

	public class Position {
		public double x, y;

		Position(double x, double y) {
			this.x = x;
			this.y = y;
		}

		/**
		 * This overloads rather than overrides Object.equals, so it only applies when both sides
		 * are typed as Position; collections still compare by identity.
		 */
		boolean equals(Position another) {
			return (another.x == this.x && another.y == this.y);
		}
	}

	
	
	
	
	private void refreshTitleMap() {
		initializeTitleMap();
		createDialerItems();
		
	
		clearSelection();
	}

	
	
	@Override
	public void preProcessEvent(RayUIEvent event) {
		
		// The stopping flag is raised only for the duration of the stop call.
		if(mVoiceRecognitionActive){
			mStopingVoiceRecognition = true;
			handleVoiceRecognitionOff();
			mStopingVoiceRecognition = false;
		}
		
		setTouchSoundsOn(true);
		
		// Any event other than 0 disables long touch until the next gesture start.
		if(event.getEvent() != 0){
			mLongTouchEnabled = false;
		}
		
		super.preProcessEvent(event);
	}
	
	@Override
	public void onLongTouch() {
		mIsLongTouchActive = true;

		// Help type 5 is used in mode 2 and type 4 otherwise; a null intent opens nothing.
		Intent helpIntent = getHelpIntent(mDialerMode == 2 ? 5 : 4);

		if (helpIntent != null) {
			this.startActivity(helpIntent);
		}
	}
	
	
	@Override
	public void processEvent(RayUIEvent event) {
		// Only events in state 2 are handled; every other state is dropped before any logging or
		// timer change.
		if (event.getState() != 2) {
			return;
		}

		Log.d("RDA", "Event: " + event.getEvent());

		Log.d("dialer_remove", event.getEvent()+" "+mFirstGestureHandled);
		
		// Any event other than 0 cancels the pending first-gesture timeout, so a real direction or
		// lift arriving within 600 ms takes precedence over the default selection.
		if(event.getEvent() != 0){
			mFirstGestureDelayHandler.removeMessages(0);
		}

		switch (event.getEvent()) {
		// finger down
		case 12:
			Log.d("dialer_debug", "EVENT_FINGER_DOWN");
			mIsInGesutre = true;
			onGestureStart();
			
			mFirstGestureHandled = false;
			Log.d("dialer_debug", "starting handler");
			// If no direction arrives within 600 ms, the handler marks the gesture handled and
			// selects direction 0.
			mFirstGestureDelayHandler.sendEmptyMessageDelayed(0, 600);
			break;

		
		// second finger down
		case 32:
			Log.i("RDA", "RayUiAggregator.EVENT_SECOND_FINGER_DOWN");
			if(mIsInGesutre){
				mSoltaLin.clearSpeech();
				mSoltaLin.speak(RaySpeechEffect.Beep.TOUCH);
				mLetterSpeechHandler.removeMessages(0);
				mLetterSpeechHandler.sendEmptyMessage(0);
			}
			break;

		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
		case 7:
		case 8:
			if (!mUiAggregator.isCurrentOutSideOfArea()) {
				// a move right after a cancel at the center is ignored
				if (!mIsCancel || mCurrentDirection != 0) {
					mFirstGestureHandled = true;
					onGestureChange(convertGestureToDirection(event.getEvent()));
				}
				
				mIsCancel = false;
			} else {
				// The cancel is spoken once per exit from the area, and the direction is reset so
				// the next move inside starts from the center.
				if (!mIsCancel){
					mIsCancel = true;
					mSoltaLin.speak(RaySpeechToken.Actions.CANCEL_DO);
					mCurrentDirection = 0;
				}
			}
			
			break;

		case 20:
			
			finish();			
			break;

		case 21:
			handleTypeFinish();
			break;

		case 22:
			handleTypeDelete();
			break;

		case 23:
			handleTypeSpeak();
			break;

		// A lift before any direction was handled only clears the selection and leaves
		// mIsInGesutre set; otherwise the gesture is committed unless a long touch opened help.
		case 19:
			
			if(mIsInGesutre){
				if(!mFirstGestureHandled){
					clearSelection();
					break;
				}
				
				mLetterSpeechHandler.removeMessages(0);
				mIsInGesutre = false;
				
				onGestureFinish(!mIsLongTouchActive);
				
				mIsLongTouchActive = false;
			}
			break;

		case 18:
		case 25:
		case 110:
		case 111:
		case 112:
		case 113:
			mLetterSpeechHandler.removeMessages(0);
			mCurrentDirection = 0;
			clearSelection();
			break;

		
		
		default:
			Log.d("RDA", "Default: " + event + " "
					+ RayUiAggregator.getStringForEvent(event.getEvent()));
			break;
		}
		
		
	}

	
	

	
	private boolean mIsInGesutre = false;
	private boolean mFirstGestureHandled = false;
	protected boolean mIsLongTouchActive = false;
	boolean mLongTouchEnabled = false;
	@SuppressLint("HandlerLeak")
	private Handler mFirstGestureDelayHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			Log.d("dialer_debug", "what "+msg.what);
			if(msg.what == 0){
				mFirstGestureHandled = true;
				onGestureChange(0);
			}
		};
		
		
	};
	private static boolean mVoiceRecognitionActive;

	

	private static final HashMap<RaySpeechItem, String> mKeyMap = new HashMap<RaySpeechItem, String>();
	private static int mCurrentLanguage;
	private static int mAlternativeLanguage;
	private static boolean mVRWaitForAction = false;
	private static boolean mStopingVoiceRecognition;
	private static boolean mTryOffline = true;
	
	
	/**
	 * Reverse lookup by linear scan over mKeyMap; if several items map to the same string, which
	 * one is returned follows HashMap iteration order. An unmapped character falls back to plain
	 * TTS of the character.
	 */
	private RaySpeechItem getStrOfChar(char letter) {
		for (RaySpeechItem item : mKeyMap.keySet()) {
			if (mKeyMap.get(item).equals(String.valueOf(letter))) {
				return item;
			}
		}
		return new RaySpeechTTS(String.valueOf(letter));
	}

	
	
	/**
	 * Directions 1 to 8 are remapped; any other event maps to direction 0.
	 */
	private int convertGestureToDirection(int event) {
		Log.i("RDA", "Convert from:" + event);
		switch (event) {

		case 1:
			return 7;
		case 2:
			return 6;
		case 3:
			return 5;
		case 4:
			return 3;

		case 5:
			return 1;
		case 6:
			return 2;
		case 7:
			return 4;
		case 8:
			return 8;
		}

		return 0;

	}

	@Override
	protected RayNameItem getActivityName() {
		if (this.mDialerMode == 2) {
			return new RayNameItem(RaySpeechToken.Apps.KEYBOARD);
		}
		return new RayNameItem(RaySpeechToken.Apps.DIALER);
	}

	protected void sayKeyboardLanguage() {
		if (mDialerMode == 2) {
			RaySpeechToken tokenToSpeak = null;
			// Codes 0 and 1 both speak English; an unlisted code speaks nothing.
			switch (getKeyboardLanguage()) {
			case 0:
			case 1:
				tokenToSpeak = RaySpeechToken.Status.ENGLISH;
				break;
			case 4:
				tokenToSpeak = RaySpeechToken.Status.ARABIC;
				break;
			case 3:
				tokenToSpeak = RaySpeechToken.Status.FRENCH;
				break;
			case 7:
				tokenToSpeak = RaySpeechToken.Status.TURKISH;
				break;

			case 9:
				tokenToSpeak = RaySpeechToken.Status.GERMAN;
				break;

			case 6:
				tokenToSpeak = RaySpeechToken.Status.PORTUGUESE_BR;
				break;

			case 5:
				tokenToSpeak = RaySpeechToken.Status.DUTCH;
				break;

			case 12:
				tokenToSpeak = RaySpeechToken.Status.HUNGARIAN;
				break;
			case 2:
				tokenToSpeak = RaySpeechToken.Status.HEBREW;
				break;
			}

			if (tokenToSpeak != null) {
				mSoltaLin.speak(tokenToSpeak);
			}
		}

	}

	private AudioManager audioManager = null;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// These flags are static and shared across instances, so each new activity resets them.
		mVRWaitForAction = false;
		mTryOffline = true;
		
		mCurrentLanguage = getKeyboardLanguage();
		mAlternativeLanguage = getAlternativeLanguage();

	

		int forcedLanguage = getIntent().getIntExtra("com.ray.dialer.EXTRAS_FORCED_LANGUAGE",
				-1);
		// A forced language that differs from the current one becomes current, and the previous
		// current language becomes the alternative.
		if (forcedLanguage != -1 && mCurrentLanguage != forcedLanguage) {
			mAlternativeLanguage = mCurrentLanguage;
			mCurrentLanguage = forcedLanguage;
		}

		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		
		initializeTitleMap();

		registerIcon("control", false, "control_reg");
		registerIcon("control", true, "control_press");

		int displayWidth = SoltaLin.getDisplayWidth(this);
		int displayHeight = SoltaLin.getDisplayHeight(this);
		mIconSize = displayWidth / 5;

		NameDrawer mCheckNameDrawer = new NameDrawer(this.getWindowManager()
				.getDefaultDisplay(), null);
		mNumberLinePosition = new Position(displayWidth * (1 - 0.9) / 2,
				mCheckNameDrawer.getTitleUnderlineHeight() + 10.0);
		this.mNumberLineWidth = displayWidth * 0.9;
		Paint numberLinePaint = new Paint();
		numberLinePaint.setTextSize(mCheckNameDrawer.getTitleSize());
		Paint.FontMetrics fm = numberLinePaint.getFontMetrics();
		this.mNumberLineHeight = (fm.bottom - fm.top) + 10.0;

		this.mDialerItemSideLength = mNumberLineWidth / 3;
		// Four rows share 90% of the height left under the number line. Example: height 1920 with
		// the line ending at 200 gives rows of 1720 * 0.9 / 4 = 387.
		this.mDialerItemSideHeight = (displayHeight
				- (mNumberLinePosition.y + mNumberLineHeight))
				* 0.9 / 4;
		mDialerItemOffset = new Position(displayWidth * (1 - 0.9) / 2,
				mNumberLinePosition.y + mNumberLineHeight + displayHeight
						* (1 - 0.9) / 2);
		// create dialer items
		createDialerItems();

		mCurrentDirection = 0;
		
		mUiAggregator.setDialerMode(true);

		mToneGenerator = new ToneGenerator(AudioManager.STREAM_DTMF,
				ToneGenerator.MAX_VOLUME);

		String numberToDial = getIntent().getStringExtra("com.ray.dialer.EXTRAS_OLD_TEXT");
		if (numberToDial != null && !numberToDial.equals("")) {
			mNumberDTMFString = numberToDial;
		}

		// A missing or unparsable setting leaves the recogniser at 0, so voice recognition is not
		// started.
		int speechRecognisor = 0;
		String rsrSetting = RaySettings.getSetting(getApplicationContext(),
				"speech_recogniser");
		try {
			if (rsrSetting != null) {
				speechRecognisor = Integer.parseInt(rsrSetting);
			}
		} catch (Exception e) {
		}

		
		
		if (speechRecognisor == 1) {
			handleVoiceRecognitionOn();
		}

		
		
		
		this.mReason = getIntent().getStringExtra("com.ray.dialer.EXTRA_REASON");
		
		PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE); 
		mScreenLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "Wait");
	}

	private String mReason = null;
	private boolean mDinamicPointer = false;

	private PowerManager.WakeLock mScreenLock = null;

	@Override
	protected void onResume() {
		super.onResume();
		
		mScreenLock.acquire();
	}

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

		// Whitespace-only text counts as empty in every mode.
		if (mNumberDTMFString == null || mNumberDTMFString.trim().equals("")) {
			mSoltaLin.speak(RaySpeechToken.Keyboard.EMPTY_TEXT);
			mCurrentDirection = 0;
			clearSelection();
			return;
		}

		// Modes 1 and 3 always read the text as digits.
		if (mDialerMode == 1
				|| mDialerMode == 3) {
			if (mNumberDTMFString != null && mNumberDTMFString.length() > 0)
				mSoltaLin.speak(new RaySpeechDigits(mNumberDTMFString), props);

			
			mCurrentDirection = 0;
			clearSelection();

			return;
		}

		
		else if (mDialerMode == 2) {
			// In mode 2, text that Long.parseLong accepts, including a leading sign, is read digit
			// by digit; longer digit runs overflow the long range and are read as typed text.
			if (mNumberDTMFString != null && mNumberDTMFString.length() > 0) {
				// a typed number is read as digits
				boolean isNum = false;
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

	private void handleTypeDelete() {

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

		// The erased character is taken and spoken before the string is shortened.
		if (mNumberDTMFString != null && mNumberDTMFString.length() > 0) {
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

		// Splits on runs of separators and erases from the start of the last word, keeping the
		// separators before it. Example: "call me" gives parts ["call","me"], index 5, leaving
		// "call ". Trailing separators go too: "abc, " gives ["abc"], index 0, leaving "". Text
		// made only of separators splits to no parts, so nothing is erased or spoken.
		if (mNumberDTMFString != null && mNumberDTMFString.length() > 0) {
			int index = -1;
			String [] parts = mNumberDTMFString.split("[ ,.@:\\-()\n+?;/]+");
			if(parts.length > 0){
				index = mNumberDTMFString.lastIndexOf(parts[parts.length-1]);
			}
			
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
		// Modes 1 and 3 never lay out right to left.
		if (this.mDialerMode == 1
				|| this.mDialerMode == 3) {
			return false;
		}
		
		// Empty text is RTL only when the current keyboard language is 2.
		if (mNumberDTMFString == null || mNumberDTMFString.length() == 0) {
			return (mCurrentLanguage == 2);
		}

		int is_rtl_string = -1;
		int str_index = 0;
		// Neutral characters are skipped; the first Latin letter makes the text LTR and the first
		// other character makes it RTL. Text made only of neutrals, such as "123", stays LTR.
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

	private void handleTypeFinish() {
		// Empty text is announced and the activity stays open; otherwise the text is returned as
		// EXTRA_TEXT with RESULT_OK.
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
		drawMenu(canvas);
	}

	
	public void onGestureStart() {
		mLongTouchEnabled = true;
		Log.i("RDA", "Gesture started");
		mTouchPosition = this.mUiAggregator.getFingerPosition();

		if (mTouchPosition == null)
			return;

		// A touch in the upper half, or any touch while the dynamic pointer is off, starts on item
		// 4; a lower-half touch starts on item 7.
		boolean isMiddle = (mTouchPosition.y < (SoltaLin.getDisplayHeight(this) / 2));

		if (isMiddle || !mDinamicPointer) {
			mCurrentItem = 4;
		} else {
			mCurrentItem = 7;
		}
		
		mLastSpoken = mCurrentItem;
		invalidate();
	}

}
