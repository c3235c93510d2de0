/*
 * The ad SDK's small helpers: dp to pixels on this device, and logging of texts longer than one
 * log line holds.
 */
package com.dorvero.android.ads.util;

import android.content.res.Resources;
import android.util.Log;

public class Utility {

    private static final int LOG_CHUNK = 4000;

    public static int convertDpToPixel(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static void longInfo(String text) {
        for (int start = 0; start < text.length(); start += LOG_CHUNK) {
            Log.i("vmax", text.substring(start, Math.min(text.length(), start + LOG_CHUNK)));
        }
    }
}
