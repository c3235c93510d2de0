/*
 * Robolectric tests for a native ad built from a JSON object. setUp puts an ad view in a bare
 * activity and builds the ad from title, description, call-to-action, image and link fields. One
 * test reads those values back. The other two render the ad as a tile and as an icon, wait for the
 * attach callback, and check the texts and images in the layout; for the icon they also check the
 * popup that a tap opens.
 */
package com.dorvero.android.ads.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorvero.android.ads.R;
import com.dorvero.android.ads.nativeHelper.Icon.VmaxNativeIcon;
import com.dorvero.android.ads.nativeHelper.Tile.VmaxNativeTile;
import com.dorvero.android.ads.nativeads.NativeViewListener;
import com.melnelia.testing.App;
import com.melnelia.testing.Backend;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class NativeAdTest {

    private Activity activity;
    private VmaxAdView adView;
    private NativeAd ad;
    /**
     * Only the listener's success callback sets this field. JUnit builds a new instance for each
     * test, so it starts null each time.
     */
    private ViewGroup attached;

    private final NativeViewListener listener = new NativeViewListener() {
        public void onAttachSuccess(ViewGroup adLayout) { attached = adLayout; }
        // A failed attach throws its error as an AssertionError instead of leaving attached null.
        public void onAttachFailed(String error) { throw new AssertionError(error); }
    };

    @Before
    public void setUp() throws Exception {
        Backend.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        adView = new VmaxAdView(activity, "native-spot", VmaxAdView.UX_BANNER);
        // The ad view is placed as the activity's content before any renderer is built on it.
        activity.setContentView(adView);
        // The main image's pixel sizes are given as strings next to its URL.
        ad = new NativeAd(new JSONObject("{\"title\":\"Sea View Rooms\",\"desc\":\"Two nights for one\",\"ctaText\":\"Book now\","
                + "\"imageMain\":\"https://img.vserv.mobi/ads/main.png\",\"imageMain_width\":\"1200\",\"imageMain_height\":\"628\","
                + "\"imageIcon\":\"https://img.vserv.mobi/ads/icon.png\",\"linkUrl\":\"https://shop.example/rooms\"}"), activity);
    }

    @Test
    public void nativeAdGivesItsTextsAndImages() {
        // Joins the three texts with bars, so one assert checks all three values and their order.
        assertEquals("Sea View Rooms|Two nights for one|Book now", ad.getTitle() + "|" + ad.getDesc() + "|" + ad.getCtaText());
        assertEquals("https://img.vserv.mobi/ads/main.png", ad.getImageMain().getUrl());
        assertEquals("https://img.vserv.mobi/ads/icon.png", ad.getIcon().getUrl());
    }

    @Test
    public void tileRendersTheAdIntoItsLayout() {
        VmaxNativeTile tile = new VmaxNativeTile(adView, ad);
        tile.setNativeViewListener(listener);
        tile.setNativeAd();

        // Rendering is reported only through the listener; the wait ends once onAttachSuccess
        // hands over the layout.
        App.until("tile attached", () -> attached != null);
        assertEquals("Sea View Rooms", ((TextView) attached.findViewById(R.id.vmax_iv_title_cs)).getText().toString());
        assertEquals("Book now", ((TextView) attached.findViewById(R.id.vmax_iv_cta_cs)).getText().toString());
        // A non-null drawable means the main image view received an image.
        assertNotNull(((ImageView) attached.findViewById(R.id.vmax_iv_main_img_cs)).getDrawable());
    }

    @Test
    public void iconRendersAndOpensItsPopup() {
        VmaxNativeIcon icon = new VmaxNativeIcon(adView, ad);
        icon.setNativeViewListener(listener);
        icon.setNativeAd();

        App.until("icon attached", () -> attached != null);
        // The first child of the icon layout is the icon image.
        ImageView shown = (ImageView) attached.getChildAt(0);
        assertNotNull(shown.getDrawable());
        shown.performClick();
        // After the tap, 100 ms of looper time lets the popup show before the latest popup is
        // looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // The popup repeats the title and call-to-action and shows an image.
        assertEquals("Sea View Rooms", ((TextView) popup.getContentView().findViewById(R.id.vmax_title)).getText().toString());
        assertEquals("Book now", ((TextView) popup.getContentView().findViewById(R.id.vmax_cta)).getText().toString());
        assertNotNull(((ImageView) popup.getContentView().findViewById(R.id.vmax_image)).getDrawable());
    }
}
