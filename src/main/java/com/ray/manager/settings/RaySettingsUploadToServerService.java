package com.ray.manager.settings;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.soltalin.SoltaLin;

public class RaySettingsUploadToServerService extends Service 
{
	private String TAG = "Settings_UPLOAD";

	private Thread serviceThread = null;
	private boolean isNeedToRerun = false;
	@Override
	public IBinder onBind(Intent intent) 
	{
		return null;
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) 
	{
		// Every start sets the flag, and the worker loops while it stays set. A start during a
		// pass therefore causes one more pass, and several such starts merge into one.
		isNeedToRerun = true;
		
		if (SoltaLin.getRayAccount(getApplicationContext()) != null && serviceThread == null)
		{
			Log.i(TAG, "Create Thread");
			serviceThread = new Thread(new Runnable() 
			{
				@Override
				public void run() 
				{
					while (isNeedToRerun)
					{
						isNeedToRerun = false;
						doService();
						Log.i(TAG, "Ray Settings Upload To Server Service Finished");
					}
					stopSelf();
				}
			});
			serviceThread.start();
		}
		Log.i(TAG, "Service Finished");
		return START_STICKY;
	}
	
	/**
	 * Empty here. This is the work done on each pass of the worker thread.
	 */
	protected void doService()
	{
	}
}
