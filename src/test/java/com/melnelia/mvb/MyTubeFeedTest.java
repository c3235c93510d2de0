/*
 * Tests the video feed on the home screen and the video screen it opens, against the test backend.
 * The feed is paged and has an ad slot. Opening a video plays it, counts a view, and lists related
 * videos. Like, dislike, subscribe and unsubscribe change the server's counts, which are read back
 * through the same requests the app makes. Share sends the video's link.
 */
package com.melnelia.mvb;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;
import com.melnelia.testing.App;
import com.melnelia.testing.Backend;
import com.melnelia.testing.Screens;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MyTubeFeedTest {

    @Before
    public void setUp() throws Exception {
        Backend.start();
        App.signIn("9876543210");
        // Clears the shared navigation list so entries from an earlier test do not carry into this
        // one.
        SKConstants.myTubeNavigationList.clear();
    }

    @Test
    public void theFeedPagesAndAVideoPlaysCountsAViewAndListsRelatedVideos() throws Exception {
        HomeActivity home = Screens.home();
        RecyclerView feed = home.findViewById(R.id.recycler_mytalkies);
        assertEquals("Paneer Tikka at Home", Screens.text(Screens.row(feed, 0), R.id.id_video_title));
        // 15 videos with an ad slot after the eleventh, then the last page's 3
        assertEquals("Auto Rickshaw Diaries", Screens.text(Screens.row(feed, 18), R.id.id_video_title));
        // Rows 0 to 10 hold the first eleven videos, so the ad slot is row 11.
        assertEquals(View.VISIBLE, Screens.row(feed, 11).findViewById(R.id.nativeAds).getVisibility());

        // Row 9 comes before the ad slot, so it is the tenth video.
        MyTubeLayout video = open(home, feed, 9);
        assertEquals("Morning Raga Yaman", Screens.text(video.getWindow().getDecorView(), R.id.id_text_view_title));
        SimpleExoPlayer player = (SimpleExoPlayer) ((PlayerView) video.findViewById(R.id.player_view)).getPlayer();
        App.until("video playing", () -> player.getPlayWhenReady() && player.getPlaybackState() == Player.STATE_READY);
        // The player reports a duration of 900000 ms, which is 15 minutes.
        assertEquals(900000, player.getDuration());
        // The view count reaches 331 after playback starts, and the server's film list shows the
        // same 331.
        App.until("view counted", () -> Screens.text(video.getWindow().getDecorView(), R.id.id_text_view).equals("331"));
        RecyclerView related = video.findViewById(R.id.mRecyclerTalkies);
        assertEquals("Tabla Basics Lesson 1", Screens.text(Screens.row(related, 0), R.id.idVideoTitle));
        assertEquals(5, related.getAdapter().getItemCount());
        JSONObject film = PaymentsTest.ask("filmList", "suggestion", "Morning Raga").getJSONArray("response").getJSONObject(0);
        assertEquals("331", film.getString("views"));
    }

    @Test
    public void likeDislikeAndSubscriptionsChangeTheServersCountsAndShareSendsTheLink() throws Exception {
        HomeActivity home = Screens.home();
        MyTubeLayout video = open(home, home.findViewById(R.id.recycler_mytalkies), 9);
        View screen = video.getWindow().getDecorView();
        App.until("subscription shown", () -> Screens.text(screen, R.id.id_text_view_subscriber_count).equals("45 Subscribers"));
        assertEquals("SUBSCRIBED", Screens.text(screen, R.id.id_text_subscribe));

        // The like raises the likes to 23.
        video.findViewById(R.id.ll_like).performClick();
        App.until("liked", () -> Screens.text(screen, R.id.id_text_likes).equals("23"));
        video.findViewById(R.id.ll_dis_like).performClick();
        App.until("disliked", () -> Screens.text(screen, R.id.id_text_dislikes).equals("2"));
        // Disliking withdraws the earlier like, so likes fall back to 22. The server records the
        // dislike and no like.
        assertEquals("22", Screens.text(screen, R.id.id_text_likes));
        JSONObject film = PaymentsTest.ask("filmList", "suggestion", "Morning Raga").getJSONArray("response").getJSONObject(0);
        assertEquals("22 2 0 1", film.getString("likes") + " " + film.getString("dislikes") + " " + film.getString("hasLiked") + " " + film.getString("hasdisLiked"));

        video.findViewById(R.id.ll_subscribe).performClick();
        // Unsubscribing asks for confirmation first. Subscribing again does not.
        assertEquals("Are you sure you want to unsubscribe Meena's Music channel?", Screens.alert());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        App.until("unsubscribed", () -> Screens.text(screen, R.id.id_text_view_subscriber_count).equals("44 Subscribers"));
        assertEquals("44 No", info());
        video.findViewById(R.id.ll_subscribe).performClick();
        App.until("subscribed", () -> Screens.text(screen, R.id.id_text_subscribe).equals("SUBSCRIBED"));
        assertEquals("45 Yes", info());

        video.findViewById(R.id.ll_share).performClick();
        // Share starts a chooser, and the actual share intent is carried in its EXTRA_INTENT. That
        // intent has the title as subject and the video's link as text.
        Intent share = shadowOf(video).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Morning Raga Yaman https://www.api.example/mvb/video/10",
                share.getStringExtra(Intent.EXTRA_SUBJECT) + " " + share.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** The channel's subscribers and whether Asha is one, as the video screen asks for them. */
    private static String info() throws Exception {
        // Reads subscriber count and subscription flag for video 10 on channel 2, the same request
        // the video screen makes.
        JSONObject info = PaymentsTest.ask("getVideoInfo", "vdo_id", "10", "channel_id", "2").getJSONArray("response").getJSONObject(0);
        return info.getString("Tsubscriber") + " " + info.getString("subscribe");
    }

    /** Taps the thumbnail of the feed's row and opens the video screen it starts. */
    static MyTubeLayout open(HomeActivity home, RecyclerView feed, int row) {
        // Only the thumbnail starts the video screen. The started intent must name MyTubeLayout
        // before the test builds the screen from it.
        Screens.row(feed, row).findViewById(R.id.ic_film_placeholder).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(MyTubeLayout.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(MyTubeLayout.class, intent).setup().get();
    }
}
