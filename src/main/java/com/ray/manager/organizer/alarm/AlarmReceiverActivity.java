/*
 * Full-screen alarm that rings when the alarm manager launches it, then reschedules or turns off
 * the alarm when it is dismissed. onCreate reads the alarm id from the launching intent. If the
 * stored alarm is active, it starts a looping sound at a fixed share of the alarm stream's maximum
 * volume. A daemon timer then raises the volume every ten seconds and closes the screen on its
 * sixth tick. A touch, a later resume and the timer all exit through the overridden finish, which
 * frees the player and timer and then books the next flagged weekday for a repeating alarm, or
 * stores state 0 otherwise.
 */
package com.ray.manager.organizer.alarm;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;

import com.ray.manager.R;
import com.ray.manager.organizer.alarm.db.Alarm;
import com.ray.manager.organizer.alarm.db.AlarmsDBApi;
import com.ray.manager.organizer.alarm.db.AlarmsDBHelper;

import java.io.IOException;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

public class  AlarmReceiverActivity extends Activity {
    private MediaPlayer mMediaPlayer;
    /**
     * Timer ticks counted so far; only the timer thread increments it.
     */
    int mNumOfTimes = 0;
    private static final int TIMES_TO_RING = 6;
    private static final int TEN_SECONDS = 10*1000;
    Timer timer = null;
    private boolean isResume = false;
    /**
     * Current alarm stream level as a fraction. The value -1 means playSound has not set it yet,
     * and while it is -1 SleepTask leaves the volume alone.
     */
    private double mAlarmVolume = -1;
    public static final String ALARAM_ID = "ALARAM_ID";
    /**
     * Database id of the ringing alarm, or -1 when the launching intent had no id extra; finish
     * skips every database update for -1.
     */
    private long mAlarmId = -1;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.alarm_clock);

        // Any touch on the alarm view dismisses it through finish, which also updates the alarm
        // record.
        findViewById(R.id.alarmView).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                finish();
                return view.performClick();
            }
        });

        //the alarm will stop after 6 times...
        timer = new Timer("timer", true);
        // The first tick comes after ten seconds and the rest follow every ten seconds, so with
        // TIMES_TO_RING of 6 the screen closes about sixty seconds after it opens.
        timer.schedule(new SleepTask(), 10 * 1000, 10 * 1000);

        mAlarmId = getIntent().getLongExtra(ALARAM_ID , -1);

        // The wake lock is held only while the sound is set up, and it is released in finally even
        // if the database read throws.
        WakeLocker.acquire(getApplicationContext());
        try {
            // Sound plays only for a known id whose stored state is 1, the value saved for a new
            // alarm; state 0 marks an alarm that has been switched off.
            AlarmsDBHelper alarmsDb = AlarmsDBApi.getAlarmsDBHelper(getApplicationContext());
            alarmsDb.openDB();

            //get the alarm data...
            if ((mAlarmId != -1) &&
                    (alarmsDb.getAlarmTimeById(mAlarmId).getState() == 1))
                playSound(getApplicationContext(), getAlarmUri());

            alarmsDb.closeDB();
        }catch (Exception e ){

        }finally {
            WakeLocker.release();
        }
    }

    class SleepTask extends TimerTask
    {

        @Override
        public void run()
        {
            // Ticks 1 to 5 raise the level by a tenth of the stream maximum, and tick 6 closes the
            // screen. With a maximum of 7, the start of 4.55 becomes 5.25 and then 5.95, and both
            // are set as 5.
            mNumOfTimes ++;
            if (mNumOfTimes < TIMES_TO_RING)
            {
                //increment the alarm sound...
                AudioManager audioManager = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);

                double mSection = audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM)/ 10.0;
                if (mAlarmVolume != -1) {
                    mAlarmVolume += mSection;
                    audioManager.setStreamVolume(AudioManager.STREAM_ALARM, (int)mAlarmVolume, 0);
                }
            }else{
                finish();
            }
        }

    }


    /**
     * Returning true reports the event as handled, so no view text is added to it.
     */
    @Override
    public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
        // Do not add any accessibility details to this activity
        return true;
    }

    /**
     * The starting level is 6.5 tenths of the stream maximum: 4.55 for a maximum of 7, which the
     * int cast sets as 4. If the stream still reads 0 after it is set, the player is never
     * prepared or started, but it is still freed in finish.
     */
    private void playSound(Context context, Uri alert) {
        mMediaPlayer = new MediaPlayer();
        try {
            mMediaPlayer.setDataSource(context, alert);
            final AudioManager audioManager = (AudioManager) context
                    .getSystemService(Context.AUDIO_SERVICE);

            if (mAlarmVolume == -1)
                mAlarmVolume = (audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM)/ 10.0) * 6.5;

            audioManager.setStreamVolume(AudioManager.STREAM_ALARM, (int)mAlarmVolume, 0);
            if (audioManager.getStreamVolume(AudioManager.STREAM_ALARM) != 0) {
                mMediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
                mMediaPlayer.setLooping(true);
                mMediaPlayer.prepare();
                mMediaPlayer.start();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // Get an alarm sound. Try for an alarm. If none set, try notification,
    // Otherwise, ringtone.
    private Uri getAlarmUri() {
        Uri alert = RingtoneManager
                .getDefaultUri(RingtoneManager.TYPE_ALARM);
        if (alert == null) {
            alert = RingtoneManager
                    .getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            if (alert == null) {
                alert = RingtoneManager
                        .getDefaultUri(RingtoneManager.TYPE_RINGTONE);
            }
        }
        return alert;
    }

    /**
     * Every dismissal path ends here, and finish may run more than once. Because the player is
     * nulled after release, it is stopped and freed only on the first call.
     */
    public void finish() {
        super.finish();

        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }

        if (timer != null)
        {
            try {
                timer.cancel();
            }catch (Exception e){

            }
        }

        //if the alarm is repeat - activate the alarm schedule to the next repeat time ... else turn off the alarm
        AlarmsDBHelper alarmsDb = AlarmsDBApi.getAlarmsDBHelper(getApplicationContext());
        alarmsDb.openDB();
        if (mAlarmId != -1)
        {
            Alarm a = alarmsDb.getAlarmTimeById(mAlarmId);
            // Repeat flags are indexed by DAY_OF_WEEK - 1, so index 0 is Sunday; any flag equal to
            // 1 makes the alarm repeating.
            int[] alarmRepeats = a.getRepeatDays();

            boolean repeat = false;
            for (int i = 0; i < alarmRepeats.length; i++) {
                if (alarmRepeats[i] == 1)
                {
                    repeat = true;
                    break;
                }
            }

            if (!repeat)
            {
                // A one-shot alarm is switched off in the database, so it will not ring again and
                // AlarmStartUp skips it.
                a.setState(0);
                alarmsDb.updateState(mAlarmId ,0 );
            }
            else
            {

                //start the alarm with repeat...
                //find the most close date... add to it
                Calendar c = Calendar.getInstance();
                Calendar now = Calendar.getInstance();
                c.setTime(a.getDate());
                // Whole days are added to the stored time until it is no longer in the past,
                // keeping its hour and minute. Stored Monday 07:00 with now Wednesday 09:00 gives
                // Thursday 07:00.
                while (c.before(now)) {
                    //cant set hours in the past..
                    c.add(Calendar.DAY_OF_MONTH, 1);
                }

                //iterate over the next 7 days and find the earliest to activate
                while (true) {
                    // Days are then added until a flagged weekday comes up. With only Saturday
                    // flagged, Thursday 07:00 becomes Saturday 07:00.
                    if (alarmRepeats[c.get(Calendar.DAY_OF_WEEK) - 1] == 1)
                        break;
                    else {
                        c.add(Calendar.DAY_OF_MONTH, 1);
                    }
                }

                //Set the alarm here.
                Intent alarmIntent = new Intent(getApplicationContext(), AlarmReceiverActivity.class);
                alarmIntent.putExtra(AlarmReceiverActivity.ALARAM_ID, a.getId());
                // The request code is the alarm id cast to int, as in RayAddAlarmActivity and
                // AlarmStartUp, so FLAG_CANCEL_CURRENT replaces the earlier launch for this alarm.
                PendingIntent pIntent = PendingIntent.getActivity(getApplicationContext(), (int) a.getId() , alarmIntent, PendingIntent.FLAG_CANCEL_CURRENT);
                AlarmManager alarmManager = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
                alarmManager.set(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), pIntent);

            }
        }
        alarmsDb.closeDB();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first resume after onCreate only sets the flag. Any later resume means the user left
        // and came back, so the alarm is dismissed.
        if (isResume)
            finish();

        isResume = true;
    }
}
