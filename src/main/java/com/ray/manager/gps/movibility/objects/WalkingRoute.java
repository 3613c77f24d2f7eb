/*
 * Route whose getMode always reports WALKING_ROUTE; all constructor arguments pass unchanged to
 * Route.
 */
package com.ray.manager.gps.movibility.objects;

public class WalkingRoute extends Route
{
	private final int	mMode	= WALKING_ROUTE;

	public WalkingRoute( String id, String name, PointInfo startPoint, PointInfo endPoint, String routeSummery, int routingRequestResponseCode )
	{
		super( id, name, startPoint, endPoint, routeSummery, routingRequestResponseCode );
	}

	@Override
	public int getMode()
	{
		return mMode;
	}
}
