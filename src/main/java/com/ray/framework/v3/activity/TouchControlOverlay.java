/*
 * Turns touches and recognized ray events on the overlay into listener calls. Two quick short
 * touches select, and a double left swipe goes back. A second finger landing or lifting switches
 * the list listener between its alternative and original list. Other touches are forwarded to the
 * touch listener. Both listeners are optional, and a null one simply skips its calls.
 */
package com.ray.framework.v3.activity;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.tallanex.RayLogger;

public class TouchControlOverlay extends ControlOverlay
{
    /**
     * Largest gap in milliseconds between two short touches that still counts as a select.
     */
    private static final int DOBULE_TOUCH_DELAY = 300;

    private ITouch mTouchListener;
    private IList mListListener;

    /**
     * Starts at 0, so the first short touch after creation is always far more than 300 ms after it
     * and never selects.
     */
    private long mLastShortTouch = 0L;

    public TouchControlOverlay(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // setLayerType exists only from API level 11, so older versions keep their default
        // rendering.
        if (Build.VERSION.SDK_INT >= 11) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }
    
    public void setTouchListener(ITouch listener)
    {
        mTouchListener = listener;
    }
    
    public void setListListener(IList listener)
    {
        mListListener = listener;
    }

    @Override
    public void onSizeSet()
    {
    }

    @Override
    public void onPageSet()
    {
    }

    @Override
    public void onRayEvent(RayEvent event)
    {
        // Event types other than these two are ignored.
        switch (event.getEvent()) {
            // tap: two taps within the delay count as a select
            case RayEvent.EVENT_SHORT_TOUCH:
                // Compared against the previous EVENT_SHORT_TOUCH. Two such events less than 300 ms apart
                // call onSelectTap. The time is stored on every EVENT_SHORT_TOUCH, so a third quick tap
                // selects again.
                if (System.currentTimeMillis() - mLastShortTouch < DOBULE_TOUCH_DELAY) {
                    if (mTouchListener != null) {
                        mTouchListener.onSelectTap();
                    }
                }
                mLastShortTouch = System.currentTimeMillis();
                break;
            // back
            case RayEvent.EVENT_DOUBLE_SWIPE_LEFT:
                getRayPage().back();
                break;
        }

    }

    @Override
    public boolean isActiveGestureArea(float x, float y)
    {
        // The whole overlay counts as active for both gestures and gesture starts, whatever the
        // coordinates.
        return true;
    }

    @Override
    public boolean isActiveStartArea(float x, float y)
    {
        return true;
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) 
    {
        int action = event.getActionMasked();
        RayLogger.d("t_over", "start");
        
        // On ACTION_POINTER_UP the pointer count still includes the finger being lifted, so going
        // from two fingers to one lands here and restores the original list.
        if (event.getPointerCount() > 1) {
            switch(action)
            {
                case MotionEvent.ACTION_POINTER_DOWN:
                    RayLogger.d("t_over", "two down");
                    if (mListListener != null) {
                        mListListener.alternativeList();
                    }
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    RayLogger.d("t_over", "two up");
                    if (mListListener != null) {
                        mListListener.originalList();
                    }
                    break;
                default:
                    if (mTouchListener != null) {
                        return mTouchListener.onTouchEvent(event);
                    }
            }
            // Pointer down and up are always consumed here. Other multi-finger actions return the
            // listener's result, or true when there is no listener.
            return true;
        } else {
            switch(action)
            {
                case MotionEvent.ACTION_POINTER_DOWN:
                    RayLogger.d("t_over", "one down");
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    RayLogger.d("t_over", "one up");
                    break;
                default:
            }
            // Every single-finger event reaches the listener. Returning false without one leaves
            // the gesture unconsumed by this view.
            if (mTouchListener != null) {
                return mTouchListener.onTouchEvent(event);
            }
            return false;
        }

    }
}
