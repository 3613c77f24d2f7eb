package com.ray.manager.settings;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.android.volley.toolbox.RequestFuture;
import com.soltalin.SoltaLin;
import com.tallanex.settings.RaySettings;

import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.TimeUnit;

public class RaySettingsUploadToServerService extends Service 
{
	private String TAG = "Settings_UPLOAD";

	private Thread serviceThread = null;
	private volatile boolean isNeedToRerun = false;
	private int lastStartId;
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
		synchronized (this)
		{
		isNeedToRerun = true;
		lastStartId = startId;
		
		if (SoltaLin.getRayAccount(getApplicationContext()) != null && serviceThread == null)
		{
			Log.i(TAG, "Create Thread");
			serviceThread = new Thread(new Runnable() 
			{
				@Override
				public void run() 
				{
					while (keepRunning())
					{
						isNeedToRerun = false;
						doService();
						Log.i(TAG, "Ray Settings Upload To Server Service Finished");
					}
				}
			});
			serviceThread.start();
		}
		}
		Log.i(TAG, "Service Finished");
		return START_STICKY;
	}
	
	private synchronized boolean keepRunning()
	{
		if (isNeedToRerun)
			return true;
		serviceThread = null;
		stopSelf(lastStartId);
		return false;
	}
	
	/**
	 * One pass of the worker thread: when the settings are marked unsynced ("synced" is "0"), sends
	 * every setting mirrored on the server to it (SettingsProtocol.uploadSettings) and waits for the
	 * answer. Without a server address nothing is sent and the settings stay unsynced.
	 */
	protected void doService()
	{
		SettingsProtocol protocol = new SettingsProtocol(getApplicationContext());
		if (protocol.getServerUrl() == null || !"0".equals(RaySettings.getSetting(this, "synced")))
			return;
		// Marked synced before the values are read: a change made while they travel marks them
		// unsynced again and starts one more pass.
		RaySettings.setSetting(this, "synced", "1", true);
		JSONObject settings = new JSONObject();
		SettingDBHelper helper = new SettingDBHelper(this);
		helper.openDB();
		Map<String, String> fields = helper.getAllFields();
		helper.closeDB();
		RequestFuture<String> answer = RequestFuture.newFuture();
		try {
			for (Map.Entry<String, String> field : fields.entrySet())
				if (RaySettings.getIsFieldExistsInServer(field.getKey()))
					settings.put(field.getKey(), field.getValue() == null ? JSONObject.NULL : field.getValue());
			protocol.uploadSettings(SoltaLin.getRayAccount(getApplicationContext()), settings, answer, answer);
			answer.get(30, TimeUnit.SECONDS);
		} catch (Exception e) {
			Log.e(TAG, "upload failed: " + e);
			RaySettings.setSetting(this, "synced", "0", true);
		}
	}
}
