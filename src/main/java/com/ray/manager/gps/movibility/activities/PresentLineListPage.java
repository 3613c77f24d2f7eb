/*
 * Asks the server for the transit lines at the stop, shows each line as a spoken description, and
 * opens the stop actions page for the chosen line. The response is parsed into the shared RayGPS
 * state and read back from its current transit line list. The list positions therefore match that
 * shared list, and onSelect relies on this when it passes the selected index to
 * setCurrentTransitRoute.
 */
package com.ray.manager.gps.movibility.activities;

import android.os.Bundle;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ray.framework.v3.activity.RayElement;
import com.ray.framework.v3.activity.RayListPage;
import com.ray.manager.R;
import com.ray.manager.gps.RayGPS;
import com.ray.manager.gps.movibility.network.MovibilityProtocol;
import com.ray.manager.gps.movibility.objects.TransitRoute;
import com.ray.manager.gps.movibility.utils.Tokens;
import com.tallanex.speech.RaySpeechItem;
import com.tallanex.speech.RaySpeechTTS;
import com.tallanex.speech.RaySpeechToken;

import java.util.ArrayList;

/**
 * present the found transit lines at the stop.
 *
 */
public class PresentLineListPage extends RayListPage {

	private RayGPS mApp;
	private static final RaySpeechToken ACTIVITY_NAME = Tokens.PRESENT_LINE_LIST;

	@Override
	public void populateElements() {
		// Asynchronous. Elements are set in parseStops when a non-null response arrives and set
		// empty on an error, so a null response leaves the list unset.
		new MovibilityProtocol(getActivity()).getTransitStopLines(
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						if (response != null) {
							PresentLineListPage.this.parseStops(response);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						System.out.println("Result is ERROR");
						mApp.log("line request failed", 1);
						PresentLineListPage.this.setElements(new RayElement[0]);
						try {

							error.printStackTrace();
						} catch (Exception e) {
						}
					}
				});

	}

	/**
	 * convert the string response from the stops list request, to stop info's
	 * arrays.
	 * 
	 * @param response
	 *            the response from the server, with stops information.
	 */
	private void parseStops(String response) {
		RayElement[] listItems;
		// parseTransitLines gives no return value here. The result is read back through
		// getCurrentTransitLineList, the same list that onSelect later indexes.
		mApp.parseTransitLines(response);
		ArrayList<TransitRoute> transitLineList = mApp
				.getCurrentTransitLineList();
		if (transitLineList != null) {
			listItems = new RayElement[transitLineList.size()];
			for (int i = 0; i < listItems.length; i++) {
				TransitRoute line = transitLineList.get(i);
				// Each entry is built from localized token texts and line fields in this form:
				// bus-line text, space, short name, of-text, space, agency, agency-text, comma. It
				// then adds from-text, origin stop name, comma, to-text and destination stop name.
				String currentInstruction = mSoltaLin
						.getText(Tokens.BUS_LINE)
						+ " "
						+ line.getLine().getShortName()
						+ mSoltaLin.getText(Tokens.OF)
						+ " "
						+ line.getLine().getAgency()
						+ mSoltaLin.getText(Tokens.AGENCY) + ", ";
				currentInstruction += mSoltaLin.getText(Tokens.FROM) + " "
						+ line.getOriginStopInfo().getName() + ", "
						+ mSoltaLin.getText(Tokens.TO) + " "
						+ line.getDestinationStopInfo().getName();
				// The displayed text and the spoken text are the same string.
				listItems[i] = new RayElement();
				listItems[i].setText(currentInstruction);
				listItems[i].setSpeechElement(new RaySpeechTTS(currentInstruction));
			}
		} else {
			mApp.log("no line in stop", 1);
			// A null line list gives an empty page rather than no elements at all.
			listItems = new RayElement[0];
		}
		setElements(listItems);
	}

	@Override
	protected RaySpeechItem getPageName() {
		return ACTIVITY_NAME;
	}

	/**
	 * get from the user the selected item number, and send this number with the
	 * proper intent.
	 */

	@Override
	public void onSelect() {
		// The chosen index must be stored first, because the next lines read the route back
		// through getCurrentTransitRoute.
		mApp.setCurrentTransitRoute(getCurrentIndex());
		String lineId = mApp.getCurrentTransitRoute().getLine().getShortName();
		// Concatenating with an empty string turns the numeric line id into the String that
		// CURRENT_TRANSIT_LINE_ID carries.
		String lineCode = "" + mApp.getCurrentTransitRoute().getLine().getLineId();
		mApp.log("PresentLineListActivity: line" + lineId + " has been chosen",
				0);
		PerformStopActionsPage newPage;
		Bundle bundle = new Bundle();
		// In STOP mode, PerformStopActionsPage offers line time, line stops and guidance actions.
		bundle.putInt(PerformStopActionsPage.MODE, PerformStopActionsPage.STOP);
		bundle.putInt(PerformStopActionsPage.CURRENT_TRANSIT_LINE,
				getCurrentIndex());
		bundle.putString(PerformStopActionsPage.CURRENT_TRANSIT_LINE_ID, lineCode);
		newPage = mApp.getRouteToSummaryIntent(bundle);
		getDalviRix().pushRayPage(newPage);
	}

	@Override
	public void onLoadRayPage() {
		// mApp is set here and is used both by parseStops and by the error listener.
		mApp = RayGPS.getInstance();
		setRayPageIcon(R.drawable.ic_bus_on);
	}

}
