/*
 * Hosts the call detail screen by pushing a CallManagePage when created.
 */
package com.ray.manager.communication.telephony.calls;

import com.ray.framework.v3.activity.DalviRix;

public class CallManage extends DalviRix {

    @Override
    public void onRayCreate() {
        pushRayPage(new CallManagePage());
    }

}
