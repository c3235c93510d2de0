/*
 * Stand-in for the ad SDK's version holder.
 */
package com.dorvero.android.ads.api;

public class VmaxSdk {

    public static String getSDKVersion() {
        return "stand-in";
    }
}
