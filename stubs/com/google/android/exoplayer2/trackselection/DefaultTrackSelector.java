// Stand-in for ExoPlayer 2's DefaultTrackSelector (not served): android.media.MediaPlayer picks the track itself.
package com.google.android.exoplayer2.trackselection;

public class DefaultTrackSelector {
}
