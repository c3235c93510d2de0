/*
 * Stand-in for the ad SDK's request layer. An ad network is not rebuilt here: every ad request is
 * answered "no fill", an empty body with no headers through the response callback, on the main
 * looper as a network answer would come; tracker URLs are not sent anywhere.
 */
package com.dorvero.android.ads.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.dorvero.android.ads.network.callback.ErrorCallback;
import com.dorvero.android.ads.network.callback.ResponseCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdRequester {

    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile boolean cancelled;

    public void setUserAgent(String userAgent) {
    }

    public void requestAd(Context context, int adType, ResponseCallback<String> responseCallback,
                          ErrorCallback errorCallback, String adSpot, String latitude,
                          Map<String, String> requestParameters, int accuracy, boolean isAppInstalled,
                          String installingPackageName, String packageList, String lastCategory,
                          int refreshCount, String width, Map<String, String> customParameters,
                          String height, boolean isCtaOnly, String sdkTitle) {
        answerNoFill(responseCallback);
    }

    public void requestRecommendedAd(String url, ResponseCallback<String> responseCallback, ErrorCallback errorCallback) {
        answerNoFill(responseCallback);
    }

    public void cancel() {
        cancelled = true;
    }

    public void fireUrls(List<String> urls) {
        Log.d("vmax", "not sent (stand-in): " + urls);
    }

    public void fireImpressions(List<String> urls) {
        Log.d("vmax", "not sent (stand-in): " + urls);
    }

    private void answerNoFill(final ResponseCallback<String> responseCallback) {
        cancelled = false;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (!cancelled) {
                    responseCallback.onResponse("", new HashMap<String, String>());
                }
            }
        });
    }
}
