package com.ray.manager.notifications;

import com.dalvirix.RayActionActivity;
import com.dalvirix.menuactions.ListActionLauncher;
import com.tallanex.speech.RaySpeechToken;

public class Read extends ListActionLauncher {

	public Read(RayActionActivity activity, int id) {
		super(activity, RaySpeechToken.Actions.READ, id);
	}

	/**
	 * activity must be a TextNotificationManage; any other type throws ClassCastException.
	 */
	@Override
	public void launch(Object activity) {
		((TextNotificationManage) activity).read();
	}
}
