/*
 * Hosts the call log list screen by pushing a CallLogListPage when created; the two extra keys
 * carry the filters that page reads from the launching intent.
 */
package com.ray.manager.communication.telephony.calls;

import com.ray.framework.v3.activity.DalviRix;

public class CallLogListActivity extends DalviRix{

    public static final String EXTRA_PHONE_NUMBERS = "com.ray.telephony.EXTRA_PHONE_NUMBERS";
    public static final String EXTRA_TYPE = "com.ray.telephony.EXTRA_CALL_TYPE";

    @Override
    public void onRayCreate() {
        pushRayPage(new CallLogListPage());
    }

}
