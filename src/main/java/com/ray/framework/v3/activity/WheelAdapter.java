/*
 * Base class for a ScrollWheel's item source. Subclasses supply counts, views and the selected
 * ratio. Scroll, data-change, touch and index calls are forwarded to the wheel. setWheel must run
 * before any of those calls, because mWheel starts out null.
 */
package com.ray.framework.v3.activity;

import android.view.MotionEvent;
import android.view.View;

public abstract class WheelAdapter
{
    private ScrollWheel mWheel;

    public abstract int getCount();
    public abstract View getSelectedView(int i);
    public abstract View getSelectedBgView();
    public abstract View getNormalView(int i);
    public abstract int getVisibleCount();
    public abstract float getSelectedRatio();

    public WheelAdapter()
    {
    }

    public void setWheel(ScrollWheel wheel)
    {
        mWheel = wheel;
    }

    public void scrollUp()
    {
        mWheel.pullUp();
    }

    public void scrollDown()
    {
        mWheel.pullDown();
    }

    protected void dataChanged(int where)
    {
        mWheel.dataChanged(where);
        // Redraws only after the wheel has taken in the change.
        mWheel.invalidate();
    }

    public boolean onTouchEvent(MotionEvent event)
    {
        return mWheel.onTouchEvent(event);
    }

    public int getCurrentIndex() {
        return mWheel.getCurrentIndex();
    }
}
