/*
 * Receives star menu events: finger down and up, hover, hold, and selection by action index.
 */
package com.ray.framework.v3.activity;

public interface IStar {

	public void onActionSelected(int actionIdx);

	public void onActionHold();

	public void onActionHover(int actionIdx);

	public void onFingerDown(Float x, Float y);

	public void onFingerUp();
}
