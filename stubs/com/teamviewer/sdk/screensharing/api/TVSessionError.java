// Stand-in for the TeamViewer screen-sharing SDK (com.teamviewer.sdk.screensharing.api), which is not served.
package com.teamviewer.sdk.screensharing.api;

public class TVSessionError {
    private final String mMessage;

    TVSessionError(String message) {
        mMessage = message;
    }

    @Override
    public String toString() {
        return mMessage;
    }
}
