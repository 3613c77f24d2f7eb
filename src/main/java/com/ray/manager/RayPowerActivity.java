/*
 * Activity that opens the power page, preset from the current ringer state, and closes itself on
 * back.
 */
package com.ray.manager;

import android.content.Context;
import android.media.AudioManager;

import com.ray.framework.v3.activity.DalviRix;

public class RayPowerActivity extends DalviRix {
	
	
	@Override
	public void onRayCreate() {

		// A vibrate or silent ringer yields normal mode here, and any other state yields vibration
		// mode.
		RayPowerPage.mModes currMode = getRingerMode();
		RayPowerPage powerPage = new RayPowerPage();
		powerPage.setMode(currMode);
		
		pushRayPage(powerPage);
	}

	public void setRingerMode(RayPowerPage.mModes mode) {
		AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// The new ringer mode follows from the current one: vibrate or silent becomes normal, and
		// anything else becomes vibrate.
		if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE
				|| audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT) {
			audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
		} else {
			audioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
		}
	}

	// Returns the opposite of the current ringer mode
	public RayPowerPage.mModes getRingerMode() {
		AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE
				|| audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT) {
			return RayPowerPage.mModes.mNormalMode;
		} else {
			return RayPowerPage.mModes.mVibrationMode;
		}

	}

	@Override
	public void back() {
		// Back ends the whole activity.
		finish();		
	}

}
