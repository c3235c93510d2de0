/*
 * The ad SDK's request callback: an answer's body and its headers.
 */
package com.dorvero.android.ads.network.callback;

import java.util.Map;

public interface ResponseCallback<T> {
    void onResponse(T response, Map<String, String> headers);
}
