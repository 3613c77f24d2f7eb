/*
 * Keeps the locally stored settings in line with the server for the signed-in account, using one
 * worker thread that runs as long as new start requests keep arriving. onStartCommand sets
 * isNeedToRerun and creates the thread only when an account exists and no thread is running. The
 * thread clears the flag under the service lock before each doService pass, so any number of
 * starts during a pass lead to exactly one more pass. Once it finds the flag clear, it nulls
 * serviceThread and stops the service inside that same lock, so a later start creates a fresh
 * thread.
 */
package com.ray.manager.settings;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.android.volley.toolbox.RequestFuture;
import com.soltalin.SoltaLin;
import com.tallanex.settings.RaySettings;

import org.json.JSONObject;

import java.util.Iterator;
import java.util.concurrent.TimeUnit;

public class RaySettingsUpdateFromServerService extends Service 
{
	private String TAG = "Settings_UPDATE";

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
		synchronized (this)
		{
			isNeedToRerun = true;
			
			if (SoltaLin.getRayAccount(getApplicationContext()) != null && serviceThread == null)
			{
				Log.i(TAG, "Create Thread");
				serviceThread = new Thread(new Runnable() 
				{
					@Override
					public void run() 
					{
						while (true)
						{
							synchronized (RaySettingsUpdateFromServerService.this)
							{
								if (!isNeedToRerun)
								{
									serviceThread = null;
									stopSelf();
									return;
								}
								isNeedToRerun = false;
							}
							doService();
							Log.i(TAG, "Ray Settings Update From Server Service Finished");
						}
					}
				});
				serviceThread.start();
			}
		}
		Log.i(TAG, "Service Finished");
		return START_STICKY;
	}
	
	/**
	 * One pass of the worker thread: reads the settings the server keeps for the account
	 * (SettingsProtocol.downloadSettings) and stores the mirrored ones locally. Settings changed
	 * here and not yet uploaded ("synced" is not "1") are kept as they are.
	 */
	protected void doService()
	{
		SettingsProtocol protocol = new SettingsProtocol(getApplicationContext());
		if (protocol.getServerUrl() == null)
			return;
		RequestFuture<String> answer = RequestFuture.newFuture();
		protocol.downloadSettings(SoltaLin.getRayAccount(getApplicationContext()), answer, answer);
		try {
			// Waits at most 30 seconds; a timeout, an error response or a reply that is not JSON
			// is logged and nothing is stored.
			JSONObject settings = new JSONObject(answer.get(30, TimeUnit.SECONDS));
			if (!"1".equals(RaySettings.getSetting(this, "synced")))
				return;
			for (Iterator<String> fields = settings.keys(); fields.hasNext();) {
				String field = fields.next();
				if (RaySettings.getIsFieldExistsInServer(field))
					RaySettings.setSetting(this, field, settings.isNull(field) ? null : settings.getString(field), true);
			}
		} catch (Exception e) {
			Log.e(TAG, "update failed: " + e);
		}
	}
}
