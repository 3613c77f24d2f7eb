/*
 * Configures a RayAppsPage subclass with a fixed page id, default app ids, action list, spoken
 * name, home icon and apps type 11, the type AppListPage treats as every type.
 */
package com.ray.manager;

import com.tallanex.speech.RaySpeechItem;
import com.tallanex.speech.RaySpeechToken;

public class AdditionalMoreAppsPage extends RayAppsPage {

    private static final String PAGE_ID = "ADD_MORE_APPS";
    /**
     * Built once at class load, so the NFC-dependent entry (51 or 65 from getNfc) stays fixed for
     * the process even if NFC availability changes later.
     */
    private static final int[] APPS_ARRAY = {
            6, getNfc(), 44, 23, 54, 25, 72
    };

    private static final int[] MODIFIED_ACTIONS = {3, 0, 4, 2, 1, 6};

    @Override
    protected String[] getDefaultAppArray() {
        String[] moreAppsArray = new String[APPS_ARRAY.length];
        // Converts each id to its decimal string and keeps the order, so 6 becomes "6".
        for (int i = 0; i < APPS_ARRAY.length; i++) {
            moreAppsArray[i] = String.valueOf(APPS_ARRAY[i]);
        }
        return moreAppsArray;
    }

    @Override
    protected int[] getModifiedActions() {
        return MODIFIED_ACTIONS;
    }

    @Override
    protected RaySpeechItem getPageName() {
        return RaySpeechToken.Apps.APPLICATION_LAUNCHER;
    }

    private static int getNfc(){
        return RayApp.getNfcAvailabe() ? 51 : 65;
    }

    @Override
    protected int getAppsType() {
        return 11;
    }

    @Override
    protected int getIcon() {
        return R.drawable.ic_home;
    }

    @Override
    protected String getPageID() {
        return PAGE_ID;
    }
}
