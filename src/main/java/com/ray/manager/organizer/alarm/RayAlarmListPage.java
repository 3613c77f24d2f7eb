/*
 * Lists every stored alarm as a "kk:mm (days)" element that is both shown and spoken. Selecting an
 * element opens RayAlarmActionActivity with that alarm's id. When the activity returns RESULT_OK
 * with EXTRA_LIST_CHANGED set to 1, the alarms are read again and the list is rebuilt; any other
 * result pops this page.
 */
package com.ray.manager.organizer.alarm;

import android.content.Intent;
import android.util.Log;

import com.ray.framework.v3.activity.DalviRix;
import com.ray.framework.v3.activity.RayElement;
import com.ray.framework.v3.activity.RayListPage;
import com.ray.manager.R;
import com.ray.manager.organizer.alarm.db.Alarm;
import com.ray.manager.organizer.alarm.db.AlarmsDBApi;
import com.ray.manager.organizer.alarm.db.AlarmsDBHelper;
import com.ray.manager.organizer.alarm.speech.Tokens;
import com.tallanex.speech.RaySpeechItem;
import com.tallanex.speech.RaySpeechTTS;
import com.tallanex.speech.RaySpeechToken;

import java.text.SimpleDateFormat;

public class RayAlarmListPage extends RayListPage
{

    /**
     * Result extra; only the value 1 triggers a reload.
     */
    public static final String EXTRA_LIST_CHANGED = "EXTRA_LIST_CHANGED";

    public static final String EXTRA_TITLE = "EXTRA_TITLE";

    /**
     * Request code for the alarm action activity, matched in onActivityResult.
     */
    public static final int REQUEST_LIST_CHANGE = 1;

    private static final RaySpeechToken ACTIVITY_NAME = Tokens.ALARM_LIST;

    /**
     * Its order matches the element order, so getCurrentIndex maps straight to an alarm.
     */
    private Alarm[] mAlarmList = null;

    @Override
    public void onLoadRayPage()
    {
        this.setRayPageIcon(R.drawable.ic_alarm);

        
    }

    @Override
    public void populateElements()
    {
        // The alarms must be loaded before the elements are built from them.
        mAlarmList = getAlarmList();
        createAlarmList();
    }

    
    @Override
    public void onSelect()
    {
        Intent i = new Intent(getDalviRix(), RayAlarmActionActivity.class);

        int index = getCurrentIndex();

        // Relies on the element at the current index having been built from mAlarmList at that
        // same index.
        i.putExtra(RayAlarmActionPage.EXTRA_ALARM_ID, mAlarmList[index].getId());
        this.startActivityForResult(i, REQUEST_LIST_CHANGE);
    }

    @Override
    protected RaySpeechItem getPageName()
    {
        return ACTIVITY_NAME;
    }

    private Alarm[] getAlarmList()
    {
        AlarmsDBHelper db = AlarmsDBApi.getAlarmsDBHelper(getActivity());
        db.openDB();
        // The alarms are read before updateAlarmSchedule runs, so the returned array is the state
        // as it was before that call.
        Alarm[] alarms = db.getAlarms();
        db.updateAlarmSchedule();

        db.closeDB();

        return alarms;
    }

    private void createAlarmList()
    {
        // A null array gives setElements(null) instead of an empty list.
        if (mAlarmList != null)
        {
            SimpleDateFormat timeFormat = new SimpleDateFormat("kk:mm");
            int size = mAlarmList.length;
            Log.i("ALARM_LIST", "alarm list size " + size);
            RayElement[] list = new RayElement[size];

            String time;
            for (int i = 0; i < size; i++)
            {
                time = timeFormat.format(mAlarmList[i].getDate());
                String repeatDays = getRepeatingDaysAsString(mAlarmList[i].getRepeatDays());
                Log.i("ALARM LIST", "Alarm List Item" + time + " (" + repeatDays + ")");
                RayElement item = new RayElement();

                item.setText(time + " (" + repeatDays + ")");
                // The same text serves both the display and the text-to-speech.
                item.setSpeechElement(new RaySpeechTTS(time + " (" + repeatDays + ")"));
                list[i] = item;
            }

            setElements(list);

        }
        else
        {
            setElements(null);
        }
    }

    /**
     * Same day-flag formatting as RayAlarmActionPage: index 0 is Sunday, no flags gives ONCE, all
     * flags gives EVERYDAY, and otherwise the names are joined with commas.
     */
    private String getRepeatingDaysAsString(int[] repeatDays)
    {
        boolean allDays = true;
        boolean anyDay = false;

        for (int i = 0; i < repeatDays.length; i++)
        {
            if (repeatDays[i] == 1)
            {
                anyDay = true;
            }
            else
            {
                allDays = false;
            }
        }

        if (!anyDay) return mSoltaLin.getText(Tokens.ONCE);
        else if (allDays) return mSoltaLin.getText(Tokens.EVERYDAY);
        else
        {
            String text = "";

            for (int i = 0; i < repeatDays.length; i++)
            {
                if (repeatDays[i] == 1)
                {
                    switch (i + 1)
                    {
                    case (1):
                        text += mSoltaLin.getText(RaySpeechToken.Date.SUNDAY) + ", ";
                        break;
                    case (2):
                        text += mSoltaLin.getText(RaySpeechToken.Date.MONDAY) + ", ";
                        break;
                    case (3):
                        text += mSoltaLin.getText(RaySpeechToken.Date.TUESDAY) + ", ";
                        break;
                    case (4):
                        text += mSoltaLin.getText(RaySpeechToken.Date.WEDNESDAY) + ", ";
                        break;
                    case (5):
                        text += mSoltaLin.getText(RaySpeechToken.Date.THURSDAY) + ", ";
                        break;
                    case (6):
                        text += mSoltaLin.getText(RaySpeechToken.Date.FRIDAY) + ", ";
                        break;
                    case (7):
                        text += mSoltaLin.getText(RaySpeechToken.Date.SATURDAY) + ", ";
                        break;
                    }
                }
            }

            // if text ends with a comma, then remove it
            if (text.trim().endsWith(","))
            {
                text = text.substring(0, text.lastIndexOf(","));
            }

            return text;
        }
    }

    

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode)
        {
        case (REQUEST_LIST_CHANGE):
            if (resultCode == DalviRix.RESULT_OK)
            {
                if (data != null)
                {
                    // A missing extra counts as 0, so no reload happens.
                    int listChanged = data.getIntExtra(EXTRA_LIST_CHANGED, 0);
                    if (listChanged == 1)
                    {
                        mAlarmList = getAlarmList();
                        createAlarmList();
                    }
                }
                else
                {
                    // A successful result without data pops this page instead of staying.
                    System.out.println("DATA IS NULL");
                    ((DalviRix) getActivity()).forcePopRayPage();
                }
            }
            else
            {
                ((DalviRix) getActivity()).forcePopRayPage();
            }

            break;
        default:
            ((DalviRix) getActivity()).forcePopRayPage();
            break;
        }
    }
}
