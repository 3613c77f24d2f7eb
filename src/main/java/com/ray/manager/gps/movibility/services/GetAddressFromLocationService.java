package com.ray.manager.gps.movibility.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ray.manager.gps.movibility.handlers.JsonHandler;
import com.ray.manager.gps.movibility.network.MovibilityProtocol;
import com.ray.manager.gps.movibility.objects.PointInfo;
import com.ray.manager.gps.movibility.utils.TripRecordingUtil;

/**
 * Resolves a street name for a trip step's start or end point and stores it through
 * TripRecordingUtil; the service is its own Volley listener for the request, and each start's
 * request hands its response on with that start's step and type.
 */
public class GetAddressFromLocationService extends Service implements
		Response.Listener<String>, Response.ErrorListener{

	private String mId;
	private int mLocationType;
	public static final int LOCATION_TYPE_START = 1;
	public static final int LOCATION_TYPE_END = 2;
	public static final String EXTRAS_ID = "EXTRAS_ID";
	public static final String EXTRAS_LOCATION_TYPE = "EXTRAS_LOCATION_TYPE";
	public static final String EXTRAS_LOCATION_LAT = "EXTRAS_LOCATION_LAT";
	public static final String EXTRAS_LOCATION_LNG = "EXTRAS_LOCATION_LNG";
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		mId = intent.getStringExtra(EXTRAS_ID);
		// 0 is the default when the type extra is absent, and that ends the start without any
		// request.
		mLocationType = intent.getIntExtra(EXTRAS_LOCATION_TYPE, 0);
		if(mLocationType == 0){
			return START_NOT_STICKY;
		}
		// Missing coordinates default to 0.
		double lat = intent.getDoubleExtra(EXTRAS_LOCATION_LAT, 0);
		double lng = intent.getDoubleExtra(EXTRAS_LOCATION_LNG, 0);
		final String id = mId;
		final int locationType = mLocationType;
		(new MovibilityProtocol(this.getApplicationContext())).googleReverseGeolocationService(lat, lng, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				mId = id;
				mLocationType = locationType;
				GetAddressFromLocationService.this.onResponse(response);
			}
		}, this);

		return START_NOT_STICKY;
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not supported.
		return null;
	}

	@Override
	public void onErrorResponse(VolleyError error) {

		System.out.println("Result is ERROR");
		if( error != null) {
			try {
				error.printStackTrace();
			} catch (Exception e) {
			}
		}
		
	}

	@Override
	public void onResponse(String response) {

		// mId and mLocationType hold the step and type of the request this response answers.
		PointInfo pointInfo = JsonHandler.parseGoogleReverseGeolocation(response);
		if(pointInfo != null && pointInfo.getName() != null){
			TripRecordingUtil.setAddressForStep(mId, mLocationType, pointInfo.getName());
		}
	}

}
