/*
 * A list page whose spoken name is the menu_type_list token and whose icon is set to the menu
 * drawable when the page loads.
 */
package com.ray.manager.settings;

import com.ray.framework.v3.activity.RayListPage;
import com.ray.manager.R;
import com.tallanex.speech.RaySpeechItem;
import com.tallanex.speech.RaySpeechToken;

public class MenuSettingsPage extends RayListPage
{
	public static final RaySpeechToken MENU_TYPE_LIST = new RaySpeechToken("menu_type_list");

	@Override
	protected RaySpeechItem getPageName()
	{
		return MENU_TYPE_LIST;
	}

	@Override
	public void populateElements()
	{

	}

	@Override
	public void onLoadRayPage()
	{
		setRayPageIcon(R.drawable.ic_menu);
	}

	@Override
	public void onSelect()
	{
	}

}
