/*
 * Implements ConnectorWrapper on the Skylink SDK, joining a room named after the session and
 * tracking at most one remote peer. A four-value state gates connect, disconnect and sending.
 * connect builds a room connection string from the app key and secret resources and a randomized
 * user name. A remote video view goes into the host container under the tag "peer", or is held
 * pending until a container is attached. Pausing or resuming video disconnects and records a
 * follow-up; onDisconnect posts a delayed message whose handler reconnects with MODE_NONE or with
 * the saved mode. Connection results and peer-to-peer messages go to the owner's listeners.
 */
package com.ray.manager.assistance.connection;

import android.content.Context;
import android.graphics.Point;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.ray.manager.R;
import sg.com.norreto.skylink.sdk.rtc.Utils;
import com.tallanex.RayLogger;

import java.util.Date;
import java.util.Random;

import sg.com.norreto.skylink.sdk.config.SkylinkConfig;
import sg.com.norreto.skylink.sdk.listener.DataTransferListener;
import sg.com.norreto.skylink.sdk.listener.LifeCycleListener;
import sg.com.norreto.skylink.sdk.listener.MediaListener;
import sg.com.norreto.skylink.sdk.listener.MessagesListener;
import sg.com.norreto.skylink.sdk.listener.RemotePeerListener;
import sg.com.norreto.skylink.sdk.rtc.SkylinkConnection;
import sg.com.norreto.skylink.sdk.rtc.SkylinkException;

public class SkylinkConnectorWrapper implements ConnectorWrapper, MediaListener,
		RemotePeerListener, LifeCycleListener, DataTransferListener,
		MessagesListener {
	/**
	 * Passed to SkylinkConfig.setTimeout for every new connection.
	 */
	public static final int TIME_OUT = 60;
	private ViewGroup mVideoView = null;

	/**
	 * STATE_DISCONNECTING lasts from disconnect() until onDisconnect or a failed onConnect sets
	 * STATE_DISCONNECTED.
	 */
	private static final int STATE_DISCONNECTED = 0;
	private static final int STATE_CONNECTING = 1;
	private static final int STATE_CONNECTED = 2;
	private static final int STATE_DISCONNECTING = 3;

	/**
	 * The follow-up the handler performs after the next disconnect; it is reset to DO_NOTHING
	 * after each handler run.
	 */
	private static final int DO_NOTHING = 0;
	private static final int DO_CONNECT_NO_VIDEO = 1;
	private static final int DO_CONNECT_NORMAL = 2;

	private int mConnectionMode;
	private int mState = STATE_DISCONNECTED;
	/**
	 * The single tracked peer. It is set by the first joiner or the first accepted video, and
	 * cleared on that peer's leave or on disconnect. It is also required by sendText.
	 */
	private String mPeerId = null;
	/**
	 * Holds a remote video view while no container is attached, so setVideoView can install it
	 * later.
	 */
	private VideoViewHolder mPendingVideoView = null;
	private ConnectionDataHolder mConnectionData = null;
	private SkylinkConnection mSkylinkConnection = null;
	private String mSessionName = null;
	private OnConnectionChanged mOnConnectionChangedListener = null;
	private OnMessage mOnMessageListener = null;

	@Override
	public void setOnConnectionChangedListener(OnConnectionChanged listener) {
		mOnConnectionChangedListener = listener;
	}

	@Override
	public void setOnMessageListener(OnMessage listener) {
		mOnMessageListener = listener;
	}

	@Override
	public void connect(Context context, int connectionMode, String sessionName) {
		RayLogger.enter();
		// Stored before the state check, so a call made while already connecting or connected
		// still replaces the name but does not reconnect.
		mSessionName = sessionName;
		if (isConnectingOrConnected()) {
			return;
		}
		// Must be set before initializeSkylinkConnection, because getSkylinkConfig reads it to
		// pick the media settings.
		mConnectionMode = connectionMode;
		setState(STATE_CONNECTING);

		// Get the skylink connection string, depends on each app (the one who
		// connects)
		String appKey = context.getString(R.string.app_key);
		String appSecret = context.getString(R.string.app_secret);
		initializeSkylinkConnection(context, appKey);
		String skylinkConnectionString = Utils.getSkylinkConnectionString(
				mSessionName, appKey, appSecret, new Date(), 24);

		// Example: session "ray_42_X" with a draw of 537 gives user name "ray_42_X_537". The draw
		// ranges from 0 to 999.
		String userName = mSessionName + "_" + new Random().nextInt(1000);
		mConnectionData = new ConnectionDataHolder(userName,
				skylinkConnectionString);
		mSkylinkConnection.connectToRoom(mConnectionData.connectionString,
				mConnectionData.userName);
		
		mSkylinkConnection.switchCamera();
		RayLogger.exit();
	}

	private boolean isConnectingOrConnected() {
		return mState == STATE_CONNECTED || mState == STATE_CONNECTING;
	}

	@Override
	public void disconnect() {
		RayLogger.enter();
		// Only acts on a live connection that is connecting or connected. Dropping the reference
		// makes the next connect fetch and initialize the SDK instance again.
		if (mSkylinkConnection != null && isConnectingOrConnected()) {
			setState(STATE_DISCONNECTING);
			mSkylinkConnection.disconnectFromRoom();
			mSkylinkConnection.setLifeCycleListener(null);
			mSkylinkConnection.setMediaListener(null);
			mSkylinkConnection.setRemotePeerListener(null);
			mSkylinkConnection = null;
		}
		RayLogger.exit();
	}

	@Override
	public void setVideoView(ViewGroup videoView) {
		RayLogger.enter();
		// Any view that arrived while no container was attached is installed now and the pending
		// slot is cleared.
		mVideoView = videoView;
		if (mPendingVideoView != null) {
			initVideo(mPendingVideoView);
			mPendingVideoView = null;
		}
		RayLogger.exit();
	}

	@Override
	public void removeVideoView() {
		// The peer view is detached but kept as pending, with the current peer id, so a later
		// setVideoView puts the same view back.
		if (mVideoView != null) {
			View view = mVideoView.findViewWithTag("peer");
			if (view != null) {
				mPendingVideoView = new VideoViewHolder(mPeerId,
						(GLSurfaceView) view);
				mVideoView.removeView(view);
			}
			mVideoView = null;
		}
	}

	public boolean isVideoPausable() {
		RayLogger.enter();
		RayLogger.exit();
		return true;
	}

	private int mAfterDisconnect = DO_NOTHING;
	private Context mTempContext = null;
	@Override
	public void pasueVideo(Context context) {
		RayLogger.enter();
		// Ignored unless connected and no follow-up is already queued, so repeated pause or resume
		// calls during a reconnect do nothing.
		if (mState != STATE_CONNECTED || mAfterDisconnect != DO_NOTHING) {
			return;
		}
		// Keeps the mode from before the first pause. Example: a SENDER_RECEIVER session is paused
		// and reconnects as MODE_NONE. Pausing that session again leaves the saved value as
		// SENDER_RECEIVER, so resume restores it.
		if (mConnectionMode != ConnectionManager.MODE_NONE) {
			mSavedConnectionMode = mConnectionMode;
		}
		mTempContext = context;
		disconnect();
		// Set after disconnect(); the handler reads it once onDisconnect posts its message.
		mAfterDisconnect = DO_CONNECT_NO_VIDEO;
		RayLogger.exit();
	}

	@Override
	public void resumeVideo(Context context) {
		RayLogger.enter();
		if (mState != STATE_CONNECTED || mAfterDisconnect != DO_NOTHING) {
			return;
		}
		// Same flow as pause, but the follow-up reconnects with mSavedConnectionMode instead of
		// MODE_NONE.
		disconnect();
		mAfterDisconnect = DO_CONNECT_NORMAL;
		mTempContext = context;
		RayLogger.exit();
	}

	@Override
	public void sendText(String text) {
		RayLogger.enter();
		// The text is dropped silently without a connection, before STATE_CONNECTED, or while no
		// peer is tracked.
		if (mSkylinkConnection == null || mState != STATE_CONNECTED
				|| mPeerId == null) {
			return;
		}
		try {
			RayLogger.d("send: " + mPeerId + " : " + text); 
			mSkylinkConnection.sendP2PMessage(mPeerId, text);
		} catch (SkylinkException e) {
			e.printStackTrace();
		}
		RayLogger.exit();
	}

	/**
	 * Built with the no-argument Handler constructor, so it binds to the Looper of the thread that
	 * constructs this wrapper.
	 */
	private Handler mAfterDisconnectHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Reconnect once the previous session is closed
			switch (mAfterDisconnect) {
			case DO_CONNECT_NO_VIDEO:
				connect(mTempContext, ConnectionManager.MODE_NONE, mSessionName);
				break;
			case DO_CONNECT_NORMAL:
				connect(mTempContext,
						mSavedConnectionMode, mSessionName);
				break;
			}
			// Cleared after every message, so a disconnect that pause or resume did not request
			// triggers no reconnect.
			mAfterDisconnect = DO_NOTHING;
		}
	};
	private int mSavedConnectionMode = ConnectionManager.MODE_NONE;

	private void initializeSkylinkConnection(Context context, String appKey) {
		// Runs once per connection object and registers this wrapper for all five listener types.
		// disconnect() and a failed onConnect null the field, so the next connect repeats this
		// step.
		if (mSkylinkConnection == null) {
			mSkylinkConnection = SkylinkConnection.getInstance();
			// The init() must be called before connecting to room.
			mSkylinkConnection.init(appKey, getSkylinkConfig(), context);
			mSkylinkConnection.setLifeCycleListener(this);
			mSkylinkConnection.setMediaListener(this);
			mSkylinkConnection.setRemotePeerListener(this);
			mSkylinkConnection.setMessagesListener(this);
			mSkylinkConnection.setDataTransferListener(this);
		}
	}

	private SkylinkConfig getSkylinkConfig() {
		// The configuration to set up the audio and video
		SkylinkConfig config = new SkylinkConfig();
		// Starts from VIDEO_ONLY in both directions. MODE_RECEIVER sends nothing, MODE_SENDER
		// receives nothing, MODE_NONE does neither, and MODE_SENDER_RECEIVER keeps video both
		// ways.
		SkylinkConfig.AudioVideoConfig audioVideoConfig = SkylinkConfig.AudioVideoConfig.VIDEO_ONLY;
		SkylinkConfig.AudioVideoConfig sendAVConfig = audioVideoConfig;
		if (mConnectionMode == ConnectionManager.MODE_RECEIVER
				|| mConnectionMode == ConnectionManager.MODE_NONE) {
			sendAVConfig = SkylinkConfig.AudioVideoConfig.NO_AUDIO_NO_VIDEO;
		}
		SkylinkConfig.AudioVideoConfig receiveAVConfig = audioVideoConfig;
		if (mConnectionMode == ConnectionManager.MODE_SENDER
				|| mConnectionMode == ConnectionManager.MODE_NONE) {
			receiveAVConfig = SkylinkConfig.AudioVideoConfig.NO_AUDIO_NO_VIDEO;
		}
		// MODE_SENDER_RECEIVER won't change
		config.setAudioVideoSendConfig(sendAVConfig);
		config.setAudioVideoReceiveConfig(receiveAVConfig);
		config.setHasPeerMessaging(true);
		config.setHasFileTransfer(true);
		config.setHasDataTransfer(true);
		config.setTimeout(TIME_OUT);
		config.setMirrorLocalView(false);
		return config;
	}

	@Override
	public void onLocalMediaCapture(GLSurfaceView videoView) {
		RayLogger.enter();
		RayLogger.exit();
	}

	@Override
	public void onVideoSizeChange(String peerId, Point size) {
		RayLogger.enter();
		RayLogger.exit();
	}

	@Override
	public void onRemotePeerAudioToggle(String remotePeerId, boolean isMuted) {
		RayLogger.enter();
		RayLogger.exit();
	}

	@Override
	public void onRemotePeerVideoToggle(String remotePeerId, boolean isMuted) {
		RayLogger.enter();
		RayLogger.exit();
	}

	@Override
	public void onRemotePeerMediaReceive(String remotePeerId, GLSurfaceView videoView) {
		RayLogger.enter();
		// A null view is ignored. Otherwise the view is installed now, or parked as pending when
		// no container is attached.
		if (videoView == null) {
			return;
		}
		VideoViewHolder viewHolder = new VideoViewHolder(remotePeerId, videoView);

		if (mVideoView == null) {
			mPendingVideoView = viewHolder;
		} else {
			initVideo(viewHolder);
		}
		RayLogger.exit();
	}

	private void initVideo(VideoViewHolder viewHolder) {
		RayLogger.enter();
		// Once a peer is tracked, video from any other peer id is rejected and the container is
		// left unchanged.
		if (!TextUtils.isEmpty(mPeerId)
				&& !viewHolder.remotePeerId.equals(mPeerId)) {
			RayLogger.d("You are already in connection with two peers");
			return;
		}
		// Removes the previous "peer" view first, so the container holds at most one remote view.
		View view = mVideoView.findViewWithTag("peer");
		if (view != null) {
			mVideoView.removeView(view);
		}
		viewHolder.videoView.setTag("peer");
		mVideoView.addView(viewHolder.videoView);
		mPeerId = viewHolder.remotePeerId;
		RayLogger.exit();
	}

	@Override
	public void onRemotePeerJoin(String remotePeerId, Object userData, boolean hasDataChannel) {
		RayLogger.enter();
		// Only the first joiner becomes the tracked peer; later joiners are ignored here.
		if (TextUtils.isEmpty(mPeerId)) {
			mPeerId = remotePeerId;
		}
		RayLogger.exit();
	}

	@Override
	public void onRemotePeerUserDataReceive(String remotePeerId, Object userData) {
		RayLogger.enter();
		RayLogger.exit();
	}

	@Override
	public void onOpenDataConnection(String peerId) {
		RayLogger.enter();
		RayLogger.exit();
	}

	@Override
	public void onRemotePeerLeave(String remotePeerId, String errorMessage) {
		RayLogger.enter();
		// Only the tracked peer's departure clears mPeerId and removes the view tagged "peer".
		if (remotePeerId != null && remotePeerId.equals(mPeerId)) {
			mPeerId = null;
			if (mVideoView != null) {
				View view = mVideoView.findViewWithTag("peer");
				mVideoView.removeView(view);
			}
		}
		RayLogger.exit();
	}

	@Override
	public void onConnect(boolean isSuccessful, String message) {
		RayLogger.enter();
		// On failure the state returns to disconnected, the connection reference is dropped, and
		// the owner is told it is disconnected instead of connected.
		if (!isSuccessful) {
			setState(STATE_DISCONNECTED);
			if (mSkylinkConnection != null) {
				mSkylinkConnection.setLifeCycleListener(null);
				mSkylinkConnection.setMediaListener(null);
				mSkylinkConnection.setRemotePeerListener(null);
				mSkylinkConnection = null;
			}
			if (mOnConnectionChangedListener != null) {
				mOnConnectionChangedListener.onDisconnected();
			}
			return;
		}
		setState(STATE_CONNECTED);
		if (mOnConnectionChangedListener != null) {
			mOnConnectionChangedListener.onConnected();
		}
		RayLogger.exit();
	}

	@Override
	public void onWarning(int errorCode, String message) {
		// Nothing (no need)
		RayLogger.enter();
		RayLogger.exit();
	}

	@Override
	public void onDisconnect(int errorCode, String message) {
		RayLogger.enter();
		// Resets the state and the peer, notifies the owner and removes the peer view. It then
		// posts to the handler 200 ms later so any queued pause or resume follow-up runs.
		setState(STATE_DISCONNECTED);
		mPeerId = null;
		if (mOnConnectionChangedListener != null) {
			mOnConnectionChangedListener.onDisconnected();
		}
		if (mVideoView != null) {
			View view = mVideoView.findViewWithTag("peer");
			if (view != null) {
				mVideoView.removeView(view);
			}
		}
		mAfterDisconnectHandler.sendEmptyMessageDelayed(0, 200);
		RayLogger.exit();
	}

	@Override
	public void onReceiveLog(String message) {
		RayLogger.enter();
		RayLogger.exit();
	}

	@Override
	public void onLockRoomStatusChange(String remotePeerId, boolean lockStatus) {
		RayLogger.enter();
		RayLogger.exit();
	}

	@Override
	public void onDataReceive(String remotePeerId, byte[] data) {
		RayLogger.enter();
		RayLogger.exit();
	}

	@Override
	public void onServerMessageReceive(String remotePeerId, Object message, boolean isPrivate) {
		RayLogger.enter();
		RayLogger.exit();
	}

	@Override
	public void onP2PMessageReceive(String remotePeerId, Object message, boolean isPrivate) {
		RayLogger.enter();
		RayLogger.d("from: " + remotePeerId + " : " + message + " : " + isPrivate);
		if (mOnMessageListener != null) {
			// The payload is forwarded as a String to the owner, which parses it as JSON.
			mOnMessageListener.onMessage((String)message);
		}
		RayLogger.exit();
	}

	/**
	 * Pairs the user name with the connection string used for connectToRoom.
	 */
	private class ConnectionDataHolder {
		String userName = null;
		String connectionString = null;

		public ConnectionDataHolder(String userName, String connectionString) {
			this.userName = userName;
			this.connectionString = connectionString;
		}
	}

	/**
	 * Pairs a remote video view with the peer id it belongs to.
	 */
	private class VideoViewHolder {
		String remotePeerId = null;
		GLSurfaceView videoView = null;

		public VideoViewHolder(String remotePeerId, GLSurfaceView videoView) {
			this.remotePeerId = remotePeerId;
			this.videoView = videoView;
		}
	}

	/**
	 * Logs the old and new values on every transition.
	 */
	private void setState(int state) {
		RayLogger.d("state: " + mState + " : " + state);
		mState = state;
	}
}
