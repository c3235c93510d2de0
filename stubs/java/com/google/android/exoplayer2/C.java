/*
 * Stand-in for ExoPlayer 2's constants (the served 2.14 lacks the API the app calls; see
 * SimpleExoPlayer): only the ones the app and the stand-in use.
 */
package com.google.android.exoplayer2;

import android.media.MediaCodec;

public final class C {

    /** A time or duration that is not known. */
    public static final long TIME_UNSET = Long.MIN_VALUE + 1;

    public static final int VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING = MediaCodec.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING;

    private C() {
    }
}
