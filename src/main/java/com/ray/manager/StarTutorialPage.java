/*
 * Shows a tutorial star page of eight app slots taken from fixed factory indices, where selecting
 * a slot does nothing. The page is driven by a StarWizardController that reports star and tutorial
 * events back to this page. When the tutorial ends, this page is popped and a list tutorial page
 * is pushed.
 */
package com.ray.manager;

import com.ray.framework.v3.activity.ControlOverlay;
import com.ray.framework.v3.activity.OnActionSelectedListener;
import com.ray.framework.v3.activity.RayActionElement;
import com.ray.framework.v3.activity.RayElement;
import com.ray.framework.v3.activity.RayStarPage;
import com.ray.framework.v3.activity.StarWizardController;
import com.ray.framework.v3.activity.TutorialEventListener;
import com.tallanex.speech.RaySpeechItem;
import com.tallanex.speech.RaySpeechToken;

public class StarTutorialPage extends RayStarPage implements TutorialEventListener {

	private AppListFactory mAppFactory;
	/**
	 * Factory index for each slot; a negative entry marks a slot to skip.
	 */
	private int[] mAppArray = new int[] { 13, 55, 29, 30, 12, 53, 57, 58 };



	@Override
	public void populateActions() {
		mAppFactory = AppListFactory.getInstance(getDalviRix());
		
		RayActionElement[] elements = new RayActionElement[8];

		for (int i = 0; i < 8; i++) {
			if (mAppArray[i] < 0){
				continue;
			}

			AppListFactory.AppElement appElement = mAppFactory.getElementByIndex(mAppArray[i]);
			if (appElement == null) {
				// An index with no element is set to -2, so later rebuilds skip it and the slot
				// stays null.
				mAppArray[i] = -2;
				continue;
			}

			final RayElement ele = new RayElement();
			ele.setSpeechElement(appElement.title);
			ele.setIcon(appElement.iconId);
			elements[i] = new RayActionElement(ele, new OnActionSelectedListener() {
				public void onActionSelected(int index) {
				}
			});

		}
		setActions(elements);
	}

	@Override
	protected RaySpeechItem getPageName() {
		return RaySpeechToken.Apps.RAY_TUTORIAL;
	}

	@Override
	public void onLoadRayPage() {
		setRayPageIcon(R.drawable.ic_wizard);
	}

	@Override
	protected ControlOverlay getController() {
		StarWizardController mController = new StarWizardController(getDalviRix(),null);
		mController.setStarEventListener(this);
		mController.setTutorialEventListener(this);
		return mController;
	}

	@Override
	public void onTutotialEnd() {
		// This page is popped before the list tutorial page is pushed, so the new page takes its
		// place.
		getDalviRix().forcePopRayPage();
		getDalviRix().pushRayPage(new ListTutorialPage());
	}

}
