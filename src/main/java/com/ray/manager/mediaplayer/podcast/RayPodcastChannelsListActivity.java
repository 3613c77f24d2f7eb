/*
 * Opens podcast browsing by pushing the channels list page first.
 */
package com.ray.manager.mediaplayer.podcast;

import com.ray.framework.v3.activity.DalviRix;

public class RayPodcastChannelsListActivity extends DalviRix
{
	@Override
	public void onRayCreate()
	{
		pushRayPage(new RayPodcastChannelsListPage());
	}
}
