/*
 * The ad SDK's VAST model: a Linear's click-through and click trackings.
 */
package com.dorvero.android.ads.common.vast.model;

import java.util.List;

public class VideoClicks {
    public String clickThrough;
    public List<ClickTracking> clickTrackings;
}
