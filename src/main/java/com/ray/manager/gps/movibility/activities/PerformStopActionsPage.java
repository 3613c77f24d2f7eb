package com.ray.manager.gps.movibility.activities;

import android.os.Bundle;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ray.framework.v3.activity.OnActionSelectedListener;
import com.ray.framework.v3.activity.RayActionElement;
import com.ray.framework.v3.activity.RayStarPage;
import com.ray.manager.R;
import com.ray.manager.gps.RayGPS;
import com.ray.manager.gps.movibility.actions.journeyactions.ActivateJourneyElement;
import com.ray.manager.gps.movibility.actions.journeyactions.GetCurrentInstructionElement;
import com.ray.manager.gps.movibility.actions.journeyactions.GetTransitTimeElement;
import com.ray.manager.gps.movibility.actions.stopactions.ActivateGuidanceElement;
import com.ray.manager.gps.movibility.actions.stopactions.ActivateLineGuidanceElement;
import com.ray.manager.gps.movibility.actions.stopactions.PresentDirectionsElement;
import com.ray.manager.gps.movibility.actions.stopactions.StopGuidanceElement;
import com.ray.manager.gps.movibility.actions.stopactions.getLineStopsElement;
import com.ray.manager.gps.movibility.actions.stopactions.getLineTimeElement;
import com.ray.manager.gps.movibility.handlers.interfaces.GuidanceHandler;
import com.ray.manager.gps.movibility.network.MovibilityProtocol;
import com.ray.manager.gps.movibility.objects.Journey;
import com.ray.manager.gps.movibility.objects.PointInfo;
import com.ray.manager.gps.movibility.objects.Route;
import com.ray.manager.gps.movibility.utils.Tokens;
import com.tallanex.speech.RaySpeechItem;
import com.tallanex.speech.RaySpeechTTS;
import com.tallanex.speech.RaySpeechToken;

import java.util.ArrayList;

/**
 * the stop action activity perform action according to the requested mode.
 *
 */
public class PerformStopActionsPage extends RayStarPage implements
		GuidanceHandler {

	/**
	 * MODE selects the action set built by populateActions: JOURNEY (0), STOP (1) or
	 * START_GUIDANCE (2). Any other value, including the -1 default read on load, gives an empty
	 * action list.
	 */
	public static final String MODE = "mode";// the mode of the actions, either
												// we are at the stop waiting
												// for the bus, or the bus has
												// arrived to the stop.
	public static final int JOURNEY = 0;
	public static final int STOP = 1;
	/**
	 * GUIDE has the same value as STOP, so a page given GUIDE as its MODE is handled as STOP.
	 */
	public static final int GUIDE = 1;
	/**
	 * START_GUIDANCE makes onLoadRayPage fetch the stop list for the line in
	 * CURRENT_TRANSIT_LINE_ID and start guidance once the stops arrive.
	 */
	public static final int START_GUIDANCE = 2;
	public static final int CODE = 15;
	public static final int LINE = 0;
	public static final String ACTIVATE = "activate"; // if the stops page is
														// called from a diffent mode like transit, we still might
														// want to guide in intermidiate modes, so the activate
														// parameter handles it.
	private static final RaySpeechToken ACTIVITY_NAME = Tokens.STOP_OPTIONS;

	public static final String COORDINATES = "coordinates";

	/**
	 * PresentJourneyListPage compares this with JOURNEY (0). A 0 lists the full journey
	 * instructions, and any other value, such as the 1 this page sends, lists only the route to
	 * the stop.
	 */
	public static final String DESTINATION_TYPE = "destination_type";
	public static final String DESTINATION = "destination";// destination, or
															// us desires to get
															// the the next
															// destination's
															// stop comming.
	public static final String CURRENT_TRANSIT_LINE = "current_transit_line";
	public static final String CURRENT_TRANSIT_LINE_ID = "current_transit_line_id";

	private RayGPS mApp;
	private int mCurrentMode;
	private ArrayList<PointInfo> mStopList;
	private RayActionElement[] mActionItems;
	private boolean mActivate;

	/**
	 * handler for pressing of the buttons at the stop action activity
	 * different mode of activity can be requested.
	 */

	@Override
	public void onLoadRayPage() {
		mApp = RayGPS.getInstance();
		mJourney = mApp.getCurrentJourney();
		mStopList = mApp.getCurrentTransitStopList();
		mCurrentMode = JOURNEY;
		// specify that we are in journey mode. all the following actions will
		// be changed according to this.
		Bundle bundle = getArguments();
		// With no arguments the mode stays JOURNEY. With arguments, a missing MODE key reads as -1
		// and matches no mode.
		if (bundle != null) {
			mCurrentMode = bundle.getInt(MODE, -1);
			mActivate = bundle.getBoolean(ACTIVATE, false);
		}
		// The mode can only be START_GUIDANCE when the bundle was non-null, so the bundle is read
		// here without a check.
		if (mCurrentMode == START_GUIDANCE) {
			bundle.getInt(CURRENT_TRANSIT_LINE);
			String line_id = bundle.getString(CURRENT_TRANSIT_LINE_ID);
			// The other request key is the origin stop of the selected transit route, so
			// setCurrentTransitRoute must have run before this page opens.
			String stopCode = mApp.getCurrentTransitRoute()
					.getOriginStopInfo().getStopCode();
			// The request is asynchronous. The callbacks run later, after the icon below has
			// already been set.
			new MovibilityProtocol(getActivity()).getTransitStopList(line_id,
					stopCode, new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							if (response != null) {
								mApp.log(
										"GetTransitStopListWaitActivity: got the transit stops from the server",
										0);
								// This updates the app's current stop list, which the null check
								// reads. A null list means no stops could be parsed, and guidance
								// is not started.
								mApp.parseTransitStops(response);
								if (mApp.getCurrentTransitStopList() != null) {
									mApp.log(
											"GetTransitStopListWaitActivity: got stops information",
											0);
									activateGuidance();
								} else {
									mApp.log(
											"GetTransitStopListWaitActivity: cannot get transit stop list information",
											0);
									mSoltaLin
											.speak(Tokens.ERROR_GET_TRANSIT_STOP);
								}
							} else {
								// A null response is handled like a network error: the location
								// error is spoken and this page is popped.
								mSoltaLin.speak(Tokens.CANNOT_GET_LOCATION);
								getDalviRix().forcePopRayPage();
							}
						}
					}, new Response.ErrorListener() {
						// handles errors
						@Override
						public void onErrorResponse(VolleyError error) {
							System.out.println("Result is ERROR");
							try {

								error.printStackTrace();
							} catch (Exception e) {
							}
							mSoltaLin.speak(Tokens.CANNOT_GET_LOCATION);
							getDalviRix().forcePopRayPage();
						}
					});
		} else if (mActivate)
			activateGuidanceAction();
		setRayPageIcon(R.drawable.ic_bus_stop);
	}

	/**
	 * create action object to fit the pressing layout, according to the
	 * requested mode that was sent over the intent.
	 */

	@Override
	public void populateActions() {

		// STOP offers three actions in slots 0 to 2: line time, line stops and activate guidance.
		// JOURNEY and START_GUIDANCE share the two-action set below, which activateGuidance
		// replaces once the stops arrive.
		if (mCurrentMode == STOP) {
			mActionItems = new RayActionElement[3];
			RayActionElement actionItem = new getLineTimeElement(getActivity());

			actionItem.setActionListener(new OnActionSelectedListener() {
				@Override
				public void onActionSelected(int sourceViewId) {
					getLineTime();
				}
			});
			mActionItems[0] = actionItem;
			actionItem = new getLineStopsElement(getActivity());
			actionItem.setActionListener(new OnActionSelectedListener() {

				@Override
				public void onActionSelected(int sourceViewId) {
					presentLineStops();
				}
			});
			mActionItems[1] = actionItem;
			actionItem = new ActivateGuidanceElement(getActivity());
			actionItem.setActionListener(new OnActionSelectedListener() {

				@Override
				public void onActionSelected(int sourceViewId) {
					activateGuidanceAction();
				}
			});
			mActionItems[2] = actionItem;
		} else if (mCurrentMode == JOURNEY || mCurrentMode == START_GUIDANCE) {
			mActionItems = new RayActionElement[2];
			RayActionElement actionItem = new PresentDirectionsElement(
					getActivity());
			actionItem.setActionListener(new OnActionSelectedListener() {

				@Override
				public void onActionSelected(int sourceViewId) {
					presentDirections();
				}
			});
			mActionItems[0] = actionItem;
			actionItem = new ActivateLineGuidanceElement(getActivity());
			actionItem.setActionListener(new OnActionSelectedListener() {

				@Override
				public void onActionSelected(int sourceViewId) {
					activateLineGuidance();
				}
			});
			mActionItems[1] = actionItem;
		} else {
			// An unknown mode gets an empty array, never null.
			mActionItems = new RayActionElement[0];
		}
		setActions(mActionItems);
	}

	@Override
	protected RaySpeechItem getPageName() {
		return ACTIVITY_NAME;
	}
	/**
	 * present the current journey directions
	 */
	public void presentDirections() {
		mApp.log("StopActionsActivity: presenting directions",
				0);
		PresentJourneyListPage newPage = new PresentJourneyListPage();
		Bundle bundle = new Bundle();
		// A value of 1 is not JOURNEY, so the list page shows only the route-to-stop instructions.
		bundle.putInt(DESTINATION_TYPE, 1);
		newPage.setArguments(bundle);
		getDalviRix().pushRayPage(newPage);

	}

	/**
	 * handle the request to activate guidance, and open the route to summary page
	 */

	public void activateGuidanceAction() {
		mApp.log("StopActionsActivity: open GetJourneyWaitActivity",
				0);
		// Without a current location no page is pushed.
		if (mApp.getCurrentLocation() == null) {
			mApp.log("StopActionActivity: cannot get location",
					0);
			mSoltaLin.speak(Tokens.CANNOT_GET_LOCATION);
		} else {
			Bundle bundle = new Bundle();
			// Uses the first stop of the list taken on load as the destination, so the list must
			// be non-empty.
			bundle.putString(DESTINATION, mStopList.get(0).getStopCode());
			// The pushed page gets START_GUIDANCE, so its own load fetches the stops and starts
			// guidance.
			bundle.putInt(MODE, START_GUIDANCE);
			// The new page fetches the stops of this line from its origin stop.
			bundle.putString(CURRENT_TRANSIT_LINE_ID, "" + mApp.getCurrentTransitRoute().getLine().getLineId());
			// the mode tells the new page to start the guidance
			PerformStopActionsPage routeToSummaryPage = mApp
					.getRouteToSummaryIntent(bundle);
			getDalviRix().pushRayPage(routeToSummaryPage);
		}
	}

	/**
	 * activate the journey action activity, for further journey interactions
	 */
	public void activateJourney() {
		mApp.log("StopActionsActivity: activating journey", 0);
		PerformJourneyActionsPage newPage = new PerformJourneyActionsPage();
		getDalviRix().pushRayPage(newPage);
	}

	/**
	 * activate the guidance service, and return the activity to the starting
	 * state. create a new guidance service.
	 */
	private void activateGuidance() {
		mJourney.startJourney();
		mApp.log("StopActionsActivity: activating guidance", 0);
		// This page is passed as the GuidanceHandler, so arrival and wrong-direction callbacks
		// come back to it.
		mApp.startGuidanceTrackingService(this);
		mApp.setCurrentJourneyStatus(true);
		ArrayList<RayActionElement> actions = new ArrayList<RayActionElement>();
		RayActionElement actionItem = new GetCurrentInstructionElement(
				getActivity());
		actionItem.setActionListener(new OnActionSelectedListener() {
					@Override
					public void onActionSelected(int sourceViewId) {
						getCurrentInstruction();
					}
				});
		actions.add(actionItem);
		// Transit time is offered only for transit journeys, so the list holds three or four
		// actions.
		if (mJourney.isTransitJourney()) {
			actionItem = new GetTransitTimeElement(getActivity());
			actionItem
					.setActionListener(new OnActionSelectedListener() {
						@Override
						public void onActionSelected(int sourceViewId) {
							getTransitTime();
						}
					});
			actions.add(actionItem);
		}
		actionItem = new PresentDirectionsElement(
				getActivity());
		actionItem
				.setActionListener(new OnActionSelectedListener() {
					@Override
					public void onActionSelected(int sourceViewId) {
						presentDirections();
					}
				});
		actions.add(actionItem);

		actionItem = new StopGuidanceElement(getActivity());
		actionItem
				.setActionListener(new OnActionSelectedListener() {
					@Override
					public void onActionSelected(int sourceViewId) {
						stopGuidance();
					}
				});
		actions.add(actionItem);
		mActionItems = actions
				.toArray(new RayActionElement[actions.size()]);
		setActions(mActionItems);
		mSoltaLin.speak(Tokens.GUIDANCE_ACTIVATED);
	}

	/**
	 * stop the guidance and change the button to the starting layout.
	 */
	public void stopGuidance() {

		mApp.log("StopActionsActivity: user asked to stop the guidance",
				0);

		// Tracking stops before the actions are reduced to the two-item set.
		mApp.stopGuidanceTrackingService();
		mSoltaLin.speak(Tokens.GUIDANCE_STOPPED);
		mActionItems = new RayActionElement[2];
		RayActionElement actionItem = new PresentDirectionsElement(
				getActivity());
		actionItem
				.setActionListener(new OnActionSelectedListener() {
					@Override
					public void onActionSelected(int sourceViewId) {
						presentDirections();
					}
				});
		mActionItems[0] = actionItem;
		actionItem = new ActivateGuidanceElement(
				getActivity());

		actionItem
				.setActionListener(new OnActionSelectedListener() {
					@Override
					public void onActionSelected(int sourceViewId) {
						activateGuidance();
					}
				});
		mActionItems[1] = actionItem;
		setActions(mActionItems);

	}

	/**
	 * ask for the jouney to get the next transit time, and speak it to the hear
	 * of the user
	 */
	public void getTransitTime() {
		RaySpeechItem[] speechItems = { Tokens.NEXT_TRANSIT_TIME, new RaySpeechTTS(mJourney.getNextTransitTime()) };
		mSoltaLin.speak(speechItems);
	}

	/**
	 * get the current instruction and speak it to the user.
	 */
	public void getCurrentInstruction() {
		mSoltaLin.speak(new RaySpeechTTS(mJourney.getCurrentInstruction()));
	}

	/**
	 * get the next transit line time, and return it to the use.
	 */
	public void getLineTime() {
		// Reads the first stop, so the stop list must be non-empty. A null time is spoken as
		// missing information.
		String nextTransitTime = mStopList.get(0).getNextTransitTime();
		// check if we cannot get the next transit time for some reason.
		if (nextTransitTime == null)
			mSoltaLin.speak(Tokens.NO_TIME_INFORMATION);
		else {
			nextTransitTime.replace(" ", "_");
			RaySpeechItem[] speechItems = { Tokens.NEXT_BUS_ARRIVE,
					new RaySpeechTTS(nextTransitTime) };
			mSoltaLin.speak(speechItems);
		}
	}

	/**
	 * present the stops of the current line sent to over the intent.
	 */

	public void presentLineStops() {
		PresentLineStopListPage newPage = new PresentLineStopListPage();
		getDalviRix().pushRayPage(newPage);
	}

	/**
	 * activate the transit guidance, and open the route to summary activity...
	 */

	public void activateLineGuidance() {
		mApp.log(
				"StopActionsActivity: guide according to transit line request",
				0);
		Bundle bundle = new Bundle();
		bundle.putBoolean(ACTIVATE, true);
		bundle.putInt(DESTINATION_TYPE, 1);
		PerformStopActionsPage newPage = mApp
				.getRouteToSummaryIntent(bundle);
		// the activate flag tells the new page to start the guidance
		getDalviRix().pushRayPage(newPage);
	}

	/**
	 * free resources system
	 */
	@Override
	public void onDestroy() {
		// Both services are stopped whatever the mode, so leaving this page ends guidance.
		mApp.stopGuidanceTrackingService();
		mApp.stopServerQueringService();
		super.onDestroy();
	}

	/**
	 * Taken from the app's current journey on load. Guidance and arrival callbacks read it without
	 * a null check, so they assume a journey exists.
	 */
	private Journey mJourney;

	/**
	 * if user arrive to one of the route's stop, find out if this stop is the
	 * final destination. or he is getting on or out of the bus. also highly
	 * important when there are more than two routes in the journey. special
	 * case of pre-bus ride stages are implemented.
	 */

	@Override
	public void handleArriveToInnerRouteDestination() {

		String placeName = mJourney.getCurrentRoute()
				.getDestinationInfo().getName();
		// A next-route mode of 0 keeps guidance running and speaks the next instruction. Any other
		// mode ends tracking and switches to the at-the-stop actions.
		if (mJourney.getNextRoute().getMode() == Route.WALKING_ROUTE) {
			mApp.log("RunJourneyActivity: user arrive to " + placeName,
					0);
			RaySpeechItem[] nextSpeechItems = { Tokens.ARRIVED_TO,
					new RaySpeechTTS(placeName),
					Tokens.NEXT,
					new RaySpeechTTS(mJourney.getCurrentInstruction()) };
			mSoltaLin.speak(nextSpeechItems);
		} else {
			mApp.log("user arrive to the bus stop", 0);
			mSoltaLin.speak(Tokens.ARRIVED_BUS_STOP_END);

			// ActivateJourneyElement later pushes PerformJourneyActionsPage for the ride itself.
			mApp.stopGuidanceTrackingService();
			ArrayList<RayActionElement> actions = new ArrayList<RayActionElement>();
			RayActionElement actionItem = new ActivateJourneyElement(
					getActivity());
			actionItem
					.setActionListener(new OnActionSelectedListener() {
						@Override
						public void onActionSelected(int sourceViewId) {
							activateJourney();
						}
					});
			actions.add(actionItem);
			actionItem = new GetTransitTimeElement(getActivity());
			actionItem
					.setActionListener(new OnActionSelectedListener() {
						@Override
						public void onActionSelected(int sourceViewId) {
							getTransitTime();
						}
					});
			actions.add(actionItem);
			actionItem = new PresentDirectionsElement(
					getActivity());
			actionItem
					.setActionListener(new OnActionSelectedListener() {
						@Override
						public void onActionSelected(int sourceViewId) {
							presentDirections();
						}
					});
			actions.add(actionItem);
			mActionItems = actions
					.toArray(new RayActionElement[actions.size()]);
			setActions(mActionItems);

		}
	}

	/**
	 * tell the user that he is going in the wrong direction.
	 */

	@Override
	public void handleGoingInWrongDirection() {
		mApp.log("PerformStioActionsAcivity: user finish the journey at "
				+ mJourney.getCurrentRoute().getDestinationInfo().getName(),
				0);
		mSoltaLin.speak(Tokens.WRONG_DIRECTION);
	}

}
