/*
 * The ad SDK's VAST model: the root VAST element as VastParser reads it.
 */
package com.dorvero.android.ads.common.vast.model;

import java.util.List;

public class Vast {
    public String version;
    public List<Ad> ads;
    public String error;
}
