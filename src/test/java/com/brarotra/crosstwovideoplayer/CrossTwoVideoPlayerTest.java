/*
 * Robolectric tests for the embedded player view. setUp places the view in a bare activity, gives
 * it a generated 30-second MP4 and a 10-second skip, and waits until ExoPlayer is ready. One test
 * checks that playback waits for startVideo, that the next button skips forward, and that hiding
 * the view stops playback. The other test checks the round trip into and out of the full-screen
 * dialog.
 */
package com.brarotra.crosstwovideoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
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
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CrossTwoVideoPlayerTest {

    private Activity activity;
    private CrossTwoVideoPlayer view;
    private PlayerView playerView;
    private SimpleExoPlayer player;

    @Before
    public void setUp() throws Exception {
        Backend.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new CrossTwoVideoPlayer(activity, null);
        activity.setContentView(view);
        // As MyTubeLayout and ShareVideoMyTubeActivity set it up.
        view.setMediaUrl(FullScreenVideoActivityTest.serveVideo("clip.mp4", 30000));
        // Sets the skip to 10 seconds, so each skip button moves 10000 ms; the label check in the
        // first test reads this value.
        view.setSkipTime(10);
        playerView = view.findViewById(R.id.player_view);
        // This is the player attached to the view's own PlayerView, so the test drives the same
        // player the view controls.
        player = (SimpleExoPlayer) playerView.getPlayer();
        // Blocks until the media is prepared, so the position checks below see a loaded video.
        App.until("video loaded", () -> player.getPlaybackState() == Player.STATE_READY);
    }

    @Test
    public void playsOnlyAfterStartVideoAndPausesWhenHidden() {
        // Two seconds of looper time pass without startVideo, so the player must neither play nor
        // advance from 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(player.getPlayWhenReady());
        assertEquals(0, player.getContentPosition());

        view.startVideo();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The video has played 2 s since startVideo, so one skip forward gives 2000 + 10000 =
        // 12000 ms.
        view.findViewById(R.id.img_next).performClick();
        assertEquals(12000, player.getContentPosition());
        assertEquals("10", ((TextView) view.findViewById(R.id.txt_prev_text)).getText().toString());

        // Hiding the view must clear play-when-ready, and making it visible again must not restart
        // playback.
        view.setVisibility(View.GONE);
        assertFalse(player.getPlayWhenReady());
        view.setVisibility(View.VISIBLE);
        assertFalse(player.getPlayWhenReady());
    }

    @Test
    public void fullScreenMovesThePlayerIntoALandscapeDialogAndBackReturnsIt() {
        View toggle = view.findViewById(R.id.img_toggle_fullscreen);
        // Entering full screen moves the PlayerView into the newest dialog's window, asks for
        // reverse landscape and swaps the toggle icon to minimise.
        toggle.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The same decor view shows that the PlayerView itself was moved.
        assertSame(dialog.getWindow().getDecorView(), playerView.getRootView());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE, activity.getRequestedOrientation());
        assertEquals(R.drawable.ic_minimize, shadowOf(((ImageView) toggle).getDrawable()).getCreatedFromResId());

        // Back closes the dialog, puts the PlayerView back in main_media_frame, and restores
        // portrait and the full-screen icon.
        dialog.onBackPressed();
        assertFalse(dialog.isShowing());
        assertSame(view.findViewById(R.id.main_media_frame), playerView.getParent());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        assertEquals(R.drawable.ic_fullscreen, shadowOf(((ImageView) toggle).getDrawable()).getCreatedFromResId());

        // The first dialog is showing again, so a second toggle reuses it.
        toggle.performClick();
        assertTrue(dialog.isShowing());
    }
}
