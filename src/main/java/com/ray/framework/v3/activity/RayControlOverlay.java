/*
 * An abstract touch overlay that can show a shadowed circle hint while one finger is down. It
 * swaps the hint's icon when the cancel zone is entered or left, and it bounds where a gesture may
 * start or continue. The constructor creates the hint only when asked. onPageSet gives the hint
 * its theme color and default icon, and onSizeSet pins it at the control's horizontal middle and
 * the content's y coordinate. Touch state then decides in onDraw whether the hint is painted.
 */
package com.ray.framework.v3.activity;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ray.manager.R;
import com.soltalin.SoltaLin;
import com.tallanex.speech.RaySpeechToken;

public abstract class RayControlOverlay extends ControlOverlay 
{	
	// The distance within content area
	protected static final int UI_HORIZONTAL_DIRECTION_DISTANCE = 200;
	protected static final int UI_VERTICAL_DIRECTION_DISTANCE = 120;
	protected static final int UI_CANCEL_DISTANCE = 70;
	
	/**
	 * Diameter in 3.0-density units; RayCircleHint multiplies it by density / 3 when drawing.
	 */
	private static final int CIRCLE_SIZE= 240;
	
	// Control state
	private static final int STATE_NONE = 0;
	private static final int STATE_TOUCHING= 1;
	private int mState;
	
	// Control UI components
	protected boolean mShowCircleHint;
	private RayCircleHint mCircleHint;
	
	private SoltaLin mSoltaLin;
	
	public RayControlOverlay(Context context, AttributeSet attrs, boolean showCircleHint) {
		super(context, attrs);
		mShowCircleHint = showCircleHint;
		
		// When the flag is false, mCircleHint stays null, so every later use checks
		// mShowCircleHint first.
		if(mShowCircleHint)
		{
			mCircleHint = new RayCircleHint(this.getContext(), null);
			mCircleHint.setSize(CIRCLE_SIZE);
		}
		
		mSoltaLin = SoltaLin.getSystem(context);
		
		if (Build.VERSION.SDK_INT >= 11) 
		{
		    setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
	}
	
	@Override
	public void onPageSet()
	{
		if(mShowCircleHint)
		{
			mCircleHint.setColor(getRayPage().getTheme().getCircleColor());
			setDefaultIcon();
		}
	}

	// UI position defined in this function
	@Override
	public void onSizeSet() 
	{
		if(mShowCircleHint)
		{
			mCircleHint.setPosition(this.getControlWidth() / 2, this.getContentCoordinates().y);
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		
		// The hint shows only between ACTION_DOWN and ACTION_UP or ACTION_CANCEL.
		if(mState != STATE_NONE)
		{
			if(mShowCircleHint)
				mCircleHint.draw(canvas);
		}
	}
	
	public abstract void setDefaultIcon();
	
	/**
	 * Capture event from touch wheel
	 * @param event
	 */
	@Override
	public void onRayEvent(RayEvent event) 
	{
		int action = event.getEvent();
		switch (action) 
		{
			case RayEvent.EVENT_CANCEL_ENTER:
				mSoltaLin.speak(RaySpeechToken.Actions.CANCELATION);
				setCircleIcon(R.drawable.ic_cancel);
				break;
			case RayEvent.EVENT_CANCEL_EXIT:
				setDefaultIcon();
				break;
			case RayEvent.EVENT_DOUBLE_SWIPE_LEFT:
				this.getRayPage().back();
				break;
			default:
				break;
		}
	}
	
	/**
	 * Touch event handler
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) 
	{
		// Multi-pointer events leave mState unchanged, yet the event is still consumed.
		if(event.getPointerCount() == 1)
		{
			switch (event.getActionMasked()) 
			{
			case MotionEvent.ACTION_DOWN:
				mState = STATE_TOUCHING;
				this.invalidate();
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mState = STATE_NONE;
				this.invalidate();
				break;
			}
		}
		
		return true;
	}
	
	public void setCircleIcon(int resource)
	{
		if(mShowCircleHint)
		{
			// Reads the page theme, so this needs the page to be set already.
			mCircleHint.setIcon(resource, getRayPage().getTheme().getArrowColor());
			this.invalidate();
		}
	}
	
	@Override
	public boolean isActiveStartArea(float x, float y)
	{
		// The start area is inset from the display edges; for example, if getScaled(270) gives 270
		// on a 1080-wide display, x must lie in [270, 810].
		float xD = getScaled(270);
		float yD = getScaled(190);
		
		return 	x >= xD &&
				x <= getDisplaySize().x - xD &&
				y >= yD &&
				y <= getDisplaySize().y - yD;
	}
	
	@Override
	public boolean isActiveGestureArea(float x, float y)
	{
		// Unlike the start area, one scaled inset applies to all four sides.
		float xD = getScaled(UI_CANCEL_DISTANCE);
		return 	x >= xD &&
				x <= getDisplaySize().x - xD &&
				y >= xD &&
				y <= getDisplaySize().y - xD;
	}
}
