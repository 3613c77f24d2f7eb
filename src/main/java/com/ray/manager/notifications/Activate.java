/*
 * Menu action that, when launched, casts the given activity to NotificationManage and calls its
 * activate method, so any other activity type fails the cast.
 */
package com.ray.manager.notifications;

import com.dalvirix.RayActionActivity;
import com.dalvirix.menuactions.ListActionLauncher;
import com.tallanex.speech.RaySpeechToken;

public class Activate extends ListActionLauncher {

	protected Activate(RayActionActivity activity, int id) {
		super(activity, RaySpeechToken.Actions.ACTIVATE, id);
	}

	@Override
	public void launch(Object activity) {
		((NotificationManage) activity).activate();
	}
}
