// Stand-in for the TeamViewer screen-sharing SDK (com.teamviewer.sdk.screensharing.api), which is not served.
package com.teamviewer.sdk.screensharing.api;

public class TVCreationError {
    private final String mMessage;

    TVCreationError(String message) {
        mMessage = message;
    }

    @Override
    public String toString() {
        return mMessage;
    }
}
