/*
 * On creation, shows a new radio channel list page as this activity's page.
 */
package com.ray.manager.mediaplayer.internetradio;

import com.ray.framework.v3.activity.DalviRix;

public class RayRadioChannelsListActivity extends DalviRix
{
	@Override
	public void onRayCreate()
	{
		pushRayPage(new RayRadioChannelsListPage());
	}
}
