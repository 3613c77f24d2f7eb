/*
 * Activity host that shows the notification list by pushing a NotificationListPage when created.
 */
package com.ray.manager.notifications;

import com.ray.framework.v3.activity.DalviRix;

public class NotificationListV3 extends DalviRix {
	@Override
	public void onRayCreate() {
		pushRayPage(new NotificationListPage());
	}
}
