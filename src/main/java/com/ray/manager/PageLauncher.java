package com.ray.manager;

import android.os.Bundle;

import com.ray.framework.v3.activity.DalviRix;
import com.ray.framework.v3.activity.RayPage;
import com.dalvirix.menuactions.ActionLauncher;

/**
 * Menu action that builds a fresh page by reflection on each launch and pushes it onto the
 * activity.
 */
public class PageLauncher extends ActionLauncher {

    private Class<? extends RayPage> mClass;
    private Bundle mBundle;


    public PageLauncher(Class<? extends RayPage> newPageClass) {
        mClass = newPageClass;
        mBundle = null;
    }

    public PageLauncher(Class<? extends RayPage> newPageClass, Bundle args) {
        mClass = newPageClass;
        mBundle = args;
    }

    @Override
    public void launch(Object o) {
        try {
            // The page class needs a public no-arg constructor. Any failure, including a
            // non-DalviRix argument, is only printed. The same Bundle is given to every page
            // launched.
            RayPage p = mClass.getConstructor().newInstance();
            if (mBundle != null) {
                p.setArguments(mBundle);
            }
            ((DalviRix) o).pushRayPage(p);
        } catch (Exception x) {
            x.printStackTrace();
        }
    }

}
