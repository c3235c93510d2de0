/*
 * Reports whether ConnectivityManager's active network exists and is connected; having no active
 * network counts as offline. The context is kept so each later check can use it.
 */
package com.melnelia.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class SKConnectionDetector {

    private Context mContext;

    public SKConnectionDetector(Context context) {
        mContext = context;
    }

    public boolean isConnectingToInternet() {
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
