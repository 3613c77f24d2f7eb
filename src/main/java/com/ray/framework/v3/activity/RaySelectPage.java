/*
 * Shows an array of RayElement items in a RaySelectView and speaks an element's speech items
 * whenever the view reports a new index. onRayCreate calls populateElements, then passes the array
 * stored by setElements to the view. Touch events from the overlay go to the view.
 */
package com.ray.framework.v3.activity;

import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.dalvirix.RayLog;

public abstract class RaySelectPage extends RayPage implements
		ITouch {

	private RaySelectView mSelectView;
	
	private RayElement[] mElementsArray;
	
	public void onRayCreate(LayoutInflater inflater, ViewGroup target) {
		populateElements();
		
		mSelectView = new RaySelectView(getDalviRix());
		mSelectView.setData(mElementsArray);

		mSelectView
				.setOnIndexChangedListener(new RaySelectView.OnIndexChangedListener() {

					@Override
					public void onIndexChanged(int index) {
						RayLog.d("new index: " + index);
						// The index is used directly on mElementsArray, so it must lie within the
						// array passed to setData.
						mSoltaLin.speak(mElementsArray[index].getSpeechElements());
					}
				});

		target.addView(mSelectView);
	}
	
	public void setElements(RayElement[] elements) {
		mElementsArray = elements;
	}
	
	public abstract void populateElements();

	@Override
	protected ControlOverlay getController() {
		ControlOverlay controller = new TouchControlOverlay(getDalviRix(), null);
		
		((TouchControlOverlay)controller).setTouchListener(this);
		
		return controller;
	}
	
	public boolean onTouchEvent(MotionEvent event) {
		// mSelectView is null until onRayCreate has run.
		return mSelectView.onTouchEvent(event);
	}
	
	public int getCurrentIndex() {
		return mSelectView.getCurrentIndex();
	}
}
