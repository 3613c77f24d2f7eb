/*
 * Lets the user edit one stored calendar event through spoken menu actions and writes the changes
 * back to the Android calendar provider. onLoadRayPage loads the event named in the intent extras.
 * The four actions each open a picker activity under request codes 2 to 5, and onActivityResult
 * copies the answer into mCurrentEvent, marks that field as changed, speaks a confirmation and
 * calls saveEvent. The start date is collected over several pickers that all answer under code 2.
 * getDate passes the fields gathered so far to the next picker until year, month, day, hour and
 * minutes are all present. The change flags decide which columns pushAppointmentsToCalender writes
 * and whether reminders are rewritten.
 */
package com.ray.manager.organizer.calendar.update_event;

import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.ray.framework.v3.activity.OnActionSelectedListener;
import com.ray.framework.v3.activity.RayActionElement;
import com.ray.framework.v3.activity.RayStarPage;
import com.ray.manager.R;
import com.ray.manager.organizer.calendar.add_event.RayDateDaySelectListActivity;
import com.ray.manager.organizer.calendar.add_event.RayDateMonthSelectListActivity;
import com.ray.manager.organizer.calendar.add_event.RayDateYearSelectListActivity;
import com.ray.manager.organizer.calendar.add_event.RayDurationSelectListActivity;
import com.ray.manager.organizer.calendar.add_event.RaySetAlertListActivity;
import com.ray.manager.organizer.calendar.add_event.RaySetAlertListPage;
import com.ray.manager.organizer.calendar.add_event.RayTimeHourSelectListActivity;
import com.ray.manager.organizer.calendar.add_event.RayTimeMinutesSelectListActivity;
import com.ray.manager.organizer.calendar.events.EventsUtils;
import com.ray.manager.organizer.calendar.events.RayEvent;
import com.ray.manager.organizer.calendar.events.RaySetAlarmsService;
import com.soltalin.SoltaLin;
import com.tallanex.speech.RaySpeechItem;
import com.tallanex.speech.RaySpeechProperties;
import com.tallanex.speech.RaySpeechTTS;
import com.tallanex.speech.RaySpeechToken;

import java.util.ArrayList;
import java.util.Calendar;

public class RayUpdateEventPage extends RayStarPage {
	private static final String TAG = "RAEA";
	
    /**
     * These flags are set only in onActivityResult and nothing here clears them. The start and end
     * flags make pushAppointmentsToCalender recompute dtend from the duration code. The alert flag
     * adds hasAlarm and rewrites the reminder rows. When all four are false, no provider update
     * runs.
     */
    private boolean      			mIsStartDateUpdate = false;
    private boolean      			mIsEndDateUpdate = false;
    private boolean      			mIsTitleUpdate = false;
    private boolean      			mIsAlertUpdate = false;
    private String	    			mCalendarId = null;
    
    
    /**
     * Holds the event loaded in onLoadRayPage. Picker results write into it, and
     * pushAppointmentsToCalender builds the provider row from its fields.
     */
    RayEvent mCurrentEvent = null;
    
    @Override
    public void onLoadRayPage() {
      
  	  // Without extras the activity finishes and returns before any state is loaded.
  	  Bundle extras = getDalviRix().getIntent().getExtras();
  	  if(extras == null) {
  		mSoltaLin.addLogBatchEntry(Log.ERROR, TAG, new String[]{"Called without extras"});   		
  		getDalviRix().finish();
  		return ;
  	  }
  	    	  
  	  // The calendar id is optional here. It is passed to the event lookup and, when present,
  	  // later written as calendar_id.
  	  mCalendarId = extras.getString("EXTRAS_CALENDAR_ID");
  	  
  	  // The event id is required. Without it the page logs and finishes, just as when the extras
  	  // are missing.
  	  String eventId = extras.getString("EXTRAS_EVENT_ID");
  	  if(eventId == null) {
  		mSoltaLin.addLogBatchEntry(Log.ERROR, TAG, new String[]{"Called with empty extras"});   		
  		getDalviRix().finish();
  		return ;
  	  }
  	 
  	  
  	  setEvent(eventId,mCalendarId);
            
      setRayPageIcon(R.drawable.ic_calendar);
      
      
    }
    
    @Override
    public void populateActions() {
    	// The array order sets the menu order: start date, duration, title, alert. Each listener
    	// ignores the index and calls its matching method.
    	RayActionElement[] elements = new RayActionElement[4];    	
    	
		SetStartDateTimeElement setStartDate = new SetStartDateTimeElement(getActivity());
		setStartDate.setActionListener(new OnActionSelectedListener() {		
			@Override
			public void onActionSelected(int index) {
				setStartDate();
			}
		});
		
		SetDurationElement setDuration = new SetDurationElement(getActivity());
		setDuration.setActionListener(new OnActionSelectedListener() {		
			@Override
			public void onActionSelected(int index) {
				setDuration();
			}
		});
		
		SetTitleElement setTitle = new SetTitleElement(getActivity());
		setTitle.setActionListener(new OnActionSelectedListener() {		
			@Override
			public void onActionSelected(int index) {
				setTitle();
			}
		});
		
		SetAlertElement setAlert = new SetAlertElement(getActivity());
		setAlert.setActionListener(new OnActionSelectedListener() {		
			@Override
			public void onActionSelected(int index) {
				setAlert();
			}
		});
		

		
		elements[0] = setStartDate;		
		elements[1] = setDuration;		
		elements[2] = setTitle;
		elements[3] = setAlert;
		
		
		setActions(elements);
		
	}

    @Override
    protected RaySpeechItem getPageName() {
        return RaySpeechToken.Calendar.UPDATE_APPOINTMENT;
    }
    
    /**
     * Fills mCurrentEvent through EventsUtils, using the application context rather than the
     * activity.
     */
    private void setEvent(String eventId,String calId) {
    	
    	mCurrentEvent = EventsUtils.getInstance().getEvent(eventId,calId,getDalviRix().getApplicationContext());
    }
	
	/**
	 * Begins the date chain with the year picker under request code 2. Title speech is switched
	 * off here and switched back on in onActivityResult.
	 */
	public void setStartDate() {
		  setSayTitle(false);
	  	  startActivityForResult(new Intent(getDalviRix(), RayDateYearSelectListActivity.class), 2);
	}

	public void setDuration() {
		  setSayTitle(false);
		  // Request code 3; the result carries a duration code in the extra "duration".
		  startActivityForResult(new Intent(getDalviRix(), RayDurationSelectListActivity.class), 3);
	}
	
	public void setAlert() {
		
		  setSayTitle(false);
		  // Request code 4; the result carries an alert code in the extra "EXTRAS_ALERT".
		  startActivityForResult(new Intent(getDalviRix(), RaySetAlertListActivity.class), 4);
	}
	
	public void setTitle() {
		
		   setSayTitle(false);
		   // Implicit intent by action string. The typed text comes back in the extra
		   // "com.ray.dialer.EXTRA_TEXT" under request code 5.
		   Intent intent = new Intent("com.ray.KEYBOARD");		   
		   startActivityForResult(intent,5);
	}
	
	/**
	 * Refuses to save without a start date. Otherwise it fills a default title, writes to the
	 * provider, starts the alarm service and finishes the activity once the confirmation has been
	 * spoken.
	 */
	public void saveEvent() {
		
		if(mCurrentEvent.getStart()== null) {
			mSoltaLin.speak(RaySpeechToken.UI.START_DATE_NOT_SET);
			return;
		}
		
		// If a title was not set , set a default title
		if(mCurrentEvent.getTitle() == null) {
			String titlePrefix = mSoltaLin.getText("appointment_from_phone");
			// The default title is the localized prefix, then " - ", then the start date formatted
			// by EventsUtils.formatDate2.
			mCurrentEvent.setTitle(titlePrefix + " - " + EventsUtils.getInstance().formatDate2(mCurrentEvent.getStart()));
			
		}

		pushAppointmentsToCalender();	
		// The alarm service is started only after the provider write has returned.
		getDalviRix().startService(new Intent(getDalviRix(), RaySetAlarmsService.class));
		RaySpeechProperties properties = new RaySpeechProperties();
		// Cancel-previous is false, so the confirmation does not cut off speech already queued,
		// such as a selection readback.
		properties.setCancelPrevious(false);
		
		properties.setOnSpeechCompleteListener(new SoltaLin.OnSpeechCompleteListener() {
			
			@Override
			public void onSpeechComplete() {
				getDalviRix().finish();				
			}
		});
		
		mSoltaLin.speak(RaySpeechToken.Calendar.APPOINTMENT_SAVED,properties);
		
		
		
	}
	
	/**
	 * Builds one ContentValues row for the event and updates it by id, but only if some flag is
	 * set. When the alert changed, it then replaces the event's reminder rows.
	 */
	public void pushAppointmentsToCalender() {
		boolean allDayEvent = false;

		ContentValues values = new ContentValues();
		
		if(mCalendarId != null) {
			// calendar_id is written only when the caller passed one in.
			values.put("calendar_id", mCalendarId);
		}
		values.put("title", mCurrentEvent.getTitle());			
		values.put("dtstart", mCurrentEvent.getStart().getTime());
		allDayEvent = mCurrentEvent.getIsAllDayEvent();
		
        Calendar c = Calendar.getInstance();
        
        // dtend defaults to the stored end time and is recomputed only when the start or the
        // duration changed.
        c.setTime(mCurrentEvent.getEnd());
        
        // Need to calculate end date
        if(mIsStartDateUpdate || mIsEndDateUpdate) {
           c.setTime(mCurrentEvent.getStart());
           // Duration codes: 0 adds 15 min, 1 adds 30 min, 2 adds 1 h, 3 adds 2 h, 4 adds 4 h.
           // Code 5 marks the event all-day and adds nothing, so dtend equals dtstart, as it does
           // for any unknown code. Example: start 14:45 with code 1 gives dtend 15:15.
           switch(mCurrentEvent.getDuration()) {
	           case 0: 
	        	   c.add(Calendar.MINUTE, 15); 
	        	   break;
	           case 1: 
	        	   c.add(Calendar.MINUTE, 30); 
	        	   break;
	           case 2: 
	        	   c.add(Calendar.HOUR, 1); 
	        	   break;
	           case 3: 
	        	   c.add(Calendar.HOUR, 2); 
	        	   break;
	           case 4: 
	        	   c.add(Calendar.HOUR, 4); 
	        	   break;
	           case 5: 
	        	   allDayEvent = true; 
	        	   break;
           }
        }

        
        // allDay is only ever written as 1, so this method never clears an existing all-day flag.
        if(allDayEvent) {
        	values.put("allDay", allDayEvent ? 1 : 0);
        	
        } 
        values.put("dtend", c.getTimeInMillis());
        values.put("eventStatus", 0);
        // visibility and transparency are written only on API level 10 and below.
        if(Build.VERSION.SDK_INT <= 10) {
	        values.put("visibility" , 3);
	        values.put("transparency", 0);
        }
        values.put("hasExtendedProperties", 1);
        
        if(mIsAlertUpdate) {
        	// hasAlarm is the string "0" for alert code 0 and "1" for any other code.
        	values.put("hasAlarm",mCurrentEvent.getAlert() == 0 ? "0" : "1");
        }
        
        Uri uri = Uri.parse("content://com.android.calendar/events");
		// The stored event id must parse as a long; if it does not, Long.parseLong throws
		// NumberFormatException.
		Uri eventUri = ContentUris.withAppendedId(uri , Long.parseLong(mCurrentEvent.getEventID()));
        
		if(mIsEndDateUpdate || mIsStartDateUpdate || mIsTitleUpdate || mIsAlertUpdate) {
	        // The returned row count is only logged.
	        int updatedRows = getDalviRix().getContentResolver().update(eventUri, values, null, null);			
	        Log.i(TAG,"Updated: " + updatedRows);
		}
        
        if(mIsAlertUpdate) {
        	// Deletes every reminder row for the event. A new row is inserted afterwards only when
        	// the alert code is not zero.
        	String selection = "event_id=" + mCurrentEvent.getEventID();
            int deletedRows = getDalviRix().getContentResolver().delete(Uri.parse("content://com.android.calendar/reminders"), selection, null);			
            Log.i(TAG,"Deleted " + deletedRows);
            
            if(mCurrentEvent.getAlert() != 0) {
            	values = new ContentValues();
    			values.put( "event_id", mCurrentEvent.getEventID() );
    			int minutes = 0;
    			// Alert codes 1 to 5 map to 1, 10, 30, 60 and 120 minutes before the event. Any
    			// other non-zero code gives 0 minutes.
    			switch(mCurrentEvent.getAlert()) {
    				case 1 : minutes = 1;break;
    				case 2 : minutes = 10;break;
    				case 3 : minutes = 30;break;
    				case 4 : minutes = 60;break;
    				case 5 : minutes = 120;break;
    			}
    			
    			values.put( "minutes", minutes );
    			values.put( "method", 1 );
    			Uri reminderUri = Uri.parse("content://com.android.calendar/reminders");
    			
    			uri = getDalviRix().getContentResolver().insert(reminderUri, values);
    			
            	
            }
        }

		
		
	}

	
	/**
	 * Turns alert codes 0 to 5 into the spoken labels from RaySetAlertListPage. Any other value
	 * returns null, which then goes into the speech array in case 4.
	 */
	private RaySpeechItem  getStrAlert(int value) {
		switch(value) {
		case 0 : return RaySetAlertListPage.ALERT_0;
		case 1 : return RaySetAlertListPage.ALERT_1;
		case 2 : return RaySetAlertListPage.ALERT_2;
		case 3 : return RaySetAlertListPage.ALERT_3;
		case 4 : return RaySetAlertListPage.ALERT_4;
		case 5 : return RaySetAlertListPage.ALERT_5;
		}
		
		return null;		
		
	}
	
	/**
	 * A cancelled result on any request code only turns title speech back on. Codes 3 and 4 save
	 * straight away on RESULT_OK, and code 5 saves after the title has been read back.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {		

	  super.onActivityResult(requestCode, resultCode, data);
	   
	   switch(requestCode) {
	   case 2:
	   
		// The start flag is set as soon as any date step answers, even
		// if getDate only launched the next picker and returned null.
		if(resultCode == Activity.RESULT_OK) {
           if (data != null) {	
			  Calendar c = getDate(data);
			  mIsStartDateUpdate = true;
			  if(c != null){
				  mCurrentEvent.setStart(c.getTime());
				  RaySpeechProperties option = new RaySpeechProperties();
 				  option.setOnSpeechCompleteListener(new SoltaLin.OnSpeechCompleteListener() {						
						@Override
						public void onSpeechComplete() {
							setSayTitle(true);
						}
					});
				

				   // Spoken as "date selected", the date tokens, "at", then the time tokens.
				   ArrayList<RaySpeechItem> playlist = new ArrayList<RaySpeechItem>();
				   playlist.add(RaySpeechToken.UI.DATE_SELECTED);
				   playlist.addAll(SoltaLin.getDateToken(c, true));
				   playlist.add(RaySpeechToken.UI.AT_TIME);   
				   playlist.addAll(SoltaLin.getTimeToken(c));  
				   
				   mSoltaLin.speak(playlist,option);
				   
				   // The save runs once the last step of the date sequence gave the full date.
				   saveEvent();
			  }
            }  
           else {
        	   System.out.println("DATA IS NULL");
           }
 
		} else {
			// Cancelling any picker in the date chain ends it. The start flag may already be true
			// from an earlier step.
			setSayTitle(true);
		}

		break;
	   case 3:
		   
		   if(resultCode == Activity.RESULT_OK) {
	           if (data != null) {	
	        	   // With the extra missing, the duration defaults to code 2, which is one hour in
	        	   // pushAppointmentsToCalender.
	        	   int duration = data.getIntExtra("duration", 2);
	        	   mCurrentEvent.setDuration(duration);
	        	   
	        	   
	        	   mIsEndDateUpdate = true;
	        	   				  
					RaySpeechProperties option = new RaySpeechProperties();
					option.setCancelPrevious(false);
				 	option.setOnSpeechCompleteListener(new SoltaLin.OnSpeechCompleteListener() {						
						@Override
						public void onSpeechComplete() {
							setSayTitle(true);
						}
					});
					mSoltaLin.speak(new RaySpeechItem[] { 
							RaySpeechToken.UI.DURATION_SELECTED,
		        	   EventsUtils.getInstance().getStrDuration(duration) },option);
					
					
	        	   }  
	           else {
	        	   System.out.println("DATA IS NULL");
	        	   setSayTitle(true);
	           }
	           
	           // Runs for any RESULT_OK, even when data was null and nothing changed.
	           saveEvent();
	 
			} else {
				setSayTitle(true);
			}
			break;
		   
	   case 4:
		   
		   if(resultCode == Activity.RESULT_OK) {
	           if (data != null) {	
	        	   // With the extra missing, the alert defaults to code 1, a 1-minute reminder.
	        	   int alert = data.getIntExtra("EXTRAS_ALERT", 1);
	        	   mCurrentEvent.setAlert(alert);
	        	   	        	   
	        	  
	        	   mIsAlertUpdate = true;
	        	   				  
				   RaySpeechProperties option = new RaySpeechProperties();
				   option.setCancelPrevious(false);
				   option.setOnSpeechCompleteListener(new SoltaLin.OnSpeechCompleteListener() {						
						@Override
						public void onSpeechComplete() {
							setSayTitle(true);
						}
					});
				   
					mSoltaLin.speak(new RaySpeechItem[] {RaySpeechToken.Calendar.ALERT_SELECTED,
										  getStrAlert(alert)
										  },option);
	        	   }  
	           else {
	        	   System.out.println("DATA IS NULL");
	        	   setSayTitle(true);
	           }
	           
	           saveEvent();
	 
			} else {
				setSayTitle(true);
			}
		   		   
		   break;
	   case 5:
		   
		   if(resultCode == Activity.RESULT_OK) {
	           final String text = data != null ? data.getStringExtra("com.ray.dialer.EXTRA_TEXT") : null;
	           
	           
	           if (text != null) {	        	   
	        	   mCurrentEvent.setTitle(text);
	        	   
					
				   // Cancel-previous is left at its default for this prompt. The readback below is
				   // queued with cancel-previous false, and saveEvent waits for that readback to
				   // finish.
				   mSoltaLin.speak(RaySpeechToken.UI.TYPED_TITLE);
				  

				   mIsTitleUpdate = true;
				
				   RaySpeechProperties option = new RaySpeechProperties();
				   option.setCancelPrevious(false);
				   option.setOnSpeechCompleteListener(new SoltaLin.OnSpeechCompleteListener() {						
						@Override
						public void onSpeechComplete() {
							saveEvent();
						}
					});
				   
				   // Read the typed title back to the user
				   mSoltaLin.speak(new RaySpeechTTS(text),option);
				   
	        	   } else {
	        		   // An empty keyboard result still saves, using the current or default title.
	        		   setSayTitle(true);
	        		   saveEvent();
	        	   }
	        	   
		   } else {
			   setSayTitle(true);			   
		   }
		   
		   break;
	
	   } 
	  
	}
	
	/**
	 * Reads year, month, day, hour and minutes in that order, where -1 means the field is absent.
	 * At the first missing field it opens the matching picker, passing the known fields under
	 * request code 2, and returns null. For example, data with a year and month but no day opens
	 * the day picker with both values. A missing year is only logged.
	 */
	private Calendar getDate(Intent data) {
    	   int year,month,day;
    	   
    	   if((year =  data.getIntExtra("year", -1)) == -1) {
    		   Log.e(TAG,"Error on set event - year is -1");
    	   }
    	   
    	   else if((month = data.getIntExtra("month", -1)) == -1) {
      		   startActivityForResult(new Intent(getDalviRix(), RayDateMonthSelectListActivity.class)
 				    .putExtra("year", year), 2);
    	   }
    	   
    	   else if((day = data.getIntExtra("day", -1)) == -1) {
       		   startActivityForResult(new Intent(getDalviRix(), RayDateDaySelectListActivity.class)
				    .putExtra("year", year).putExtra("month", month), 2);
    	   }
    	   
     	   
    	   else {
    		   int hour = data.getIntExtra("hour", -1);
    		   if(hour == -1) {
           		   startActivityForResult(new Intent(getDalviRix(), RayTimeHourSelectListActivity.class)
					    .putExtra("year", year).putExtra("month", month).putExtra("day", day), 2);
           	   
    		   } else {
    		   
	               int min = data.getIntExtra("minutes", -1);
	               
	               if(min == -1) {
	            	   
	           		   startActivityForResult(new Intent(getDalviRix(), RayTimeMinutesSelectListActivity.class)
						    .putExtra("year", year).putExtra("month", month).putExtra("day", day).putExtra("hour", hour), 2);
	            	   
	               } else {
	            	   // Hour is 0 to 23 and is split into HOUR and AM_PM, so 15 becomes HOUR 3
	            	   // with PM and 0 becomes HOUR 0 with AM. Month goes straight into
	            	   // Calendar.MONTH. Seconds and milliseconds keep the current time's values.
	            	   int h = hour;
	                   Calendar c = Calendar.getInstance();
		               c.set(Calendar.MINUTE, min);
		               c.set(Calendar.HOUR, h % 12);
		               if(h >= 0 && h < 12) {  		            	   
		            	   c.set(Calendar.AM_PM, Calendar.AM);
		               } else {
		            	   c.set(Calendar.AM_PM, Calendar.PM);
		               }		            
		               c.set(Calendar.DAY_OF_MONTH, day);
		               c.set(Calendar.MONTH, month);
		               c.set(Calendar.YEAR, year);
		               return c;
	               }
    		   }
    	   }
 	
    // Reached when a picker was launched or the year was missing.
    return null;
	}

	
}
