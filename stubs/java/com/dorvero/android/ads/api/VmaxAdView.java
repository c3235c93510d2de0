/*
 * Stand-in for the ad SDK's ad view. An ad network is not rebuilt here: this view never fills.
 * cacheAd() and showAd() post onAdError ("no fill") to the main looper, as a real request would
 * answer later; the view stays empty. The hooks the SDK's own files call on it (fill status,
 * impressions, visibility, clicks, native rendering) do nothing beyond keeping the state given;
 * onAdError hands the error to the app's listener.
 */
package com.dorvero.android.ads.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dorvero.android.ads.common.VmaxAdListener;
import com.dorvero.android.ads.exception.VmaxAdError;
import com.dorvero.android.ads.vast.VmaxVastAd;

import java.util.Map;

public class VmaxAdView extends FrameLayout {

    public static final int UX_BANNER = 1;
    public static final int UX_INTERSTITIAL = 2;
    public static final int UX_INSTREAM_VIDEO = 3;

    public enum AdState { STATE_AD_NOT_REQUESTED, STATE_AD_REQUESTED, STATE_AD_READY, STATE_AD_INTERACTED }

    private final String adSpotId;
    private VmaxAdListener adListener;
    private AdState adState = AdState.STATE_AD_NOT_REQUESTED;
    private final VmaxAdPartner vmaxAdPartner = new VmaxAdPartner();
    private VmaxVastAd vastAd;

    public static boolean isUnityPresent, isCocos2dPresent;
    public boolean isNoFill, isVMAXNATIVEAD, isVMAXICON;
    public final int stsFill = 1, stsNoFill = 0;
    /** Size of a native express ad in dp; width 1 is the full display width, height 2 wraps the content. */
    public int nativeAdWidth = 1, nativeAdHeight = 2;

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
                onAdError(new VmaxAdError(1001, "No fill for ad spot " + adSpotId));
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

    public void onAdError(VmaxAdError error) {
        if (adListener != null) {
            adListener.onAdError(error);
        }
    }

    public void setAdState(AdState adState) {
        this.adState = adState;
    }

    public VmaxAdPartner getVmaxAdPartner() {
        return vmaxAdPartner;
    }

    public void setVastAD(VmaxVastAd vastAd) {
        this.vastAd = vastAd;
    }

    public void sendFillStatus(Map<String, String> headers, int status, boolean isFinal) {
    }

    public void hitMediationImpression() {
    }

    public void handleSendImpressionReqEvent() {
    }

    public void handleAdVisible() {
    }

    public void handleAdHidden() {
    }

    public void handleAdClick() {
    }

    public void handleAdExpand() {
    }

    /** 1: the ad is hidden, 2: it is visible. */
    public void onAdView(int visibility) {
    }

    public void cancelRendering() {
    }

    public void displayNativeAd() {
    }

    public void onDestroy() {
        adListener = null;
    }
}
