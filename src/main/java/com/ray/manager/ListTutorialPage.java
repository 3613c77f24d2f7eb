/*
 * List page for the tutorial: it fills eight spoken tutorial items, each showing its text and
 * carrying its speech token, and hands input to a ListWizardController that reports list,
 * direction and tutorial events back to this page. When the controller signals the end of the
 * tutorial, the page removes itself and opens the main apps page.
 */
package com.ray.manager;

import com.ray.framework.v3.activity.ControlOverlay;
import com.ray.framework.v3.activity.ListWizardController;
import com.ray.framework.v3.activity.RayElement;
import com.ray.framework.v3.activity.RayListPage;
import com.ray.framework.v3.activity.TutorialEventListener;
import com.tallanex.speech.RaySpeechItem;
import com.tallanex.speech.RaySpeechToken;

import java.util.ArrayList;
import java.util.List;

public class ListTutorialPage extends RayListPage implements TutorialEventListener {

	@Override
	public void populateElements() {
		List<RayElement> list = new ArrayList<RayElement>();
		list.add(new RayElement(mSoltaLin.getText(RaySpeechToken.RayTutorial.ITEM_1), RaySpeechToken.RayTutorial.ITEM_1));
		list.add(new RayElement(mSoltaLin.getText(RaySpeechToken.RayTutorial.ITEM_2), RaySpeechToken.RayTutorial.ITEM_2));
		list.add(new RayElement(mSoltaLin.getText(RaySpeechToken.RayTutorial.ITEM_3), RaySpeechToken.RayTutorial.ITEM_3));
		list.add(new RayElement(mSoltaLin.getText(RaySpeechToken.RayTutorial.ITEM_4), RaySpeechToken.RayTutorial.ITEM_4));
		list.add(new RayElement(mSoltaLin.getText(RaySpeechToken.RayTutorial.ITEM_5), RaySpeechToken.RayTutorial.ITEM_5));
		list.add(new RayElement(mSoltaLin.getText(RaySpeechToken.RayTutorial.ITEM_6), RaySpeechToken.RayTutorial.ITEM_6));
		list.add(new RayElement(mSoltaLin.getText(RaySpeechToken.RayTutorial.ITEM_7), RaySpeechToken.RayTutorial.ITEM_7));
		list.add(new RayElement(mSoltaLin.getText(RaySpeechToken.RayTutorial.ITEM_8), RaySpeechToken.RayTutorial.ITEM_8));

		// The one-slot array is too small for the list, so toArray allocates one of the list's
		// size, eight here.
		setElements(list.toArray(new RayElement[1]));
	}

	@Override
	protected RaySpeechItem getPageName() {
		return RaySpeechToken.RayTutorial.LIST_SCREEN;
	}

	@Override
	public void onSelect() {
	}

	@Override
	public void onLoadRayPage() {
		setRayPageIcon(R.drawable.ic_wizard);
		setRayPageSubtitle(" ", null);
	}

	@Override
	protected ControlOverlay getController() {
		ListWizardController controller = new ListWizardController(getDalviRix(), null);
		controller.setListEventListener(this);
		controller.setOnDirectionViewChanged(this);
		controller.setTutorialEventListener(this);
		return controller;
	}

	@Override
	public void onTutotialEnd() {
		// Pops this page before pushing the main apps page, so the main page takes its place.
		getDalviRix().forcePopRayPage();
		getDalviRix().pushRayPage(new MainAppsPage());
	}
}
