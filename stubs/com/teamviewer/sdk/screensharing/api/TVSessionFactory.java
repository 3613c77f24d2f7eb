// Stand-in for the TeamViewer screen-sharing SDK (com.teamviewer.sdk.screensharing.api), which is not served.
// Sessions are created in the process (on the main thread); the vendor cloud is not reachable.
package com.teamviewer.sdk.screensharing.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class TVSessionFactory {
    public static void createTVSession(Activity activity, String token, final TVSessionCreationCallback callback) {
        if (activity == null || callback == null) {
            throw new IllegalArgumentException("activity and callback are required");
        }
        if (token == null || token.length() == 0) {
            throw new IllegalArgumentException("SDK token is empty");
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onTVSessionCreationSuccess(new TVSession());
            }
        });
    }
}
