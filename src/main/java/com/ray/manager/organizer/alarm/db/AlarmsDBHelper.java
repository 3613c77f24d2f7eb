/*
 * Stores alarms in an SQLite table with one row per alarm: id, firing time in epoch milliseconds,
 * state, and repeat flags as a space-separated string. Reads go through getAlarmsWhere, which
 * turns rows into Alarm objects. Each update first reads the row, then rewrites every column while
 * changing only one. All data methods use the static connection mDB, so openDB must run before
 * them and be matched by closeDB. updateAlarmSchedule rolls repeating alarms forward to their next
 * day through updateTime.
 */
package com.ray.manager.organizer.alarm.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.ray.manager.organizer.db.Column;
import com.ray.manager.organizer.db.Table;

import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

public class AlarmsDBHelper  extends SQLiteOpenHelper
{

    private static final String TABLE_NAME = "alarm";

    private static final String ALARM_ID = "id";
    private static final String ALARM_TIME = "alarm_time";
    private static final String ALARM_STATE = "state";
    private static final String ALARM_REPEAT = "repeats";

    
    /**
     * Both fields are static, so every helper instance shares one connection and one counter;
     * calling a data method before any openDB finds mDB null.
     */
    protected static volatile int mOpenDBCount = 0;
    protected static SQLiteDatabase mDB;

    /**
     * Supplies the table name and the drop and create SQL used by onCreate.
     */
    private Table mAlarmsTable;

    public AlarmsDBHelper(Context context, String name, int version)
    {
        super(context, name, null, version);

        // construct alarm table
        Vector<Column> alarmColumns = new Vector<Column>();
        // An INTEGER PRIMARY KEY lets SQLite assign the id when insert leaves it out.
        alarmColumns.add(new Column(ALARM_ID, "INTEGER PRIMARY KEY"));
        alarmColumns.add(new Column(ALARM_TIME, "INTEGER"));
        alarmColumns.add(new Column(ALARM_STATE, "INTEGER"));
        alarmColumns.add(new Column(ALARM_REPEAT, "TEXT"));

        mAlarmsTable = new Table(TABLE_NAME, alarmColumns);    
    }
    
    /**
     * repeatDays must be in the getRepeatDaysAsString form, since getAlarmsWhere parses it back
     * with split and parseInt; returns the new row id, or -1 if the insert fails.
     */
    public long insert(Date date, int state, String repeatDays)
    {
        ContentValues values = new ContentValues();
        values.put(ALARM_TIME, date.getTime());
        values.put(ALARM_STATE, state);
        values.put(ALARM_REPEAT, repeatDays);

        long insertId = mDB.insert(mAlarmsTable.getName(), null, values);

        return insertId;
    }

    /**
     * The row is read first so the state and repeat columns can be written back with their stored
     * values; an unknown id only prints a message. updateState and updateRepeat follow the same
     * pattern.
     */
    public void updateTime(long id, Date date)
    {
        Alarm a = getAlarmTimeById(id);
        if (a == null)
        {
            System.out.println("No Alarm found for update");
            return;
        }

        ContentValues values = new ContentValues();
        values.put(ALARM_ID, id);
        values.put(ALARM_TIME, date.getTime());
        values.put(ALARM_STATE, a.getState());
        values.put(ALARM_REPEAT, a.getRepeatDaysAsString());

        mDB.update(mAlarmsTable.getName(), values, ALARM_ID + "=?", new String[] { String.valueOf(id) });
    }

    public void updateState(long id, int state)
    {
        Alarm a = getAlarmTimeById(id);
        if (a == null)
        {
            System.out.println("No Alarm found for update");
            return;
        }

        ContentValues values = new ContentValues();
        values.put(ALARM_ID, id);
        values.put(ALARM_TIME, a.getDate().getTime());
        values.put(ALARM_STATE, state);
        values.put(ALARM_REPEAT, a.getRepeatDaysAsString());

        mDB.update(mAlarmsTable.getName(), values, ALARM_ID + "=?", new String[] { String.valueOf(id) });
    }

    public void updateRepeat(long id, String repeatDays)
    {
        Alarm a = getAlarmTimeById(id);
        if (a == null)
        {
            System.out.println("No Alarm found for update");
            return;
        }

        ContentValues values = new ContentValues();
        values.put(ALARM_ID, id);
        values.put(ALARM_TIME, a.getDate().getTime());
        values.put(ALARM_STATE, a.getState());
        values.put(ALARM_REPEAT, repeatDays);

        mDB.update(mAlarmsTable.getName(), values, ALARM_ID + "=?", new String[] { String.valueOf(id) });
    }

    /**
     * Returns the number of rows removed, so 0 means no alarm had this id.
     */
    public int deleteAlarmById(long id)
    {
        int count = mDB.delete(mAlarmsTable.getName(), ALARM_ID + "=?", new String[] { String.valueOf(id) });
        return count;
    }

    /**
     * Returns the whole Alarm, not only its time, or null when no row matches.
     */
    public Alarm getAlarmTimeById(long id)
    {
        String where = ALARM_ID + "=?";
        Alarm [] alarms = getAlarmsWhere(where, new String[] { String.valueOf(id) }, null);

        if (alarms == null || alarms.length < 1)
        {
            return null;
        }

        Log.i("getAlarmTimeById", "state " + alarms[0].getState());
        
        return alarms[0];
    }

    /**
     * Gives null rather than an empty array when the table is empty; results are sorted by time,
     * earliest first.
     */
    public Alarm[] getAlarms()
    {
        Alarm alarms[] = getAlarmsWhere(null, null, null);

        if (alarms == null || alarms.length < 1)
        {
            return null;
        }
        return alarms;
    }

    /**
     * DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so minus one gives today's flag index
     * and modulo 7 gives tomorrow's. For example, on Saturday (7) today is 6 and tomorrow is 0. On
     * and off alarms are both handled, and an alarm with no matching flag keeps its date.
     */
    public void updateAlarmSchedule()
    {
        Calendar now = Calendar.getInstance();
        Alarm [] alarms = getAlarms();

        Log.i("ALARMS DB", "now " + now);
        if (alarms != null)
        {
            for(int i = 0; i < alarms.length; i++)
            {
                Calendar alarmTime = Calendar.getInstance();
                alarmTime.setTime(alarms[i].getDate());

                int repeatDays[] = alarms[i].getRepeatDays();
                // Moving the alarm onto today's date while keeping its clock time makes after(now)
                // compare only the time of day.
                alarmTime.set(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DATE));
                if ( repeatDays[(now.get(Calendar.DAY_OF_WEEK)- 1)] == 1 && alarmTime.after(now))
                {
                    alarmTime.set(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DATE));
                    updateTime(alarms[i].getId(), alarmTime.getTime());
                }
                // repeats tomorrow: move the alarm to the next day
                else if (repeatDays[now.get(Calendar.DAY_OF_WEEK) % 7] == 1)
                {
                    alarmTime.set(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DATE));
                    alarmTime.add(Calendar.DATE, 1);
                    updateTime(alarms[i].getId(), alarmTime.getTime());
                }
                // repeats today but the time has passed: move the alarm to the next repeat day
                else if (repeatDays[(now.get(Calendar.DAY_OF_WEEK)- 1)] == 1)
                {
                    // The search starts at 2 because tomorrow is covered by the branch above.
                    // Today's flag is 1, so the loop stops at 7 at the latest. Example: on Monday
                    // (index 1) with Thursday (index 4) set, days 2 gives index 3, which is unset,
                    // and days 3 gives index 4.
                    int days = 2;
                    while (repeatDays[(now.get(Calendar.DAY_OF_WEEK) - 1 + days) % 7] != 1)
                    {
                        days++;
                    }
                    alarmTime.add(Calendar.DATE, days);
                    updateTime(alarms[i].getId(), alarmTime.getTime());
                }
            }
        }
    }

    /**
     * Returns null after closing the cursor when nothing matches. The repeat string may have at
     * most seven space-separated integers; missing trailing flags stay 0, and a token that isn't a
     * number throws NumberFormatException.
     */
    private Alarm [] getAlarmsWhere(String where, String[] whereArgs, String limit)
    {

        Cursor cursor = mDB.query(mAlarmsTable.getName(), null, where, whereArgs,
        		null, null,  ALARM_TIME + " ASC" , limit);

        int resultCount = cursor.getCount();
        
        if(resultCount < 1)
        {
            cursor.close();
            return null;
        }

        Log.i("ALARM_DB", "resultCount " + resultCount);

        Alarm [] alarms = new Alarm[resultCount];
        int index = 0;

        for (boolean hasItem = cursor.moveToFirst(); hasItem; hasItem = cursor.moveToNext())
        {
            // A fresh Calendar per row converts the stored milliseconds back into a Date.
            java.util.Calendar time = Calendar.getInstance();
            long id = cursor.getLong(cursor.getColumnIndex(ALARM_ID));
        	time.setTimeInMillis(cursor.getLong(cursor.getColumnIndex(ALARM_TIME)));
            int state = cursor.getInt(cursor.getColumnIndex(ALARM_STATE));

            String rawRepeatDays = cursor.getString(cursor.getColumnIndex(ALARM_REPEAT));
            String[] repeatDaysString = rawRepeatDays.split(" ");
            int repeatDays [] = { 0, 0, 0, 0, 0, 0, 0};
            for (int i = 0; i < repeatDaysString.length; i++)
            {
                repeatDays[i] = Integer.parseInt(repeatDaysString[i]);
            }
            
            alarms[index++] = new Alarm(id, time.getTime(), state, repeatDays);
        }

        cursor.close();
        
        return alarms;

    }

    /**
     * Dropping first lets onUpgrade reuse this method when the table already exists.
     */
    @Override
    public void onCreate(SQLiteDatabase db)
    {
        System.out.println("DB onCreate");

        db.execSQL(mAlarmsTable.getDropStatement());
        db.execSQL(mAlarmsTable.getCreateStatement());
    }

    /**
     * Any version increase rebuilds the table and discards every stored alarm.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        System.out.println("DB onUpgrade");
        onCreate(db);
    }
    
    /**
     * A null where clause deletes every row.
     */
    public void clearAlarms()
    {
    	mDB.delete(mAlarmsTable.getName(), null, null);
    }

    /**
     * Locks on the class because the connection and counter are static. If the writable database
     * can't be opened it falls back to a readable one. The counter rises even when the connection
     * is already open, so each openDB needs its own closeDB.
     */
    public void openDB()
    {
        synchronized (AlarmsDBHelper.class)
        {
        if (mDB == null || !mDB.isOpen())
        {
            try
            {
                mDB = this.getWritableDatabase();
            }
            catch (SQLiteException exception)
            {
                exception.printStackTrace();
                mDB = this.getReadableDatabase();
            }
        }
        mOpenDBCount++;
        }
    }

    /**
     * Only the last matching close shuts the connection; mDB keeps the closed object, and the
     * isOpen check in openDB reopens it later.
     */
    public void closeDB()
    {
        synchronized (AlarmsDBHelper.class)
        {
        if ( --mOpenDBCount == 0)
        {
            mDB.close();
        }
        }
    }

}
