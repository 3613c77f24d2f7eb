/*
 * Defines the home page of the apps menu as a RayAppsPage subclass that supplies fixed settings:
 * page id MAIN_APPS, a default list of app numbers handed out as strings, a speech title, the home
 * icon, type 0 and an action list. On load it adds a footer with the version and an account name,
 * and it turns back into a no-op.
 */
package com.ray.manager;

import com.soltalin.SoltaLin;
import com.tallanex.settings.RaySettings;
import com.tallanex.speech.RaySpeechItem;
import com.tallanex.speech.RaySpeechToken;

public class MainAppsPage extends RayAppsPage {

    private static final String PAGE_ID = "MAIN_APPS";

    private static final int[] APPS_ARRAY = new int[]{
            13,
            62,
            29,
            30,
            12,
            53,
            57,
            58
    };

    private static final int[] MODIFIED_ACTIONS = new int[]{
            3,
            1,
            6,
            2
    };

    /**
     * The empty body replaces the inherited back handling, so a back request on this page has no
     * effect.
     */
    @Override
    public void back() {
        // do nothing
    }

    @Override
    public void onLoadRayPage() {
        super.onLoadRayPage();

        String accountName = SoltaLin.getRayAccount(getDalviRix());
        String version = SoltaLin.getVersion(getDalviRix());
        if (accountName != null) {
            String secondaryAccount = RaySettings.getSetting(getDalviRix(), "main_user_id");
            // The main_user_id setting wins over the account name; e.g. version "v", account "acc"
            // and no setting gives the footer "v acc". With no account, only the version shows.
            version += " " + (secondaryAccount != null ? secondaryAccount : accountName);
        }

        setFooter(version);
    }

    @Override
    protected String getPageID() {
        return PAGE_ID;
    }

    @Override
    protected String[] getDefaultAppArray() {
        String[] defaultAppArray = new String[APPS_ARRAY.length];

        for (int i = 0; i < APPS_ARRAY.length; ++i) {
            // A new array is built on each call, so callers may change it freely; 13 becomes "13"
            // and the order is kept.
            defaultAppArray[i] = String.valueOf(APPS_ARRAY[i]);
        }

        return defaultAppArray;
    }

    @Override
    protected RaySpeechItem getPageName() {
        return RaySpeechToken.Apps.HOME_MENU;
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
        // The same static array is returned each time, so changing it changes what every later
        // call sees.
        return MODIFIED_ACTIONS;
    }
}
