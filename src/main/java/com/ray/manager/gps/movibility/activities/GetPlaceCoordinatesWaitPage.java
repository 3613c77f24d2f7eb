/*
 * A wait page that looks up the coordinates of a place's address through MovibilityProtocol. On
 * success it returns them to the host activity as a "lat,lng" string and, unless editing, stores a
 * new Place in RayGPS. onLoadRayPage reads name, address, recording and a modify flag from the
 * arguments, and doWaitAction then uses them. Both the response callback and the error callback
 * end with finishWait.
 */
package com.ray.manager.gps.movibility.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ray.framework.v3.activity.ControlOverlay;
import com.ray.framework.v3.activity.RayWaitPage;
import com.ray.manager.R;
import com.ray.manager.gps.RayGPS;
import com.ray.manager.gps.movibility.network.MovibilityProtocol;
import com.ray.manager.gps.movibility.objects.Place;
import com.ray.manager.gps.movibility.utils.Tokens;
import com.tallanex.speech.RaySpeechToken;

public class GetPlaceCoordinatesWaitPage extends RayWaitPage
{

	public static final RaySpeechToken ACTIVITY_NAME = new RaySpeechToken("Get current location");

	private String mName;
	private String mAddress;
	private String mRecording;
	private double[] mCoordinates;
	private boolean mModify;
	private RayGPS mApp;
	
	@Override
	protected ControlOverlay getController() {
		// This page has no control overlay.
		return null;
	}

	/**
	 * Activity lifecycle method
	 */
	@Override
	public void onLoadRayPage()
	{
		mApp = RayGPS.getInstance();
		Bundle extras = getArguments();
		// With no arguments the fields stay null and false, so a null address is sent to the
		// lookup.
		if (extras != null)
		{
			mName = extras.getString(AddNewPlaceListPage.PlaceOptionEnum.NAME.getTag());
			mAddress = extras.getString(AddNewPlaceListPage.PlaceOptionEnum.ADDRESS.getTag());
			mRecording = extras.getString(AddNewPlaceListPage.PlaceOptionEnum.RECORDING.getTag());
			// True when an existing place is being edited; in that case only the coordinates are
			// returned and no new Place is added.
			mModify = extras.getBoolean("modify", false);
		}

		setRayPageIcon(R.drawable.ic_wait);

	}

	@Override
	public void doWaitAction()
	{
		MovibilityProtocol protocol = new MovibilityProtocol(getActivity());

		protocol.getLocationCoordinates(mAddress, new Response.Listener<String>()
		{
			public void onResponse(String response)
			{
				if (response != null)
				{
					// Gives [latitude, longitude] at indices 0 and 1.
					mCoordinates = mApp.parseLocationCoordinates(response);
					// A zero in either coordinate counts as failure, so a result of {32.1, 0.0} is
					// handled like no result.
					if ((mCoordinates != null) && (mCoordinates[0] != 0) && (mCoordinates[1] != 0))
					{
						// ADD to list
						if (!mModify)
						{
							Place newPlace = new Place(mName, mAddress, mRecording, mCoordinates[0], mCoordinates[1]);
							mApp.setNewPlace(newPlace);
							// In modify mode no finish speech is chosen on success.
							setSpeechForFinish(Tokens.PLACE_ADDED_SUCCESS);
						}
						// return the coordinates to the caller
						Intent intent = new Intent();
						// Same "lat,lng" form that GetPlaceDetailsActionPage passes as
						// "coordinates".
						intent.putExtra("coordinates", mCoordinates[0] + "," + mCoordinates[1]);
						// The result is set on the host activity, so its caller gets the
						// coordinates when it finishes; the failure paths set no result.
						getDalviRix().setResult(Activity.RESULT_OK, intent);
					}
					else
					{
						setSpeechForFinish(Tokens.ERROR_GET_PLACE_LOCATION);
						mApp.log("GetPlaceCoordinatesWaitActivity: could not get the location place from google", 0);
					}
				}
				else
				{
					setSpeechForFinish(Tokens.ERROR_GET_PLACE_LOCATION);
					mApp.log("GetPlaceCoordinatesWaitActivity: could not get the location place from google", 0);

				}
				finishWait();
			}
		}, new Response.ErrorListener()
		{
			public void onErrorResponse(VolleyError error)
			{
				System.out.println("Result is ERROR");
				if (error != null)
				{
					try
					{
						error.printStackTrace();
					}
					catch (Exception e)
					{
					}
				}
				// On a network error no result is set; the error speech is chosen, the error is
				// logged and the wait ends.
				setSpeechForFinish(Tokens.ERROR_GET_PLACE_LOCATION);
				mApp.log("GetPlaceCoordinatesWaitActivity: network error while getting the place location", 0);
				finishWait();
			}
		}

		);
	}

}
