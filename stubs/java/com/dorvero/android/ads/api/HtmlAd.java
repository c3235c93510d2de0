/*
 * Stand-in for the ad SDK's HTML ad. An ad network is not rebuilt here: it shows nothing.
 */
package com.dorvero.android.ads.api;

import com.dorvero.android.ads.common.AdBase;

import java.util.Map;

public class HtmlAd extends AdBase {

    public HtmlAd(String markup, Map<String, String> headers, AdListener2 listener, VmaxAdView adView) {
    }

    public void load(boolean cache) {
    }
}
