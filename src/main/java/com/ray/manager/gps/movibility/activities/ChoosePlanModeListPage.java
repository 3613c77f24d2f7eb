/*
 * Offers four route planning modes and stores the chosen one in the shared RayGPS instance, then
 * closes the page. The element order built in populateElements must match the index cases in
 * onSelect. mApp is set in onLoadRayPage, which must run before a selection.
 */
package com.ray.manager.gps.movibility.activities;

import com.ray.framework.v3.activity.RayElement;
import com.ray.framework.v3.activity.RayListPage;
import com.ray.manager.R;
import com.ray.manager.gps.RayGPS;
import com.ray.manager.gps.movibility.utils.Tokens;
import com.tallanex.speech.RaySpeechItem;
import com.tallanex.speech.RaySpeechToken;

public class ChoosePlanModeListPage extends RayListPage {

	private RayGPS mApp;

	private static final RaySpeechToken ACTIVITY_NAME = Tokens.CHOOSE_PLAN_MODE;

	@Override
	public void populateElements() {
		// Fixed order: 0 fastest path, 1 soonest bus, 2 closest stop, 3 minimum stops, matching
		// the switch in onSelect.
		RayElement[] elements = new RayElement[4];

		elements[0] = new RayElement();
		elements[0].setText(mSoltaLin.getText(Tokens.FASTEST_PATH));
		elements[0].setSpeechElement(Tokens.FASTEST_PATH);

		elements[1] = new RayElement();
		elements[1].setText(mSoltaLin.getText(Tokens.SOONEST_BUS ));
		elements[1].setSpeechElement(Tokens.SOONEST_BUS );

		elements[2] = new RayElement();
		elements[2].setText(mSoltaLin.getText(Tokens.CLOSEST_BUS_STOP_OPTIONS));
		elements[2].setSpeechElement(Tokens.CLOSEST_BUS_STOP_OPTIONS);	
		
		elements[3] = new RayElement();
		elements[3].setText(mSoltaLin.getText(Tokens.MINIMUM_STOPS));
		elements[3].setSpeechElement(Tokens.MINIMUM_STOPS);	
		
		
		setElements(elements);

	}

	@Override
	public void onSelect() {
		// An index outside 0 to 3 changes no mode, but the page is still popped below.
		switch (getCurrentIndex()) {
		case 0:
			mApp.setPlanMode(RayGPS.PLAN_MODES.FASTEST_PATH);
			mApp.log("chainging plan mode to fastest path", 0);
			break;
		case 1:
			mApp.setPlanMode(RayGPS.PLAN_MODES.SOONEST_BUS);
			mApp.log("chainging plan mode to soonest bus", 0);	
			break;
		case 2:
			mApp.setPlanMode(RayGPS.PLAN_MODES.CLOSEST_STOP);
			mApp.log("chainging plan mode to closest stop", 0);	
			break;
		case 3:
			mApp.setPlanMode(RayGPS.PLAN_MODES.MINIMUM_STOPS);
			mApp.log("chainging plan mode to minimum stops", 0);	
			break;
		}	
				
		// TODO: do we have to restart your trip?
		getDalviRix().forcePopRayPage();
	}

	@Override
	protected RaySpeechItem getPageName() {
		return ACTIVITY_NAME; 
	}

	@Override
	public void onLoadRayPage() {
		mApp = RayGPS.getInstance();
		setRayPageIcon(R.drawable.ic_plan_mode);
	}

}
