/*
 * Creates a TeamViewer screen-sharing session for this device and tracks whether it is running,
 * through one process-wide instance. startTeamViewerSession labels the service case with the main
 * user, or with the account, and adds the phone's device ID. It then asks the SDK to create a
 * session. The creation callback attaches an end callback, starts the session and marks it
 * running. When the session ends the flag goes back to false, and each change goes to the single
 * registered listener, if there is one.
 */
package com.ray.manager.teamviewer;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.soltalin.SoltaLin;
import com.tallanex.settings.RaySettings;
import com.teamviewer.sdk.screensharing.api.TVConfigurationID;
import com.teamviewer.sdk.screensharing.api.TVCreationError;
import com.teamviewer.sdk.screensharing.api.TVSession;
import com.teamviewer.sdk.screensharing.api.TVSessionCallback;
import com.teamviewer.sdk.screensharing.api.TVSessionConfiguration;
import com.teamviewer.sdk.screensharing.api.TVSessionCreationCallback;
import com.teamviewer.sdk.screensharing.api.TVSessionError;
import com.teamviewer.sdk.screensharing.api.TVSessionFactory;

public final class ScreenSharingWrapper {

	private static final String CONFIGURATION_ID = "YOUR_CONFIGURATION_ID";
	private static final String SDK_TOKEN = "YOUR_SDK_TOKEN";
	/**
	 * Created eagerly when the class loads; the running flag and the listener live here and are
	 * shared by every caller of getInstance.
	 */
	private static final ScreenSharingWrapper sInstance = new ScreenSharingWrapper();

	private boolean mIsSessionRunning;
	private RunningStateListener mRunningStateListener;

	public static interface RunningStateListener {
		public void onRunningStateChange(boolean isRunning);
	}

	public static ScreenSharingWrapper getInstance() {
		return sInstance;
	}

	private ScreenSharingWrapper() {
	}

	/**
	 * Replaces any earlier listener; passing null stops notifications.
	 */
	public void setRunningStateListener(RunningStateListener runningStateListener) {
		mRunningStateListener = runningStateListener;
	}

	public void startTeamViewerSession(Activity activity) {
		String mainUserId = RaySettings.getSetting(activity, "main_user_id");
		String mainUserName = RaySettings.getSetting(activity, "main_user_name");

		String caseName;

		// Both settings must be present. For example, name "Name" and id "42" give "Name(42)".
		// Otherwise the account is used, or an empty string if that is null too.
		if (mainUserName != null && mainUserId != null) {
			caseName = mainUserName + "(" + mainUserId + ")";
		} else {
			String rayAccount = SoltaLin.getRayAccount(activity);
			caseName = rayAccount != null ? rayAccount : "";
		}

		String deviceId = ((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();

		// Both exception types are only printed, so a failed configuration or SDK call leaves no
		// session and the running flag unchanged.
		try {
			final TVSessionConfiguration configuration = createConfiguration(caseName, deviceId);
			TVSessionFactory.createTVSession(activity, SDK_TOKEN, createSessionCreationCallback(this, configuration));
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}

	public boolean isSessionRunning() {
		return mIsSessionRunning;
	}

	/**
	 * The flag is stored before the listener is called, so a listener that reads isSessionRunning
	 * sees the new value.
	 */
	private void setSessionRunning(boolean isSessionRunning) {
		mIsSessionRunning = isSessionRunning;
		if (mRunningStateListener != null) {
			mRunningStateListener.onRunningStateChange(isSessionRunning);
		}
	}

	private static TVSessionConfiguration createConfiguration(String caseName, String deviceId) throws IllegalArgumentException {
		TVConfigurationID configurationId = new TVConfigurationID(CONFIGURATION_ID);
		return new TVSessionConfiguration.Builder(configurationId).setServiceCaseName(caseName).setServiceCaseDescription(deviceId).build();
	}

	private static TVSessionCreationCallback createSessionCreationCallback(final ScreenSharingWrapper wrapper, final TVSessionConfiguration configuration) {
		return new TVSessionCreationCallback() {
			@Override
			public void onTVSessionCreationSuccess(TVSession session) {
				TVSessionCallback sessionCallback = createSessionCallback(wrapper);
				// The session callback is attached before start, so an end reported by the started
				// session reaches the wrapper.
				session.setTVSessionCallback(sessionCallback);
				session.start(configuration);
				wrapper.setSessionRunning(true);
			}

			@Override
			public void onTVSessionCreationFailed(TVCreationError tvCreationError) {
			}
		};
	}

	private static TVSessionCallback createSessionCallback(final ScreenSharingWrapper wrapper) {
		return new TVSessionCallback() {
			@Override
			public void onTVSessionError(TVSessionError error) {
			}

			@Override
			public void onTVSessionEnd() {
				wrapper.setSessionRunning(false);
			}
		};
	}
}
