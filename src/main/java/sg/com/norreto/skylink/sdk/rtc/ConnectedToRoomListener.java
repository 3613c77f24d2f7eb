package sg.com.norreto.skylink.sdk.rtc;

/**
 * Interface for listener to get notified after a successful Room connection.
 *
 */
interface ConnectedToRoomListener {
    /**
     * Carries no details. The listener only learns that the Room connection succeeded.
     */
    void onConnectedToRoom();
}
