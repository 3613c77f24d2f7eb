/*
 * Guides the user along the current route of the journey. Each location fix that reaches the
 * receiver is measured against the current route's destination, and the guidance handler is told
 * when the user walks away from it or arrives at an inner route's destination. mDistance is the
 * closest distance seen so far; it starts at -1 until the first fix sets it. The journey and
 * handler are taken from the application object at creation, and the journey is fetched again on
 * each fix while it is still null.
 */
package com.ray.manager.gps.movibility.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;

import com.ray.manager.gps.movibility.handlers.interfaces.GuidanceHandler;
import com.ray.manager.gps.movibility.objects.Journey;
import com.ray.manager.gps.movibility.objects.PointInfo;
import com.ray.manager.gps.movibility.objects.Route;

public class GuidanceTrackerService extends TrackerService {

	private double mDistance;
	private Journey mJourney;
	private GuidanceHandler mGuidanceHandler;
	private static final int WRONG_DIRECTION = 10;
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		mJourney = mApp.getCurrentJourney();
		mGuidanceHandler = mApp.getGuidanceHandler();
		
		mDistance = -1;
		
		locationFixReceiver = new BroadcastReceiver(){			
			@Override
			public void onReceive(Context context, Intent intent) {
				// TrackerService broadcasts every location fix to this receiver.
				checkInLocationIfNeeded((Location) intent.getParcelableExtra(EXTRA_LOCATION));
							
			}
		};

	}
	
	
	private void checkInLocationIfNeeded(Location location) {
		mJourney = (mJourney == null) ? mApp.getCurrentJourney() : mJourney;
		if (mJourney == null) {
			return;
		}
		
		PointInfo destinationPointInfo = mJourney.getCurrentRoute().getDestinationInfo();
		if (location != null) {
			
			double[] destinationLocation = destinationPointInfo.getLocation();
			double distance = distVincenty(location.getLatitude(), location.getLongitude(), destinationLocation[0], destinationLocation[1]);
			
			mApp.log("distance to destination: " + distance, 0);
			// On the first fix the -1 marker is replaced by the current distance, which becomes
			// the baseline to compare against.
			mDistance = mDistance < 0 ? distance : mDistance;
			
			handleLocationChanged(location, distance);

			
		} else {
			mApp.log("location is null", 2);
		}

	}
	
	private void handleLocationChanged(Location location, double distance) {
		// On a walking route, if the closest distance is 100 and this fix is at 115, the gap of 15
		// exceeds 10 and the user is told they are going the wrong way. mDistance is not updated
		// in this branch, so the warning repeats while the user stays that far back. Arrival is
		// reported when distance is below accuracy plus 25 (for example, within 33 at accuracy 8),
		// and only when this is not the last route.
		if (mJourney.getCurrentRoute().getMode() == Route.WALKING_ROUTE && distance - mDistance > WRONG_DIRECTION){
			mGuidanceHandler.handleGoingInWrongDirection();
		}else if (distance < location.getAccuracy() + 25 && !mJourney.isLastRoute()) {
			mGuidanceHandler.handleArriveToInnerRouteDestination();
		} else if (mDistance > distance) {
			mDistance = distance;
			mApp.log("distance from destination: " + mDistance, 0);
		}
		
	}


	public void handleChangeLocation(Location location) {
		
	}
	

}
