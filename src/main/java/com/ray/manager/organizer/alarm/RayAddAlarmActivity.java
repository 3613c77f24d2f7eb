/*
 * Step-by-step flow that builds a new alarm from three picker screens, then saves and schedules
 * it. onCreate opens the hour picker, and every picker reports back under REQUEST_TIME. getTime
 * checks which of hour, minutes and repeat days the returned intent holds, and opens the picker
 * for the first one missing. Once all three are present it returns a ring time; startAlarm stores
 * that time with state 1 and hands it to the alarm manager, and a spoken confirmation then closes
 * the screen. A cancelled picker or an empty result closes the screen at once.
 */
package com.ray.manager.organizer.alarm;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.accessibility.AccessibilityEvent;

import com.ray.manager.organizer.alarm.db.Alarm;
import com.ray.manager.organizer.alarm.db.AlarmsDBApi;
import com.ray.manager.organizer.alarm.db.AlarmsDBHelper;
import com.soltalin.SoltaLin;
import com.tallanex.speech.RaySpeechProperties;
import com.tallanex.speech.RaySpeechToken;

import java.util.Arrays;
import java.util.Calendar;

public class RayAddAlarmActivity extends Activity {

    // Request Codes
    public static final int REQUEST_TIME   = 1;

    // Extra bundle Keys
    public static final String TIME = "time";

    public static final String EXTRAS_HOUR = "hour";
    public static final String EXTRAS_MINUETS = "minutes";
    public static final String EXTRAS_REPEATS = "repeats";

    /**
     * Next ring time, set from getTime's result and read by startAlarm.
     */
    private Calendar mAlarmTime;

    /**
     * Values from the latest picker result; -1 or null means not chosen yet.
     */
    private int mNewHour = -1;
    private int mNewMinutes = -1;
    private int[] mNewRepeats = null;


    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setTime();
    }

    /**
     * Start an Activity with sub-views to edit the parameters.
     * The result is handled in onActivityResult().
     */
    public void setTime(){
 
        Intent intent = new Intent(this,
                RayTimeHourSelectListActivity.class);
        startActivityForResult(intent, REQUEST_TIME);
    }

    /**
     * Process results from edit parameter view.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent intent){
        super.onActivityResult(requestCode, resultCode, intent);

        switch (requestCode){
            case (REQUEST_TIME) : {
                if (resultCode == Activity.RESULT_OK){
                    if (intent != null) {
                        mAlarmTime = getTime(intent);
                        // A null result means getTime has just opened another picker, so this
                        // activity stays open waiting for that picker's result.
                        if (mAlarmTime != null){
                            startAlarm();
                            RaySpeechProperties properties = new RaySpeechProperties();
                            properties.setCancelPrevious(true);
                            properties.setRunSpeechCompleteOnInterrupt(true);
                            properties.setOnSpeechCompleteListener(new SoltaLin.OnSpeechCompleteListener() {
                                @Override
                                public void onSpeechComplete() {
                                    finish();
                                }
                            });
                            SoltaLin.getSystem(getApplicationContext()).speak(RaySpeechToken.UI.TIME_SELECTED, properties);
                        }
                    }else{
                        finish();
                    }
                } else
                    finish();
                break;
            }
            // Any other request code closes the screen.
            default: {
                finish();
            }
        }
    }


    /**
     * Values are read only from the returned intent, never from the fields, so each picker must
     * send back the values passed to it. A minutes result that lacks the hour, for example, opens
     * the hour picker again.
     */
    private Calendar getTime(Intent intent){


        mNewHour = intent.getIntExtra(EXTRAS_HOUR, -1);

        if (mNewHour == -1)
        {
            Intent newIntent = new Intent(this,
                    RayTimeHourSelectListActivity.class);
            startActivityForResult(newIntent, REQUEST_TIME);
        }
        else
        {
            mNewMinutes = intent.getIntExtra(EXTRAS_MINUETS, -1);
            if (mNewMinutes == -1)
            {
                Intent newIntent = new Intent(this,
                        RayTimeMinutesSelectListActivity.class);
                newIntent.putExtra(EXTRAS_HOUR, mNewHour);
                startActivityForResult(newIntent, REQUEST_TIME);
            }else
            {
                //select the week repeat time
                mNewRepeats = intent.getIntArrayExtra(EXTRAS_REPEATS);
                Log.i("ADD_ALARM", "repeats " + Arrays.toString(mNewRepeats));
                if (mNewRepeats != null)
                {

                    Calendar now = Calendar.getInstance();
                    Calendar c = Calendar.getInstance();
                    c.set(Calendar.MINUTE, mNewMinutes);
                    // The picker hour runs from 0 to 23, but Calendar.HOUR runs from 0 to 11, so
                    // AM_PM carries the half of the day. 14 is set as 2 PM, 0 as 12 AM (midnight)
                    // and 12 as 0 PM (noon).
                    c.set(Calendar.HOUR, (mNewHour % 12));
                    c.set(Calendar.SECOND, 0);

                    //Check if mewHour is AM or PM
                    if ((mNewHour >= 0) && (mNewHour < 12))
                        c.set(Calendar.AM_PM, Calendar.AM);
                    else
                        c.set(Calendar.AM_PM, Calendar.PM);

                    // Moves the time to tomorrow if it has passed today, then on to the first
                    // selected repeat day (index 0 is Sunday, DAY_OF_WEEK - 1), if any is selected.
                    if (now.after(c)) {
                        //cant set hours on the past
                        c.add(Calendar.DAY_OF_MONTH, 1);
                    }
                    // anyDay guards the loop below: with no flag set, no weekday would ever match.
                    boolean anyDay = false;
                    for (int day : mNewRepeats) {
                        if (day == 1)
                            anyDay = true;
                    }
                    while (anyDay && mNewRepeats[c.get(Calendar.DAY_OF_WEEK) - 1] != 1) {
                        c.add(Calendar.DAY_OF_MONTH, 1);
                    }


                    return c;

                }else{

                    // Hour and minutes are chosen but repeat days are not, so the repeat picker
                    // opens and is passed both values so it can return them.
                    Intent newIntent = new Intent(this,
                            RayRepeatSelectListActivity.class);
                    newIntent.putExtra(EXTRAS_HOUR, mNewHour);
                    newIntent.putExtra(EXTRAS_MINUETS, mNewMinutes);
                    startActivityForResult(newIntent, REQUEST_TIME);

                }
            }
        }

        return null;
    }


    /**
     * This needs mAlarmTime and a non-empty mNewRepeats, both set by a getTime call that
     * completed. The repeat flags are stored as a space-separated string, so {0,1,0,0,0,0,1}
     * becomes "0 1 0 0 0 0 1".
     */
    public void startAlarm()
    {
        //save the alarm to database
        AlarmsDBHelper alarmsDBHelper = AlarmsDBApi.getAlarmsDBHelper(getApplicationContext());
        alarmsDBHelper.openDB();

        String repeatDaysString = String.valueOf(mNewRepeats[0]);
        for (int i = 1; i < mNewRepeats.length; i++) {
            repeatDaysString += " " + String.valueOf(mNewRepeats[i]);
        }

        // State 1 marks the alarm as active, and AlarmReceiverActivity checks for it before
        // ringing.
        long alarmId = alarmsDBHelper.insert(mAlarmTime.getTime(), 1, repeatDaysString);
        Alarm a = alarmsDBHelper.getAlarmTimeById(alarmId);
        Log.i("ADD ALARM", "Alarm State: " + a.getState());

        alarmsDBHelper.closeDB();

        //Set the alarm here.
        Intent alarmIntent = new Intent(this, AlarmReceiverActivity.class);
        alarmIntent.putExtra(AlarmReceiverActivity.ALARAM_ID, alarmId);
        // The new row id doubles as the request code, matching the code used when the alarm is
        // rescheduled later.
        PendingIntent pIntent = PendingIntent.getActivity(this, (int)alarmId, alarmIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC_WAKEUP, mAlarmTime.getTimeInMillis(), pIntent);
    }


    @Override
    public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
        // Do not add any accessibility details to this activity
        return true;
    }
}
