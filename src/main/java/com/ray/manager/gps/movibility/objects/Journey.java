/*
 * Holds a planned trip as an ordered list of route legs between an origin and a destination
 * PointInfo, and tracks progress along it. startJourney copies the legs into a queue. getNextRoute
 * and setCurrentRoute consume that queue and advance mCurrentRoute, so startJourney must run
 * before either, and before the queue-based checks such as isTransitPreviousRoute.
 * getCurrentInstruction indexes whichever instruction list was last built by
 * getJourneyInstructions or getRouteToStopInstructions. Summary queries such as walking distance
 * and transit counts scan the full leg list no matter how far the trip has progressed.
 */
package com.ray.manager.gps.movibility.objects;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

public class Journey {

	// route modes: 0 = walking/driving, 1 = transit
	private BlockingQueue<Route> mJourneyQueue;
	/**
	 * Full leg list in travel order. It is never consumed, unlike the queue.
	 */
	private ArrayList<Route> mRouteList;
	private PointInfo mOrigin;
	private PointInfo mDestination;
	private long mWhen;
	private String mName;
	private boolean mIsActivated;
	private String mFilePath = null;
	/**
	 * Rebuilt by each instruction-list call and read by getCurrentInstruction.
	 */
	private ArrayList<String> mInstructions;
	/**
	 * Number of legs consumed from the queue, kept in step with its removals.
	 */
	private int mCurrentRoute;

	public Journey(PointInfo origin, PointInfo destination) {
		mOrigin = origin;
		mDestination = destination;
		mRouteList = new ArrayList<Route>();
		mIsActivated = false;
		mCurrentRoute = 0;
	}

	public void setName(String name) {
		mName = name;
	}

	public String getName() {
		return mName;
	}

	public void activateJourney() {
		mIsActivated = true;
	}

	public void deactivateJourney() {
		mIsActivated = false;
	}

	public boolean isActivated() {
		return mIsActivated;
	}

	public long getWhen() {
		return mWhen;
	}
	
	public String getWhenPreetyPrint(){
		if (mWhen > 0)
			return SimpleDateFormat.getTimeInstance(SimpleDateFormat.SHORT).format(new Date(mWhen));
		return null;
	}

	public void setWhen(long when) {
		mWhen = when;
	}

	public PointInfo getOrigin() {
		return mOrigin;
	}

	public void setOrigin(PointInfo origin) {
		mOrigin = origin;
	}

	public PointInfo getDestination() {
		return mDestination;
	}

	public void setDestinatiom(PointInfo destination) {
		mDestination = destination;
	}

	public Route getRoute(int index) {
		return mRouteList.get(index);
	}

	public void addRoute(Route route) {
		mRouteList.add(route);
	}

	public int getRouteCount() {
		return mRouteList.size();
	}

	public void setFilePath(String filePath) {
		mFilePath = filePath;
	}

	public String getFilePath() {
		return mFilePath;
	}

	public ArrayList<String> getJourneyInstructions() {
		mInstructions = new ArrayList<String>();
		for (Route route : mRouteList) {
			String instructions = getJourneyInstruction(route);
			mInstructions.add(instructions);
		}
		return mInstructions;
	}

	private String getJourneyInstruction(Route route) {
		String instructions = "";
		// Walking and transit legs return their own instructions; any other mode yields "".
		if (route.getMode() == Route.WALKING_ROUTE) {
			instructions = route.getInstructions();
		} else if (route.getMode() == Route.TRANSIT_ROUTE) {
			instructions = route.getInstructions();
		}
		return instructions;
	}
	
	/**
	 * Collects walking-leg instructions up to and including the first transit leg, then stops.
	 * Legs after the first boarding are left out.
	 */
	public ArrayList<String> getRouteToStopInstructions() {
		mInstructions = new ArrayList<String>();
		for (Route route : mRouteList){
			if (route.getMode() == Route.WALKING_ROUTE) {
				String instructions = route.getInstructions();
				mInstructions.add(instructions);
			}
			if (route.getMode() == Route.TRANSIT_ROUTE){
				String instructions = route.getInstructions();
				mInstructions.add(instructions);
				break;
			}
		}
		return mInstructions;
	}

	public void startJourney() {
		// Queue capacity equals the number of legs, so addAll always fits. Calling this again
		// discards earlier progress.
		mJourneyQueue = new ArrayBlockingQueue<Route>(mRouteList.size());
		mJourneyQueue.addAll(mRouteList);
	}

	public Route getCurrentRoute() {
		if (mJourneyQueue != null)
			return mJourneyQueue.peek();
		return null;
	}

	/**
	 * Drops the current leg and returns the new head, or null after the last leg. It throws when
	 * the queue is empty, and throws if startJourney was never called.
	 */
	public Route getNextRoute() {
		mJourneyQueue.remove();
		mCurrentRoute++;
		return mJourneyQueue.peek();
	}

	public int getNumOfRoutesToDestination() {
		if (mJourneyQueue != null)
			return mJourneyQueue.size();
		return 0;
	}

	public String getCurrentInstruction() {
		if (mInstructions != null) {
			try {
				// An index past the list, as after the last leg or after a shorter stop list, is
				// caught and returns null.
				return mInstructions.get(mCurrentRoute);
			} catch (Exception e) {
				return null;
			}
		} else
			return null;
	}

	public boolean isLastRoute() {
		if (mJourneyQueue != null)
			return (mJourneyQueue.size() == 1 ? true : false);
		else
			return false;
	}

	public boolean isTransitPreviousRoute() {
		int routesSize = mRouteList.size();
		// Counts consumed legs. For example, 3 legs with 2 still queued gives 1, so leg 0 is
		// checked. With none consumed the size test is false and nothing is indexed.
		int currentRoute = routesSize - mJourneyQueue.size();
		if (routesSize > mJourneyQueue.size()
				&& mRouteList.get(currentRoute - 1).getMode() == Route.TRANSIT_ROUTE)
			return true;
		return false;
	}

	public boolean isTransitJourney() {
		for (Route route : mRouteList)
			if (route.getMode() == Route.TRANSIT_ROUTE)
				return true;
		return false;
	}

	public String getNextTransitTime() {
		String TRANSIT_LINE_TIME = "no_time_information";
		for (Route route : mRouteList) {
			if (route.getMode() == Route.TRANSIT_ROUTE) {
				// Uses the first transit leg in the whole list, formats its destination stop time
				// as "HH mm", and ignores progress.
				TransitRoute TRANSIT_ROUTE = (TransitRoute) route;
				TRANSIT_LINE_TIME = new SimpleDateFormat("HH mm")
						.format(new Date(TRANSIT_ROUTE.getDestinationStopInfo().getTime()));
				break;
			}
		}
		return TRANSIT_LINE_TIME;
	}

	public TransitRoute getNextTransitRoute() {
		for (Route route : mRouteList)
			if (route.getMode() == Route.TRANSIT_ROUTE)
				return (TransitRoute) route;
		return null;
	}

	public int getTotalWalkingDistance() {
		int distance = 0;
		// Sums the distance of every walking leg, including legs already walked.
		for (Route route : mRouteList)
			if (route.getMode() == Route.WALKING_ROUTE)
				distance += route.getDistance();
		return distance;
	}

	public int getTotalTransitTransfers() {
		int transfers = 0;
		for (Route route : mRouteList) {
			// Counts every transit leg, so a trip with two bus legs returns 2.
			if (route.getMode() == Route.TRANSIT_ROUTE)
				transfers++;
		}
		return transfers;
	}

	public int getCurrentRouteIndex() {
		return mCurrentRoute;
	}

	public void setCurrentRoute(int index) {
		// Moving forward removes legs one by one; an index beyond the remaining legs makes remove
		// throw.
		if (mCurrentRoute < index) {
			while (mCurrentRoute < index) {
				mJourneyQueue.remove();
				mCurrentRoute++;
			}
		} else if (mCurrentRoute > index) {
			// Moving backward rebuilds the queue from the start and replays forward. For example,
			// going from 2 to 1 refills the queue, resets to 0, then removes one leg.
			startJourney();
			mCurrentRoute = 0;
			setCurrentRoute(index);
		}
	}

}
