/*
 * Stand-in for the ad SDK's native (and mediation) ad controller. An ad network is not rebuilt
 * here: it keeps what it is given and does nothing with it.
 */
package com.dorvero.android.ads.common;

import com.dorvero.android.ads.api.VmaxAdView;

import java.util.Map;

public class NativeAd2 extends AdBase {

    public NativeAd2(String response, Map<String, String> headers, AdListener2 listener, VmaxAdView adView) {
    }
}
