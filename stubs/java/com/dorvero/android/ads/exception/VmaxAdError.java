/*
 * Stand-in for the ad SDK's error: a code and its description. getErrorList gives the SDK's
 * errors by code (1001 no fill, 1002 a request that failed), fresh on each call, so a caller may
 * set the description.
 */
package com.dorvero.android.ads.exception;

import java.util.HashMap;
import java.util.Map;

public class VmaxAdError {

    private final int errorCode;
    private String errorDescription;

    public VmaxAdError(int errorCode, String errorDescription) {
        this.errorCode = errorCode;
        this.errorDescription = errorDescription;
    }

    public static Map<String, VmaxAdError> getErrorList() {
        Map<String, VmaxAdError> errors = new HashMap<String, VmaxAdError>();
        errors.put("1001", new VmaxAdError(1001, "No Fill"));
        errors.put("1002", new VmaxAdError(1002, "Ad request failed"));
        return errors;
    }

    public void setErrorDescription(String errorDescription) {
        this.errorDescription = errorDescription;
    }

    @Override
    public String toString() {
        return "VmaxAdError " + errorCode + ": " + errorDescription;
    }
}
