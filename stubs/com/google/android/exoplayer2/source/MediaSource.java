// Stand-in for ExoPlayer 2's MediaSource (not served): a source the SimpleExoPlayer stand-in can prepare.
package com.google.android.exoplayer2.source;

public interface MediaSource {
}
