/*
 * Stand-in for the ad SDK's video player as VideoProgressTracker polls it: times in milliseconds.
 */
package com.dorvero.android.ads.common.vast;

public interface VideoPlayer {
    int fetchVideoDuration();

    int fetchCurrentPosition();
}
