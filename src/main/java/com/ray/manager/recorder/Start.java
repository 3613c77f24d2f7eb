/*
 * Action item, labelled with the record token, that starts recording on its activity.
 */
package com.ray.manager.recorder;

import com.dalvirix.RayActionActivity;
import com.dalvirix.menuactions.ListActionLauncher;
import com.tallanex.speech.RaySpeechToken;

public class Start extends ListActionLauncher {

	public Start(RayActionActivity activity, int index) {
		super(activity,RaySpeechToken.Record.RECORD_DO,index);
	}
	
	/**
	 * param must be the RayRecorderActivity, since it is cast without a check.
	 */
	@Override
	public void launch(Object param) {
		((RayRecorderActivity)param).start();		
	}

}
