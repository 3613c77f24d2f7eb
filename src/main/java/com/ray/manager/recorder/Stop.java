/*
 * Action item, labelled with the stop token, that stops recording on its activity.
 */
package com.ray.manager.recorder;

import com.dalvirix.RayActionActivity;
import com.dalvirix.menuactions.ListActionLauncher;
import com.tallanex.speech.RaySpeechToken;

public class Stop extends ListActionLauncher {

	public Stop(RayActionActivity activity, int index) {
		super(activity,RaySpeechToken.Actions.STOP,index);
	}
	
	/**
	 * param must be the RayRecorderActivity, since it is cast without a check.
	 */
	@Override
	public void launch(Object param) {
		((RayRecorderActivity)param).stop();		
	}

}
