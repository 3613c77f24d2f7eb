package com.ray.framework.v3.activity;

/**
 * Receives the events the activity makes from touches and keys, and tells which screen areas
 * start a gesture and which keep it going.
 */
public interface RayEventListener {

	public void onRayEvent( RayEvent event );

	public boolean isActiveStartArea( float x, float y );

	public boolean isActiveGestureArea( float x, float y );
}
