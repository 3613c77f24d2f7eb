package com.dalvirix;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;

import com.soltalin.RayIconBroker;
import com.soltalin.SoltaLin;
import com.soltalin.TestLogger;
import com.tallanex.speech.RayNameItem;
import com.tallanex.speech.RaySpeechEffect;
import com.tallanex.speech.RaySpeechProperties;
import com.tallanex.speech.RaySpeechToken;

/**
 * A RayView provides an accessible view on the SoltaLin with a routing for all 4 fingers associated with 
 * 2 swipes each and the quick swipe variety. RayView implements the RayUiAggregateListenerInterface, allowing
 * it to forward these multiple swipes to the <code>processEvent</code> method.
 * <br>
 * The RayView presents a ray gesture overlay that listens to the touch screen input and forwards them to
 * the RayUiAggregator. In turn, the UI aggregator analyzes the events and as a result, generates other UI 
 * events. Finally, it will route these events to the - <code>preProcessEvent</code> handler. <br>
 * <br>
 * Whereas <code>preProcessEvent</code> takes care of the basic UI responses, such as cancel, the 
 * <code>processEvent</code> method of an inheriting activity performs the application logic flow.
 *
 */
public abstract class RayView extends ViewGroup implements SoltaLin.OnSpeechCompleteListener, RayUiAggregator.RayUiAggregatorListenerInterface,
															RayMenuPainter {
	private static final String TAG = "RAC";
	long mLastTitleAnouncement = 0;
	protected RayUiAggregator mUiAggregator;
	protected int mCurrentDirection;
	protected NameDrawer mNameDrawer;
	/**
	 * The mSoltaLin is an interface to the whole Ray system (shared with other activities)
	 */
	protected SoltaLin mSoltaLin;
	protected boolean mIsCancel = false;
	protected int mShortVibeId = 0;					// Short touchscreen vibration id
	protected int mLongVibeId = 1;					// Long touchscreen vibration id
	protected int mSelectVibeId = 1;				// Selection confirmation vibration id
	boolean mSwipeOccured = false;					// Internal swipe event flag
	private boolean mTouchSounds = true;			// Touch sounds setting
	
	private RayIconBroker mIconBroker = null;

	/**
	 *  Static permission handling constants:
	 */
	static final int MSG_REGISTER_CLIENT = 1;
	static final int MSG_UNREGISTER_CLIENT = 2;
	static final int MSG_RET_PERMISSION_VALUE = 3;
	static final int PERMISSION_ALLOW = 0;
	static final int PERMISSION_ALLOW_LIMIT = 1;
	static final int PERMISSION_NOT_ALLOW = -1;
	
	private boolean mIsDrawingName = true;

	RayGestureOverlay mGestureOverlay;

	protected PowerManager mPowerManager;
	
	/**
	 * The maximal amount of time a swipe can take to turn into a double swipe 
	 */
	private static final long DOUBLE_SWIPE_RESET_TIMEOUT = 750;
	
	/**
	 * Fires DOUBLE_SWIPE_RESET_TIMEOUT ms after a first swipe. If no second swipe has cleared
	 * mSwipeOccured by then, it posts EVENT_GESTURE_NO_LEFT_DOUBLE_SWIPE so preProcessEvent delivers the held swipe. The
	 * flag is cleared either way, so the next swipe starts a new pair.
	 */
	Handler mResetSwipeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (mSwipeOccured) {
				Log.i(TAG, "Resetting swipe");
				// Swipe reset event
				preProcessEvent(new RayUIEvent(RayUiAggregator.EVENT_GESTURE_NO_LEFT_DOUBLE_SWIPE));
			}
			mSwipeOccured = false;
			super.handleMessage(msg);
		}
	};
	
	
	/**
	 * The number of miliseconds to use in defining long touches
	 */
	private static final long LONG_TOUCH_TIMEOUT = 5000;
	/**
	 * Uses message code 0. preProcessEvent removes it for any event other than EVENT_NONE, so onLongTouch
	 * runs only if LONG_TOUCH_TIMEOUT (5000 ms) passes with no such event.
	 */
	Handler mLongTouchHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			onLongTouch();
			super.handleMessage(msg);
		}
	};
	/**
	 * Stays -1 until the first swipe. The reset handler posts EVENT_GESTURE_NO_LEFT_DOUBLE_SWIPE only while mSwipeOccured is
	 * true, and that flag is set together with this field.
	 */
	int mLastSwipe = -1;
	
	int mShortVibe;
	
	private Display mDisplay;
	private int mDefaultWidth;

	private int mDefaultHeight;
	
	/**
	 * Constructs a view on the SoltaLin - see remarks
	 * 
	 * @param context the application context to spawn on
	 * @param display the default display
	 */
	@SuppressWarnings("deprecation")
	public RayView(Context context, Display display) {
		super(context);
		mSoltaLin = SoltaLin.getSystem(context);
		mDisplay = display;
		mIconBroker  = new RayIconBroker(mSoltaLin.getRayResources(), getResources(), context.getPackageName());
		
		// The display size is read once here. onMeasure and onLayout reuse it, so a later rotation
		// or resize does not change this view's size.
		Point displaySize = new Point();
		display.getSize(displaySize);
		mDefaultWidth = displaySize.x;
		mDefaultHeight = displaySize.y;

		
		// The aggregator gets the pixel size and density, and reports its results back through
		// this view's listener methods.
		mUiAggregator = new RayUiAggregator(this, mDefaultWidth, mDefaultHeight, 
				getResources().getDisplayMetrics().density);
		mGestureOverlay = new RayGestureOverlay(context, mUiAggregator, this);
		
		mGestureOverlay.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		this.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		
		this.setBackgroundColor(Color.BLACK);
		// The overlay is the only child added here. onMeasure and onLayout give every child the
		// full stored display size.
		this.addView(mGestureOverlay);
		mGestureOverlay.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			
		// Pattern id used for every touch-feedback vibration in preProcessEvent.
		mShortVibe = mSoltaLin.insertVibePattern(".");
		mPowerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);

	}
	
	public int getCalculatedWidth() {
		return mDefaultWidth;
	}
	
	public int getCalculatedHeight() {
		return mDefaultHeight;
	}

	/**
	 * Sets a flag signalling whether the name of the activity should be drawn on the screen
	 * @param drawName whether the name of the activity should be drawn on the screen
	 */
	public void setDrawName(boolean drawName) {
		mIsDrawingName = drawName;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int count = getChildCount();

		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			// Plain pixel counts are passed as measure specs; their mode bits are zero
			// (UNSPECIFIED). The parent's specs are ignored.
			child.measure(getCalculatedWidth(), getCalculatedHeight());
		}

		setMeasuredDimension(getCalculatedWidth(), getCalculatedHeight());
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		final int count = getChildCount();

		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			child.layout(0, 0, getCalculatedWidth(), getCalculatedHeight());
		}
	}

	
	/**
	 * Plays the beep queue
	 */
	void soundBeep() {
		if(!mSoltaLin.isSpeaking()){
			mSoltaLin.speak(RaySpeechEffect.Beep.VOLUME);
		}
	}

	protected void sayTitle(){
		mSoltaLin.speak(getActivityName().getSpeechElements());
	}

	/**
	 * Registers a new icon to the icons register of this activity
	 * 
	 * @param associatedClass the class to associate the icon with
	 * @param isSelected whether the icon is for selected state
	 * @param drawable the document drawable to register
	 */
	public void registerIcon(String associatedClass, boolean isSelected, Drawable drawable) {
		// The first registration for a key and state wins; later calls for the same pair are
		// ignored.
		if (mIconBroker.getIconBitmap(associatedClass, isSelected) == null) {
			mIconBroker.registerIcon(associatedClass, isSelected, drawable);
		}
	}

	
	/**
	 * Registers a new icon to the icons register of this activity
	 *
	 * @param associatedClass the class to associate the icon with
	 * @param isSelected whether the icon is for selected state
	 * @param iconFilename the file name of the icon to register
	 */
	public void registerIcon(String associatedClass, boolean isSelected, String iconFilename) {
		if (mIconBroker.getIconBitmap(associatedClass, isSelected) == null) {
			mIconBroker.registerIcon(associatedClass, isSelected, iconFilename);
		}
	}

	
	/**
	 * Registers a new icon to the icons register of this activity
	 *
	 * @param associatedClass the class to associate the icon with
	 * @param isSelected whether the icon is for selected state
	 * @param iconFilename the file name of the icon to register
	 */
	public void registerIcon(Class<?> associatedClass, boolean isSelected, String iconFilename) {
		if (mIconBroker.getIconBitmap(associatedClass.getName(), isSelected) == null) {
			mIconBroker.registerIcon(associatedClass.getName(), isSelected, iconFilename);
		}
	}

	
	/**
	 * Registers a new icon to the icons register of this activity
	 *
	 * @param associatedClass the class to associate the icon with
	 * @param isSelected whether the icon is for selected state
	 * @param iconFilename the file name of the icon to register
	 */
	public void registerIcon(RaySpeechToken associatedClass, boolean isSelected, String iconFilename) {
		// The key is the token text, so it shares a key space with the String overloads.
		if (mIconBroker.getIconBitmap(associatedClass.getText(), isSelected) == null) {
			mIconBroker.registerIcon(associatedClass.getText(), isSelected, iconFilename);
		}
	}
	
	
	/**
	 * Fetches the bitmap registered for the provided associated class
	 * 
	 * @param associatedClass the string name of the associated class
	 * @param isSelected whether the icon to load is for selected state
	 */
	public Bitmap getIcon(String associatedClass, boolean isSelected) {
		return mIconBroker.getIconBitmap(associatedClass, isSelected);
	}

	/**
	 * Clears speech devices, such as text-to-speech, etc
	 */
	public void clearSpeech() {
		mSoltaLin.clearSpeech();
	}

	/**
	 * Fetches the logger of the activity
	 * 
	 * @return the logger of the activity
	 */
	public TestLogger getTestLogger() {
		return mSoltaLin.getTestLogger();
	}

	/**
	 * Overriden method to fetch the activity name and draw it on screen (on top)
	 * of the canvas provided
	 */
	public void onDrawMenu(Canvas canvas) {
		if (mIsDrawingName) {
			/*
			 * Put activity title on top of the screen
			 */
			int language = SoltaLin.getCurrentLanguage();
			// A new NameDrawer is built on every draw because it is bound to this canvas.
			mNameDrawer = new NameDrawer(mDisplay, canvas);
	
			// HEBREW and ARABIC pass RIGHT_TO_LEFT to drawScreenTitle, and the other listed codes pass LEFT_TO_RIGHT.
			// Any other value only logs, and no title is drawn.
			switch (language) {
	
			case SoltaLin.ENGLISH_GB:
			case SoltaLin.ENGLISH_US:
			case SoltaLin.FRENCH:
			case SoltaLin.DUTCH:
			case SoltaLin.PORTUGUESE_BR:
			case SoltaLin.TURKISH:
			case SoltaLin.RUSSIAN:
			case SoltaLin.GERMAN:
			case SoltaLin.SPANISH:
			case SoltaLin.CHINESE:
				mNameDrawer.drawScreenTitle(SoltaLin.cleanNikudFromString(mSoltaLin.getText(this.getActivityName())), NameDrawer.LEFT_TO_RIGHT);
				break;
			case SoltaLin.HEBREW:
			case SoltaLin.ARABIC:
				mNameDrawer.drawScreenTitle(SoltaLin.cleanNikudFromString(mSoltaLin.getText(this.getActivityName())), NameDrawer.RIGHT_TO_LEFT);
				break;
	
			default:
				Log.e(TAG, "Unknown language\n");
	
			}
		}
	}

	@Override
	public void invalidate() {
			// Posts the invalidate to the overlay rather than this view, so it may be called off
			// the UI thread.
			mGestureOverlay.postInvalidate();
	}
	
	
	/**
	 * Starts the long touch countdown
	 * 
	 * @see preProcessEvent - <emph>IMPORTANT<emph>: the implementation should be called from the preProcessEvent event. Note that 
	 * if the event handler is not called, the long touch handler will be called also is someone blocks the preProcessEvent by not 
	 * calling super.preProcessEvent().
	 */
	public void startLonghTouch() {
		// Each call queues another message 0; removeMessages(0) in preProcessEvent clears them all
		// at once.
		mLongTouchHandler.sendEmptyMessageDelayed(0, LONG_TOUCH_TIMEOUT);
	}
	
	
	/**
	 * Overridable long touch handler
	 */
	public void onLongTouch() {
		
		
	}

	/**
	 * Turns touch sounds on/off
	 * 
	 * @param on whether touch sounds are on 
	 */
	public void setTouchSoundsOn(boolean on) {
		mTouchSounds = on;
	}
	
	/**
	 * Pre-processes a RayUIEvent. Although not final, should be used in anyone
	 * who doesn't need to handle <code>RayUi*</code> event in specific contexts. <P>
	 * Note that in all cases, when overloading, a call to <code>super.preProcessEvent</code> should be 
	 * made - prior to any implementation or override of the UI events (including failing to do so to override
	 * the ones handled by <code>super</code>)!
	 * 
	 * <table width="100%" border="1"><tr><td>
	 * <code>RayUiLeft, RayUiRight, RayUiUp, RayUiDown - UI swipe events, which both move the focus and select the current item. Thus, a 
	 * separate call to UiSelect should be intentinoally avoided in any case!</code> <br>  
	 * <code>RayUiTap - A double tap over the screen (can be either the short with the index finger, or long with two fingers).</code> <br>
	 * <code>RayUiCancel - The application specific cancel sequence, which is usually performed using ThreeBack</code> <br>
	 * <code>RayUiScreenOut - The user has moved her finger out of the screen</code> <br>
	 * <code>RayUiDoubleLeft, RayUiDoubleRight, RayUiDoubleDown, RayUiDoubleUp - A swipe preformed by alternatively overlaying the
	 * finger used for the swipe with the index finger. <br> 
	 * @param uiEvent the UI event to process</tr></td></table>
	 */
	public void preProcessEvent(RayUIEvent uiEvent) {
		// Wake the device up
		PowerManager.WakeLock wake = mPowerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK
				| PowerManager.ACQUIRE_CAUSES_WAKEUP
				| PowerManager.ON_AFTER_RELEASE,
				"tempWakeLock");
		
		// Acquire and release wake lock (wakes up screen)
		wake.acquire();
		// Released right away. ACQUIRE_CAUSES_WAKEUP turns the screen on and ON_AFTER_RELEASE
		// keeps it lit briefly afterwards, so no lock stays held.
		wake.release();

		// IMPORTANT: *** leave this! ***
		// Invalidate graphics b4 any possible exceptions are thrown
		this.invalidate();
		
		// Any event other than EVENT_NONE cancels a pending long touch.
		if (uiEvent.getEvent() != RayUiAggregator.EVENT_NONE)
			mLongTouchHandler.removeMessages(0);

		/*
		 * Play touch sounds
		 */
		if (mTouchSounds) {
			// Speech is cleared first so the beep plays at once instead of queuing behind speech.
			if (uiEvent.getEvent() == RayUiAggregator.EVENT_FINGER_DOWN) {
				mSoltaLin.clearSpeech();
				mSoltaLin.speak(RaySpeechEffect.Beep.TOUCH);
				mSoltaLin.vibratePattern(mShortVibe);
			}
	
			// Same feedback, but with this view registered so onSpeechComplete runs once the beep
			// ends.
			if (uiEvent.getEvent() == RayUiAggregator.EVENT_SECOND_FINGER_DOWN) {
				mSoltaLin.clearSpeech();
				RaySpeechProperties properties = new RaySpeechProperties();
				properties.setOnSpeechCompleteListener(this);
				mSoltaLin.speak(RaySpeechEffect.Beep.TOUCH, properties);
				mSoltaLin.vibratePattern(mShortVibe);
			}
			if (uiEvent.getEvent() == RayUiAggregator.EVENT_OUT_OF_AREA) {
				mSoltaLin.vibratePattern(mShortVibe);
				mSoltaLin.speak(RaySpeechEffect.Beep.SCREEN_OUT);
			}
		}
		
		Log.i(TAG, "preProcessEvent:" + RayUiAggregator.getStringForEvent(uiEvent.getEvent()));

		
		// Check for cancel.
		if(RayUiAggregator.isScreenOutEvent(uiEvent.getEvent())){
			Log.i(TAG, "Processing cancel event");

			this.mSoltaLin.speak(RaySpeechEffect.Beep.CANCEL);
			processEvent(new RayUIEvent(RayUiAggregator.EVENT_CANCEL));
		
		}
		else if(uiEvent.getEvent() == RayUiAggregator.EVENT_GESTURE_NO_LEFT_DOUBLE_SWIPE) {
			Log.i(TAG, "Processing last swipe");
			
			// The timeout passed with no second swipe, so the held first swipe is delivered as a
			// single swipe.
			this.processEvent(new RayUIEvent(mLastSwipe));
			
		} else if (isSwipe(uiEvent.getEvent())) { // reset reset handler and suppress secondary swipe event
			// A second swipe arrived within the timeout, so the pending reset is cancelled and the
			// first swipe is never delivered alone. Same direction gives one double swipe; a
			// different direction drops both. Example: left, then left within 750 ms, yields one
			// double-left; left, then up, yields nothing.
			if (mSwipeOccured) {
				mResetSwipeHandler.removeMessages(0);
				mSwipeOccured = false;
				if (uiEvent.getEvent() == mLastSwipe) {
			
					Log.i(TAG, "Double swipe " + RayUiAggregator.getStringForEvent(RayUiAggregator.getDoubleSwipeFromSwipe(uiEvent.getEvent())));
					// Stop on-going speech						
					this.mSoltaLin.clearSpeech();
					this.processEvent(new RayUIEvent(RayUiAggregator.getDoubleSwipeFromSwipe(uiEvent.getEvent())));
				}
			} else {
				Log.i(TAG, "First swipe " + RayUiAggregator.getStringForEvent(uiEvent.getEvent()));
				// The first swipe is held back from processEvent until the timeout (EVENT_GESTURE_NO_LEFT_DOUBLE_SWIPE) or a
				// second swipe.
				mLastSwipe = uiEvent.getEvent();
				mSwipeOccured = true;
				// Stop on-going speech
				this.mSoltaLin.clearSpeech();
				mResetSwipeHandler.sendEmptyMessageDelayed(0, DOUBLE_SWIPE_RESET_TIMEOUT);
			}
		}
		else
			this.processEvent(uiEvent);
	}
	
	
	/**
	 * Checks whether the event is one of the four single swipe events
	 * @param event the event to check
	 * @return true if the event is a single swipe
	 */
	private boolean isSwipe(int event) {
		// Only these four codes are paired into double swipes by preProcessEvent.
		return (event == RayUiAggregator.EVENT_GESTURE_SWIPE_LEFT ||
				event == RayUiAggregator.EVENT_GESTURE_SWIPE_DOWN ||
				event == RayUiAggregator.EVENT_GESTURE_SWIPE_RIGHT ||
				event == RayUiAggregator.EVENT_GESTURE_SWIPE_UP);
	}

	/**
	 * The only implementation of the event processing logic.<P> All UI events are forwarded here. For a list of available
	 * events, see <code>preProcessEvent</code>
	 * @param event the event to process
	 */
	abstract public void processEvent(RayUIEvent event);
	
	/**
	 * Returning true reports the event as populated, so no content is gathered from this view or
	 * its children.
	 */
	@Override
	public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {		
		// Don't populate accessibility events for ray-view. Instead, events are
		// explicitly pushed by the view
		return true;

	}
	
	/**
	 * Registered as the completion listener for the beep on EVENT_SECOND_FINGER_DOWN; empty here.
	 */
	@Override
	public void onSpeechComplete() {
	}
	
	
	/**
	 * Fetches the activity name - override to specify diffrent name per activity
	 * @return the activity name
	 */
	abstract protected RayNameItem getActivityName();
}
