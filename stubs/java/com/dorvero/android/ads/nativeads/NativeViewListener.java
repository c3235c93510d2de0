/*
 * The ad SDK's native view callback: the ad was attached to its layout, or it could not be.
 */
package com.dorvero.android.ads.nativeads;

import android.view.ViewGroup;

public interface NativeViewListener {
    void onAttachSuccess(ViewGroup adLayout);

    void onAttachFailed(String error);
}
