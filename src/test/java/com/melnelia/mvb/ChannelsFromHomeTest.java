/*
 * Follows the channel features that open from Home against the test backend: another user's
 * subscribed channel, creating a channel, and the signed-in user's own channel tabs. The
 * own-channel tests also delete a video and download one to play or view. drawer opens My channel
 * from Home's navigation menu, and start builds whichever screen an activity started after
 * asserting its class. Before opening the drawer, several tests request the first row of Home's
 * feed, because the feed is what tells Home whether the user has a channel. The last test holds
 * back a download's background work until its screen is destroyed, to check that no new dialog
 * appears afterwards.
 */
package com.melnelia.mvb;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.melnelia.mvb.my_channel.ChannelListActivity;
import com.melnelia.mvb.my_channel.MyChannelActivity;
import com.melnelia.mvb.my_channel.MyChannelWithTabsActivity;
import com.melnelia.mvb.my_channel.OtherChannelActivity;
import com.melnelia.mvb.my_channel_fragments.MyChannelVideoFragment;
import com.melnelia.testing.App;
import com.melnelia.testing.Backend;
import com.melnelia.testing.Screens;

import org.json.JSONObject;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChannelsFromHomeTest {

    @Before
    public void setUp() throws Exception {
        Backend.start();
        // Write access to external storage is granted before any screen is opened.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void theSubscribedChannelsOpenAnotherUsersChannelWithItsVideos() throws Exception {
        App.signIn("9876543210");
        HomeActivity home = Screens.home();
        // Home's more tab starts the channel list, which start then builds and checks by class.
        home.findViewById(R.id.more_tab).performClick();
        ChannelListActivity list = start(home, ChannelListActivity.class);
        View channel = Screens.row(list.findViewById(R.id.recyclerView), 0);
        // The channel's name, subscriber count and video count are joined into one string and
        // checked together.
        assertEquals("Meena's Music 45 Subscribers・9 Videos", Screens.text(channel, R.id.id_channel_name) + " " + Screens.text(channel, R.id.id_subscriber_count));

        channel.findViewById(R.id.ll_subscriber_list).performClick();
        OtherChannelActivity other = start(list, OtherChannelActivity.class);
        View screen = other.getWindow().getDecorView();
        // The channel screen fills in after the server answers, so the test waits until its name
        // is shown.
        App.until("channel shown", () -> Screens.text(screen, R.id.tv_channel_name).equals("Meena's Music"));
        assertEquals("Meena's Music 3340 45", Screens.text(screen, R.id.text) + " " + Screens.text(screen, R.id.id_text_view) + " " + Screens.text(screen, R.id.id_text_subscribe));
        RecyclerView videos = other.findViewById(R.id.recyclerView);
        assertEquals("Morning Raga Yaman", Screens.text(Screens.row(videos, 0), R.id.id_video_title));
        // All nine of this channel's videos are expected in its list, the first being the newest.
        assertEquals(9, videos.getAdapter().getItemCount());
    }

    @Test
    public void aChannelIsCreatedWithANameADescriptionAndAPictureButNotWithoutAName() throws Exception {
        App.signIn("9123456780");
        HomeActivity home = Screens.home();
        Screens.row(home.findViewById(R.id.recycler_mytalkies), 0); // the feed tells Home Ravi has no channel
        MyChannelActivity create = start(drawer(home), MyChannelActivity.class);
        // This user has no channel yet, so the screen shows its no-channel panel.
        assertEquals(View.VISIBLE, create.findViewById(R.id.rl_no_channel).getVisibility());
        create.findViewById(R.id.btn_create).performClick();
        ((EditText) create.findViewById(R.id.et_channel_description)).setText("Bike trips across the Western Ghats.");
        ChannelVideoUploadTest.pickPicture(create, create.findViewById(R.id.iv_channel_photo));
        create.findViewById(R.id.tvCreate).performClick();
        // The description and picture are set but the name is empty, so creation is refused with a
        // toast.
        assertEquals("Please provide channel name.", ShadowToast.getTextOfLatestToast());

        ((EditText) create.findViewById(R.id.et_channel_name)).setText("Ravi Rides");
        create.findViewById(R.id.tvCreate).performClick();
        // The create screen finishes after a successful creation, and the screen it started is the
        // tabbed channel screen.
        App.until("created", create::isFinishing);
        MyChannelWithTabsActivity tabs = start(create, MyChannelWithTabsActivity.class);
        App.until("channel shown", () -> Screens.text(tabs.getWindow().getDecorView(), R.id.tv_channel_name).equals("Ravi Rides"));
        // The channel record is read back from the server to confirm that the description and
        // uploaded picture were saved.
        JSONObject channel = PaymentsTest.ask("getChannel", "user_id", "102").getJSONArray("response").getJSONObject(0);
        assertEquals("Bike trips across the Western Ghats.", channel.getString("channelDesc"));
        assertTrue(channel.getString("channelPic"), channel.getString("channelPic").startsWith("https://api.example/mvb/uploads/"));
    }

    @Test
    public void myChannelsTabsShowItsHomeVideosAndEarningAndAVideoIsDeleted() throws Exception {
        App.signIn("9876543210");
        HomeActivity home = Screens.home();
        Screens.row(home.findViewById(R.id.recycler_mytalkies), 0); // the feed tells Home Asha has channel 1
        MyChannelWithTabsActivity tabs = start(drawer(home), MyChannelWithTabsActivity.class);
        TabLayout tabLayout = tabs.findViewById(R.id.tabs);
        // The empty string turns the sum into string concatenation of the three CharSequence
        // titles; each title carries its own surrounding spaces.
        assertEquals(" HOME  VIDEOS  EARNING ", tabLayout.getTabAt(0).getText() + "" + tabLayout.getTabAt(1).getText() + tabLayout.getTabAt(2).getText());
        App.until("home tab", () -> Screens.text(tabs.getWindow().getDecorView(), R.id.tv_channel_name).equals("Asha's Kitchen"));
        ((ViewPager) tabs.findViewById(R.id.viewpager)).setCurrentItem(2);
        // The claim button appearing shows that the earning tab has loaded.
        App.until("earning tab", () -> tabs.findViewById(R.id.idBtnClaim).getVisibility() == View.VISIBLE);

        ((ViewPager) tabs.findViewById(R.id.viewpager)).setCurrentItem(1);
        RecyclerView videos = videos(tabs);
        View first = Screens.row(videos, 0);
        assertEquals("Paneer Tikka at Home", Screens.text(first, R.id.id_video_title));
        // Channel 1 is expected to start with nine videos.
        assertEquals(9, videos.getAdapter().getItemCount());
        first.findViewById(R.id.iv_menu).performClick();
        // The popup's delete item is followed by the confirmation dialog's positive button.
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.action_delete, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The list reloads from nine to eight, the next video moves to row 0, and the server's
        // count for channel 1 agrees.
        App.until("list reloaded", () -> videos.getAdapter().getItemCount() == 8);
        assertEquals("Five Minute Masala Chai", Screens.text(Screens.row(videos, 0), R.id.id_video_title));
        assertEquals(8, PaymentsTest.ask("getchannelVideos", "channel_id", "1").getJSONArray("response").length());
    }

    @Test
    public void aVideoIsDownloadedAndOpensInAPlayer() throws Exception {
        App.signIn("9876543210");
        HomeActivity home = Screens.home();
        Screens.row(home.findViewById(R.id.recycler_mytalkies), 0);
        MyChannelWithTabsActivity tabs = start(drawer(home), MyChannelWithTabsActivity.class);
        ((ViewPager) tabs.findViewById(R.id.viewpager)).setCurrentItem(1);
        Screens.row(videos(tabs), 0).findViewById(R.id.iv_menu).performClick();
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.action_download, 0);
        assertEquals("Paneer Tikka at Home downloaded.", ChannelVideoUploadTest.answer());
        // The download answer offers Play on its neutral button, which starts a VIEW intent for
        // video/mp4.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick(); // Play
        App.until("player opened", () -> shadowOf(tabs).peekNextStartedActivity() != null);
        Intent play = shadowOf(tabs).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " video/mp4", play.getAction() + " " + play.getType());
        // The saved file opened through the player intent's uri must match the served video byte
        // for byte.
        try (InputStream opened = tabs.getContentResolver().openInputStream(play.getData());
             InputStream served = new URL("https://api.example/mvb/videos/film1.mp4").openStream()) {
            assertArrayEquals(served.readAllBytes(), opened.readAllBytes());
        }
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // View
        App.until("videos folder opened", () -> shadowOf(tabs).peekNextStartedActivity() != null);
        assertEquals("video/*", shadowOf(tabs).getNextStartedActivity().<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getType());
    }

    @Test
    public void aDownloadThatEndsAfterItsScreenIsClosedShowsNothing() throws Exception {
        App.signIn("9876543210");
        HomeActivity home = Screens.home();
        Screens.row(home.findViewById(R.id.recycler_mytalkies), 0);
        // The controller is kept so that the screen can be taken down later through pause, stop
        // and destroy.
        ActivityController<MyChannelWithTabsActivity> tabs = Robolectric.buildActivity(MyChannelWithTabsActivity.class, PaymentsTest.next(drawer(home))).setup();
        ((ViewPager) tabs.get().findViewById(R.id.viewpager)).setCurrentItem(1);
        List<Runnable> downloads = new ArrayList<>();
        // AsyncTask work is collected into the list instead of being run, so the download has not
        // finished when the screen is torn down.
        ShadowPausedAsyncTask.overrideExecutor(downloads::add);
        Screens.row(videos(tabs.get()), 0).findViewById(R.id.iv_menu).performClick();
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.action_download, 0);
        AlertDialog progress = ShadowAlertDialog.getLatestAlertDialog();
        tabs.pause().stop().destroy();
        // The held download work runs only after the screen is destroyed, and idling the main
        // looper then delivers any result it posts.
        downloads.forEach(Runnable::run);
        shadowOf(Looper.getMainLooper()).idle();
        // The latest dialog is still the progress dialog, so the finished download showed nothing
        // on the closed screen.
        assertSame(progress, ShadowAlertDialog.getLatestAlertDialog());
    }

    /** Opens My channel from Home's drawer. */
    private static HomeActivity drawer(HomeActivity home) {
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_my_channel, 0);
        return home;
    }

    /** The video list of the VIDEOS tab. */
    private static RecyclerView videos(AppCompatActivity tabs) {
        // The VIDEOS tab is found by its fragment type among the attached fragments; if none is
        // attached, the test fails.
        for (Fragment fragment : tabs.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MyChannelVideoFragment) {
                return fragment.getView().findViewById(R.id.recyclerView);
            }
        }
        throw new AssertionError("no VIDEOS tab");
    }

    /** The screen the activity started, opened with the intent it gave. */
    static <T extends android.app.Activity> T start(android.app.Activity from, Class<T> screen) {
        // Takes the intent the activity started next, checks that it targets the expected screen
        // class, and sets that screen up with it.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }
}
