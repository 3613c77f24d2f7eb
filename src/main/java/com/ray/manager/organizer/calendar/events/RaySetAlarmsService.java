/*
 * Schedules wake-up alarms for the reminders of events in the next 24 hours on the calendar chosen
 * by EventsUtils. Each start runs setAlarms on a new thread, which cancels the PendingIntents
 * stored by the last run and then queries instances with alarms on that calendar. For each
 * reminder time it sets one RTC_WAKEUP alarm that broadcasts to SchedulerReceiver with the
 * calendar id, event id, title and start time. The static map of event id to PendingIntents keeps
 * these between starts in the same process so the next run can cancel them.
 */
package com.ray.manager.organizer.calendar.events;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.IBinder;
import android.util.Log;

import com.ray.manager.organizer.calendar.receiver.SchedulerReceiver;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Service to set up pending intents for upcoming appointments
 */
public class RaySetAlarmsService extends Service {

    /** Tag for Logging */
    public static final String TAG = "RaySetAlarmsService";

  
    
	/**
	 * Static, so it outlives single service instances but starts empty again in a new process;
	 * keyed by event id, one entry per alarm set.
	 */
	private static Map<String, List<PendingIntent>> mAlarms;
	   
 

	
	
	/**
	 * Does its provider work on a new thread, so a start returns at once; each start rebuilds
	 * every alarm from scratch.
	 */
	public void onStart(Intent intent, int startId) {
		Log.i(TAG, "onStart()");
		
		if (mAlarms == null)
			mAlarms = new HashMap<String, List<PendingIntent>>();
		
		        
	        final Thread t = new Thread(new Runnable() {
				
				@Override
				public void run() {
					setAlarms();
					
				}
			});
	        
	        t.start();
	        
	    }
	

	/**
	 * Check for any events coming up within the next 24 hours & set alarms 
	 */
	public void setAlarms() {
		// Cancelling first means an event that changed or was deleted keeps no old alarm.
		cancelAllPendingIntents();
		String calId = EventsUtils.getInstance().getCalendarId(getApplicationContext(),
				getContentResolver());

		Uri.Builder cUri = Uri.parse(RayEventsManagePage.EVENTS_WHEN_CONTENT_URI).buildUpon();

		
		Date now = new Date();
		
		// The instances/when path takes a begin and end time in ms: now to now + 86,400,000, one
		// day ahead.
		ContentUris.appendId(cUri,now.getTime());
		ContentUris.appendId(cUri,(now.getTime() + (1000* 60 * 60 * 24)));
		

		  /* colunas do banco a serem retornadas no cursor */
        String[] projection = new String[] {
        		RayEventsManagePage.EVENT_ID,
        		RayEventsManagePage.TITLE,
        		RayEventsManagePage.BEGIN,
        		RayEventsManagePage.ALL_DAY,
        		RayEventsManagePage.HAS_ALARM
             };
        		
      
        // selection vai conter apenas eventos do calendário selecionado	
        String selection = "calendar_id=" + calId + " AND hasAlarm=1";
        // Ordered by start day, then start minute.
        Cursor cursor = getContentResolver().query(cUri.build(), projection, selection
        	    , null , "startDay ASC, startMinute ASC");
 
        final int count = cursor.getCount();
        
       	if(count == 0) {
       		cursor.close();
       		return;
       	}

       	cursor.moveToFirst();
       	       	
       	String eventID;
       	String title;
       	Date start;
       	boolean allDay;
       	
        for (int i = 0; i < count; i++) {
        	// Creating calendar event object.
        	
        	eventID = cursor.getString(cursor.getColumnIndex(RayEventsManagePage.EVENT_ID));
        	title = cursor.getString(cursor.getColumnIndex(RayEventsManagePage.TITLE));
        	start = new Date(cursor.getLong(cursor.getColumnIndex(RayEventsManagePage.BEGIN)));
        	allDay = (cursor.getInt(cursor.getColumnIndex(RayEventsManagePage.ALL_DAY)) == 1);
        	
        	
        	// All-day events get their alarm base moved to 07:00 of the same day in the default
        	// time zone; for example, a start at 00:00 becomes 07:00, and that time is also sent
        	// as the begin extra.
        	if(allDay) {
        		Calendar allDayStart = Calendar.getInstance();

        		// Set the alarm to start at 7:00 AM
        		allDayStart.setTime(start);
        		allDayStart.set(Calendar.HOUR_OF_DAY, 7);
        		allDayStart.set(Calendar.MINUTE, 0);
        		start =  allDayStart.getTime() ;	
        	}
        	
        	
        	Calendar cal = Calendar.getInstance(); 
        	cal.setTime(start);
        	
        	// Reminder times come back as absolute ms values computed from the start; a null
        	// result sets no alarm for this event.
        	long [] reminders = EventsUtils.getInstance().getRemaindersOfEvent(eventID, getContentResolver(), cal);
        	if(reminders != null) {
        		for(int j = 0; j < reminders.length;j++){
        			final long alarm = reminders[j];
        			
                	final Intent openIntent = new Intent(getApplicationContext(), SchedulerReceiver.class);
                	openIntent.setAction("com.ray.calendar.events.ALARM_ACTION");
                	openIntent.putExtra(RayEventsManagePage.EXTRAS_CALENDAR_ID, calId);
                	openIntent.putExtra(RayEventsManagePage.EXTRAS_EVENT_ID, eventID);
                	openIntent.putExtra(RayEventsManagePage.EXTRAS_TITLE, title);
                	openIntent.putExtra(RayEventsManagePage.EXTRAS_BEGIN, start.getTime());
 	    	    

        	                // Create pending intent.
        			// One request code per alarm of the event, so each keeps its own alarm and extras.
        			int n = mAlarms.containsKey(eventID) ? mAlarms.get(eventID).size() : 0;
        			// Example: for event 42, the first alarm uses the hash of 42_0 and the next
        			// one 42_1, because n counts the intents already stored for that event.
        			PendingIntent pi = PendingIntent.getBroadcast(getApplicationContext(), (eventID + "_" + n).hashCode(), openIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        			
        			   Calendar c = Calendar.getInstance();
        			
        			  c.setTimeInMillis(alarm); 
        			
        			     AlarmManager mgr = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
        			     
               		 // RTC_WAKEUP fires at the wall-clock time and wakes the device; a time
               		 // already passed fires at once.
               		 mgr.set(AlarmManager.RTC_WAKEUP, alarm, pi);

        		
        			
        			// Add intent to list.
        			if(!mAlarms.containsKey(eventID))
        				mAlarms.put(eventID, new ArrayList<PendingIntent>());
        				
        			// Kept so that the next setAlarms call can cancel this alarm.
        			mAlarms.get(eventID).add(pi);
        		
        		}
        		
        		
        	
        		
        	}
        	else
        	{
        		System.out.println("***=NULL");
        	}
        	
        	cursor.moveToNext();
        }
        
        cursor.close();
        
	}	
	    
		
	
	/**
	 * Cancels every stored PendingIntent, then replaces the map with an empty one, so a null map
	 * on the first run just gets a new map.
	 */
	private void cancelAllPendingIntents() {
		if(mAlarms != null) {
			Set<String> keys = mAlarms.keySet();
			for (String key : keys) {
				List<PendingIntent> pendingIntents = mAlarms.get(key);
				if(pendingIntents != null) {
					for (int i = 0; i < pendingIntents.size();i++) {
						final PendingIntent pi = pendingIntents.get(i);
						
						pi.cancel();
					}
				}
			}
		}
		
		mAlarms = new HashMap<String, List<PendingIntent>>();
	}


	
    /**
     * Started-only service: returning null refuses binding.
     */
    @Override
    public IBinder onBind(Intent intent) {
        // Used only in case of bound services.
        return null;
    }
}
