/*
 * Stand-in for the ad SDK's native video view. A video renderer is not rebuilt here: the view
 * stays empty and only keeps the play state (started, paused, resumed) that its callers ask about.
 * The video never completes and never goes full screen.
 */
package com.dorvero.android.ads.nativeads;

import android.content.Context;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class VmaxNativeMediaView extends FrameLayout {

    public interface VmaxNativeVideoViewListener {
        void onVideoMinimized();

        void didVideoInteracted();

        void onVideoMaximised();
    }

    public boolean isFullscreen;
    private boolean started, paused, resumed;
    private String linkUrl;
    private final List<String> impressionUrls = new ArrayList<String>();
    private VmaxNativeVideoViewListener listener;

    public VmaxNativeMediaView(Context context) {
        super(context);
    }

    public void startVideo() {
        started = true;
        paused = false;
    }

    public void handleResumeVideo() {
        resumed = true;
        paused = false;
    }

    public void handlePauseVideo() {
        paused = true;
        resumed = false;
    }

    public boolean isStartVideoFired() {
        return started;
    }

    public boolean isVideoAlreadyResumed() {
        return resumed;
    }

    public boolean isVideoAlreadyPaused() {
        return paused;
    }

    public boolean isVideoCompleted() {
        return false;
    }

    public boolean isNativeFullscreen() {
        return isFullscreen;
    }

    public void sendStatusForAdInView() {
    }

    public void performImpressionTask() {
    }

    public void setLinkURL(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public void addBodyImpressionToImpressionList(List<String> urls) {
        impressionUrls.addAll(urls);
    }

    public void setVmaxNativeVideoViewListener(VmaxNativeVideoViewListener listener) {
        this.listener = listener;
    }
}
