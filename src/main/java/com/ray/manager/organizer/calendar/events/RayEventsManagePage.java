/*
 * Shows one calendar event as a page of spoken, selectable actions and carries them out: play the
 * event details, add or remove a recorded voice note, open the update screen, or delete the event.
 * onLoadRayPage must run first, because it reads the event id from the intent extras and loads
 * mCurrentEvent, which every handler then reads. Note audio files are named by the event's sync id
 * when it has one, else by its event id, and refreshActionItems renames or removes a copy left
 * under the other name. Deleting an event runs provider deletes on a worker thread, then restarts
 * RaySetAlarmsService. Recording a note goes through the recorder activity and onActivityResult,
 * which starts the drive sync service and rebuilds the actions.
 */
package com.ray.manager.organizer.calendar.events;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.ray.framework.v3.activity.OnActionSelectedListener;
import com.ray.framework.v3.activity.RayActionElement;
import com.ray.framework.v3.activity.DalviRix;
import com.ray.framework.v3.activity.RayStarPage;
import com.ray.framework.v3.confirm.OnConfirmResultListener;
import com.ray.framework.v3.confirm.SolroTiaPage;
import com.ray.manager.R;
import com.ray.manager.drive.RayGoogleDriveSyncService;
import com.ray.manager.organizer.calendar.events.elements.AddNoteElement;
import com.ray.manager.organizer.calendar.events.elements.DeleteElement;
import com.ray.manager.organizer.calendar.events.elements.PlayInfoElement;
import com.ray.manager.organizer.calendar.events.elements.RemoveNoteElement;
import com.ray.manager.organizer.calendar.events.elements.UpdateEventElement;
import com.ray.manager.organizer.calendar.update_event.RayUpdateEventActivity;
import com.ray.manager.recorder.RayRecorderV3Activity;
import com.soltalin.SoltaLin;
import com.tallanex.speech.RaySpeechFile;
import com.tallanex.speech.RaySpeechItem;
import com.tallanex.speech.RaySpeechProperties;
import com.tallanex.speech.RaySpeechTTS;
import com.tallanex.speech.RaySpeechToken;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 
 * Ray Calendar Events Management Activity
 * 
 */
public class RayEventsManagePage extends RayStarPage  {

	/**
	 * Set to getDalviRix() in onLoadRayPage and later cast to both Activity and DalviRix, so it
	 * must be that page host; it is null until the page loads.
	 */
	private Context mContext = null;
	
	/** Tag for Logging */
    private static final String TAG = "RCMA";


	
	/**
	 * Read from the extras and may be null; it is only passed on to the event lookup and to the
	 * update screen.
	 */
	private String mCalendarId;
	/**
	 * Null when the lookup finds no event; populateActions then adds no actions, so no handler
	 * runs against it.
	 */
	private RayEvent mCurrentEvent;
	private  String mEventId ;
	/**
	 * Request code that onActivityResult matches to recognise the recorder's result.
	 */
	private static final int REQUEST_RECORD = 1;
	
	
	/**
	 * Extra keys shared by this page, the intents it sends and the alarm intents built in
	 * RaySetAlarmsService.
	 */
	public static  final String EXTRAS_CALENDAR_ID = "EXTRAS_CALENDAR_ID";
	public static  final String EXTRAS_EVENT_ID = "EXTRAS_EVENT_ID";
	public static  final String EXTRAS_EVENT = "EXTRAS_EVENT";
	public static  final String EXTRAS_TITLE = "EXTRAS_TITLE";
	public static  final String EXTRAS_BEGIN = "EXTRAS_BEGIN";
	public static final String EXTRAS_DESCRIPTION = "EXTRAS_DESCRIPTION";
	public static final String EXTRAS_END = "EXTRAS_END";
	public static final String EXTRAS_LOCATION = "EXTRAS_LOCATION";
	
	
	/**
	 * Extra under which the recorder receives the file path to write the note to.
	 */
	private static final String RECORDER_TARGET_PATH = "TARGET_PATH";
	
	/**
	 * Calendar provider column names; RaySetAlarmsService uses several of them in its instance
	 * query projection.
	 */
	public static final String ALL_DAY = "allDay";
	public static final String DESCRIPTION = "description";
	public static final String NAME = "name";
	public static final String BEGIN = "begin";
	public static final String CALENDARS = "calendars";
	public static final String TITLE = "title";
	public static final String HAS_ALARM = "hasAlarm";
	public static final String VALUE = "value";
	public static final String MINUTES = "minutes";
	public static final String END = "end";
	public static final String LOCATION = "eventLocation";

	public static final String EVENT_ID = "event_id";
	public static final String EVENT_SYNC_ID = "_sync_id";
	
	/**
	 * Base of the calendar provider URIs built below.
	 */
	public static final String CALENDAR_CONTENT_URI = "content://com.android.calendar/";
	
	public static final String EXTENDED_PROPERTIES_CONTENT_URI = CALENDAR_CONTENT_URI + "extendedproperties";
	
	public static final String NOTE_SERVLET = "AddOrRemoveNoteToEventServlet";
	
	public static final String CALENDAR_PROJ_DISPLAYNAME = "displayName";
	public static final String CALENDAR_PROJ_ID = "_id";
	public static final String CALENDAR_PROJ_NAME = "name";
	
	
	
	/** The content URI for querying the reminder table from the database. */
	public static final String REMINDERS_CONTENT_URI = CALENDAR_CONTENT_URI + "reminders";

	/** The content URI for querying the instance table from the database. */
	public static final String EVENTS_WHEN_CONTENT_URI = CALENDAR_CONTENT_URI + "instances/when";

	
	/**
	 * 15 * 60 * 1000 = 900,000 ms; each following constant doubles the one before: 1,800,000,
	 * 3,600,000, 7,200,000 and 14,400,000 ms.
	 */
	public final static long FIFTEEN_MINUETS =  15 * 60 * 1000;

	public final static long HALF_HOUR =  FIFTEEN_MINUETS * 2;

	public final static long HOUR = HALF_HOUR * 2;

	public final static long TWO_HOURS = HOUR * 2;

	public final static long FOUR_HOURS = TWO_HOURS * 2;

	/**
	 * Creates the storage directories before any note path is built, then loads the event; a
	 * missing bundle or event id logs an error and finishes the host.
	 */
	@Override
	public void onLoadRayPage() {
		mContext = getDalviRix();
		
		
		
		// mkdirs also creates missing parents; its result is not checked.
		File directory = new File(SoltaLin.getAppDirectory());
		
		if(!directory.exists())
			directory.mkdirs();
		
		 // Note audio files live in this directory, so it must exist before the recorder writes to
		 // it or a note is checked.
		 directory = new File(EventsUtils.getNotesDirectory());
		
		if(!directory.exists())
			directory.mkdirs();
		
		Bundle extras = getDalviRix().getIntent().getExtras();
		
    	if(extras == null) {
    		mSoltaLin.addLogBatchEntry(Log.ERROR, TAG, new String[]{"Called without extras"});
    		getDalviRix().finish();
    		return;
    	}
    	
    	// Only the event id is required; a missing calendar id still lets the page load.
    	mCalendarId =  extras.getString(EXTRAS_CALENDAR_ID);
    	mEventId =  extras.getString(EXTRAS_EVENT_ID);
    	
    	// Check only the eventId exists
    	if(mEventId == null) {
    		mSoltaLin.addLogBatchEntry(Log.ERROR, TAG, new String[]{"Called with empty extras"});
    		getDalviRix().finish();
    		return;
    	}
    	
    	// A failed lookup leaves the subtitle empty and the action list unpopulated.
    	mCurrentEvent = EventsUtils.getInstance().getEvent(mEventId, mCalendarId, getDalviRix());
       	setRayPageIcon(R.drawable.ic_calendar);
       	setRayPageSubtitle((mCurrentEvent != null ? mCurrentEvent.getTitle() : ""), null);
	}
	
	
	/**
	 * Also called after a recording, so the list matches whichever note files currently exist.
	 */
	@Override
	public void populateActions() {
    	if(mCurrentEvent!=null)
    		refreshActionItems();

	}

	@Override
	protected RaySpeechItem getPageName() {
		return RaySpeechToken.Calendar.APPOINTMENT_MANAGE;
	}
	
	/**
	 * Builds the list in a fixed order: play info, exactly one note action, update, delete; every
	 * branch adds one note element, so the page always gets four actions. Add note is offered only
	 * when no note file exists under the name in use.
	 */
	private void refreshActionItems() {
		
		
		List<RayActionElement> actionsList = new ArrayList<RayActionElement>();
		

		PlayInfoElement e = new PlayInfoElement(getActivity());	
		e.setActionListener(new OnActionSelectedListener() {
			@Override
			public void onActionSelected(int actionId) {
				playInfo();
			}
		});

		actionsList.add(e);
		
		
		
		// Check if the event has a sync id
		if(mCurrentEvent.getEventSyncID() != null) {
			
			// Create file objects to get note path
			File noteWithOriginalEventID = new File(EventsUtils.getNotePath(mCurrentEvent.getEventID()));
			// Example: event id 12 with sync id abc; if the note for abc exists, a stray note for
			// 12 is deleted; else a note for 12 is renamed to abc's path; else Add note is
			// offered.
			File noteWithSyncEventID = new File(EventsUtils.getNotePath(mCurrentEvent.getEventSyncID()));
			
			// If originally note was saved with sync id
			if(noteWithSyncEventID.exists()) {
				
				// Delete any notes with origianal event id
				if(noteWithOriginalEventID.exists())
					if(!noteWithOriginalEventID.delete())
						noteWithOriginalEventID.deleteOnExit();
				
				RemoveNoteElement removeNoteElement = new RemoveNoteElement(getActivity());
				removeNoteElement.setActionListener(new OnActionSelectedListener() {
					@Override
					public void onActionSelected(int actionId) {
						removeNote();
					}
				});

				actionsList.add(removeNoteElement);
				
			}
			
			// Check if note was saved with original event id and rename it to sync id
			else if(noteWithOriginalEventID.exists()) {
				// The result of renameTo is not checked; Remove note is offered either way.
				noteWithOriginalEventID.renameTo(noteWithSyncEventID);
				
				RemoveNoteElement removeNoteElement = new RemoveNoteElement(getActivity());
				removeNoteElement.setActionListener(new OnActionSelectedListener() {
					@Override
					public void onActionSelected(int actionId) {
						removeNote();
					}
				});

				actionsList.add(removeNoteElement);
			}
			
			// Note does not exist for synced event
			else {
				AddNoteElement addNoteElement = new AddNoteElement(getActivity());
				addNoteElement.setActionListener(new OnActionSelectedListener() {
					@Override
					public void onActionSelected(int actionId) {
						addNote();
					}
				});

				actionsList.add(addNoteElement);

			}
			
		}
		else {
			// Without a sync id the event id is the only name a note can have.
			File note = new File(EventsUtils.getNotePath(mCurrentEvent.getEventID()));
			
			// IF note already exists give option to delete.
			if(note.exists()) {
				RemoveNoteElement removeNoteElement = new RemoveNoteElement(getActivity());
				removeNoteElement.setActionListener(new OnActionSelectedListener() {
					@Override
					public void onActionSelected(int actionId) {
						removeNote();
					}
				});

				actionsList.add(removeNoteElement);
			}
			else {
				// If no note exists give option to add one
				
				AddNoteElement addNoteElement = new AddNoteElement(getActivity());
				addNoteElement.setActionListener(new OnActionSelectedListener() {
					@Override
					public void onActionSelected(int actionId) {
						addNote();
					}
				});

				actionsList.add(addNoteElement);
				
			}
		}
			
		
		UpdateEventElement updateEventElement = new UpdateEventElement(getActivity());
		updateEventElement.setActionListener(new OnActionSelectedListener() {
			@Override
			public void onActionSelected(int actionId) {
				updateEvent();
			}
		});

		actionsList.add(updateEventElement);
		
		DeleteElement deleteElement = new DeleteElement(getActivity());
		deleteElement.setActionListener(new OnActionSelectedListener() {
			@Override
			public void onActionSelected(int actionId) {
				deleteAppointment();
			}
		});

		actionsList.add(deleteElement);


		// setActions takes an array, so the list is copied across in order.
		RayActionElement[] elements = new RayActionElement[actionsList
				.size()];

		for (int i = 0; i < actionsList.size(); i++) {
			elements[i] = actionsList.get(i);
		}

		setActions(elements);


	}
	
	/**
	 * Removes the note under both possible names, since whether it was migrated to the sync id
	 * name is not tracked; exceptions from delete are ignored.
	 */
	private void deleteNotes(RayEvent eventDeleted) {
		File note;
		
		note = new File(EventsUtils.getNotePath(eventDeleted.getEventSyncID()));

		if(note.exists()) {
			try {
				if(!note.delete())
					note.deleteOnExit();
			} catch(Exception e) {
				
			}
		}

		note = new File(EventsUtils.getNotePath(eventDeleted.getEventID()));


		if(note.exists()) {

			try {
				if(!note.delete())
					note.deleteOnExit();
			} catch(Exception e) {
				
			}
		}
		
	}
	
	/**
	 * Uses the same naming rule as playInfo, so the recorder writes the file that playInfo and
	 * refreshActionItems later look for. setSayTitle(false) is undone in onActivityResult.
	 */
	public void addNote() {
		setSayTitle(false);
		
		Intent recorderIntent = new Intent(getDalviRix(), RayRecorderV3Activity.class);
		
		String notePath = null;
		String syncId = mCurrentEvent.getEventSyncID();
		if(syncId != null)
			notePath = EventsUtils.getNotePath(syncId);
		else
			notePath = EventsUtils.getNotePath(mCurrentEvent.getEventID());
		
		recorderIntent.putExtra(RECORDER_TARGET_PATH, notePath);
		
		// The rebuild right after this call runs before the recording exists, so Add note remains;
		// onActivityResult rebuilds again.
		startActivityForResult(recorderIntent, REQUEST_RECORD);
		
		populateActions();
	}
	
	/**
	 * Clears any queued speech first, so the note plays at once instead of after it.
	 */
	public void playNote() {
		mSoltaLin.clearSpeech();
		
		String filename = null;
		
		String syncID = mCurrentEvent.getEventSyncID();
		
		if(syncID != null)
			filename = syncID;
		else
			filename = mCurrentEvent.getEventID();
		
		mSoltaLin.speak(new RaySpeechFile(EventsUtils.getNotePath(filename)));
	}
	
	/**
	 * Passes the calendar id, event id and title; no result is awaited, so this page does not
	 * reload the event.
	 */
	public void updateEvent() {
		
	    Intent actionIntent = new Intent(mContext, RayUpdateEventActivity.class);
	    actionIntent.putExtra(EXTRAS_CALENDAR_ID, mCalendarId);
	    actionIntent.putExtra(EXTRAS_EVENT_ID, mCurrentEvent.getEventID());
	    actionIntent.putExtra(EXTRAS_TITLE, mCurrentEvent.getTitle());

	    startActivity(actionIntent);
		
	}
	
	/**
	 * Asks for confirmation on a pushed confirm page. On confirm the provider deletes run on a new
	 * thread, the loader is stopped on the UI thread, and the outcome is spoken; success restarts
	 * RaySetAlarmsService so alarms are rebuilt without this event, and the host finishes once
	 * that speech ends. On cancel, title speaking is switched back on.
	 */
	public void deleteAppointment() {
		setSayTitle(false);
		
		SolroTiaPage confirmPage = new SolroTiaPage();
		confirmPage.setDialogTitle(RaySpeechToken.UI.MANAGE_DELETE_CONFIRM);
		confirmPage.setOnConfirmResultListener(new OnConfirmResultListener() {
			
			@Override
			public void confirm() {
				startLoader();
				new Thread(new Runnable() {
					@Override
					public void run() {
					
						// Deletes by event id, not sync id, because the provider rows are keyed by
						// _id.
						final boolean result = removeAppointmentFromCalender(mCurrentEvent.getEventID());
						
						((Activity) mContext).runOnUiThread(new Runnable() {
							@Override
							public void run() {
								stopLoader();
							}
						});
						
						
						RaySpeechProperties properties = new RaySpeechProperties();
						// Drops any speech still queued so the outcome is heard at once.
						properties.setCancelPrevious(true);
						
						if(result) {
							mContext.startService(new Intent(mContext, RaySetAlarmsService.class));
							// The host finishes even if the confirmation speech is interrupted; on
							// failure no listener is set and the page stays open.
							properties.setRunSpeechCompleteOnInterrupt(true);
							properties.setOnSpeechCompleteListener(new SoltaLin.OnSpeechCompleteListener() {
								
								@Override
								public void onSpeechComplete() {
									((DalviRix) mContext).finish();
									
								}
							});
							mSoltaLin.speak(RaySpeechToken.Calendar.APPOINTMENT_DELETED, properties);
						}
						else {
							mSoltaLin.speak(RaySpeechToken.Calendar.APPOINTMENT_DELETED_ERR, properties);
						}
					}
				}).start();
				
				
			}
			
			@Override
			public void cancel() {
				setSayTitle(true);
			}
		});
		
		((DalviRix) mContext).pushRayPage(confirmPage);
		
	}


	/**
	 * The parameter, not the field of the same name, selects the rows. Exceptions from either
	 * delete are swallowed; only the event delete decides the result, e.g. one event row removed
	 * gives true even if removing its reminders failed.
	 */
	public boolean removeAppointmentFromCalender(String mEventId) {
        int eventsDeleted = 0;
        try{
               eventsDeleted = mContext.getContentResolver().delete(Uri.parse("content://com.android.calendar/events"), "_id=?", new String[]{mEventId});
        }catch(Exception e){
        }
        try{
               mContext.getContentResolver().delete(Uri.parse("content://com.android.calendar/reminders"), "event_id=?", new String[]{mEventId});
        }catch(Exception e){
        }
        return eventsDeleted>0;
	}
	
	/**
	 * On confirm, deleteNotes removes the local files, a worker thread starts the drive sync
	 * service for the notes folder, and forcePopRayPage runs once the spoken confirmation ends;
	 * cancel calls it at once.
	 */
	public void removeNote() {
		setSayTitle(false);
		
		SolroTiaPage confirmPage = new SolroTiaPage();
		confirmPage.setDialogTitle(RaySpeechToken.UI.MANAGE_DELETE_CONFIRM);
		confirmPage.setOnConfirmResultListener(new OnConfirmResultListener() {
			
			@Override
			public void confirm() {
				
				deleteNotes(mCurrentEvent);
				
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						Intent i= new Intent(getDalviRix(), RayGoogleDriveSyncService.class);
						
						i.putExtra("EXTRAS_DRIVE_FOLDER_NAME", "Calendar/notes");
						
						i.putExtra("EXTRAS_LOCAL_FOLDER_PATH", EventsUtils.getNotesDirectory() + "/");
									
						// Same folder and direction extras as in onActivityResult.
						i.putExtra("EXTRAS_SYNC_DIRECTION", 2);
						
						((Activity) mContext).startService(i);
						
					}
				}).start();
				
				
				
				RaySpeechProperties properties = new RaySpeechProperties();
				properties.setOnSpeechCompleteListener(new SoltaLin.OnSpeechCompleteListener() {
					
					@Override
					public void onSpeechComplete() {
						setSayTitle(true);
						((DalviRix) mContext).forcePopRayPage();
						
					}
				});
				
				mSoltaLin.speak(RaySpeechToken.Note.NOTE_DELETED, properties );
			}
			
			@Override
			public void cancel() {
				setSayTitle(true);
				((DalviRix) mContext).forcePopRayPage();
			}
		});
		
		((DalviRix) mContext).pushRayPage(confirmPage);

		
	}

	/**
	 * Queues the details in order: header, title, start, then duration, end or full day, location,
	 * description and finally the note audio, if a note file exists.
	 */
	public void playInfo() {
		RaySpeechProperties cancelProperties = new RaySpeechProperties();
		cancelProperties.setCancelPrevious(false);
		mSoltaLin.speak(RaySpeechToken.Calendar.APPOINTMENT_DETAILS);
		
		sayEventTitle();
		
		mSoltaLin.speak(RaySpeechToken.UI.START_IN, cancelProperties);
		if(mCurrentEvent.getStart() != null) {
			Calendar date = Calendar.getInstance();

			date.setTime(mCurrentEvent.getStart());
			List<RaySpeechItem> dateParts = SoltaLin.getDateToken(date, true);
			dateParts.add(RaySpeechToken.UI.AT_TIME);
			dateParts.addAll(SoltaLin.getTimeToken(date));

			mSoltaLin.speak(dateParts, cancelProperties);
		}
		
		if(!mCurrentEvent.getIsAllDayEvent()) {
			// Length in ms; for example 10:00 to 11:30 gives 5,400,000, which is spoken as a
			// duration. A zero or negative difference, or a missing start, speaks the end date and
			// time instead.
			long difference = mCurrentEvent.getStart() != null ? mCurrentEvent.getEnd().getTime() - mCurrentEvent.getStart().getTime() : 0;
			if(difference > 0) {
				mSoltaLin.speak(RaySpeechToken.UI.DURATION, cancelProperties);
				mSoltaLin.speak(EventsUtils.getInstance().getStrDuration(difference), cancelProperties);
			}
			else {
				mSoltaLin.speak(RaySpeechToken.UI.END_IN, cancelProperties);
				Calendar date = Calendar.getInstance();
				date.setTime(mCurrentEvent.getEnd());
				List<RaySpeechItem> dateParts = SoltaLin.getDateToken(date, true);
				dateParts.add(RaySpeechToken.UI.AT_TIME);
				dateParts.addAll(SoltaLin.getTimeToken(date));
				mSoltaLin.speak(dateParts, cancelProperties);
			}
		}
		else {
			mSoltaLin.speak(RaySpeechToken.Time.FULL_DAY, cancelProperties);
		}
		
		// Location and description are spoken only when non-empty, each after its label.
		if(mCurrentEvent.getLocation() != null && !mCurrentEvent.getLocation().equals("")) {
			mSoltaLin.speak(RaySpeechToken.Calendar.LOCATION, cancelProperties);
				if(mCurrentEvent.getLocation() != null)
					mSoltaLin.speak(new RaySpeechTTS(mCurrentEvent.getLocation()), cancelProperties );
				else
					mSoltaLin.speak(RaySpeechToken.UI.UNDEFINED, cancelProperties);
				
		}
		
		if(mCurrentEvent.getDescription() != null && !mCurrentEvent.getDescription().equals("")) {
			mSoltaLin.speak(RaySpeechToken.UI.DETAILS, cancelProperties);
			mSoltaLin.speak(new RaySpeechTTS(mCurrentEvent.getDescription()), cancelProperties);
		}
		
		// Notes of events without a sync id are stored under the event id
		String syncID = mCurrentEvent.getEventSyncID();
		// Same naming rule as addNote, so only a note stored under the name in use is played.
		File note = new File(EventsUtils.getNotePath(syncID != null ? syncID : mCurrentEvent.getEventID()));
		if(note.exists()) {
			mSoltaLin.speak(new RaySpeechFile(note.getAbsolutePath()), cancelProperties);
		}
		
	}
	
	/**
	 * Queues the title after the details header instead of cancelling it.
	 */
	private void sayEventTitle() {
		RaySpeechProperties properties = new RaySpeechProperties();
		properties.setCancelPrevious(false);
		
		mSoltaLin.speak(new RaySpeechTTS(mCurrentEvent.getTitle()), properties);

	}
	
	/**
	 * Only REQUEST_RECORD is handled; any other request code just goes to the superclass.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		super.onActivityResult(requestCode, resultCode, data);
		
		Log.i("UPLOAD", "onActivityResult") ;
		
		switch(requestCode) {
			case REQUEST_RECORD:
				
				if(resultCode == Activity.RESULT_OK) {
					// The sync service start is done on a worker thread, as in removeNote.
					new Thread(new Runnable() {
						
						
						@Override
						public void run() {
							Intent i= new Intent(getDalviRix(), RayGoogleDriveSyncService.class);
							
							i.putExtra("EXTRAS_DRIVE_FOLDER_NAME", "Calendar/notes");
							
							i.putExtra("EXTRAS_LOCAL_FOLDER_PATH", EventsUtils.getNotesDirectory() + "/");
										
							i.putExtra("EXTRAS_SYNC_DIRECTION", 2);
							
							mContext.startService(i);
							
						}
					}).start();
					
					RaySpeechProperties properties = new RaySpeechProperties();
					properties.setOnSpeechCompleteListener(new SoltaLin.OnSpeechCompleteListener() {
						
						@Override
						public void onSpeechComplete() {
							// Runs after the confirmation speech, restoring title speaking and
							// rebuilding once more.
							setSayTitle(true);
							populateActions();
						}
					});
					
					// The note exists now: offer Remove note at once (the page title said on resume
					// cuts the phrase below, and its listener with it).
					populateActions();
					mSoltaLin.speak(RaySpeechToken.Note.NOTE_RECORDED, properties);
				}
				else {
					// The recording was cancelled or failed: the note list is left as it was and
					// title speaking is restored.
					setSayTitle(true);

				}
				
				break;
		}
	
	}
	
	
	
}
