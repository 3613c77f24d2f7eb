/*
 * Defines the application-launcher page as a RayAppsPage subclass with fixed settings: page id
 * MORE_APPS, a default list of seven app numbers handed out as strings, a speech title, the home
 * icon, type 0 and an action list. It overrides neither back nor page loading, so both keep the
 * inherited behavior.
 */
package com.ray.manager;

import com.tallanex.speech.RaySpeechItem;
import com.tallanex.speech.RaySpeechToken;

public class MoreAppsPage extends RayAppsPage {

    private static final String PAGE_ID = "MORE_APPS";

    private static final int[] APPS_ARRAY = new int[]{
            29,
            59,
            64,
            26,
            18,
            60,
            55,
    };

    private static final int[] MODIFIED_ACTIONS = new int[]{
            3,
            0,
            4,
            2,
            1,
            6
    };

    @Override
    protected String getPageID() {
        return PAGE_ID;
    }

    @Override
    protected String[] getDefaultAppArray() {
        String[] defaultAppArray = new String[APPS_ARRAY.length];

        for (int i = 0; i < APPS_ARRAY.length; ++i) {
            defaultAppArray[i] = String.valueOf(APPS_ARRAY[i]);
        }

        return defaultAppArray;
    }

    @Override
    protected RaySpeechItem getPageName() {
        return RaySpeechToken.Apps.APPLICATION_LAUNCHER;
    }

    @Override
    protected int getIcon() {
        return R.drawable.ic_home;
    }

    @Override
    protected int getAppsType() {
        return 0;
    }

    @Override
    protected int[] getModifiedActions() {
        return MODIFIED_ACTIONS;
    }
}
