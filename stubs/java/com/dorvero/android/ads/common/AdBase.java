/*
 * Stand-in for the ad SDK's ad base type and the callbacks its loaders answer through. An ad
 * network is not rebuilt here: the ads built on it do nothing.
 */
package com.dorvero.android.ads.common;

import com.dorvero.android.ads.common.vast.model.Vast;

import java.util.Map;

public abstract class AdBase {

    public interface AdListener2 {
        void onAdResponse(String response);
    }

    public interface VastCallback {
        void onVastParsed(Vast vast, Map<String, String> trackingParams);
    }
}
