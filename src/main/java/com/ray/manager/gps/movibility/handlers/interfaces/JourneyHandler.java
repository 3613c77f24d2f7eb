/*
 * Callback contract for journey progress events. Most events carry the PointInfo they concern.
 * Location updates come with a distance value. Boarding or leaving a vehicle reports the
 * TransitLine involved.
 */
package com.ray.manager.gps.movibility.handlers.interfaces;

import android.location.Location;

import com.ray.manager.gps.movibility.objects.PointInfo;
import com.ray.manager.gps.movibility.objects.TransitLine;

public interface JourneyHandler {

	void handleGoingInWrongDirection(PointInfo pointInfo);
	void handleChangeLocation(Location location, double distance);
	void handleArriveToInnerRouteDestination(PointInfo pointInfo);
	void handleArriveToInnerTransitStop(PointInfo pointInfo);
	void handleArriveToJourneyDestination(PointInfo pointInfo);
	void handleUserMissStop(PointInfo pointInfo);
	void handleUserOnBus(TransitLine transitLine);
	void handleUserOffBus(TransitLine transitLine);

}
