/*
 * Stand-in for ExoPlayer 2's TrackSelector: the type ExoPlayerFactory takes. The stand-in player
 * decodes nothing, so there are no tracks to select.
 */
package com.google.android.exoplayer2.trackselection;

public abstract class TrackSelector {
}
