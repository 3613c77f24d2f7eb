/*
 * A callback pair fired when a connection is established or lost.
 */
package com.ray.manager.assistance.connection;

public interface OnConnectionChanged {
	public void onConnected();
	public void onDisconnected();
}
