/*
 * Sends a key code or a text string through an Android Context.
 */
package com.ray.manager.notifications;

import android.content.Context;

public interface KeyController {

	void sendKey(Context context, int key);

	void sendText(Context context, String text);
}
