/*
 * Stand-in for ExoPlayer 2's MediaSource: the media the stand-in SimpleExoPlayer prepares.
 */
package com.google.android.exoplayer2.source;

import java.io.IOException;

public interface MediaSource {

    /**
     * Reads the media as preparing a player does, off the main thread: its duration in ms, or
     * C.TIME_UNSET when the container does not say. Throws when the media cannot be read.
     */
    long load() throws IOException;
}
