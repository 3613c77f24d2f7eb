/*
 * Runs a spoken, gesture-driven phone keypad of twelve keys in three columns and four rows, each
 * announced through the speech engine and drawn as an icon below a line showing the digits entered
 * so far. processEvent takes aggregated touch events and routes them: finger-down puts the
 * selection on a start key via onGestureStart, direction events move it through onGestureChange,
 * select enters it in onGestureFinish, and swipes, touch or cancel clear it. Handler messages
 * drive letter looping, a delayed short vibration and a 600 ms announce timer, and they share
 * mCurrentItem, mLetterIndex and mIsInGesutre with onSpeechComplete. initDialer must run before
 * any gesture or drawing, since it fills the title map, the layout geometry and mDialerItems that
 * everything else reads.
 */
package com.ray.manager.phone;

import android.content.Context;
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
import android.util.Log;
import android.util.SparseArray;

import com.ray.manager.R;
import com.dalvirix.NameDrawer;
import com.dalvirix.DalviRix;
import com.dalvirix.RayUIEvent;
import com.dalvirix.RayUiAggregator;
import com.dalvirix.menuactions.ActionLauncher;
import com.soltalin.SoltaLin;
import com.tallanex.speech.RayNameItem;
import com.tallanex.speech.RaySpeechItem;
import com.tallanex.speech.RaySpeechProperties;
import com.tallanex.speech.RaySpeechToken;

import java.util.HashMap;

/**
 * Key indexes run row-major, index = column + row * 3, so row 0 holds 1 2 3, row 1 holds 4 5 6,
 * row 2 holds 7 8 9 and row 3 holds * 0 #.
 */
public class RayPhoneDialerActivity extends DalviRix  {

	private static final String TAG = "RDA";

    /**
     * Custom intent actions.
     */
    public static final String ACTION_DIALER = "com.ray.DIALER";

    public static final String ACTION_KEYBOARD = "com.ray.KEYBOARD";

    public static final String ACTION_KEYBOARD_NUM = "com.ray.KEYBOARD_NUM";

    /**
     * When set, onSpeechComplete launches it after a completed announcement while a key is
     * selected, with a long vibration, then sets it back to null.
     */
    private ActionLauncher mOnSpeechCompletionAction = null;

    /**
     * Mapping from a speech item to the corresponding dialer key.
     */
    private static final HashMap<RaySpeechItem, String> mKeyMap = new HashMap<RaySpeechItem, String>();

    /**
     * Drawable resource per key token for keys drawMenu shows unselected; mDisplayMapSel holds the
     * icon drawn for the key at mCurrentItem.
     */
    private static final HashMap<RaySpeechItem, Integer> mDisplayMapReg = new HashMap<RaySpeechItem, Integer>();

    private static final HashMap<RaySpeechItem, Integer> mDisplayMapSel = new HashMap<RaySpeechItem, Integer>();

    /**
     * Spoken title of each dialer item, by item index.
     */
    private static final SparseArray<RaySpeechItem[]> mTitleMap = new SparseArray<RaySpeechItem[]>();

    /**
     * Keys mapping for DTMF tones.
     */
    private static final HashMap<String, Integer> mToneMap = new HashMap<String, Integer>();

    /**
     * Characters entered so far; onGestureFinish appends one per selection and drawMenu prints it
     * inside the number line.
     */
    private String mNumberDTMFString = "";

    /**
     * Highlighted key index from 0 to 11, or -1 for none; drawMenu picks the selected icon only
     * where the index matches, so -1 highlights nothing.
     */
    private int mCurrentItem = -1;

    /**
     * Key index onGestureFinish reads to choose the entered key; holds INVALID_INT_VALUE until
     * onGestureStart or a spoken move stores a real index.
     */
    private int mLastSpoken = INVALID_INT_VALUE;

    /**
     * Size and top-left corner of the rectangle showing mNumberDTMFString, all set in initDialer.
     */
    private double mNumberLineHeight;

    private double mNumberLineWidth;

    private Position mNumberLinePosition;

    /**
     * Height and width of one grid cell; key centers sit half a cell in from the cell edges.
     */
    private double mDialerItemSideHeight;

    private double mDialerItemSideLength;

    /**
     * Top-left corner of the key grid, placed below the number line.
     */
    private Position mDialerItemOffset;

    private static final int DEFAULT_NUMBER_OF_COLUMNS = 3;

    private static final int DEFAULT_NUMBER_OF_ROWS = 4;

    /**
     * Has to equal columns times rows, 3 * 4, and the twelve indexes filled in mTitleMap, because
     * createDialerItems reads one title per index.
     */
    private static final int DEFAULT_NUMBER_OF_ITEMS = 12;

    /**
     * Sentinel outside the key index range 0 to 11.
     */
    private static final int INVALID_INT_VALUE = -15;

    private int mIconSize;

    /**
     * Fraction of the width, and of the height left under the number line, given to the number
     * line and grid; half of the rest becomes the margin on each side, e.g. a 1080 px width gives
     * a 972 px line starting 54 px from the left.
     */
    private static final double DIALER_MARGIN_PERCENT = 0.9;

    private static final double NUMBER_LINE_MARGIN_PX = 10;

    /**
     * Icon side is the screen width divided by this, e.g. 1080 / 5 = 216 px.
     */
    private static final int MAGIC_ICONS_RATIO = 5;

    /**
     * Finger position when the gesture began; if the aggregator returns null, onGestureStart
     * leaves the selection unchanged.
     */
    private PointF mTouchPosition;

    /**
     * Built by createDialerItems; null until initDialer has run.
     */
    private DialerItem[] mDialerItems = null;
    
    /**
     * Plays the short vibration ACTION_LOCK_DELAY after a move; each move removes and reposts the
     * message, so it plays only once the selection has rested 450 ms on a key.
     */
    private Handler mVibrateHandler = new Handler() {
    	@Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 0:
            	mSoltaLin.vibratePattern(mShortVibeId);
                break;
            }
        }
    };
    
    /**
     * Posted 600 ms after finger-down; when it fires no direction event has come in, so it marks
     * the first gesture handled and announces the start key through onGestureChange(0).
     */
    private Handler mFirstGestureDelayHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        	Log.d("dialer_debug", "what "+msg.what);
            switch (msg.what) {
            case 0:
                mFirstGestureHandled = true;
                onGestureChange(0);
                break;
            }
        }      
    };

    /**
     * getActivityName names the keyboard only for MODE_KEYBOARD; initializeTitleMap sets
     * MODE_KEYBOARD_NUM.
     */
    private static final int MODE_KEYBOARD = 2;

    private static final int MODE_KEYBOARD_NUM = 3;

    private static final long ACTION_LOCK_DELAY = 450;

    /**
     * Delay given to the speech properties for single-token titles; zero starts speaking at once.
     */
    private static final long STAR_MENU_SPEECH_DELAY = 0;

    private int mDialerMode;
    
    /**
     * Speech tokens of the current key, spoken in turn by mLetterSpeechHandler when a title has
     * more than one.
     */
    private RaySpeechItem[] mLetterArray;
    
    /**
     * Turns true once a direction event or the 600 ms timer has announced a key; an EVENT_SELECT
     * before that only clears the selection, so a key that was never spoken is not entered.
     */
    private boolean mFirstGestureHandled = false;
    
    /**
     * True from finger-down until a select or cancelling event; onSpeechComplete keeps looping
     * tokens only while it holds.
     */
    private boolean mIsInGesutre = false;
    
    /**
     * Token index within mLetterArray; onGestureChange resets it to -1, the first speak moves it
     * to 0, and onGestureFinish reads it to choose the entered character.
     */
    private int mLetterIndex = 0;
    
    /**
     * Set by the letter handler; with mIsInGesutre it makes onSpeechComplete queue the next token.
     */
    private boolean mLoopLetters = false;
    

    /**
     * Speaks the next token of the current key, wrapping to 0 after the last, e.g. a three-token
     * title starting at -1 speaks 0, 1, 2, 0 and on, each later round queued 500 ms after the
     * previous speech completes.
     */
    private Handler mLetterSpeechHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        	mLetterIndex++;
        	if(mLetterIndex == mLetterArray.length)
        		mLetterIndex = 0;
        	mLetterSpeechHandler.removeMessages(0);
        	Log.d("dialer_speak", "start "+System.currentTimeMillis());
        	mLoopLetters = true;
        	RaySpeechProperties prop = new RaySpeechProperties();
            prop.setOnSpeechCompleteListener(RayPhoneDialerActivity.this);
            mSoltaLin.speak(mDialerItems[mCurrentItem].title[mLetterIndex], prop);
        }
    };
    

    
    static {
        // Each token put here also appears in mDisplayMapReg, mDisplayMapSel and mTitleMap, so
        // every key has one character, two icons and a spoken title.
        mKeyMap.put(RaySpeechToken.Number.ONE, "1");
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

        mDisplayMapReg.put(RaySpeechToken.Number.ONE, R.drawable.one_reg);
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

        mDisplayMapSel.put(RaySpeechToken.Number.ONE, R.drawable.one_sel);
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

        // ToneGenerator names the pound and star tones TONE_DTMF_P and TONE_DTMF_S, so # and * map
        // to those.
        mToneMap.put("1", ToneGenerator.TONE_DTMF_1);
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
     * Fills indexes 0 to 11 with one token each in keypad order; createDialerItems copies these
     * arrays into mDialerItems, so this has to run first.
     */
    private void initializeTitleMap() {
        mDialerMode = MODE_KEYBOARD_NUM;

        mTitleMap.put(0, new RaySpeechItem[] {
            RaySpeechToken.Number.ONE
        });
        mTitleMap.put(1, new RaySpeechItem[] {
            RaySpeechToken.Number.TWO
        });
        mTitleMap.put(2, new RaySpeechItem[] {
            RaySpeechToken.Number.THREE
        });
        mTitleMap.put(3, new RaySpeechItem[] {
            RaySpeechToken.Number.FOUR
        });
        mTitleMap.put(4, new RaySpeechItem[] {
            RaySpeechToken.Number.FIVE
        });
        mTitleMap.put(5, new RaySpeechItem[] {
            RaySpeechToken.Number.SIX
        });
        mTitleMap.put(6, new RaySpeechItem[] {
            RaySpeechToken.Number.SEVEN
        });
        mTitleMap.put(7, new RaySpeechItem[] {
            RaySpeechToken.Number.EIGHT
        });
        mTitleMap.put(8, new RaySpeechItem[] {
            RaySpeechToken.Number.NINE
        });
        mTitleMap.put(9, new RaySpeechItem[] {
            RaySpeechToken.Key.STAR
        });
        mTitleMap.put(10, new RaySpeechItem[] {
            RaySpeechToken.Number.ZERO
        });
        mTitleMap.put(11, new RaySpeechItem[] {
            RaySpeechToken.Key.HASH
        });
    }

    /**
     * Only obtains the AudioManager used by onGestureChange and onSpeechComplete; the grid is not
     * built here, so initDialer must still be called before gestures or drawing.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        mAudioManager = (AudioManager) RayPhoneDialerActivity.this.getSystemService(Context.AUDIO_SERVICE);
    }

    @Override
    public void processEvent(RayUIEvent event) {
        // Only events in state STATE_NEW are handled; all others are dropped before logging.
        if(event.getState() != RayUIEvent.STATE_NEW) {
            return;
        }
        Log.d("RDA", "dEvent: "+event.getEvent());
        Log.d("dialer_remove", event.getEvent()+" "+mFirstGestureHandled);

        // Any event except EVENT_NONE cancels the pending first-gesture message. The 600 ms
        // announcement therefore fires only if the finger rests with no other event.
        if(event.getEvent() != RayUiAggregator.EVENT_NONE)
        	mFirstGestureDelayHandler.removeMessages(0);
        
        switch(event.getEvent()) {
        	// mFirstGestureHandled is reset after onGestureStart, then the 600 ms announce is
        	// armed; the removeMessages above has already dropped any earlier pending one.
        	case RayUiAggregator.EVENT_FINGER_DOWN:
        		Log.d("dialer_debug", "EVENT_FINGER_DOWN");
        		mIsInGesutre = true;
        		onGestureStart();
        		mFirstGestureHandled = false;
        		Log.d("dialer_debug", "starting handler");
        		mFirstGestureDelayHandler.sendEmptyMessageDelayed(0, 600);        	
                break;

            // Events cancelling the current selection.
        	case RayUiAggregator.EVENT_TOUCH:
        	case RayUiAggregator.EVENT_GESTURE_DOUBLE_SWIPE_LEFT:
        	case RayUiAggregator.EVENT_GESTURE_DOUBLE_SWIPE_RIGHT:
        	case RayUiAggregator.EVENT_GESTURE_DOUBLE_SWIPE_DOWN:
        	case RayUiAggregator.EVENT_GESTURE_DOUBLE_SWIPE_UP:
        	case RayUiAggregator.EVENT_CANCEL:
        	case RayUiAggregator.EVENT_GESTURE_SWIPE_LEFT:
	        case RayUiAggregator.EVENT_GESTURE_SWIPE_RIGHT:
	        case RayUiAggregator.EVENT_GESTURE_SWIPE_DOWN:
	        case RayUiAggregator.EVENT_GESTURE_SWIPE_UP:
	    		// Stopping the letter loop and leaving the gesture state keeps onSpeechComplete
	    		// from queuing more tokens for the abandoned key.
	    		mLetterSpeechHandler.removeMessages(0);
	    		mIsInGesutre = false;
	            mCurrentDirection = 0;
	            clearSelection();
	            break;     
                        
            // List of events triggering a gesture change.
            case RayUiAggregator.EVENT_DIRECTION_RIGHT:
            case RayUiAggregator.EVENT_DIRECTION_DOWN_RIGHT:
            case RayUiAggregator.EVENT_DIRECTION_DOWN:
            case RayUiAggregator.EVENT_DIRECTION_DOWN_LEFT:
            case RayUiAggregator.EVENT_DIRECTION_LEFT:
            case RayUiAggregator.EVENT_DIRECTION_UP_LEFT:
            case RayUiAggregator.EVENT_DIRECTION_UP:
            case RayUiAggregator.EVENT_DIRECTION_UP_RIGHT:
            	// Marked handled before moving, so a later EVENT_SELECT is accepted for the key
            	// this move reaches.
            	mFirstGestureHandled = true;

                onGestureChange(convertGestureToDirection(event.getEvent()));
                break;
                
            case RayUiAggregator.EVENT_SELECT:
            // Select counts only during a gesture; otherwise it reaches the break and nothing
            // happens.
            if(mIsInGesutre) {
            	
            	// A select before any announcement clears the selection and returns, leaving
            	// mIsInGesutre true.
            	if(!mFirstGestureHandled) {	
            		clearSelection();
            		 return;
            	}		
        		mLetterSpeechHandler.removeMessages(0);
        		mIsInGesutre = false;
                onGestureFinish();
            }
            
            break;
            
            default:
                Log.d("RDA", "Default: " + event + " " + RayUiAggregator.getStringForEvent(event.getEvent()));
                break;
        }
    }

    /**
     * Maps aggregator directions to the codes onGestureChange switches on: 1 left, 2 up-left, 3
     * down-left, 4 up, 5 down, 6 down-right, 7 right, 8 up-right; any other event gives 0, which
     * onGestureChange treats as no move.
     */
    private int convertGestureToDirection(int gestureTopDirection) {
        Log.i(TAG, "Convert from:" + gestureTopDirection);

        final int regDirection;
        switch (gestureTopDirection) {
            case RayUiAggregator.EVENT_DIRECTION_RIGHT:
                regDirection = 7;
                break;
            case RayUiAggregator.EVENT_DIRECTION_DOWN_RIGHT:
                regDirection = 6;
                break;
            case RayUiAggregator.EVENT_DIRECTION_DOWN:
                regDirection = 5;
                break;
            case RayUiAggregator.EVENT_DIRECTION_DOWN_LEFT:
                regDirection = 3;
                break;
            case RayUiAggregator.EVENT_DIRECTION_LEFT:
                regDirection = 1;
                break;
            case RayUiAggregator.EVENT_DIRECTION_UP_LEFT:
                regDirection = 2;
                break;
            case RayUiAggregator.EVENT_DIRECTION_UP:
                regDirection = 4;
                break;
            case RayUiAggregator.EVENT_DIRECTION_UP_RIGHT:
                regDirection = 8;
                break;
            default:
                regDirection = 0;
        }
        return regDirection;

    }

    /** {@inheritDoc} */
    @Override
    protected RayNameItem getActivityName() {
        // Every mode except MODE_KEYBOARD, including the default 0 and MODE_KEYBOARD_NUM,
        // announces the dialer.
        return mDialerMode == MODE_KEYBOARD ? new RayNameItem(RaySpeechToken.Apps.KEYBOARD)
                : new RayNameItem(RaySpeechToken.Apps.DIALER);
    }

    /**
     * Order matters: the layout fields must be set before createDialerItems, which computes each
     * key center from them.
     */
    protected void initDialer() {
    	
        initializeTitleMap();
        registerIcon("control", false, "control_reg");
        registerIcon("control", true, "control_press");

        int width = SoltaLin.getDisplayWidth(this);
        int height = SoltaLin.getDisplayHeight(this);
        mIconSize = width / MAGIC_ICONS_RATIO;

        NameDrawer nameDrawer = new NameDrawer(getWindowManager().getDefaultDisplay(), null);

        // The number line starts half the unused width in from the left and 10 px below the title
        // underline that NameDrawer reports.
        mNumberLinePosition = new Position(width * (1 - DIALER_MARGIN_PERCENT) / 2,
                NUMBER_LINE_MARGIN_PX + nameDrawer.getTitleUnderlineHeight());

        mNumberLineWidth = width * DIALER_MARGIN_PERCENT;

        Paint tempPaint = new Paint();
        tempPaint.setTextSize(nameDrawer.getTitleSize());
        // Line height is the title font's full top-to-bottom extent plus 10 px of padding.
        mNumberLineHeight = tempPaint.getFontMetrics().bottom
                - tempPaint.getFontMetrics().top + NUMBER_LINE_MARGIN_PX;

        // E.g. a 1080 x 1920 screen with the number line ending at 200 px gives cells 972 / 3 =
        // 324 px wide and (1920 - 200) * 0.9 / 4 = 387 px tall, with the grid starting at (54, 96
        // + 200 = 296).
        mDialerItemSideLength = mNumberLineWidth / DEFAULT_NUMBER_OF_COLUMNS;
        mDialerItemSideHeight = (height - (mNumberLinePosition.y + mNumberLineHeight))
                * DIALER_MARGIN_PERCENT / DEFAULT_NUMBER_OF_ROWS;
        mDialerItemOffset = new Position(width * (1 - DIALER_MARGIN_PERCENT) / 2, height
                * (1 - DIALER_MARGIN_PERCENT) / 2 + (mNumberLinePosition.y + mNumberLineHeight));

        createDialerItems();
        mCurrentDirection = 0;
        // mCurrentDirection goes back to 0 so no earlier move carries over, and the aggregator is
        // switched into dialer mode.
        mUiAggregator.setDialerMode(true);
    }

    /**
     * Picks the start key and also stores it as mLastSpoken, so a select after the 600 ms announce
     * enters that key.
     */
    public void onGestureStart() {
    	Log.i(TAG, "Gesture started");
        mTouchPosition = mUiAggregator.getFingerPosition();
        if(mTouchPosition == null)
        	return;

        // With mDinamicPointer false the start is index 4, the 5 key; only when it is true does a
        // touch in the lower half start on index 7, the 8 key.
        if (mTouchPosition.y < SoltaLin.getDisplayHeight(this) / 2 || !mDinamicPointer)
            mCurrentItem = 4;
        else
            mCurrentItem = 4 + DEFAULT_NUMBER_OF_COLUMNS;

        mLastSpoken = mCurrentItem;
        invalidate();

    }

    /**
     * Moves the selection one cell in direction dir, staying put when the step would leave the 3 x
     * 4 grid, then speaks the new key and rearms the vibration; dir 0 moves nothing but still
     * speaks, which the 600 ms timer depends on.
     */
    public void onGestureChange(int dir) {
    	Log.i(TAG, "Gesture changed:" + dir);
        mCurrentDirection = dir;
        int currX, currY;
        int newX, newY;
        // Column and row from the row-major index, e.g. item 4 gives column 1, row 1.
        newX = currX = mCurrentItem % DEFAULT_NUMBER_OF_COLUMNS;
        newY = currY = mCurrentItem / DEFAULT_NUMBER_OF_COLUMNS;
        final int prevItem = mCurrentItem;

        // E.g. item 5 at column 2, row 1 stays 5 for direction 7 because column 3 is outside the
        // grid, while direction 3 goes to column 1, row 2, which is item 7.
        switch (mCurrentDirection) {
            case 7:
                // right direction
                if (currX + 1 < DEFAULT_NUMBER_OF_COLUMNS) {
                    newX = currX + 1;
                }
                break;
            case 1:
                // left direction
                if (currX - 1 >= 0) {
                    newX = currX - 1;
                }
                break;
            case 4:
                // up direction
                if (currY - 1 >= 0) {
                    newY = currY - 1;
                }
                break;
            case 5:
                // down direction
                if (currY + 1 < DEFAULT_NUMBER_OF_ROWS) {
                    newY = currY + 1;
                }
                break;
            case 6:
                // right-down direction
                if (currX + 1 < DEFAULT_NUMBER_OF_COLUMNS && currY + 1 < DEFAULT_NUMBER_OF_ROWS) {
                    newX = currX + 1;
                    newY = currY + 1;
                }
                break;
            case 3:
                // left-down direction
                if (currX - 1 >= 0 && currY + 1 < DEFAULT_NUMBER_OF_ROWS) {
                    newX = currX - 1;
                    newY = currY + 1;
                }
                break;
            case 8:
                // right-up direction
                if (currX + 1 < DEFAULT_NUMBER_OF_COLUMNS && currY - 1 >= 0) {
                    newX = currX + 1;
                    newY = currY - 1;
                }
                break;
            case 2:
                // left-up direction
                if (currX - 1 >= 0 && currY - 1 >= 0) {
                    newX = currX - 1;
                    newY = currY - 1;
                }
                break;
        }
        mCurrentItem = newX + newY * DEFAULT_NUMBER_OF_COLUMNS;
        Log.i(TAG, "current item:" + mCurrentItem);

        /*
         * Process speakers and vibrations.
         */
        if (prevItem != mCurrentItem || mCurrentDirection == 0) {
            // A negative index means nothing is selected, as after clearSelection when the move
            // leaves it at -1; nothing is spoken then.
            if (mCurrentItem >= 0) {
                
            	mLetterArray = mDialerItems[mCurrentItem].title;
            	mLetterIndex = -1;
                // Multi-token titles go to the letter handler after earlier speech is cleared;
                // single-token titles, which every entry of mTitleMap is, are spoken directly
                // below.
                if(mLetterArray.length > 1) {
                	
                	mSoltaLin.clearSpeech();
                	mLetterSpeechHandler.removeMessages(0);
                	mLetterSpeechHandler.sendEmptyMessage(0);
                }
                else {
                	// Normal audio mode and maximum music volume for the announcement;
                	// onSpeechComplete sets MODE_IN_CALL again and restores the saved volume.
                	mAudioManager.setMode(AudioManager.MODE_NORMAL);
                	
                	// The volume is saved only on the first raise before speech completes, e.g.
                	// level 5 is saved and the stream goes to max, and a second move before
                	// completion keeps the saved 5 instead of storing the max.
                	if (!mMediaVolumeRaised) {
                		mCurrentMediaVolume = mAudioManager
                            .getStreamVolume(AudioManager.STREAM_MUSIC);
                		mMediaVolumeRaised = true;
                	}
                	int maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                	mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume, 0);
                	
                	// Moves mLetterIndex from -1 to 0 so onGestureFinish reads the token just
                	// spoken.
                	mLetterIndex++;
                	RaySpeechProperties prop = new RaySpeechProperties();
                	prop.setDelay(STAR_MENU_SPEECH_DELAY);
                	prop.setOnSpeechCompleteListener(this);
                	mSoltaLin.speak(mDialerItems[mCurrentItem].title[0], prop);
                }
            	
            	Log.d("dialer_debug", "speaks");
            	mLastSpoken = mCurrentItem;
            }
        } 

        // Removing before posting keeps at most one vibration pending.
        mVibrateHandler.removeMessages(0);
        mVibrateHandler.sendEmptyMessageDelayed(0, ACTION_LOCK_DELAY);
        
        invalidate();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }    

    /**
     * Reads mLastSpoken and mLetterIndex as set by onGestureStart and the latest spoken move;
     * processEvent calls it only during a gesture once mFirstGestureHandled is true.
     */
    public void onGestureFinish() {
    	// Pending vibration and letter speech are dropped so nothing more plays for the key once
    	// it is entered.
    	mVibrateHandler.removeMessages(0);
    	mLetterSpeechHandler.removeMessages(0);
        Log.d(TAG, "Selected: " + mDialerItems[mLastSpoken].title);
 
        // The appended character comes from the token at mLetterIndex, while onSelected gets the
        // key of token 0; with single-token titles they match, e.g. the 8 key appends "8" and
        // passes "8".
        mNumberDTMFString += mKeyMap.get(mDialerItems[mLastSpoken].title[mLetterIndex]);
        // Clearing before onSelected sets mCurrentItem to -1, so a later completion of the key's
        // speech returns early in onSpeechComplete after restoring the audio.
        clearSelection();
        onSelected(mKeyMap.get(mDialerItems[mLastSpoken].title[0]));
    }

	/**
	 * Does nothing here; an override receives the chosen key string, e.g. "#".
	 */
	public void onSelected(String dialerKey) {}
    private void clearSelection() {
        mCurrentDirection = 0;
        mCurrentItem = -1;
        invalidate();
    }

    /**
     * Music volume saved before onGestureChange raised it; onSpeechComplete writes it back.
     */
    protected int mCurrentMediaVolume;
    /**
     * True while a raised volume is waiting to be restored.
     */
    private boolean mMediaVolumeRaised = false;
	protected AudioManager mAudioManager;

    /**
     * Audio mode and volume are restored before the early return, so this happens even after the
     * selection was cleared.
     */
    @Override
    public void onSpeechComplete() {
    	mAudioManager.setMode(AudioManager.MODE_IN_CALL);
    	mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mCurrentMediaVolume, 0);
    	mMediaVolumeRaised = false;
    	
    	Log.d("dialer_speak", "On Speech complete "+System.currentTimeMillis());
        if (mCurrentItem < 0) {
            return;
        }
        
        // The next token is queued 500 ms later only while the finger is still down and the letter
        // loop has started.
        if(mIsInGesutre && mLoopLetters)
        	mLetterSpeechHandler.sendEmptyMessageDelayed(0, 500);

        // Cleared right after launching, so the action runs once and later completions skip it
        // until it is set again.
        if (mOnSpeechCompletionAction != null) {
            Log.v(TAG, "launching action");
            mSoltaLin.vibratePattern(mLongVibeId);
            mOnSpeechCompletionAction.launch(null);
            mOnSpeechCompletionAction = null;
        }
    }

    /**
     * Only overwrites mLastSpoken, which decides the key the next onGestureFinish enters.
     */
    public void doAction(int lastSpoken) {
        mLastSpoken = lastSpoken;
    }

    /**
     * Maps a direction code 1 to 8 to a position 0 to 7, e.g. direction 7 gives 0 and direction 1
     * gives 4; any other code is logged and yields -1.
     */
    public int directionToItem(int direction) {
        Log.i(TAG, "directionToItem:" + direction);
        switch (direction) {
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
        }
        Log.v(TAG, "Invalid direction");
        return -1;
    }

    /**
     * Inverse of directionToItem, e.g. item 0 gives 7 and item 4 gives 1; an item outside 0 to 7
     * is logged and yields 0, the no-move code.
     */
    public int itemToDirection(int item) {
        switch (item) {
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
        }
        Log.e(TAG, "Invalid item");
        return 0;
    }


    /**
     * Pixel coordinate pair held as doubles.
     */
    public class Position {
        public double x, y;

        Position(double px, double py) {
            x = px;
            y = py;
        }

        /**
         * Exact comparison of both doubles; with a Position parameter it overloads Object.equals
         * rather than overriding it.
         */
        boolean equals(Position p) {
            return p.x == x && p.y == y;
        }
    }

    /**
     * One key: its spoken tokens, whose first token also selects its icons and character, and its
     * icon center on screen.
     */
    public class DialerItem {
        public RaySpeechItem[] title;

        public Position center;
    }
    
    /**
     * Read only in onGestureStart; false keeps the start key at index 4.
     */
    private boolean mDinamicPointer = false;

    /**
     * Needs mTitleMap filled and the layout fields set, e.g. with the sizes from initDialer's
     * example index 4 gets center (54 + 1.5 * 324, 296 + 1.5 * 387) = (540, 876.5).
     */
    void createDialerItems() {
        mDialerItems = new DialerItem[DEFAULT_NUMBER_OF_ITEMS];
        for (int i = 0; i < DEFAULT_NUMBER_OF_ITEMS; i++) {
            mDialerItems[i] = new DialerItem();
            mDialerItems[i].title = mTitleMap.get(i);
            mDialerItems[i].center = calculatePositionFromIndex(i);
        }
    }

    void resetGhostMenu() {
        mTouchPosition = null;
    }

    void selectAction(int action) {
        mCurrentDirection = 0;
    }

    /**
     * Draws the number-line outline, the entered characters inside it, then every key icon, using
     * the selected icon for mCurrentItem; each icon bitmap is decoded from resources on every
     * call.
     */
    void drawMenu(Canvas canvas) {

        mNameDrawer = new NameDrawer(getWindowManager().getDefaultDisplay(), canvas);

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(2);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawRect((float) mNumberLinePosition.x, (float) mNumberLinePosition.y,
                (float) mNumberLinePosition.x + (float) mNumberLineWidth,
                (float) mNumberLinePosition.y + (float) mNumberLineHeight, paint);

        Paint textPaint = new Paint();
        textPaint.setColor(Color.WHITE);
        textPaint.setAntiAlias(true);

        // Text height is the line height minus its 10 px padding, turned into a font size by
        // pickTextSize.
        textPaint.setTextSize(pickTextSize(mNumberLineHeight - NUMBER_LINE_MARGIN_PX));

        // Text starts 5 px in from the left edge with its baseline 5 px above the bottom edge.
        canvas.drawText(mNumberDTMFString, (float) mNumberLinePosition.x + (float) (NUMBER_LINE_MARGIN_PX / 2),
                (float) mNumberLinePosition.y + (float) mNumberLineHeight - (float) (NUMBER_LINE_MARGIN_PX
                        / 2), textPaint);

        for (int i = 0; i < DEFAULT_NUMBER_OF_ITEMS; i++) {
            float itemCenterX = (float) mDialerItems[i].center.x, itemCenterY = (float) mDialerItems[i].center.y;

            HashMap<RaySpeechItem, Integer> displayMap = mCurrentItem == i ? mDisplayMapSel
                    : mDisplayMapReg;

            Bitmap tempBitmap = BitmapFactory.decodeResource(getResources(),
                    displayMap.get(mDialerItems[i].title[0]));
            // A key whose resource does not decode is left undrawn.
            if (tempBitmap != null) {
                Paint mBitmapPaint = new Paint();
                mBitmapPaint.setAntiAlias(true);
                mBitmapPaint.setFilterBitmap(true);
                mBitmapPaint.setDither(true);

                // The icon is an mIconSize square centered on the key, e.g. center (540, 876.5)
                // with size 216 gives left 432 and top 768.
                int x = (int) itemCenterX - mIconSize / 2;
                int y = (int) itemCenterY - mIconSize / 2;

                canvas.drawBitmap(tempBitmap, null,
                        new Rect(x, y, mIconSize + x, mIconSize + y), mBitmapPaint);
            }
        }
    }

    /**
     * The center lies half a cell into column i % 3 and row i / 3, measured from
     * mDialerItemOffset.
     */
    private Position calculatePositionFromIndex(int i) {
        int x, y;

        x = i % DEFAULT_NUMBER_OF_COLUMNS;
        y = i / DEFAULT_NUMBER_OF_COLUMNS;

        double posx, posy;

        posx = mDialerItemOffset.x + (x + 0.5) * mDialerItemSideLength;

        posy = mDialerItemOffset.y + (y + 0.5) * mDialerItemSideHeight;

        return new Position(posx, posy);
    }

    /**
     * Measures a capital J at size 100 and scales linearly so the glyph's height matches the
     * request, e.g. if J measures 73 px at 100, a 60 px target returns about 82.2.
     */
    private float pickTextSize(double height) {

        Paint paint = new Paint();
        paint.setTextSize(100);

        Rect bounds = new Rect();

        paint.getTextBounds("J", 0, 1, bounds);

        return (float) (height * 100 / (bounds.bottom - bounds.top));

    }
}
