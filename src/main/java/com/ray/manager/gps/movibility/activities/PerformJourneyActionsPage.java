/*
 * Drives the spoken action page for the journey that mApp holds as current. On population it
 * fetches instructions, keeps the screen on, activates the journey automatically when its time and
 * origin fit, and builds a set of actions that depends on whether the journey is active.
 * Activation starts the journey tracking service with this page as its JourneyHandler, and for
 * transit legs also the server querying service; those services call the handle methods below,
 * which advance legs, track the stop the user is at, speak announcements and rebuild the actions.
 * Location callbacks keep mCurrDistance, mCurrentAddress and the two static subtitle headings up
 * to date, and getCurrentInstuction reads that state to compose what is spoken. onLoadRayPage must
 * run first, since most other methods use mApp and mJourney.
 */
package com.ray.manager.gps.movibility.activities;

import android.location.Location;
import android.os.Bundle;
import android.view.WindowManager;

import com.ray.framework.v3.activity.OnActionSelectedListener;
import com.ray.framework.v3.activity.RayActionElement;
import com.ray.framework.v3.activity.RayStarPage;
import com.ray.manager.R;
import com.ray.manager.gps.RayGPS;
import com.ray.manager.gps.movibility.actions.journeyactions.GetCurrentInstructionElement;
import com.ray.manager.gps.movibility.actions.journeyactions.GetCurrentLocationElement;
import com.ray.manager.gps.movibility.actions.journeyactions.PlayNoteElement;
import com.ray.manager.gps.movibility.actions.journeyactions.PresentJourneyElement;
import com.ray.manager.gps.movibility.actions.journeyactions.StopJourneyElement;
import com.ray.manager.gps.movibility.handlers.interfaces.JourneyHandler;
import com.ray.manager.gps.movibility.handlers.interfaces.ServerQueryingHandler;
import com.ray.manager.gps.movibility.objects.Journey;
import com.ray.manager.gps.movibility.objects.PointInfo;
import com.ray.manager.gps.movibility.objects.Route;
import com.ray.manager.gps.movibility.objects.TransitLine;
import com.ray.manager.gps.movibility.objects.TransitRoute;
import com.ray.manager.gps.movibility.utils.Tokens;
import com.ray.manager.gps.movibility.utils.TripRecordingUtil;
import com.soltalin.SoltaLin;
import com.tallanex.speech.RaySpeechFile;
import com.tallanex.speech.RaySpeechItem;
import com.tallanex.speech.RaySpeechProperties;
import com.tallanex.speech.RaySpeechTTS;
import com.tallanex.speech.RaySpeechToken;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The PerformJourneyActionsPage page is responsible for the actions on perform the
 * current active journey.
 */
public class PerformJourneyActionsPage extends RayStarPage implements
		JourneyHandler, ServerQueryingHandler {

	// ------------------------------------------------------------------------
	// Attributes
	// ------------------------------------------------------------------------
	private final static RaySpeechToken ACTIVITY_NAME = Tokens.JOURNEY_OPTIONS; 
	// relevant time from the journey time for activating it
	private static final int MAX_RELEVANT_TIME = 5 * 60 * 1000; // within 5 minutes of the journey time

	// members
	private Journey mJourney;
	private RayActionElement[] mActionItems;
	/**
	 * Last distance taken into the subtitle, as passed to handleChangeLocation; -1 means none yet,
	 * so a first callback with a distance above 4 always counts as a change, and
	 * getCurrentInstuction falls back to the route's own distance meanwhile.
	 */
	private double mCurrDistance = -1;
	/**
	 * Static, so the heading last shown survives across instances of this page;
	 * handleChangeLocation compares it with the current instruction to decide whether to refresh.
	 */
	private static String sActionHeading = null;
	private static String sSecondActionHeading = null;
	/**
	 * Last location passed to handleChangeLocation; its accuracy feeds the second subtitle line.
	 */
	private Location mCurrLocation;
	/**
	 * Geocoded address of the last location that triggered a refresh; null until then or when the
	 * lookup fails, and it is what sayCurrentLocation speaks.
	 */
	private String mCurrentAddress;
	private RayGPS mApp;
	/**
	 * Stop code of the last transit stop reported by handleArriveToInnerTransitStop; non-null
	 * switches distance reporting from the whole route's stop count to the stops remaining after
	 * this one, and handleArriveToInnerRouteDestination clears it for each new leg.
	 */
	private String mCurrStopCode = null; // set this when getting to a stop

	// ------------------------------------------------------------------------
	// Page Callbacks
	// ------------------------------------------------------------------------

	@Override
	public void onLoadRayPage() {
		// mApp and mJourney are set here and used by nearly every other method, so this must run
		// before populateActions.
		mApp = RayGPS.getInstance();
		mJourney = mApp.getCurrentJourney();
		setRayPageIcon(R.drawable.ic_gps);
	}

	@Override
	public void populateActions() {
		
		// get journey instructions
		mApp.log("GetJourneyInstructions: getting journey instrucations", 0);
		// Instructions are fetched before anything reads getCurrentInstruction, such as the
		// location callbacks or the spoken title.
		mJourney.getJourneyInstructions();
		
		// make sure screen will not dim.
		getDalviRix().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Window flags are changed on the UI thread; onDestroy clears the same flag.
				getDalviRix().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			}
		});

		// If journey is not activated yet, check if it the journey activation is relevant based on
		// time and location
		if (!mJourney.isActivated()
				&& isJourneyTimeRelevant() && mApp.isJourneyOriginLocationRelevant(mJourney)) {
			// Automatic activation needs all three conditions: not yet active, start time within
			// MAX_RELEVANT_TIME of now in either direction, and the origin judged near enough by
			// mApp. Passing true also calls startJourney.
			activateJourney(true);
		}
		
		// create the current available actions
		createActions();

	}

	// ------------------------------------------------------------------------
	// Activity Callbacks
	// ------------------------------------------------------------------------

	@Override
	protected RaySpeechItem getPageName() {
		return ACTIVITY_NAME;
	}


	/**
	 * Check if the time is relevant for starting the trip
	 */
	private boolean isJourneyTimeRelevant() {

		// Absolute difference in milliseconds, so early and late both count: a journey due 3
		// minutes ahead gives 180000 < 300000 and is relevant, while one due exactly 5 minutes
		// away gives 300000 and is not.
		return Math.abs(mJourney.getWhen() - 
				new Date().getTime()) < MAX_RELEVANT_TIME;
	}

	// ------------------------------------------------------------------------
	// Actions creation based on journey paramateres
	// ------------------------------------------------------------------------
	private void createActions() {
		// Chooses the set by activation state only; callers invoke this after each change of state
		// so the displayed actions follow it.
		if (mJourney.isActivated()) {
			createActiveJourneyActions();
		} else {
			createBasicActions();
		}
	}

	/**
	 * create basic journey selection actions
	 */
	private void createBasicActions() {

		// An inactive journey offers only two fixed actions: presenting the journey and speaking
		// the current location.
		mActionItems = new RayActionElement[2];

		mActionItems[0] = new PresentJourneyElement(getActivity());
		mActionItems[0].setActionListener(new OnActionSelectedListener() {
			@Override
			public void onActionSelected(int index) {
				presentJourneyAction();
			}
		});
		
		mActionItems[1] = new GetCurrentLocationElement(getActivity()); 
		mActionItems[1].setActionListener(new OnActionSelectedListener() {
			@Override
			public void onActionSelected(int index) {
				sayCurrentLocation();
			}
		});
		
		setActions(mActionItems);
	}

	/**
	 * create actions relevant for actice journey
	 */
	private void createActiveJourneyActions() {

		// Active journeys get four fixed actions in this order, plus a fifth when a recorded note
		// exists; a list is used because the final size is known only at the end.
		List<RayActionElement> actionItems = new ArrayList<RayActionElement>();

		RayActionElement actionItem;
		// current instruction action
		actionItem = new GetCurrentInstructionElement(getActivity());
		actionItem.setActionListener(new OnActionSelectedListener() {
			
			@Override
			public void onActionSelected(int index) {
				speakCurrentInstruction();
				
			}
		});			
		actionItems.add(actionItem);
		
		actionItem = new PresentJourneyElement(getActivity());
		actionItem.setActionListener(new OnActionSelectedListener() {

			@Override
			public void onActionSelected(int index) {
				presentJourneyAction();
			}
		});
		actionItems.add(actionItem);

		actionItem = new StopJourneyElement(getActivity());
		actionItem.setActionListener(new OnActionSelectedListener() {

			@Override
			public void onActionSelected(int index) {
				stopJourney();
			}
		});
		actionItems.add(actionItem);

		
		actionItem = new GetCurrentLocationElement(getActivity()); 
		actionItem.setActionListener(new OnActionSelectedListener() {
			@Override
			public void onActionSelected(int index) {
				sayCurrentLocation();
			}
		});
		actionItems.add(actionItem);

		// show play note action if note was recorded
		if (mJourney.getCurrentRoute().getId() != null) {
			String notePath = TripRecordingUtil.getNotePath(mJourney.getCurrentRoute().getId());
			if (new File(notePath).exists()) {
				actionItem = new PlayNoteElement(getActivity());
				actionItem.setActionListener(new OnActionSelectedListener() {
					
					@Override
					public void onActionSelected(int index) {
						playNote();
					}
				});				
				actionItems.add(actionItem);
			}
		}

		// Kept in mActionItems as well as handed to setActions, replacing any earlier set.
		mActionItems = actionItems.toArray(
				new RayActionElement[actionItems.size()]);

		setActions(mActionItems);
	}

	// ------------------------------------------------------------------------
	// Implement Journey Action
	// ------------------------------------------------------------------------

	/**
	 * user set he is on the bus
	 */
	public void setUserOnBus() {

		mApp.log("PerformJourneyActionsPage: user sets he is on the bus", 0);

		// Marks the user as on transit and stops the server querying that activateJourney or
		// handleArriveToInnerRouteDestination started for the transit leg, then rebuilds the
		// actions.
		mSoltaLin.speak(Tokens.ON_BUS_SETTINGS);
		mApp.setUserCurrentlyOnTransit(true);
		mApp.stopServerQueringService();
		createActions();
	}

	/*
	 * user set he is off the bus
	 */
	public void setUserOffBus() {

		mApp.log("PerformJourneyActionsPage: user sets he is off the bus", 0);

		mSoltaLin.speak(Tokens.OFF_BUS_SETTINGS);

		// Only the transit flag changes here; the server querying service is left as it is.
		mApp.setUserCurrentlyOnTransit(false);
		createActions();

	}

	/**
	 * get the current active journey information
	 */
	public void presentJourneyAction() {

		mApp.log("PerformJourneyActionsPage: getting journey instructions", 0);
		PresentJourneyListPage presentJourneyListPage = new PresentJourneyListPage();		
		Bundle args = new Bundle();
		args.putInt("destination_type", 0);
		presentJourneyListPage.setArguments(args);
		getDalviRix().pushRayPage(presentJourneyListPage);
	}

	/**
	 * add the journey destination to favorites
	 */
	public void addJourneyToFavorites() {

		// Favorites are keyed by the destination's name, so add and remove use the same value; the
		// actions are rebuilt before the confirmation is spoken.
		String destination = mJourney.getDestination().getName();

		mApp.log("Adding " + destination + " to favorites", 0);
		mApp.setFavoriteJourney(destination);
		createActions();

		// say added
		mSoltaLin.speak(Tokens.DESTINATION_ADDED_FAVORITES);
	}

	/**
	 * remove the journey destination from favorites
	 */
	public void removeJourneyFromFavorites() {

		String destination = mJourney.getDestination().getName();

		mApp.log("Removing " + destination + " from favorites", 0);
		mApp.removeFavoriteJourney(destination);

		createActions();
		mSoltaLin.speak(Tokens.DESTINATION_REMOVED_FAVORITES);
	}

	/**
	 * activate the journey
	 */
	public void activateJourney(boolean startJourney) {

		// set the journey as started
		if (startJourney) {
			// startJourney runs only when requested, as populateActions does; the later steps run
			// either way.
			mJourney.startJourney();
		}
		mApp.log("activating journey", 0);
		mApp.startJourneyTrackingService(this);
		mApp.setCurrentJourneyStatus(true);
		mJourney.activateJourney();
		// createActions must follow activateJourney because it branches on isActivated(); called
		// earlier it would still build the basic actions.
		createActions();
		
		// Transit legs also start the server querying service with this page as handler and show
		// the bus icon; walking legs show the walking icon; any other mode keeps the current icon.
		// Icon changes are posted to the UI thread.
		if (mJourney.getCurrentRoute().getMode() == Route.TRANSIT_ROUTE) { // transit route

			// starting the server querying service
			mApp.startServerQueringService(this, 1);
			
			this.getDalviRix().runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					setRayPageIcon(R.drawable.ic_bus_on);
				}
			});
						
		} else if (mJourney.getCurrentRoute().getMode() == Route.WALKING_ROUTE) { // walking route
			
			this.getDalviRix().runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					setRayPageIcon(R.drawable.ic_walk);
				}
			});
		}
	}

	/**
	 * speak the next transit time
	 */
	public void getTransitTime() {

		RaySpeechItem[] speechItems = new RaySpeechItem[2];
		speechItems[0] = Tokens.NEXT_TRANSIT_TIME;
		// The token is spoken first and the journey's next transit time follows as synthesized
		// text.
		speechItems[1] = new RaySpeechTTS(mJourney.getNextTransitTime());
		mSoltaLin.speak(speechItems);		
	}

	// speak the current instructions
	public void speakCurrentInstruction() {
		
		
		// Speaks the composed instruction with destination and remaining distance, not just the
		// journey's raw instruction.
		String instructions = getCurrentInstuction(); 

		// speak
		mSoltaLin.speak(new RaySpeechTTS(instructions));
	}
	
	// say the current location using TTS
	public void sayCurrentLocation() {
				
		// Speaks the address geocoded in the last refreshing location callback; no new lookup
		// happens here.
		String loc = mCurrentAddress;

		// speak
		mSoltaLin.speak(new RaySpeechTTS(loc));
	}


	/**
	 * Get current journey instructions, including the destination address and the remaining
	 * stops or distance.
	 */
	private String getCurrentInstuction() {
		
		// get the current journey instructions
		String instructions = mJourney.getCurrentInstruction();
		if (mJourney.getCurrentRoute() != null) {

			// The destination address is geocoded on first need and cached on the route's
			// destination info, so later calls, including those from handleChangeLocation, reuse
			// it; if the lookup returns null nothing is appended and the next call tries again.
			if (mJourney.getCurrentRoute().getDestinationInfo() != null) {

				// add the To
				// get address if not exists yet
				if (mJourney.getCurrentRoute().getDestinationInfo().getAddress() == null) {

					// get address
					double lat = 
							mJourney.getCurrentRoute().getDestinationInfo().getLocation()[0];
					double lon = 
							mJourney.getCurrentRoute().getDestinationInfo().getLocation()[1];
					String addr = mApp.getAddressFromLatLng(lat, lon);
					if (addr != null)
					{
						mJourney.getCurrentRoute().getDestinationInfo().setAddress(addr);
						instructions = instructions + ". " + mSoltaLin.getText(Tokens.TO) + " " + addr;
					}
				}
				else
				{
					instructions = instructions + ". " + mSoltaLin.getText(Tokens.TO)
							+ " " + mJourney.getCurrentRoute().getDestinationInfo().getAddress();
				}
			}		
			
			// add distance
			if (mJourney.getCurrentRoute().getMode() == Route.TRANSIT_ROUTE) {
				
				//use distance to stop if possible
				int distToDest = -1;
				// After a stop is reported, count the stops left beyond it: with 10 stops and the
				// current stop at index 3, 10 - 3 - 1 = 6. A stop code not found on the route
				// gives -1, and then nothing is appended.
				if (mCurrStopCode != null) { // getting off the bus
					
					TransitRoute route = (TransitRoute)mJourney.getCurrentRoute(); 
					int stopNum = route.getStopNum(mCurrStopCode);
					distToDest = (stopNum != -1) ? route.getNumOfStops() - stopNum - 1 : -1;
					
				} else {// destination is destination
					
					TransitRoute route = (TransitRoute)mJourney.getCurrentRoute(); 
					// Before any stop is reported, the route's full stop count is used.
					distToDest = route.getNumOfStops();
				}
				
				// Zero or negative counts append nothing, so no phrase such as 0 stops is spoken
				// at the last stop.
				if (distToDest > 0) {
					instructions += ". " + distToDest + " " +mSoltaLin.getText(Tokens.STOPS);
				}
				
			} else { //use distance from destination
				
				
				// The tracked distance is truncated to whole meters; the initial -1, or anything
				// under 1 meter, falls back to the route's stored distance, and if that is not
				// positive either, no distance is added.
				if ((int)mCurrDistance > 0) {
					instructions += ". " + (int)mCurrDistance + " " +mSoltaLin.getText(Tokens.METERS);
				} else if (mJourney.getCurrentRoute().getDistance() > 0) {
					instructions += ". " + mJourney.getCurrentRoute().getDistance() + " " +mSoltaLin.getText(Tokens.METERS);				
				}

			}
	
		}
		
		return instructions;
	}


	/*
	 * Stop the active journey action
	 */
	public void stopJourney() {

		mApp.log("PerformJourneyActionsPage: user asked to stop the journey", 0);
		
		// stop journey tracking service
		mApp.stopJourneyTrackingService();

		// Tracking stops and the journey is deactivated before the announcement, then back()
		// leaves the page.
		mJourney.deactivateJourney();

		mSoltaLin.speak(Tokens.JOURNY_STOPPED);

		getDalviRix().back();
	}

	@Override
	public void onDestroy() {

		// stop the services
		mApp.stopJourneyTrackingService();
		// Both services are stopped whichever of them is running, and the keep-screen-on flag set
		// in populateActions is cleared.
		mApp.stopServerQueringService();

		// allow the screen to dim again
		getDalviRix().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				getDalviRix().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			}
		});

		super.onDestroy();
	}

	@Override
	public void onPause() {
		
		super.onPause();
	}

	// ------------------------------------------------------------------------
	// JourneyHandler Events Handlers
	// ------------------------------------------------------------------------

	@Override
	public void handleArriveToInnerRouteDestination(PointInfo destination) {

		mApp.log("PerformJourneyActionsPage: user arrive to inner destination, continue to next route", 0);
		// Advances the journey to its next leg; the stop code belongs to the finished leg, so it
		// is cleared before the instruction is composed and spoken.
		mJourney.getNextRoute();
		mCurrStopCode = null;
		mApp.log("next instruction is: " + mJourney.getCurrentInstruction(), 0);
		// say next instruction
		speakCurrentInstruction();
		if (mJourney.getCurrentRoute().getMode() == Route.TRANSIT_ROUTE) {
			mApp.log("starting transit route ", 0);
			// A transit leg restarts the server querying service, which handleUserOnBus stops once
			// the user is reported aboard.
			mApp.startServerQueringService(this, 1);
			handleSendMessage("user is waiting for bus " + ((TransitRoute)mJourney.getCurrentRoute()).getLine().getShortName());
		}
		createActions();
	}

	@Override
	public void handleArriveToJourneyDestination(PointInfo destination) {

		mApp.log("PerformJourneyActionsPage: user finish the journey at " + destination.getName(), 0);
		// The journey is marked as no longer current and the completion page is pushed on top of
		// this one; the journey itself is not deactivated here.
		mApp.stopJourneyTrackingService();

		mApp.setCurrentJourneyStatus(false);		
		// say arrived
		mSoltaLin.speak(Tokens.ARRIVAL_SUCCESS);
		
		// go to trip completion actions page. 
		getDalviRix().pushRayPage(new TripCompletionActionPage());
	}

	@Override
	public void handleGoingInWrongDirection(PointInfo destination) {

		mApp.log("PerformJourneyActionsPage: user is going in the wrong direction", 0);

		// Only an announcement; no journey state changes.
		mSoltaLin.speak(Tokens.WRONG_DIRECTION);
	}

	
	// ------------------------------------------------------------------------
	// Server Queries
	// ------------------------------------------------------------------------

	@Override
	public void handleUserOnBus(TransitLine busInfo) {

		mApp.log("PerformJourneyActionsPage: ServerQueryingService sets the use is on the bus " + busInfo.getShortName(), 0);
		// stop server querying
		mApp.stopServerQueringService();

		this.setRayPageIcon(R.drawable.ic_bus_on);
		createActions();
		handleSendMessage("user on bus " + busInfo.getShortName());
	}

	@Override
	public void handleUserOffBus(TransitLine busInfo) {

		mApp.log("PerformJourneyActionsPage: user is off the bus", 0);

		// Speaks the off-bus notice and switches to the walking icon; the server querying service
		// is not stopped here.
		mSoltaLin.speak(Tokens.USER_OFF_BUS);

		// update message log
		handleSendMessage("user off bus " + busInfo.getShortName());
		
		this.setRayPageIcon(R.drawable.ic_walk);
		createActions();
	}

	@Override
	public void handleArriveToInnerTransitStop(
			PointInfo nextTransitStopInfo) {

		mApp.log("PerformJourneyActionsPage user arrive to a bus stop " + nextTransitStopInfo.getName(), 0);

		boolean isOriginStop = false;
		String nextStopInfo = "";
		if (mJourney.getCurrentRoute().getMode() == Route.TRANSIT_ROUTE) {
			// Remembering the stop code lets getCurrentInstuction and the subtitle count the stops
			// remaining from here.
			mCurrStopCode = nextTransitStopInfo.getStopCode();
			
			TransitRoute route = (TransitRoute)mJourney.getCurrentRoute();
			int stopNum = route.getStopNum(nextTransitStopInfo.getStopCode());
			// With the stop at index stopNum on a route of getNumOfStops stops, the remaining
			// count is total minus index minus one, e.g. index 2 of 8 gives 5; an unknown stop
			// leaves the text empty.
			if (stopNum != -1) {
				// on same line and there are M stops in between
				nextStopInfo = mSoltaLin.getText(Tokens.GET_OFF_IN) + " " + (route.getNumOfStops() - stopNum - 1) + " " + 
						mSoltaLin.getText(Tokens.STOPS); 
			}
			// Arrival at the leg's own origin stop stays silent; for non-transit legs isOriginStop
			// stays false, so every reported stop is announced.
			isOriginStop = mCurrStopCode.equals(((TransitRoute)mJourney.getCurrentRoute()).getOriginStopInfo().getStopCode());
		}
		

		// say arrived to stop if not origin stop
		if (!isOriginStop) {
			
			// do not cancel previous
			RaySpeechProperties prop = new RaySpeechProperties();
			// setCancelPrevious(false) queues this after any speech in progress instead of cutting
			// it off.
			prop.setCancelPrevious(false);
			RaySpeechItem[] speechItems = new RaySpeechItem[2];
			speechItems[0] = Tokens.ARRIVE_BUS_STOP; 
			speechItems[1] = new RaySpeechTTS(nextTransitStopInfo.getName() + ". " + nextStopInfo);
			mSoltaLin.speak(speechItems, prop);
		}		
	}


	@Override
	public void handleUserMissStop(PointInfo missedStop) {

		mApp.log("User missed the bus at " + missedStop.getName(), 0);

		// say user missed stop
		// do not cancel last
		RaySpeechProperties prop = new RaySpeechProperties();
		prop.setCancelPrevious(false);
		RaySpeechItem[] speechItems = new RaySpeechItem[2];
		speechItems[0] = Tokens.MISSED_STOP; 
		speechItems[1] = new RaySpeechTTS(missedStop.getName());
		mSoltaLin.speak(speechItems, prop);

		handleSendMessage("User missed his stop at " + missedStop.getName());
	}

	@Override
	public void handleGetLineETAQuery(PointInfo lastSpottedStop) {
		
		// do not cancel last
		RaySpeechProperties prop = new RaySpeechProperties();
		prop.setCancelPrevious(false);
		// Without a spotted stop or its line, only a level-2 log and a stack trace are produced;
		// otherwise the bus-in-stop notice is queued only when the line reports it is at the stop,
		// and nothing is said when it is not.
		if (lastSpottedStop == null || lastSpottedStop.getTransitLine() == null) {
			mApp.log("cannot get line ETA", 2);
			try {
				throw new Exception();
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else {
			if (lastSpottedStop.getTransitLine().getIsInStop()) {

				mSoltaLin.speak(Tokens.BUS_IN_STOP, prop);
			}
		}
	}

	// ------------------------------------------------------------------------
	// JourneyTrackingUri Events Handlers
	// ------------------------------------------------------------------------

	@Override
	public void handleChangeLocation(Location location, double currentDistance) {

		// The location is always stored, even when no refresh follows.
		mCurrLocation = location; // set location so it could be read when needed

		boolean updateNext = false;
		
		// Refresh when the distance moved more than 5 meters since the last refresh: from 100 to
		// 97 is 3 and does not count, to 94 is 6 and does. mCurrDistance is only updated on
		// refresh, so small steps add up.
		if (Math.abs((mCurrDistance - currentDistance)) > 5) // change per 5 meter 
		{
			updateNext = true;
		}

		// A null or changed heading forces a refresh too; getCurrentInstuction may geocode the
		// destination while composing the text it compares.
		if ((sActionHeading == null) ||
				(!sActionHeading.equals(getCurrentInstuction()))){
			updateNext = true;
		}
		if (updateNext)
		{
			mCurrDistance = currentDistance;
				
			// The current address is geocoded only on refresh, so small moves cause no lookup.
			mCurrentAddress = mApp.getAddressFromLatLng(mCurrLocation.getLatitude(), mCurrLocation.getLongitude()); 
			if (mJourney.getCurrentRoute().getMode() == Route.TRANSIT_ROUTE)
			{				
				// The first heading is destination address with distance, or distance alone when
				// no address is found; with no destination info the heading keeps its previous
				// value.
				String address = null;
				// the action heading contains distance from destination and the address
				if (mJourney.getCurrentRoute().getDestinationInfo() != null) {
	
					// get address if not exists yet
					if (mJourney.getCurrentRoute().getDestinationInfo().getAddress() == null) {
	
						// get address
						double lat = 
								mJourney.getCurrentRoute().getDestinationInfo().getLocation()[0];
						double lon = 
								mJourney.getCurrentRoute().getDestinationInfo().getLocation()[1];
						String addr = mApp.getAddressFromLatLng(lat, lon);
						if (addr != null)
						{
							mJourney.getCurrentRoute().getDestinationInfo().setAddress(addr);
							address = addr;
						}
					}
					else
					{
						address = mJourney.getCurrentRoute().getDestinationInfo().getAddress();
					}
					if (address != null) {
						//use distance from destination if unknown
						sActionHeading = address + " (" + (int) mCurrDistance + " "  + mSoltaLin.getText(Tokens.METERS) + ")"; 										
					} else {
						sActionHeading = (int) mCurrDistance + " " + mSoltaLin.getText(Tokens.METERS);
					}
				}
				
				//use distance to stop if possible
				if (mCurrStopCode != null) { // getting off the bus
					
					TransitRoute route = (TransitRoute)mJourney.getCurrentRoute(); 
					int stopNum = route.getStopNum(mCurrStopCode);
					if (stopNum > -1)
					{
						PointInfo stop = 
								route.getStop(stopNum);
						if (stop != null)
						{	
							sActionHeading = stop.getName() + " (" + (route.getNumOfStops() - stopNum - 1) + " " + 
									 mSoltaLin.getText(Tokens.STOPS) + ")";								
						} else {

							// the action heading contains distance from destination and the address
							if (mJourney.getCurrentRoute().getDestinationInfo() != null) {
	
								// get address if not exists yet
								if (mJourney.getCurrentRoute().getDestinationInfo().getAddress() == null) {
	
									// get address
									double lat = 
											mJourney.getCurrentRoute().getDestinationInfo().getLocation()[0];
									double lon = 
											mJourney.getCurrentRoute().getDestinationInfo().getLocation()[1];
									String addr = mApp.getAddressFromLatLng(lat, lon);
									if (addr != null)
									{
										mJourney.getCurrentRoute().getDestinationInfo().setAddress(addr);
										address = addr;
									}
								}
								else
								{
									address = mJourney.getCurrentRoute().getDestinationInfo().getAddress();
								}
								if (address != null) {
									//use distance from destination if unknown
									sActionHeading = address + " (" + (int) mCurrDistance + " "  + mSoltaLin.getText(Tokens.METERS) + ")"; 										
								} else {
									sActionHeading = (int) mCurrDistance + " " + mSoltaLin.getText(Tokens.METERS);
								}
							}
						}
					} else {
					
						// the action heading contains distance from destination and the address
						if (mJourney.getCurrentRoute().getDestinationInfo() != null) {
		
							// get address if not exists yet
							if (mJourney.getCurrentRoute().getDestinationInfo().getAddress() == null) {
		
								// get address
								double lat = 
										mJourney.getCurrentRoute().getDestinationInfo().getLocation()[0];
								double lon = 
										mJourney.getCurrentRoute().getDestinationInfo().getLocation()[1];
								String addr = mApp.getAddressFromLatLng(lat, lon);
								if (addr != null)
								{
									mJourney.getCurrentRoute().getDestinationInfo().setAddress(addr);
									address = addr;
								}
							}
							else
							{
								address = mJourney.getCurrentRoute().getDestinationInfo().getAddress();
							}
							if (address != null) {
								//use distance from destination if unknown
								sActionHeading = address + " (" + (int) mCurrDistance + " "  + mSoltaLin.getText(Tokens.METERS) + ")"; 										
							} else {
								sActionHeading = (int) mCurrDistance + " " + mSoltaLin.getText(Tokens.METERS);
							}
						}
					}
				} 
				
			} else if (mJourney.getCurrentRoute().getMode() == Route.WALKING_ROUTE)  
			{
				// Walking legs use the same destination-and-distance heading; for other modes the
				// heading keeps its previous value.
				String address = null;
				// the action heading contains distance from destination and the address
				if (mJourney.getCurrentRoute().getDestinationInfo() != null) {
	
					// get address if not exists yet
					if (mJourney.getCurrentRoute().getDestinationInfo().getAddress() == null) {
	
						// get address
						double lat = 
								mJourney.getCurrentRoute().getDestinationInfo().getLocation()[0];
						double lon = 
								mJourney.getCurrentRoute().getDestinationInfo().getLocation()[1];
						String addr = mApp.getAddressFromLatLng(lat, lon);
						if (addr != null)
						{
							mJourney.getCurrentRoute().getDestinationInfo().setAddress(addr);
							address = addr;
						}
					}
					else
					{
						address = mJourney.getCurrentRoute().getDestinationInfo().getAddress();
					}
					if (address != null) {
						//use distance from destination if unknown
						sActionHeading = address + " (" + (int) mCurrDistance + " "  + mSoltaLin.getText(Tokens.METERS) + ")"; 										
					} else {
						sActionHeading = (int) mCurrDistance + " " + mSoltaLin.getText(Tokens.METERS);
					}
				}
			}
			
			// the second action heading contains the currenty address + the location accuracy
			if (mCurrentAddress != null) {
				// Second line: current address followed by the location's accuracy in meters, or
				// the accuracy alone when no address was found.
				sSecondActionHeading = mCurrentAddress + "(" + mCurrLocation.getAccuracy() + ")"; 			
			} else {
				sSecondActionHeading = "" + mCurrLocation.getAccuracy();
			}
						
			setRayPageSubtitle(sActionHeading, sSecondActionHeading);			
			// invalidate makes the page redraw with the new subtitle.
			this.invalidate();	//make sure it updates 
		}
	}
	
	/**
	 * EXTENDED Speak the title of the page
	 */
	@Override
	protected void sayTitle() {

		// do not cancel last
		RaySpeechProperties prop = new RaySpeechProperties();
		// Both items are queued without cancelling, so the page name plays in full before the
		// composed instruction.
		prop.setCancelPrevious(false);
		mSoltaLin.speak(getPageName(), prop); 
		
		String instructions = getCurrentInstuction();
		mSoltaLin.speak(new RaySpeechTTS(instructions), prop);
	}
	
	public void playNote() {

		RaySpeechProperties prop = new RaySpeechProperties();
		// The completion listener does nothing.
		prop.setOnSpeechCompleteListener(new SoltaLin.OnSpeechCompleteListener() {
			
			@Override
			public void onSpeechComplete() {
			}
		});

		// Queued or playing speech is cleared first so the note plays right away; the id and file
		// are checked again because the action can be selected long after
		// createActiveJourneyActions checked them.
		mSoltaLin.clearSpeech();
		
		// play note
		if (mJourney.getCurrentRoute().getId() != null) {
			String notePath = TripRecordingUtil.getNotePath(mJourney.getCurrentRoute().getId());
			if (new File(notePath).exists()) {
				mSoltaLin.speak(new RaySpeechFile(notePath), prop);	
			}
		}

	}

	// ------------------------------------------------------------------------
	// Messages
	// ------------------------------------------------------------------------
	// message sending is not implemented
	private void handleSendMessage(String msg) {
	}


}
