// Stand-in for the WebRTC signalling SDK (sg.com.norreto.skylink.sdk): the SDK's checked exception.
package sg.com.norreto.skylink.sdk.rtc;

public class SkylinkException extends Exception {
    public SkylinkException(String message) {
        super(message);
    }
}
