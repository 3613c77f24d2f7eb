// Stand-in for the WebRTC signalling SDK (sg.com.norreto.skylink.sdk): room parameters from the App Server.
package sg.com.norreto.skylink.sdk.rtc;

class RoomParameters {
    final String json;

    RoomParameters(String json) {
        this.json = json;
    }
}
