/*
 * Robolectric tests for the full-screen player activity, started with an intent whose url extra
 * names a generated 60-second MP4. serveVideo writes a minimal MP4 header with the given duration
 * and returns its address; the embedded player's tests reuse it. One test covers automatic start
 * and 10-second skips that are clamped at both ends. The other covers the full-screen flags, the
 * wake lock, and how pause, resume and destroy drive the player.
 */
package com.brarotra.crosstwovideoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;
import com.melnelia.testing.App;
import com.melnelia.testing.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPowerManager;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class FullScreenVideoActivityTest {

    private ActivityController<FullScreenVideoActivity> controller;
    private SimpleExoPlayer player;

    @Before
    public void setUp() throws Exception {
        Backend.start();
        // As EpisodesAdapter and PrimeVideoDetailActivity start it: the video's address in "url".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FullScreenVideoActivity.class)
                .putExtra("url", serveVideo("episode1.mp4", 60000));
        // setup() runs the lifecycle through resume, so the player already exists and has been
        // given the URL.
        controller = Robolectric.buildActivity(FullScreenVideoActivity.class, intent).setup();
        // Both tests assert against this player, taken from the activity's PlayerView.
        player = (SimpleExoPlayer) ((PlayerView) controller.get().findViewById(R.id.player_view)).getPlayer();
    }

    /** An MP4 (file and movie header) of this length where an upload would leave it on the server. */
    static String serveVideo(String name, int durationMs) throws IOException {
        // The file is a 20-byte ftyp box plus a 116-byte moov box; allocate zero-fills, so every
        // header byte not written stays zero.
        ByteBuffer mp4 = ByteBuffer.allocate(20 + 116);
        // The ftyp size of 20 is 4 for the size, 8 for the type and major brand, 4 for the minor
        // version and 4 for one compatible brand.
        mp4.putInt(20).put("ftypisom".getBytes(StandardCharsets.US_ASCII)).putInt(0).put("isom".getBytes(StandardCharsets.US_ASCII));
        // moov holds only mvhd, so 116 = 8 for moov's own size and type + 108 for mvhd, of which
        // 28 bytes are written here.
        mp4.putInt(116).put("moov".getBytes(StandardCharsets.US_ASCII)).putInt(108).put("mvhd".getBytes(StandardCharsets.US_ASCII));
        // A timescale of 1000 makes the duration count milliseconds, so 60000 reads back from
        // getDuration() as 60 s.
        mp4.putInt(0).putInt(0).putInt(0).putInt(1000).putInt(durationMs); // version, times, timescale, duration
        // Files.write replaces any earlier file of the same name, so a test may serve the same
        // name again.
        Files.write(Paths.get("target", "stub-uploads", name), mp4.array());
        return "https://api.example/mvb/uploads/" + name;
    }

    @Test
    public void playsTheUrlAtOnceAndSkipsTenSecondsEachWay() {
        FullScreenVideoActivity activity = controller.get();
        // Once the video is ready, the loader is hidden, the duration matches the header, and
        // play-when-ready is already set without any user action.
        App.until("video loaded", () -> player.getPlaybackState() == Player.STATE_READY);
        assertEquals(View.GONE, activity.findViewById(R.id.progress_loader).getVisibility());
        assertEquals(60000, player.getDuration());
        assertTrue(player.getPlayWhenReady());
        // The skip label shows the skip in seconds.
        assertEquals("10", ((TextView) activity.findViewById(R.id.txt_next_text)).getText().toString());

        // After three seconds of looper time the position is at least 3000 ms, and one skip
        // forward must land exactly 10000 ms later.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        long playing = player.getContentPosition();
        assertTrue(playing >= 3000);
        activity.findViewById(R.id.img_next).performClick();
        assertEquals(playing + 10000, player.getContentPosition());
        // Two skips back from playing + 10000 would fall below zero while playing is under 10000,
        // so the position clamps to 0.
        activity.findViewById(R.id.img_prev).performClick();
        activity.findViewById(R.id.img_prev).performClick();
        assertEquals(0, player.getContentPosition());

        // Playing 55 s from 0 reaches 55000; a skip to 65000 is clamped at the 60000 duration and
        // the player ends.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(55));
        activity.findViewById(R.id.img_next).performClick();
        assertEquals(60000, player.getContentPosition());
        assertEquals(Player.STATE_ENDED, player.getPlaybackState());
    }

    @Test
    public void staysFullScreenAndAwakeUntilLeft() {
        FullScreenVideoActivity activity = controller.get();
        // The activity hides its own toggle, sets both the system-UI and the window full-screen
        // flags, and holds a wake lock while it shows.
        assertEquals(View.GONE, activity.findViewById(R.id.img_toggle_fullscreen).getVisibility());
        assertTrue((activity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0);
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        PowerManager.WakeLock wakeLock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(wakeLock.isHeld());

        // Pause clears play-when-ready and resume sets it again.
        controller.pause();
        assertFalse(player.getPlayWhenReady());
        controller.resume();
        assertTrue(player.getPlayWhenReady());

        // A full teardown returns the player to STATE_IDLE and releases the wake lock.
        controller.pause().stop().destroy();
        assertEquals(Player.STATE_IDLE, player.getPlaybackState());
        assertFalse(wakeLock.isHeld());
    }
}
