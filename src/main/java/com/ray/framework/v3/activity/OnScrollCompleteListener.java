package com.ray.framework.v3.activity;

/**
 * Called when a scroll step has finished, i.e. when the item's speech is complete.
 */
public interface OnScrollCompleteListener {

	public void onScrollComplete();
}
