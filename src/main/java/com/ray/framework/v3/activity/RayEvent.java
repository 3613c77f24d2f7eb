/*
 * Holds one gesture or key code together with an optional screen point, and offers static helpers
 * over the integer code space. Event codes lie in numeric ranges whose upper bounds are the
 * EVENT_GROUP_* constants, and getEventGroup uses those bounds to classify an event. The
 * EVENT_TYPE_* values are a separate set of bit flags that contains tests, and getEventName turns
 * a code back into the text of its constant's name.
 */
package com.ray.framework.v3.activity;

import android.graphics.PointF;

public class RayEvent
{
	/**
	 * The three type values are distinct powers of two, so they can be OR-ed into one mask, for
	 * example TOUCH | VOLUME is 5; they form their own number space, so EVENT_SHORT_TOUCH sharing
	 * the value 1 does not clash.
	 */
	public static final int EVENT_TYPE_TOUCH = 1;
	public static final int EVENT_TYPE_KEYS_ARROWS = 2;
	public static final int EVENT_TYPE_VOLUME = 4;
	
	/**
	 * EVENT_NONE is negative, so getEventGroup returns -1 for it while getEventName still names
	 * it.
	 */
	public static final int EVENT_NONE = -1;

	//First touch
	public static final int EVENT_SHORT_TOUCH = 1;
	public static final int EVENT_CANCEL_ENTER = 3;
	public static final int EVENT_CANCEL_EXIT = 4;
	public static final int EVENT_CANCEL_SELECT = 5;
	
	//GENERAL group
	public static final int EVENT_FIRST_FINGER_DOWN = 21;
	public static final int EVENT_FIRST_FINGER_UP = 22;
	public static final int EVENT_SECOND_FINGER_UP = 23;
	public static final int EVENT_SECOND_FINGER_DOWN = 24;
	public static final int EVENT_SECOND_FINGER_SHORT_TOUCH = 25;
	
	//SWIPE group
	public static final int EVENT_SWIPE_LEFT = 31;
	public static final int EVENT_DOUBLE_SWIPE_LEFT = 32;
	public static final int EVENT_SWIPE_RIGHT = 34;
	public static final int EVENT_DOUBLE_SWIPE_RIGHT = 35;
	
	//DIRECTION group
	public static final int EVENT_DIRECTION_LEFT = 41;
	public static final int EVENT_DIRECTION_UP_LEFT = 42;
	public static final int EVENT_DIRECTION_UP = 43;
	public static final int EVENT_DIRECTION_UP_RIGHT = 44;
	public static final int EVENT_DIRECTION_RIGHT = 45;
	public static final int EVENT_DIRECTION_DOWN_RIGHT = 46;
	public static final int EVENT_DIRECTION_DOWN = 47;
	public static final int EVENT_DIRECTION_DOWN_LEFT = 48;
	
	//PULL group
	public static final int EVENT_PULL_DOWN = 51;
	public static final int EVENT_PULL_UP = 52;
	public static final int EVENT_PULL_LEFT = 54;
	public static final int EVENT_PULL_RIGHT = 55;
	
	//KEY group (ARROWS)
	public static final int EVENT_KEY_DOWN = 101;
	public static final int EVENT_KEY_UP = 102;
	public static final int EVENT_KEY_RIGHT = 103;
	public static final int EVENT_KEY_RIGHT_2 = 104; 
	public static final int EVENT_KEY_LEFT = 105;
	
	//Event groups: each is the upper bound of its range of events
	public static final int EVENT_GROUP_GENERAL = 26;
	public static final int EVENT_GROUP_SWIPE = 33;
	public static final int EVENT_GROUP_DIRECTION = 49;
	public static final int EVENT_GROUP_KEY = 106;
	public static final int EVENT_GROUP_PULL = 53;
	
	/**
	 * Any int is accepted here and by setEvent; nothing checks that it is one of the EVENT_*
	 * codes.
	 */
	private int mEvent;
	/**
	 * Stored by reference exactly as passed, and nothing in this class checks it for null.
	 */
	private PointF mCoordinates;
	
	public RayEvent(int event, PointF c)
	{
		mEvent = event;
		mCoordinates = c;
	}

	public int getEvent()
	{
		return mEvent;
	}

	public void setEvent(int event)
	{
		mEvent = event;
	}
	
	public PointF getCoordinates()
	{
		return mCoordinates;
	}

	public void setCoordinates(PointF coordinates)
	{
		mCoordinates = coordinates;
	}
	
	/**
	 * Returns the first bound the code is strictly below, except that the right swipe codes and
	 * the left and right pull codes return their own groups. Apart from those codes, each group
	 * runs from the previous bound up to its own bound minus one. For example, 51 is not below 49 but is below
	 * 53, giving EVENT_GROUP_PULL, and 105 gives EVENT_GROUP_KEY. The codes 1 to 5 fall in
	 * GENERAL.
	 */
	public int getEventGroup()
	{
		// Zero and negative codes, EVENT_NONE included, skip every range and reach -1, as do codes
		// of 106 and up, which pass no test below.
		if(mEvent > 0)
		{
			// The tests run in ascending order of bound, so reaching one range implies the code is
			// at least the previous bound; the equality tests matter because without them 34 and
			// 35 would land in DIRECTION (below 49) and 54 and 55 in KEY (below 106).
			if(mEvent < EVENT_GROUP_GENERAL)
				return EVENT_GROUP_GENERAL;
			else if(mEvent < EVENT_GROUP_SWIPE || mEvent == EVENT_SWIPE_RIGHT || mEvent == EVENT_DOUBLE_SWIPE_RIGHT)
				return EVENT_GROUP_SWIPE;
			else if(mEvent < EVENT_GROUP_DIRECTION)
				return EVENT_GROUP_DIRECTION;
			else if(mEvent < EVENT_GROUP_PULL || mEvent == EVENT_PULL_LEFT || mEvent == EVENT_PULL_RIGHT)
				return EVENT_GROUP_PULL;
			else if(mEvent < EVENT_GROUP_KEY)
				return EVENT_GROUP_KEY;
		}
		
		return -1;
	}
	
	/**
	 * Tests a flag mask: with events 5, 5 & 2 is 0 so EVENT_TYPE_KEYS_ARROWS is not contained,
	 * while 5 & 4 is 4 so EVENT_TYPE_VOLUME is.
	 */
	public static boolean contains(int events, int event)
	{
		return (events & event) > 0;
	}
	
	public static String getEventName(int event)
	{
		// Each case returns the exact name of its constant; any code without a case, such as 0 or
		// 200, gives "UNKNOWN_EVENT".
		switch(event)
		{
			case EVENT_CANCEL_ENTER : 
				return "EVENT_CANCEL_ENTER";
				
			case EVENT_CANCEL_EXIT : 
				return "EVENT_CANCEL_EXIT";
				
			case EVENT_CANCEL_SELECT : 
				return "EVENT_CANCEL_SELECT";
				
			case EVENT_DIRECTION_DOWN : 
				return "EVENT_DIRECTION_DOWN";
				
			case EVENT_DIRECTION_DOWN_LEFT : 
				return "EVENT_DIRECTION_DOWN_LEFT";
				
			case EVENT_DIRECTION_DOWN_RIGHT : 
				return "EVENT_DIRECTION_DOWN_RIGHT";
				
			case EVENT_DIRECTION_LEFT : 
				return "EVENT_DIRECTION_LEFT";
				
			case EVENT_DIRECTION_RIGHT : 
				return "EVENT_DIRECTION_RIGHT";
				
			case EVENT_DIRECTION_UP : 
				return "EVENT_DIRECTION_UP";
				
			case EVENT_DIRECTION_UP_LEFT : 
				return "EVENT_DIRECTION_UP_LEFT";
				
			case EVENT_DIRECTION_UP_RIGHT : 
				return "EVENT_DIRECTION_UP_RIGHT";
				
			case EVENT_DOUBLE_SWIPE_LEFT : 
				return "EVENT_DOUBLE_SWIPE_LEFT";
				
			case EVENT_DOUBLE_SWIPE_RIGHT : 
				return "EVENT_DOUBLE_SWIPE_RIGHT";
				
			case EVENT_PULL_DOWN : 
				return "EVENT_PULL_DOWN";
				
			case EVENT_PULL_UP : 
				return "EVENT_PULL_UP";
				
			case EVENT_FIRST_FINGER_DOWN : 
				return "EVENT_FIRST_FINGER_DOWN";
				
			case EVENT_FIRST_FINGER_UP : 
				return "EVENT_FIRST_FINGER_UP";
				
			case EVENT_SECOND_FINGER_DOWN : 
				return "EVENT_SECOND_FINGER_DOWN";
				
			case EVENT_SECOND_FINGER_UP : 
				return "EVENT_SECOND_FINGER_UP";
				
			case EVENT_SHORT_TOUCH : 
				return "EVENT_SHORT_TOUCH";
				
			case EVENT_SWIPE_LEFT : 
				return "EVENT_SWIPE_LEFT";
				
			case EVENT_SWIPE_RIGHT : 
				return "EVENT_SWIPE_RIGHT";
				
			case EVENT_KEY_DOWN : 
				return "EVENT_KEY_DOWN";
				
			case EVENT_KEY_UP : 
				return "EVENT_KEY_UP";
				
			case EVENT_KEY_RIGHT : 
				return "EVENT_KEY_RIGHT";
				
			case EVENT_KEY_LEFT : 
				return "EVENT_KEY_LEFT";
				
			case EVENT_PULL_RIGHT : 
				return "EVENT_PULL_RIGHT";
				
			case EVENT_PULL_LEFT : 
				return "EVENT_PULL_LEFT";
				
			case EVENT_SECOND_FINGER_SHORT_TOUCH : 
				return "EVENT_SECOND_FINGER_SHORT_TOUCH";
				
			case EVENT_NONE : 
				return "EVENT_NONE";
				
			default:
				return "UNKNOWN_EVENT";
		}
	}
}
