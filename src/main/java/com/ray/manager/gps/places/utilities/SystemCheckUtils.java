/*
 * Answers yes/no questions about the device: whether the SIM is ready, whether there is network
 * connectivity, whether Play services are available and whether GPS is on. The constructor looks
 * up the telephony and connectivity services and records whether the phone is GSM. getSimState and
 * getConnectivityState then reuse these stored values, while getGpsState looks up the location
 * service on each call.
 */
package com.ray.manager.gps.places.utilities;

import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

public class SystemCheckUtils 
{
	private String LOG_TAG = "SYSTEM_CHECK_UTILS";
	
	private Context           mContext;
	private TelephonyManager  mTelMgr;
	private ConnectivityManager   mConnectivityManager;
	private boolean                isGSM;
    private LocationManager        mLocationManager;
    
	public SystemCheckUtils(Context context) 
	{
		this.mContext = context;
		this.mTelMgr =  ((TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE));
		this.mConnectivityManager =  ((ConnectivityManager)mContext.getSystemService(Context.CONNECTIVITY_SERVICE));
		
		// This is decided once, at construction, and every later getSimState call uses it.
		if (mTelMgr.getPhoneType() == TelephonyManager.PHONE_TYPE_GSM)
			isGSM = true;
		else
			isGSM = false;
		
		Log.i(LOG_TAG, "GSM Phone: " + isGSM);
	}
	
	public boolean getSimState()
	{
		boolean simReady;
		
		// Non-GSM phones are treated as ready...
		if(!isGSM) 
		{
			Log.i(LOG_TAG, "SIM ready: true");
			return true;
		}
		
		int simState = mTelMgr.getSimState();
		
		if (simState == TelephonyManager.SIM_STATE_READY)
			simReady = true;
		else 
			simReady = false;
		
		Log.i(LOG_TAG, "SIM ready: " + simReady);
		
		return simReady;
	}
	
	public boolean getConnectivityState()
	{
		boolean networkAvailable  = false;
		
        // A null result means there is no active network and counts as unavailable. A network that
        // is still connecting also gives false.
        NetworkInfo networkInfo = mConnectivityManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.getState() == NetworkInfo.State.CONNECTED) 
        	networkAvailable = true;
		
        Log.i(LOG_TAG, "Connection ready: " + networkAvailable);
        
        return networkAvailable;
	}
   
	public boolean getGooglePlayServicesState()
	{
		boolean servicesAvailable = false;
		
		// Any result other than SUCCESS, such as an update being required, gives false.
		if(GooglePlayServicesUtil.isGooglePlayServicesAvailable(mContext)
	                == ConnectionResult.SUCCESS) 
			servicesAvailable = true;
		
		Log.i(LOG_TAG, "PlayServices: " + servicesAvailable);
		
		return servicesAvailable;
	}
	
	public boolean getGpsState() 
	{   
	    // The field is reassigned on every call. Unlike the other checks, this one logs nothing.
	    mLocationManager =  (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
		return mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}
}
