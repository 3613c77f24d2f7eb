// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2:exoplayer 2.8.x, not served): keeps the Context
// for the MediaPlayer-backed SimpleExoPlayer stand-in. Only the members RayMediaPlayerExo uses.
package com.google.android.exoplayer2;

import android.content.Context;

public class DefaultRenderersFactory {

    public static final int EXTENSION_RENDERER_MODE_OFF = 0;

    final Context context;

    /** drmSessionManager is not used: android.media.MediaPlayer does the decoding. */
    public DefaultRenderersFactory(Context context, Object drmSessionManager, int extensionRendererMode) {
        this.context = context;
    }
}
