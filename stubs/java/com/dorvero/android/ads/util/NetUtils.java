/*
 * The ad SDK's request headers: the device's user agent for tracker requests.
 */
package com.dorvero.android.ads.util;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class NetUtils {

    public static Map<String, String> getUserAgentHeader(Context context) {
        Map<String, String> headers = new HashMap<String, String>();
        String agent = System.getProperty("http.agent");
        if (agent != null) {
            headers.put("User-Agent", agent);
        }
        return headers;
    }
}
