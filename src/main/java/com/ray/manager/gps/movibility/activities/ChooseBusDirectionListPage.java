/*
 * Lets the user pick GOING, RETURNING or CIRCULING as the current bus direction, storing the
 * choice on the shared RayGPS instance and then popping itself. Element indexes 0 to 2 map in
 * order to those three RayGPS.DIRECTIONS values.
 */
package com.ray.manager.gps.movibility.activities;

import com.ray.framework.v3.activity.RayElement;
import com.ray.framework.v3.activity.RayListPage;
import com.ray.manager.R;
import com.ray.manager.gps.RayGPS;
import com.ray.manager.gps.movibility.utils.Tokens;
import com.tallanex.speech.RaySpeechItem;
import com.tallanex.speech.RaySpeechToken;

public class ChooseBusDirectionListPage extends RayListPage
{

	private static final RaySpeechToken ACTIVITY_NAME = Tokens.CHOOSE_BUS_DESTINATION;
	/**
	 * Assigned in onLoadRayPage; onSelect dereferences it, so loading must happen before any
	 * selection.
	 */
	private RayGPS mApp;
	
	@Override
	public void populateElements()
	{
		RayElement[] elements = new RayElement[3];
		
		elements[0] = new RayElement();
		elements[0].setText(mSoltaLin.getText(Tokens.GOING));
		elements[0].setSpeechElement(Tokens.GOING);
		
		elements[1] = new RayElement();
		elements[1].setText(mSoltaLin.getText(Tokens.RETURNING));
		elements[1].setSpeechElement(Tokens.RETURNING);
		
		elements[2] = new RayElement();
		elements[2].setText(mSoltaLin.getText(Tokens.CIRCULING));
		elements[2].setSpeechElement(Tokens.CIRCULING);
		
		setElements(elements);
	}

	@Override
	public void onSelect()
	{
		// Indexes follow populateElements: 0 GOING, 1 RETURNING, 2 CIRCULING. Any other index sets
		// nothing, and the page is popped after the switch in every case.
		switch(getCurrentIndex())
		{
		case 0:
			// set going
			this.mApp.log("setting current direction to: going",0);
			this.mApp.setCurrentDirection(RayGPS.DIRECTIONS.GOING);
			break;
		case 1:
			// set returning
			this.mApp.log("setting current direction to: returning",0);
			this.mApp.setCurrentDirection(RayGPS.DIRECTIONS.RETURNING);
			break;
		case 2:
			// set circuling
			this.mApp.log("setting current direction to: circuling",0);
			this.mApp.setCurrentDirection(RayGPS.DIRECTIONS.CIRCULING);
		default:break;
		}
		// pop page
		getDalviRix().forcePopRayPage();
	}

	@Override
	protected RaySpeechItem getPageName()
	{
		return ACTIVITY_NAME;
	}

	@Override
	public void onLoadRayPage()
	{
		this.mApp = RayGPS.getInstance();
		setRayPageIcon(R.drawable.ic_destination);
	}

}
