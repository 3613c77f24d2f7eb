/*
 * Client side of a Messenger-based bound-service link. When the connection comes up, the binder is
 * wrapped in a Messenger and MSG_REGISTER_CLIENT is sent with mMessenger as its reply address, so
 * replies arrive on mIncomingHandler. On disconnect the service reference is cleared.
 */
package com.ray.framework.v3.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.soltalin.SoltaLin;

class PermissionsManager {

	private static final int MSG_REGISTER_CLIENT = 1;
	private static final int MSG_UNREGISTER_CLIENT = 2;
	private static final String EXTRAS_PACKAGE_NAME = "EXTRAS_PACKAGE_NAME";
	private boolean mIsBound;

	/** Messenger for communicating with service. */
	private Messenger mService = null;

	private Handler mIncomingHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
		}
	};

	/**
	 * Target we publish for clients to send messages to IncomingHandler.
	 */
	private final Messenger mMessenger = new Messenger(mIncomingHandler);

	void checkRayPernmissions(Context context, SoltaLin soltaLin) {

	}

	private ServiceConnection mConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName className,
				IBinder service) {
			// A failed registration send leaves mService set; the disconnect callback clears it.
			mService = new Messenger(service);

			// Register this client with the service.
			try {
				Message msg = Message.obtain(null,
						MSG_REGISTER_CLIENT);
				msg.replyTo = mMessenger;
				mService.send(msg);
			} catch (RemoteException e) {
				// The service has crashed; a disconnect will follow.
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName className) {
			// Cleared so the lost service's Messenger is not used after the connection drops.
			mService = null;
		}
	};

	void startTestPermissionsService(Context context) {
	}

	void stopPermissionService(Context context) {
	}
}
