package com.ray.framework.v3.activity;

/**
 * Called when an action is selected. The index is the element's position in the list, or the
 * star slot of the action.
 */
public interface OnActionSelectedListener {

	public void onActionSelected( int index );
}
