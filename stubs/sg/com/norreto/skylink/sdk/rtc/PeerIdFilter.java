// Stand-in for the WebRTC signalling SDK (sg.com.norreto.skylink.sdk): peer ids that are not room members.
package sg.com.norreto.skylink.sdk.rtc;

class PeerIdFilter {
    static boolean isIgnoredPeerId(String peerId) {
        return peerId == null || peerId.length() == 0;
    }
}
