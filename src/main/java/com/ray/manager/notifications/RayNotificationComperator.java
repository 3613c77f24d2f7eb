package com.ray.manager.notifications;

import com.ixdelio.RayBaseNotification;

import java.util.Comparator;

/**
 * Orders notifications newest first, as the stored ones come from the database (n_time DESC).
 */
public class RayNotificationComperator implements Comparator<RayBaseNotification> {

	@Override
	public int compare(RayBaseNotification lhs, RayBaseNotification rhs) {
		return Long.compare(rhs.getTime(), lhs.getTime());
	}
}
