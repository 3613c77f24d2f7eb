/*
 * Lists the instructions of the current journey, one element per instruction, each showing and
 * speaking the same string. The DESTINATION_TYPE argument chooses between the whole journey and
 * the route to the stop. mApp is set in onLoadRayPage and read by populateElements.
 */
package com.ray.manager.gps.movibility.activities;

import android.os.Bundle;
import android.view.WindowManager;

import com.ray.framework.v3.activity.RayElement;
import com.ray.framework.v3.activity.RayListPage;
import com.ray.manager.R;
import com.ray.manager.gps.RayGPS;
import com.ray.manager.gps.movibility.objects.Journey;
import com.ray.manager.gps.movibility.utils.Tokens;
import com.tallanex.speech.RaySpeechItem;
import com.tallanex.speech.RaySpeechTTS;
import com.tallanex.speech.RaySpeechToken;

import java.util.ArrayList;

/**
 * 
 * a list aactivity for present the journey details.
 *
 */
public class PresentJourneyListPage extends RayListPage {

	private RayGPS mApp;
	private static final RaySpeechToken ACTIVITY_NAME = Tokens.PRESENT_JOURNEY;

	/**
	 * present the current journey instructions. either only until the next
	 * stage, if it is from a bus stop, or the full instruction left.
	 */

	@Override
	public void onLoadRayPage() {
		mApp = RayGPS.getInstance();
		setRayPageIcon(R.drawable.ic_trip);
		// The window change is posted to the UI thread. The flag keeps the screen on while this
		// page's window is visible.
		getDalviRix().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				getDalviRix().getWindow().addFlags(
						WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			}
		});
	}

	@Override
	public void populateElements() {
		Journey journey = mApp.getCurrentJourney();
		journey.getJourneyInstructions();
		ArrayList<String> rawDirection;
		Bundle bundle = getArguments();
		// Bundle.getInt returns 0 for a missing key, and 0 equals JOURNEY, so a missing key gives
		// the full journey. Only a nonzero type, such as the 1 that presentDirections passes,
		// selects the route-to-stop instructions.
		if (bundle.getInt(PerformStopActionsPage.DESTINATION_TYPE) == PerformStopActionsPage.JOURNEY)
			rawDirection = journey.getJourneyInstructions();
		else
			rawDirection = journey.getRouteToStopInstructions();
		// An empty instruction list gives an empty element array.
		RayElement[] listItems = new RayElement[rawDirection.size()];
		for (int i = 0; i < listItems.length; i++) {
			listItems[i] = new RayElement();
			listItems[i].setText(rawDirection.get(i));
			listItems[i].setSpeechElement(new RaySpeechTTS(rawDirection.get(i)));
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

}
