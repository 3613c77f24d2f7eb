package com.ray.manager.nfc;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.ray.manager.nfc.db.NfcDBApi;
import com.ray.manager.nfc.db.NfcDBHElper;

/**
 * The provider behind the contract com.ixdelio.RayNFCProvider: read access to the NFC tag
 * bindings (DB "nfc", table nfc_tags) at content://com.ray.manager.nfc/storage, as RayNFC reads
 * them (selection "tag_id = ?"). The bindings are written by the NFC pages through NfcDBHElper.
 */
public class RayNFCProvider extends ContentProvider {

	private static final int STORAGE = 1;
	private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		URI_MATCHER.addURI(com.ixdelio.RayNFCProvider.AUTHORITY, com.ixdelio.RayNFCProvider.SETTINGS_STORAGE_PATH, STORAGE);
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		if (URI_MATCHER.match(uri) != STORAGE)
			throw new IllegalArgumentException("Unknown URL " + uri);
		NfcDBHElper helper = NfcDBApi.getNfcDBHelper(getContext());
		helper.openDB();
		Cursor c = helper.query(projection, selection, selectionArgs, sortOrder);
		// The rows are copied out, so the shared connection can be released at once.
		MatrixCursor result = new MatrixCursor(c.getColumnNames(), c.getCount());
		while (c.moveToNext()) {
			Object[] row = new Object[c.getColumnCount()];
			for (int i = 0; i < row.length; i++)
				row[i] = c.getType(i) == Cursor.FIELD_TYPE_INTEGER ? (Object) c.getLong(i) : c.getString(i);
			result.addRow(row);
		}
		c.close();
		helper.closeDB();
		return result;
	}

	@Override
	public String getType(Uri uri) {
		return "vnd.android.cursor.dir/vnd.ray.nfc.tag";
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		throw new UnsupportedOperationException("NFC tags are read-only here: " + uri);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException("NFC tags are read-only here: " + uri);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException("NFC tags are read-only here: " + uri);
	}
}
