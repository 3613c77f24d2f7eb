/*
 * Exposes stored alarms through a content provider whose URIs under the "alarms" path name either
 * the whole collection or one numeric id. onCreate fetches the database helper, and delete and
 * query open and close it around each access. A query returns every alarm as an id/date row. A
 * delete removes one alarm and cancels the pending activity launch for that id. Insert and update
 * change nothing.
 */
package com.ray.manager.organizer.alarm.provider;

import android.app.PendingIntent;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.ray.manager.organizer.alarm.AlarmReceiverActivity;
import com.ray.manager.organizer.alarm.db.Alarm;
import com.ray.manager.organizer.alarm.db.AlarmsDBApi;
import com.ray.manager.organizer.alarm.db.AlarmsDBHelper;

public class AlarmProvider extends ContentProvider {
    private static final String AUTHORITY = "com.ray.alarm";

    private static final String ALARM_STORAGE_PATH = "alarms";
    private static final int ALARM_STORAGE = 1;
    private static final int ALARM_STORAGE_ID = 2;

    private static final UriMatcher mURLMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    private AlarmsDBHelper mAlarmsDBHelper;

    static {
        // A URI ending in "alarms" resolves to ALARM_STORAGE and "alarms/<digits>" to
        // ALARM_STORAGE_ID; any other URI yields NO_MATCH, which every method rejects or ignores.
        mURLMatcher.addURI(AUTHORITY, ALARM_STORAGE_PATH, ALARM_STORAGE);
        mURLMatcher.addURI(AUTHORITY, ALARM_STORAGE_PATH + "/#", ALARM_STORAGE_ID);
    }

    @Override
    public int delete(@NonNull Uri uri, String selection, String[] selectionArgs) {
        Log.d("delete_lib", uri.toString());
        switch (mURLMatcher.match(uri)) {
            case ALARM_STORAGE_ID:
                long id = Long.parseLong(uri.getPathSegments().get(1));
                mAlarmsDBHelper.openDB();
                mAlarmsDBHelper.deleteAlarmById(id);
                mAlarmsDBHelper.closeDB();
                Intent alarmIntent = new Intent(getContext(), AlarmReceiverActivity.class);
                // Builds a PendingIntent for the receiver activity with the id narrowed to int as
                // request code, then cancels it so a launch registered under that id no longer
                // fires.
                PendingIntent.getActivity(getContext(), (int) id, alarmIntent, PendingIntent.FLAG_CANCEL_CURRENT).cancel();
                // Reports one deleted row whether or not the id existed.
                return 1;
            default:
                throw new IllegalArgumentException("Unknown URL " + uri);
        }
    }

    @Override
    public String getType(@NonNull Uri uri) {
        switch (mURLMatcher.match(uri)) {
            case ALARM_STORAGE:
                return "vnd.android.cursor.dir/magazine";
            case ALARM_STORAGE_ID:
                return "vnd.android.cursor.item/magazine";
            default:
                throw new IllegalArgumentException("Unknown URL");
        }
           }

    @Override
    public Uri insert(@NonNull Uri uri, ContentValues values) {
        return null;
    }


    @Override
    public boolean onCreate() {
        MultiDex.install(getContext());
        mAlarmsDBHelper = AlarmsDBApi.getAlarmsDBHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(@NonNull Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        // Only the collection URI can be queried; a single-id URI also throws here.
        if (mURLMatcher.match(uri) != ALARM_STORAGE) {
            throw new IllegalArgumentException("Unknown URL " + uri);
        }
        mAlarmsDBHelper.openDB();
        MatrixCursor cursor;
        try {
            Alarm[] alarms = mAlarmsDBHelper.getAlarms();
            // An empty store yields null instead of an empty cursor; the finally block still
            // closes the database.
            if (alarms == null || alarms.length < 1) return null;
            cursor = new MatrixCursor(new String[]{"ids", "alarms"});
            for (Alarm alarm : alarms) {
                cursor.addRow(new Object[] {alarm.getId(),alarm.getDate()});
            }
        } catch (Exception e) {
            Log.e("query_lib", "Reading alarms failed", e);
            // Any read failure is logged and reported to the caller as null.
            return null;
        } finally {
            mAlarmsDBHelper.closeDB();
        }

        return cursor;
    }

    @Override
    public int update(@NonNull Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        return 0;
    }

}
