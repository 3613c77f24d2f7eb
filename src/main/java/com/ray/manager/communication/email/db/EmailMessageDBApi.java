/*
 * Builds a new EmailDBHelper for the database file "messages" at schema version 3; raising this
 * version makes the helper run onUpgrade.
 */
package com.ray.manager.communication.email.db;

import android.content.Context;

public class EmailMessageDBApi {

	private static final String QUEUE_DB_NAME = "messages";
	private static final int QUEUE_DB_VERSION = 3;

	public static EmailDBHelper getEmailDBHelper(Context context) {
		return new EmailDBHelper(context, QUEUE_DB_NAME, QUEUE_DB_VERSION);
	}
}
