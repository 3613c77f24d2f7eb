/*
 * Lists the user's recent trips, each with a numbered label and a spoken description, and reopens
 * a chosen trip from its stored file. onLoadRayPage loads the trips, populateElements builds one
 * element per trip in the same order, and onSelect indexes that same list. A selected trip is read
 * as JSON and its origin is checked against the user's location. The app then parses it into the
 * current journey before the summary page opens.
 */
package com.ray.manager.gps.movibility.activities;

import com.ray.framework.v3.activity.RayElement;
import com.ray.framework.v3.activity.RayListPage;
import com.ray.manager.R;
import com.ray.manager.gps.RayGPS;
import com.ray.manager.gps.movibility.handlers.JsonHandler;
import com.ray.manager.gps.movibility.objects.Journey;
import com.ray.manager.gps.movibility.objects.RecentTrip;
import com.ray.manager.gps.movibility.utils.Tokens;
import com.soltalin.SoltaLin;
import com.tallanex.FileUtils;
import com.tallanex.speech.RaySpeechItem;
import com.tallanex.speech.RaySpeechTTS;
import com.tallanex.speech.RaySpeechToken;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ChooseRecentTripListPage extends RayListPage {

	private RayGPS mApp;
	private ArrayList<RecentTrip> mTrips;

	private static final RaySpeechToken ACTIVITY_NAME = Tokens.CHOOSE_RECENT_TRIP;

	@Override
	public void onLoadRayPage() {
		setRayPageIcon(R.drawable.ic_recent_trips);
		mApp = RayGPS.getInstance();
		mTrips = mApp.getRecentTrips();
	}

	@Override
	public void populateElements() {
		// With no trips the page speaks a notice and pops itself, but the method does not return,
		// so an empty element array is still set below.
		if (mTrips.size() == 0) {
			mApp.log("no_relevant_trips_exists_near_your_location", 0);
			mSoltaLin.speak(Tokens.NO_RELEVANT_TRIPS);
			getDalviRix().forcePopRayPage();
		}
		
		RayElement[] elements = new RayElement[mTrips.size()];
		
		mApp.log(mTrips.size() + " trips exist near the user location", 0);

		String fileName;

		// Used to show the departure time on a 24-hour clock in the current locale.
		SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", SoltaLin.getSystem(getActivity()).getCurrentLocale());

		for (int i = 0; i < mTrips.size(); i++) {
			RecentTrip trip = mTrips.get(i);

			String tripName = null;
			if (trip.getTripName() != null) {
				tripName = trip.getTripName();
			}
			
			// Origin and destination each fall back to their stored address when no name is set.
			String origin = null;
			if (trip.getOriginName() != null) {
				origin = trip.getOriginName();
			} else {
				origin = trip.getOriginAddress();
			}

			String dest = null;
			if (trip.getDestinationName() != null) {
				dest = trip.getDestinationName();
			}  else {
				dest = trip.getDestinationAddress();
			}

			// get bus number --> might be not existing
			String firstBusNumber = trip.getFirstBus();			

			// check if the trip was saved or not
			boolean isSaved = (trip.getFilePath() != null && trip.getFilePath().indexOf("saved") != -1);

			// get the file name and time			
			String time = null;
			// The file name up to its last dot must be a number of milliseconds; for a path ending
			// in T.json, T is parsed and formatted. A name with no dot, or a part that is not
			// numeric, makes substring or parseLong throw.
			if (trip.getFilePath() != null) {
				fileName = new File(trip.getFilePath()).getName();
				fileName = fileName.substring(0, fileName.lastIndexOf("."));

				time = timeFormat.format(new Date(Long.parseLong(fileName)));
			}

			String name = null;
			RaySpeechItem[] tripDescription = null;
			
			// The spoken description has four forms: the trip name leads only when one exists, and
			// the bus token with the number ends it only when a first bus is known.
			if (tripName != null) 
			{
				if (firstBusNumber != null) {
					tripDescription = new RaySpeechItem[]{							
							new RaySpeechTTS(tripName),
							Tokens.FROM, 
							new RaySpeechTTS(origin), 
							Tokens.TO, 
							new RaySpeechTTS(dest), 
							Tokens.BUS_NUMBER,
							new RaySpeechTTS(firstBusNumber)};
				} else {
					tripDescription = new RaySpeechItem[]{
							new RaySpeechTTS(tripName),
							Tokens.FROM, 
							new RaySpeechTTS(origin), 
							Tokens.TO, 
							new RaySpeechTTS(dest)};
				}	
			} else {
				if (firstBusNumber != null) {
					tripDescription = new RaySpeechItem[]{							
							Tokens.FROM, 
							new RaySpeechTTS(origin), 
							Tokens.TO, 
							new RaySpeechTTS(dest), 
							Tokens.BUS_NUMBER,
							new RaySpeechTTS(firstBusNumber)
					};

				} else {
					tripDescription = new RaySpeechItem[]{
							Tokens.FROM, 
							new RaySpeechTTS(origin), 
							Tokens.TO, 
							new RaySpeechTTS(dest)};
				}					
			}

			if (tripName != null) {
				// The time is appended only when the trip has a file path. For example, the
				// third trip named Work at 08:15 reads "3. Work(08:15)".
				name = new StringBuilder().append(i+1).append(". ").append(tripName).append(time != null ? "(" + time + ")" : "").toString();
			} else {
				name = new StringBuilder().append(i+1).append(". ").append(origin).append(" - ").append(dest).append(time != null ? "(" + time + ")" : "").toString();
			}

			// An asterisk marks trips whose file path contains "saved" anywhere.
			if (isSaved)
				name += "*";

			elements[i] = new RayElement();
			elements[i].setText(name);		
			elements[i].setSpeechElements(tripDescription);
		}

		setElements(elements);
	}

	@Override
	public void onSelect() {
		String jsonString;
		RecentTrip trip = mTrips.get(getCurrentIndex());
		jsonString = null;
		// A trip with no file path, or whose file could not be read, is ignored without speaking
		// anything.
		if (trip.getFilePath() != null) {
			try {
				jsonString = FileUtils.getStringFromFile(trip.getFilePath());			
			} catch (Exception e) {
				mApp.log("could not read trip file: " + e.getMessage(), 0);
			}
			if (jsonString == null) {
				return;
			}

			// This parse serves only the origin check; the app's own parseJourney call below is
			// what sets up the current journey tested by isInitJourney.
			Journey j = JsonHandler.parseJourney(jsonString);				
			if (!mApp.isJourneyOriginLocationRelevant(j)) {
				mSoltaLin.speak(Tokens.WRONG_ORIGIN_FOR_TRIP);
			} else { 
				mApp.parseJourney(jsonString, trip.getFilePath());
				if (mApp.isInitJourney()) {
					
					// check the validation of the trip
					
					int maxWalkingDistance = mApp.getSettingsPreferenceInt(RayGPS.SettingsEnum.MAX_WALKING_DISTANCE);
											
					// Transit journeys pass regardless of length, while other journeys must not
					// exceed the MAX_WALKING_DISTANCE setting. With a limit of 1000 and a total
					// walk of 1200, the error is spoken and this page is popped.
					if (mApp.getCurrentJourney().isTransitJourney() || mApp.getCurrentJourney().getTotalWalkingDistance() <= maxWalkingDistance) {
						getDalviRix().pushRayPage(new ChooseNewRouteSummaryListPage());
					} else {
						mApp.log("the trip is walking trip with total walking of: " + mApp.getCurrentJourney().getTotalWalkingDistance() + "while the defined value is: " + maxWalkingDistance, 0);
						
						mSoltaLin.speak(Tokens.ERROR_WALKING_DISTANCE_GREATER);

						getDalviRix().popRayPage();
					}
					
					
				}
			}
		}			
	}


	@Override
	protected RaySpeechItem getPageName() {
		return ACTIVITY_NAME; 
	}

}
