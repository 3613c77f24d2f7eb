// Stand-in for the WebRTC signalling SDK (sg.com.norreto.skylink.sdk): App Server error callback.
package sg.com.norreto.skylink.sdk.rtc;

interface AppServerClientListener {
    void onErrorAppServer(String message);
}
