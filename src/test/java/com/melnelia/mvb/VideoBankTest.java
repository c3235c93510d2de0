/*
 * Tests that a video-bank video watched to its end earns coins once. watch clicks the first video
 * of a Home tab and checks that the served file's length matches the video's duration. It
 * registers that length with ShadowMediaPlayer, captures the MediaPlayer the activity creates,
 * supplies the surface and buffering the device would, and idles the main looper for the video's
 * length. The last test leaves the player inside its one-second start delay and checks that no
 * MediaPlayer is made.
 */
package com.melnelia.mvb;

import static com.melnelia.testing.Screens.alert;
import static com.melnelia.testing.Screens.row;
import static com.melnelia.testing.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.melnelia.mvb.Entities.VideoEntity;
import com.melnelia.testing.App;
import com.melnelia.testing.Backend;
import com.melnelia.testing.Screens;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

/** The video bank's Entertainment and New Launches tabs: a video watched to its end earns its coins. */
@RunWith(RobolectricTestRunner.class)
public class VideoBankTest {

    private HomeActivity home;
    /**
     * Set by the ShadowMediaPlayer create listener, so it stays null until the activity creates a
     * MediaPlayer.
     */
    private MediaPlayer playing;

    @Before
    public void setUp() throws Exception {
        Backend.start();
        App.signIn("9876543210");
        home = Screens.home();
    }

    /** Plays the first video of Home's tab in VideoPlayerActivity until it ends, its stream fully buffered. */
    private void watch(int tab) throws Exception {
        row(Screens.tab(home, tab).findViewById(R.id.videoListView), 0).performClick();
        Intent intent = PaymentsTest.next(home);
        VideoEntity video = intent.getParcelableExtra("PARCEL_VIDEO_ENTITY");
        // the length of the file the server serves, as a player reads it from the MP4's movie header
        long served = new ExtractorMediaSource.Factory(new DefaultDataSourceFactory(home, "test")).createMediaSource(Uri.parse(video.videoURL)).load();
        // duration is in seconds and the served length in milliseconds; the long literal keeps the
        // product from overflowing int, so 120 s becomes 120000.
        assertEquals(video.duration * 1000L, served);
        // The shadow MediaPlayer plays a source only if it has MediaInfo for it; the second
        // argument, 0, is a preparation delay of zero.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(home, Uri.parse(video.videoURL)), new ShadowMediaPlayer.MediaInfo((int) served, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> playing = player);
        VideoPlayerActivity player = PaymentsTest.open(intent);
        // the device gives the player its surface and reports the stream's buffering; Robolectric does neither
        giveSurface(player);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the player starts a second after its surface
        App.until("video playing", () -> playing != null && playing.isPlaying());
        // The activity is itself the buffering listener, so calling it with 100 reports the stream
        // fully buffered.
        player.onBufferingUpdate(playing, 100);
        // Idling for the video's whole length lets the shadow player reach its end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(video.duration));
        // The player closes itself once the video completes.
        App.until("player closed", player::isFinishing);
    }

    /**
     * Robolectric never creates the surface, so every callback registered on the fake holder is
     * called as the device would.
     */
    private static void giveSurface(VideoPlayerActivity player) {
        SurfaceView surface = player.findViewById(R.id.surface);
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
    }

    private static JSONObject lastStatementRow() throws Exception {
        return PaymentsTest.ask("statement").getJSONArray("response").getJSONObject(0);
    }

    @Test
    public void anEntertainmentVideoWatchedToItsEndIsCredited() throws Exception {
        // Tab 9 is Entertainment; its 2 coin credit takes the balance from 1500 to 1,502.
        watch(9);
        App.until("credited", () -> text(home.getWindow().getDecorView(), R.id.title_account_balance).equals("1,502"));
        assertEquals("Video: Laugh Out Loud: Episode 1", lastStatementRow().getString("accDetail"));
        assertEquals("2", lastStatementRow().getString("accCredit"));
    }

    @Test
    public void aNewLaunchIsCreditedOnlyTheFirstTimeItIsWatched() throws Exception {
        // Tab 10 is New Launches, credited 1, so the balance becomes 1,501.
        watch(10);
        App.until("credited", () -> text(home.getWindow().getDecorView(), R.id.title_account_balance).equals("1,501"));
        assertEquals("Video: Trailer: Monsoon Letters", lastStatementRow().getString("accDetail"));

        watch(10);
        assertEquals("You have already earned MVB coins for this video.", alert());
        // The repeat watch gets only the alert; the balance stays 1501.
        assertEquals("1501", lastStatementRow().getString("accBal"));
    }

    @Test
    public void aPlayerLeftWithinASecondOfItsSurfaceStartsNoVideo() throws Exception {
        row(Screens.tab(home, 9).findViewById(R.id.videoListView), 0).performClick();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> playing = player);
        ActivityController<VideoPlayerActivity> player = Robolectric.buildActivity(VideoPlayerActivity.class, PaymentsTest.next(home)).setup();
        giveSurface(player.get());
        // Pausing and stopping straight after the surface is given falls within the player's
        // one-second start delay.
        player.pause().stop();
        Thread.sleep(1500); // past the player's one-second start, on any thread
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The create listener never fired, so no MediaPlayer was made.
        assertNull(playing);
    }
}
