/*
 * Walks the user through adding a calendar appointment as a chain of spoken, list-driven steps:
 * start date, duration, title, alert, then save. Each step is a separate activity started for a
 * result, and onActivityResult records the choice and speaks a confirmation; when that speech
 * finishes, doNextStage launches the following step. mProgress records which step the latest
 * result came from, so doNextStage and doPreviousStage can pick the step after or before it. The
 * start date takes several round trips, because getDate relaunches a month, day, hour or minute
 * picker under the same request code until all fields are present. saveEvent then writes the
 * event, and any reminder, through the calendar content provider and opens RayEventsManageActivity
 * with the new id.
 */
package com.ray.manager.organizer.calendar.add_event;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.accessibility.AccessibilityEvent;

import com.ray.manager.organizer.calendar.events.EventsUtils;
import com.ray.manager.organizer.calendar.events.RayEventsManageActivity;
import com.ray.manager.organizer.calendar.events.RaySetAlarmsService;
import com.soltalin.SoltaLin;
import com.tallanex.speech.RaySpeechItem;
import com.tallanex.speech.RaySpeechProperties;
import com.tallanex.speech.RaySpeechTTS;
import com.tallanex.speech.RaySpeechToken;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;

public class RayAddEventActivity extends Activity {
    private static final String TAG = "RAEA";
    
    /**
     * Stage marker, 0 or one of PROGRESS_*. onActivityResult clears it and then sets it for the
     * request that returned, and doNextStage and doPreviousStage read it to choose which step to
     * launch.
     */
    private int mProgress = 0;
    
    private String mCalendarId = null;
    /**
     * Stays null until getDate has all five fields. pushAppointmentsToCalender advances this same
     * object by the duration, so after a save it holds the end time.
     */
    private Calendar mEventStartDate = null;
    /**
     * A DURATION_* code. It starts at DURATION_HOUR (2), which is also the fallback when a
     * duration result lacks EXTRAS_DURATION.
     */
    private int mDuration = 2;
    /**
     * Null means no title was typed, and saveEvent then builds a default title from the start
     * date.
     */
    private String mEventTitle = null;
    /**
     * An ALERT_* code. ALERT_NONE skips the reminder insert and the alarm service start.
     */
    private int mEventAlert = ALERT_ON_APPOINTMENT;
    
    public static final String SET_TITLE_INTENT = "com.ray.KEYBOARD";
    public static final String RECORDER_TARGET_PATH = "TARGET_PATH";
    
    /**
     * Column names used as ContentValues keys for the calendar provider's events and reminders
     * rows.
     */
    public static final String CALENDAR_PROJ_ID = "_id";
    public static final String CALENDAR_PROJ_DISPLAYNAME = "displayName";
    public static final String CALENDARS = "calendars";
    public static final String CALENDAR_ID_PARAMETER = "calendar_id";
    public static final String METHOD_PARAMETER = "method";
    public static final String EVENT_TIMEZONE = "eventTimezone";
    public static final String ALL_DAY_PARAMETER = "allDay";
    public static final String DATE_START_PARAMETER = "dtstart";
    public static final String DATE_END_PARAMETER = "dtend";
    public static final String TITLE_PARAMETER = "title";
    public static final String EVENT_STATUS_PARAMETER = "eventStatus";
    public static final String VISIBILITY_PARAMETER = "visibility";
    public static final String TRANSPARENCY_PARAMETER = "transparency";
    public static final String HAS_ALARM_PARAMETER = "hasAlarm";
    public static final String EXTENDED_PROPERTIES_PARAMETER = "hasExtendedProperties";
    public static final String EVENT_ID_PARAMETER = "event_id";
    public static final String MINUTES_PARAMETER = "minutes";
    public static final String DATE = "date";
    public static final String TIME = "time";
	
	/**
	 * Request codes for startActivityForResult, switched on in onActivityResult. Every date
	 * sub-picker reuses REQUEST_START_DATE, so each partial date comes back through the same
	 * branch.
	 */
	public static final int REQUEST_RECORD = 1;
	public static final int REQUEST_START_DATE = 2;
	public static final int REQUEST_DURATION = 3;
	public static final int REQUEST_ALERT = 4;
	public static final int REQUEST_TITLE = 5;
	
	/**
	 * Values for mProgress, in step order. doNextStage moves from one value to the next higher
	 * step, and doPreviousStage to the next lower one.
	 */
	public static final int PROGRESS_START_DATE = 1;
	public static final int PROGRESS_DURATION = 2;
	public static final int PROGRESS_TITLE = 3;
	public static final int PROGRESS_ALERT = 4;
	
	/**
	 * Extras keys shared with the picker pages. A key that is absent reads as -1 in getDate, and
	 * that is how getDate finds the next field to ask for.
	 */
	public static final String EXTRAS_YEAR = "year";
	public static final String EXTRAS_MONTH = "month";
	public static final String EXTRAS_DAY = "day";
	public static final String EXTRAS_HOUR = "hour";
	public static final String EXTRAS_MINUETS = "minutes";
	
	public static final String EXTRAS_DURATION = "duration";
	/**
	 * Duration codes, turned into an end-time offset in pushAppointmentsToCalender and into a
	 * spoken label in getStrDuration.
	 */
	public static final int DURATION_FIFTEEN_MINUETS = 0;
	public static final int DURATION_HALF_HOUR = 1;
	public static final int DURATION_HOUR = 2;
	public static final int DURATION_TWO_HOURS = 3;
	public static final int DURATION_FOUR_HOURS = 4;
	public static final int DURATION_FULL_DAY = 5;
	
	public static final String EXTRAS_ALERT = "EXTRAS_ALERT";
	/**
	 * Alert codes, turned into minutes before the event in pushAppointmentsToCalender and into a
	 * spoken label in getStrAlert.
	 */
	public static final int ALERT_NONE = 0;
	public static final int ALERT_ON_APPOINTMENT = 1;
	public static final int ALERT_TEN_MINUTES = 2;
	public static final int ALERT_HALF_HOUR = 3;
	public static final int ALERT_HOUR = 4;
	public static final int ALERT_TWO_HOURS = 5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // The folders are created if absent and the calendar id is resolved once. The first step
        // then starts at once, and no layout is set, because this activity only coordinates the
        // other activities.
        File folder = new File(SoltaLin.getAppDirectory());
        if(!folder.exists())
    		folder.mkdirs();
        
        folder = new File(getNotesDirectory());
        if(!folder.exists())
            folder.mkdirs();
        
        mCalendarId = EventsUtils.getInstance().getCalendarId(getApplicationContext(), getContentResolver());
        setStartDate();
    }
    
    private String getNotesDirectory(){
        return SoltaLin.getAppDirectory() + "/notes";
    }

    /**
     * Returns true without filling in the event, so this window offers no text of its own to
     * accessibility services. Spoken feedback comes only from the SoltaLin speak calls.
     */
    @Override
    public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
        return true;
    }
    
    /**
     * Opens the year list, the first of up to five date and time pickers. Its result reaches
     * getDate, which launches whichever picker is still needed.
     */
    public void setStartDate(){
    	startActivityForResult(new Intent(this, RayDateYearSelectListActivity.class), REQUEST_START_DATE);
    }
    
    public void setDuration(){
    	startActivityForResult(new Intent(this, RayDurationSelectListActivity.class), REQUEST_DURATION);
    }
    
    public void setAlert(){
        startActivityForResult(new Intent(this, RaySetAlertListActivity.class), REQUEST_ALERT);
    }
    
    /**
     * Speaks the title prompt first and opens the text input only once that prompt finishes. The
     * typed text then arrives under REQUEST_TITLE.
     */
    public void setTitle(){
        RaySpeechProperties properties = new RaySpeechProperties();
        properties.setOnSpeechCompleteListener(new SoltaLin.OnSpeechCompleteListener() {
            @Override
            public void onSpeechComplete() {
                // The input activity is found by the implicit action SET_TITLE_INTENT.
                // onActivityResult reads its text from the "com.ray.dialer.EXTRA_TEXT" extra.
                Intent inputIntent = new Intent(SET_TITLE_INTENT);
                startActivityForResult(inputIntent, REQUEST_TITLE);
            }
        });
        properties.setCancelPrevious(false);
        SoltaLin.getSystem(getApplicationContext()).speak(RaySpeechToken.UI.UPDATE_TITLE, properties);
    }
    
    /**
     * A start date is required: without one it speaks a warning and returns without saving. A
     * missing title becomes the localized "appointment_from_phone" text, then " - ", then the
     * formatted start date.
     */
    public void saveEvent(){
        if(mEventStartDate == null){
            SoltaLin.getSystem(getApplicationContext()).speak(RaySpeechToken.UI.START_DATE_NOT_SET);
            return;
        }
        if(mEventTitle == null){
            mEventTitle = SoltaLin.getSystem(getApplicationContext()).getText("appointment_from_phone") + " - " + EventsUtils.getInstance().formatDate2(mEventStartDate.getTime());
        }

        // The insert runs before the confirmation speech. The id is kept final so the speech
        // listener can open the manage screen and then close this activity.
        final String eventId = pushAppointmentsToCalender();
    	
    	RaySpeechProperties properties = new RaySpeechProperties();
      properties.setOnSpeechCompleteListener(new SoltaLin.OnSpeechCompleteListener() {
          @Override
          public void onSpeechComplete() {
              manageEvent(eventId);
              finish();
          }
      });
      properties.setCancelPrevious(false);
      SoltaLin.getSystem(getApplicationContext()).speak(RaySpeechToken.Calendar.APPOINTMENT_SAVED, properties);
    }
    
    private void manageEvent(String eventId){
        Intent intent = new Intent(this, RayEventsManageActivity.class);
        intent.putExtra("EXTRAS_EVENT_ID", eventId);
        intent.putExtra("EXTRAS_TITLE", mEventTitle);
        intent.putExtra("EXTRAS_CALENDAR_ID", mCalendarId);
        startActivity(intent);
    }
    
    /**
     * Returns the folder that holds the file. When the path has no parent, an absolute path such
     * as "/" gives the root, and a relative name such as "a.txt" gives the working directory from
     * the "user.dir" property.
     */
    public static File parent(File file) {
        String parentPath = file.getParent();
        if (parentPath == null) {
            if (file.isAbsolute()) {
                return new File(File.separator);
            } else {
                return new File(System.getProperty("user.dir"));
            }
        } else {
            return new File(parentPath);
        }
    }
    
    /**
     * Creates the destination folders, then copies in 1024-byte chunks until read returns -1. The
     * nested finally blocks close the output stream and then the input stream even when a read or
     * write throws, and the exception still reaches the caller.
     */
    public static void copyFile(File sourceFile, File destFile) throws Exception{
    	File destDir = parent(destFile);
		if(!destDir.exists())
			destDir.mkdirs();
    	
	    FileInputStream fis = new FileInputStream(sourceFile);
	    try {
	    FileOutputStream fos = new FileOutputStream(destFile);
	    try {
	    
	    int size = 1024;
	    byte[] buffer = new byte[size];
	    
	    while (true) {
	      int len = fis.read(buffer);
	      if (len == -1) {
	        break;
	      }
	      fos.write(buffer, 0, len);
	    }
	    
	    } finally {
	    fos.close();
	    }
	    } finally {
	    fis.close();
	    }
    }
    
    /**
     * Requires a non-null mEventStartDate, which saveEvent checks. It builds the event row and
     * inserts it into the events table, takes the new row id from the returned URI, adds a
     * reminder row when an alert is set, and returns the id.
     */
    public String pushAppointmentsToCalender(){
		ContentValues insert = new ContentValues();
		insert.put(CALENDAR_ID_PARAMETER, mCalendarId);
		insert.put(TITLE_PARAMETER, mEventTitle);
        
        // The start time is stored before the duration is added below, because that add changes
        // mEventStartDate in place.
        insert.put(DATE_START_PARAMETER, mEventStartDate.getTimeInMillis());
        // Above SDK level 10 the timezone column is sent. At level 10 and below, visibility and
        // transparency are sent instead.
        if(Build.VERSION.SDK_INT > 10){
            insert.put(EVENT_TIMEZONE, mEventStartDate.getTimeZone().getID());
        }
        boolean isAllDay = false;
        // Example: a start of 14:00 with DURATION_HALF_HOUR moves mEventStartDate to 14:30, and
        // that value is written as dtend. DURATION_FULL_DAY adds no time and only sets the allDay
        // flag, so dtend then equals dtstart.
        switch(mDuration){
        case DURATION_FIFTEEN_MINUETS:
            mEventStartDate.add(Calendar.MINUTE, 15);
            break;
        case DURATION_HALF_HOUR:
            mEventStartDate.add(Calendar.MINUTE, 30);
            break;
        case DURATION_HOUR:
            mEventStartDate.add(Calendar.HOUR, 1);
            break;
        case DURATION_TWO_HOURS:
            mEventStartDate.add(Calendar.HOUR, 2);
            break;
        case DURATION_FOUR_HOURS:
            mEventStartDate.add(Calendar.HOUR, 4);
            break;
        case DURATION_FULL_DAY:
            isAllDay = true;
            break;
        }
        if(isAllDay){
            insert.put(ALL_DAY_PARAMETER, isAllDay ? 1 : 0);
        }
        insert.put(DATE_END_PARAMETER, mEventStartDate.getTimeInMillis());
        insert.put(EVENT_STATUS_PARAMETER, 0);
        if(Build.VERSION.SDK_INT <= 10){
            insert.put(VISIBILITY_PARAMETER, 3);
            insert.put(TRANSPARENCY_PARAMETER, 0);
        }

        // hasAlarm is written as the string "0" or "1", depending only on whether an alert was
        // chosen.
        insert.put(HAS_ALARM_PARAMETER, (mEventAlert == ALERT_NONE) ? "0" : "1");
        
        Uri uri = getContentResolver().insert(Uri.parse("content://com.android.calendar/events"), insert);
        // The new event id is the last segment of the returned URI, so a URI ending in "events/42"
        // gives "42".
        String eventID = uri.getLastPathSegment();
        
        if(mEventAlert != ALERT_NONE){
            ContentValues alert = new ContentValues();
            alert.put(EVENT_ID_PARAMETER, eventID);
            // Converts the alert code to minutes before the event: ALERT_ON_APPOINTMENT gives 1,
            // ALERT_HALF_HOUR gives 30 and ALERT_TWO_HOURS gives 120.
            int before = 0;
            switch(mEventAlert){
            case ALERT_ON_APPOINTMENT:
                before = 1;
                break;
            case ALERT_TEN_MINUTES:
                before = 10;
                break;
            case ALERT_HALF_HOUR:
                before = 30;
                break;
            case ALERT_HOUR:
                before = 60;
                break;
            case ALERT_TWO_HOURS:
                before = 120;
                break;
            }
            alert.put(MINUTES_PARAMETER, before);
            alert.put(METHOD_PARAMETER, 1);
            getContentResolver().insert(Uri.parse("content://com.android.calendar/reminders"), alert);
            // RaySetAlarmsService is started only when a reminder row was written.
            startService(new Intent(getApplicationContext(), RaySetAlarmsService.class));
        }
        return eventID;
	}
    
    /**
     * Speaks a summary: the title (or a generic appointment phrase), the start date, the time, the
     * duration, and whether an alert was set. If no start date has been chosen, it speaks only
     * that the appointment is not set.
     */
    public void playInfo(){
        RaySpeechProperties properties = new RaySpeechProperties();
        properties.setCancelPrevious(false);
        if(mEventStartDate != null){
            if(mEventTitle != null){
                SoltaLin.getSystem(getApplicationContext()).speak(new RaySpeechTTS(mEventTitle));
            }
            else{
                SoltaLin.getSystem(getApplicationContext()).speak(RaySpeechToken.Calendar.APPOINTMENT_FROM_PHONE, properties);
            }
            SoltaLin.getSystem(getApplicationContext()).speak(RaySpeechToken.UI.START_IN, properties);
            SoltaLin.getSystem(getApplicationContext()).speak(SoltaLin.getDateToken(mEventStartDate, true), properties);
            SoltaLin.getSystem(getApplicationContext()).speak(RaySpeechToken.UI.AT_TIME, properties);
            SoltaLin.getSystem(getApplicationContext()).speak(SoltaLin.getTimeToken(mEventStartDate), properties);
            SoltaLin.getSystem(getApplicationContext()).speak(RaySpeechToken.UI.DURATION, properties);
            SoltaLin.getSystem(getApplicationContext()).speak(getStrDuration(mDuration), properties);
            RaySpeechToken token = (mEventAlert == ALERT_NONE) ? RaySpeechToken.Calendar.APPOINTMENT_WAS_NOT_SET : RaySpeechToken.Calendar.ALERT_WAS_SET;
            SoltaLin.getSystem(getApplicationContext()).speak(token, properties);
        }
        else{
            SoltaLin.getSystem(getApplicationContext()).speak(RaySpeechToken.Calendar.APPOINTMENT_WAS_NOT_SET, properties);
        }
    }
    
    /**
     * Maps a duration code to the matching DURATION_n label of RayDurationSelectListPage. An
     * unknown code gives null.
     */
    private RaySpeechItem getStrDuration(int duration){
        switch(duration){
        case DURATION_FIFTEEN_MINUETS:
            return RayDurationSelectListPage.DURATION_0;
        case DURATION_HALF_HOUR:
            return RayDurationSelectListPage.DURATION_1;
        case DURATION_HOUR:
            return RayDurationSelectListPage.DURATION_2;
        case DURATION_TWO_HOURS:
            return RayDurationSelectListPage.DURATION_3;
        case DURATION_FOUR_HOURS:
            return RayDurationSelectListPage.DURATION_4;
        case DURATION_FULL_DAY:
            return RayDurationSelectListPage.DURATION_5;
        }
        return null;
    }
    
    /**
     * Maps an alert code to the matching ALERT_n label of RaySetAlertListPage. An unknown code
     * gives null.
     */
    private RaySpeechItem getStrAlert(int alert){
        switch(alert){
        case ALERT_NONE:
            return RaySetAlertListPage.ALERT_0;
        case ALERT_ON_APPOINTMENT:
            return RaySetAlertListPage.ALERT_1;
        case ALERT_TEN_MINUTES:
            return RaySetAlertListPage.ALERT_2;
        case ALERT_HALF_HOUR:
            return RaySetAlertListPage.ALERT_3;
        case ALERT_HOUR:
            return RaySetAlertListPage.ALERT_4;
        case ALERT_TWO_HOURS:
            return RaySetAlertListPage.ALERT_5;
        }
        return null;
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// This is the central step dispatcher. A cancelled start-date picker closes the whole
		// activity, while cancelling any later step goes back one step through doPreviousStage.
		super.onActivityResult(requestCode, resultCode, data);
		mProgress = 0;
		switch(requestCode){
        case REQUEST_START_DATE:
            mProgress = PROGRESS_START_DATE;
            if(resultCode != RESULT_OK){
                finish();
                break;
            }
            // getDate returns null either when it has just launched another picker, whose result
            // comes back to this branch, or when the year is missing. Only a complete date gets
            // the spoken confirmation and doNextStage.
            if(data != null){
                mEventStartDate = getDate(data);
                if(mEventStartDate != null){

                    RaySpeechProperties properties = new RaySpeechProperties();
                    properties.setOnSpeechCompleteListener(new SoltaLin.OnSpeechCompleteListener() {
                        @Override
                        public void onSpeechComplete() {
                            doNextStage();
                        }
                    });
                    ArrayList<RaySpeechItem> speech = new ArrayList<RaySpeechItem>();
                    speech.add(RaySpeechToken.UI.DATE_SELECTED);
                    speech.addAll(SoltaLin.getDateToken(mEventStartDate, true));
                    speech.add(RaySpeechToken.UI.AT_TIME);
                    speech.addAll(SoltaLin.getTimeToken(mEventStartDate));
                    SoltaLin.getSystem(getApplicationContext()).speak(speech, properties);
                }
            }
            else{
                System.out.println("DATA IS NULL");
            }
            break;
        case REQUEST_DURATION:
            mProgress = PROGRESS_DURATION;
            if(resultCode != RESULT_OK){
                doPreviousStage();
                break;
            }
            if(data != null){
                mProgress = PROGRESS_DURATION;
                // A result without the extra falls back to DURATION_HOUR.
                mDuration = data.getIntExtra(EXTRAS_DURATION, DURATION_HOUR);
                RaySpeechProperties properties = new RaySpeechProperties();
                properties.setCancelPrevious(false);
                properties.setOnSpeechCompleteListener(new SoltaLin.OnSpeechCompleteListener() {
                    @Override
                    public void onSpeechComplete() {
                        doNextStage();
                    }
                });
                SoltaLin.getSystem(getApplicationContext()).speak(new RaySpeechItem[]{RaySpeechToken.UI.DURATION_SELECTED, getStrDuration(mDuration)}, properties);
            }
            else{
                System.out.println("DATA IS NULL");
            }
            break;
        case REQUEST_TITLE:
            mProgress = PROGRESS_TITLE;
            if(resultCode != RESULT_OK){
                doPreviousStage();
                break;
            }
            // If no text comes back, doPreviousStage runs with PROGRESS_TITLE set and reopens the
            // duration picker.
            mEventTitle = data.getStringExtra("com.ray.dialer.EXTRA_TEXT");
            if(mEventTitle == null){
                doPreviousStage();
                break;
            }
            // The title is read aloud after the fixed phrase, and the next step waits until that
            // reading finishes.
            SoltaLin.getSystem(getApplicationContext()).speak(RaySpeechToken.UI.TYPED_TITLE);
            RaySpeechProperties properties = new RaySpeechProperties();
            properties.setCancelPrevious(false);
            properties.setOnSpeechCompleteListener(new SoltaLin.OnSpeechCompleteListener() {
                @Override
                public void onSpeechComplete() {
                    doNextStage();
                }
            });
            SoltaLin.getSystem(getApplicationContext()).speak(new RaySpeechTTS(mEventTitle), properties);
            break;
        case REQUEST_ALERT:
            mProgress = PROGRESS_ALERT;
            if(resultCode != RESULT_OK){
                doPreviousStage();
                break;
            }
            if(data != null){
                // A missing extra falls back to ALERT_ON_APPOINTMENT. Here doNextStage runs at
                // once rather than from a speech listener, so saving begins while the confirmation
                // is queued.
                mEventAlert = data.getIntExtra(EXTRAS_ALERT, ALERT_ON_APPOINTMENT);
                SoltaLin.getSystem(getApplicationContext()).speak(new RaySpeechItem[]{RaySpeechToken.Calendar.ALERT_SELECTED, getStrAlert(mEventAlert)});
                doNextStage();
            }
            else{
                System.out.println("DATA IS NULL");
            }
            break;
        }
	}
	
	/**
	 * Reads year, month, day, hour and minutes in that order. The first field that reads -1
	 * launches its picker, passing along the fields already known, and the method returns null.
	 * When all five are present it returns the current time with those fields overwritten, so
	 * seconds and milliseconds stay those of the moment the date is built. The month is
	 * zero-based, as Calendar.MONTH is.
	 */
	private Calendar getDate(Intent data){
		int year = data.getIntExtra(EXTRAS_YEAR, -1);
        if(year == -1){
			Log.e(TAG, "Error on set event - year is -1");
		}
        else{
            int month = data.getIntExtra(EXTRAS_MONTH, -1);
            if(month == -1){
                Intent intent = new Intent(getApplicationContext(), RayDateMonthSelectListActivity.class);
                intent.putExtra(EXTRAS_YEAR, year);
                startActivityForResult(intent, REQUEST_START_DATE);
            }
            else{
                int day = data.getIntExtra(EXTRAS_DAY, -1);
                if(day == -1){
                    Intent intent = new Intent(this, RayDateDaySelectListActivity.class);
                    intent.putExtra(EXTRAS_YEAR, year);
                    intent.putExtra(EXTRAS_MONTH, month);
                    startActivityForResult(intent, REQUEST_START_DATE);
                }
                else{
                    int hour = data.getIntExtra(EXTRAS_HOUR, -1);
                    if(hour == -1){
                        Intent intent = new Intent(this, RayTimeHourSelectListActivity.class);
                        intent.putExtra(EXTRAS_YEAR, year);
                        intent.putExtra(EXTRAS_MONTH, month);
                        intent.putExtra(EXTRAS_DAY, day);
                        startActivityForResult(intent, REQUEST_START_DATE);
                    }
                    else{
                        int minuets = data.getIntExtra(EXTRAS_MINUETS, -1);
                        if(minuets == -1){
                            Intent intent = new Intent(this, RayTimeMinutesSelectListActivity.class);
                            intent.putExtra(EXTRAS_YEAR, year);
                            intent.putExtra(EXTRAS_MONTH, month);
                            intent.putExtra(EXTRAS_DAY, day);
                            intent.putExtra(EXTRAS_HOUR, hour);
                            startActivityForResult(intent, REQUEST_START_DATE);
                        }
                        else{
                            Calendar res = Calendar.getInstance();
                            res.set(Calendar.MINUTE, minuets);
                            // The 24-hour value is split into a 12-hour field plus AM_PM: 15 gives
                            // 3 with PM, and 0 gives 0 with AM.
                            res.set(Calendar.HOUR, (hour % 12));
                            if((hour >= 0) && (hour < 12)){
                                res.set(Calendar.AM_PM, Calendar.AM);
                            }
                            else{
                                res.set(Calendar.AM_PM, Calendar.PM);
                            }
                            res.set(Calendar.DATE, day);
                            res.set(Calendar.MONTH, month);
                            res.set(Calendar.YEAR, year);
                            return res;
                        }
                    }
                }
            }
        }
		return null;
	}
    
    /**
     * Copies mProgress and clears it, then launches the step after the copied one: the date leads
     * to duration, duration to title, title to alert and alert to saving. Because of the clearing,
     * a second call without a new result matches no case and does nothing.
     */
    private void doNextStage(){
        int state = mProgress;
        if((mProgress >= PROGRESS_START_DATE) && (mProgress <= PROGRESS_ALERT)){
            mProgress = 0; // Reset state
        }
        switch(state){
        case PROGRESS_START_DATE:
            setDuration();
            break;
        case PROGRESS_DURATION:
            setTitle();
            break;
        case PROGRESS_TITLE:
            setAlert();
            break;
        case PROGRESS_ALERT:
            saveEvent();
            break;
        }
    }
    
    /**
     * When mProgress is below PROGRESS_DURATION or above PROGRESS_ALERT, it clears mProgress and
     * finishes the activity, and the switch then matches nothing. Otherwise it relaunches the step
     * before: duration goes back to the date, title to duration and alert to title.
     */
    private void doPreviousStage(){
        int state = mProgress;
        if((state < PROGRESS_DURATION) || (state > PROGRESS_ALERT)){
            mProgress = 0;
            finish();
        }
        state = mProgress;
        switch(state){
        case PROGRESS_DURATION:
            setStartDate();
            break;
        case PROGRESS_TITLE:
            setDuration();
            break;
        case PROGRESS_ALERT:
            setTitle();
            break;
        }
    }


}
