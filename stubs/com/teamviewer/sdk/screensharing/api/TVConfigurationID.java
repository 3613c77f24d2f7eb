// Stand-in for the TeamViewer screen-sharing SDK (com.teamviewer.sdk.screensharing.api), which is not served.
package com.teamviewer.sdk.screensharing.api;

public class TVConfigurationID {
    private final String mId;

    public TVConfigurationID(String id) {
        if (id == null || id.length() == 0) {
            throw new IllegalArgumentException("configuration id is empty");
        }
        mId = id;
    }
}
