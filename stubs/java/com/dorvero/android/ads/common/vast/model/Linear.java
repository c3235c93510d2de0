/*
 * The ad SDK's VAST model: a Linear creative (the video).
 */
package com.dorvero.android.ads.common.vast.model;

import java.util.List;

public class Linear {
    public String duration;
    public List<MediaFile> mediaFiles;
    public List<Tracking> trackingEvents;
    public VideoClicks videoClicks;
}
