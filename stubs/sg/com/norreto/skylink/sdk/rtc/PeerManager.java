// Stand-in for the WebRTC signalling SDK (sg.com.norreto.skylink.sdk): the peers in the room. A
// peer joins when a signalling message carrying its "mid" is processed.
package sg.com.norreto.skylink.sdk.rtc;

import java.util.LinkedHashSet;
import java.util.Set;

class PeerManager {

    private final SkylinkConnection connection;
    private final Set<String> peers = new LinkedHashSet<String>();

    PeerManager(SkylinkConnection connection) {
        this.connection = connection;
    }

    void processMid(final String mid) {
        synchronized (peers) {
            if (PeerIdFilter.isIgnoredPeerId(mid) || !peers.add(mid)) {
                return;
            }
        }
        connection.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (connection.getRemotePeerListener() != null) {
                    boolean dataChannel = connection.getConfig() != null && connection.getConfig().hasDataTransfer();
                    connection.getRemotePeerListener().onRemotePeerJoin(mid, null, dataChannel);
                    if (dataChannel) {
                        connection.getRemotePeerListener().onOpenDataConnection(mid);
                    }
                }
            }
        });
    }

    boolean hasPeer(String mid) {
        synchronized (peers) {
            return peers.contains(mid);
        }
    }

    void clear() {
        synchronized (peers) {
            peers.clear();
        }
    }
}
