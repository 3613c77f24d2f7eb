/*
 * Hosts the wait page that matches forwarded recognition results to an action.
 */
package com.ray.manager.voicerecognition;

import com.ray.framework.v3.activity.DalviRix;

public class RayVoiceRecognitionWaitActivity extends DalviRix {
	@Override
	public void onRayCreate() {
		pushRayPage(new RayVoiceRecognitionWaitPage());
	}
}
