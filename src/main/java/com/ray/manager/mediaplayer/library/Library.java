/*
 * Shared constants for the settings store: the authority and path that form its content URI, the
 * two column names of its table, and the setting names used for the last id, type and speed.
 */
package com.ray.manager.mediaplayer.library;

import android.net.Uri;
import android.provider.BaseColumns;

public class Library {
    public static final String AUTHORITY = "com.ray.manager.mediaplayer";
    public static final String ID = "last_id";
    public static final String TYPE = "last_type";
    public static final String SPEED = "last_speed";
    public static final String SETTINGS_PATH = "settings";

    public static final class Last implements BaseColumns {
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + SETTINGS_PATH);

        public static final String SETTING = "lib_setting";
        public static final String VALUE = "lib_value";
    }
}
