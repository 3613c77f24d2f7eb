/*
 * Starts a TeamViewer screen-sharing session through the shared wrapper, then finishes right away,
 * so the activity never stays on screen.
 */
package com.ray.manager.teamviewer;

import android.app.Activity;
import android.os.Bundle;

public class RayTeamViewerActivity extends Activity implements ScreenSharingWrapper.RunningStateListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ScreenSharingWrapper.getInstance().startTeamViewerSession(this);
		finish();
	}

	@Override
	public void onRunningStateChange(boolean isRunning) {
		System.out.println("onRunningStateChange " + isRunning);
	}
}
