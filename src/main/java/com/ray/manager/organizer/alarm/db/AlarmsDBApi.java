/*
 * Creates a new AlarmsDBHelper for the "alarms" database on every call.
 */
package com.ray.manager.organizer.alarm.db;

import android.content.Context;

public class AlarmsDBApi
{
    private final static String ALARMS_DB_NAME = "alarms";
    /**
     * Raising this number makes onUpgrade drop and recreate the table.
     */
    private final static int ALARMS_DB_VERSION = 2;

    public static AlarmsDBHelper getAlarmsDBHelper(Context context)
    {
        AlarmsDBHelper alarmsDBHelper = new AlarmsDBHelper(context, ALARMS_DB_NAME, ALARMS_DB_VERSION);

        return alarmsDBHelper;
    }
}
