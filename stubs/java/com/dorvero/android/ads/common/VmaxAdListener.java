/*
 * Stand-in for the ad SDK's listener: what the app's ad listeners override, and the click the
 * SDK's native ads report (ignored unless overridden).
 */
package com.dorvero.android.ads.common;

import com.dorvero.android.ads.api.VmaxAdView;
import com.dorvero.android.ads.exception.VmaxAdError;

public abstract class VmaxAdListener {

    public abstract void onAdReady(VmaxAdView adView);

    public abstract void onAdError(VmaxAdError error);

    public abstract void onAdClose();

    public abstract void onAdMediaEnd(boolean isVideoCompleted, long reward);

    public void onAdClick() {
    }
}
