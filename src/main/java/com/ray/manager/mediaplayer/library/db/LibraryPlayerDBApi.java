/*
 * Builds a LibraryPlayerDBHelper with a fixed database name and schema version. Raising the
 * version makes the helper's onUpgrade drop and recreate the table on the next open.
 */
package com.ray.manager.mediaplayer.library.db;

import android.content.Context;

public class LibraryPlayerDBApi {
	private static final String LIBRARY_PLAYER_DB_NAME = "library_player";
	private static final int LIBRARY_PLAYER_DB_VERSION = 1;

	public static LibraryPlayerDBHelper getBooksDBHelper(Context context) {
		return new LibraryPlayerDBHelper(context, LIBRARY_PLAYER_DB_NAME, LIBRARY_PLAYER_DB_VERSION);
	}
}
