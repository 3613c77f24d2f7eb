package sg.com.norreto.skylink.sdk.rtc;

/**
 * Interface for classes which expose processing of App Server's JSON response, JSON String input
 * stream independently of HTTP/HTTPS.
 *
 */
interface RoomParametersProcessor {
    /**
     * Receives the whole response body as a string, independent of transport.
     */
    void processRoomParameters(String roomParametersJson);

    void setRoomParameterListener(RoomParameterListener roomParameterListener);
}
