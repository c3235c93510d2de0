package com.melnelia.mvb;

import java.util.HashMap;
import java.util.Map;

/**
 * The fields every API request carries in its body beside its own: which app and version sent it.
 */
public class WebInterface {

    public static final String APP_VERSION = "2.3.6";

    public static Map<String, String> getCommonHeaders() {
        Map<String, String> headers = new HashMap<>();
        headers.put("device_type", "android");
        headers.put("app_version", APP_VERSION);
        return headers;
    }
}
