/*
 * The ad SDK's VAST model: one Ad element, inline or a wrapper.
 */
package com.dorvero.android.ads.common.vast.model;

public class Ad {
    public String id;
    public String error;
    public InLine inLine;
    public Wrapper wrapper;
}
