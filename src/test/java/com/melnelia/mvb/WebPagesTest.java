/*
 * Checks the web-page screens: the privacy policy loads the terms address passed in its Intent,
 * and each social view loads a page. A real HTTP fetch of each loaded address then confirms that a
 * page with the expected heading is served.
 */
package com.melnelia.mvb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.melnelia.testing.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** The screens that show a web page: the page they load, and that the server serves it. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

    @Before
    public void setUp() throws Exception {
        Backend.start();
    }

    @Test
    public void privacyPolicyLoadsTheTermsPage() throws IOException {
        // as Home's drawer item nav_privacy_policy starts it
        String url = "http://www.api.example/mvb/servicesnew/term_condition.php";
        // The address arrives in the KEY_PARCEL_AD_WEB_URL extra and must be loaded unchanged.
        PrivacyPolicy screen = Robolectric.buildActivity(PrivacyPolicy.class,
                new Intent().putExtra("KEY_PARCEL_AD_WEB_URL", url)).setup().get();

        assertEquals(url, loadedUrl(screen.findViewById(R.id.id_web_view)));
        assertTrue(fetch(url).contains("<h1>Terms and Conditions</h1>"));
    }

    @Test
    public void socialScreensLoadTheirSitesPages() throws IOException {
        // Each pair is a ViewName extra and the heading its page must carry.
        String[][] views = {{"Youtube", "MVB on Youtube"}, {"Facebook", "MVB on Facebook"},
                {"Dailymotion", "MVB on Dailymotion"}, {"Offers", "MVB Offers"}};
        for (String[] view : views) {
            // as MyTalkiesFragment's social tabs start it
            SocialSitesViewActivity screen = Robolectric.buildActivity(SocialSitesViewActivity.class,
                    new Intent().putExtra("ViewName", view[0])).setup().get();

            // The address is taken from what the WebView loaded, so the screen's own choice of
            // page is what gets fetched.
            assertTrue(fetch(loadedUrl(screen.findViewById(R.id.id_web_view))).contains("<h1>" + view[1] + "</h1>"));
        }
    }

    private static String loadedUrl(WebView webView) {
        // A Robolectric WebView loads nothing; its shadow only records the last address given to
        // it.
        return shadowOf(webView).getLastLoadedUrl();
    }

    private static String fetch(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // A response other than 200 fails the test before the body is read.
        assertEquals(200, connection.getResponseCode());
        try (InputStream in = connection.getInputStream()) {
            // readAllBytes reads the body to its end and decodes it as UTF-8.
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
