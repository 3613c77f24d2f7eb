/*
 * Saves the given recent trip into the shared RayGPS instance once an HTTP response with a
 * non-null body arrives; a null response leaves it untouched.
 */
package com.ray.manager.gps.movibility.handlers;

import com.ray.manager.gps.RayGPS;
import com.ray.manager.gps.movibility.handlers.interfaces.HttpResponseHandler;
import com.ray.manager.gps.movibility.objects.RecentTrip;

public class RecentTripInitHandler implements HttpResponseHandler {
	RayGPS mApp = RayGPS.getInstance();
	RecentTrip mTrip;
	
	public RecentTripInitHandler(RecentTrip trip){
		mTrip = trip;
	}
	
	@Override
	public void handleHttpResponse(String result) {
		if(result != null){
			mApp.setNewRecentTrip(mTrip);
			mApp = null;
		}
	}

}
