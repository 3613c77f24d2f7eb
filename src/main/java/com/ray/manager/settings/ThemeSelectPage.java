/*
 * Selection page with three background themes. Tapping one writes its mapped value to ui_theme,
 * then replaces this page with a ColorSelectPage.
 */
package com.ray.manager.settings;

import android.util.Pair;

import com.ray.framework.v3.activity.RayElement;
import com.ray.framework.v3.activity.RaySelectPage;
import com.ray.manager.R;
import com.tallanex.settings.RaySettings;
import com.tallanex.speech.RaySpeechItem;
import com.tallanex.speech.RaySpeechToken;

import java.util.ArrayList;

public class ThemeSelectPage extends RaySelectPage{

	public static final RaySpeechToken THEME_LIST = new RaySpeechToken("theme_list");

	private ArrayList<Pair<RayElement,Integer>> mThemePairArray;
	
	@Override
	public void populateElements() {

		
		RayElement white = new RayElement(mSoltaLin
				.getText(RaySpeechToken.Colors.WHITE), RaySpeechToken.Colors.WHITE, R.drawable.theme_bg_light);
		RayElement gray = new RayElement(mSoltaLin
				.getText(RaySpeechToken.Colors.GRAY),RaySpeechToken.Colors.GRAY, R.drawable.theme_bg_gray);
		RayElement black = new RayElement(mSoltaLin
				.getText(RaySpeechToken.Colors.BLACK),RaySpeechToken.Colors.BLACK,R.drawable.theme_bg_dark);
		
		//Maps the list indexes to theme values
		mThemePairArray = new ArrayList<Pair<RayElement,Integer>>();
		// List positions map to non-sequential stored values: index 0 white stores 2, index 1 gray
		// stores 1, and index 2 black stores 4.
		mThemePairArray.add(new Pair<RayElement,Integer>(white,2));
		mThemePairArray.add(new Pair<RayElement,Integer>(gray,1));
		mThemePairArray.add(new Pair<RayElement,Integer>(black,4));
		
		// Must keep the same order as mThemePairArray, because onSelectTap looks up the stored
		// value by the current index.
		setElements(new RayElement[]{
				white,gray,black
		});
	}
	
	@Override
	public void onSelectTap() {
		RaySettings.setSetting(getDalviRix(),
				"ui_theme",
				String.valueOf(mThemePairArray.get(getCurrentIndex()).second),false);
		// Popping before pushing makes ColorSelectPage take this page's place instead of stacking
		// on top of it.
		getDalviRix().forcePopRayPage();
		getDalviRix().pushRayPage(new ColorSelectPage());
	}

	@Override
	protected RaySpeechItem getPageName() {
		return THEME_LIST;
	}

	@Override
	public void onLoadRayPage() {
		setRayPageIcon(R.drawable.ic_theme);
	}
}
