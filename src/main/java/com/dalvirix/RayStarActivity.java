/*
 * Implements an eight-item star menu driven by gestures and speech. A subclass fills the item
 * slots, and this class places them in a ring around a centre, draws them, and turns finger events
 * into item choices. A finger down moves the drawn menu to the touch point. Each new flick
 * direction becomes a direction code and then an item index; the item is announced by speech with
 * a short vibration, and a long-select timer restarts that can switch the next select to the
 * item's alternate action. A select runs the action at once if that item was the last announced,
 * and otherwise defers it to the next speech-completion callback.
 */
package com.dalvirix;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.dalvirix.menuactions.ActionLauncher;
import com.soltalin.SoltaLin;
import com.tallanex.speech.RaySpeechEffect;
import com.tallanex.speech.RaySpeechItem;
import com.tallanex.speech.RaySpeechProperties;
import com.tallanex.speech.RaySpeechToken;

/**
 * The Class RayStarActivity.
 */
public abstract class RayStarActivity extends com.dalvirix.DalviRix {

	/**
	 * One ring slot. iconId is the key passed to getIcon, and when it is null the title's text is
	 * used as the key instead. The alternate title and action are used only after a long select
	 * has fired on this slot.
	 */
	public class MenuItem {
		public RaySpeechItem menuTitle;
		public String iconId;
		public ActionLauncher action;
		public RaySpeechItem alternateTitle;
		public ActionLauncher alternateAction;
	};
	
	/**
	 * A coordinate pair used both for absolute screen points and for item offsets from the menu
	 * centre; equals compares the two doubles exactly.
	 */
	public class Position {	
		public double x;
		public double y;
		Position(double ox, double oy) {x=ox; y=oy;}
        boolean equals(Position p) { return ((p.x == x) && (p.y == y));}
	};
	
	class MenuType {
		public static final int GHOST = 1;
		public static final int REAL = 2;
	}
	
	/**
	 * Must stay 8: the ring offsets in createMenuItems and both direction/item switch tables are
	 * written for exactly eight slots.
	 */
	protected static final int DEFAULT_NUMBER_OF_MENU_ITEMS = 8;
	/**
	 * Ring radius as a multiple of the item side length, so items sit 1.6 sides from the centre.
	 */
	private static final double MENU_ITEMS_DELTA = 1.6;
	/**
	 * Fraction of the shorter screen side that the menu layout may use.
	 */
	private static final double MENU_MARGIN = 0.8;	
	protected static final int INVALID_INT_VALUE = -15;
	private static final long ACTION_LOCK_DELAY = 50;
	private static final long STAR_MENU_SPEECH_DELAY = 50;
	/**
	 * Milliseconds a direction must be held, measured from its announcement, before onLongSelect
	 * offers the alternate action.
	 */
	private static final long LONG_SELECT_TIMEOUT = 5000;
	
	private static final String TAG = "RSA";
	
	/**
	 * When true, the next select runs alternateAction instead of action; it is set by onLongSelect
	 * and cleared by startLongSelect and both select methods.
	 */
	private boolean mIsExecuteAlternateAction = false;
	
    /**
     * Handler() binds to the looper of the thread that creates the activity, so onLongSelect runs
     * on the UI thread; message what 0 is the long-select timer.
     */
    Handler mLongSelectHandler = new Handler() {
        @Override 
        public void handleMessage(Message msg) {            
        	onLongSelect();
            super.handleMessage(msg);
        }
    };
    
	/**
	 * Home centre of the menu (the screen centre); the ghost position is copied back from it on
	 * reset.
	 */
	private Position mMenuPosition;
	/**
	 * Edge length in pixels of each square item icon or outline.
	 */
	private double mMenuItemSideLength;
	/**
	 * Action waiting for the next onSpeechComplete callback; while it is non-null, both select
	 * methods ignore new selections.
	 */
	private ActionLauncher mOnSpeechCompletionAction = null;
	private boolean mDrawGhost = true;
	/**
	 * Centre the menu is actually drawn around; it follows the finger-down point and returns to
	 * mMenuPosition on reset.
	 */
	private Position mGhostMenuPosition;
	/**
	 * Index of the item last announced, or INVALID_INT_VALUE before any announcement; a select
	 * acts immediately only when it matches this.
	 */
	private int mLastSpoken = INVALID_INT_VALUE;
	private Handler mVibrationsHandler;
	protected MenuItem mMenuItems[]= null;
	protected Position mMenuPositions[] = null;
		
	/**
	 * Sets up the icons, the menu geometry and the vibration handler.
	 *
	 * @param savedInstanceState the saved instance state
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		registerIcon("control", false, "control_reg");
		registerIcon("control", true, "control_sel");
		
		registerIcon("empty", false, "empty_box_reg");
		registerIcon("empty", true, "empty_box_sel");
		
		int displayWidth = SoltaLin.getDisplayWidth(this);
        int displayHeight = SoltaLin.getDisplayHeight(this);
        
        double minValue = ( (displayWidth<displayHeight) ? displayWidth : displayHeight);
        // Example: on a 480x800 display, minValue is 480, so the side is 480*0.8/4.3 ≈ 89.3 px and
        // the ring radius set later is ≈ 142.9 px.
        mMenuItemSideLength=((minValue*MENU_MARGIN)/4.3);
            	
		mMenuPosition=new Position((double)displayWidth/2, (double)displayHeight/2);
				
		// A separate object from mMenuPosition, because onGestureStart overwrites its fields in
		// place.
		mGhostMenuPosition = new Position((double)displayWidth/2, (double)displayHeight/2);
		
		// Must come after mMenuItemSideLength is computed, because the ring radius is derived from
		// it.
		createMenuItems();

		mDrawGhost = true;
		mCurrentDirection = 0;
	
		// Fires a short vibration 50 ms after an announcement starts; only message what 0 does
		// anything.
		mVibrationsHandler = new Handler() {
	       	@Override 
	        public void handleMessage(Message msg) {
	       		if (msg.what == 0 )
	       			mSoltaLin.vibratePattern(mShortVibeId);
	        }
		};
	}

	@Override
	public void preProcessEvent(RayUIEvent event) {		
		// Swipe and screen-out gestures move the menu back to the screen centre before the
		// superclass handles them.
		switch (event.getEvent()) {
			// finger events reset the ghost menu to its home position
			case RayUiAggregator.EVENT_GESTURE_SWIPE_LEFT:
			case RayUiAggregator.EVENT_GESTURE_SWIPE_RIGHT:
			case RayUiAggregator.EVENT_GESTURE_SWIPE_DOWN:
			case RayUiAggregator.EVENT_GESTURE_SWIPE_UP:
			case RayUiAggregator.EVENT_GESTURE_SCREEN_OUT_LEFT:
			case RayUiAggregator.EVENT_GESTURE_SCREEN_OUT_RIGHT:
			case RayUiAggregator.EVENT_GESTURE_SCREEN_OUT_DOWN:
			case RayUiAggregator.EVENT_GESTURE_SCREEN_OUT_UP: {
				resetGhostMenu();
				super.preProcessEvent(event);
			} break;
			default: {
				super.preProcessEvent(event);
			}
		}
	}
	
	@Override
	public void processEvent(RayUIEvent event)
	{
		switch (event.getEvent())
		{
			// Stops any pending long select and clears the choice, so a later select with
			// direction 0 maps to item -1 and launches nothing.
			case RayUiAggregator.EVENT_CANCEL:
				mLongSelectHandler.removeMessages(0);
				mCurrentDirection = 0;
				resetGhostMenu();
				break;

			case RayUiAggregator.EVENT_FINGER_DOWN:
				// Also moves the ghost menu to the finger-down point, so the ring is drawn centred
				// under the finger.
				startLonghTouch();
				onGestureStart();
				break;
			case RayUiAggregator.EVENT_GESTURE_DOUBLE_SWIPE_LEFT:
				handleFinishGesture();
				break;
			// flick gestures in the eight directions
			case RayUiAggregator.EVENT_DIRECTION_RIGHT:
			case RayUiAggregator.EVENT_DIRECTION_DOWN_RIGHT:
			case RayUiAggregator.EVENT_DIRECTION_DOWN:
			case RayUiAggregator.EVENT_DIRECTION_DOWN_LEFT:
			case RayUiAggregator.EVENT_DIRECTION_LEFT:
			case RayUiAggregator.EVENT_DIRECTION_UP_LEFT:
			case RayUiAggregator.EVENT_DIRECTION_UP:
			case RayUiAggregator.EVENT_DIRECTION_UP_RIGHT:
				// Inside the active area, only a change of direction is acted on, so repeated
				// events in one direction do not re-announce the item.
				if (!mUiAggregator.isCurrentOutSideOfArea()) {
					if(mCurrentDirection!=convertGestureToDirection(event.getEvent())){
						// After a cancel, mCurrentDirection is 0 and mIsCancel is true, so the
						// first direction event on re-entry only clears the flag. The next event,
						// still differing from 0, triggers the announcement.
						if(!mIsCancel || mCurrentDirection!=0)
						{
							onGestureChange(convertGestureToDirection(event.getEvent())); 
						}
						mIsCancel = false;
					}
				} else {
					// Leaving the area speaks the cancel cue only once per exit and clears the
					// chosen direction.
					if (!mIsCancel) {
						mIsCancel = true;
						mSoltaLin.speak(RaySpeechToken.Actions.CANCEL_DO);
						mCurrentDirection = 0;
					}
				}
				break;
			case RayUiAggregator.EVENT_SELECT:
			{
				resetGhostMenu();
				// Direction 0 (nothing chosen) maps to -1, and no action runs for it.
				int actionItem=directionToItem(mCurrentDirection);
				Log.i(TAG, "Direction:" + mCurrentDirection + " actionItem:" + actionItem);
				if (actionItem == -1){
					//Finish or cancel
				}
				else
				{
					if (!mIsExecuteAlternateAction) {
						selectAction(actionItem);
					} else {
						selectAlternateAction(actionItem);
					}
				}
				
				// Cleared after every select, so the next select without a new flick maps to -1.
				mCurrentDirection = 0;
			}							
			break;
		}
	}

	protected void handleFinishGesture(){
		mLongSelectHandler.removeMessages(0);
		finish();
	}
	
	/**
	 * Direction codes used by the rest of the class: LEFT 1, UP_LEFT 2, DOWN_LEFT 3, UP 4, DOWN 5,
	 * DOWN_RIGHT 6, RIGHT 7, UP_RIGHT 8; any other event gives 0.
	 */
	private int convertGestureToDirection(int gestureEvent){
		Log.i(TAG, "Convert from:" + gestureEvent);
		int direction = 0;
		switch (gestureEvent){
			case RayUiAggregator.EVENT_DIRECTION_RIGHT: return 7;
			case RayUiAggregator.EVENT_DIRECTION_DOWN_RIGHT: return 6;
			case RayUiAggregator.EVENT_DIRECTION_DOWN: return 5;
			case RayUiAggregator.EVENT_DIRECTION_DOWN_LEFT: return 3;
			case RayUiAggregator.EVENT_DIRECTION_LEFT: return 1;
			case RayUiAggregator.EVENT_DIRECTION_UP_LEFT: return 2;
			case RayUiAggregator.EVENT_DIRECTION_UP: return 4;
			case RayUiAggregator.EVENT_DIRECTION_UP_RIGHT: return 8;
		}
		return direction;
	}
	
	/**
	 * On draw menu.
	 *
	 * @param canvas the canvas
	 */
	@Override
	public void onDrawMenu(Canvas canvas) {
		Paint mPaint = new Paint();
    	mPaint.setAntiAlias( true );
		mPaint.setFilterBitmap(true);
		mPaint.setDither(true);
		drawMenu(canvas, MenuType.REAL);
		// Skips the highlight when no direction is chosen (0) or after onGestureFinish set
		// INVALID_INT_VALUE (-15), since both map to no item.
		if (mCurrentDirection != 0 && mCurrentDirection != -15) {
			Bitmap bmpIcon;

			int x = (int)mGhostMenuPosition.x;
			int y = (int)mGhostMenuPosition.y;
			int actionItem=directionToItem(mCurrentDirection);
			String controlName = null;
			controlName = mMenuItems[actionItem].iconId;
			if ( controlName == null)
				controlName = mMenuItems[actionItem].menuTitle.getText();
			// The true flag asks for the selected-state bitmap of the same key that drawMenu draws
			// in its regular state.
			bmpIcon = getIcon(controlName, true);
			if(bmpIcon == null)
			{
				mPaint.setStrokeWidth(1);
				mPaint.setStyle(Style.FILL);
				mPaint.setColor(Color.GREEN);

				// Without a bitmap, a filled green circle of radius 10 marks the chosen item's
				// centre.
				canvas.drawCircle((float)x+(float)mMenuPositions[actionItem].x, (float)y+(float)mMenuPositions[actionItem].y, 10, mPaint);
			}
			else{
				// Centres a side-length square on the item. Example: ghost x 240, offset 142.9 and
				// side 89.3 give left (int)(382.9-44.65)=338 and right (int)(338+89.3)=427.
				int halfDiff=(int)(((float)x+(float)mMenuPositions[actionItem].x)-(mMenuItemSideLength / 2.0));
				int halfDiffHeight=(int)(((float)y+(float)mMenuPositions[actionItem].y)-(mMenuItemSideLength / 2.0));
				Rect rect = new Rect(halfDiff, halfDiffHeight, (int)(halfDiff+mMenuItemSideLength), (int)(halfDiffHeight+mMenuItemSideLength));
				canvas.drawBitmap(bmpIcon, null, rect, mPaint);
			}
		}
		
		super.onDrawMenu(canvas);
    }
	
    
    /**
     * On gesture start.
     */
    public void onGestureStart() {
    	// With no finger-down point recorded, the menu stays where it was; invalidate redraws the
    	// overlay in either case.
    	if	(mUiAggregator.mFingerDownPoint != null) {
			mGhostMenuPosition.x = mUiAggregator.mFingerDownPoint.x;
			mGhostMenuPosition.y = mUiAggregator.mFingerDownPoint.y;
    	}
		mGestureOverlay.invalidate();
	}
	
	/**
	 * On gesture change.
	 *
	 * @param direction the direction
	 */
	public void onGestureChange(int direction) {
		Log.i(TAG, "Gesture changed:" + direction);

		// Order matters: the direction is stored before the title is spoken, so the draw triggered
		// by invalidate highlights the new item.
		mCurrentDirection = direction;
		
		startLongSelect();
		
		RaySpeechProperties props = new RaySpeechProperties();
		props.setDelay(STAR_MENU_SPEECH_DELAY);
		// This activity is the completion listener, so the end of this announcement launches any
		// deferred action in onSpeechComplete.
		props.setOnSpeechCompleteListener(this);
		mSoltaLin.speak(mMenuItems[directionToItem(mCurrentDirection)].menuTitle, props);
		mLastSpoken = directionToItem(direction);

		// Removing the pending message first keeps only one vibration queued when directions
		// change quickly.
		mVibrationsHandler.removeMessages(0);
		mVibrationsHandler.sendEmptyMessageDelayed(0, STAR_MENU_SPEECH_DELAY);
		mGestureOverlay.invalidate();
	}

	/**
	 * On gesture finish.
	 */
	public void onGestureFinish() {
		mLongSelectHandler.removeMessages(0);
		mVibrationsHandler.removeMessages(0);
		mCurrentDirection = itemToDirection(mLastSpoken);
		resetGhostMenu();
		// INVALID_INT_VALUE is left in place, so onDrawMenu draws no highlight and a select maps
		// to no item.
		mCurrentDirection = INVALID_INT_VALUE;
		mGestureOverlay.invalidate();
	}
	
	@Override
	public void onSpeechComplete() {
		Log.i(TAG, "On Speech complete");
		// Launches the deferred action once, with a long vibration, then clears it so that
		// selections are accepted again.
		if (mOnSpeechCompletionAction != null){
			Log.v(TAG, "launching action");
			mSoltaLin.vibratePattern(mLongVibeId);
			mOnSpeechCompletionAction.launch(null);
			mOnSpeechCompletionAction = null;
		}
	}

	/**
	 * Records the index as last spoken without speaking anything.
	 */
	public void doAction(int numOfAction) {
	    mLastSpoken = numOfAction;
	}	
	
	/**
	 * Must put a non-null MenuItem in every one of the eight mMenuItems slots; createMenuItems
	 * dereferences each slot right after this call.
	 */
	abstract protected void fillMenuItems();
	
	/**
	 * Creates the menu items.
	 */
	void createMenuItems() {
		
        mMenuItems = new MenuItem[DEFAULT_NUMBER_OF_MENU_ITEMS];
		
		mMenuPositions = new Position[DEFAULT_NUMBER_OF_MENU_ITEMS];
	
		//Default positions
		double menuItemsIntervalRadius = mMenuItemSideLength * MENU_ITEMS_DELTA;
		
		fillMenuItems();
		
        for(int i = 0; i < DEFAULT_NUMBER_OF_MENU_ITEMS; i++)
        {
        	// Null titles become the EMPTY token, so later getText, getToken and speak calls on a
        	// title always have an object to work on.
        	if (mMenuItems[i].menuTitle == null)
        		mMenuItems[i].menuTitle = RaySpeechToken.System.EMPTY;
        		
        }
		
		// Offsets from the menu centre in screen coordinates (y grows downward), going clockwise
		// from the right: 0 right, 2 down, 4 left, 6 up, odd indexes the diagonals.
		mMenuPositions[0] = new Position(menuItemsIntervalRadius, 0);
		mMenuPositions[1] = new Position(menuItemsIntervalRadius, menuItemsIntervalRadius);
		mMenuPositions[2] = new Position(0, menuItemsIntervalRadius);
		mMenuPositions[3] = new Position(-menuItemsIntervalRadius, menuItemsIntervalRadius);
		mMenuPositions[4] = new Position(-menuItemsIntervalRadius, 0);
		mMenuPositions[5] = new Position(-menuItemsIntervalRadius, -menuItemsIntervalRadius);
		mMenuPositions[6] = new Position(0, -menuItemsIntervalRadius);
		mMenuPositions[7] = new Position(menuItemsIntervalRadius, -menuItemsIntervalRadius);
	}
	
	/**
	 * Reset ghost menu.
	 */
	void resetGhostMenu() {
		// Coordinates are copied into the existing object rather than sharing mMenuPosition, so
		// later finger-down updates do not move the home centre.
		mGhostMenuPosition.x = mMenuPosition.x;
		mGhostMenuPosition.y = mMenuPosition.y;
	}
	
	/**
	 * Select action.
	 *
	 * @param action the action
	 */
	void selectAction(int action){
		if (mOnSpeechCompletionAction != null) {
			//Waiting for speech complete yet
			return;			
		}
		// An item not yet announced is not run now: it becomes last spoken and its action waits
		// for the next speech completion.
		if(mLastSpoken != action){
			Log.i(TAG, "Saving action:" + action + " Last Spoken:" + mLastSpoken);
			doAction(action);
			mOnSpeechCompletionAction = mMenuItems[action].action;
						
		} else{
			Log.i(TAG, "Performing action:" + action);
    		// The item was already announced, so the beep, the vibration and the launch happen at
    		// once; a null action gives only the feedback.
    		mSoltaLin.speak(RaySpeechEffect.Beep.SELECT);
    		mSoltaLin.vibratePattern(mSelectVibeId);
    		
    		if(mMenuItems[action].action != null){
    			mMenuItems[action].action.launch(this);
    		}
		}
		// Clearing the flag, the timer and the direction ends this selection, so a new flick is
		// needed to choose again.
		mIsExecuteAlternateAction = false;
		mLongSelectHandler.removeMessages(0);
		mCurrentDirection = 0;
	}
	
	/**
	 * Draw menu.
	 *
	 * @param canvas the canvas
	 * @param menu_type the menu_type
	 */
	void drawMenu(Canvas canvas, int menu_type) {
		Bitmap bmpIcon;
		
		// A new NameDrawer is built for each draw; its titleSize sets the text size below.
		mNameDrawer = new NameDrawer(getWindowManager().getDefaultDisplay(),canvas);
		
		Paint mPaint = new Paint();
    	mPaint.setAntiAlias( true );
		mPaint.setFilterBitmap(true);
		mPaint.setDither(true);
		
		double mx, my;
		mx = mGhostMenuPosition.x;
		my = mGhostMenuPosition.y;
		
		if (menu_type == MenuType.REAL) {
			mPaint.setColor(Color.WHITE);
		}
		else
		{
			// The dashed path effect stays on this paint for the rest of the draw, so ghost
			// outlines drawn later are dashed too.
			mPaint.setColor(Color.GRAY);
			mPaint.setPathEffect(new DashPathEffect(new float[] {2,10}, 1));
		}

		// Half the side, used to build each outline square around its item centre.
		float sz = (float)(mMenuItemSideLength / 2.0);
				
		for (int i = 0; i < DEFAULT_NUMBER_OF_MENU_ITEMS; i++) {
			float px = (float)mMenuPositions[i].x;
			float py = (float)mMenuPositions[i].y;
			
    	    String controlName = mMenuItems[i].iconId;
			if ( controlName == null)
				controlName = mMenuItems[i].menuTitle.getText();
			
    	    bmpIcon = getIcon(controlName, false);

    	    // In the real menu an item with a regular-state bitmap is drawn as that bitmap and
    	    // skips the rounded outline below.
    	    if(menu_type == MenuType.REAL && bmpIcon != null)
    	    {
    	    	int halfDiff=(int)(px+mx-(mMenuItemSideLength / 2.0));
    			int halfDiffHeight=(int)(py+my-(mMenuItemSideLength / 2.0));
    			Rect rect = new Rect(halfDiff, halfDiffHeight, (int)(halfDiff+mMenuItemSideLength), (int)(halfDiffHeight+mMenuItemSideLength));
    	    	canvas.drawBitmap(bmpIcon, null, rect, mPaint);
    	    	mPaint.setStrokeWidth(1);
    			mPaint.setStyle(Style.FILL);
    	    	mPaint.setTextSize( 0.85f * mNameDrawer.titleSize );
    	    	mPaint.setTextAlign(Align.CENTER);
    	    	mPaint.getFontMetrics();
    	    	if (directionToItem(mCurrentDirection) != i) 
    	    		mPaint.setColor(Color.rgb(107, 107, 107));
    	    	else
    	    		mPaint.setColor(Color.rgb(192, 192, 192));
    	    	continue;	   
    	    }
    	    // Items without a bitmap, and every item of the ghost menu, get a rounded square
    	    // outline centred on the item.
    	    RectF rect = new RectF((float)mx+px-sz, (float)my+py-sz, (float)mx+px+sz, (float)my+py+sz);
			mPaint.setStyle( Style.STROKE );
			if (menu_type == MenuType.REAL) {
				mPaint.setStrokeWidth(3);
			}
			else {
				mPaint.setStrokeWidth(1);
			}
			// Sets white for every outline, replacing the grey set for the ghost menu; only the
			// stroke width and the dashes differ.
			mPaint.setColor(Color.WHITE);
			canvas.drawRoundRect(rect, 10f, 10f, mPaint);
			mPaint.setStrokeWidth(1);
			mPaint.setTextAlign(Align.CENTER);
			mPaint.setStyle(Style.FILL);

	    	
			mPaint.setTextSize( 0.85f * mNameDrawer.titleSize );
		}
				
		if (menu_type == MenuType.REAL) {
			Bitmap bmpControlIcon;
			// The centre control icon shows its selected state whenever a direction is chosen (any
			// non-zero value).
			if (mCurrentDirection == 0) {
				bmpControlIcon = getIcon("control", false);
			}
			else {
				bmpControlIcon = getIcon("control", true);
			}
			
			int halfDiff=(int)((float)mGhostMenuPosition.x-(mMenuItemSideLength / 2.0));
			int halfDiffHeight=(int)((float)mGhostMenuPosition.y-(mMenuItemSideLength / 2.0));
			Rect rect = new Rect(halfDiff, halfDiffHeight, 
			(int)(halfDiff+mMenuItemSideLength), (int)(halfDiffHeight+mMenuItemSideLength));
			 canvas.drawBitmap(bmpControlIcon, null, rect, mPaint);
		} else {
			mPaint.setColor(Color.rgb(107, 107, 107));
			// The ghost menu shows its centre as a grey circle of radius 30 instead of the control
			// icon.
			canvas.drawCircle((int)mGhostMenuPosition.x,  (int)mGhostMenuPosition.y,  30, mPaint);
		}
	}
	
	/**
	 * Inverse of the direction codes: RIGHT 7 gives item 0, DOWN_RIGHT 6 gives 1, DOWN 5 gives 2,
	 * DOWN_LEFT 3 gives 3, LEFT 1 gives 4, UP_LEFT 2 gives 5, UP 4 gives 6, UP_RIGHT 8 gives 7.
	 * Anything else, including 0 and -15, gives -1.
	 */
	public int directionToItem(int currentDirection){
		Log.i(TAG, "directionToItem:" + currentDirection);
		int actionItem;
		switch (currentDirection){
			case 7:
			{
				actionItem=0;
			}
			break;
			case 8:
			{
				actionItem=7;
			}
			break;
			case 4:
			{
				actionItem=6;
			}
			break;
			case 2:
			{
				actionItem=5;
			}
			break;
			case 3:
			{
				actionItem=3;
			}
			break;
			case 5:
			{
				actionItem=2;
			}
			break;
			case 6:
			{
				actionItem=1;
			}
			break;
			case 1:
			{
				actionItem=4;
			}
			break;
			default:
			{
				actionItem=-1;
				Log.v(TAG, "Invalid direction");
			}
		}
		return actionItem;
	}

	/**
	 * Exact inverse of directionToItem for items 0 to 7; any other index gives direction 0.
	 */
	public int itemToDirection(int numItem) {
		int direction = 0;
		switch(numItem) {
			case 0:
				direction = 7;
				break;
			case 1:
				direction = 6;
				break;
			case 2:
				direction = 5; 
				break;
			case 3:
				direction = 3;
				break;
			case 4:
				direction = 1;
				break;
			case 5:
				direction = 2;
				break;
			case 6:
				direction = 4;
				break;
			case 7:
				direction = 8;
				break;
			default:
				direction = 0;
				Log.e(TAG, "Invalid item");
				break;	
		}
		return direction;
	}	
	
	
	@Override
	public void onLongTouch() {
		// Builds one help string per slot. A slot with the EMPTY title stays null, and the others
		// hold their speech-resource strings joined with trailing spaces, or "" if the resource is
		// missing or not ok.
		String out[] = new String[mMenuItems.length];
		int i = 0;
		for (MenuItem item: mMenuItems) {
			String text = null;
			if (!item.menuTitle.getToken().equals(RaySpeechToken.System.EMPTY.getToken())) {
				RaySpeechItem.SpeechResource result = item.menuTitle.getTTSResource(getApplicationContext());
				text = "";
				if (result != null && result.ok)
					for (String s: result.result) text += s + " ";
			}
			out[i++] = text;
		}
		
		// Opens the help screen only when a help intent is returned.
		Intent intent = getHelpIntent(out, SoltaLin.ACTIVITY_TYPE_STAR);
		if (intent != null)
			startActivity(intent);		
	}	

	
	/**
	 * Same two-step rule as selectAction but with alternateAction: an item not yet announced is
	 * deferred to speech completion, and an item already announced runs at once.
	 */
	void selectAlternateAction(int action){
		if (mOnSpeechCompletionAction != null) {
			//Waiting for speech complete yet
			return;			
		}
		if(mLastSpoken != action){
			Log.i(TAG, "Saving action:" + action + " Last Spoken:" + mLastSpoken);
			doAction(action);
			mOnSpeechCompletionAction = mMenuItems[action].alternateAction;
						
		} else{
			Log.i(TAG, "Performing action:" + action);
    		mSoltaLin.speak(RaySpeechEffect.Beep.SELECT);
    		mSoltaLin.vibratePattern(mSelectVibeId);
    		
    		if(mMenuItems[action].alternateAction != null){
    			mMenuItems[action].alternateAction.launch(this);
    		}
		}
		mIsExecuteAlternateAction = false;
		mLongSelectHandler.removeMessages(0);
		mCurrentDirection = 0;
	}	
	
	public void startLongSelect() {
		// Each new direction drops any earlier long select and restarts the 5000 ms timer.
		mIsExecuteAlternateAction = false;
		mLongSelectHandler.removeMessages(0);
		mLongSelectHandler.sendEmptyMessageDelayed(0, LONG_SELECT_TIMEOUT);
	}
	
	public void onLongSelect() {
		int lastSpoken = mLastSpoken;
		// Acts only if the last-announced slot has both an alternate title and an alternate
		// action; otherwise the next select stays on the normal action.
		if (mMenuItems[lastSpoken].alternateTitle != null && mMenuItems[lastSpoken].alternateAction != null) {
			mIsExecuteAlternateAction = true;
			RaySpeechProperties props = new RaySpeechProperties();
			props.setDelay(STAR_MENU_SPEECH_DELAY);
			props.setOnSpeechCompleteListener(this);
			mSoltaLin.speak(mMenuItems[mLastSpoken].alternateTitle, props);
		}
	}	
	
}
