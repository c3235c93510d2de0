/*
 * Stand-in for the ad SDK's record of which partner filled the ad view and its SDK version.
 */
package com.dorvero.android.ads.api;

public class VmaxAdPartner {

    private String partnerName;
    private String partnerSDKVersion;

    public void setPartnerName(String partnerName) {
        this.partnerName = partnerName;
    }

    public void setPartnerSDKVersion(String partnerSDKVersion) {
        this.partnerSDKVersion = partnerSDKVersion;
    }
}
