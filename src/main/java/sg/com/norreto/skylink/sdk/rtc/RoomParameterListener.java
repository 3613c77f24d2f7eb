package sg.com.norreto.skylink.sdk.rtc;

/**
 * Listener for Room Parameter calls to the App Server.
 *
 */
interface RoomParameterListener {
    void onRoomParameterSuccessful(RoomParameters roomParameters);

    /**
     * One overload carries a numeric code, the other a readable message.
     */
    void onRoomParameterError(int errorCode);

    void onRoomParameterError(String errorMessage);
}
