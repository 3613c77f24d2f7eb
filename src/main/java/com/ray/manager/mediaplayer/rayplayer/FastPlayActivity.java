/*
 * Activity that shows a FastPlayPage, handing it the launching intent's extras as arguments only
 * when both the intent and its extras exist.
 */
package com.ray.manager.mediaplayer.rayplayer;

import com.ray.framework.v3.activity.DalviRix;

public class FastPlayActivity extends DalviRix {

    @Override
    public void onRayCreate() {
        FastPlayPage page = new FastPlayPage();
        if (getIntent() != null && getIntent().getExtras() != null) {
            page.setArguments(getIntent().getExtras());
        }
        pushRayPage(page);
    }
}
