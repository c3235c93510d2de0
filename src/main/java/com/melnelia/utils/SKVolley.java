/*
 * Builds the Volley retry policy from a timeout in seconds.
 */
package com.melnelia.utils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RetryPolicy;

/**
 * Volley settings shared by every request.
 */
public class SKVolley {

    public static RetryPolicy getRetryPolicy(int timeoutInSeconds, int maxRetries) {
        // Converts seconds to milliseconds, so 15 gives 15000, and keeps Volley's default backoff
        // multiplier.
        return new DefaultRetryPolicy(timeoutInSeconds * 1000, maxRetries, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
    }
}
