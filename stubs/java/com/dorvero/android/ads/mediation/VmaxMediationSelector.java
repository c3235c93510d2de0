/*
 * Stand-in for the ad SDK's mediation selector. An ad network is not rebuilt here: no partner is
 * mediated, so there is no impression to hand on.
 */
package com.dorvero.android.ads.mediation;

import android.view.View;
import android.widget.RelativeLayout;

import java.util.List;

public class VmaxMediationSelector {

    public void handleMediationImpression(RelativeLayout layout, View listenerView, List<View> clickableViews) {
    }
}
