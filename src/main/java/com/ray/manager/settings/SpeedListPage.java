/*
 * Page version of the speech-speed list. It builds seven elements from 0.5 to 2.0 in steps of
 * 0.25. Choosing one saves its text as speech_speed, refreshes the UI settings, speaks the chosen
 * speed, and pops the page when the speech ends.
 */
package com.ray.manager.settings;

import com.ray.framework.v3.activity.RayElement;
import com.ray.framework.v3.activity.RayListPage;
import com.ray.manager.R;
import com.soltalin.SoltaLin;
import com.tallanex.settings.RaySettings;
import com.tallanex.speech.RaySpeechItem;
import com.tallanex.speech.RaySpeechNumber;
import com.tallanex.speech.RaySpeechProperties;
import com.tallanex.speech.RaySpeechToken;

public class SpeedListPage extends RayListPage {
	public static final String EXTRAS_DEFAULT_SPEED = "EXTRAS_DEFAULT_SPEED";
	public static final String EXTRAS_SPEED = "EXTRAS_SPEED";

	private static final float SPEED_MAX = 2.0f;
	private static final float SPEED_MIN = 0.5f;
	private static final float SPEED_STEP = 0.25f;

	@Override
	protected RaySpeechItem getPageName() {
		return RaySpeechToken.Player.SPEED_SELECT;
	}

	@Override
	public void populateElements() {
		// (2.0 - 0.5) / 0.25 + 1 = 7 elements.
		int count = (int) (((SPEED_MAX - SPEED_MIN) / SPEED_STEP) + 1);

		String speedFromSettings = RaySettings.getSetting(getDalviRix(), "speech_speed");
		float currentSpeed = 1.0f;
		// A missing or unparsable stored value leaves 1.0 in place without throwing.
		try {
			if (speedFromSettings != null) {
				currentSpeed = Float.parseFloat(speedFromSettings);
			}
		} catch (Exception e) {
			// JUST NO NEED TO DO ANYTHING - DONT CRASH THE ACTIVITY
		}

		RayElement[] items = new RayElement[count];
		for (int i = 0; i < count; i++) {
			items[i] = new RayElement();
			float value = SPEED_MIN + (i * SPEED_STEP);
			// String.valueOf on these floats gives "0.5", "0.75", "1.0" and so on up to "2.0", and
			// this text is exactly what onSelect saves.
			items[i].setText(String.valueOf(value));
			items[i].setSpeechElement(new RaySpeechNumber(String.valueOf(value)));
		}

		setElements(items);
	}

	@Override
	public void onSelect() {
		// Saves the current element's display text, for example "1.25", as the speech_speed
		// setting.
		RaySettings.setSetting(getDalviRix(), "speech_speed", getCurrentElement().getText(), false);

		// update UI settings
		getDalviRix().refreshUISettings();

		// Popping the page waits for the confirmation speech to complete, so the page stays until
		// the new speed has been announced.
		RaySpeechProperties speechProperties = new RaySpeechProperties();

		speechProperties.setOnSpeechCompleteListener(new SoltaLin.OnSpeechCompleteListener() {
			@Override
			public void onSpeechComplete() {
				getDalviRix().popRayPage();
			}
		});

		mSoltaLin.speak(new RaySpeechItem[] { RaySpeechToken.Player.SPEED_SELECTED,
				new RaySpeechNumber(getCurrentElement().getText()) }, speechProperties);
	}
	
	@Override
	public void onLoadRayPage() {
		setRayPageIcon(R.drawable.ic_speed);
		
	}
}
