/*
 * A control overlay that turns RayEvents into star-menu actions for an IStar listener: direction
 * and key events become hover reports, the first finger lifting selects the last hovered action,
 * and a cancel event reports ACTION_NONE as the selection. A Handler message armed by
 * direction-group events reports a hold through onActionHold after LONG_TOUCH_DELAY milliseconds
 * without re-arming or cancellation. mLastAction is the state the hover, cancel and finger-up
 * paths share. Raw touch down and up are also forwarded to the listener, with coordinates on down,
 * before the superclass handles the event.
 */
package com.ray.framework.v3.activity;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.ray.manager.R;

public class RayStarControl extends RayControlOverlay {

    private static final int MESSAGE_LONG_TOUCH = 11;
    /**
     * Milliseconds, as taken by sendEmptyMessageDelayed.
     */
    private static final int LONG_TOUCH_DELAY = 5000;

    /**
     * Most recently hovered action, reported once on EVENT_FIRST_FINGER_UP and reset to
     * ACTION_NONE after that selection or a cancel.
     */
    private int mLastAction = RayStarPage.ACTION_NONE;
    private IStar mStarEventListener = null;
    /**
     * Built with no Looper argument, so it is bound to the looper of the thread that constructs
     * the view, and the hold callback runs on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            switch(message.what) {
                case MESSAGE_LONG_TOUCH:
                    if (mStarEventListener != null) mStarEventListener.onActionHold();
                    break;
            }
        }
    };

    public RayStarControl(Context context, AttributeSet attrs) {
        super(context, attrs, false);
    }

    public void setStarEventListener(IStar listener) {
        mStarEventListener = listener;
    }

    @Override
    public void onPageSet() {
        super.onPageSet();
    }

    @Override
    public void onRayEvent(RayEvent e) {
        super.onRayEvent(e);

        // The superclass has already handled the event; with no listener the hold timer is never
        // armed and no action is tracked.
        if (mStarEventListener == null) return;

        int index = RayStarPage.ACTION_NONE;
        switch(e.getEventGroup()) {
            // Each EVENT_GROUP_DIRECTION event restarts the 5000 ms timer. onActionHold fires only after 5 s
            // with no further EVENT_GROUP_DIRECTION event and no EVENT_CANCEL_SELECT or EVENT_FIRST_FINGER_UP. This runs before the event
            // switch, so one event can both re-arm the timer and report a hover.
            case RayEvent.EVENT_GROUP_DIRECTION:
                mHandler.removeMessages(MESSAGE_LONG_TOUCH);
                mHandler.sendEmptyMessageDelayed(MESSAGE_LONG_TOUCH, LONG_TOUCH_DELAY);

                break;
        }

        // Map gesture events to star action indices
        switch(e.getEvent()) {
            case RayEvent.EVENT_DIRECTION_UP:
                index = RayStarPage.ACTION_ID_UP;
                break;
            case RayEvent.EVENT_DIRECTION_DOWN:
                index = RayStarPage.ACTION_ID_DOWN;
                break;
            case RayEvent.EVENT_DIRECTION_RIGHT:
                index = RayStarPage.ACTION_ID_RIGHT;
                break;
            case RayEvent.EVENT_DIRECTION_UP_LEFT:
                index = RayStarPage.ACTION_ID_UP_LEFT;
                break;
            case RayEvent.EVENT_DIRECTION_UP_RIGHT:
                index = RayStarPage.ACTION_ID_UP_RIGHT;
                break;
            case RayEvent.EVENT_DIRECTION_DOWN_RIGHT:
                index = RayStarPage.ACTION_ID_DOWN_RIGHT;
                break;
            case RayEvent.EVENT_DIRECTION_DOWN_LEFT:
                index = RayStarPage.ACTION_ID_DOWN_LEFT;
                break;
            case RayEvent.EVENT_DIRECTION_LEFT:
                index = RayStarPage.ACTION_ID_LEFT;
                break;
            case RayEvent.EVENT_KEY_UP:
                index = RayStarPage.ACTION_ID_KEY_UP;
                break;
            case RayEvent.EVENT_KEY_DOWN:
                index = RayStarPage.ACTION_ID_KEY_DOWN;
                break;
            case RayEvent.EVENT_KEY_LEFT:
                index = RayStarPage.ACTION_ID_KEY_LEFT;
                break;
            case RayEvent.EVENT_KEY_RIGHT:
                index = RayStarPage.ACTION_ID_KEY_RIGHT;
                break;
            case RayEvent.EVENT_CANCEL_SELECT:
                // Cancel stops any pending hold and reports ACTION_NONE as the selection, so the
                // listener learns nothing was chosen.
                mHandler.removeMessages(MESSAGE_LONG_TOUCH);
                mLastAction = RayStarPage.ACTION_NONE;
                mStarEventListener.onActionSelected(mLastAction);
                break;
            case RayEvent.EVENT_FIRST_FINGER_UP:
                mHandler.removeMessages(MESSAGE_LONG_TOUCH);
                // Reports the last hovered index once, then clears it so a repeated EVENT_FIRST_FINGER_UP
                // selects nothing.
                if (mLastAction != RayStarPage.ACTION_NONE) {
                    mStarEventListener.onActionSelected(mLastAction);
                    mLastAction = RayStarPage.ACTION_NONE;
                }
                break;
        }

        // Only a non-negative index counts as a hover; it then becomes the action a later
        // EVENT_FIRST_FINGER_UP will select.
        if(index >= 0) {
            if (mStarEventListener != null) mStarEventListener.onActionHover(index);
            mLastAction = index;
        }
    }

    @Override
    public void setDefaultIcon() {
        setCircleIcon(R.drawable.ic_multi_arrow);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (mStarEventListener != null) {
            switch(e.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Only ACTION_DOWN and ACTION_UP reach the listener; other actions go straight
                    // to the superclass.
                    mStarEventListener.onFingerDown(e.getX(), e.getY());
                    break;
                case MotionEvent.ACTION_UP:
                    mStarEventListener.onFingerUp();
                    break;
            }
        }

        return super.onTouchEvent(e);
    }
}
