/*
 * Robolectric tests of where the launcher screen leads: registration for a new install, Home for a
 * signed-in subscriber, Home again past the upgrade dialog, and a shared video link straight into
 * that video. Each test calls Backend.start() first and sets the UserEntity instance to null. It
 * then launches through Screens and takes the following screen from Screens.next(). Results that
 * settle later are waited for with App.until, whose label names what is awaited.
 */
package com.melnelia.mvb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.TextView;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;

import com.melnelia.happyUser.SharePrefrancClass;
import com.melnelia.mvb.Entities.UserEntity;
import com.melnelia.mvb.my_channel.ShareVideoMyTubeActivity;
import com.melnelia.testing.App;
import com.melnelia.testing.Backend;
import com.melnelia.testing.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Before
    public void setUp() throws Exception {
        Backend.start();
        // A null UserEntity instance keeps a user set by an earlier test from deciding where the
        // splash goes.
        UserEntity.setInstance(null);
    }

    @Test
    public void aNewInstallLandsOnRegistrationAndShowsPushMessages() throws Exception {
        Activity splash = Screens.launcher();
        Intent push = new Intent("pushNotification").putExtra("message", "New videos in My Tube");
        // sendBroadcastSync runs the registered receivers before it returns, so the notification
        // is already posted when the assertions below read it.
        LocalBroadcastManager.getInstance(splash).sendBroadcastSync(push);

        assertTrue(Screens.next() instanceof RegisterActivity);
        NotificationManager manager = (NotificationManager) splash.getSystemService(Context.NOTIFICATION_SERVICE);
        // The inner shadowOf lists what the NotificationManager has posted, and the outer one
        // reads that notification's text; get(0) relies on the push being the first notification
        // posted.
        assertEquals("New videos in My Tube", shadowOf(shadowOf(manager).getAllNotifications().get(0)).getContentText());
        // The PendingIntent's shadow keeps the Intent it was made with, and a tap must reopen
        // SplashActivity rather than the registration screen the app moved on to.
        Intent tapped = shadowOf(shadowOf(manager).getAllNotifications().get(0).contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), tapped.getComponent().getClassName());
    }

    @Test
    public void aSavedSubscriberLandsOnHomeAfterThePlanCheck() throws Exception {
        App.signIn("9876543210");
        Screens.launcher();

        assertTrue(Screens.next() instanceof HomeActivity);
        assertEquals("Normal", SharePrefrancClass.getInstance(RuntimeEnvironment.getApplication()).getPref("user_type"));
    }

    @Test
    public void anOlderVersionGetsTheUpgradeDialogWhoseLaterGoesOn() throws Exception {
        // A release entry the running build must count as newer than itself, which is what brings
        // up the upgrade dialog.
        Backend.add("appVersions", "{\"version\": \"2.4.0\", \"released\": \"01-03-2027\"}");
        App.signIn("9876543210");
        // she has started this version before
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putInt("app_version", 236).commit();
        Screens.launcher();

        // The upgradeNow view identifies the upgrade dialog, so some other dialog shown first does
        // not end the wait.
        App.until("the upgrade dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.upgradeNow) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // cancelDialog is the later choice, and it must still let the splash go on to Home.
        dialog.findViewById(R.id.cancelDialog).performClick();
        assertTrue(Screens.next() instanceof HomeActivity);
    }

    @Test
    public void aSharedVideoLinkOpensThatVideo() throws Exception {
        App.signIn("9123456780");
        // The link's last path segment, 3, is the video id the screen must show.
        Screens.launch(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.api.example/mvb/video/3")));

        ShareVideoMyTubeActivity video = Screens.next();
        TextView views = video.findViewById(R.id.id_text_view);
        // The view counter is read only once it reaches 261, because the view may be counted after
        // the screen opens.
        App.until("the view counted", () -> views.getText().toString().equals("261"));
        assertEquals("Street Food of Indore", Screens.text(video.getWindow().getDecorView(), R.id.id_text_view_title));
        assertEquals("Video ID : 3", Screens.text(video.getWindow().getDecorView(), R.id.idVideoID));

        video.findViewById(R.id.ll_like).performClick();
        App.until("the like counted", () -> Screens.text(video.getWindow().getDecorView(), R.id.id_text_likes).equals("19"));

        PlayerView playerView = video.findViewById(R.id.player_view);
        SimpleExoPlayer player = (SimpleExoPlayer) playerView.getPlayer();
        // The duration is known only in STATE_READY; 780000 ms is 13 minutes.
        App.until("video loaded", () -> player.getPlaybackState() == Player.STATE_READY);
        assertEquals(780000, player.getDuration());
        playerView.performClick();
        assertTrue("playing after a tap", player.getPlayWhenReady());
    }
}
