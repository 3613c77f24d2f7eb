/*
 * Tracks a multi-route journey from location fixes. On creation the service registers itself as
 * the app's location listener and switches updates to the rapid interval; onDestroy switches back
 * to the slow interval and unregisters. Each fix with accuracy better than 50 goes through the
 * same steps. It is prepared, then given a speed computed from the previous accepted fix. Next,
 * boarding or leaving transit is detected, and arrival, wrong direction or nearby stops are
 * checked against the current route's destination. The current route may be moved forward. Last,
 * the fix is stored as mCurrentLocation. mDistance holds the closest distance to the current
 * destination, with -1 meaning not yet measured.
 */
package com.ray.manager.gps.movibility.services;

import android.location.Location;

import com.ray.manager.gps.movibility.handlers.interfaces.JourneyHandler;
import com.ray.manager.gps.movibility.objects.Journey;
import com.ray.manager.gps.movibility.objects.PointInfo;
import com.ray.manager.gps.movibility.objects.Route;
import com.ray.manager.gps.movibility.objects.TransitLine;
import com.ray.manager.gps.movibility.objects.TransitRoute;
import com.ray.manager.gps.movibility.utils.MyLocation;

import java.util.ArrayList;

public class JourneyTrackerService extends TrackerService implements MyLocation.IGetMyLocationListener{
	private Journey mJourney;
	private double mDistance;
	private JourneyHandler mJourneyHandler;
	
	private static final int WRONG_DIRECTION = 10;
	private static final int STOP_VISINITY = 25;
	private static final float MINIMAL_TRANSIT_SPEED = 2.5F;
	private final static String serialId = "f4d421b0-cc27-11e2-8b8b-0800200c9a66";
	/**
	 * Counts wrong-direction detections in a cycle of 1, 2, 0. It is cleared whenever the user
	 * gets closer than ever before.
	 */
	private int mWrongDirectionIndicator;
	@Override
	public void onCreate() {
		super.onCreate();
		
		mJourney = mApp.getCurrentJourney();
		mJourneyHandler = mApp.getJourneyHandler();
		mDistance = -1;
		mWrongDirectionIndicator = 0;
		
		mApp.registerLocationListener(this);
		//change the location update time
		mApp.changeLocationUpdateTime(MyLocation.UpdateIntervalTime.RAPID_INTERVAL_TIME);
	}
	
	private void calculateSpeed(Location location) {
		// The millisecond difference is converted to fractional seconds: 2500 ms gives 2.5.
		float time = (location.getTime() - mCurrentLocation.getTime()) / 1000f;
		double distance = distVincenty(location.getLatitude(), location.getLongitude(), mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude());
		
		float speed = (float) distance / time;
		// This overwrites any speed the provider reported. handleSpeedChanges then reads this
		// derived value.
		location.setSpeed(speed);
		mApp.log("speed was set to " + speed + " M/S" + ", distance: " + distance + " time:" + time + " seconds", 0);
	}


	private void checkInLocationIfNeeded(Location location) {
		// The journey and handler are fetched again from the app while missing. Until they exist,
		// fixes are ignored without logging.
		mJourney = (mJourney == null) ? mApp.getCurrentJourney() : mJourney;
		if (mJourney == null){
			return;
		}
		Route route = mJourney.getCurrentRoute();
		if (route == null){
			return;
		}
		
		mJourneyHandler = (mJourneyHandler == null) ? mApp.getJourneyHandler() : mJourneyHandler;
		if(mJourneyHandler == null){
			return;
		}
		
		PointInfo destinationPointInfo = route.getDestinationInfo();
		if (location != null) {
			
			double[] destinationLocation = destinationPointInfo.getLocation();
			
			mApp.log("getting distance from location: " + destinationLocation[0] + "," + destinationLocation[1], 0);
			double distance = distVincenty(location.getLatitude(), location.getLongitude(), destinationLocation[0], destinationLocation[1]);
			
			mApp.log("distance to destination: " + distance, 0);
			mDistance = mDistance < 0 ? distance : mDistance;
			
			// Speed handling runs first because it may set the app's on-transit flag, and the
			// transit branch in handleLocationChanged reads that flag on the same fix.
			handleSpeedChanges(location);
			handleLocationChanged(location, distance);
			
		} else {
			mApp.log("location is null", 2);
		}
	}
	
	private void handleSpeedChanges(Location location) {
		mApp.log("handleSpeedChanges", 0);
		// Mode 1 is a transit route. Boarding is assumed above 2.5 m/s; leaving needs speed below
		// 2.5 m/s and a position within accuracy plus 25 m of the current route's destination.
		if(mJourney.getCurrentRoute().getMode() == Route.TRANSIT_ROUTE){
			TransitLine line = ((TransitRoute)mJourney.getCurrentRoute()).getLine();
			if(!mApp.isUserCurrentlyOnTransit() && location.getSpeed() > MINIMAL_TRANSIT_SPEED){ //user get into bus, start transit guidence
				mApp.setUserCurrentlyOnTransit(true);
				mJourneyHandler.handleUserOnBus(line);
			}else if(mApp.isUserCurrentlyOnTransit() && location.getSpeed() < MINIMAL_TRANSIT_SPEED){
				double[] destinationLocation = mJourney.getCurrentRoute().getDestinationInfo().getLocation();
				double distance = distVincenty(destinationLocation[0], destinationLocation[1], location.getLatitude(), location.getLongitude());
				if(distance < (location.getAccuracy() + STOP_VISINITY)){
					mApp.setUserCurrentlyOnTransit(false);
					mApp.log("user is off the bus, distance from location is " + distance, 0);
					mJourneyHandler.handleUserOffBus(line);
					
				}
			}
		}else if(mJourney.getCurrentRoute().getMode() == Route.WALKING_ROUTE && location.getSpeed() > MINIMAL_TRANSIT_SPEED && mJourney.isTransitPreviousRoute()){
			mJourneyHandler.handleUserMissStop(mJourney.getCurrentRoute().getOriginInfo());
		}
		mApp.log("finish handleSpeedChanges", 0);
		
	}
	
	private void handleLocationChanged(Location location, double distance) {
		mApp.log("starting handleLocationChanged", 4);
		mJourneyHandler.handleChangeLocation(location, distance);
		PointInfo destinationInfo = mJourney.getCurrentRoute().getDestinationInfo();

		// The baseline moves to the current distance, so each further 10 away counts again. For
		// example, with a closest distance of 100, fixes at 112, 125 and 137 raise the indicator
		// to 1, 2 and then 0, and the handler is only notified on that third fix.
		if (mJourney.getCurrentRoute().getMode() == Route.WALKING_ROUTE && distance - mDistance > WRONG_DIRECTION){
			mApp.log("user is going in the wrong direction", 0);
			mDistance = distance;  // update distance so that the next check would be from the current location
			mWrongDirectionIndicator = (mWrongDirectionIndicator + 1 ) % 3;
			if(mWrongDirectionIndicator == 0){ //notify user and reset
				mJourneyHandler.handleGoingInWrongDirection(destinationInfo);
			}else{
				mApp.log("wrong direction indicator is: " + mWrongDirectionIndicator, 0);
			}
			
		}else if (distance < location.getAccuracy() + STOP_VISINITY && !mJourney.isLastRoute()) {
			mApp.log("handleArriveToInnerRouteDestination", 4);
			mJourneyHandler.handleArriveToInnerRouteDestination(destinationInfo);
		}else if(distance < location.getAccuracy() + STOP_VISINITY && mJourney.isLastRoute()){
			mApp.log("handleArriveToJourneyDestination", 4);
			mJourneyHandler.handleArriveToJourneyDestination(destinationInfo);
		}else if(mJourney.getCurrentRoute().getMode() == Route.TRANSIT_ROUTE && mApp.isUserCurrentlyOnTransit()){
			//check if close to any stop
			mApp.log("checkVisinityToBusStop", 4);
			checkVisinityToBusStop(location);
		}else if (mDistance > distance) {
			mApp.log("updating distance to "+ distance, 4);
			mWrongDirectionIndicator = 0;
			mDistance = distance;
		}
		
		double possibleDifferentDistance = -1;
		int possibleNewRouteIndex = -1;
		//find the remaining route whose origin is closest to the current location
		int routCount = mJourney.getRouteCount();
		// This scans the current route and every later one for the origin nearest to the fix.
		// Because the comparison is strict, a tie keeps the earlier index, and -1 marks "none
		// yet".
		for(int i = mJourney.getCurrentRouteIndex(); i < routCount; i++){
			PointInfo pointInfo = mJourney.getRoute(i).getOriginInfo();
			double[] location_ = pointInfo.getLocation();
			double routeDestinationDistance = distVincenty(location.getLatitude(), location.getLongitude(), location_[0], location_[1]);
			if(possibleDifferentDistance == -1 || possibleDifferentDistance > routeDestinationDistance){
				possibleDifferentDistance = routeDestinationDistance;
				possibleNewRouteIndex = i;
			}
		}
		
		//check to see if we need to set a different route which fits better
		int currentRouteIndex = mJourney.getCurrentRouteIndex(); 
		// This only moves forward, and it passes one less than the nearest index. For example, if
		// the current index is 0 and route 3's origin is nearest, it calls setCurrentRoute(2).
		if(possibleNewRouteIndex > currentRouteIndex){
			mJourney.setCurrentRoute(possibleNewRouteIndex - 1);
		}
	
		mApp.log("finish handleLocationChanged", 0);
	}
	
	private void checkVisinityToBusStop(Location location){
		mApp.log("checking visinity to bus stop", 0);
		// Stops are checked in list order. The first one within accuracy plus 25 is reported, so
		// at most one stop is reported per fix.
		if(mApp.isCurrentTransitStopListInit()){
			ArrayList<PointInfo> busStops = mApp.getCurrentTransitStopList();
			int length = busStops.size();
			for(int i = 0; i < length; i++){
				PointInfo pointInfo= busStops.get(i);
				double[] pointInfoLocation = pointInfo.getLocation();
				double distance = distVincenty(location.getLatitude(), location.getLongitude(), pointInfoLocation[0], pointInfoLocation[1]);
				if(distance  < location.getAccuracy() + STOP_VISINITY){
					mJourneyHandler.handleArriveToInnerTransitStop(pointInfo);
					return;
				}
			}
			
		}
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
		mApp.log("stopping journey tracker service", 0);
		mApp.unregisterLocationListener(this);
		//change the location update time
		mApp.changeLocationUpdateTime(MyLocation.UpdateIntervalTime.SLOW_INTERVAL_TIME);
		
	}



	@Override
	public void onGetLocationResponse(Location location) {
		mApp.log("Start handling location changed", 0);
		mApp.log("location changed to: latitute: " + location.getLatitude() + " longitute: " + location.getLongitude() + "accuracy: " + location.getAccuracy() + " provider: " + location.getProvider(), 0);
		// Fixes with accuracy of 50 or worse are dropped entirely and not stored, so the next
		// speed is measured from the last accepted fix.
		if(location.getAccuracy() < 50 ){
			this.prepareLocation(location);
			this.calculateSpeed(location);
			this.checkInLocationIfNeeded(location);
			this.mCurrentLocation = location; //update the current location
		}else{
			mApp.log("location accuracy is too low", 1);
		}
	}



	@Override
	public void onError() {
		mApp.log("Could not get location", 1);
	}



	@Override
	public void onGpsStatusChanged(boolean isGpsEnabled) {
		mApp.log("gps provider is: " + isGpsEnabled, 0);
		
	}



	@Override
	public String getListenerId() {
		return serialId;
	}

}
