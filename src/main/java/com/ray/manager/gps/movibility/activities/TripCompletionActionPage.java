/*
 * Offers the actions available once a trip has finished: find the current location and, while the
 * current journey is not yet saved, save it. Saving moves the journey file into a trips/saved
 * folder under the app directory and points the journey at the new path. It then announces the
 * outcome by speech and rebuilds the actions so the save option disappears. deleteTrip moves the
 * file into trips/recent in the same way, and getTaxi only logs the request.
 */
package com.ray.manager.gps.movibility.activities;

import android.os.Bundle;

import com.ray.framework.v3.activity.OnActionSelectedListener;
import com.ray.framework.v3.activity.RayActionElement;
import com.ray.framework.v3.activity.RayStarPage;
import com.ray.manager.R;
import com.ray.manager.gps.RayGPS;
import com.ray.manager.gps.movibility.actions.tripcompletionactions.GetMyLocationElement;
import com.ray.manager.gps.movibility.actions.tripcompletionactions.SaveTripElement;
import com.ray.manager.gps.movibility.utils.Tokens;
import com.ray.manager.gps.sendlocation.RayAddressActionPage;
import com.soltalin.SoltaLin;
import com.tallanex.speech.RaySpeechItem;
import com.tallanex.speech.RaySpeechToken;

import java.io.File;

public class TripCompletionActionPage extends RayStarPage {	
	
	private static final RaySpeechToken ACTIVITY_NAME = Tokens.TRIP_COMPLETION;
		
	private static String sActionHeading = null;
	
	private RayGPS mApp;
	
	private RayActionElement[] mActionItems;
	
	public void onLoadRayPage() {
		mApp = RayGPS.getInstance();
		
		setRayPageIcon(R.drawable.ic_trip);
		setRayPageSubtitle(sActionHeading, null);
				
	}

	@Override
	public void populateActions() {
		String filePath = mApp.getCurrentJourney().getFilePath();
		
		// The test is a plain substring match on the whole path, so a path such as
		// "/app/trips/saved/t1.xml" counts as saved and shows only the location action.
		boolean alreadySaved = (filePath != null && filePath.indexOf("saved") != -1);
		
		if(alreadySaved){
			mActionItems = new RayActionElement[1];
			
			mActionItems[0] = new GetMyLocationElement(getActivity());
			mActionItems[0].setActionListener(new OnActionSelectedListener() {
				public void onActionSelected(int position) {
					getMyLocation();
				}
			});
			
		}else{
			mActionItems = new RayActionElement[2];
			
			mActionItems[0] = new GetMyLocationElement(getActivity());
			mActionItems[0].setActionListener(new OnActionSelectedListener() {
				public void onActionSelected(int position) {
					getMyLocation();
				}
			});
			
			mActionItems[1] = new SaveTripElement(getActivity());
			mActionItems[1].setActionListener(new OnActionSelectedListener() {
				public void onActionSelected(int position) {
					saveTrip();
				}
			});
		}

		setActions(mActionItems);
	}

	@Override
	protected RaySpeechItem getPageName() {
		return ACTIVITY_NAME;
	}
	
	
	public void getMyLocation() {
		mApp.log("TripCompletion: get my location request", 0);
		
		RayAddressActionPage page = new RayAddressActionPage();
		Bundle args = new Bundle();
		// The address action code 0 reaches RayAddressActionPage through its argument bundle.
		args.putInt("EXTRAS_ADDRESS_ACTION", 0);
		page.setArguments(args);
		
		getDalviRix().pushRayPage(page);
	}
	
	public void getTaxi() {
		mApp.log("TripCompletion: get taxi request", 0);
	}
	
	public void saveTrip(){
		// A journey without a file path has no file to move, so the save is reported as failed.
		String filePath = mApp.getCurrentJourney().getFilePath();
		if (filePath == null) {
			mSoltaLin.speak(Tokens.JOURNEY_SAVE_ERROR);
			return;
		}
		File trip = new File(filePath);
		// The file keeps its name and changes only its folder, so "/app/trips/recent/t1.xml"
		// becomes "<appDir>/trips/saved/t1.xml".
		File savedTrip = new File(SoltaLin.getAppDirectory() + "/trips/saved/" + trip.getName());
		
		// Without the folder the rename cannot succeed.
		if (!savedTrip.getParentFile().exists())
			savedTrip.getParentFile().mkdirs();
		
		trip.renameTo(savedTrip);
		// renameTo's return value is ignored, and success is judged by whether the target file now
		// exists.
		if(savedTrip.exists()){
			mSoltaLin.speak(Tokens.JOURNEY_SAVED);
			// Updating the path makes the next populateActions call see "saved" and drop the save
			// action.
			mApp.getCurrentJourney().setFilePath(savedTrip.getAbsolutePath());
		}else{
			mSoltaLin.speak(Tokens.JOURNEY_SAVE_ERROR);
		}
		populateActions();
	}
	
	public void deleteTrip(){
		File trip = new File(mApp.getCurrentJourney().getFilePath());
		File recentTrip = new File(SoltaLin.getAppDirectory() + "/trips/recent/" + trip.getName());
		
		if (!recentTrip.getParentFile().exists())
			recentTrip.getParentFile().mkdirs();
		
		// Same move-and-check sequence as saveTrip, but into trips/recent, with the journey
		// re-pointed there on success.
		trip.renameTo(recentTrip);
		if(recentTrip.exists()){
			mSoltaLin.speak(Tokens.JOURNEY_DELETED);
			mApp.getCurrentJourney().setFilePath(recentTrip.getAbsolutePath());
		}else{
			mSoltaLin.speak(Tokens.JOURNEY_DELETE_ERROR);
		}
		populateActions();
	}
}
