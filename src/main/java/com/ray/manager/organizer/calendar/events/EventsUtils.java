/*
 * Reads and writes Android calendar provider rows through a ContentResolver: extended properties,
 * reminders, sync ids, the account's calendar id and event instances. getEvent chains
 * getSyncIDFromCalendar, getAlerts and getDuration to build one RayEvent. The getStrDuration
 * overloads turn a millisecond span or a bucket index into the duration items of
 * RayDurationSelectListPage, using the same bounds as getDuration. The singleton holds no state
 * besides itself, and each query closes its cursor before returning.
 */
package com.ray.manager.organizer.calendar.events;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.text.format.DateUtils;
import android.util.Log;

import com.ray.manager.organizer.calendar.add_event.RayDurationSelectListPage;
import com.soltalin.SoltaLin;
import com.tallanex.speech.RaySpeechItem;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class EventsUtils {

	public static final String TAG = "RayCalendar";
	/**
	 * Pattern for formatDate: two-digit day, month and year with slashes, then 24-hour hours and
	 * minutes.
	 */
	public static final String DATE_TIME_FORMAT = "dd/MM/yy HH:mm";
	public static final String DATE_NAME_FORMAT = "dd-MM-yy";
	protected static final String IS_NOTIFY_CLIENT = "is_notify_client";
	protected static final String FILE_URL = "fileURL";
	protected static final String DOWNLOAD_TO = "downloadTo";
	public static final String NOTES_PATH = "notes";

	/**
	 * Created on the first getInstance call and returned by every later call.
	 */
	private static EventsUtils mInstance;

	private EventsUtils() {

	}

	public static EventsUtils getInstance() {
		if (mInstance == null) {
			mInstance = new EventsUtils();
		}
		return mInstance;
	}

	/**
	 * Returns the value column of the first row whose event_id equals eventID and whose name
	 * matches, or null when nothing matches or the query gives no cursor. String.valueOf turns a
	 * null name into the text null.
	 */
	public String getExtendedPropertyFromCalendar(String eventID, String name,
			ContentResolver localContentResolver) {

		// eventID goes into the selection text as is, so it must be the numeric event row id; name
		// is bound through the ? placeholder.
		String where = "event_id" + "=" + eventID + " AND name=?";
		String[] whereArgs = { String.valueOf(name) };
		String[] projection = { "name", "value" };

		Cursor cursor = localContentResolver.query(
				Uri.parse("content://com.android.calendar/extendedproperties"),
				projection, where, whereArgs, null);
		String result = null;
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();

			String value = cursor.getString(cursor.getColumnIndex("value"));
			result = value;
		}
		if (cursor != null) {
			cursor.close();
		}
		return result;
	}

	// Returns the reminder times of the event, in milliseconds
	public long[] getRemaindersOfEvent(String mEventID,
			ContentResolver localContentResolver, Calendar mStartCal) {
		// Stays null when the event has no reminder rows, so callers get null rather than an empty
		// array.
		long[] mCurrentRemainders = null;

		String where = "event_id" + "=" + mEventID;

		String[] projection = { "minutes" };

		Cursor cursor = localContentResolver.query(
				Uri.parse("content://com.android.calendar/reminders"),
				projection, where, null, null);

		cursor.moveToFirst();
		int numberOfEntries = cursor.getCount();
		for (int i = 0; i < numberOfEntries; i++) {
			String columnNames[] = cursor.getColumnNames();
			for (int j = 0; j < columnNames.length; j++) {
				if (mCurrentRemainders == null) {
					mCurrentRemainders = new long[numberOfEntries];
				}

				int minutes = cursor.getInt(cursor.getColumnIndex("minutes"));
				// Each slot is the event start minus the reminder lead time: with minutes 15 and a
				// start at 10:00 the slot holds the millis of 09:45. The 1000L factor makes the
				// product long.
				mCurrentRemainders[i] = mStartCal.getTimeInMillis()
						- (minutes * 60 * 1000L);
			}
			cursor.moveToNext();
		}
		cursor.close();
		return mCurrentRemainders;
	}

	
	
	/**
	 * Returns the _sync_id of the event row whose _id equals eventID, or null when there is no
	 * such row or cursor.
	 */
	public String getSyncIDFromCalendar(String eventID,
			ContentResolver localContentResolver) {
		
		String where = "_id" + "=" + eventID;
		String[] projection = { "_sync_id" };

		Cursor cursor = localContentResolver.query(
				Uri.parse("content://com.android.calendar/events"),
				projection, where, null, null);
		String result = null;
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();

			String syncID = cursor.getString(cursor.getColumnIndex("_sync_id"));
			// Sync ids given as URLs are reduced to their last path segment
			if (syncID != null && syncID.startsWith("http")) {
				// For a value ending in /cal/abc the result is abc; a trailing slash would leave
				// an empty string.
				int index =  syncID.lastIndexOf("/");
				syncID = syncID.substring(index+1);
			}
			result = syncID;
		}
		if (cursor != null) {
			cursor.close();
		}
		return result;
	}
	
	/**
	 * Inverse of getSyncIDFromCalendar: the pattern %syncID matches any stored _sync_id ending
	 * with syncID, so a trimmed id still finds a row stored as a full URL. Percent or underscore
	 * characters in syncID act as wildcards, and with several matches the first row wins.
	 */
	public String getEventIDFromCalendar(String syncID, ContentResolver localContentResolver) {
		if (syncID == null) {
			return null;
		}
		String eventID = null;
		String where = "_sync_id" +" like ?";
		String[] whereArgs = { "%" + syncID };
		String[] projection = { "_id" };

		Cursor cursor = localContentResolver.query(
				Uri.parse("content://com.android.calendar/events"),
				projection, where, whereArgs, null);
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();

			String id = cursor.getString(cursor.getColumnIndex("_id"));
			eventID = id;
		}
		if (cursor != null) {
			cursor.close();
		}
		return eventID;
	}
	
	
	/**
	 * Deletes every extended-property row of that name for the event.
	 */
	public void removeExtendedPropertyFromCalendar(String eventID, String name,
			ContentResolver localContentResolver) {
		String where = "event_id" + "=" + eventID + " AND name=?";
		String[] whereArgs = { String.valueOf(name) };
		localContentResolver.delete(
				Uri.parse("content://com.android.calendar/extendedproperties"),
				where, whereArgs);
	}

	/**
	 * Always inserts a new row and never updates one, so changing a value needs
	 * removeExtendedPropertyFromCalendar first; otherwise two rows share the name and the getter
	 * returns whichever the provider lists first.
	 */
	public void setExtendedPropertyFromCalendar(String eventID, String name,
			String value, ContentResolver localContentResolver) {
		Log.i(TAG, "setExtendedPropertyFromCalendar: "+eventID+ " - "+name+ " - "+value);
		ContentValues cv = new ContentValues();
		cv.put("event_id", eventID);
		cv.put("name", name);
		cv.put("value", value);
		localContentResolver.insert(
				Uri.parse("content://com.android.calendar/extendedproperties"),
				cv);
	}

	/**
	 * Uses the default locale and time zone with a new formatter per call; returns null for a null
	 * date or if formatting throws.
	 */
	public String formatDate(Date date) {
		if (date == null) {
			return null;
		}
		try {
			SimpleDateFormat formatter = new SimpleDateFormat(DATE_TIME_FORMAT);
			return formatter.format(date);
		} catch (Exception e) {

		}
		return null;
	}

	public String formatDate2(Date date) {
		if (date == null) {
			return null;
		}
		try {
			SimpleDateFormat formatter = new SimpleDateFormat(DATE_NAME_FORMAT);
			return formatter.format(date);
		} catch (Exception e) {

		}
		return null;
	}

	/**
	 * Finds the calendar whose name equals the account from SoltaLin.getRayAccount and returns
	 * its _id, or null. The name column is "name" above SDK 10 and "displayName" before that. If
	 * several calendars match, the first is used.
	 */
	public String getCalendarId(Context c, ContentResolver localContentResolver) {
		String displayName = Build.VERSION.SDK_INT > 10 ? "name"	: "displayName";
		String[] projection = { displayName, "_id"};
		String where = displayName + "=?";
		String[] whereArgs = { String.valueOf(SoltaLin.getRayAccount(c)) };

		Cursor cursor = localContentResolver.query(
				Uri.parse("content://com.android.calendar/calendars"),
				projection, where, whereArgs, null);

		if (cursor.moveToFirst()) {
			String id = (cursor.getString(cursor.getColumnIndex("_id")));
			cursor.close();
			return id;
		}
		cursor.close();
		return null;

	}

	/**
	 * Buckets have upper bounds of 15, 30, 60, 120 and 240 minutes, each lower bound exclusive: 45
	 * minutes, 2,700,000 ms, lands in (30, 60] and gives DURATION_2. Zero, negative spans and
	 * spans over 240 minutes give DURATION_5.
	 */
	public RaySpeechItem getStrDuration(long duration) {
		if (duration > 0 && duration <= 15 * 60 * 1000) {
			return RayDurationSelectListPage.DURATION_0;
		} else if (duration > 15 * 60 * 1000 && duration <= 30 * 60 * 1000) {
			return RayDurationSelectListPage.DURATION_1;
		} else if (duration > 30 * 60 * 1000 && duration <= 60 * 60 * 1000) {
			return RayDurationSelectListPage.DURATION_2;
		} else if (duration > 60 * 60 * 1000 && duration <= 120 * 60 * 1000) {
			return RayDurationSelectListPage.DURATION_3;
		} else if (duration > 120 * 60 * 1000 && duration <= 240 * 60 * 1000) {
			return RayDurationSelectListPage.DURATION_4;
		} else {
			return RayDurationSelectListPage.DURATION_5;
		}
	}

	/**
	 * Turns a bucket index from getDuration back into its item; any index outside 0 to 5 gives
	 * null.
	 */
	public RaySpeechItem getStrDuration(int duration) {
		switch (duration) {
		//15m, 30m,1h,2h,4h
		case 0:
			return RayDurationSelectListPage.DURATION_0;
		case 1:
			return RayDurationSelectListPage.DURATION_1;
		case 2:
			return RayDurationSelectListPage.DURATION_2;
		case 3:
			return RayDurationSelectListPage.DURATION_3;
		case 4:
			return RayDurationSelectListPage.DURATION_4;
		case 5:
			return RayDurationSelectListPage.DURATION_5;
		default:
			return null;
		}
	}
	
	/**
	 * Finds the earliest instance of eventId in calendarID between two weeks before now and a year
	 * after, and builds a RayEvent from it. If no instance lies in that window it logs an error
	 * and returns null, even when the event exists outside it.
	 */
	public RayEvent getEvent(String eventId , String calendarID, Context context) {
		final Uri.Builder builder = Uri.parse("content://com.android.calendar/instances/when").buildUpon();
		final long now = new Date().getTime();
		ContentUris.appendId(builder, now - DateUtils.WEEK_IN_MILLIS * 2);
		ContentUris.appendId(builder, now + DateUtils.YEAR_IN_MILLIS);
		String[] projection = new String[] {
		        "_id",
		        "event_id",
		        "title",
		        "begin",
		        "end",
		        "allDay",
		        "description",
		        "eventLocation",
		};
		String where =  "calendar_id"+"="+calendarID+" AND "+"event_id"+"="+eventId;
		
		// Ascending start order makes the first row the earliest instance in the window, which for
		// a repeating event may be a past occurrence.
		Cursor cursor = context.getContentResolver().query(builder.build(), projection, where, null, "startDay ASC, startMinute ASC");
		long startId = -1;
		String title = null ;
		Date start = null ;
		Date end = null;
		String description = null ;
		String location = null ;
		String syncId = null ;
		boolean isAllDayEvent = false;
		if (cursor.getCount() > 0 && cursor.moveToFirst()) {
			 startId = cursor.getLong(cursor.getColumnIndex("_id"));
			 title = cursor.getString(cursor.getColumnIndex("title"));
			 start = new Date(cursor.getLong(cursor.getColumnIndex("begin")));
			 end= new Date(cursor.getLong(cursor.getColumnIndex("end")));
			 isAllDayEvent = cursor.getInt(cursor.getColumnIndex("allDay")) == 1;
			 description = cursor.getString(cursor.getColumnIndex("description"));
			 location = cursor.getString(cursor.getColumnIndex("eventLocation"));
			 syncId = getSyncIDFromCalendar(eventId, context.getContentResolver());
		}
		cursor.close();
		if (startId < 0) {
			SoltaLin.getSystem(context).addLogBatchEntry(Log.ERROR, TAG,"Can't find event by event uri: "+builder , "event id: "+eventId);
			return null;
		}
		// All-day events are treated as starting at 07:00
		if (isAllDayEvent) {
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(start);
			calendar.set(Calendar.HOUR_OF_DAY, 7);
			calendar.set(Calendar.MINUTE, 0);
			start = calendar.getTime();
		}


		int alert = getAlerts(eventId,context.getContentResolver());
		// The five path arguments are null; the constructor takes no duration, so it is set right
		// after.
		RayEvent rayEvent = new RayEvent(eventId, syncId, title, description, location, start, end, isAllDayEvent,null, null, null, null, null, alert);
		if (isAllDayEvent) {
			// All-day events always get bucket 5, so the 07:00 shift of start never enters a span
			// calculation.
			rayEvent.setDuration(5);
		} else {
			// A 10:00 to 11:30 instance spans 5,400,000 ms, which falls in (60, 120] minutes and
			// gives bucket 3.
			rayEvent.setDuration(getDuration(end.getTime()- start.getTime()));
		}
		return rayEvent;

	}
	
	// Maps the reminder minutes of the event to an alert index
	private static int getAlerts(String eventID, ContentResolver localContentResolver) {
		String where = "event_id" + "=" + eventID;	
		Cursor cursor = localContentResolver.query(
				Uri.parse("content://com.android.calendar/reminders"),
				null, where, null, null);
		cursor.moveToFirst();
		int numberOfEntries = cursor.getCount();
		int result  = 0;
		// Only the minutes column is acted on. Each row with a known value overwrites result, so
		// the last matching row decides; unknown or unparsable values leave it unchanged, ending
		// at 0 when none match. Rows of 10 then 60 minutes give 4.
		for (int i = 0 ; i < numberOfEntries ; i++) {
			String columnNames[] = cursor.getColumnNames();

			for (int j = 0 ; j < columnNames.length ; j++) {
				String property = columnNames[j];
				String value = cursor.getString(cursor.getColumnIndex(property));
				if (property.equals("minutes" ) ) {			
					try {
						int minuts = Integer.parseInt(value);
						switch (minuts) {
						case 1:
							result = 1;
							break;
						case 10:
							result = 2;
							break;
						case 30:
							result = 3;
							break;
						case 60:
							result = 4;
							break;
						case 120:
							result = 5;
							break;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			}
			cursor.moveToNext();
		}
		cursor.close();
		return result;
	}

	
	/**
	 * Lists this calendar's instances from now to four weeks ahead, narrowed to one event when
	 * currentEventId is non-null. Its only output is printRemainders for each instance, so a
	 * repeating event prints its reminders once per instance.
	 */
	public void printEventsInfo(String calendarID, String currentEventId ,Context context) {
		final Uri.Builder builder = Uri.parse("content://com.android.calendar/instances/when").buildUpon();
		final long now = new Date().getTime();
		ContentUris.appendId(builder, now);
		ContentUris.appendId(builder, now + DateUtils.WEEK_IN_MILLIS * 4 );
		String[] projection = new String[] {
		        "_id",
		        "event_id",
		        "htmlUri",
		        "title",
		        "begin",
		        "end",
		        "description",
		        "eventLocation",
		        "hasAlarm",
		};
		String where =  "calendar_id"+"="+calendarID;
		if (currentEventId != null) {
			where += " AND "+"event_id"+"="+currentEventId;
		}
		Cursor cursor = context.getContentResolver().query(builder.build(), projection, where, null, "startDay ASC, startMinute ASC");	

		int numberOfEntries = cursor.getCount();
		cursor.moveToFirst();
		
		for (int i = 0 ; i < numberOfEntries ; i++) {
		
		        String id = cursor.getString(cursor.getColumnIndex("_id"));
			    String event_id = cursor.getString(cursor.getColumnIndex("event_id"));
		        String htmlUri = cursor.getString(cursor.getColumnIndex("htmlUri"));
		        String title = cursor.getString(cursor.getColumnIndex("title"));
		        Date dateBegin = new Date(cursor.getLong(cursor.getColumnIndex("begin")));
		        Date dateEnd = new Date(cursor.getLong(cursor.getColumnIndex("end")));
		        String description = cursor.getString(cursor.getColumnIndex("description"));
		        String location = cursor.getString(cursor.getColumnIndex("eventLocation"));
		        int hasAlarm = cursor.getInt(cursor.getColumnIndex("hasAlarm"));
		       
		        
		        printRemainders(event_id,context.getContentResolver());
				cursor.moveToNext();
		}
		cursor.close();
	}

	/**
	 * Prints a header, then each column name and value of every reminder row prefixed by the row
	 * index, with a dashed line after each row.
	 */
	private void printRemainders(String mEventID,
			ContentResolver localContentResolver) {
		System.out.println("getRemainders("+mEventID+")");
		String where = "event_id" + "=" + mEventID;	
		Cursor cursor = localContentResolver.query(
				Uri.parse("content://com.android.calendar/reminders"),
				null, where, null, null);
		cursor.moveToFirst();
		int numberOfEntries = cursor.getCount();
		for (int i = 0 ; i < numberOfEntries ; i++) {
			String columnNames[] = cursor.getColumnNames();
			for (int j = 0 ; j < columnNames.length ; j++) {
				String property = columnNames[j];
				String value = cursor.getString(cursor.getColumnIndex(property));
				System.out.println(i+"-"+property+": "+value);	
			}
			System.out.println("----------------------------");
			cursor.moveToNext();
		}
		cursor.close();
		
	}
	/**
	 * For a value note1.txt the path ends in /notes/note1.txt.
	 */
	public static String getNotePath(String event_location) {
		return getNotesDirectory()+"/"+event_location;
	}
	
	public static String getNotesDirectory() {
		return SoltaLin.getAppDirectory()+"/"+NOTES_PATH;
	}

	/**
	 * Same bounds as the long overload of getStrDuration: 20 minutes, 1,200,000 ms, gives 1, and
	 * zero or negative spans give 5 like spans over 240 minutes.
	 */
	public int getDuration(long miliseconds) {
		if (miliseconds > 0 && miliseconds <= 15 * 60 * 1000) {
			return 0;
		} else if (miliseconds > 15 * 60 * 1000 && miliseconds <= 30 * 60 * 1000) {
			return 1;
		} else if (miliseconds > 30 * 60 * 1000 && miliseconds <= 60 * 60 * 1000) {
			return 2;
		} else if (miliseconds > 60 * 60 * 1000 && miliseconds <= 120 * 60 * 1000) {
			return 3;
		} else if (miliseconds > 120 * 60 * 1000 && miliseconds <= 240 * 60 * 1000) {
			return 4;
		} else {
			return 5;
		}
	}
}
