/*
 * Activity whose startup pushes the album list page as its first page.
 */
package com.ray.manager.musicplayer;

import com.ray.framework.v3.activity.DalviRix;

public class RayMusicAlbumListActivity extends DalviRix {

	@Override
	public void onRayCreate() {
		pushRayPage(new RayMusicAlbumListPage());
	}
}
