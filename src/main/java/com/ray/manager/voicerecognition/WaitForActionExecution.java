/*
 * Waiting screen built on RayWaitActivity that shows the please-wait name and runs a background
 * thread with an empty body. It finishes itself whenever it is paused.
 */
package com.ray.manager.voicerecognition;

import android.os.Bundle;

import com.dalvirix.RayWaitActivity;
import com.tallanex.speech.RayNameItem;
import com.tallanex.speech.RaySpeechToken;

public class WaitForActionExecution extends RayWaitActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected boolean init() {
		// A true "kill" extra makes init report false; an intent without extras counts as false.
		return !getIntent().getBooleanExtra("kill", false);
	}

	@Override
	protected Thread getBackgroundThread() {
		return new Thread(new Runnable() {
			
			@Override
			public void run() {
			}
		});
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Finishing in onPause means the screen never stays in the back stack once it leaves the
		// foreground.
		finish();
	}

	@Override
	protected void onUserCancel() {
		
	}

	@Override
	protected RayNameItem getActivityName() {
		return new RayNameItem(RaySpeechToken.UI.PLEASE_WAIT);
	}

}
