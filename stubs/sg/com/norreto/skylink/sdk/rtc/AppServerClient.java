// Stand-in for the WebRTC signalling SDK (sg.com.norreto.skylink.sdk): the App Server client. The
// App Server (and its URL) is not part of this build; RoomParametersFetchTask reads these fields.
package sg.com.norreto.skylink.sdk.rtc;

class AppServerClient {
    static final String TAG = "AppServerClient";

    final AppServerClientListener appServerClientListener;
    final RoomParametersProcessor roomParametersProcessor;

    AppServerClient(AppServerClientListener listener, RoomParametersProcessor processor) {
        appServerClientListener = listener;
        roomParametersProcessor = processor;
    }
}
