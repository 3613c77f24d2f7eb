/*
 * Activity whose only startup step pushes a RayMediaPreparePage as its first page.
 */
package com.ray.manager.mediaplayer;

import com.ray.framework.v3.activity.DalviRix;

public class RayMediaPrepareActivity extends DalviRix{

    //**********************OVERRIDDEN*************************//

    @Override
    public void onRayCreate() {
        this.pushRayPage(new RayMediaPreparePage());
    }
}
