/*
 * Speaks and shows a sorted list of apps from the AppListFactory singleton, filtered by apps type
 * and optionally followed by four NFC event entries. populateElements reads its mode from the page
 * arguments and builds the elements, tagging each with an app id or a speech token. onSelect
 * announces the choice. Once the speech completes, it pops the page and either launches the app or
 * passes the tag to the OnAppSelectedListener.
 */
package com.ray.manager;

import com.ray.framework.v3.activity.ABListSorter;
import com.ray.framework.v3.activity.RayElement;
import com.ray.framework.v3.activity.RayListPage;
import com.soltalin.SoltaLin;
import com.tallanex.speech.RaySpeechItem;
import com.tallanex.speech.RaySpeechProperties;
import com.tallanex.speech.RaySpeechToken;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AppListPage extends RayListPage {

    public static final String EXTRA_TYPE = "EXTRA_TYPE";
    public static final String EXTRA_LAUNCHER = "EXTRA_LAUNCHER";
    public static final String EXTRA_NFC_EVENTS = "EXTRA_NFC_EVENTS";

    private int mAppsType = 0;
    private OnAppSelectedListener mOnAppSelectedListener = null;
    private AppListFactory mAppFactory;
    private boolean mIsLauncher = false;
    private boolean mIsNFCEvents = false;

    @Override
    public void populateElements() {

        // When arguments exist, all three fields are overwritten here, with defaults 0 and false,
        // so values set earlier through setAppsType or setIsLauncher only survive on a page
        // without arguments.
        if(getArguments() != null){
            mAppsType = getArguments().getInt(EXTRA_TYPE, 0);
            mIsLauncher = getArguments().getBoolean(EXTRA_LAUNCHER, false);
            mIsNFCEvents = getArguments().getBoolean(EXTRA_NFC_EVENTS, false);
        }

        mAppFactory = AppListFactory.getInstance(getDalviRix());
        List<RayElement> elements = new ArrayList<RayElement>();
        // Looks up each index from 0 to getNumOfApps()-1 by its string form and skips null entries
        // and type -1. For example, with mAppsType 3 only type-3 apps pass.
        for (int i = 0; i < AppListFactory.getNumOfApps(); i++) {
            AppListFactory.AppElement appElement = mAppFactory.getElement(String.valueOf(i));
            // Type 11 lists apps of every type
            if(appElement != null && appElement.type != -1 && (appElement.type == mAppsType || (mAppsType == 11 && appElement.type != -1))){
                RayElement element;    // Creates the element list
                // A positive iconId means a resource icon; zero or a negative value falls back to
                // the app's drawable.
                if(appElement.iconId > 0){
                    element = new RayElement(mSoltaLin.getText(appElement.title), appElement.title, appElement.iconId);
                } else {
                    element = new RayElement(mSoltaLin.getText(appElement.title), appElement.title, appElement.iconDrawable);
                }

                element.setTag(mAppFactory.getId(i));  // Sets the app id as element tag

                elements.add(element);
            }
        }

        // NFC event entries go after the apps and are tagged with their speech token strings
        // rather than app ids.
        if(mIsNFCEvents){
            RayElement element = new RayElement(mSoltaLin.getText(RaySpeechToken.Nfc.NFC_EVENT_UP), RaySpeechToken.Nfc.NFC_EVENT_UP, R.drawable.ic_arrow_up);
            element.setTag(RaySpeechToken.Nfc.NFC_EVENT_UP.getToken());
            elements.add(element);
            element = new RayElement(mSoltaLin.getText(RaySpeechToken.Nfc.NFC_EVENT_DOWN), RaySpeechToken.Nfc.NFC_EVENT_DOWN, R.drawable.ic_arrow_down);
            element.setTag(RaySpeechToken.Nfc.NFC_EVENT_DOWN.getToken());
            elements.add(element);
            element = new RayElement(mSoltaLin.getText(RaySpeechToken.Nfc.NFC_EVENT_SELECT), RaySpeechToken.Nfc.NFC_EVENT_SELECT, R.drawable.ic_dialog_confirm);
            element.setTag(RaySpeechToken.Nfc.NFC_EVENT_SELECT.getToken());
            elements.add(element);
            element = new RayElement(mSoltaLin.getText(RaySpeechToken.Nfc.NFC_EVENT_BACK), RaySpeechToken.Nfc.NFC_EVENT_BACK, R.drawable.ic_back);
            element.setTag(RaySpeechToken.Nfc.NFC_EVENT_BACK.getToken());
            elements.add(element);
        }

        // The size check keeps an empty list away from toArray, which would return the one-slot
        // array holding a single null; with one or more elements the array matches the list size.
        if (elements.size() > 0) {
            setElements(elements.toArray(new RayElement[1]), new ABListSorter());
        } else {
            // An empty result is handed over as null instead of an empty array.
            setElements(null);
        }
    }

    @Override
    public void onSelect() {
        RaySpeechProperties properties = new RaySpeechProperties();
        // The action waits for the announcement to finish; the page is popped first, and
        // getCurrentElement() is read afterwards to choose the app or the tag.
        properties.setOnSpeechCompleteListener(new SoltaLin.OnSpeechCompleteListener() {
            @Override
            public void onSpeechComplete() {
                getDalviRix().forcePopRayPage();
                if (mIsLauncher) {
                    String id = (String) getCurrentElement().getTag();
                    AppListFactory.AppElement appElement = mAppFactory.getElement(id);
                    // In launcher mode the tag is looked up as an app id, and that element's
                    // launch action runs with the hosting DalviRix.
                    appElement.launch.launch(getDalviRix());
                } else if (mOnAppSelectedListener != null) {
                    mOnAppSelectedListener.onAppSelected((String) getCurrentElement().getTag());
                }
            }
        });

        // The announcement starts with a launching or a selected phrase, then adds the element's
        // own speech items when it has any.
        List<RaySpeechItem> items = new ArrayList<RaySpeechItem>();
        if (mIsLauncher) {
            items.add(RaySpeechToken.Apps.LAUNCHING_APPLICATION);
        } else {
            items.add(RaySpeechToken.Apps.APPLICATION_SELECTED);
        }

        if (getCurrentElement() != null && getCurrentElement().getSpeechElements() != null) {
            items.addAll(Arrays.asList(getCurrentElement().getSpeechElements()));
        }

        mSoltaLin.speak(items, properties);
    }

    @Override
    protected RaySpeechItem getPageName() {
        return RaySpeechToken.Apps.APPLICATION_LIST;
    }

    @Override
    public void onLoadRayPage() {
        setRayPageIcon(R.drawable.ic_home);
    }

    public void setAppsType(int appsType) {
        mAppsType = appsType;
    }

    /**
     * On App Selected Listener. Used to interact with next component when and
     * application is selected.
     */
    public static interface OnAppSelectedListener {
        /**
         * Receives the selected element's tag, which is an app id or, for NFC event entries, a
         * speech-token string.
         */
        public void onAppSelected(String label);
    }

    /**
     * Sets the listener notified when an app is selected.
     *
     * @param listener The Listener
     */
    public void setOnAppSelectedListener(OnAppSelectedListener listener) {
        mOnAppSelectedListener = listener;
    }

    /**
     * Sets to run apps if enabled.
     *
     * @param isLauncher
     */
    public void setIsLauncher(boolean isLauncher) {
        mIsLauncher = isLauncher;
    }

}
