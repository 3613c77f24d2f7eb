/*
 * Activity whose only page is the location wait page.
 */
package com.ray.manager.gps;

import com.ray.framework.v3.activity.DalviRix;

public class RayWaitForLocationActivity extends DalviRix {
    @Override
    public void onRayCreate() {
        pushRayPage(new RayWaitForLoactionPage());
    }
}
