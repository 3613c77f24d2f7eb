/*
 * Menu action that shows details of the current notification by calling info on whichever of
 * NotificationManage or TextNotificationManage launched it; any other activity type does nothing.
 */
package com.ray.manager.notifications;

import com.dalvirix.RayActionActivity;
import com.dalvirix.menuactions.ListActionLauncher;
import com.tallanex.speech.RaySpeechToken;

public class Info extends ListActionLauncher {

	protected Info(RayActionActivity activity, int id) {
		super(activity, RaySpeechToken.Actions.INFORMATION, id);
	}

	@Override
	public void launch(Object activity) {
		if (activity instanceof NotificationManage) {
			((NotificationManage) activity).info();
		} else if (activity instanceof TextNotificationManage) {
			((TextNotificationManage) activity).info();
		}
	}
}
