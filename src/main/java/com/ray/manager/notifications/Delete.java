/*
 * Menu action that deletes the current notification by calling delete on whichever of
 * NotificationManage or TextNotificationManage launched it; other activity types do nothing.
 */
package com.ray.manager.notifications;

import com.dalvirix.RayActionActivity;
import com.dalvirix.menuactions.ListActionLauncher;
import com.tallanex.speech.RaySpeechToken;

public class Delete extends ListActionLauncher {

	protected Delete(RayActionActivity activity, int id) {
		super(activity, RaySpeechToken.Notificiation.DELETE_NOTIFICATION, id);
	}

	@Override
	public void launch(Object activity) {
		if (activity instanceof NotificationManage) {
			((NotificationManage) activity).delete();
		} else if (activity instanceof TextNotificationManage) {
			((TextNotificationManage) activity).delete();
		}
	}
}
