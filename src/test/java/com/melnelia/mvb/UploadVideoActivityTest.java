/*
 * Checks that the upload button opens the video portal's upload page in a browser, with the
 * signed-in user's id, 101, as the user_id query parameter. The test then fetches that address to
 * confirm the page it names is served.
 */
package com.melnelia.mvb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.melnelia.testing.App;
import com.melnelia.testing.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class UploadVideoActivityTest {

    @Before
    public void setUp() throws Exception {
        Backend.start();
        App.signIn("9876543210");
    }

    @Test
    public void opensThePortalsUploadPageForTheUser() throws Exception {
        UploadVideoActivity activity = Robolectric.buildActivity(UploadVideoActivity.class).setup().get();
        activity.findViewById(R.id.id_upload_video_button).performClick();

        // getNextStartedActivity consumes the Intent the click started.
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("http://www.video-portal.example/mvb/admin/uservideo/index.php?user_id=101", page.getDataString());
        // try-with-resources closes the stream even when the assertion fails.
        try (InputStream in = new URL(page.getDataString()).openStream()) {
            // The \A delimiter matches only at the start of input, so next() returns the whole
            // stream as one token.
            assertTrue(new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next().contains("Upload your video"));
        }
    }
}
