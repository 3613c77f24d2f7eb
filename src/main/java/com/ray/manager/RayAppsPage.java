/*
 * Builds a star page of up to eight app shortcuts, taking each app from a per-page setting and
 * falling back to a default list that the subclass supplies. onLoadRayPage must run before
 * populateActions, because it loads the defaults and the reassignable slots and sizes the record
 * of chosen apps. Each shortcut is resolved through AppListFactory. The slots the subclass lists
 * get an alternative action that opens AppListPage, and the app picked there is written to that
 * slot's setting key and to the record, which survives a state save and restore.
 */
package com.ray.manager;

import android.os.Bundle;

import com.ray.framework.v3.activity.OnActionSelectedListener;
import com.ray.framework.v3.activity.RayActionElement;
import com.ray.framework.v3.activity.RayElement;
import com.ray.framework.v3.activity.RayStarPage;
import com.tallanex.settings.RaySettings;
import com.tallanex.speech.RaySpeechToken;

abstract public class RayAppsPage extends RayStarPage {
	private static final String STATE_APP_ARRAY = "com.ray.manager.STATE_APP_ARRAY";

	private String[] mDefaultAppArray;
	private String[] mAppArray;

	private int[] mModifiedActions;

	private AppListFactory mAppFactory;
	
	/**
	 * Slot that is waiting for a pick from AppListPage, or -1 when none is; it is set before the
	 * list page is pushed and cleared once a valid app is saved.
	 */
	private int mWaitingAction = -1;

	abstract protected int getIcon();

	abstract protected int getAppsType();
	abstract protected String[] getDefaultAppArray();
	
	abstract protected String getPageID();
	abstract protected int[] getModifiedActions();

	@Override
	public void onLoadRayPage() {
		setRayPageIcon(getIcon());
		
		mDefaultAppArray = getDefaultAppArray();
		mModifiedActions = getModifiedActions();
		
		mAppArray = new String[mDefaultAppArray.length];
	}

	@Override
	protected void onRaySaveState(Bundle outState) {
		super.onRaySaveState(outState);
		if (outState != null && mAppArray != null) {
			outState.putStringArray(STATE_APP_ARRAY, mAppArray);
		}
	}

	@Override
	protected void onRayRestoreState(Bundle savedInstanceState) {
		super.onRayRestoreState(savedInstanceState);
		if (savedInstanceState != null) {
			String[] tempArray = savedInstanceState
					.getStringArray(STATE_APP_ARRAY);
			if (tempArray != null) {
				// A saved array replaces the whole record; populateActions later overwrites each
				// slot it builds.
				mAppArray = tempArray;
			}
		}
	}

	@Override
	public void populateActions() {
		mAppFactory = AppListFactory.getInstance(getDalviRix());

		RayElement select = new RayElement("",
				RaySpeechToken.Apps.SELECT_APPLICATION, 0);
		OnActionSelectedListener selectList = new OnActionSelectedListener() {

			@Override
			public void onActionSelected(int index) {
				AppListPage appList = new AppListPage();
				appList.setAppsType(getAppsType());
				appList.setOnAppSelectedListener(mOnAppSelectedListener);
				mWaitingAction = index;
				getDalviRix().pushRayPage(appList);
			}
		};

		int numOfApps = mDefaultAppArray.length;
		// Eight or more defaults turn off automatic back and are cut to eight slots, so ten
		// defaults give slots 0 to 7. Slot 7 has no setting key, so it can only show its default
		// app or the empty box.
		if (numOfApps >= 8) {
			setAutoBackEnabled(false);
			numOfApps = 8;
		}

		RayActionElement[] elements = new RayActionElement[numOfApps];

		for (int i = 0; i < numOfApps; i++) {
			final AppListFactory.AppElement appElement = setAppForAction(i);
			// Neither the setting nor the default resolved to an app, so the slot is cleared in
			// the record and shown as an empty box with no listener.
			if (appElement == null) {
				mAppArray[i] = null;

				final RayElement emptyEle = new RayElement();
				emptyEle.setSpeechElement(RaySpeechToken.System.EMPTY);
				emptyEle.setIcon(R.drawable.ic_empty_box);

				setElementArray(elements, i, emptyEle, null);

			} else {
				final RayElement ele = new RayElement();
				ele.setSpeechElement(appElement.title);
				if (appElement.iconId > 0) {
					ele.setIcon(appElement.iconId);
				} else {
					ele.setIcon(appElement.iconDrawable);
				}

				setElementArray(elements, i, ele, new OnActionSelectedListener() {
					public void onActionSelected(int index) {
						appElement.launch.launch(getDalviRix());
					}
				});
			}

		}
		setActions(elements);

		// Each listed slot, filled or empty, gets the same select-application alternative, and the
		// index handed to that listener becomes mWaitingAction.
		for (int index : mModifiedActions) {
			setAlternativeAction(index, select, selectList);
		}

	}

	/**
	 * Tries the slot's stored setting first and records it even when it resolves to nothing; if no
	 * element comes back, the slot's default replaces both the element and the record.
	 */
	private AppListFactory.AppElement setAppForAction(int actionIndex) {
		String getSettingField = getFieldForAction(actionIndex);

		String settingApp = null;
		AppListFactory.AppElement appElement = null;

		if (getSettingField != null) {
			settingApp = RaySettings.getSetting(getDalviRix(),
					getSettingField);
			appElement = mAppFactory.getElement(settingApp, false);
			mAppArray[actionIndex] = settingApp;
		}

		if (appElement == null) {
			appElement = mAppFactory.getElement(mDefaultAppArray[actionIndex], false);
			mAppArray[actionIndex] = mDefaultAppArray[actionIndex];
		}
		return appElement;
	}

	private void setElementArray(RayActionElement[] elements, int actionIndex,
			RayElement element, OnActionSelectedListener listener) {
		elements[actionIndex] = new RayActionElement(element, listener);
	}

	private AppListPage.OnAppSelectedListener mOnAppSelectedListener = new AppListPage.OnAppSelectedListener() {

		@Override
		public void onAppSelected(String component) {
			AppListFactory.AppElement appElement = mAppFactory.getElement(component);

			// A component the factory cannot resolve, or a pick when no slot is waiting, is
			// dropped and leaves mWaitingAction unchanged. The shown actions are not rebuilt here.
			if (appElement != null && mWaitingAction != -1) {
				mAppArray[mWaitingAction] = component;

				String saveSettingField = getFieldForAction(mWaitingAction);
				RaySettings.setSetting(getDalviRix(), saveSettingField,
						String.valueOf(component), false);
				mWaitingAction = -1;
			}
		}

	};

	/**
	 * Maps slots 0 to 6 to a key ending in an underscore and the page ID; slot 3 gives
	 * "app_more_3_" followed by getPageID(), and any other slot gives null.
	 */
	private String getFieldForAction(int action) {
		String returnField = null;
		switch (action) {
		case 0:
			returnField = "app_more_0";
			break;
		case 1:
			returnField = "app_more_1";
			break;
		case 2:
			returnField = "app_more_2";
			break;
		case 3:
			returnField = "app_more_3";
			break;
		case 4:
			returnField = "app_more_4";
			break;
		case 5:
			returnField = "app_more_5";
			break;
		case 6:
			returnField = "app_more_6";
			break;
		}
		
		if(returnField != null){
			returnField = returnField + "_" + getPageID();
		}
		
		return returnField;
	}
}
