/*
 * Opens by pushing the wait page that copies outside contacts into the Ray account.
 */
package com.ray.manager.communication.contacts;

import com.ray.framework.v3.activity.DalviRix;

public class RaySimContactsSyncActivity extends DalviRix {
    @Override
    public void onRayCreate() {
        pushRayPage(new RaySimContactsSyncPage());
    }
}
