/*
 * Shows a wait page while MovibilityProtocol fetches the current country, then records on the
 * RayGPS singleton whether bus stops are available. Only a parsed country equal to israel,
 * ignoring case, turns them on. Both the success and error callbacks end the wait with finishWait.
 */
package com.ray.manager.gps;

import android.app.Activity;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ray.framework.v3.activity.ControlOverlay;
import com.ray.framework.v3.activity.RayWaitPage;
import com.ray.manager.R;
import com.ray.manager.gps.movibility.handlers.JsonHandler;
import com.ray.manager.gps.movibility.network.MovibilityProtocol;
import com.tallanex.speech.RaySpeechToken;

public class GetCurrentCountryWaitPage extends RayWaitPage {

	private RayGPS mApp;
	public static final RaySpeechToken ACTIVITY_NAME = new RaySpeechToken("Get current country");

	@Override
	public void onLoadRayPage() {
		mApp = RayGPS.getInstance();
		setRayPageIcon(R.drawable.ic_wait);
	}

	@Override
	public void doWaitAction() {
		MovibilityProtocol mp = new MovibilityProtocol(getActivity());
		mp.getCurrentCountry(new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				// A non-null response sets RESULT_OK on the hosting activity even when parsing
				// yields no country; a null response or an error leaves the result unset and bus
				// stops off.
				if (response != null) {
					String country = JsonHandler.parseCountry(response);
					if (country != null) {
						if (country.equalsIgnoreCase("israel")) {
							mApp.setIsBusStopsAvailable(true);
						} else {
							mApp.setIsBusStopsAvailable(false);
						}
					} else {
						mApp.setIsBusStopsAvailable(false);
					}
					GetCurrentCountryWaitPage.this.getDalviRix().setResult(Activity.RESULT_OK);
				} else {
					mApp.setIsBusStopsAvailable(false);
				}
				finishWait();
				return;	
			}
			
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				System.out.println("Result is ERROR");
				if (error != null)
					try {
						error.printStackTrace();
					} catch (Exception e) {
					}
				mApp.setIsBusStopsAvailable(false);
				finishWait();
			}
		});
	}

	@Override
	protected ControlOverlay getController() {
		return null;
	}
}
