/*
 * The ad SDK's VAST model: a companion ad, its resource, clicks and tracking.
 */
package com.dorvero.android.ads.common.vast.model;

import java.util.List;

public class Companion {
    public String id;
    public String width;
    public String height;
    public String htmlResource;
    public String staticResource;
    public String companionClickThrough;
    public List<Tracking> trackingEvents;
    public List<ClickTracking> companionClickTracking;
}
