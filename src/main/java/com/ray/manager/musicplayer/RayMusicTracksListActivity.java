/*
 * Hosts the track list page: it copies the track array from the launching intent into the page's
 * arguments and pushes the page, so this activity carries the picker result back.
 */
package com.ray.manager.musicplayer;

import android.os.Bundle;

import com.ray.framework.v3.activity.DalviRix;

public class RayMusicTracksListActivity extends DalviRix {

    @Override
    public void onRayCreate() {
        RayMusicTracksListPage activityList = new RayMusicTracksListPage();
        Bundle extras = new Bundle();
        extras.putParcelableArray(RayMusicPlayerPage.EXTRAS_TRACKS, getIntent()
                .getParcelableArrayExtra(RayMusicPlayerPage.EXTRAS_TRACKS));
        activityList.setArguments(extras);
        pushRayPage(activityList);
    }

}
