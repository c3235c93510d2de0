/*
 * Checks that the episode list opened for a show lists the show's episodes, and that tapping an
 * episode's play button starts the full-screen player with that episode's video URL. Setup starts
 * the backend and signs in a seed user so the fragment's requests get answers. The test hosts the
 * fragment in a bare activity, waits for the rows, lays the list out and reads the intent the
 * click starts.
 */
package com.melnelia.mvb.prime_video;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.brarotra.crosstwovideoplayer.FullScreenVideoActivity;
import com.melnelia.mvb.R;
import com.melnelia.testing.App;
import com.melnelia.testing.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EpisodesFragmentTest {

    @Before
    public void setUp() throws Exception {
        // start also resets the server to its seed data for every test, so both rows come from the
        // seed.
        Backend.start();
        App.signIn("9876543210");
    }

    @Test
    public void anEpisodeOfTheShowOpensTheFullScreenPlayerWithItsVideo() {
        // As PrimeVideoDetailActivity adds it for a video whose content type is "Episode".
        EpisodesFragment episodes = new EpisodesFragment();
        Bundle args = new Bundle();
        args.putString("show_id", "S1");
        episodes.setArguments(args);
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, episodes).commitNow();

        RecyclerView list = host.findViewById(R.id.recycler_view);
        // until idles the main looper, which delivers Volley's answer to the adapter.
        App.until("episodes listed", () -> list.getAdapter().getItemCount() == 2);
        // RecyclerView creates no child views until it is measured and laid out, so getChildAt(1)
        // would return null without these two calls.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertEquals("Campus Days: The Fest", ((TextView) list.getChildAt(1).findViewById(R.id.txt_title)).getText().toString());
        list.getChildAt(1).findViewById(R.id.img_play).performClick();

        // Robolectric records the started intent instead of opening the activity, so the test
        // reads it back here.
        Intent player = shadowOf(host).getNextStartedActivity();
        assertEquals(FullScreenVideoActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("https://api.example/mvb/videos/prime4.mp4", player.getStringExtra("url"));
    }
}
