/*
 * Accepts raw motion events and a select tap from a touch source.
 */
package com.ray.framework.v3.activity;

import android.view.MotionEvent;

public interface ITouch {

	public void onSelectTap();
	
	public boolean onTouchEvent( MotionEvent pEvent );
}
