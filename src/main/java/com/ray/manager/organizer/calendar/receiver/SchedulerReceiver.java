/*
 * Handles three broadcast actions for calendar alarms, and ignores any other action. On boot it
 * schedules a repeating daily UPDATE_ACTION broadcast back to this receiver. On UPDATE_ACTION it
 * starts RaySetAlarmsService. On ALARM_ACTION it raises an appointment notification once per event
 * occurrence, tracked in a static in-memory list.
 */
package com.ray.manager.organizer.calendar.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.ray.manager.organizer.RayOrganizerActivity;
import com.ray.manager.organizer.calendar.events.RaySetAlarmsService;
import com.rayreceiver.RayBroadcastReceiver;
import com.soltalin.SoltaLin;
import com.tallanex.notification.NotificationUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class SchedulerReceiver extends RayBroadcastReceiver {
	
	public static final String TAG = "ALARM_SR";
	
	/**
	 * Keys of the form eventId_begin for alarms already notified; the list is created on the first
	 * ALARM_ACTION and lives only in this process's memory.
	 */
	private static List<String> mAlarmedEvents;
	
	public static final String ALARM_ACTION = "com.ray.calendar.events.ALARM_ACTION";
	public static final String UPDATE_ACTION = "com.ray.calendar.events.ALARM_UPDATE_ACTION";
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if(Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
			Log.i(TAG, "onReceive() - BOOT_COMPLETED");
			setNextUpdate(context);
			return;
		}
		if(UPDATE_ACTION.equals(intent.getAction())) {
			Log.i(TAG, "onReceive() - "+UPDATE_ACTION);
			context.startService((new Intent(context, RaySetAlarmsService.class)));
			return;
		}
		if(ALARM_ACTION.equals(intent.getAction())) {
			Log.i(TAG, "onReceive() - "+ALARM_ACTION);
			if(mAlarmedEvents == null) {
				mAlarmedEvents = new ArrayList<String>();
			}
			String calendarId = intent.getStringExtra("EXTRAS_CALENDAR_ID");
			String eventId = intent.getStringExtra("EXTRAS_EVENT_ID");
			String title = intent.getStringExtra("EXTRAS_TITLE");
			// A missing begin extra gives -1, so the key becomes eventId_-1 and the logged date
			// falls just before the epoch.
			long begin = intent.getLongExtra("EXTRAS_BEGIN", -1);

			Date date = new Date(begin);
			// The same event at the same start notifies once; another start for that event makes a
			// new key, for example 42_1000 versus 42_2000.
			if(mAlarmedEvents.contains(eventId+"_"+begin)) {
				Log.i(TAG, "Alarm for event "+eventId+": '"+title+"' already executed");
				return;
			}
			Log.i(TAG, "Setting ALARM: "+eventId+" - "+title+" - "+date);
			
			Intent notificationIntent = new Intent(context, RayOrganizerActivity.class);
			notificationIntent.putExtra("EXTRAS_CALENDAR_ID", calendarId);
			String[] sounds;
			// The single-entry sound array is passed in two argument positions; tapping the
			// notification opens RayOrganizerActivity with the calendar id.
			NotificationUtils.registerNotification(context, "appointment_alert", sounds = new String[]{SoltaLin.getTokenUri("com.ray.calendar", "appointment_alert").toString()}, sounds, null, notificationIntent, true, true);
			// The key is recorded only after registration, so if registration throws, the key
			// stays unrecorded and a later alarm can retry.
			mAlarmedEvents.add(eventId+"_"+begin);
			Log.i(TAG, "DO ALARM: "+eventId+" - "+title+" - "+date);
		}
	}

	public static void setNextUpdate(Context context) {
		// prepare the alarm manager AlarmManager
		Intent intent = new Intent(context, SchedulerReceiver.class);
		intent.setAction(UPDATE_ACTION);
		
		// The same request code, component and action yield an equal PendingIntent on each call,
		// so a new call replaces the earlier repeating alarm.
		PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent, 0);
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// The first trigger is now, so the update runs at once and then about daily; RTC_WAKEUP
		// wakes the device.
		Calendar calendar = Calendar.getInstance();
		// 86400000 every 24 hours
		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pi);
	}
}
