/*
 * Callback contract for two guidance events: reaching an inner route destination and heading the
 * wrong way.
 */
package com.ray.manager.gps.movibility.handlers.interfaces;

public interface GuidanceHandler {
	void handleArriveToInnerRouteDestination();
	void handleGoingInWrongDirection();

}
