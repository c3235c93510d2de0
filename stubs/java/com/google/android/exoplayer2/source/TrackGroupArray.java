/*
 * Stand-in for ExoPlayer 2's TrackGroupArray: only a type of a Player.EventListener callback's
 * argument. The stand-in player has no tracks and never makes one.
 */
package com.google.android.exoplayer2.source;

public final class TrackGroupArray {

    private TrackGroupArray() {
    }
}
