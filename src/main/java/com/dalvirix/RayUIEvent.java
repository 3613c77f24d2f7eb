/*
 * Immutable pair of an event code and a state flag marking it new or repeating; the one-argument
 * constructor defaults to new.
 */
package com.dalvirix;

public class RayUIEvent {
	private int mEvent;
	private int mState;
	
	public static final int STATE_REPEATING = 1; 
	public static final int STATE_NEW = 2; 
	
	public RayUIEvent(int event, int state) {
		mEvent = event;
		mState = state;
	}

	public RayUIEvent(int event) {
		mEvent = event;
		mState = STATE_NEW;
	}

	public int getEvent() {
		return mEvent;
	}
	public int getState() {
		return mState;
	}
	
}
