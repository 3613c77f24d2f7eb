// Stand-in for the WebRTC signalling SDK (sg.com.norreto.skylink.sdk): the room connection. The
// org.webrtc natives, the App Server and the signalling server can't be had here, so this runs in
// the process: connecting to a room always succeeds (onConnect comes before connectToRoom
// returns), peers appear when a signalling message with their "mid" is processed
// (MidMessageHandler -> PeerManager) or the remote side joins (remotePeerJoin), P2P messages are
// logged under TAG and recorded (getSentP2PMessages), the remote side answers with
// receiveP2PMessage, and disconnecting reports onDisconnect synchronously.
package sg.com.norreto.skylink.sdk.rtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import sg.com.norreto.skylink.sdk.config.SkylinkConfig;
import sg.com.norreto.skylink.sdk.listener.DataTransferListener;
import sg.com.norreto.skylink.sdk.listener.FileTransferListener;
import sg.com.norreto.skylink.sdk.listener.LifeCycleListener;
import sg.com.norreto.skylink.sdk.listener.MediaListener;
import sg.com.norreto.skylink.sdk.listener.MessagesListener;
import sg.com.norreto.skylink.sdk.listener.RemotePeerListener;

public class SkylinkConnection {

    static final String TAG = "SkylinkConnection";

    private static SkylinkConnection instance;

    final Object lockObject = new Object();
    private final Object messageLock = new Object();
    SkylinkConnectionService connectionService;
    LifeCycleListener lifeCycleListener;
    String appKey;

    private MediaListener mediaListener;
    private RemotePeerListener remotePeerListener;
    private MessagesListener messagesListener;
    private DataTransferListener dataTransferListener;
    private FileTransferListener fileTransferListener;
    private SkylinkConfig config;
    private Handler uiHandler;
    private PeerManager peerManager;
    private boolean roomLocked;
    private String roomName;
    private final List<Object> sentP2PMessages = new ArrayList<Object>();

    public static synchronized SkylinkConnection getInstance() {
        if (instance == null) {
            instance = new SkylinkConnection();
        }
        return instance;
    }

    public void init(String appKey, SkylinkConfig config, Context context) {
        this.appKey = appKey;
        this.config = config;
        uiHandler = new Handler(context != null ? context.getMainLooper() : Looper.getMainLooper());
        connectionService = new SkylinkConnectionService(this);
        peerManager = new PeerManager(this);
        roomLocked = false;
    }

    /**
     * Joins the room named at the start of the connection string ("room?cred=..."). The result
     * comes through LifeCycleListener.onConnect before this returns.
     */
    public boolean connectToRoom(String connectionString, Object userData) {
        if (connectionService == null || connectionString == null) {
            return false;
        }
        synchronized (lockObject) {
            if (connectionService.getConnectionState() == SkylinkConnectionService.ConnectionState.CONNECTED
                    || connectionService.getConnectionState() == SkylinkConnectionService.ConnectionState.CONNECTING) {
                return false;
            }
            int query = connectionString.indexOf('?');
            roomName = query < 0 ? connectionString : connectionString.substring(0, query);
            connectionService.setConnectionState(SkylinkConnectionService.ConnectionState.CONNECTING);
        }
        Log.d(TAG, "connectToRoom " + roomName + " as " + userData);
        synchronized (lockObject) {
            connectionService.setConnectionState(SkylinkConnectionService.ConnectionState.CONNECTED);
            if (lifeCycleListener != null) {
                lifeCycleListener.onConnect(true, roomName);
            }
        }
        return true;
    }

    /**
     * Leaves the room. onDisconnect is delivered before this returns.
     */
    public void disconnectFromRoom() {
        if (connectionService == null || connectionService.isDisconnected()) {
            return;
        }
        LifeCycleListener listener;
        synchronized (lockObject) {
            connectionService.setConnectionState(SkylinkConnectionService.ConnectionState.DISCONNECTING);
            listener = lifeCycleListener;
            peerManager.clear();
        }
        if (listener != null) {
            listener.onDisconnect(0, "Disconnected from room " + roomName);
        }
        connectionService.setConnectionState(SkylinkConnectionService.ConnectionState.DISCONNECTED);
    }

    public void switchCamera() {
        if (config != null && config.getAudioVideoSendConfig() != SkylinkConfig.AudioVideoConfig.VIDEO_ONLY
                && config.getAudioVideoSendConfig() != SkylinkConfig.AudioVideoConfig.AUDIO_AND_VIDEO) {
            Log.d(TAG, "switchCamera: no video is sent");
            return;
        }
        Log.d(TAG, "switchCamera: no camera capturer in this build");
    }

    /**
     * Sends a message to one peer (or to all peers when peerId is null).
     */
    public void sendP2PMessage(String peerId, Object message) throws SkylinkException {
        if (config == null || !config.hasPeerMessaging()) {
            runOnUiThread(new P2PDisabledRunnable(this));
            return;
        }
        if (connectionService.getConnectionState() != SkylinkConnectionService.ConnectionState.CONNECTED) {
            throw new SkylinkException("Unable to send the P2P message as not connected to a room.");
        }
        if (peerId != null && !peerManager.hasPeer(peerId)) {
            throw new SkylinkException("Unable to send the P2P message as peer " + peerId + " is not in the room.");
        }
        Log.d(TAG, "P2P message to " + peerId + ": " + message);
        synchronized (sentP2PMessages) {
            sentP2PMessages.add(message);
        }
    }

    /** The P2P messages sent so far, oldest first. */
    public List<Object> getSentP2PMessages() {
        synchronized (sentP2PMessages) {
            return new ArrayList<Object>(sentP2PMessages);
        }
    }

    /** The remote side: a peer enters the room (onRemotePeerJoin on the main thread). */
    public void remotePeerJoin(String peerId) {
        peerManager.processMid(peerId);
    }

    /** The remote side: a peer sends a P2P message (onP2PMessageReceive on the main thread). */
    public void receiveP2PMessage(final String peerId, final Object message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (messagesListener != null) {
                    messagesListener.onP2PMessageReceive(peerId, message, true);
                }
            }
        });
    }

    public void setLifeCycleListener(LifeCycleListener listener) {
        lifeCycleListener = listener;
    }

    public void setMediaListener(MediaListener listener) {
        mediaListener = listener;
    }

    public void setRemotePeerListener(RemotePeerListener listener) {
        remotePeerListener = listener;
    }

    public void setMessagesListener(MessagesListener listener) {
        messagesListener = listener;
    }

    public void setDataTransferListener(DataTransferListener listener) {
        dataTransferListener = listener;
    }

    LifeCycleListener getLifeCycleListener() {
        return lifeCycleListener;
    }

    RemotePeerListener getRemotePeerListener() {
        return remotePeerListener;
    }

    MessagesListener getMessagesListener() {
        return messagesListener;
    }

    FileTransferListener getFileTransferListener() {
        return fileTransferListener;
    }

    Object getLifeCycleLock() {
        return lockObject;
    }

    Object getMessageLock() {
        return messageLock;
    }

    SkylinkConnectionService getSkylinkConnectionService() {
        return connectionService;
    }

    PeerManager getPeerManager() {
        return peerManager;
    }

    SkylinkConfig getConfig() {
        return config;
    }

    boolean isRoomLocked() {
        return roomLocked;
    }

    void setRoomLocked(boolean locked) {
        roomLocked = locked;
    }

    void runOnUiThread(Runnable runnable) {
        if (uiHandler == null) {
            uiHandler = new Handler(Looper.getMainLooper());
        }
        uiHandler.post(runnable);
    }
}
