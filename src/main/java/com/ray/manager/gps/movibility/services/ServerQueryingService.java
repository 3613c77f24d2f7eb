/*
 * Polls the server for a bus's arrival time at the origin stop of the current transit route. A
 * start with QUERY_MODE 1 schedules a repeating TimerTask that first runs after 20000 ms, then
 * every 120000 ms. On each run, the task asks for the line's stop list if the app has none yet,
 * otherwise for real-time line info. Its own callbacks parse the reply through the app and pass
 * the resulting point to the handler. When arrival is due within the current interval, the task
 * replaces itself with one at half the interval; otherwise the wait time is spoken. All tasks
 * share one Timer, which onDestroy cancels.
 */
package com.ray.manager.gps.movibility.services;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ray.manager.gps.RayGPS;
import com.ray.manager.gps.movibility.handlers.interfaces.ServerQueryingHandler;
import com.ray.manager.gps.movibility.network.MovibilityProtocol;
import com.ray.manager.gps.movibility.objects.PointInfo;
import com.ray.manager.gps.movibility.objects.TransitRoute;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class ServerQueryingService extends Service{
	
	private RayGPS mApp;
	private Timer timer;
	public static final int SHORT_QUERYING_TIME = 20000;
	public static final int QUERYING_TIME = 120000;
	public static final int GET_BUS_ETA_IN_STOP = 1;
	public static final String QUERY_MODE = "query_mode";
	private int mQueryTime;
	private ServerQueryingHandler mServerQueryingHandler;
	private int mQueryMode;
	
	@Override
	public void onCreate() {
		mApp = RayGPS.getInstance();
		timer = new Timer();
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		mApp.log("ServerQueringService: Received start id " + startId + ": " + intent, 0);
		// A sticky restart delivers a null intent, which gives mode 0, so nothing is scheduled.
		mQueryMode = intent != null ? intent.getIntExtra(QUERY_MODE, 0) : 0;
		if(mQueryMode == GET_BUS_ETA_IN_STOP){
			mQueryTime = QUERYING_TIME;
			mServerQueryingHandler = mApp.getServerQueryingHandler();
			// Each mode-1 start adds another task to the same timer and resets the interval to
			// 120000, so repeated starts run several tasks side by side.
			timer.scheduleAtFixedRate(new QueryServerForTransitETA(), SHORT_QUERYING_TIME, mQueryTime);
		}

		return START_STICKY;
	}


	/**
	* Class for clients to access.
	*/
	public class LocalBinder extends Binder {
		/**
		 * Gives clients that bind in the same process direct access to this service instance.
		 */
		ServerQueryingService getService() {
			return ServerQueryingService.this;
		}
	}
	
	private final IBinder mBinder = new LocalBinder();

	
	@Override
	public IBinder onBind(Intent intent) {
		mApp.log("onBing()", 0);
		return mBinder;
	}
	
	@Override
	public void onDestroy() {
		// Cancelling stops every scheduled task, including ones that replaced themselves.
		if(timer != null){
			timer.cancel();
			timer.purge();
		}
		super.onDestroy();
		
	}
	
	class QueryServerForTransitETA extends TimerTask implements Response.Listener<String>, Response.ErrorListener {
		/**
		 * This is set at the start of each run and read again in onResponse, so it tells the
		 * callback which kind of request this task sent.
		 */
		private boolean mGetStopList;
		public QueryServerForTransitETA() {
			mGetStopList = false;
		}

		@Override
		public void run() {
			//get current bus stop and line
			mApp.log("ServerQueringService: starting to query for transit ETA", 0);
			
			mGetStopList = mApp.isCurrentTransitStopListInit();
			TransitRoute route = null;
			try {
				// A missing journey or a current route that is not a TransitRoute ends up here,
				// which leaves route null.
				route = (TransitRoute) mApp.getCurrentJourney().getCurrentRoute();
			} catch (Exception e) {
				e.printStackTrace();
			}
			if(route != null){
				if(!mGetStopList){
					//get list of stops
					mApp.log("QueryServerForTransitETA: getting transit stops from server", 0);
					String stopCode = route.getOriginStopInfo().getStopCode();
					int lineId = route.getLine().getLineId();
					mApp.log("stopCode: " + stopCode + ", lineId: " + lineId, 0);
					(new MovibilityProtocol(getApplicationContext())).getTransitStopList("" + lineId, stopCode, this, this);
				}else{
					//get transit ETA
					String busStop = route.getOriginStopInfo().getStopCode();
					String [] buslinesToCheck = { "" + route.getLine().getLineId()};
					(new MovibilityProtocol(getApplicationContext())).getTransitLineRealTimeInfo(busStop, buslinesToCheck, false, this, this);
						

				}
			}else{
				System.out.println("ROUTE IS NULL");
			}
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

			mApp.log("ServerQueringService: coudn't get but arrival time", 0);
		}

		@Override
		public void onResponse(String response) {
			PointInfo pointInfo = null;
			// A stop-list reply is parsed into the app's list, and the first stop becomes the
			// point reported to the handler.
			if(!mGetStopList){
				mGetStopList = false;
				mApp.log("ServerQueringService: got bus stops", 0);
				if(response != null){
					mApp.parseTransitStops(response);
					ArrayList<PointInfo> pointInfoStopList = mApp.getCurrentTransitStopList();
					if(pointInfoStopList != null && pointInfoStopList.size() > 0){
						pointInfo = pointInfoStopList.get(0); //as default we take the first
						if(pointInfoStopList != null){
							pointInfo = pointInfoStopList.get(0);
						}
					}
					
				}
				
			}else{
				mApp.log("ServerQueringService: got transit ETA", 0);
				
				pointInfo = mApp.parseLineStopInfo(response);
					
			}
			if(pointInfo != null){
				// The handler receives every parsed point before its arrival time is checked.
				mServerQueryingHandler.handleGetLineETAQuery(pointInfo);
				// getTime is compared with System.currentTimeMillis, so it is read as an arrival
				// time in epoch milliseconds; a value of 0 or less means no time.
				if(pointInfo.getTime() > 0){
					// When the bus is due within the current interval, another task is added at
					// half the interval, e.g. 120000, then 60000, then 30000 ms. This task is
					// cancelled and purged first, so only the new task keeps running.
					if((pointInfo.getTime() - System.currentTimeMillis()) < mQueryTime){
						cancel();
						timer.purge();
						// Integer halving goes 120000, 60000, and so on down to 1, and stops
						// there. This keeps the period from reaching 0, which scheduleAtFixedRate
						// rejects.
						if(mQueryTime > 1){
							mQueryTime = mQueryTime / 2;
						}
						try
						{
							// Throws once the timer is cancelled.
							timer.scheduleAtFixedRate(new QueryServerForTransitETA(), mQueryTime, mQueryTime);
						}
						catch(Exception ise)
						{
						    System.out.println("Error starting task " + mQueryTime);
						}
					} else {
						
						// The remaining wait is passed in milliseconds.
						mApp.speakBusWaitTime(pointInfo.getTime() - System.currentTimeMillis());
					}
				}else{
					mApp.log("ServerQueringService: coudn't get but arrival time", 0);
				}
			}else{
				mApp.log("ServerQueringService: coudn't parse json", 0);
			}
		}

	}
	
	

}
