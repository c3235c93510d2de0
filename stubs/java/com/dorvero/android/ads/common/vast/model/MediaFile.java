/*
 * The ad SDK's VAST model: one MediaFile, its attributes and URL.
 */
package com.dorvero.android.ads.common.vast.model;

public class MediaFile {
    public String width;
    public String height;
    public String type;
    public String delivery;
    public String bitrate;
    public String scalable;
    public String maintainAspectRatio;
    public String url;
}
