// Stand-in for the WebRTC signalling SDK (sg.com.norreto.skylink.sdk): holds the room connection state.
package sg.com.norreto.skylink.sdk.rtc;

class SkylinkConnectionService {

    enum ConnectionState {
        CONNECTING, CONNECTED, DISCONNECTING, DISCONNECTED
    }

    final SkylinkConnection skylinkConnection;
    private final SignalingMessageProcessingService signalingMessageProcessingService;
    private volatile ConnectionState connectionState = ConnectionState.DISCONNECTED;

    SkylinkConnectionService(SkylinkConnection skylinkConnection) {
        this.skylinkConnection = skylinkConnection;
        signalingMessageProcessingService = new SignalingMessageProcessingService(skylinkConnection);
    }

    ConnectionState getConnectionState() {
        return connectionState;
    }

    void setConnectionState(ConnectionState state) {
        connectionState = state;
    }

    boolean isDisconnected() {
        return connectionState == ConnectionState.DISCONNECTED;
    }

    SignalingMessageProcessingService getSignalingMessageProcessingService() {
        return signalingMessageProcessingService;
    }
}
