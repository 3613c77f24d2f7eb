package sg.com.norreto.skylink.sdk.rtc;

/**
 * Interface whose implementation should exercise the defined approach to the
 * callbacks/events of the SkylinkSocket.
 *
 */
interface SignalingSocketListener {
    void onOpen();

    /**
     * Callback for when the socket receives a text based (String) message.
     *
     * @param message the received message
     */
    void onMessage(String message);

    /**
     * Errors carry a code and a message. Disconnect and close are separate callbacks without
     * arguments.
     */
    void onError(int errorCode, String message);

    void onDisconnect();

    void onClose();
}
