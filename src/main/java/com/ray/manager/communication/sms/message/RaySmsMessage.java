package com.ray.manager.communication.sms.message;

/**
 * A stored SMS together with its row id in the sms table, as read back through RaySmsProvider.
 */
public class RaySmsMessage extends RayRawSmsMessage {

	private int id;

	public RaySmsMessage() {
	}

	/**
	 * @return the row id of the message
	 */
	public int getId() {
		return id;
	}

	/**
	 * @param id the row id of the message
	 */
	public void setId(int id) {
		this.id = id;
	}
}
