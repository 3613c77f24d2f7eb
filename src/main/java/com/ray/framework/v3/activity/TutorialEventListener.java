/*
 * Callback interface whose one method is called when a tutorial ends.
 */
package com.ray.framework.v3.activity;

public interface TutorialEventListener {
	public void onTutotialEnd();
}
