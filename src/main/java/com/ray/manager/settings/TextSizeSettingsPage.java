/*
 * Settings page with three action elements, normal, large and extra large. Each element's listener
 * writes text_size as "0", "1" or "2" and then force-pops the page. onSelect is empty, so the
 * stored value depends only on which listener fires, not on list position.
 */
package com.ray.manager.settings;

import com.ray.framework.v3.activity.OnActionSelectedListener;
import com.ray.framework.v3.activity.RayActionElement;
import com.ray.framework.v3.activity.RayListPage;
import com.ray.manager.R;
import com.tallanex.settings.RaySettings;
import com.tallanex.speech.RaySpeechItem;
import com.tallanex.speech.RaySpeechToken;

public class TextSizeSettingsPage extends RayListPage{

	public static final RaySpeechToken TEXT_SIZE_LIST 
		= new RaySpeechToken("text_size_list");
	
	@Override
	public void populateElements() {
		RayActionElement elementNormal= new RayActionElement();
		elementNormal.setText(mSoltaLin.getText(RaySpeechToken.Theme.NORMAL));
		elementNormal.setSpeechElement(RaySpeechToken.Theme.NORMAL);
		elementNormal.setActionListener(new OnActionSelectedListener() {
			@Override
			public void onActionSelected(int id) {
				// Normal maps to "0", the same value SettingDBHelper seeds as the text_size
				// default.
				RaySettings.setSetting(getDalviRix(), "text_size", String.valueOf(0), false);
				getDalviRix().forcePopRayPage();
			}
		});
		
		RayActionElement elementLarge = new RayActionElement();
		elementLarge.setText(mSoltaLin.getText(RaySpeechToken.Theme.LARGE));
		elementLarge.setSpeechElement(RaySpeechToken.Theme.LARGE);
		elementLarge.setActionListener(new OnActionSelectedListener(){
			@Override
			public void onActionSelected(int id) {
				// Large stores "1". The listener id argument is ignored, as in the other two
				// options.
				RaySettings.setSetting(getDalviRix(), "text_size", String.valueOf(1), false);
				getDalviRix().forcePopRayPage();
			}
		});
		
		RayActionElement elementExtraLarge = new RayActionElement();
		elementExtraLarge.setText(mSoltaLin.getText(RaySpeechToken.Theme.EXTRA_LARGE));
		elementExtraLarge.setSpeechElement(RaySpeechToken.Theme.EXTRA_LARGE);
		elementExtraLarge.setActionListener(new OnActionSelectedListener(){
			@Override
			public void onActionSelected(int id) {
				// Extra large stores "2", the highest of the three values.
				RaySettings.setSetting(getDalviRix(), "text_size", String.valueOf(2), false);
				getDalviRix().forcePopRayPage();
			}
		});
		
		// The order here sets only what is shown and spoken; the stored values come from the
		// listeners above.
		setElements(new RayActionElement[]{elementNormal,elementLarge,elementExtraLarge});
	}

	/**
	 * Left empty because each element's listener does the work.
	 */
	@Override
	public void onSelect() {
		
	}

	@Override
	protected RaySpeechItem getPageName() {
		return TEXT_SIZE_LIST;
	}
	
	@Override
	public void onLoadRayPage() {
		setRayPageIcon(R.drawable.ic_menu);
	}
}
