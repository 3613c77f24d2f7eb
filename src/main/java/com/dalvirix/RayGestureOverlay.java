/*
 * Draws the menu by passing onDraw to the painter, and turns raw touch input into one- and
 * two-finger gestures for the UI aggregator. onTouchEvent reports finger down, move and up, and
 * second-finger down and up. It keeps two flags so that each down sent to the aggregator gets a
 * matching up, even when a cancel or another action comes instead. When touch exploration is on,
 * onHoverEvent rewrites hover actions as touch actions and sends them through the same path.
 */
package com.dalvirix;

import android.content.Context;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityManager;

/* Draws the menu through the painter and forwards finger gestures to the UI aggregator.
 *  */
public class RayGestureOverlay extends View {
    private static final String TAG = "RayGestureOverlay";
    /**
     * Set at each first- or second-finger down; it is only read to log how long a touch lasted.
     */
    long mTouchTime = 0;

    /**
     * True while the aggregator has had a first-finger down with no matching up;
     * mIsSecondFingerTouching does the same for the second finger.
     */
    boolean mIsFingerTouching = false;
    boolean mIsSecondFingerTouching = false;
    private RayUiAggregator mUiAggregator;
    private RayMenuPainter mPainter;
    private AccessibilityManager mAccessibilityManager;

    public RayGestureOverlay(Context context,  RayUiAggregator uiAggregator
            , RayMenuPainter painter) {
        super(context);
        mUiAggregator = uiAggregator;
        mPainter = painter;
        mAccessibilityManager = (AccessibilityManager)
                context.getSystemService(Context.ACCESSIBILITY_SERVICE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mPainter.onDrawMenu(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // raw action, including the pointer index bits
        int maskedAction = event.getAction();
    
        // getX and getY read pointer index 0, so every aggregator call gets the first pointer's
        // position, even for second-finger events.
        float x = event.getX();
        float y = event.getY();


        Log.d("s_f",maskedAction + "");
        // Masking with 0xff strips the pointer index, so a second finger going down (action 0x105)
        // still matches ACTION_POINTER_DOWN.
        switch(maskedAction & 0xff) {
            case MotionEvent.ACTION_DOWN:
                RayLog.e(TAG, "onTouchEvent: ACTION_DOWN");
                mTouchTime = SystemClock.elapsedRealtime();
                mUiAggregator.onFingerDown(x,y );
                mIsFingerTouching = true;
                mIsSecondFingerTouching = false;
                break;

            case MotionEvent.ACTION_UP:
                RayLog.e(TAG, "onTouchEvent: ACTION_UP"
                        + (SystemClock.elapsedRealtime() - mTouchTime)
                        + " AM:"
                        + event.getActionMasked());
                mUiAggregator.onFingerUp(x, y);
                mIsFingerTouching = false;
                mIsSecondFingerTouching = false;
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                RayLog.e(TAG, "onTouchEvent: ACTION_POINTER_DOWN:"
                        + event.getPointerCount());
                // Only the step from one pointer to two counts; a third finger leaves the state
                // unchanged.
                if (event.getPointerCount() == 2) {
                    mTouchTime = SystemClock.elapsedRealtime();
                    mUiAggregator.onSecondFingerDown(x, y);
                    mIsFingerTouching = true;
                    mIsSecondFingerTouching = true;
                }
                break;

            case MotionEvent.ACTION_POINTER_UP:
                RayLog.e(TAG, "onTouchEvent: ACTION_POINTER_UP:"
                        + event.getPointerCount());
                // A count of 2 means one of two fingers is lifting, so the first finger is still
                // treated as touching.
                if (event.getPointerCount() == 2) {
                    RayLog.e(TAG, "onTouchEvent: ACTION_UP"
                            + (SystemClock.elapsedRealtime() - mTouchTime)
                            + " AM:"
                            + event.getActionMasked());
                    mUiAggregator.onSecondFingerUp(x, y);
                    mIsFingerTouching = true;
                    mIsSecondFingerTouching = false;
                }
                break;
            default:
            // CANCEL and every other action not matched above land here. A cancel first closes the
            // second finger, then the chain below sends onFingerUp, so both fingers are ended in
            // order.
            if (maskedAction == MotionEvent.ACTION_CANCEL) {
                if (mIsSecondFingerTouching) {
                    mUiAggregator.onSecondFingerUp(x, y);
                    mIsSecondFingerTouching = false;
                }
            }
            if (maskedAction == MotionEvent.ACTION_MOVE) {
                // A move with no recorded down, for example after a cancel, starts a gesture with
                // a made-up finger down at the current position.
                if (!mIsFingerTouching) {
                    mTouchTime = SystemClock.elapsedRealtime();
                    mUiAggregator.onFingerDown(x, y);
                    mIsFingerTouching = true;
                } else
                {
                    Log.d(TAG, "onFingerMove me "
                            + event.getX() + " " + event.getY());
                    // Moves while two pointers are down are not forwarded, so a two-finger touch
                    // does not drag the first finger's position.
                    if (event.getPointerCount()!= 2) {
                        Log.d(TAG, "onFingerMove " + event.getAction() + " " + event.getPointerCount());
                        mUiAggregator.onFingerMove(x, y);
                    }
                }

            } else if (mIsSecondFingerTouching) {
                mUiAggregator.onSecondFingerUp(x, y);
                mIsSecondFingerTouching = false;
                mIsFingerTouching = true;
            } else if (mIsFingerTouching) {
                mUiAggregator.onFingerUp(x, y);
                mIsFingerTouching = false;
            }
        }

        // Returning true keeps this view receiving the rest of the gesture's events.
        return true;
    }

    /**
     * Builds one debug line with the action name, the pointer index for pointer down or up, and
     * each pointer's id and whole-number coordinates.
     */
    private void printEvent(MotionEvent event) {
        // Labels for action codes 0 to 9, indexed by the masked action code.
        String[] names = new String[] {"DOWN" , "UP",  "MOVE" , "CANCEL",
                "OUTSIDE" , "POINTER_DOWN" , "POINTER_UP" , "7?" ,  "8?"
                , "9?" };

        StringBuilder sb = new StringBuilder();
        int action = event.getAction();
        int actionCode = action & MotionEvent.ACTION_MASK;
        sb.append("event ACTION_" ).append(names[actionCode]);
        if (actionCode == MotionEvent.ACTION_POINTER_DOWN
                || actionCode == MotionEvent.ACTION_POINTER_UP) {
            sb.append("(pid " ).append(
                    action >> MotionEvent.ACTION_POINTER_ID_SHIFT);
            sb.append(")" );
        }
        sb.append("[" );
        for (int i = 0; i < event.getPointerCount(); i++) {
            sb.append("#" ).append(i)
                    .append("(pid " ).append(event.getPointerId(i));

            sb.append(")=" ).append(( int) event.getX(i));
            sb.append("," ).append(( int) event.getY(i));
            if (i + 1 < event.getPointerCount())
                sb.append(";" );
        }
        sb.append("]" );
        System.out.println(sb.toString());
    }
    @Override
    public boolean onHoverEvent(MotionEvent event) {
        boolean touchExplorationEnabled = false;
        boolean enabled = mAccessibilityManager.isEnabled();

        touchExplorationEnabled = mAccessibilityManager.isTouchExplorationEnabled();
        // Hover enter, move and exit become down, move and up only when both accessibility and
        // touch exploration are on; the event is changed in place.
        if (enabled && touchExplorationEnabled) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_HOVER_ENTER:
                    event.setAction(MotionEvent.ACTION_DOWN);
                    break;
                case MotionEvent.ACTION_HOVER_MOVE:
                    event.setAction(MotionEvent.ACTION_MOVE);
                    break;
                case MotionEvent.ACTION_HOVER_EXIT:
                    event.setAction(MotionEvent.ACTION_UP);
                    break;
            }
        }

        // Every hover event reaches onTouchEvent, so without touch exploration its hover action is
        // left as it is and falls into the default branch.
        return onTouchEvent(event);

    }
}
