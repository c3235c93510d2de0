/*
 * Stand-in for ExoPlayer 2's AspectRatioFrameLayout: only the resize mode the app hands to
 * PlayerView.setResizeMode. The stand-in decodes no frames, so nothing is sized by them.
 */
package com.google.android.exoplayer2.ui;

public final class AspectRatioFrameLayout {

    /** Fill the view, ignoring the video's aspect ratio. */
    public static final int RESIZE_MODE_FILL = 3;

    private AspectRatioFrameLayout() {
    }
}
