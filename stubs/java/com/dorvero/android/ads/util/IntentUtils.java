/*
 * The ad SDK's intent checks: whether some installed activity opens a link or handles an intent.
 */
package com.dorvero.android.ads.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

public class IntentUtils {

    public static boolean isIntentActivityAvailable(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        return deviceCanHandleIntent(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public static boolean deviceCanHandleIntent(Context context, Intent intent) {
        return !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }
}
