/*
 * Stand-in for the ad SDK's VAST ad registry: one shared map of controllers by ad spot.
 */
package com.dorvero.android.ads.common.vast.manager;

import com.dorvero.android.ads.api.AdController;

import java.util.HashMap;

public class AdManager {

    private static final AdManager INSTANCE = new AdManager();
    private HashMap<String, AdController> adControllers;

    public static AdManager getInstance() {
        return INSTANCE;
    }

    public HashMap<String, AdController> getAdControllers() {
        return adControllers;
    }

    public void setAdControllers(HashMap<String, AdController> adControllers) {
        this.adControllers = adControllers;
    }
}
