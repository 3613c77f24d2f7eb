/*
 * Activity hosting one AppListPage, handing it the launching intent's extras as arguments so
 * EXTRA_TYPE, EXTRA_LAUNCHER and EXTRA_NFC_EVENTS reach populateElements.
 */
package com.ray.manager;

import com.ray.framework.v3.activity.DalviRix;

public class AppListActivity extends DalviRix {

    @Override
    public void onRayCreate() {
        AppListPage appListPage = new AppListPage();

        if(getIntent() != null && getIntent().getExtras() != null)
            appListPage.setArguments(getIntent().getExtras());

        pushRayPage(appListPage);
    }

}
