/*
 * Callback contract for a request to query a line's estimated arrival time for a given point.
 */
package com.ray.manager.gps.movibility.handlers.interfaces;

import com.ray.manager.gps.movibility.objects.PointInfo;

public interface ServerQueryingHandler {

	void handleGetLineETAQuery(PointInfo pointInfo);

}
