/*
 * The ad SDK's VAST model: an InLine ad.
 */
package com.dorvero.android.ads.common.vast.model;

import java.util.List;

public class InLine {
    public String adSystem;
    public String error;
    public List<Creative> creatives;
    public List<String> impressions;
}
