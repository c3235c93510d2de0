/*
 * Stand-in for ExoPlayer 2's DefaultTrackSelector: the selector the app hands to
 * ExoPlayerFactory. The stand-in player decodes nothing, so it selects nothing.
 */
package com.google.android.exoplayer2.trackselection;

public class DefaultTrackSelector extends TrackSelector {
}
