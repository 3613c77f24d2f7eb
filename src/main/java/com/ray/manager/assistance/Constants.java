/*
 * Holds shared constants: a log tag, intent extra keys for the approve, local and remote phone
 * numbers, and three fragment identifiers.
 */
package com.ray.manager.assistance;

public class Constants {

    public static final String TAG = "rem_log";

    public static final String EXTRA_APPROVE_NUMBER = "com.ray.assistance.EXTRA_APPROVE_NUMBER";
    public static final String EXTRA_LOCAL_NUMBER = "com.ray.assistance.EXTRA_LOCAL_NUMBER";
    public static final String EXTRA_REMOTE_PHONE = "EXTRA_REMOTE_PHONE";

    public static final int FRAGMENT_TERMS = 0x1, FRAGMENT_VERIFY = 0x2, FRAGMENT_ACCOUNT = 0x3;
}
