/*
 * The ad SDK's VAST model: a Tracking element, its event and URL.
 */
package com.dorvero.android.ads.common.vast.model;

public class Tracking {
    public String event;
    public String url;
}
