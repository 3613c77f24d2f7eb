/*
 * Voice list page of the account calendar's event instances, each spoken as title, date and time;
 * selecting one opens RayEventsManageActivity with its id. createEventsList fills the elements and
 * a parallel mEventIds array in the same order, so onSelect can read the id at the list index.
 * mIsNeedRefresh decides whether onResume rebuilds the list: onLoadRayPage and onResume clear it
 * and onSelect sets it, so coming back from the opened activity reloads the events.
 */
package com.ray.manager.organizer.calendar.events;

import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.ray.framework.v3.activity.RayElement;
import com.ray.framework.v3.activity.RayListPage;
import com.ray.manager.R;
import com.soltalin.SoltaLin;
import com.tallanex.notification.NotificationUtils;
import com.tallanex.speech.RaySpeechItem;
import com.tallanex.speech.RaySpeechTTS;
import com.tallanex.speech.RaySpeechToken;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class RayEventsListPage extends RayListPage{
	private final static String TAG = "RELA";
	/**
	 * Holds the event id of each element at the same index; rotated together with the elements.
	 */
	private String[] mEventIds; 
	private String mCalendarId;
	private boolean mIsNeedRefresh = true;
	
	@Override
	public void onLoadRayPage() {
		mIsNeedRefresh = false;
		NotificationUtils.unregisterNotification(getDalviRix(),"appointment_alert");
		setRayPageIcon(R.drawable.ic_calendar);
	}

	@Override
	public void populateElements() {	
		createEventsList();
	}

	@Override
	public void onSelect() {
		Intent intent = new Intent(getDalviRix(),RayEventsManageActivity.class);
		int currentIndex  =  getCurrentIndex();
		// Valid only because mEventIds was rotated exactly like the elements.
		intent.putExtra("EXTRAS_EVENT_ID",mEventIds[currentIndex]);
		intent.putExtra("EXTRAS_TITLE", getCurrentElement().getText());
		intent.putExtra("EXTRAS_CALENDAR_ID", mCalendarId);
		startActivity(intent);
		mIsNeedRefresh = true;
	}

	@Override
	protected RaySpeechItem getPageName() {
		return RaySpeechToken.Calendar.APPOINTMENTS_LIST;
	}

	@Override
	public void onResume() {
		if (mIsNeedRefresh) {
			populateElements();
			getCurrentIndex();
			getNumberOfElements();
		}
		mIsNeedRefresh = false;

		super.onResume();
	}


	public void createEventsList(){
		mCalendarId = EventsUtils.getInstance().getCalendarId(getDalviRix(), getDalviRix().getContentResolver());
		final Uri.Builder builder = Uri.parse("content://com.android.calendar/instances/when").buildUpon();
		final long now = new Date().getTime();
		ContentUris.appendId(builder, now - 2 * 604800000L);
		ContentUris.appendId(builder, now + 364 * 86400000L);
		String[] projection = new String[] {
				"event_id",
				"title",
				"begin",
				"end",
				"description",
				"eventLocation",
		};
		String where = "calendar_id"+"="+mCalendarId;
		Cursor cursor = getDalviRix().getContentResolver().query(builder.build(), projection, where, null, "startDay ASC, startMinute ASC");
		
		RayElement[] tmpElements;
		int numberOfEntries = cursor.getCount();
		
		if (numberOfEntries == 0 ) {
			mSoltaLin.startLog();
			mSoltaLin.addLogEntry(Log.ERROR, TAG, "No entries in events");
			mSoltaLin.endLog();
			
		}
		
		tmpElements = new RayElement[numberOfEntries];
		mEventIds =	new String[numberOfEntries];
		cursor.moveToFirst();
		int closesetElement = 0;
		// closesetElement stays 0 when no instance qualifies; a past instance is picked only when
		// it began less than diff ago.
		long diff = 364 * 86400000l;
		boolean isFound = false;
		
		for (int i = 0 ; i < numberOfEntries ; i++) {
			String id = cursor.getString(cursor.getColumnIndex("event_id"));
			String name = cursor.getString(cursor.getColumnIndex("title"));
			Date dateBegin = new Date(cursor.getLong(cursor.getColumnIndex("begin")));
			
			// Find the first upcoming event, or else the most recent past one
			if (!isFound) {
				// Rows come in ascending start order, so the first future instance is the earliest
				// upcoming one; before it, each closer past instance replaces the previous pick.
				// With instances at now minus 3 days, now minus 1 day and now plus 2 days, the
				// pick goes 0, 1, then 2.
				if (now < dateBegin.getTime()) {
					closesetElement = i;
					isFound = true;
				} else if (Math.abs(now- dateBegin.getTime()) < diff) {
					diff = Math.abs(now- dateBegin.getTime());
					closesetElement = i;
				}
			}
			
			Calendar date = Calendar.getInstance();
			date.setTime(dateBegin);

			ArrayList<RaySpeechItem> speechElements = new ArrayList<RaySpeechItem>();
			speechElements.add(new RaySpeechTTS(name));
			speechElements.addAll(SoltaLin.getDateToken(date, true));
			speechElements.addAll(SoltaLin.getTimeToken(date));
			mEventIds[i]= id;
			tmpElements[i] = new RayElement();
			tmpElements[i].setIcon(R.drawable.ic_calendar);
			tmpElements[i].setText(name);
			tmpElements[i].setSpeechElements(speechElements);
			cursor.moveToNext();
		}
		cursor.close();
		// Rotate the list so that it starts at the closest event
		if (closesetElement !=0) {
			int n = tmpElements.length;
			RayElement[] rotatedElements = new RayElement[n];
			String [] ids = 	new String[n];
			for (int i = 0 ; i < n ; i++) {
				rotatedElements[i] = tmpElements[(closesetElement+i) % n];
				ids[i] = mEventIds[(closesetElement +i)%n];
			}
			tmpElements = rotatedElements;
			mEventIds = ids;
		}
		
		RayElement[] elements = new RayElement[tmpElements.length];
		String[] ids = new String[mEventIds.length]; 
		for (int i  = 0 ; i < elements.length ; i++) {
			elements[i] = tmpElements[i];
			ids[i] = mEventIds[i];
		}
		mEventIds = ids;
		setElements(elements);
	}
	
	
	
}
