/*
 * Stand-in for the ad SDK's tracker requests (impression and click pings). An ad network is not
 * rebuilt here: the request is logged, not sent.
 */
package com.dorvero.android.ads.network;

import android.content.Context;
import android.util.Log;

import com.dorvero.android.ads.network.callback.ErrorCallback;
import com.dorvero.android.ads.network.callback.ResponseCallback;

import java.util.Map;

public class RequestFactory {

    public class RequestTask {
        private final String url;

        public RequestTask(int method, String url, ResponseCallback<String> responseCallback,
                           ErrorCallback errorCallback, Map<String, String> headers, int retries, Context context) {
            this.url = url;
        }

        public void execute(String... params) {
            Log.d("vmax", "not sent (stand-in): " + url);
        }
    }
}
