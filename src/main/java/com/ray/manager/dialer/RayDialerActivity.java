package com.ray.manager.dialer;

import android.content.Intent;
import android.graphics.PointF;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.speech.RecognitionListener;
import android.speech.SpeechRecognizer;
import android.util.Log;
import android.util.SparseArray;
import com.dalvirix.DalviRix;
import com.dalvirix.menuactions.ActionLauncher;
import com.tallanex.speech.RaySpeechItem;
import com.tallanex.speech.RaySpeechProperties;
import java.util.HashMap;

public class RayDialerActivity extends DalviRix implements RecognitionListener {
    private static final String TAG = "RDA";
	/**
	 * this is the dialer layout: <br>
	 * 1  2  3 <br>
	 * 4  5  6 <br>
	 * 7  8  9 <br>
	 * *  0  # <br>
	 */
	private static final int DEFAULT_NUMBER_OF_ROWS = 4;
	private static final int DEFAULT_NUMBER_OF_COLUMNS = 3;
	/**
	 * 3 columns times 4 rows gives 12 items.
	 */
	private static final int DEFAULT_NUMBER_OF_ITEMS = DEFAULT_NUMBER_OF_COLUMNS * DEFAULT_NUMBER_OF_ROWS;
	/**
	 * the margin percent determines how big will the separatores be,<br>
	 * the default is between 0-1<br>
	 * close to 1 means that there is hardly any separatores<br>
	 * and close to 0 means that there is only separatores
	 */
	private static final double DIALER_MARGIN_PERCENT = 0.9;

	private static final double NUMBER_LINE_MARGIN_PX = 10;


	
	/**
	 * Sentinel for mLastSpoken; it is negative, so no item index can equal it.
	 */
	private static final int INVALID_INT_VALUE = -15;
	private static final double STRING_COMPARE_THRESHOLD = 0.7;
	
	private double mNumberLineHeight;
	private double mNumberLineWidth;
	private Position mNumberLinePosition;
	
	

	private double mDialerItemSideHeight;
	private double mDialerItemSideLength;
	private Position mDialerItemOffset;


	public class DialerItem {
		public RaySpeechItem[] title;
		public Position center;
	}
	public class Position {
		public double x;
		public double y;
		
		Position (double x,double y){
			this.x=x;
			this.y=y;
		}
		/**
		 * This overloads rather than overrides Object.equals, so hashing collections still compare
		 * by identity; coordinates are compared exactly.
		 */
		boolean equals(Position p2){
			return ((p2.x==this.x)&&(p2.y==this.y));
		}
	}
	private static final long ACTION_LOCK_DELAY = 450;
	public static final String ACTION_DIALER = "com.ray.DIALER";
	private ActionLauncher mOnSpeechCompletionAction=null;
	public static final String ACTION_KEYBOARD = "com.ray.KEYBOARD";
	public static final String ACTION_KEYBOARD_NUM = "com.ray.KEYBOARD_NUM";
	public static final String EXTRAS_TYPED="com.ray.dialer.EXTRA_TEXT";
	public static final String EXTRAS_OLD_TEXT = "com.ray.dialer.EXTRAS_OLD_TEXT";
	public static final String EXTRAS_FORCED_LANGUAGE = "com.ray.dialer.EXTRAS_FORCED_LANGUAGE";
	public static final String EXTRA_KEYBOARD_TYPE = "com.ray.dialer.EXTRA_KEYBOARD_TYPE";
	public static final String EXTRA_REASON = "com.ray.dialer.EXTRA_REASON";
	private static final int MODE_DIALER = 1;
	private static final int MODE_KEYBOARD = 2;
	private static final int MODE_KEYBOARD_NUM = 3;
	private static final int MAGIC_ICONS_RATIO = 5;

	private int mDialerMode;
	private PointF mTouchPosition;
	private String mNumberDTMFString = "";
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
	 * These maps are static, so every instance of the activity shares them.
	 */
	private static final HashMap<RaySpeechItem, Integer> mDisplayMapReg = new HashMap<RaySpeechItem, Integer>();
	private static final HashMap<RaySpeechItem, Integer> mDisplayMapSel = new HashMap<RaySpeechItem, Integer>();
	private static final SparseArray<RaySpeechItem[]> mTitleMap = new SparseArray<RaySpeechItem[]>();
	private static final HashMap<RaySpeechItem,String> mKeyMap = new HashMap<RaySpeechItem,String>();
	private static final HashMap<String, Integer> mToneMap = new HashMap<String, Integer>();
	
	

	private int mCurrentItem = -1;
	private int mLastSpoken = INVALID_INT_VALUE;

	/**
	 * The no-argument Handler binds to the Looper of the thread that creates the activity.
	 */
	private Handler mVibrateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only message 0 triggers the short vibration pattern; other messages are ignored.
			if (msg.what == 0) {
				mSoltaLin.vibratePattern(mShortVibeId);
			}
		}
	};
	private int mIconSize;

	/**
	 * Speech recognition state is static and is shared by all instances of the activity.
	 */
	private static int mCurrentLanguage;
	
	private static boolean mVoiceRecognitionActive = false;
	private static SpeechRecognizer mSpeechRecognizer;


	private static int mAlternativeLanguage;

	private static boolean mTryOffline=true;
	private static boolean mStopingVoiceRecognition=false;
	private static boolean mVRWaitForAction=false;

	private static Intent mVoiceListnerIntent;



	/**
	 * on message 0 marks the first gesture as handled <br>
	 * and reports gesture direction 0 <br>
	 */
	private Handler mFirstGestureDelayHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Log.d("dialer_debug", "what " + msg.what);
			if (msg.what == 0) {
				mFirstGestureHandled = true;
				onGestureChange( 0 );
			}
		}
	};
	private boolean mFirstGestureHandled = false;
	private boolean mIsInGesutre = false;


	protected boolean mIsLongTouchActive = false;
	private RaySpeechItem[] mLetterArray;
	private int mLetterIndex = 0;
	private boolean mLoopLetters=false;
	private Handler mLetterSpeechHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The index is advanced before speaking and wraps to 0 once it reaches the title array
			// length, so the letters cycle endlessly.
			mLetterIndex++;
			if (null!=mLetterArray && mLetterIndex == mLetterArray.length) {
				mLetterIndex = 0;
			}
			// Drops any queued message 0 so that only one pending step of the letter cycle exists
			// at a time.
			mLetterSpeechHandler.removeMessages(0);
			Log.d("dialer_speak", "start " + System.currentTimeMillis());
			mLoopLetters=true;
			RaySpeechProperties properties=new RaySpeechProperties();
			properties.setOnSpeechCompleteListener(RayDialerActivity.this);
			
			// Forces the current language only in keyboard mode, and only when the current item
			// and letter index are both in range and that title is not an action; any other case
			// speaks with default properties.
			if (mDialerMode==MODE_KEYBOARD && null!=mDialerItems && mDialerItems.length>mCurrentItem && mCurrentItem>=0 && null!=mDialerItems[mCurrentItem] && null!=mDialerItems[mCurrentItem].title && mDialerItems[mCurrentItem].title.length>mLetterIndex && null!=mDialerItems[mCurrentItem].title[mLetterIndex] && !isAction( mDialerItems[mCurrentItem].title[mLetterIndex])){
				properties.setForcedLanguage(mCurrentLanguage);
			}
			// An exception while speaking is printed along with the index state rather than
			// thrown, so the handler stays usable for the next message.
			try {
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
	private boolean mIsCapsLockOn=false;
	private boolean mIsChangeLanguage=false;

	private String mReason=null;

	private boolean mDinamicPointer=false;

	private PowerManager.WakeLock mScreenLock=null;

	private AudioManager audioManager=null;
	
	Handler checkForUserPauseAndSpeak=new Handler();
	Boolean speechResultsFound=false;
	String lastResults=null;
	boolean mLongTouchEnabled=false;



}
