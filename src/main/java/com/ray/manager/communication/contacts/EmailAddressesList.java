/*
 * Activity whose only page is the e-mail address list, pushed when the framework creates it.
 */
package com.ray.manager.communication.contacts;

import com.ray.framework.v3.activity.DalviRix;

public class EmailAddressesList extends DalviRix
{

    @Override
    public void onRayCreate()
    {
        pushRayPage( new EmailAddressesPage() );
    }

}
