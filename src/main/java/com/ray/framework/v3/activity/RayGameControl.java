/*
 * Turns RayEvents from the overlay base into callbacks on an IStar listener: direction and
 * arrow-key codes become a hovered action, first finger up commits the last hovered action, and
 * cancel-select commits ACTION_NONE. Direction events also arm a five-second timer on a Handler,
 * and if it fires first the listener gets onActionHold. Raw down and up touches are forwarded
 * separately from onTouchEvent, and nothing is reported while no listener is set.
 */
package com.ray.framework.v3.activity;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.ray.manager.R;

public class RayGameControl extends RayControlOverlay
{
	/**
	 * The what-code of the hold timer message; removeMessages uses it to cancel a pending hold.
	 */
	private static final int MESSAGE_LONG_TOUCH = 11;
	private static final int LONG_TOUCH_DELAY = 5000;

	/**
	 * The most recently hovered action, kept until first finger up commits it or cancel-select
	 * clears it.
	 */
	private int mLastAction = RayGamePage.ACTION_NONE;
	
	private IStar mStarEventListener = null;
	
	public RayGameControl(Context context, AttributeSet attributeSet)
	{
		super(context, attributeSet, false);
	}
	
	public void setStarEventListener(IStar listener)
	{
		mStarEventListener = listener;
	}
	
	@Override
	public void onPageSet()
	{
		super.onPageSet();
	}
	
	@Override
	public void onRayEvent(RayEvent rayEvent)
	{
		// Base overlay handling runs first, even when no listener is set.
		super.onRayEvent(rayEvent);
		
		if(mStarEventListener == null)
			return;
		
		int action = RayGamePage.ACTION_NONE;
		
		// Every direction event removes any pending hold and posts a fresh one, so onActionHold
		// fires only after 5000 ms with no further direction event, finger up or cancel; arrow-key
		// codes fall in the KEY group and never arm it.
		if(rayEvent.getEventGroup() == RayEvent.EVENT_GROUP_DIRECTION)
		{
			mHandler.removeMessages(MESSAGE_LONG_TOUCH);
			mHandler.sendEmptyMessageDelayed(MESSAGE_LONG_TOUCH, LONG_TOUCH_DELAY);
		}
		
		switch(rayEvent.getEvent())
		{
			// Arrow keys left/right map to their own actions
			case RayEvent.EVENT_KEY_RIGHT :
				action = RayGamePage.ACTION_ID_KEY_RIGHT;
				break;
				
			case RayEvent.EVENT_KEY_LEFT :
				action = RayGamePage.ACTION_ID_KEY_LEFT;
				break;
				
			case RayEvent.EVENT_DIRECTION_RIGHT :
				action = RayGamePage.ACTION_ID_RIGHT;
				break;
				
			case RayEvent.EVENT_DIRECTION_DOWN_RIGHT :
				action = RayGamePage.ACTION_ID_DOWN_RIGHT;
				break;
				
			case RayEvent.EVENT_KEY_DOWN :
				action = RayGamePage.ACTION_ID_KEY_DOWN;
				break;
				
			case RayEvent.EVENT_DIRECTION_DOWN :
				action = RayGamePage.ACTION_ID_DOWN;
				break;
				
			case RayEvent.EVENT_DIRECTION_DOWN_LEFT :
				action = RayGamePage.ACTION_ID_DOWN_LEFT;
				break;
				
			case RayEvent.EVENT_DIRECTION_LEFT :
				action = RayGamePage.ACTION_ID_LEFT;
				break;
				
			case RayEvent.EVENT_DIRECTION_UP_LEFT :
				action = RayGamePage.ACTION_ID_UP_LEFT;
				break;
				
			case RayEvent.EVENT_KEY_UP :
				action = RayGamePage.ACTION_ID_KEY_UP;
				break;
				
			case RayEvent.EVENT_DIRECTION_UP :
				action = RayGamePage.ACTION_ID_UP;
				break;
				
			case RayEvent.EVENT_DIRECTION_UP_RIGHT :
				action = RayGamePage.ACTION_ID_UP_RIGHT;
				break;
				
			// Commits only if something was hovered, then clears it, so a second finger up without
			// a new hover commits nothing.
			case RayEvent.EVENT_FIRST_FINGER_UP :
				mHandler.removeMessages(MESSAGE_LONG_TOUCH);
				if(mLastAction != RayGamePage.ACTION_NONE)
				{
					mStarEventListener.onActionSelected(mLastAction);
					mLastAction = RayGamePage.ACTION_NONE;
				}
				break;
				
			// Unlike finger up, cancel always notifies, passing ACTION_NONE as the selection.
			case RayEvent.EVENT_CANCEL_SELECT :
				mHandler.removeMessages(MESSAGE_LONG_TOUCH);
				mLastAction = RayGamePage.ACTION_NONE;
				mStarEventListener.onActionSelected(mLastAction);
				break;
		}
		
		// A mapped action is reported as hovered and replaces mLastAction, so moving through
		// several directions before lifting commits only the last one.
		if(action >= 0)
		{
			if(mStarEventListener != null)
				mStarEventListener.onActionHover(action);
			
			mLastAction = action;
		}
	}
	
	/**
	 * Built without a Looper argument, so it uses the looper of the thread that constructs the
	 * view, and onActionHold runs on that thread.
	 */
	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			if(msg.what == MESSAGE_LONG_TOUCH)
			{
				if(mStarEventListener != null)
					mStarEventListener.onActionHold();
			}
		}
	};

	@Override
	public void setDefaultIcon()
	{
		setCircleIcon(R.drawable.ic_multi_arrow);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if(mStarEventListener != null)
		{
			// getAction carries pointer-index bits for extra fingers, so only the first finger
			// going down and the last one going up match these cases; the event still reaches the
			// base class either way.
			switch(event.getAction())
			{
				case MotionEvent.ACTION_DOWN :
					mStarEventListener.onFingerDown(event.getX(), event.getY());
					break;
					
				case MotionEvent.ACTION_UP :
					mStarEventListener.onFingerUp();
					break;
			}
		}
		
		return super.onTouchEvent(event);
	}
}
