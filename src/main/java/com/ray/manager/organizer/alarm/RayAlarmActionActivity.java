/*
 * Activity that starts by pushing a RayAlarmActionPage onto its DalviRix page stack.
 */
package com.ray.manager.organizer.alarm;

import com.ray.framework.v3.activity.DalviRix;
import com.ray.framework.v3.activity.RayPage;

public class RayAlarmActionActivity extends DalviRix {

    @Override
    public void onRayCreate() {
        // Show the alarm action page
        RayPage rayPage = new RayAlarmActionPage();
        pushRayPage(rayPage);
    }
}
