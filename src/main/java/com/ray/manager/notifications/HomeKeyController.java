/*
 * Sends key presses and text to a home service as explicit service intents, built from the
 * SEND_EVENT action. A type extra (1 for a key, 2 for text) tells which of the two payload extras
 * is set. Both send methods build their intent the same way and pass it to startExplicit.
 */
package com.ray.manager.notifications;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;

import java.util.List;

public class HomeKeyController implements KeyController {

	private static final String ACTION_SEND = "com.ray.home.SEND_EVENT";

	private static final String EXTRA_EVENT_TYPE = "com.ray.home.EXTRA_EVENT_TYPE";

	private static final int TYPE_EVENT_KEY = 1;
	private static final int TYPE_EVENT_TEXT = 2;

	private static final String EXTRA_EVENT_KEY = "com.ray.home.EXTRA_EVENT_KEY";
	private static final String EXTRA_EVENT_TEXT = "com.ray.home.EXTRA_EVENT_TEXT";

	@Override
	public void sendKey(Context context, int key) {
		Intent intent = new Intent(ACTION_SEND);
		intent.putExtra(EXTRA_EVENT_TYPE, TYPE_EVENT_KEY);
		intent.putExtra(EXTRA_EVENT_KEY, key);
		startExplicit(context, intent);
	}

	@Override
	public void sendText(Context context, String text) {
		Intent intent = new Intent(ACTION_SEND);
		intent.putExtra(EXTRA_EVENT_TYPE, TYPE_EVENT_TEXT);
		intent.putExtra(EXTRA_EVENT_TEXT, text);
		startExplicit(context, intent);
	}

	/**
	 * Newer Android versions reject implicit service intents, so the action is first resolved to
	 * the first matching service's component; if no service matches, the event is dropped without
	 * error.
	 */
	private static void startExplicit(Context context, Intent intent) {
		List<ResolveInfo> services = context.getPackageManager().queryIntentServices(intent, 0);
		if (services == null || services.isEmpty()) {
			return;
		}
		ServiceInfo info = services.get(0).serviceInfo;
		intent.setComponent(new ComponentName(info.packageName, info.name));
		context.startService(intent);
	}
}
