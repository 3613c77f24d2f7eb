// Stand-in for the TeamViewer screen-sharing SDK (com.teamviewer.sdk.screensharing.api), which is not served.
// Starting a session needs the vendor's cloud, which this build can't reach: start() reports a
// session error and then the end of the session, on the main thread.
package com.teamviewer.sdk.screensharing.api;

import android.os.Handler;
import android.os.Looper;

public class TVSession {
    private TVSessionCallback mCallback;

    TVSession() {
    }

    public void setTVSessionCallback(TVSessionCallback callback) {
        mCallback = callback;
    }

    public void start(TVSessionConfiguration configuration) {
        if (configuration == null) {
            throw new IllegalArgumentException("configuration is null");
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mCallback != null) {
                    mCallback.onTVSessionError(new TVSessionError("No connection to the screen-sharing service"));
                    mCallback.onTVSessionEnd();
                }
            }
        });
    }
}
