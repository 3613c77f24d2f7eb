package com.ray.manager;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.support.multidex.MultiDex;

import com.ray.manager.settings.SettingDBHelper;

import java.util.List;

public class ManagerProvider extends ContentProvider {

    private static final String AUTHORITY = "com.ray.manager";
    /**
     * -1 is what match returns for a URI that fits no pattern; delete, query, update and getType
     * answer it with IllegalArgumentException.
     */
    private static final UriMatcher mURLMatcher = new UriMatcher(-1);

    private static final String MANAGER_PATH = "storage";
    /**
     * Code 1 also serves as the index of the field in getPathSegments(): for
     * storage/battery_status, segment 0 is "storage" and segment 1 is "battery_status".
     */
    private static final int MANAGER_STORAGE_PATH = 1;
    private static final int MANAGER_STORAGE_FIELD = 2;
    private static final int MANAGER_STORAGE_VALUE = 2;

    static {
        // Only the bare storage path gets code 1; storage/<field> and storage/<field>/<value> both
        // get code 2, the value shared by MANAGER_STORAGE_FIELD and MANAGER_STORAGE_VALUE.
        mURLMatcher.addURI(AUTHORITY, MANAGER_PATH, MANAGER_STORAGE_PATH);
        mURLMatcher.addURI(AUTHORITY, MANAGER_PATH + "/*", MANAGER_STORAGE_VALUE);
        mURLMatcher.addURI(AUTHORITY, MANAGER_PATH + "/*/*", MANAGER_STORAGE_VALUE);
    }

    /**
     * Created in onCreate; every use opens and closes its database around a single call.
     */
    private SettingDBHelper mSettingsDBHelper;

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int match = mURLMatcher.match(uri);

        switch (match) {
            case MANAGER_STORAGE_FIELD:
                List<String> pathSegments = uri.getPathSegments();
                // Segment 1 is the field; a URI with a value segment such as storage/go_back/1
                // also lands here and deletes go_back.
                String field = pathSegments.get(MANAGER_STORAGE_PATH);
                // only these fields may be removed
                boolean authorized = false;
                // Any field outside this list skips the delete, and the method returns 0.
                if (field.equals(ManagerPreference.FIELD_LAST_ACTIVITY) ||
                        field.equals(ManagerPreference.FIELD_GO_BACK) ||
                        field.equals(ManagerPreference.FIELD_BATTERY_STATUS) ||
                        field.equals(ManagerPreference.FIELD_BATTERY_IS_CHARGE) ||
                        field.equals(ManagerPreference.FIELD_BATTERY_UPDATE_TIME) ||
                        field.equals(ManagerPreference.FIELD_CONNECTIVITY_STATUS) ||
                        field.equals(ManagerPreference.FIELD_DRIVE_AUTH_FLAG) ||
                        field.equals(ManagerPreference.SELECTED_ACCOUNT) ||
                        field.equals(ManagerPreference.EXTENDED_SETTINGS)) {
                    authorized = true;
                }

                if (authorized) {
                    mSettingsDBHelper.openDB();
                    int deleted = mSettingsDBHelper.delete(field);
                    mSettingsDBHelper.closeDB();
                    return deleted;
                }

                break;
            default:
                // Reached by the bare storage path and by URIs that match no pattern.
                throw new IllegalArgumentException("Unknown URL " + uri);
        }

        return 0;
    }

    @Override
    public String getType(Uri uri) {
        switch (mURLMatcher.match(uri)) {
            case MANAGER_STORAGE_PATH:
                // The bare storage path is typed as a directory and storage/<field> as a single
                // item.
                return "vnd.android.cursor.dir/ray_settings";
            case MANAGER_STORAGE_FIELD:
                return "vnd.android.cursor.item/ray_settings";
        }

        throw new IllegalArgumentException("Unknown URL");
    }

    @Override
    public boolean onCreate() {
        Context c = getContext();
        MultiDex.install(c);
        mSettingsDBHelper = new SettingDBHelper(c);

        return true;
    }

    // content://com.ray.manager/storage/settingName
    @Override
    public Cursor query(Uri uri, String[] projections, String selection, String[] selectionArgs,
                        String sortOrder) {
        int match = mURLMatcher.match(uri);

        switch (match) {
            case MANAGER_STORAGE_FIELD:
                List<String> pathSegments = uri.getPathSegments();
                String field = pathSegments.get(MANAGER_STORAGE_PATH);
                // The cursor gets exactly one row, whatever getFieldValue returns for the field.
                MatrixCursor mc = new MatrixCursor(new String[] {"manager_field", "manager_value"});

                mSettingsDBHelper.openDB();
                mc.addRow(new Object[] {field, mSettingsDBHelper.getFieldValue(field)});
                mSettingsDBHelper.closeDB();

                // Registering the URI ties the cursor to the notifyChange that update sends for
                // the same URI, so its observers hear of later writes.
                mc.setNotificationUri(getContext().getContentResolver(), uri);
                return mc;
            default:
                throw new IllegalArgumentException("Unknown URL " + uri);
        }
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int match = mURLMatcher.match(uri);

        switch (match) {
            case MANAGER_STORAGE_VALUE:
                List<String> pathSegments = uri.getPathSegments();
                String field = pathSegments.get(MANAGER_STORAGE_PATH);
                // Segment 2 is the value, e.g. storage/go_back/1 gives field go_back and value 1.
                String value = pathSegments.get(MANAGER_STORAGE_VALUE);

                // only these fields may be changed
                boolean authorized = false;
                if (field.equals(ManagerPreference.FIELD_LAST_ACTIVITY) ||
                        field.equals(ManagerPreference.FIELD_GO_BACK) ||
                        field.equals(ManagerPreference.FIELD_BATTERY_STATUS) ||
                        field.equals(ManagerPreference.FIELD_BATTERY_IS_CHARGE) ||
                        field.equals(ManagerPreference.FIELD_BATTERY_UPDATE_TIME) ||
                        field.equals(ManagerPreference.FIELD_CONNECTIVITY_STATUS) ||
                        field.equals(ManagerPreference.FIELD_DRIVE_AUTH_FLAG) ||
                        field.equals(ManagerPreference.SELECTED_ACCOUNT) ||
                        field.equals(ManagerPreference.EXTENDED_SETTINGS)) {
                    authorized = true;
                }

                if (authorized) {
                    mSettingsDBHelper.openDB();
                    // When the update touches no row, insertIfNotExists runs, so the first write
                    // of a field creates it.
                    if (mSettingsDBHelper.update(field, value) == 0) {
                        mSettingsDBHelper.insertIfNotExists(field, value);
                    }
                    mSettingsDBHelper.closeDB();

                    // update the observer
                    getContext().getContentResolver().notifyChange(uri, null);
                }

                // 0 is returned in every case, whether or not a row changed.
                return 0;
            default:
                throw new IllegalArgumentException("Unknown URL " + uri);
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }
}
