/*
 * Stand-in for the ad SDK's error: a code and its description.
 */
package com.dorvero.android.ads.exception;

public class VmaxAdError {

    private final int errorCode;
    private String errorDescription;

    public VmaxAdError(int errorCode, String errorDescription) {
        this.errorCode = errorCode;
        this.errorDescription = errorDescription;
    }

    @Override
    public String toString() {
        return "VmaxAdError " + errorCode + ": " + errorDescription;
    }
}
