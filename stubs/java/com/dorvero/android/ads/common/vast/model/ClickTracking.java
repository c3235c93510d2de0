/*
 * The ad SDK's VAST model: a click-tracking URL.
 */
package com.dorvero.android.ads.common.vast.model;

public class ClickTracking {
    public String url;

    public ClickTracking(String url) {
        this.url = url;
    }
}
