/*
 * Hosts a single GetPlaceCoordinatesWaitPage and gives it the launching intent's extras as its
 * arguments.
 */
package com.ray.manager.gps.movibility.activities;

import com.ray.framework.v3.activity.DalviRix;

public class GetPlaceCoordinatesWaitActivity extends DalviRix
{

	/**
	 * Activity lifecycle method
	 */
	@Override
	public void onRayCreate()
	{
		GetPlaceCoordinatesWaitPage page = new GetPlaceCoordinatesWaitPage();
		page.setArguments(getIntent().getExtras());
		pushRayPage(page);
	}

}
