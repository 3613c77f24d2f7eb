/*
 * Page with two spoken actions, time and date, a clock icon and the TIME_AND_DATE name token.
 * populateActions builds a two-slot array whose listeners call playTime or playDate. Those methods
 * pass SoltaLin's current time or date token to mSoltaLin to speak.
 */
package com.ray.manager.organizer.calendar.time;

import com.ray.framework.v3.activity.OnActionSelectedListener;
import com.ray.framework.v3.activity.RayActionElement;
import com.ray.framework.v3.activity.RayStarPage;
import com.ray.manager.R;
import com.soltalin.SoltaLin;
import com.tallanex.speech.RaySpeechItem;
import com.tallanex.speech.RaySpeechToken;

public class RayTimeManagePage extends RayStarPage{
	
	@Override
	public void onLoadRayPage() {
		setRayPageIcon(R.drawable.ic_clock);
	}
	
	@Override
	public void populateActions() {
		// Index 0 holds the time element and index 1 the date element; both slots are filled
		// before setActions.
		RayActionElement[] elements = new RayActionElement[2];
		PlayTimeElement timeElement = new PlayTimeElement(getActivity());
		timeElement.setActionListener(new OnActionSelectedListener() {
			
			@Override
			public void onActionSelected(int action) {
				// The action code is ignored, so any selection speaks the time.
				playTime();
			}
		});
		elements[0] = timeElement;
		PlayDateElement dateElement = new PlayDateElement(getActivity());
		dateElement.setActionListener(new OnActionSelectedListener() {
			
			@Override
			public void onActionSelected(int action) {
				// The action code is ignored here too, so any selection speaks the date.
				playDate();
			}
		});
		elements[1] = dateElement;
		setActions(elements);
	}
	
	@Override
	protected RaySpeechItem getPageName() {
		return RaySpeechToken.UI.TIME_AND_DATE;
	}
	
	public void playDate() {
		// Speaks the current date token from SoltaLin.
		mSoltaLin.speak(SoltaLin.getDateToken());
	}
	
	/**
	 * Mirrors playDate, speaking the current time token instead.
	 */
	public void playTime() {
		mSoltaLin.speak(SoltaLin.getTimeToken());
	}
}
