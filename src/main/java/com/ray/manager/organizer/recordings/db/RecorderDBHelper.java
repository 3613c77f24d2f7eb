/*
 * Owns the records table and every read and write on it. The schema is described with Table and
 * Column and turned into SQL in onCreate and onUpgrade. All instances share one static
 * SQLiteDatabase under a reference count. openDB must come before, and closeDB after, any insert,
 * update, delete or query, and the connection closes only when the last open is released. Lookups
 * turn cursor rows into Record objects, newest first.
 */
package com.ray.manager.organizer.recordings.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.ray.manager.organizer.db.Column;
import com.ray.manager.organizer.db.Table;

import java.util.Vector;

public class RecorderDBHelper extends SQLiteOpenHelper {

    private static final String RECORDER_TABLE_NAME = "ray_records";

    protected static final String RECORD_ID        = "_id";
    protected static final String RECORD_DATE      = "date_taken";
    protected static final String RECORD_NAME      = "name";
    protected static final String RECORD_FILE_PATH = "record_file_path";

        private static final String DATABASE_NAME = "records";
    private static final int    DATABASE_VERSION = 1;

    private Table mRecordsTable;

    /**
     * Shared by every helper instance; all reads and writes use it directly, so openDB must have
     * run first.
     */
    protected static SQLiteDatabase mDB;
    /**
     * Number of openDB calls not yet matched by closeDB.
     */
    protected volatile static int mOpenDBCount;

    /**
     * The constructor is protected, so code outside this package gets instances through
     * RecorderDBApi.
     */
    protected RecorderDBHelper(Context context)
    {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);

        Vector<Column> recorderColumns = new Vector<Column>();
        // INTEGER PRIMARY KEY makes _id the row id, which SQLite fills in when an insert leaves it
        // out.
        recorderColumns.add(new Column(RECORD_ID, "INTEGER PRIMARY KEY"));
        // A declared type of LONG gets NUMERIC affinity in SQLite, which still stores the
        // millisecond values as integers.
        recorderColumns.add(new Column(RECORD_DATE, "LONG"));
        recorderColumns.add(new Column(RECORD_NAME, "TEXT"));
        recorderColumns.add(new Column(RECORD_FILE_PATH, "TEXT"));
        mRecordsTable = new Table(RECORDER_TABLE_NAME, recorderColumns);
    }

    public long insert(Record record)
    {
        ContentValues values = new ContentValues();

        values.put(RECORD_DATE, record.getDateTaken());
        values.put(RECORD_NAME, record.getName());
        values.put(RECORD_FILE_PATH, record.getFilePath());

        return mDB.insert(mRecordsTable.getName(), null, values);
    }

    public int update(Record record) {
        ContentValues values = new ContentValues();

        values.put(RECORD_DATE, record.getDateTaken());
        values.put(RECORD_NAME, record.getName());
        values.put(RECORD_FILE_PATH, record.getFilePath());

        // Matches on the record's id; a record still at -1 matches no row, and the result is 0.
        String where = RECORD_ID + "=?";
        String[] args = { String.valueOf(record.getId()) };
        return mDB.update(mRecordsTable.getName(), values, where, args);
    }

    public int delete(String id) {
        String where = RECORD_ID + "=?";
        String[] args = { id };
        return mDB.delete(mRecordsTable.getName(), where, args);
    }

    public int update(ContentValues values , String selection , String[] selectionArgs )
    {
        return mDB.update(mRecordsTable.getName(), values, selection, selectionArgs);
    }

    public Cursor query(String[] projection, String selection, String[] selectionArgs,
                        String sortOrder)
    {
        return mDB.query(mRecordsTable.getName(), projection, selection, selectionArgs, null, null,
                sortOrder);
    }

    /**
     * Returns a cursor over the matching row, positioned before it, or null when there is none;
     * the caller must close a non-null cursor.
     */
    public Cursor  getRecord(String recordId){

        Cursor cursor = null;
        String query = RECORD_ID + "=?";
        String[] args = { recordId };
        cursor = mDB.query(mRecordsTable.getName(), null, query, args, null, null, null, null);

        if (cursor.getCount() < 1) {
            cursor.close();
            return null;
        }

        return cursor;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
       db.execSQL(mRecordsTable.getCreateStatement());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
  		// Upgrading drops the table and recreates it empty, so stored rows are lost when the
  		// version changes.
  		db.execSQL(mRecordsTable.getDropStatement());
  		onCreate(db);
    }

    public void openDB()
    {
        synchronized (RecorderDBHelper.class) {
        // Opens only when there is no connection or the last one was closed; otherwise the
        // existing one is reused.
        if (mDB == null || !mDB.isOpen()) {
            try {
                mDB = getWritableDatabase();
            } catch (SQLiteException e) {
                // Falls back to getReadableDatabase when a writable handle cannot be opened.
                mDB = getReadableDatabase();
            }
        }

        mOpenDBCount++;
        }
    }

    public void closeDB()
    {
        synchronized (RecorderDBHelper.class) {
        // E.g. two openDB calls leave the count at 2. The first close drops it to 1 and keeps the
        // connection, and the second reaches 0 and closes it.
        mOpenDBCount--;
        if (mOpenDBCount == 0) {
            mDB.close();
        }
        }
    }

    public  Record getRecordById(long recordId){
        // Returns null when no row has this id.
        Record[] records = getRecordsWhere(RECORD_ID + "=?", new String[]{String.valueOf(recordId)}, null);
        if (records == null || records.length < 1) {
            return null;
        }

        return records[0];
    }

    /**
     * Every row, newest date first; null rather than an empty array when the table is empty.
     */
    public Record[] getAllRecords() {
        return getRecordsWhere(null, null, null);
    }

    public Record[] getRecordsWhere(String where, String[] selectionArgs, String limit){

        Cursor cursor = null;

        // Sorted by date taken, descending; limit goes straight to SQLite, with null meaning no
        // limit.
        cursor = mDB
                .query(mRecordsTable.getName(), null, where, selectionArgs, null, null,
                        RecorderDBHelper.RECORD_DATE + " DESC", limit);

        int countColumn = cursor.getCount();
        if (countColumn < 1) {
            cursor.close();
            return null;
        }

        Record[] records = new Record[countColumn];

        int i = 0;
        // i advances with each moveToNext, so records[i] follows cursor order and fills the array
        // exactly.
        for (boolean exist = cursor.moveToFirst(); exist; exist = cursor
                .moveToNext(), i++) {

            Record record = new Record();

            record.setId(cursor.getLong(cursor.getColumnIndex(RECORD_ID)));
            record.setDateTaken(cursor.getLong(cursor.getColumnIndex(RECORD_DATE)));
            record.setName(cursor.getString(cursor.getColumnIndex(RECORD_NAME)));
            record.setFilePath(cursor.getString(cursor.getColumnIndex(RECORD_FILE_PATH)));

            records[i] = record;
        }

        cursor.close();

        return records;


    }
}
