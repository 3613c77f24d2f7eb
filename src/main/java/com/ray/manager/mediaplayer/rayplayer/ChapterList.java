/*
 * Activity that shows a single ChapterPage as soon as it is created.
 */
package com.ray.manager.mediaplayer.rayplayer;

import com.ray.framework.v3.activity.DalviRix;

public class ChapterList extends DalviRix {

    @Override
    public void onRayCreate() {
        pushRayPage(new ChapterPage());
    }
}
