/*
 * Starts the room connection once a time lookup finishes. A fetched time is used when available
 * and the device clock otherwise, so both outcomes end in connectToRoom with the stored room name,
 * user name and user data.
 */
package sg.com.norreto.skylink.sdk.rtc;

import android.util.Log;

import java.util.Date;

class RoomConnectTimeCallback implements NtpTimeCallback {

    final SkylinkConnection connection;
    final String roomName;
    final String userName;
    final Object userData;

    RoomConnectTimeCallback(SkylinkConnection connection, String roomName, String userName, Object userData) {
        this.connection = connection;
        this.roomName = roomName;
        this.userName = userName;
        this.userData = userData;
    }

    @Override
    public void onCurrentTimeFetched(Date currentDate) {
        Log.d(SkylinkConnection.TAG, "onCurrentTimeFetched" + currentDate);
        connectWithTime(currentDate);
    }

    @Override
    public void onCurrentTimeFetchedFailed() {
        Log.d(SkylinkConnection.TAG, "onCurrentTimeFetchedFailed, using device time");
        connectWithTime(new Date());
    }

    private void connectWithTime(final Date currentDate) {
        String appKey = connection.appKey;
        // The credential string is derived from the room name, the connection's app key, the user
        // name and the chosen date.
        String mediaConnectionCredentials = Utils.getSkylinkConnectionString(roomName, appKey, userName, currentDate, 24);
        connection.connectToRoom(mediaConnectionCredentials, userData);
    }
}
