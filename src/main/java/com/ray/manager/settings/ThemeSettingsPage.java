/*
 * Builds a list page of four theme choices for the ui_theme setting. populateElements creates one
 * action element per choice, each showing text from mSoltaLin and carrying its speech token.
 * Selecting an element writes its fixed numeric value through RaySettings and then force-pops the
 * page, so a choice both saves and closes. onLoadRayPage only sets the page icon.
 */
package com.ray.manager.settings;

import com.ray.framework.v3.activity.OnActionSelectedListener;
import com.ray.framework.v3.activity.RayActionElement;
import com.ray.framework.v3.activity.RayListPage;
import com.ray.manager.R;
import com.tallanex.settings.RaySettings;
import com.tallanex.speech.RaySpeechItem;
import com.tallanex.speech.RaySpeechToken;

public class ThemeSettingsPage extends RayListPage {
	
	// speech elements
	public static final RaySpeechToken THEME_LIST = new RaySpeechToken("theme_list");
	
	@Override
	protected RaySpeechItem getPageName() {
		return THEME_LIST;
	}
	
	@Override
	public void populateElements() {
		// Each listener ignores selectedItem. The value it writes is fixed by the element it
		// belongs to, so the default choice always stores "0".
		RayActionElement defaultElement = new RayActionElement();
		defaultElement.setText(mSoltaLin.getText(RaySpeechToken.UI.DEFAULT_VALUE));
		defaultElement.setSpeechElement(RaySpeechToken.UI.DEFAULT_VALUE);
		defaultElement.setActionListener(new OnActionSelectedListener()
		{
			
			@Override
			public void onActionSelected(int selectedItem)
			{
				RaySettings.setSetting(getDalviRix(), "ui_theme", String.valueOf(0), false);
				getDalviRix().forcePopRayPage();
			}
		});
		
		RayActionElement darkElement = new RayActionElement();
		darkElement.setText(mSoltaLin.getText(RaySpeechToken.Theme.DARK));
		darkElement.setSpeechElement(RaySpeechToken.Theme.DARK);
		darkElement.setActionListener(new OnActionSelectedListener()
		{
			
			@Override
			public void onActionSelected(int selectedItem)
			{
				RaySettings.setSetting(getDalviRix(), "ui_theme", String.valueOf(1), false);
				getDalviRix().forcePopRayPage();
			}
		});
		
		RayActionElement lightElement = new RayActionElement();
		lightElement.setText(mSoltaLin.getText(RaySpeechToken.Theme.LIGHT));
		lightElement.setSpeechElement(RaySpeechToken.Theme.LIGHT);
		lightElement.setActionListener(new OnActionSelectedListener()
		{
			
			@Override
			public void onActionSelected(int selectedItem)
			{
				RaySettings.setSetting(getDalviRix(), "ui_theme", String.valueOf(2), false);
				getDalviRix().forcePopRayPage();
			}
		});
		
		RayActionElement rayElement = new RayActionElement();
		rayElement.setText(mSoltaLin.getText(RaySpeechToken.Theme.RAY));
		rayElement.setSpeechElement(RaySpeechToken.Theme.RAY);
		rayElement.setActionListener(new OnActionSelectedListener()
		{
			
			@Override
			public void onActionSelected(int selectedItem)
			{
				// The values written are 0, 1, 2 and 4 in list order, not the element's position,
				// so this fourth entry stores "4", not "3".
				RaySettings.setSetting(getDalviRix(), "ui_theme", String.valueOf(4), false);
				getDalviRix().forcePopRayPage();
			}
		});
		
	
		// This array order is the order handed to setElements, so reordering it moves entries in
		// the list but does not change the value each entry writes.
		RayActionElement[] elements = 
				new RayActionElement[]
						{
							defaultElement,
							darkElement,
							lightElement,
							rayElement
						};
		
		setElements(elements);
	}

	@Override
	public void onLoadRayPage()
	{
		setRayPageIcon(R.drawable.ic_theme);
	}
	
	@Override
	public void onSelect()
	{
	}
}
