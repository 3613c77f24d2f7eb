/*
 * A callback that receives each incoming message already parsed into a WrtcMessage.
 */
package com.ray.manager.assistance.connection;

public interface OnWrtcMessage {
	public void onMessage(WrtcMessage message);
}
