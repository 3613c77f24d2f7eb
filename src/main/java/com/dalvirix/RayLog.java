package com.dalvirix;

import android.util.Log;

/**
 * Static logger over android.util.Log. Messages without a tag use the tag "ray_log".
 */
public class RayLog {
    private static final String DEFAULT_TAG = "ray_log";

    public static void d(String msg) {
        d(DEFAULT_TAG, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }
}
