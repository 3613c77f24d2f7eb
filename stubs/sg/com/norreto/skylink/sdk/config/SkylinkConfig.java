// Stand-in for the WebRTC signalling SDK (sg.com.norreto.skylink.sdk): the connection configuration.
package sg.com.norreto.skylink.sdk.config;

public class SkylinkConfig {

    public enum AudioVideoConfig {
        NO_AUDIO_NO_VIDEO, AUDIO_ONLY, VIDEO_ONLY, AUDIO_AND_VIDEO
    }

    private AudioVideoConfig audioVideoSendConfig = AudioVideoConfig.AUDIO_AND_VIDEO;
    private AudioVideoConfig audioVideoReceiveConfig = AudioVideoConfig.AUDIO_AND_VIDEO;
    private boolean hasPeerMessaging;
    private boolean hasFileTransfer;
    private boolean hasDataTransfer;
    private int timeout = 60;
    private boolean mirrorLocalView;

    public void setAudioVideoSendConfig(AudioVideoConfig config) {
        audioVideoSendConfig = config;
    }

    public AudioVideoConfig getAudioVideoSendConfig() {
        return audioVideoSendConfig;
    }

    public void setAudioVideoReceiveConfig(AudioVideoConfig config) {
        audioVideoReceiveConfig = config;
    }

    public void setHasPeerMessaging(boolean value) {
        hasPeerMessaging = value;
    }

    public boolean hasPeerMessaging() {
        return hasPeerMessaging;
    }

    public void setHasFileTransfer(boolean value) {
        hasFileTransfer = value;
    }

    public void setHasDataTransfer(boolean value) {
        hasDataTransfer = value;
    }

    public boolean hasDataTransfer() {
        return hasDataTransfer;
    }

    /** Seconds to wait for file transfer replies. */
    public void setTimeout(int seconds) {
        timeout = seconds;
    }

    public void setMirrorLocalView(boolean value) {
        mirrorLocalView = value;
    }
}
