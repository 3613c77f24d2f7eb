/*
 * Delivers one server message to the application's messages listener on the UI thread, under the
 * connection's message lock, unless the connection is disconnecting.
 */
package sg.com.norreto.skylink.sdk.rtc;

class ServerMessageRunnable implements Runnable {

    final ServerMessageHandler owner;
    final String mid;
    final Object data;
    final String type;

    ServerMessageRunnable(ServerMessageHandler owner, String mid, Object data, String type) {
        this.owner = owner;
        this.mid = mid;
        this.data = data;
        this.type = type;
    }

    @Override
    public void run() {
        synchronized (owner.skylinkConnection.getMessageLock()) {
            if (owner.skylinkConnection.getSkylinkConnectionService().getConnectionState() == SkylinkConnectionService
                    .ConnectionState.DISCONNECTING) {
                return;
            }

            // Only the exact string "private" marks the message private. Any other value, such as
            // "Private", gives false.
            boolean isPrivate = type.equals("private");

            // Inform the implementing application of the received message.
            owner.skylinkConnection.getMessagesListener().onServerMessageReceive(mid, data,
                    isPrivate);
        }
    }
}
