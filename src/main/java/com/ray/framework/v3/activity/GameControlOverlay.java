/*
 * Splits the page's content area into a grid of 2 columns and 4 rows holding eight actions. It
 * tells an IStar listener which action the finger is over, which action was chosen when the finger
 * lifts, and when one action has been held for 5 seconds. Finger down and up arrive through
 * onRayEvent, and moves arrive through onTouchEvent. handleTouch maps each point to a cell, looks
 * up its action in ACTION_MAP, and when the action changes it restarts the hold timer and sends a
 * hover. Cell sizes are set in onSizeSet, so touches need a view that has been sized.
 */
package com.ray.framework.v3.activity;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.dalvirix.RayLog;
import com.soltalin.SoltaLin;
import com.tallanex.speech.RaySpeechToken;

public class GameControlOverlay extends ControlOverlay {

	// Action index per grid cell, column by column
	private static final int[] ACTION_MAP = { 3, 7, 6, 1, 0, 4, 2, 5 };

	/**
	 * Milliseconds an action must stay hovered before onActionHold fires.
	 */
	private static final int LONG_TOUCH_DELAY = 5000;
	private static final int MESSAGE_LONG_TOUCH = 11;

	private static final float COLUMNS = 2;
	private static final float ROWS = 4;

	private static final int STATE_NONE = -1;
	private static final int STATE_TOUCH = 0;

	private float mCellWidth;
	private float mCellHeight;
	private int mState = STATE_NONE;
	private int mLastAction = -1;

	private IStar mStarEventListener = null;
	private SoltaLin mSoltaLin = null;
	
	public GameControlOverlay(Context context, AttributeSet attrs) {
		super(context, attrs);
		mSoltaLin = SoltaLin.getSystem(context);
	}

	public void setStarEventListener(IStar listener) {
		mStarEventListener = listener;
	}
	
	// Handle MOTION
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// Moves only update the hovered cell after EVENT_FIRST_FINGER_DOWN has set STATE_TOUCH.
		if (event.getAction() == MotionEvent.ACTION_MOVE && mState == STATE_TOUCH) {
			handleTouch(event.getX(), event.getY());
		}
		return true;
	}

	@Override
	public void onSizeSet() {
		// With content 400 by 800 pixels, each cell is 200 by 200.
		mCellWidth = getContentWidth() / COLUMNS;
		mCellHeight = getContentHeight() / ROWS;
	}

	@Override
	public void onRayEvent(RayEvent event) {
		// EVENT_FIRST_FINGER_DOWN starts tracking at its coordinates, EVENT_FIRST_FINGER_UP ends it and commits the last hovered action,
		// and EVENT_CANCEL_SELECT ends it and clears the hover with -1.
		switch(event.getEvent()){
			case RayEvent.EVENT_FIRST_FINGER_DOWN:
				mState = STATE_TOUCH;					
				handleTouch(event.getCoordinates().x, event.getCoordinates().y);
				break;
			case RayEvent.EVENT_FIRST_FINGER_UP:
				mState = STATE_NONE;
				mHandler.removeMessages(MESSAGE_LONG_TOUCH);
				if( mLastAction >= 0 && mStarEventListener != null )
					mStarEventListener.onActionSelected(mLastAction);
				mLastAction = -1;
				break;
			case RayEvent.EVENT_CANCEL_SELECT:
				mState = STATE_NONE;
				mHandler.removeMessages(MESSAGE_LONG_TOUCH);
				// Unlike finger up, cancel reports no selection, and the -1 also resets
				// mLastAction.
				sendActionHover(-1);
				break;
			case RayEvent.EVENT_DOUBLE_SWIPE_LEFT:
				getRayPage().back();
				break;
			case RayEvent.EVENT_CANCEL_ENTER:
				mSoltaLin.speak(RaySpeechToken.Actions.CANCELATION); 
				break;
		}	
	}

	// Input Handler
	private void handleTouch(float x, float y) {
		float mappedX = x - getContentCoordinates().x;
		float mappedY = y - getContentCoordinates().y;

		if (isActiveStartArea(x, y)) {

			RayLog.d(LOG_TAG, (mappedX) + " : " + (mappedY));
			// Example: with 200 by 200 cells, a point at 250, 450 within the content gives col 1
			// and row 2, so index = 1*4+2 = 6, and ACTION_MAP[6] is 2.
			int col = (int) (mappedX / mCellWidth);
			int row = (int) (mappedY / mCellHeight);

			int index = col * (int) ROWS + row;

			int action = ACTION_MAP[index];

			// A move inside the same cell changes nothing, so the hold timer keeps running; moving
			// to a new action restarts the 5 second wait.
			if (action >= 0 && action != mLastAction) {
				mHandler.removeMessages(MESSAGE_LONG_TOUCH);
				mHandler.sendEmptyMessageDelayed(MESSAGE_LONG_TOUCH,
						LONG_TOUCH_DELAY);
				sendActionHover(action);
			}
		}
	}

	/**
	 * Created without a Looper argument, so it runs on the thread that built the view.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(final Message msg) {
			switch (msg.what) {
			case MESSAGE_LONG_TOUCH:
				if (mStarEventListener != null) {
					mStarEventListener.onActionHold();
				}
				break;
			}
		}
	};

	private void sendActionHover(int action) {
		if (mStarEventListener != null)
			mStarEventListener.onActionHover(action);
		// Stored even without a listener, so EVENT_FIRST_FINGER_UP decides the commit from this value alone.
		mLastAction = action;
	}

	/**
	 * The point must lie inside the content rectangle, with left and top edges included and right
	 * and bottom excluded, which keeps the computed index inside ACTION_MAP.
	 */
	@Override
	public boolean isActiveStartArea(float x, float y) {
		float localX = x - getContentCoordinates().x;
		float localY = y - getContentCoordinates().y;
		return localX >= 0 && localX < getContentWidth() && localY >= 0
				&& localY < getContentHeight();
	}

	/**
	 * The gesture area is the same content rectangle.
	 */
	@Override
	public boolean isActiveGestureArea(float x, float y) {
		float localX = x - getContentCoordinates().x;
		float localY = y - getContentCoordinates().y;
		return localX >= 0 && localX < getContentWidth() && localY >= 0
				&& localY < getContentHeight();
	}

}
