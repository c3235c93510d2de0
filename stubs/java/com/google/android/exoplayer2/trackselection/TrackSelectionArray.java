/*
 * Stand-in for ExoPlayer 2's TrackSelectionArray: only a type of a Player.EventListener
 * callback's argument. The stand-in player has no tracks and never makes one.
 */
package com.google.android.exoplayer2.trackselection;

public final class TrackSelectionArray {

    private TrackSelectionArray() {
    }
}
