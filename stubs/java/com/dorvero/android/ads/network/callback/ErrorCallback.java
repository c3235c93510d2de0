/*
 * The ad SDK's request callback for a request that brought no ad.
 */
package com.dorvero.android.ads.network.callback;

public interface ErrorCallback {
    void onErrorResponse(Object error);
}
