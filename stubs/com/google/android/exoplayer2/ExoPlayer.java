// Stand-in for ExoPlayer 2's ExoPlayer interface (com.google.android.exoplayer2, not served): the STATE_*
// constants come from Player.
package com.google.android.exoplayer2;

public interface ExoPlayer extends Player {
}
