/*
 * Manages a transit section while a trip is recording. The subtitle shows the closest and next
 * stop names, and refresh speaks them. Whether a note file already exists at TripRecordingUtil's
 * note path decides between offering to record a note or to delete it; stopping the section is
 * always the second action. Recording launches RayRecorderV3Activity with the target path.
 * Deleting asks for confirmation on a SolroTiaPage, removes the file on a worker thread and
 * announces the result on the UI thread. The stops are held in static fields that outlive any
 * single page instance.
 */
package com.ray.manager.gps.movibility.activities;

import android.app.Activity;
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
import com.ray.manager.gps.movibility.actions.triprecording.AddTransitNoteElement;
import com.ray.manager.gps.movibility.actions.triprecording.DeleteTransitStepNoteElement;
import com.ray.manager.gps.movibility.actions.triprecording.StopTransitElement;
import com.ray.manager.gps.movibility.objects.Stop;
import com.ray.manager.gps.movibility.utils.Tokens;
import com.ray.manager.gps.movibility.utils.TripRecordingUtil;
import com.ray.manager.recorder.RayRecorderV3Activity;
import com.soltalin.SoltaLin;
import com.tallanex.speech.RaySpeechItem;
import com.tallanex.speech.RaySpeechProperties;
import com.tallanex.speech.RaySpeechTTS;
import com.tallanex.speech.RaySpeechToken;

import java.io.File;
import java.util.ArrayList;

public class TripRecordingTransitSectionManagementPage extends RayStarPage {
	private static final RaySpeechToken ACTIVITY_NAME = Tokens.RECORDING_TRANSIT_SECTION_MANAGEMENT;
		
	public static final String EXTARS_STOP = "EXTARS_STOP";
	public static final String EXTARS_STOP_CODE = "EXTARS_STOP_CODE";
	
	/**
	 * Static, so the stop values persist across page instances; setCurrStop and setNextStop write
	 * them, and onLoadRayPage and sayStopsNames read them.
	 */
	private static Stop mCurrStop = null;
	private static Stop mNextStop = null;
	
	private static final int REQUEST_RECORD = 1;
	
	private static final String RECORDER_TARGET_PATH = "TARGET_PATH";
	
	private Context mContext;
	
	/**
	 * Read by sayTitle: false skips one title announcement, after which the flag returns to true.
	 */
	private boolean isNeedToSayTitle = true;
	
	@Override
	public void populateActions() {
		RayActionElement[] list;
		
		String notePath = TripRecordingUtil.getNotePath();
				
		// Rebuilt on every invalidate, so recording or deleting a note swaps the first action
		// between add and delete.
		if(new File(notePath).exists()){
		    list = new RayActionElement[2];

			list[0] = new DeleteTransitStepNoteElement(getActivity());
			list[0].setActionListener(new OnActionSelectedListener() {			
				public void onActionSelected(int position) {
					removeNote();				
				}
			});
			
			list[1] = new StopTransitElement(getActivity());
			list[1].setActionListener(new OnActionSelectedListener() {			
				public void onActionSelected(int position) {
					stopTransit();
				}
			});
					
		}else{
		    list = new RayActionElement[2];
		
			list[0] = new AddTransitNoteElement(getActivity());
			list[0].setActionListener(new OnActionSelectedListener() {			
				public void onActionSelected(int position) {
					addNote();				
				}
			});
					
			list[1] = new StopTransitElement(getActivity());
			list[1].setActionListener(new OnActionSelectedListener() {			
				public void onActionSelected(int position) {
					stopTransit();
				}
			});
		}

		setActions(list);
	}

	@Override
	protected RaySpeechItem getPageName() {
		return ACTIVITY_NAME;
	}
	
	public void onLoadRayPage() {
		// The DalviRix is kept so removeNote can later cast it to Activity for UI-thread work and
		// to DalviRix for popping.
		mContext = getDalviRix();
		
		TripRecordingUtil.setActionPage(this);
		
		
		String currString;
		// A missing stop or a stop without a name leaves that subtitle slot null.
		if(mCurrStop != null && mCurrStop.getName() != null){
			currString = mCurrStop.getName();
		}else{
			currString = null;
		}
		
		String nextString;
		
		if(mNextStop != null && mNextStop.getName() != null){
			nextString = mNextStop.getName();
		}else{
			nextString = null;
		}
		
		setRayPageSubtitle(currString, nextString);
		setRayPageIcon(R.drawable.ic_bus_on);
	}
	
	public void addNote(){
		String targetPath = TripRecordingUtil.getNotePath();
		if(targetPath != null){
			// The parent folders are created first so the recorder can write to the target path.
			File notePath = new File(targetPath).getParentFile();
			if(!notePath.exists()){
				notePath.mkdirs();
			}
			
			Intent intent = new Intent(getDalviRix(), RayRecorderV3Activity.class);
			intent.putExtra(RECORDER_TARGET_PATH, targetPath);
			// A successful recording returns to onActivityResult, which invalidates the page so
			// the delete action replaces the add action.
			startActivityForResult(intent, REQUEST_RECORD);
		}
	}
	
	public void stopTransit(){
		// The step is closed in TripRecordingUtil before this page leaves the stack.
		TripRecordingUtil.endStep();
		getDalviRix().forcePopRayPage();
	}
	
	/**
	 * Same change rule as a heading setter, using Stop.equals: null to null is unchanged, and any
	 * value replaced by null counts as a change.
	 */
	public boolean setNextStop(Stop nextStop) {
		boolean changed = true;
		
		if(mNextStop != null){
			if(nextStop != null){
				changed = !mNextStop.equals(nextStop);
			}
		} else {
			if(nextStop == null){
				changed = false;
			}
		}
		
		mNextStop = nextStop;
		return changed;
	}
	
	public boolean setCurrStop(Stop currStop) {
		boolean changed = true;

		if(mCurrStop != null){
			if(currStop != null){
				changed = !mCurrStop.equals(currStop);
			}
		} else {
			if(currStop == null){
				changed = false;
			}
		}
		
		mCurrStop = currStop;
		return changed;
	}
	
	public void refresh() {
		invalidate();
		sayStopsNames();
	}
	
	/**
	 * The closest stop is spoken first, then the next stop, each only when set; with both null an
	 * empty list is spoken.
	 */
	public void sayStopsNames(){
		ArrayList<RaySpeechItem> toSay = new ArrayList<RaySpeechItem>();
		
		if(mCurrStop != null){
			toSay.add(Tokens.CLOSEST_STOP);
			toSay.add(new RaySpeechTTS(mCurrStop.getName()));
		}
		
		if(mNextStop != null){
			toSay.add(Tokens.NEXT_STOP);
			toSay.add(new RaySpeechTTS(mNextStop.getName()));
		}
		
		mSoltaLin.speak(toSay);
	}
	
	public void removeNote(){
		// The title is kept silent while the confirmation page is on screen.
		setSayTitle(false);
		
		SolroTiaPage page = new SolroTiaPage();
		page.setDialogTitle(RaySpeechToken.UI.MANAGE_DELETE_CONFIRM);
		page.setOnConfirmResultListener(new OnConfirmResultListener() {
			@Override
			public void confirm() {
				((Activity)mContext).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						startLoader();
					}
				});
				
				// The file is deleted off the UI thread, while the loader and the speech are
				// marshalled back to it.
				Thread deletePlaylistThread = new Thread(new Runnable() {
					@Override
					public void run() {
						deleteNote();
						
						RaySpeechProperties properties = new RaySpeechProperties();
						properties.setOnSpeechCompleteListener(new SoltaLin.OnSpeechCompleteListener() {
							@Override
							public void onSpeechComplete() {
								isNeedToSayTitle = true;
							}
						});
						
						((Activity)mContext).runOnUiThread(new Runnable() {
							@Override
							public void run() {
								stopLoader();
								
								RaySpeechProperties properties = new RaySpeechProperties();
								// After the confirmation is spoken, the title is re-enabled and
								// the page rebuilt, which brings back the add-note action.
								properties.setOnSpeechCompleteListener(new SoltaLin.OnSpeechCompleteListener() {
									@Override
									public void onSpeechComplete() {
										setSayTitle(true);
										invalidate();
									}
								});
								
								mSoltaLin.speak(RaySpeechToken.Note.NOTE_DELETED, properties);
								
							}
						});
					}
				});
				deletePlaylistThread.start();
			}
			
			@Override
			public void cancel() {
				// Cancelling re-enables the title and pops the top page without touching the note.
				setSayTitle(true);
				((DalviRix)mContext).forcePopRayPage();
			}
		});
		getDalviRix().pushRayPage(page);
	}
	
	private void deleteNote(){
		String targetPath = TripRecordingUtil.getNotePath();
		if(targetPath != null){
			File note = new File(targetPath);
			if (note.exists()) {
				// If an immediate delete fails, the file is scheduled for deletion when the VM
				// exits.
				if(!note.delete())
					note.deleteOnExit();
			}
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		Log.i("UPLOAD", "onActivityResult");
		if (requestCode == REQUEST_RECORD 
				&& resultCode == Activity.RESULT_OK) {
			// Invalidating lets populateActions see the new note file.
			invalidate();
		}
		
	}
	
	@Override
	protected void sayTitle() {
		if (isNeedToSayTitle) 
			super.sayTitle();
		
		// Reset after every call, so a false flag suppresses exactly one announcement.
		isNeedToSayTitle = true;
	}
}
