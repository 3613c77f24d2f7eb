/*
 * Abstract list page that inflates the list layout into the owner view, binds its ScrollWheel to a
 * ListWheelAdapter, and offers a back element tied to the previous-screen token. Its title is
 * spoken only when the page is loaded and not reached through an NFC event.
 */
package com.ray.framework.v3.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ray.manager.R;
import com.tallanex.speech.RaySpeechToken;

public abstract class RayActionPage extends RayElementPage {

	/**
	 * Stays null until onCreateWheels runs, so getBackElement returns null before then.
	 */
	private RayElement mBackElement = null;
	
	@Override
	protected void onCreateWheels(LayoutInflater inflater, ViewGroup ownerView) {

		mBackElement = new RayElement(mSoltaLin.getText(RaySpeechToken.Actions.PREV_SCREEN), RaySpeechToken.Actions.PREV_SCREEN, R.drawable.ic_back);

		View view = inflater.inflate(R.layout.list_ray_layout, null);
		ownerView.addView(view);

		ScrollWheel wheel = (ScrollWheel) ownerView.findViewById(R.id.wheelRay);		
		ListWheelAdapter adapter = new ListWheelAdapter(getDalviRix(), getTheme());
		setWheel(wheel, adapter);
	}

	@Override
	protected void sayTitle() {

		if (!isNFCEvent() && isLoaded()) {
			mSoltaLin.speak(getPageName());
		}
	}

	@Override
	public RayElement getBackElement() {
		return mBackElement;
	}
}
