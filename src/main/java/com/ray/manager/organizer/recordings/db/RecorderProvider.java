/*
 * Exposes recordings to other apps as a content provider under the com.ray.recordings authority. A
 * query on the records collection reads every record through RecorderDBHelper and returns a
 * five-column MatrixCursor. Each row holds the record's id, the provider URI, the date taken, a
 * speech-URI description of its name and an intent URI for a player component. A delete on
 * records/<id> removes one record. query and delete open the shared connection through the helper
 * and close it on each path that returns. insert and update store nothing.
 */
package com.ray.manager.organizer.recordings.db;

import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.ray.manager.organizer.recordings.filesystem.RecordsFileHelper;
import com.ixdelio.LibraryElement;
import com.soltalin.SoltaLin;

import java.util.ArrayList;

public class RecorderProvider extends ContentProvider {

    private static final String AUTHORITY = "com.ray.recordings";

    private static final String RECORDER_STORAGE_PATH = "records";

    private static final int RECORDER_STORAGE = 1;
    private static final int RECORDER_STORAGE_ID = 2;

    /**
     * -1 is the code that match returns for URIs fitting neither pattern.
     */
    private static final UriMatcher mURLMatcher = new UriMatcher(-1);
    static {
        mURLMatcher.addURI(AUTHORITY, RECORDER_STORAGE_PATH, RECORDER_STORAGE);
        // # matches a numeric segment, so records/42 maps to a single record.
        mURLMatcher.addURI(AUTHORITY, RECORDER_STORAGE_PATH + "/#",
                RECORDER_STORAGE_ID);
    }

    private RecorderDBHelper mRecordsDBHelper;

    /**
     * Returns a MIME type for the collection or for one item; any other URI throws.
     */
    @Override
    public String getType(Uri uri) {
        switch (mURLMatcher.match(uri)) {
            case RECORDER_STORAGE:
                return "vnd.android.cursor.dir/record";
            case RECORDER_STORAGE_ID:
                return "vnd.android.cursor.item/record";
        }
        throw new IllegalArgumentException("Unknown URL");
    }

    @Override
    public boolean onCreate() {
        MultiDex.install(getContext());
        // Only builds the helper; the database is opened per call in query and delete.
        mRecordsDBHelper = new RecorderDBHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        mRecordsDBHelper.openDB();

        // Projection, selection, arguments and sort order are ignored; every record is returned,
        // newest first.
        switch (mURLMatcher.match(uri)) {
            case RECORDER_STORAGE: {
                MatrixCursor cursor = null;
                try {
                    Record[] records = mRecordsDBHelper.getAllRecords();

                    ArrayList<LibraryElement> elements = new ArrayList<LibraryElement>();

                    // getAllRecords returns null for an empty table. Iterating it then throws, and
                    // the catch below closes the connection and returns null, so no records means
                    // a null cursor.
                    for (Record record : records) {
                        LibraryElement element = new LibraryElement();
                        // The description is a one-element array holding the speech URI for the
                        // record's name, packed by LibraryElement.getStringForArray.
                        element.setDescription(LibraryElement.getStringForArray(new String[] { SoltaLin
                                .getSpeechUri(getContext().getPackageName(), record.getName())
                                .toString() }));
                        element.setProviderUri("content://" + AUTHORITY + "/" + RECORDER_STORAGE_PATH);
                        element.setTime(record.getDateTaken());
                        element.setId(record.getId());
                        Intent intent = new Intent();
                        // The action targets the com.ray.records/.player.Player component and
                        // carries the id under Record.EXTRAS_RECORD_ID.
                        intent.setComponent(ComponentName.unflattenFromString("com.ray.records/.player.Player"));
                        intent.putExtra(Record.EXTRAS_RECORD_ID, record.getId());
                        element.setAction(intent.toURI());
                        elements.add(element);
                    }
                    if (elements.size() < 1) {
                        mRecordsDBHelper.closeDB();
                        return null;
                    }
                    cursor = new MatrixCursor(new String[] { "_id",
                                                              "l_provider",
                                                              "l_date",
                                                              "l_desctiption",
                                                              "l_action" });
                    for (LibraryElement element : elements) {
                        // Values follow the column order declared above.
                        Object[] row = new Object[] { element.getId(),
                                                       element.getProviderUri(),
                                                       element.getTime(),
                                                       element.getDescription(),
                                                       element.getAction() };
                        cursor.addRow(row);
                    }

                } catch (Exception e) {
                    // Any failure while building rows is logged and becomes a null result after
                    // the connection is closed.
                    Log.e("RecorderProvider", "query failed", e);
                    mRecordsDBHelper.closeDB();
                    return null;
                }
                mRecordsDBHelper.closeDB();
                return cursor;

            }
            default:
                throw new IllegalArgumentException("Unknown URL " + uri);
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        Log.d("delete_lib", uri.toString());
        switch (mURLMatcher.match(uri)) {
            case RECORDER_STORAGE_ID:
                // Segment 0 is "records" and segment 1 is the id, e.g. records/42 gives 42; the #
                // pattern lets only numeric ids reach this line.
                long id = Long.parseLong(uri.getPathSegments().get(1));
                mRecordsDBHelper.openDB();

                Record record = mRecordsDBHelper.getRecordById(id);
                // An unknown id deletes nothing and returns 0 after closing the connection.
                if (record == null) {
                    mRecordsDBHelper.closeDB();
                    return 0;
                }
                // The path is rebuilt from the date taken, matching the name used when recording
                // started. The files go first, then the database row.
                RecordsFileHelper.deleteRecursive(SoltaLin.getAppDirectory() + "/" + RECORDER_STORAGE_PATH + "/"
                        + record.getDateTaken());
                mRecordsDBHelper.delete(String.valueOf(id));

                mRecordsDBHelper.closeDB();
                break;
            default:
                throw new IllegalArgumentException("Unknown URL " + uri);
        }
        // Returns 1 whenever the URI matches a stored record.
        return 1;
    }

    /**
     * Returns null and stores nothing; rows are added through RecorderDBHelper.insert.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    /**
     * Changes nothing and reports 0 rows updated.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        return 0;
    }

}
