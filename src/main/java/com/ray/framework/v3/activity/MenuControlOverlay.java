/*
 * Turns touches on a grid into menu actions for an IStar listener. Finger down and up arrive as
 * RayEvents through onRayEvent, while raw ACTION_MOVE events in between count only while mState is
 * STATE_TOUCH. Both paths go through handleTouch, which maps the content-relative point to a cell
 * and, through ACTION_MAP, to an action number. mLastAction is updated by hovers and cancels, then
 * consumed and reset on finger up. mHandler holds the hold timer.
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

/**
 * A menu of 2 columns × 4 rows. Hovering a cell reports its action, EVENT_FIRST_FINGER_UP selects the last one
 * hovered, and resting 5 s on a newly entered cell reports a hold.
 */
public class MenuControlOverlay extends ControlOverlay {

    private static final int STATE_NONE = -1;
    private static final int STATE_TOUCH = 0;

    private static final int MESSAGE_LONG_TOUCH = 11;

    private static final int LONG_TOUCH_DELAY = 5000;

    private static final float ROWS = 4f;
    private static final float COLUMNS = 2f;

    /**
     * Cell index to action number; index is column × 4 + row, so the first four entries are the
     * left column top to bottom and the last four the right column.
     */
    private static final int[] ACTION_MAP = { 3, 7, 6, 1, 0, 4, 2, 5 };

    private int mState = STATE_NONE;

    private float mCellWidth;
    private float mCellHeight;

    /**
     * -1 means nothing hovered; finger up selects only when this is 0 or more.
     */
    private int mLastAction = -1;

    private IStar mStarEventListener = null;

    private SoltaLin mSoltaLin = null;

    public MenuControlOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);

        mSoltaLin = SoltaLin.getSystem(context);
    }

    public void setStarEventListener(final IStar listener) {
        mStarEventListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Moves count only after EVENT_FIRST_FINGER_DOWN has started a touch.
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            if (mState == STATE_TOUCH) {
                handleTouch(event.getX(), event.getY());
            }
        }

        return true;
    }

    @Override
    public void onSizeSet() {
        // Cell sizes must be set here before any touch is handled, since handleTouch divides by
        // them.
        mCellWidth = getContentWidth() / COLUMNS;
        mCellHeight = getContentHeight() / ROWS;
    }

    @Override
    public void onRayEvent(RayEvent event) {
        switch (event.getEvent()) {
        case RayEvent.EVENT_FIRST_FINGER_DOWN: {
            mState = STATE_TOUCH;
            handleTouch(event.getCoordinates().x, event.getCoordinates().y);
            break;
        }

        case RayEvent.EVENT_FIRST_FINGER_UP: {
            mState = STATE_NONE;
            // Stopping the hold timer first keeps a late hold report from following the selection.
            mHandler.removeMessages(MESSAGE_LONG_TOUCH);

            if (mLastAction >= 0) {
                if (mStarEventListener != null) {
                    mStarEventListener.onActionSelected(mLastAction);
                }
            }

            mLastAction = -1;
            break;
        }

        case RayEvent.EVENT_CANCEL_SELECT: {
            mState = STATE_NONE;
            mHandler.removeMessages(MESSAGE_LONG_TOUCH);
            // Reports -1 as the hovered action and clears mLastAction, so the next finger up
            // selects nothing.
            sendActionHover(-1);
            break;
        }

        case RayEvent.EVENT_CANCEL_ENTER: {
            mSoltaLin.speak(RaySpeechToken.Actions.CANCELATION);
            break;
        }

        case RayEvent.EVENT_DOUBLE_SWIPE_LEFT: {
            getRayPage().back();
            break;
        }
        }
    }

    private void handleTouch(float x, float y) {

        float contentX = x - getContentCoordinates().x;
        float contentY = y - getContentCoordinates().y;

        // Points outside the content rectangle are ignored, which keeps the column below 2 and the
        // row below 4, so the index stays within ACTION_MAP.
        if (isActiveStartArea(x, y)) {
            // Cells are numbered column by column
            int position = (int) (contentX / mCellWidth) * 4 + (int) (contentY / mCellHeight);

            RayLog.d("ray_control", contentX + " : " + contentY);

            // For example, a 400 × 800 content area gives 200 × 200 cells; content point (250,
            // 450) is column 1, row 2, index 6, action 2.
            int action = ACTION_MAP[position];

            // Only entering a different cell restarts the 5 s hold timer and reports a hover;
            // moving within the same cell leaves the running timer alone.
            if (action >= 0 && action != mLastAction) {

                mHandler.removeMessages(MESSAGE_LONG_TOUCH);
                mHandler.sendEmptyMessageDelayed(MESSAGE_LONG_TOUCH, LONG_TOUCH_DELAY);

                sendActionHover(action);
            }
        }
    }

    private void sendActionHover(final int action) {
        if (mStarEventListener != null) {
            mStarEventListener.onActionHover(action);
        }

        mLastAction = action;
    }

    @Override
    public boolean isActiveStartArea(float x, float y) {

        // Both area checks use the same half-open content rectangle: the left and top edges count,
        // the right and bottom edges do not.
        x = x - getContentCoordinates().x;
        y = y - getContentCoordinates().y;

        if (x >= 0 && x < getContentWidth() //
                && y >= 0 && y < getContentHeight()) {
            return true;
        }

        return false;
    }

    @Override
    public boolean isActiveGestureArea(float x, float y) {

        x = x - getContentCoordinates().x;
        y = y - getContentCoordinates().y;

        if (x >= 0 && x < getContentWidth() //
                && y >= 0 && y < getContentHeight()) {
            return true;
        }

        return false;
    }

    private Handler mHandler = new Handler() {

        // The hold report carries no action number; the cell is the one last reported through
        // onActionHover.
        @Override
        public void handleMessage(final Message msg) {
            switch (msg.what) {
            case MESSAGE_LONG_TOUCH: {

                if (mStarEventListener != null) {
                    mStarEventListener.onActionHold();
                }

                break;
            }
            }
        }
    };
}
