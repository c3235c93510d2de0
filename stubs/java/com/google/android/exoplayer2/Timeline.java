/*
 * Stand-in for ExoPlayer 2's Timeline: only a type of a Player.EventListener callback's argument.
 * The stand-in player has no timelines or speed settings and never makes one.
 */
package com.google.android.exoplayer2;

public final class Timeline {

    private Timeline() {
    }
}
