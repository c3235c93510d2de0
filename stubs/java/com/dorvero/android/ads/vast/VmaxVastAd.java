/*
 * Stand-in for the ad SDK's extractable VAST ad: holds the VAST markup.
 */
package com.dorvero.android.ads.vast;

public class VmaxVastAd {

    private String vastMarkup;

    public void setVastMarkup(String vastMarkup) {
        this.vastMarkup = vastMarkup;
    }
}
