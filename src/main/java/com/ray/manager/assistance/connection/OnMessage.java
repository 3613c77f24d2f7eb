/*
 * A package-private callback that receives each incoming message as raw text from the connector.
 */
package com.ray.manager.assistance.connection;

interface OnMessage {
	public void onMessage(String message);
}
