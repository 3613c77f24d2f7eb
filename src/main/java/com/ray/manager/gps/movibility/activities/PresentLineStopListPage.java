/*
 * Lists by name the stops of the current transit line held in the shared RayGPS state, with one
 * shown and spoken element per stop.
 */
package com.ray.manager.gps.movibility.activities;

import com.ray.framework.v3.activity.RayElement;
import com.ray.framework.v3.activity.RayListPage;
import com.ray.manager.R;
import com.ray.manager.gps.RayGPS;
import com.ray.manager.gps.movibility.objects.PointInfo;
import com.ray.manager.gps.movibility.utils.Tokens;
import com.tallanex.speech.RaySpeechItem;
import com.tallanex.speech.RaySpeechTTS;
import com.tallanex.speech.RaySpeechToken;

import java.util.ArrayList;

/**
 * 
 * present the stops of the chosen/current transit line.
 */
public class PresentLineStopListPage extends RayListPage {

	private static final RaySpeechToken ACTIVITY_NAME = Tokens.PRESENT_LINE_STOPS;
	private RayGPS mApp;

	@Override
	public void populateElements() {
		RayElement[] listItems;
		// This is the stop list that PerformStopActionsPage checks after parseTransitStops. A null
		// list gives an empty page.
		ArrayList<PointInfo> lineInfo = mApp.getCurrentTransitStopList();
		if (lineInfo != null) {
			listItems = new RayElement[lineInfo.size()];
			for (int i = 0; i < listItems.length; i++) {
				listItems[i] = new RayElement();
				// The stop name serves as both the displayed text and the spoken text.
				listItems[i].setText(lineInfo.get(i).getName());
				listItems[i].setSpeechElement(new RaySpeechTTS(lineInfo.get(i).getName()));
			}
		} else {
			mApp.log("no line in stop", 1);
			listItems = new RayElement[0];
		}
		setElements(listItems);
	}

	@Override
	public void onSelect() {

	}

	@Override
	protected RaySpeechItem getPageName() {
		return ACTIVITY_NAME;
	}

	@Override
	public void onLoadRayPage() {
		// mApp is assigned here and later read by populateElements.
		mApp = RayGPS.getInstance();
		setRayPageIcon(R.drawable.ic_bus_stop);
	}

}
