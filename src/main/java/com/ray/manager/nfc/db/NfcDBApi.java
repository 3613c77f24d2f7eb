/*
 * Builds a new tags database helper on each call, with every helper sharing one database name and
 * schema version.
 */
package com.ray.manager.nfc.db;

import android.content.Context;

public class NfcDBApi {
	
	private static final String NFC_DB_NAME = "nfc";
	private static final int NFC_DB_VERSION = 4;
	
	public static NfcDBHElper getNfcDBHelper(Context c) {
		return new NfcDBHElper(c, NFC_DB_NAME, NFC_DB_VERSION);
	}
	
}
