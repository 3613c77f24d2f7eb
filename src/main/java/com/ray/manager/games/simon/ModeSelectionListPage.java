/*
 * Lists the four Simon game modes. Selecting one stores it in the static SimonScreenPage.mMode and
 * then pushes a new SimonScreenPage, which reads that field when it builds its actions.
 */
package com.ray.manager.games.simon;

import com.ray.framework.v3.activity.RayElement;
import com.ray.framework.v3.activity.RayListPage;
import com.ray.manager.R;
import com.tallanex.speech.RaySpeechItem;
import com.tallanex.speech.RaySpeechToken;

public class ModeSelectionListPage extends RayListPage {

	/**
	 * The order matters: onSelect maps list index 0 to 3 onto ALL, VIBRATION, SOUND and COLOR in
	 * this same order.
	 */
	private static final RaySpeechToken[] SPEECH_ELEMENTS = new RaySpeechToken[] { RaySpeechToken.Simon.MODE_ALL,
		RaySpeechToken.Simon.MODE_VIBRATION, RaySpeechToken.Simon.MODE_SOUND,
		RaySpeechToken.Simon.MODE_COLOR };

	@Override
	protected RaySpeechItem getPageName() {
	    return RaySpeechToken.Simon.MODE_SELECT;
	}
	
	/**
	 * Called to let the sub class know it should initialize the Elements.
	 */
	@Override
	public void populateElements() {
		RayElement[] elements = new RayElement[SPEECH_ELEMENTS.length];
		for (int i = 0; i < elements.length; i++) {
			RayElement element = new RayElement();
			element.setSpeechElement(SPEECH_ELEMENTS[i]);
			// The displayed text is looked up from each token's own text key, so element i shows
			// and speaks the same mode.
			element.setText(mSoltaLin.getText(SPEECH_ELEMENTS[i].getText()));
			elements[i] = element;
		}

		setElements(elements);
	}

	@Override
	public void onSelect() {
		switch (getCurrentIndex()) {
		case 0:
			SimonScreenPage.mMode = SimonScreenPage.MODE.ALL_MODES;
			break;
		case 1:
			SimonScreenPage.mMode = SimonScreenPage.MODE.VIBRATION_MODE;
			break;
		case 2:
			SimonScreenPage.mMode = SimonScreenPage.MODE.SOUND_MODE; 
			break; 
		// Any index outside 0 to 3 keeps the previous mode, and the game page is still pushed.
		case 3:
			SimonScreenPage.mMode = SimonScreenPage.MODE.COLOR_MODE;
		}

		getDalviRix().pushRayPage(new SimonScreenPage());
	}
	
	@Override
	public void onLoadRayPage() {
		setRayPageIcon(R.drawable.ic_settings);
	}

}
