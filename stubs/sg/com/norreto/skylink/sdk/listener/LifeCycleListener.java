// Stand-in for the WebRTC signalling SDK (sg.com.norreto.skylink.sdk): room life-cycle callbacks.
package sg.com.norreto.skylink.sdk.listener;

public interface LifeCycleListener {
    void onConnect(boolean isSuccessful, String message);

    void onWarning(int errorCode, String message);

    void onDisconnect(int errorCode, String message);

    void onReceiveLog(String message);

    void onLockRoomStatusChange(String remotePeerId, boolean lockStatus);
}
