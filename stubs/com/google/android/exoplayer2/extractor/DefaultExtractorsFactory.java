// Stand-in for ExoPlayer 2's DefaultExtractorsFactory (not served): android.media.MediaPlayer brings its own extractors.
package com.google.android.exoplayer2.extractor;

public class DefaultExtractorsFactory {
}
