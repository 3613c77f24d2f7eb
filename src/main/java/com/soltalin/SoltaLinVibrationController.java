/*
 * Forwards pattern storage and playback to a RayVibrationService it creates, passing through the
 * same slot ids and the same IllegalArgumentException on bad patterns.
 */
package com.soltalin;

import android.content.Context;

public class SoltaLinVibrationController {
	
	private RayVibrationService mVibrationService;
	
	SoltaLinVibrationController(Context context) {
		mVibrationService = new RayVibrationService(context);
	}
	
	int insertPattern(String pattern) {
		return mVibrationService.insertPattern(pattern);
	}
	
	void vibratePattern(int patternID) {
		mVibrationService.vibratePattern(patternID);
	}
	
	void vibratePattern(String pattern) {
		mVibrationService.vibratePattern(pattern);
	}

}
