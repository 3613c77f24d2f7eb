package com.ray.manager.communication.telephony.speeddial;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

public class SpeedDialSyncService extends Service {
	private static final String TAG = "SDSS";
	private boolean isNeedToRerun = false;
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	private Thread serviceThread = null;
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Setting the flag before the null check means a start that arrives while the thread is
		// running asks for one more pass instead of creating a second thread.
		synchronized(this){
		isNeedToRerun = true;
		if(serviceThread == null ){
			Log.i(TAG, "Create Thread");
			serviceThread = new Thread(new Runnable() {
				public void run() {
					// The flag is cleared before doService, so a start that comes in during a pass
					// triggers one more pass.
					while(true){
						synchronized(SpeedDialSyncService.this){
							if(!isNeedToRerun){
								serviceThread = null;
								stopSelf();
								break;
							}
							isNeedToRerun = false;
						}
						doService();
						Log.i(TAG, "Sync books Service Finished");
					}
				}
			});
			serviceThread.start();
		}
		}
		return START_NOT_STICKY;
	}
	
	private void doService(){
		
		return;
	}
	/**
	 * Returns null for digits with no mapping: 0, 4, 5 and anything outside 1 to 9.
	 */
	private String getFieldByDigit(int digit){
		switch(digit){
		case 1:
			return "SPEED_DIAL_ONE";
		case 2:
			return "SPEED_DIAL_TWO";
		case 3:
			return "SPEED_DIAL_THREE";
		case 6:
			return "SPEED_DIAL_SIX";
		case 7:
			return "SPEED_DIAL_SEVEN";
		case 8:
			return "SPEED_DIAL_EIGHT";
		case 9:
			return "SPEED_DIAL_NINE";
		}
		return null;
	}
}
