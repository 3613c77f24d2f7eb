/*
 * Creates and versions the SQLite database behind RayLibraryProvider: one table of setting/value
 * text pairs, seeded with rows for the last type, last id and last speed. The provider only reads
 * and updates rows and never inserts. A setting therefore has to exist as a seed row for an update
 * by its name to change anything.
 */
package com.ray.manager.mediaplayer.library;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class RayLibraryDatabaseHelper extends SQLiteOpenHelper {

    /**
     * Raising this number makes onUpgrade drop and rebuild the table, which resets every saved
     * value to the seeds.
     */
    private static final int DATABASE_VERSION = 4;
    private static final String DATABASE_NAME = "library";
    private static final String TABLE_NAME = "last_info";

    RayLibraryDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqlDB) {
        String sql = "Create table " +
                TABLE_NAME +
                "( _id INTEGER PRIMARY KEY AUTOINCREMENT" + ", " +
                Library.Last.SETTING + " TEXT" + ", " +
                Library.Last.VALUE + " TEXT);";

        sqlDB.execSQL(sql);

        ContentValues typeValues = new ContentValues();
        typeValues.put(Library.Last.SETTING, Library.TYPE);
        typeValues.put(Library.Last.VALUE, "");
        sqlDB.insert(TABLE_NAME, null, typeValues);

        ContentValues idValues = new ContentValues();
        idValues.put(Library.Last.SETTING, Library.ID);
        // Values are stored as TEXT: the id starts as "-1" and the speed as "1.0", and the type
        // starts empty.
        idValues.put(Library.Last.VALUE, String.valueOf(-1));
        sqlDB.insert(TABLE_NAME, null, idValues);

        ContentValues speedValues = new ContentValues();
        speedValues.put(Library.Last.SETTING, Library.SPEED);
        speedValues.put(Library.Last.VALUE, String.valueOf(1.0f));
        sqlDB.insert(TABLE_NAME, null, speedValues);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqlDB, int oldVersion, int newVersion) {
        // There is no migration, so any version change discards saved settings and reseeds the
        // three defaults.
        sqlDB.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(sqlDB);
    }
}
