// Stand-in for ExoPlayer 2's DefaultDataSourceFactory (not served): keeps the user agent that the
// SimpleExoPlayer stand-in sends with network streams.
package com.google.android.exoplayer2.upstream;

import android.content.Context;

public final class DefaultDataSourceFactory implements DataSource.Factory {

    private final String mUserAgent;

    public DefaultDataSourceFactory(Context context, String userAgent) {
        mUserAgent = userAgent;
    }

    public String getUserAgent() {
        return mUserAgent;
    }
}
