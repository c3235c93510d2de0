/*
 * Stand-in for the ad SDK's VAST ad controller. An ad network is not rebuilt here: it loads
 * nothing, holds no tracking URLs (an empty list for every event) and an impression list that
 * the progress tracker fills and empties.
 */
package com.dorvero.android.ads.api;

import android.util.Log;

import com.dorvero.android.ads.common.AdBase;
import com.dorvero.android.ads.common.vast.model.Vast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AdController extends AdBase implements AdBase.VastCallback {

    private final List<String> impressionUrls = new ArrayList<String>();

    public void load(String vastMarkup, Map<String, String> headers, AdListener2 listener, VmaxAdView adView) {
    }

    @Override
    public void onVastParsed(Vast vast, Map<String, String> trackingParams) {
    }

    public void reportError(String error) {
        Log.d("vmax", error);
    }

    public List<String> getTrackingUrls(String event) {
        return new ArrayList<String>();
    }

    public void markEventFired(String event) {
    }

    public List<String> getImpressionUrls() {
        return impressionUrls;
    }

    public void notifyImpression() {
    }

    public void onSkipOffsetReached() {
    }
}
