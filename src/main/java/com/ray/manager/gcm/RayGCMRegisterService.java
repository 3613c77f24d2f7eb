/*
 * Registers the device with Google Cloud Messaging and then with the app's own registration
 * server, keeping the state in the PREFERENCE shared preferences that RayGCMConnectivityReceiver
 * reads to decide when to start this service again. Each run of onHandleIntent checks Play
 * services, blanks the stored registration id and so reaches register(), which asks GCM for an id
 * on an AsyncTask. From there, sendRegistrationIdToBackend runs registerOnServer, which gathers
 * device, version and network fields, and sendToServer posts them. Only a reply with registered
 * true marks the device as registered, and that reply may also set RayApp's licence date.
 */
package com.ray.manager.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.ray.manager.RayApp;
import com.soltalin.SoltaLin;
import com.tallanex.settings.RaySettings;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class RayGCMRegisterService extends IntentService {
	public static final String RAY_SENDER_ID = "YOUR_GCM_SENDER_ID";
	/**
	 * Name of the shared preferences file that holds the id, app version, server flag, timestamp
	 * and last version; RayGCMConnectivityReceiver opens the same file.
	 */
	public static final String PREFERENCE = "com.google.android.gcm";
	private static final String VERSION = "version";
	private static final String REGISTRATION_ID = "registration_id";
	public static final String REGISTERED_ON_SERVER = "registered_on_server";
	public static final String LAST_REGISTERED = "last_registered";
	/**
	 * Holds 500001 after a successful server registration and -1 otherwise; the connectivity
	 * receiver restarts this service whenever it is below 500001.
	 */
	public static final String LAST_VERSION = "last_version";
	
	public static final String IS_RAY_DEVICE = "ray_device";
	public static final String INSTALL_SCRIPT_ID = "script_id";
	public static final String ACTION = "action";
	public static final String BRAND ="brand";
	public static final String MODEL ="model";
	public static final String PARAM_ANDROID_VERSION = "android_version";
	/** RaySettings field holding the address of the registration (and licence) server. */
	public static final String REGISTRATION_SERVER_URL = "gcm_registration_server_url";

	/**
	 * Set in onHandleIntent; each background task creates it again if it is still null.
	 */
	GoogleCloudMessaging gcm;

	public RayGCMRegisterService() {
		super("RayGCMRegisterService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Log.i("GCM", "RayGCMRegisterService.onHandleIntent()");
		
		// Without available Google Play services, nothing is registered or written.
		if (!checkPlayServices()) {
			Log.i("GCM", "Google Services not Exists - EXIT");
			
			return;
		}
		gcm = GoogleCloudMessaging.getInstance(this);

		
		// With the stored id blanked here, the read below returns an empty string, so the register
		// branch is taken and GCM is asked for an id on every run.
		setRegistrationId(getApplicationContext(), "");
		
		String regid = getRegistrationId(getApplicationContext());

		if (regid == null || regid.trim().equals("")) {
			register();
		} else {
			int registeredVersion = getCurrentVersion();
			if (getRegisteredVersion(getApplicationContext()) != registeredVersion) {
				setRegisteredOnServer(getApplicationContext(), false);
				register();
			} else if (!getIsRegisteredOnServer(getApplicationContext())) {
				registerOnServer();
			}
		}
	}

	private boolean checkPlayServices() {
		int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
		return resultCode == ConnectionResult.SUCCESS;
	}

	/**
	 * Returns the installed package's versionCode, or -1 when the package info cannot be read.
	 */
	private int getCurrentVersion() {
		int versionCode;
		try {
			PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			versionCode = packageInfo.versionCode;
		} catch (Exception e) {
			e.printStackTrace();
			versionCode = -1;
		}
		return versionCode;
	}

	private void register() {
		// register on GCM
		registerOnGoogle();
	}

	/**
	 * The app version that the saved registration id belongs to, or -1 when none was saved.
	 */
	public int getRegisteredVersion(Context ctx) {
		Log.i("GCM", "getRegisteredVersion()");
		SharedPreferences prefs = ctx.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
		return prefs.getInt(VERSION, -1);
	}

	static void setRegisteredVersion(Context ctx, int version) {
		Log.i("GCM", "setRegisteredVersion()");
		SharedPreferences prefs = ctx.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		editor.putInt(VERSION, version);
		editor.commit();
	}

	/**
	 * Returns the saved GCM registration id, or an empty string when none was saved.
	 */
	public static String getRegistrationId(Context ctx) {
		Log.i("GCM", "getRegistrationId()");
		SharedPreferences prefs = ctx.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
		return prefs.getString(REGISTRATION_ID, "");
	}

	static void setRegistrationId(Context ctx, String regId) {
		Log.i("GCM", "setRegistrationId()");
		SharedPreferences prefs = ctx.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		editor.putString(REGISTRATION_ID, regId);
		editor.commit();
	}

	/**
	 * Writes the flag together with its companions: true stamps the current time and version
	 * 500001, while false resets both to -1, which makes RayGCMConnectivityReceiver start this
	 * service on its next connected broadcast.
	 */
	public static void setRegisteredOnServer(Context ctx, boolean isRegistered) {
		Log.i("GCM", "setRegisteredOnServer() " + isRegistered);
		SharedPreferences prefs = ctx.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		editor.putBoolean(REGISTERED_ON_SERVER, isRegistered);
		if (isRegistered) {
			editor.putLong(LAST_REGISTERED, System.currentTimeMillis());
			editor.putInt(LAST_VERSION, 500001);
		}
		else {
			editor.putLong(LAST_REGISTERED, -1);
			editor.putInt(LAST_VERSION, -1);
		}
		editor.commit();
	}

	public static boolean getIsRegisteredOnServer(Context ctx) {
		Log.i("GCM", "getIsRegisteredOnServer()");
		SharedPreferences prefs = ctx.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
		return prefs.getBoolean(REGISTERED_ON_SERVER, false);
	}

	/**
	 * Resets the id, the version and the server state together.
	 */
	static void clearRegistrationId(Context ctx) {
		Log.i("GCM", "clearRegistrationId()");
		setRegistrationId(ctx, "");
		setRegisteredVersion(ctx, -1);
		setRegisteredOnServer(ctx, false);
	}

	/**
	 * gcm.register blocks on the network, so it runs in doInBackground; on IOException nothing is
	 * saved, and onPostExecute only logs the message.
	 */
	private void registerOnGoogle() {
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				String msg = "";
				try {
					if (gcm == null) {
						gcm = GoogleCloudMessaging.getInstance(getApplicationContext());
					}
					String regid = gcm.register(RAY_SENDER_ID);
					msg = "Device registered, registration ID=" + regid;

					sendRegistrationIdToBackend();

					// save in settings
					int registeredVersion = getCurrentVersion();
					// The id is saved with the versionCode it was obtained under, so
					// getRegisteredVersion can detect an app update.
					setRegistrationId(getApplicationContext(), regid);
					setRegisteredVersion(getApplicationContext(), registeredVersion);

				} catch (IOException ex) {
					msg = "Error :" + ex.getMessage();
				}
				return msg;
			}

			@Override
			protected void onPostExecute(String msg) {
				Log.i("GCM", msg);
			}
		}.execute(null, null, null);
	}

	private void unregisterFromGoogle() {
		System.out.println("!!!unregisterFromGoogle!!!");
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				String msg = "";
				try {
					if (gcm == null) {
						gcm = GoogleCloudMessaging.getInstance(getApplicationContext());
					}
					gcm.unregister();

					clearRegistrationId(getApplicationContext());

				} catch (IOException ex) {
					msg = "Error :" + ex.getMessage();
				}
				return msg;
			}
		}.execute(null, null, null);
	}

	/**
	 * Runs registerOnServer, which does blocking HTTP, off the calling thread; any exception is
	 * caught and kept only in the returned message.
	 */
	private void sendRegistrationIdToBackend() {
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				String msg = "";
				try {
					if (gcm == null) {
						gcm = GoogleCloudMessaging.getInstance(getApplicationContext());
					}
					registerOnServer();
				} catch (Exception ex) {
					msg = "Error :" + ex.getMessage();
				}
				return msg;
			}
		}.execute(null, null, null);
	}

	private void registerOnServer() {
		String registrationId = getRegistrationId(getApplicationContext());
		// With no saved id, it goes back to GCM registration instead of posting.
		if (registrationId == null || registrationId.trim().equals("")) {
			register();
		} else {
			Log.i("GCM", "registering device (regId = " + registrationId + ")");
			// hard-code parameters
			Map<String, String> params = new HashMap<String, String>();
			String model = android.os.Build.MODEL;
			String brand = android.os.Build.BRAND;
			
			params.put(REGISTRATION_ID, registrationId);
			params.put(MODEL, model);
			params.put(BRAND, brand);
			// check if ray device
			String rayLocale = SoltaLin.getRayLocale();
			// A non-null SoltaLin locale marks a Ray device: the post then carries SoltaLin's
			// version and the locale as script id; otherwise it carries the version of the
			// com.ray.manager package.
			if (rayLocale!=null) {
				params.put(IS_RAY_DEVICE, "1");
				params.put(VERSION, SoltaLin.getVersion(getApplicationContext()));
				params.put(INSTALL_SCRIPT_ID, rayLocale);
			} else {
				params.put(IS_RAY_DEVICE, "0");
				params.put(VERSION, ""+SoltaLin.getVersionOfApplication(getApplicationContext(), "com.ray.manager"));
			}
			
			params.put(PARAM_ANDROID_VERSION, Build.VERSION.RELEASE);
			
			// Wifi is checked first and mobile only when wifi is not connected; when neither is
			// connected, neither the wifi field nor the 3g field is sent.
			ConnectivityManager cs = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
			boolean isWifi = cs.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected();
			if (isWifi) {
				params.put("3g", "0");
				params.put("wifi", "1");
				String wifiName = null;
				try {
					wifiName = getConnectedWifiName(getApplicationContext());
				} catch (Exception e) {
					// the wifi name is optional
				}
				if (wifiName!=null) params.put("wifi_name", wifiName);
			} else {
				boolean is3g = cs.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).isConnected();
				if (is3g) {
					params.put("wifi", "0");
					params.put("3g", "1");
				}
			}
			sendToServer(params);
		} 
	}

	/**
	 * Posts the parameters (form-encoded) to the registration server. Its JSON reply
	 * {"registered":bool, "licensed":bool, "license_month":0-11, "license_year":yyyy} records the
	 * registration and, for a licensed device, the licence date: the end of that month. Without a
	 * server address, a refused registration or a failed request nothing is recorded.
	 */
	private void sendToServer(Map<String, String> params) {
		String serverUrl = RaySettings.getSetting(getApplicationContext(), REGISTRATION_SERVER_URL);
		if (serverUrl == null || serverUrl.trim().equals("")) {
			Log.i("GCM", "no registration server");
			return;
		}
		try {
			// Builds form-encoded text of key=value pairs joined by '&', with each side
			// URL-encoded as UTF-8 and a null value sent as empty; e.g. model "My Phone" and brand
			// "x" give model=My+Phone&brand=x, in HashMap order.
			StringBuilder body = new StringBuilder();
			for (Map.Entry<String, String> e : params.entrySet()) {
				if (body.length() > 0) body.append('&');
				body.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
			}
			HttpURLConnection connection = (HttpURLConnection) new URL(serverUrl.trim()).openConnection();
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			try {
				// Both timeouts are 15 seconds, so an unresponsive server blocks this thread no
				// longer than that per phase.
				connection.setConnectTimeout(15000);
				connection.setReadTimeout(15000);
				connection.setDoOutput(true);
				connection.setRequestMethod("POST");
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = connection.getOutputStream();
				try {
					out.write(body.toString().getBytes("UTF-8"));
				} finally {
					out.close();
				}
				int status = connection.getResponseCode();
				// Any status other than 200 leaves the stored state as it was.
				if (status != HttpURLConnection.HTTP_OK) {
					Log.i("GCM", "registration server answered " + status);
					return;
				}
				InputStream in = connection.getInputStream();
				try {
					byte[] buffer = new byte[4096];
					for (int n; (n = in.read(buffer)) != -1; ) reply.write(buffer, 0, n);
				} finally {
					in.close();
				}
			} finally {
				// The connection is released even when the write, the status read or the body read
				// throws.
				connection.disconnect();
			}
			JSONObject json = new JSONObject(reply.toString("UTF-8"));
			// A missing or false registered field counts as a refusal.
			if (!json.optBoolean("registered", false)) {
				Log.i("GCM", "registration refused");
				return;
			}
			// The licence date is set only when licensed is true and both month and year are
			// present; otherwise the previous date stays.
			if (json.optBoolean("licensed", false) && json.has("license_month") && json.has("license_year")) {
				RayApp.getInstance().setLicenseDate(getCalendarLicense(json.getInt("license_month"), json.getInt("license_year")));
			}
			// Stamps the time and version 500001, which keeps RayGCMConnectivityReceiver from
			// restarting this service for half a day unless its other conditions hold.
			setRegisteredOnServer(getApplicationContext(), true);
		} catch (Exception e) {
			// Malformed URLs, I/O errors and JSON errors all end here, so nothing is recorded.
			Log.e("GCM", "registration on server failed", e);
		}
	}
	
	/**
	 * Returns the last second of the given month, where month is zero-based as in Calendar.
	 * Example: month 1 in a non-leap year gives day 28 at 00:00:00; adding a day gives March 1,
	 * and subtracting one second gives February 28 at 23:59:59.
	 */
	private Calendar getCalendarLicense(int month, int year) {
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.YEAR, year);
		calendar.set(Calendar.MONTH, month);
		
		int actualMaximum = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		calendar.set(Calendar.DAY_OF_MONTH, actualMaximum);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.add(Calendar.DAY_OF_MONTH, 1);
		calendar.add(Calendar.SECOND, -1);

		return calendar;
	}
	
	/**
	 * Returns the SSID of the current wifi connection with one leading and one trailing double
	 * quote removed, e.g. "\"Home\"" becomes Home; returns null when there is no connection info.
	 */
	private static String getConnectedWifiName(Context ctx) {
		WifiManager wifiManager = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifiManager.getConnectionInfo();
		
		String name=null;
		if (info != null) {
			name = info.getSSID();
				
			if (name.startsWith("\"")) name=name.substring(1);
			if (name.endsWith("\"")) name=name.substring(0, name.length()-1);
		}

		return name;
	}
}
