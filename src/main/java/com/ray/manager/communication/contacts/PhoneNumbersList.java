/*
 * Activity whose only page is the phone number list, pushed when the framework creates it.
 */
package com.ray.manager.communication.contacts;

import com.ray.framework.v3.activity.DalviRix;

public class PhoneNumbersList extends DalviRix
{
    
    @Override
    public void onRayCreate()
    {
        pushRayPage( new PhoneNumbersListPage() );
    }

}
