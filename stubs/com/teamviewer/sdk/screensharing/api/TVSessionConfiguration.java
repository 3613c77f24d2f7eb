// Stand-in for the TeamViewer screen-sharing SDK (com.teamviewer.sdk.screensharing.api), which is not served.
package com.teamviewer.sdk.screensharing.api;

public class TVSessionConfiguration {
    private final TVConfigurationID mConfigurationId;
    private final String mServiceCaseName;
    private final String mServiceCaseDescription;

    private TVSessionConfiguration(Builder builder) {
        mConfigurationId = builder.mConfigurationId;
        mServiceCaseName = builder.mServiceCaseName;
        mServiceCaseDescription = builder.mServiceCaseDescription;
    }

    public static class Builder {
        private final TVConfigurationID mConfigurationId;
        private String mServiceCaseName;
        private String mServiceCaseDescription;

        public Builder(TVConfigurationID configurationId) {
            if (configurationId == null) {
                throw new IllegalArgumentException("configuration id is null");
            }
            mConfigurationId = configurationId;
        }

        public Builder setServiceCaseName(String name) {
            mServiceCaseName = name;
            return this;
        }

        public Builder setServiceCaseDescription(String description) {
            mServiceCaseDescription = description;
            return this;
        }

        public TVSessionConfiguration build() {
            return new TVSessionConfiguration(this);
        }
    }
}
