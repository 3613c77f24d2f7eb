/*
 * Settings page offering two scroll types, Ray and touch, as action elements. Each element's own
 * listener writes scroll_type as a string and force-pops the page. onSelect does nothing, so all
 * of the work happens in those listeners.
 */
package com.ray.manager.settings;

import com.ray.framework.v3.activity.OnActionSelectedListener;
import com.ray.framework.v3.activity.RayActionElement;
import com.ray.framework.v3.activity.RayListPage;
import com.ray.manager.R;
import com.tallanex.settings.RaySettings;
import com.tallanex.speech.RaySpeechItem;
import com.tallanex.speech.RaySpeechToken;

public class ScrollTypeSettingsPage extends RayListPage{

	/**
	 * Returned by getPageName as the spoken name of this page.
	 */
	public static final RaySpeechToken SCROLL_TYPE_LIST
		= new RaySpeechToken("scroll_type_list");
	
	@Override
	public void populateElements() {
		RayActionElement elementRay = new RayActionElement();
		elementRay.setText(mSoltaLin.getText(RaySpeechToken.Settings.SCROLL_TYPE_RAY));
		elementRay.setSpeechElement(RaySpeechToken.Settings.SCROLL_TYPE_RAY);
		elementRay.setActionListener(new OnActionSelectedListener(){
			@Override
			public void onActionSelected(int id) {
				// Ray maps to "0", the same value SettingDBHelper seeds as the scroll_type
				// default. The id passed to the listener is not used.
				RaySettings.setSetting(getDalviRix(), "scroll_type"
						, String.valueOf(0), false);
				getDalviRix().forcePopRayPage();
			}
		});
		
		RayActionElement elementTouch = new RayActionElement();
		elementTouch.setText(mSoltaLin.getText(RaySpeechToken.Settings.SCROLL_TYPE_TOUCH));
		elementTouch.setSpeechElement(RaySpeechToken.Settings.SCROLL_TYPE_TOUCH);
		// Stores "1" under scroll_type, the value after the Ray option's "0".
		elementTouch.setActionListener(new OnActionSelectedListener(){
			@Override
			public void onActionSelected(int id) {
				RaySettings.setSetting(getDalviRix(), "scroll_type"
						, String.valueOf(1), false);
				getDalviRix().forcePopRayPage();
			}
		});
		
		// The values come from the listeners, not from list positions, so reordering this array
		// does not change what each option stores.
		setElements(new RayActionElement[]{elementRay,elementTouch});
	}

	/**
	 * Left empty because selection is fully handled by each element's listener.
	 */
	@Override
	public void onSelect() {
		
	}

	@Override
	protected RaySpeechItem getPageName() {
		return SCROLL_TYPE_LIST;
	}
	
	@Override
	public void onLoadRayPage() {
		setRayPageIcon(R.drawable.ic_menu);
	}
}
