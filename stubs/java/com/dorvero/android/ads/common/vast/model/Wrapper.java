/*
 * The ad SDK's VAST model: a Wrapper ad that points at another VAST document.
 */
package com.dorvero.android.ads.common.vast.model;

import java.util.List;

public class Wrapper {
    public String vastAdTagUri;
    public String error;
    public List<Creative> creatives;
    public List<String> impressions;
}
