// Stand-in for the WebRTC signalling SDK (sg.com.norreto.skylink.sdk): local and remote media callbacks.
package sg.com.norreto.skylink.sdk.listener;

import android.graphics.Point;
import android.opengl.GLSurfaceView;

public interface MediaListener {
    void onLocalMediaCapture(GLSurfaceView videoView);

    void onVideoSizeChange(String peerId, Point size);

    void onRemotePeerAudioToggle(String remotePeerId, boolean isMuted);

    void onRemotePeerVideoToggle(String remotePeerId, boolean isMuted);

    void onRemotePeerMediaReceive(String remotePeerId, GLSurfaceView videoView);
}
