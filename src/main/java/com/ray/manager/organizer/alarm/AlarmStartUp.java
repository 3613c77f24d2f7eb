/*
 * Broadcast receiver that re-registers every active alarm with the alarm manager. It opens the
 * alarms database, calls updateAlarmSchedule, reads all alarms and closes the database before any
 * scheduling. Then, for each alarm whose state is not 0, it computes the next ring time and sets a
 * wake-up launch of AlarmReceiverActivity carrying the alarm id.
 */
package com.ray.manager.organizer.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.ray.manager.organizer.alarm.db.Alarm;
import com.ray.manager.organizer.alarm.db.AlarmsDBApi;
import com.ray.manager.organizer.alarm.db.AlarmsDBHelper;
import com.rayreceiver.RayBroadcastReceiver;

import java.util.Calendar;

public class AlarmStartUp  extends RayBroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        AlarmsDBHelper alarmsDb = AlarmsDBApi.getAlarmsDBHelper(context);
        alarmsDb.openDB();

       //update db
        alarmsDb.updateAlarmSchedule();

        //start alarms...
        Alarm[] alarms = alarmsDb.getAlarms();
        alarmsDb.closeDB();

        // A null array means there is nothing to schedule.
        if (alarms == null)
        {
            return;
        }

        for (int i = 0; i < alarms.length; i++) {
            Alarm a = alarms[i];

            if (a.getState() == 0)
                continue;

            // Each alarm is scheduled inside its own try, so an exception is logged and the loop
            // carries on with the remaining alarms.
            try {
                //activate the schedule
                Calendar c = Calendar.getInstance();
                c.setTime(a.getDate());
                int[] alarmRepeats = a.getRepeatDays();

                boolean repeat = false;
                for (int x = 0; x < alarmRepeats.length; x++) {
                    if (alarmRepeats[x] == 1)
                    {
                        repeat = true;
                        break;
                    }
                }

                Calendar cNow = Calendar.getInstance();
                // A one-shot alarm keeps its time of day and moves to the first day on which it is
                // not in the past. A stored 07:00 from yesterday becomes 07:00 today if that time
                // is still ahead, and 07:00 tomorrow if not.
                if (!repeat) {
                    while (c.before(cNow)) {
                        //cant set hours on the past
                        c.add(Calendar.DAY_OF_MONTH, 1);
                    }
                }
                else
                {
                    while (c.before(cNow)) {
                        //cant set hours in the past..
                        c.add(Calendar.DAY_OF_MONTH, 1);
                    }
                    //iterate over the next 7 days and find the earliest to activate
                    while (true) {
                        // After the past-time roll, days are added until the weekday's flag (index
                        // DAY_OF_WEEK - 1, Sunday first) is 1. The loop ends because this branch
                        // runs only when some flag is 1.
                        if (alarmRepeats[c.get(Calendar.DAY_OF_WEEK) - 1] == 1)
                            break;
                        else {
                            c.add(Calendar.DAY_OF_MONTH, 1);
                        }
                    }
                }

                //Set the alarm here.
                Intent alarmIntent = new Intent(context, AlarmReceiverActivity.class);
                alarmIntent.putExtra(AlarmReceiverActivity.ALARAM_ID, a.getId());
                // This uses the same id-based request code as the other schedulers, so scheduling
                // the same alarm again replaces this launch.
                PendingIntent pIntent = PendingIntent.getActivity(context, (int) a.getId() , alarmIntent, PendingIntent.FLAG_CANCEL_CURRENT);
                AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                alarmManager.set(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), pIntent);

            }catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
}
