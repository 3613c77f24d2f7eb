/*
 * Builds SmsDBHelper instances for the database named sms and wires in a LeaklessCursorFactory so
 * that every query returns a LeaklessCursor.
 */
package com.ray.manager.communication.sms.db;

import android.content.Context;

public class SmsDBApi {
	  // ~~~~~~ ATTRIBUTS STATIQUES ~~~~~~ //
    private static final String SMS_DB_NAME = "sms";
    /**
     * Raising this number makes the helper run onUpgrade, which drops every stored message.
     */
    private static final int SMS_DB_VERSION = 1;
	
	// ~~~~~~ METHODES STATIQUES ~~~~~~ //
    public static SmsDBHelper getSmsDBHelper(Context context) {
    		return new SmsDBHelper(context,
                               SMS_DB_NAME,
                               new LeaklessCursorFactory(),
                               SMS_DB_VERSION);
    }

}
