/*
 * Holds one alarm in memory: its row id, firing date, on/off state and seven repeat-day flags. The
 * flags are stored as the space-separated string from getRepeatDaysAsString.
 * getRepeatDaysAsReadable and getTimeDiffFromPresent turn the flags and the time into display
 * text.
 */
package com.ray.manager.organizer.alarm.db;

import android.util.Log;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class Alarm
{
    public final static int ALARM_STATE_OFF = 0;
    public final static int ALARM_STATE_ON = 1;

    private long mId;
    private Date mDate;
    private int mState;
    /**
     * One flag per weekday, with index 0 for Sunday; only a value of exactly 1 counts as a repeat
     * day.
     */
    private int[] mRepeatDays = { 0, 0, 0, 0, 0, 0, 0 };

    /**
     * Copies exactly seven entries from repeat, so repeat must hold at least seven values; later
     * changes to the caller's array don't reach this alarm.
     */
    public Alarm(long id, Date date, int state, int [] repeat)
    {
        mId = id;
        mDate = date;
        mState = state;
        for (int i =0; i < mRepeatDays.length; i++)
        {
            mRepeatDays[i] = repeat[i];
        }
    }

    public long getId()
    {
        return mId;
    }

    public void setId(long id)
    {
        mId = id;
    }

    public Date getDate()
    {
        return mDate;
    }

    public void setDate(Date date)
    {
        mDate = date;
    }

    public void setState(int state)
    {
        mState = state;
    }

    public int getState()
    {
        Log.i("GET STATE", "getState " + mState);
        return mState;
    }

    /**
     * Copies repeatDays.length entries over the current flags: a shorter array leaves the
     * remaining flags unchanged, and an array longer than seven throws
     * ArrayIndexOutOfBoundsException.
     */
    public void setRepeatDays(int [] repeatDays)
    {
        for(int i = 0; i < repeatDays.length; i++)
        {
            mRepeatDays[i] = repeatDays[i];
        }
    }

    /**
     * Returns the internal array itself, so writing to it changes this alarm.
     */
    public int [] getRepeatDays()
    {
        return mRepeatDays;
    }

    /**
     * Builds the storage form: flags for Sunday and Wednesday give "1 0 0 1 0 0 0", which the
     * database helper splits on spaces to rebuild the array.
     */
    public String getRepeatDaysAsString()
    {
        String s = "" + mRepeatDays[0];
        for(int i = 1; i < mRepeatDays.length; i++)
        {
            s += " " + mRepeatDays[i];
        }

        return s;
    }

    public String [] getRepeatDaysAsReadable()
    {
        ArrayList<String> days = new ArrayList<String>();
        for (int i = 0; i < mRepeatDays.length; i++)
        {
            if (mRepeatDays[i] == 1)
            {
                String day;
                switch (i)
                {
                    // Index 0 is Sunday, as everywhere in the alarm code (DAY_OF_WEEK - 1).
                    case 0:
                        day = "Sunday";
                        break;
                    case 1:
                        day = "Monday";
                        break;
                    case 2:
                        day = "Tuesday";
                        break;
                    case 3:
                        day = "Wednesday";
                        break;
                    case 4:
                        day = "Thursday";
                        break;
                    case 5:
                        day = "Friday";
                        break;
                    default:
                        day = "Saturday";
                }

                days.add(day);
            }
        }

        if (days.size() == 0)
        {
            return new String[] { "not repeat" };
        }
        else if (days.size() == 7)
        {
            return new String[] { "everyday" };
        }

        String [] daysRepeatAsReadable = new String[days.size()];
        daysRepeatAsReadable = days.toArray(daysRepeatAsReadable);

        return daysRepeatAsReadable;
    }

    /**
     * Truncates the difference to whole minutes, then splits it: 125 minutes gives "2 hours and 5
     * minutes", and exactly 60 gives "1 hour " with a trailing space. An alarm in the past, or
     * less than a minute away, has no positive part and yields an empty string.
     */
    public String getTimeDiffFromPresent()
    {
        Calendar now = Calendar.getInstance();
        Calendar alarm = Calendar.getInstance();

        alarm.setTime(mDate);
        long diffMinutes = (alarm.getTimeInMillis() -
                now.getTimeInMillis())/(60 * 1000);

        int minutes = (int) diffMinutes % 60;
        int hours = (int) (diffMinutes / 60);

        String time = "";
        if (hours > 0)
        {
            time += String.valueOf(hours) + " hour";
            if (hours > 1)
            {
                time += "s";
            }
            time += " ";
        }

        if (minutes > 0)
        {
            time += (hours > 0 ? "and " : "") + String.valueOf(minutes) + " minute";
            if (minutes > 1)
            {
                time += "s";
            }
        }
        
        return time;
    }
}
