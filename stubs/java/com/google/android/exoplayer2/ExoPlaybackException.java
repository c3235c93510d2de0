/*
 * Stand-in for ExoPlayer 2's ExoPlaybackException: what Player.EventListener.onPlayerError gets
 * when the stand-in player cannot read its source.
 */
package com.google.android.exoplayer2;

import java.io.IOException;

public final class ExoPlaybackException extends Exception {

    private ExoPlaybackException(Throwable cause) {
        super(cause);
    }

    public static ExoPlaybackException createForSource(IOException cause) {
        return new ExoPlaybackException(cause);
    }
}
