/*
 * Stand-in for the ad SDK's ad view. An ad network is not rebuilt here: this view never fills.
 * cacheAd() and showAd() post onAdError ("no fill") to the main looper, as a real request would
 * answer later; the view stays empty.
 */
package com.dorvero.android.ads.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dorvero.android.ads.common.VmaxAdListener;
import com.dorvero.android.ads.exception.VmaxAdError;

public class VmaxAdView extends FrameLayout {

    public static final int UX_BANNER = 1;
    public static final int UX_INTERSTITIAL = 2;
    public static final int UX_INSTREAM_VIDEO = 3;

    public enum AdState { STATE_AD_NOT_REQUESTED, STATE_AD_REQUESTED, STATE_AD_READY, STATE_AD_INTERACTED }

    private final String adSpotId;
    private VmaxAdListener adListener;
    private AdState adState = AdState.STATE_AD_NOT_REQUESTED;

    public VmaxAdView(Context context, String adSpotId, int uxType) {
        super(context);
        this.adSpotId = adSpotId;
    }

    public void setAdListener(VmaxAdListener listener) {
        adListener = listener;
    }

    public AdState getAdState() {
        return adState;
    }

    public void cacheAd() {
        requestAd();
    }

    public void showAd() {
        requestAd();
    }

    private void requestAd() {
        adState = AdState.STATE_AD_REQUESTED;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onAdError(new VmaxAdError(1001, "No fill for ad spot " + adSpotId));
                }
            }
        });
    }

    public void setRefreshRate(int seconds) {
    }

    public void setVideoPlayerDetails(ViewGroup videoPlayerContainer, boolean isPlaying) {
    }

    public void pauseInstreamAd() {
    }

    public void resumeInstreamAd() {
    }

    public void onDestroy() {
        adListener = null;
    }
}
