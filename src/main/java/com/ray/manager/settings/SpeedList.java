/*
 * Activity that lists speech speeds from 0.5 to 2.0 in steps of 0.25 and preselects the speed
 * stored in speech_speed. On selection it saves the chosen speed, speaks it, and finishes once the
 * speech completes.
 */
package com.ray.manager.settings;

import android.content.Intent;

import com.dalvirix.RayListActivity;
import com.soltalin.SoltaLin;
import com.tallanex.settings.RaySettings;
import com.tallanex.speech.RayNameItem;
import com.tallanex.speech.RaySpeechItem;
import com.tallanex.speech.RaySpeechNumber;
import com.tallanex.speech.RaySpeechProperties;
import com.tallanex.speech.RaySpeechToken;

public class SpeedList extends RayListActivity {
	public static final String EXTRAS_DEFAULT_SPEED = "EXTRAS_DEFAULT_SPEED";
	public static final String EXTRAS_SPEED = "EXTRAS_SPEED";

	private static final String ACTIVITY_NAME = "speed_select";
	private static final float SPEED_MAX = 2.0f;
	private static final float SPEED_MIN = 0.5f;
	private static final float SPEED_STEP = 0.25f;

	@Override
	protected RayNameItem getActivityName() {
		return new RayNameItem(ACTIVITY_NAME, RaySpeechToken.Player.SPEED_SELECT);
	}

	@Override
	protected void createData(Intent extras) {
		// (2.0 - 0.5) / 0.25 + 1 = 7 items: 0.5, 0.75, 1.0, 1.25, 1.5, 1.75 and 2.0.
		int count = (int) (((SPEED_MAX - SPEED_MIN) / SPEED_STEP) + 1);
		
		String speedFromSettings = RaySettings.getSetting(this, "speech_speed");
		float currentSpeed = 1.0f;
		// A missing or unparsable stored value keeps the 1.0 fallback instead of failing the
		// activity.
		try{
			if(speedFromSettings!=null){
				currentSpeed = Float.parseFloat(speedFromSettings);
			}
		}catch(Exception e){
			//JUST NO NEED TO DO ANYTHING - DONT CRASH THE ACTIVITY
		}
		
		
		RayNameItem[] items = new RayNameItem[count];
		for (int i = 0; i < count; i++) {
			float value = SPEED_MIN + (i * SPEED_STEP);
			items[i] = new RayNameItem(new RaySpeechNumber(String.valueOf(value)));
			// Exact float comparison works here because every step is a multiple of 0.25, which is
			// exact in binary. A stored value such as "1.1" matches no item, so nothing is
			// preselected.
			if (value==currentSpeed) {
				setCurrentItem(i);
			}
		}
		setListItems(items);
	}

	@Override
	public void doItemSelection() {
		// Stores the selected item's text as the new speed before announcing it.
		RaySettings.setSetting(this, "speech_speed", getSelectedItem().getText(), false);
		
		RaySpeechProperties speechProperties = new RaySpeechProperties();
		speechProperties.setOnSpeechCompleteListener(new SoltaLin.OnSpeechCompleteListener() {
			@Override
			public void onSpeechComplete() {
				// Finishing waits for the announcement to end, so the spoken confirmation is not
				// cut off.
				finish();
			}
		});
		
		mSoltaLin.speak(new RaySpeechItem[] { 
				RaySpeechToken.Player.SPEED_SELECTED,
				new RaySpeechNumber(getSelectedItem().getText()) 
			},speechProperties);
		
	}
}
