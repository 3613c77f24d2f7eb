/*
 * A process-wide singleton in front of a ConnectorWrapper, which is always a
 * SkylinkConnectorWrapper. Session name and mode are stored first and read when connect() runs, so
 * callers must set them before connecting. Connection events update the recorded state and are
 * then fanned out to keyed listeners. Raw text messages are parsed into WrtcMessage before being
 * fanned out to the message listeners. Video and text calls are forwarded to the wrapper
 * unchanged.
 */
package com.ray.manager.assistance.connection;

import android.content.Context;
import android.view.ViewGroup;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

public class ConnectionManager {
	private static final String SESSION_BASE_NAME = "ray_";
	private static final SecureRandom SESSION_RANDOM = new SecureRandom();
	
	/**
	 * Passed through to the wrapper, which turns them into separate send and receive media
	 * settings.
	 */
	public static final int MODE_SENDER = 1;
	public static final int MODE_RECEIVER = 2;
	public static final int MODE_SENDER_RECEIVER = 3;
	public static final int MODE_NONE = 4;
	
	public static final int STATE_CONNECTED = 1;
	public static final int STATE_DISCONNECTED = 2;
	
	/**
	 * This is the application context
	 */
	private Context mAppContext = null;
	private Map<String, OnConnectionChanged> mConnectionListenerSet = null;
	private Map<String, OnWrtcMessage> mWrtcMessageListenerSet = null;
	private ConnectorWrapper mConnectorWrapper = null;
	private String mSessionName = null;
	private int mConnectionMode = MODE_SENDER_RECEIVER;
	/**
	 * Stays 0 until the first wrapper callback, so before that it matches neither STATE_CONNECTED
	 * nor STATE_DISCONNECTED.
	 */
	private int mConnectionState;
	
	/**
	 * Builds the name but does not store it; pass it to setSessionName. Example: "ray_" + 42 + "_"
	 * + current millis gives "ray_42_" followed by the millisecond count. The random part lies in
	 * [0, Integer.MAX_VALUE).
	 */
	public String createSessionName() {
		return SESSION_BASE_NAME + SESSION_RANDOM.nextInt(Integer.MAX_VALUE) + "_"
				+ System.currentTimeMillis();
	}

	public void setSessionName(String sessionName) {
		this.mSessionName = sessionName;
	}

	/**
	 * Created on the first getInstance call and then reused; later calls ignore their context
	 * argument.
	 */
	private static ConnectionManager mInstance = null;

	public static ConnectionManager getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new ConnectionManager(context);
		}
		return mInstance;
	}
	
	public int getConnectionState() {
		return mConnectionState;
	}

	/**
	 * Listeners are keyed, so adding with an existing key replaces the earlier listener rather
	 * than adding a second one.
	 */
	public void addConnectionListener(String key, OnConnectionChanged listener) {
		if (mConnectionListenerSet == null) {
			mConnectionListenerSet = new HashMap<String, OnConnectionChanged>();
		}
		mConnectionListenerSet.put(key, listener);
	}

	public void removeConnectionListener(String key) {
		if (mConnectionListenerSet != null) {
			mConnectionListenerSet.remove(key);
		}
	}
	
	public void addWrtcMessageListener(String key, OnWrtcMessage listener) {
		if (mWrtcMessageListenerSet == null) {
			mWrtcMessageListenerSet = new HashMap<String, OnWrtcMessage>();
		}
		mWrtcMessageListenerSet.put(key, listener);
	}

	public void removeWrtcMessageListener(String key) {
		if (mWrtcMessageListenerSet != null) {
			mWrtcMessageListenerSet.remove(key);
		}
	}
	
	public void setConnectionMode(int mode) {
		mConnectionMode = mode;
	}

	private ConnectionManager() {
	}

	private ConnectionManager(Context context) {
		mConnectorWrapper = new SkylinkConnectorWrapper();
		// The state is updated before listeners are notified, so a listener calling
		// getConnectionState sees the new value.
		mConnectorWrapper.setOnConnectionChangedListener(new OnConnectionChanged() {
			public void onConnected() {
				mConnectionState = STATE_CONNECTED;
				if (mConnectionListenerSet != null) {
					for (OnConnectionChanged listener : mConnectionListenerSet.values()) {
						listener.onConnected();
					}
				}
			}

			public void onDisconnected() {
				mConnectionState = STATE_DISCONNECTED;
				if (mConnectionListenerSet != null) {
					for (OnConnectionChanged listener : mConnectionListenerSet.values()) {
						listener.onDisconnected();
					}
				}
			}
		});
		
		mConnectorWrapper.setOnMessageListener(new OnMessage() {
			
			@Override
			public void onMessage(String message) {
				// WrtcMessage.fromJson returns null when parsing throws, and that null is still
				// delivered to every message listener.
				WrtcMessage wrtcMessage = WrtcMessage.fromJson(message);
				if (mWrtcMessageListenerSet != null) {
					for (OnWrtcMessage listener : mWrtcMessageListenerSet.values()) {
						listener.onMessage(wrtcMessage);
					}
				}
			}
		});
		
		// The context kept here is the one passed to connect, pauseVideo and resumeVideo.
		mAppContext = context;
	}

	public void connect() {
		mConnectorWrapper.connect(mAppContext, mConnectionMode, mSessionName);
	}

	public void disconnect() {
		mConnectorWrapper.disconnect();
	}

	public void removeVideoView() {
		mConnectorWrapper.removeVideoView();
	}

	public void setVideoView(ViewGroup videoView) {
		mConnectorWrapper.setVideoView(videoView);
	}

	public void pauseVideo() {
		mConnectorWrapper.pasueVideo(mAppContext);
	}

	public void resumeVideo() {
		mConnectorWrapper.resumeVideo(mAppContext);
	}

	public boolean isVideoPausable() {
		return mConnectorWrapper.isVideoPausable();
	}

	public void sendText(String text) {
		mConnectorWrapper.sendText(text);
	}
}
