// Stand-in for the WebRTC signalling SDK (sg.com.norreto.skylink.sdk): file transfer callbacks.
package sg.com.norreto.skylink.sdk.listener;

public interface FileTransferListener {
    void onFileTransferPermissionRequest(String remotePeerId, String fileName, boolean isPrivate);

    void onFileTransferPermissionResponse(String remotePeerId, String fileName, boolean isPermitted);

    void onFileTransferDrop(String remotePeerId, String fileName, String message, boolean isExplicit);

    void onFileSendComplete(String remotePeerId, String fileName);

    void onFileReceiveComplete(String remotePeerId, String fileName);

    void onFileSendProgress(String remotePeerId, String fileName, double percentage);

    void onFileReceiveProgress(String remotePeerId, String fileName, double percentage);
}
