/*
 * Shows the actions for one alarm, chosen by the id the caller puts in the launching intent.
 * onLoadRayPage reads that alarm from the database. populateActions then builds two sets of four
 * actions and shows the set that fits the alarm's on/off state. Turning the alarm on or off writes
 * the state, swaps the action set, speaks a confirmation, and schedules or cancels an AlarmManager
 * ring keyed by the alarm id. Removal goes through a confirmation page and reports a changed list
 * back to the caller. Repeat editing runs in a separate activity whose result is stored in
 * onActivityResult.
 */
package com.ray.manager.organizer.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.ray.framework.v3.activity.OnActionSelectedListener;
import com.ray.framework.v3.activity.RayActionElement;
import com.ray.framework.v3.activity.DalviRix;
import com.ray.framework.v3.activity.RayStarPage;
import com.ray.framework.v3.confirm.OnConfirmResultListener;
import com.ray.framework.v3.confirm.SolroTiaPage;
import com.ray.manager.R;
import com.ray.manager.organizer.alarm.db.Alarm;
import com.ray.manager.organizer.alarm.db.AlarmsDBApi;
import com.ray.manager.organizer.alarm.db.AlarmsDBHelper;
import com.ray.manager.organizer.alarm.elements.AlarmDetailsElement;
import com.ray.manager.organizer.alarm.elements.RemoveAlarmElement;
import com.ray.manager.organizer.alarm.elements.SetAlarmRepeatElement;
import com.ray.manager.organizer.alarm.elements.ToggleOffAlarmElement;
import com.ray.manager.organizer.alarm.elements.ToggleOnAlarmElement;
import com.ray.manager.organizer.alarm.speech.Tokens;
import com.soltalin.SoltaLin;
import com.tallanex.speech.RaySpeechItem;
import com.tallanex.speech.RaySpeechProperties;
import com.tallanex.speech.RaySpeechTTS;
import com.tallanex.speech.RaySpeechToken;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;

public class RayAlarmActionPage extends RayStarPage
{

    /**
     * Key of the long extra that holds the alarm id; RayAlarmListPage fills it when it opens this
     * page's activity.
     */
    public static final String EXTRA_ALARM_ID = "EXTRA_ALARM_ID";

    public static final int REQUEST_REMOVE = 1;
    /**
     * Request code for the repeat-selection activity, matched in onActivityResult.
     */
    public static final int REQUEST_REPEAT = 2;

    private static final RaySpeechToken ACTIVITY_NAME = Tokens.ALARM_MANAGEMENT;

    /**
     * Static, so every instance of this page shares it; createActionHeading sets it and getInfo
     * reads it back when it builds the spoken sentence.
     */
    private static String mActionHeading = null;
    /**
     * Static like the heading; it is -1 when the intent carries no id. Its int value is the
     * request code of the alarm's PendingIntent.
     */
    private static Long mAlarmId = null;

    /**
     * The alarm being acted on; populateActions builds nothing while this is null.
     */
    private Alarm mSelectedAlarm = null;

    /**
     * Shown while the alarm is off. Its first entry turns the alarm on, and entries 1 to 3 match
     * those of mAlarmOffItems.
     */
    private RayActionElement[] mAlarmOnItems = null;
    /**
     * Shown while the alarm is on. Its first entry turns the alarm off.
     */
    private RayActionElement[] mAlarmOffItems = null;

    /**
     * Set in populateActions and used later by the callbacks in remove, after the page has been
     * built.
     */
    private Context mContext = null;

    @Override
    public void onLoadRayPage()
    {
        // The helper is opened only for the single lookup and closed straight after it.
        AlarmsDBHelper db = AlarmsDBApi.getAlarmsDBHelper(getActivity());
        db.openDB();

        Intent intent = getDalviRix().getIntent();
        // Defaults to -1 when the extra is missing.
        mAlarmId = intent.getLongExtra(EXTRA_ALARM_ID, -1);
        mSelectedAlarm = db.getAlarmTimeById(mAlarmId);

        db.closeDB();

        setRayPageIcon(R.drawable.ic_alarm);

    }

    @Override
    public void populateActions()
    {
        // remove() casts mContext to DalviRix in its callbacks, so this must run before any
        // action is selected.
        mContext = getDalviRix();

        // A removed alarm is gone: its page comes back from the confirmation only until the
        // activity finishes, with nothing to act on.
        if (mSelectedAlarm == null) return;
        // createActions must come first because it reads mSelectedAlarm's state to choose the
        // visible set; the heading then adds the time and repeat days as subtitle.
        createActions();
        createActionHeading();
    }

    @Override
    protected RaySpeechItem getPageName()
    {
        return ACTIVITY_NAME;
    }


    private void createActions()
    {
        // Positions 1 to 3 (repeat, remove, details) are identical in both sets; only position 0
        // differs, so toggling swaps just that action's meaning.
        mAlarmOnItems = new RayActionElement[4];
        mAlarmOnItems[0] = new ToggleOnAlarmElement(getActivity());
        mAlarmOnItems[0].setActionListener(new OnActionSelectedListener()
        {

            @Override
            public void onActionSelected(int position)
            {

                RayAlarmActionPage.this.toggleOn();

            }
        });

        mAlarmOnItems[1] = new SetAlarmRepeatElement(getActivity());
        mAlarmOnItems[1].setActionListener(new OnActionSelectedListener()
        {

            @Override
            public void onActionSelected(int position)
            {
                RayAlarmActionPage.this.repeat();

            }
        });

        mAlarmOnItems[2] = new RemoveAlarmElement(getActivity());
        mAlarmOnItems[2].setActionListener(new OnActionSelectedListener()
        {

            @Override
            public void onActionSelected(int position)
            {
                RayAlarmActionPage.this.remove();

            }
        });

        mAlarmOnItems[3] = new AlarmDetailsElement(getActivity());
        mAlarmOnItems[3].setActionListener(new OnActionSelectedListener()
        {

            @Override
            public void onActionSelected(int position)
            {
                RayAlarmActionPage.this.getInfo();

            }
        });

        mAlarmOffItems = new RayActionElement[4];
        mAlarmOffItems[0] = new ToggleOffAlarmElement(getActivity());
        mAlarmOffItems[0].setActionListener(new OnActionSelectedListener()
        {

            @Override
            public void onActionSelected(int position)
            {
                RayAlarmActionPage.this.toggleOff();

            }
        });

        mAlarmOffItems[1] = new SetAlarmRepeatElement(getActivity());
        mAlarmOffItems[1].setActionListener(new OnActionSelectedListener()
        {

            @Override
            public void onActionSelected(int position)
            {
                RayAlarmActionPage.this.repeat();

            }
        });

        mAlarmOffItems[2] = new RemoveAlarmElement(getActivity());
        mAlarmOffItems[2].setActionListener(new OnActionSelectedListener()
        {

            @Override
            public void onActionSelected(int position)
            {
                RayAlarmActionPage.this.remove();

            }
        });

        mAlarmOffItems[3] = new AlarmDetailsElement(getActivity());
        mAlarmOffItems[3].setActionListener(new OnActionSelectedListener()
        {

            @Override
            public void onActionSelected(int position)
            {
                RayAlarmActionPage.this.getInfo();

            }
        });

        // State 1 means the alarm is on, so the set that offers turning it off is shown.
        if (mSelectedAlarm.getState() == 1)
        {
            this.setActions(mAlarmOffItems);

        }
        else
        {
            this.setActions(mAlarmOnItems);

        }

    }


    /**
     * Builds one spoken sentence from the cached heading, the on/off state, the time left until
     * the ring, and the readable repeat days, then speaks it through mSoltaLin.
     */
    public void getInfo()
    {
        String text = "Alarm is set at " + mActionHeading + ". ";

        if (mSelectedAlarm.getState() == 0)
        {
            text += "This alarm is not turned on. ";
        }
        else
        {
            text += "This alarm will ring in " + mSelectedAlarm.getTimeDiffFromPresent();
        }

        // The first entry decides the wording; any other entries are treated as a list of day
        // names.
        String[] repeats = mSelectedAlarm.getRepeatDaysAsReadable();
        Log.i("ALARM ACTION", "info repeat readable " + Arrays.toString(repeats));
        if (repeats[0] != "not repeat")
        {
            if (repeats[0] == "everyday")
            {
                text += ". This alarm repeats everyday.";
            }
            else
            {
                text += ". This alarm repeats on ";

                if (repeats.length == 1)
                {
                    text += repeats[0];
                }
                else
                {
                    // Joins the names with commas and "and" before the last one:
                    // {"Monday","Wednesday","Friday"} gives "Monday", then ", Wednesday", then ",
                    // and Friday".
                    int i;
                    for (i = 0; i < repeats.length - 1; i++)
                    {
                        text += (i > 0 ? ", " : "") + repeats[i];
                    }
                    text += ", and " + repeats[repeats.length - 1];
                }

            }
        }

        RaySpeechTTS speech = new RaySpeechTTS(text);

        Log.i("ALARM_ACTION", "Alarm Info " + text);
        RaySpeechProperties properties = new RaySpeechProperties();

        mSoltaLin.speak(speech, properties);

    }

    /**
     * Pushes a confirmation page on top of this one and turns off speaking the title while that
     * page is shown. Confirm deletes the alarm, cancels its ring, speaks a notice, and then
     * returns a changed-list result and finishes the activity. Cancel turns the title back on and
     * pops the confirmation page.
     */
    public void remove()
    {
        setSayTitle(false);
        SolroTiaPage removeDialog = new SolroTiaPage();
        removeDialog.setDialogTitle(Tokens.REMOVE_ALARM);
        removeDialog.setOnConfirmResultListener(new OnConfirmResultListener()
        {
            @Override
            public void confirm()
            {
                AlarmsDBHelper db = AlarmsDBApi.getAlarmsDBHelper(mContext);
                db.openDB();
                // The database row is deleted before the ring is cancelled, and both happen before
                // anything is spoken.
                db.deleteAlarmById(mAlarmId);
                db.closeDB();

                // Same component and request code as in toggleOn, so a scheduled ring is dropped.
                Intent alarmIntent = new Intent(mContext, AlarmReceiverActivity.class);
                alarmIntent.putExtra("ALARAM_ID", mAlarmId);
                // FLAG_CANCEL_CURRENT cancels any existing PendingIntent that matches, and the
                // cancel() below also drops the new one, so no ring stays registered under this
                // id.
                PendingIntent pendingIntent = PendingIntent.getActivity(mContext, mAlarmId.intValue(), alarmIntent,
                        PendingIntent.FLAG_CANCEL_CURRENT);
                pendingIntent.cancel();

                RaySpeechProperties properties = new RaySpeechProperties();
                properties.setOnSpeechCompleteListener(new SoltaLin.OnSpeechCompleteListener()
                {

                    @Override
                    public void onSpeechComplete()
                    {
                        Intent intent = new Intent();
                        // RayAlarmListPage reloads its alarms only when this extra is 1.
                        intent.putExtra(RayAlarmListPage.EXTRA_LIST_CHANGED, 1);
                        ((DalviRix) mContext).setResult(DalviRix.RESULT_OK, intent);
                        ((DalviRix) mContext).finish();
                    }
                });
                // Runs the result-and-finish listener even when the speech is interrupted, so the
                // activity still closes.
                properties.setRunSpeechCompleteOnInterrupt(true);
                mSoltaLin.speak(Tokens.ALARM_REMOVED, properties);

            }

            @Override
            public void cancel()
            {
                setSayTitle(true);
                ((DalviRix) mContext).forcePopRayPage();
            }
        });

        ((DalviRix) getActivity()).pushRayPage(removeDialog);

    }

    /**
     * The selected days come back through onActivityResult with REQUEST_REPEAT.
     */
    public void repeat()
    {
        Intent repeatActivity = new Intent(getDalviRix(), RayRepeatSelectListActivity.class);
        this.startActivityForResult(repeatActivity, REQUEST_REPEAT);
    }

    /**
     * Stores state 1, shows the turn-off set, speaks a confirmation and schedules the next ring.
     * The ring time starts at the stored date and moves forward one day at a time until it is not
     * in the past. If any repeat day is set, it then moves on to the first flagged weekday.
     */
    public void toggleOn()
    {
        AlarmsDBHelper db = AlarmsDBApi.getAlarmsDBHelper(getActivity());
        db.openDB();
        db.updateState(mAlarmId, 1);
        db.closeDB();

        this.setActions(mAlarmOffItems);
        mSelectedAlarm.setState(1);

        RaySpeechProperties properties = new RaySpeechProperties();
        mSoltaLin.speak(Tokens.ALARM_TURNED_ON, properties);

        Intent intent = new Intent(getDalviRix(), AlarmReceiverActivity.class);
        intent.putExtra("ALARAM_ID", mAlarmId);
        Calendar now = Calendar.getInstance();
        Calendar time = Calendar.getInstance();

        // Example: stored date is yesterday 07:00 and now is today 08:00. The first loop adds a
        // day to reach today 07:00, which is still before now, so it adds another and lands on
        // tomorrow 07:00.
        time.setTime(mSelectedAlarm.getDate());

        while (time.before(now))
        {
            time.add(Calendar.DAY_OF_MONTH, 1);
        }

        int[] repeats = mSelectedAlarm.getRepeatDays();

        // A one-time alarm has no repeat day to move to
        boolean anyDay = false;
        for (int day : repeats)
        {
            if (day == 1)
            {
                anyDay = true;
            }
        }

        // Calendar.DAY_OF_WEEK runs from Sunday=1 to Saturday=7, so index 0 is Sunday, the same
        // order that getRepeatingDaysAsString uses. The array needs at least seven entries.
        // Without the anyDay guard an all-zero array would loop forever. Example: the ring falls
        // on a Wednesday and only Monday is flagged, so five days are added.
        while (anyDay && repeats[time.get(Calendar.DAY_OF_WEEK) - 1] != 1)

        {
            time.add(Calendar.DAY_OF_MONTH, 1);
        }

        // Uses the same request code and target as toggleOff and remove, so they can find and
        // cancel this registration; FLAG_CANCEL_CURRENT replaces an earlier one.
        PendingIntent pendingIntent = PendingIntent.getActivity(getDalviRix(), mAlarmId.intValue(), intent,
                PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager am = (AlarmManager) getDalviRix().getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP fires at wall-clock time and wakes the device.
        am.set(AlarmManager.RTC_WAKEUP, time.getTimeInMillis(), pendingIntent);

    }

    /**
     * Mirrors toggleOn: stores state 0, shows the turn-on set, speaks a confirmation and cancels
     * any registered ring for this id.
     */
    public void toggleOff()
    {
        AlarmsDBHelper db = AlarmsDBApi.getAlarmsDBHelper(getActivity());
        db.openDB();
        db.updateState(mAlarmId, 0);
        db.closeDB();

        mSelectedAlarm.setState(0);

        this.setActions(mAlarmOnItems);

        RaySpeechProperties properties = new RaySpeechProperties();

        mSoltaLin.speak(Tokens.ALARM_TURNED_OFF, properties);

        Intent intent = new Intent(getDalviRix(), AlarmReceiverActivity.class);
        intent.putExtra("ALARAM_ID", mAlarmId);

        PendingIntent pendingIntent = PendingIntent.getActivity(getDalviRix(), mAlarmId.intValue(), intent,
                PendingIntent.FLAG_CANCEL_CURRENT);
        pendingIntent.cancel();

    }

    /**
     * Only REQUEST_REPEAT with RESULT_OK and non-null data is handled; any other code, any other
     * result or missing data finishes the activity.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        AlarmsDBHelper db = AlarmsDBApi.getAlarmsDBHelper(getActivity());
        db.openDB();

        switch (requestCode)
        {
        case (REQUEST_REPEAT):
            Log.i("ALARM ACTION", "Received REQUEST_REPEAT");
            if (resultCode == DalviRix.RESULT_OK)
            {
                if (data != null)
                {
                    // The array must be non-empty, because its first entry is read without a
                    // check.
                    int[] repeats = data.getIntArrayExtra("repeats");

                    // Stored as space-separated flags, so {0,1,0,1,0,1,0} becomes "0 1 0 1 0 1 0".
                    String repeatString = String.valueOf(repeats[0]);

                    for (int i = 1; i < repeats.length; i++)
                    {
                        repeatString += " " + String.valueOf(repeats[i]);
                    }

                    mSelectedAlarm.setRepeatDays(repeats);
                    Log.i("ALARM ACTION", "updated repeat " + Arrays.toString(mSelectedAlarm.getRepeatDays()));
                    Log.i("ALARM ACTION", "updated repeat readable "
                        + Arrays.toString(mSelectedAlarm.getRepeatDaysAsReadable()));

                    db.updateRepeat(mAlarmId, repeatString);

                    db = AlarmsDBApi.getAlarmsDBHelper(getActivity());
                    db.openDB();
                    // The alarm is read back from the database after the update, so later actions
                    // work on the stored values.
                    mSelectedAlarm = db.getAlarmTimeById(mAlarmId);
                    db.closeDB();
                    mSoltaLin.speak(Tokens.REPEAT_ALARM_UPDATED);

                    // Rebuilds the subtitle and the static heading that getInfo speaks.
                    createActionHeading();


                }
                else
                {
                    getDalviRix().finish();
                }
            }
            else
            {
                getDalviRix().finish();
            }
            break;

        default:
            getDalviRix().finish();
            break;
        }

        db.closeDB();

    }


    /**
     * Formats the heading as a "kk:mm" time (hours 01 to 24) followed by the repeat days, for
     * example "07:05 (Monday, Friday)".
     */
    private void createActionHeading()
    {
        if (mSelectedAlarm != null)
        {
            SimpleDateFormat timeFormat = new SimpleDateFormat("kk:mm");
            mActionHeading = timeFormat.format(mSelectedAlarm.getDate()) + " ("
                + getRepeatingDaysAsString(mSelectedAlarm.getRepeatDays()) + ")";

            this.setRayPageSubtitle(mActionHeading,null);
        }
    }

    /**
     * Index 0 is Sunday and index 6 is Saturday. No flags set (or an empty array) gives the ONCE
     * text, and all flags set gives the EVERYDAY text. Otherwise the flagged day names are joined
     * with ", ", so {0,1,0,0,0,1,0} gives the Monday and Friday texts separated by a comma.
     * Indexes past 6 match no case and add nothing.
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
                // Cuts at the last comma, which drops both the comma and the space after it.
                text = text.substring(0, text.lastIndexOf(","));
            }

            return text;
        }
    }
}
