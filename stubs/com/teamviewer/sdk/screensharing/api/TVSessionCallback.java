// Stand-in for the TeamViewer screen-sharing SDK (com.teamviewer.sdk.screensharing.api), which is not served.
package com.teamviewer.sdk.screensharing.api;

public interface TVSessionCallback {
    void onTVSessionError(TVSessionError error);

    void onTVSessionEnd();
}
