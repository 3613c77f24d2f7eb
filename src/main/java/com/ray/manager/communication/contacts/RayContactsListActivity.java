/*
 * Activity whose only page is the contacts list, pushed on creation; its public constants 11, 22
 * and 33 are request codes named for phone number, e-mail address and e-mail account requests.
 */
package com.ray.manager.communication.contacts;

import com.ray.framework.v3.activity.DalviRix;

public class RayContactsListActivity extends DalviRix
{
    public static final int REQUEST_PHONE_NUMBER = 11;
    public static final int REQUEST_EMAIL_ADDRESS = 22;
    public static final int REQUEST_EMAIL_ACCOUNT = 33;
    
    @Override
    public void onRayCreate()
    {
        pushRayPage( new RayContactsListPage() );
    }
}
