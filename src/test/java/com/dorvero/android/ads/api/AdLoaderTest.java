/*
 * Robolectric test that a banner ad request through AdLoader ends with no fill. The request uses a
 * listener on the ad view and leaves most optional arguments null or empty. Every callback records
 * a string in one list, so the single expected entry also shows that no other callback, including
 * the response callback, has fired by the time of the check.
 */
package com.dorvero.android.ads.api;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.dorvero.android.ads.common.VmaxAdListener;
import com.dorvero.android.ads.exception.VmaxAdError;
import com.melnelia.testing.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdLoaderTest {

    @Test
    public void adRequestEndsInTheErrorCallbackWithNoFill() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VmaxAdView adView = new VmaxAdView(activity, "spot-7", VmaxAdView.UX_BANNER);
        List<String> heard = new ArrayList<>();
        adView.setAdListener(new VmaxAdListener() {
            public void onAdReady(VmaxAdView v) { heard.add("ready"); }
            public void onAdError(VmaxAdError error) { heard.add(error.toString()); }
            public void onAdClose() { heard.add("close"); }
            public void onAdMediaEnd(boolean completed, long reward) { heard.add("media end"); }
        });

        // The lambda among the arguments records any response; it must stay silent here.
        new AdLoader().loadAd("spot-7", activity, VmaxAdView.UX_BANNER, adView, null, new HashMap<>(), 0, false, null, null,
                null, response -> heard.add("response " + response), 0, "320", "agent", null, "50", false, null);

        // Waits for the first callback of any kind; the assert then pins which callback came and
        // its code 1001.
        App.until("ad answered", () -> !heard.isEmpty());
        assertEquals(Arrays.asList("VmaxAdError 1001: No Ad in Inventory"), heard);
    }
}
