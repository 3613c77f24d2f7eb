/*
 * Star-menu page for location. It sets its spoken name and icon and fills eight action slots from
 * a fixed table of AppListFactory indexes. Each filled slot launches its app, and a -1 entry adds
 * the back action.
 */
package com.ray.manager;

import com.ray.framework.v3.activity.OnActionSelectedListener;
import com.ray.framework.v3.activity.RayElement;
import com.ray.framework.v3.activity.RayStarPage;
import com.tallanex.speech.RaySpeechItem;
import com.tallanex.speech.RaySpeechToken;

public class GpsPage extends RayStarPage {
    public static final RaySpeechToken LOCATION_MENU = new RaySpeechToken("location_menu");

    // App indexes per slot: -2 leaves the slot empty, -1 is the back action
    private int[] mAppArray = new int[]{
            43,
            -2,
            -2,
            -2,
            -2,
            -1,
            10,
            50
    };

    private AppListFactory mAppFactory;

    @Override
    protected RaySpeechItem getPageName() {
        return LOCATION_MENU;
    }

    @Override
    public void onLoadRayPage() {
        setRayPageIcon(R.drawable.ic_gps);
    }

    @Override
    public void populateActions() {
        // The factory is fetched each time the actions are populated, using the page's DalviRix
        // object.
        mAppFactory = AppListFactory.getInstance(getDalviRix());
        // The bound of 8 matches the table length. Slot 0 gets app 43, slots 1 to 4 stay empty,
        // slot 5 is back, slot 6 gets app 10 and slot 7 gets app 50.
        for( int i =0; i < 8 ; ++i) {
            if (mAppArray[i] >= 0) {
                final AppListFactory.AppElement appElement = mAppFactory.getElementByIndex( mAppArray[i]);
                RayElement element = new RayElement();
                element.setSpeechElement( appElement.title );
                element.setIcon(appElement.iconId);
                setAction(i, element, new OnActionSelectedListener() {
                    @Override
                    public void onActionSelected(int index) {
                        // appElement is final so each listener launches the element of its own slot.
                        appElement.launch.launch(getDalviRix());
                    }
                });
            } else if (mAppArray[i] != -2 ) {
                // Any negative entry other than -2 lands here. setBackAction is not given the slot
                // index i.
                setBackAction();
            }
        }
    }
}
