/*
 * Activity that only shows a RayRepeatSelectListPage, opened by RayAlarmActionPage to pick repeat
 * days.
 */
package com.ray.manager.organizer.alarm;

import com.ray.framework.v3.activity.DalviRix;

public class RayRepeatSelectListActivity extends DalviRix
{

    @Override
    public void onRayCreate()
    {
        pushRayPage(new RayRepeatSelectListPage());

    }
}
