/*
 * Pushes a SpeedListPage as soon as this activity is created.
 */
package com.ray.manager.mediaplayer.rayplayer;

import com.ray.framework.v3.activity.DalviRix;

public class SpeedList extends DalviRix {

    @Override
    public void onRayCreate() {
        pushRayPage(new SpeedListPage());
    }
}
