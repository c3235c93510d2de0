/*
 * Robolectric tests of the jobs Home does itself. Each test opens Home through open, which signs
 * in a seed phone, saves the "Normal" user type and keeps the ActivityController so that Home can
 * later be paused and resumed. The tests cover the launch showcase dialog, the drawer header and
 * each drawer item's target, the popup menu's History and Exit entries with the exit dialog, the
 * in-app timer and its transfer to the balance, and the search field's suggestions and feed
 * search. Helpers read views from Home's decor view, take started intents from Home's shadow, and
 * drive the main looper and the clock by hand.
 */
package com.melnelia.mvb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.Filterable;
import android.widget.ListView;

import com.melnelia.happyUser.SharePrefrancClass;
import com.melnelia.mvb.Entities.UserEntity;
import com.melnelia.mvb.QuerySubmission.QueriesActivity;
import com.melnelia.mvb.account_statements.AccountStatementTabsActivity;
import com.melnelia.mvb.buy_membership.LoadPlanActivity;
import com.melnelia.mvb.buy_membership.ontopupplan.OnToUpPlanActivity;
import com.melnelia.mvb.drawer.activity.TrackOrderActivity;
import com.melnelia.mvb.my_channel.MyChannelWithTabsActivity;
import com.melnelia.mvb.royal_coins.RoyalCoinsActivity;
import com.melnelia.testing.App;
import com.melnelia.testing.Backend;
import com.melnelia.testing.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;
import java.util.List;

/** Home's own jobs: the launch showcase, the drawer, the popup menu, the time in the app and the search. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

    /**
     * Kept from open so that a test can pause and resume the same Home, which makes it load the
     * balance again.
     */
    private ActivityController<HomeActivity> controller;
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        Backend.start();
    }

    /** Home for the seed user with this phone, as the splash leaves a normal member. */
    private void open(String phone) throws Exception {
        // The "Normal" user type is saved before Home is built, as a normal member would have it.
        // The "Membership :- Normal" header check and the exit dialog's membership button rely on
        // it.
        App.signIn(phone);
        SharePrefrancClass.getInstance(RuntimeEnvironment.getApplication()).savePref("user_type", "Normal");
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        home = controller.get();
    }

    private String text(int id) {
        return Screens.text(home.getWindow().getDecorView(), id);
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each start must be taken exactly
     * once and in the order it happened.
     */
    private Intent started() {
        return shadowOf(home).getNextStartedActivity();
    }

    private AdsDialog showcase() {
        // The showcase shows up some time after Home is set up, so the latest dialog is polled
        // until it is an AdsDialog rather than read once.
        App.until("the launch showcase", () -> ShadowDialog.getLatestDialog() instanceof AdsDialog);
        return (AdsDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void theLaunchShowcaseOpensItsLinkOrCallsItsNumber() throws Exception {
        open("9876543210");
        AdsDialog ad = showcase();
        assertNotNull(ad.imgAdsImage.getDrawable());
        assertEquals("See offers", ad.txtButton.getText().toString());
        // The button acts on the showcase that was sent. One with a link starts ACTION_VIEW on
        // that URL, and one with a number starts ACTION_DIAL on a tel: URI, as the second half of
        // this test shows.
        ad.btnAdsText.performClick();
        Intent view = started();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://www.api.example/mvb/social/offers.php", view.getDataString());
        ad.imgCancel.performClick();
        assertFalse(ad.isShowing());

        open("9123456780"); // low on coins: the server's top-up showcase leads
        // open has run again, so home and controller now refer to a second Home, and showcase
        // waits for that Home's AdsDialog.
        ad = showcase();
        assertEquals("Call us", ad.txtButton.getText().toString());
        ad.btnAdsText.performClick();
        Intent dial = started();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:02226301234", dial.getDataString());
    }

    private void openDrawer() {
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        // Passing false opens the drawer without animation, so the assert holds at once without
        // stepping any frames.
        drawer.openDrawer(GravityCompat.START, false);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
    }

    @Test
    public void theDrawerHeaderShowsTheUserAndOpensTheProfileAndThePhoto() throws Exception {
        open("9876543210");
        // The profile photo URL appears in the saved user state only after the feed answers. The
        // photo click below needs it, so the test waits for it first.
        App.until("the feed saved the profile photo", () -> !new UserEntity(home).getProfilePic().isEmpty());
        openDrawer();
        assertEquals("Welcome :- Asha Rani", text(R.id.textUsername));
        assertEquals("MVB101", text(R.id.idAccountNumber));
        assertEquals("Membership :- Normal", text(R.id.idUserTypee));

        home.findViewById(R.id.iv_profile_photo).performClick();
        Intent photo = started();
        assertEquals(ViewMultipleImagesActivity.class.getName(), photo.getComponent().getClassName());
        assertEquals("Edit", photo.getStringExtra("MenuVisible"));
        // The photo screen takes its image from the static SKConstants.viewMultipleImages list, so
        // the URL is checked in that list rather than in the intent.
        assertEquals("https://api.example/mvb/images/user101.png", SKConstants.viewMultipleImages.get(0));
        home.findViewById(R.id.rl_profile_name).performClick();
        assertEquals(MyProfileActivity.class.getName(), started().getComponent().getClassName());
    }

    /** Taps a drawer item; the drawer slides shut (drawn frame by frame, as the screen would) and Home acts. */
    private void pick(int item) {
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        // performIdentifierAction runs the item just as a tap would. The drawer then closes with
        // animation, which the loop below steps through.
        home.<NavigationView>findViewById(R.id.nav_view).getMenu().performIdentifierAction(item, 0);
        // Each pass lets the drawer's scroller move and idles the main looper for 16 ms, about one
        // frame at 60 per second. At most 60 passes, roughly one second, are allowed before the
        // assert fails.
        for (int frame = 0; frame < 60 && drawer.isDrawerVisible(GravityCompat.START); frame++) {
            drawer.computeScroll();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
        assertFalse(drawer.isDrawerVisible(GravityCompat.START));
    }

    @Test
    public void eachDrawerItemOpensItsScreen() throws Exception {
        open("9876543210");
        // SKConstants.isChannelAvailable must be set before the My Channel item is tapped, where
        // MyChannelWithTabsActivity is expected.
        App.until("the feed told Home of Asha's channel", () -> SKConstants.isChannelAvailable);
        // Each pair is a drawer item id and the activity class it must start.
        Object[][] items = {
                {R.id.nav_about_application, AboutActivity.class}, {R.id.idMenuPremiumMember, LoadPlanActivity.class},
                {R.id.idMenuRoyalCoins, RoyalCoinsActivity.class}, {R.id.nav_aacount_statements, AccountStatementTabsActivity.class},
                {R.id.nav_track_order, TrackOrderActivity.class}, {R.id.nav_my_profile, MyProfileActivity.class},
                {R.id.nav_upload_video, UploadVideoActivity.class}, {R.id.nav_my_channel, MyChannelWithTabsActivity.class},
                {R.id.nav_customer_care, CustomerCareActivity.class}, {R.id.nav_queries_feedback, QueriesActivity.class},
                {R.id.nav_privacy_policy, PrivacyPolicy.class}, {R.id.idMenuOnTopUpPlan, OnToUpPlanActivity.class}};
        for (Object[] item : items) {
            // pick leaves the drawer closed, so it is opened again for every item.
            openDrawer();
            pick((int) item[0]);
            Intent intent = started();
            assertEquals(((Class<?>) item[1]).getName(), intent.getComponent().getClassName());
            // Starting an intent under Robolectric does not need the target to be declared, so
            // resolveActivity checks the manifest entry separately.
            assertNotNull("declared: " + item[1], home.getPackageManager().resolveActivity(intent, 0));
            if (item[1] == PrivacyPolicy.class) {
                assertEquals("http://www.api.example/mvb/servicesnew/term_condition.php", intent.getStringExtra("KEY_PARCEL_AD_WEB_URL"));
            }
        }
        openDrawer();
        pick(R.id.nav_tell_friend);
        // Tell a friend starts a chooser, so the share intent itself is the one wrapped in
        // EXTRA_INTENT.
        Intent share = started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("https://play.google.com/store/apps/details?id=com.melnelia.mvb"));
    }

    /** Picks an item of Home's popup menu. */
    private void popup(String title) {
        home.findViewById(R.id.iv_menu).performClick();
        // The popup is added to the window manager, so the looper is idled first and then the
        // newest window view is searched for its ListView.
        shadowOf(Looper.getMainLooper()).idle();
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        ListView list = list(windows.get(windows.size() - 1));
        // Every item whose text equals title is clicked, passing its child view and its position
        // as both position and id.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i).toString().equals(title)) {
                list.performItemClick(list.getChildAt(i), i, i);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search that returns the first ListView among the descendants, checking children
     * before the view itself. It returns null when none is found.
     */
    private static ListView list(View view) {
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView list = list(((ViewGroup) view).getChildAt(i));
            if (list != null) {
                return list;
            }
        }
        return view instanceof ListView ? (ListView) view : null;
    }

    private Dialog exitDialog() {
        // The latest dialog must be showing and carry the user's name, which identifies it as the
        // exit dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Asha Rani", Screens.text(dialog.getWindow().getDecorView(), R.id.textName));
        return dialog;
    }

    @Test
    public void thePopupMenuOpensTheHistoryAndTheExitDialog() throws Exception {
        open("9876543210");
        showcase().dismiss();
        popup("History");
        assertEquals(HistoryActivity.class.getName(), started().getComponent().getClassName());

        popup("Exit");
        Dialog exit = exitDialog();
        exit.findViewById(R.id.btnStay).performClick();
        assertFalse(exit.isShowing());
        // Pressing back brings the exit dialog up again, which is how its other two buttons are
        // reached.
        home.onBackPressed();
        exit = exitDialog();
        exit.findViewById(R.id.btnBuyMembership).performClick(); // a normal member may buy one
        assertEquals(LoadPlanActivity.class.getName(), started().getComponent().getClassName());
        home.onBackPressed();
        exitDialog().findViewById(R.id.exit).performClick();
        assertTrue(home.isFinishing());
    }

    /** Lets the clock run until Home has been open this long. */
    private void stay(long seconds) {
        // Home's start time is read from the saved user state, and the clock is moved by start +
        // seconds × 1000 − uptime. For example, a start of 5,000 ms, 3000 s and an uptime of 6,000
        // ms advance it by 2,999,000 ms, to 3,005,000.
        long start = new UserEntity(home).getTimeInMilliseconds();
        ShadowSystemClock.advanceBy(Duration.ofMillis(start + seconds * 1000 - SystemClock.uptimeMillis()));
        // Idling runs the main-looper work that is now due, such as Home's check each second.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void timeInTheAppIsShownAndTransferredToTheBalance() throws Exception {
        open("9876543210");
        App.until("loadBalance answered", () -> text(R.id.idRoyalCoinBalance).equals("200"));
        stay(3000);
        ActivityManager manager = (ActivityManager) home.getSystemService(Context.ACTIVITY_SERVICE);
        // An empty process list makes the app look as if it is not in the foreground for the ten
        // minutes that follow.
        shadowOf(manager).setProcesses(Collections.emptyList()); // in the background for ten minutes
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(600));
        ActivityManager.RunningAppProcessInfo app = new ActivityManager.RunningAppProcessInfo(home.getPackageName(), 1, null);
        app.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        shadowOf(manager).setProcesses(Collections.singletonList(app));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(700)); // Home looks each second: 3001 s before, 699 s after
        // 3001 s before the background spell plus 699 s after it make 3700 s, shown as 01:01:40
        // (3600 + 60 + 40).
        assertEquals("01:01:40", text(R.id.textToolbar));

        home.findViewById(R.id.imageTimer).performClick();
        // The timer dialog shows the same 3700 s. Transferring them gives 61 coins, which is 61
        // whole minutes and 40 s, and 1,500 + 61 is the 1,561 checked below.
        assertEquals("3700", Screens.text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.seconds));
        ShadowDialog.getLatestDialog().findViewById(R.id.btnTransferNow).performClick();
        App.until("the transfer answered", () -> ShadowDialog.getLatestDialog() instanceof TransferNowDialog);
        assertEquals("61 MVB coins have been credited to your wallet for 3700 seconds in the app.",
                ((TransferNowDialog) ShadowDialog.getLatestDialog()).txtMsg.getText().toString());
        assertEquals("1,561", text(R.id.title_account_balance));
        // Pausing and resuming Home makes it load the balance again, so a balance still at 1,561
        // shows the credit was stored, not only displayed.
        controller.pause().resume();
        App.until("loadBalance answered again", () -> text(R.id.title_account_balance).equals("1,561"));
    }

    @Test
    public void aStayUnderAMinuteEarnsNothing() throws Exception {
        open("9876543210");
        App.until("loadBalance answered", () -> text(R.id.idRoyalCoinBalance).equals("200"));
        // 40 s is below a minute, so the transfer is refused and the balance stays at 1,500.
        stay(40);
        home.findViewById(R.id.imageTimer).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnTransferNow).performClick();
        App.until("the transfer answered", () -> ShadowDialog.getLatestDialog() instanceof TransferNowDialog);
        assertEquals("Spend at least a minute in the app to earn MVB coins.",
                ((TransferNowDialog) ShadowDialog.getLatestDialog()).txtMsg.getText().toString());
        assertEquals("1,500", text(R.id.title_account_balance));
    }

    @Test
    public void searchSuggestsTitlesAndASearchOfThreeLettersOrMoreFillsTheFeed() throws Exception {
        open("9876543210");
        RecyclerView feed = home.findViewById(R.id.recycler_mytalkies);
        Screens.row(feed, 15); // the feed's first page
        home.findViewById(R.id.iv_before_search).performClick();
        assertEquals(View.VISIBLE, home.findViewById(R.id.toolbar_search).getVisibility());
        AutoCompleteTextView search = home.findViewById(R.id.tvAutoComplete);

        search.setText("tab");
        App.until("suggestions", () -> search.getAdapter().getCount() == 2);
        assertEquals("Tabla Basics Lesson 1", search.getAdapter().getItem(0));
        assertEquals("Tabla Basics Lesson 2", search.getAdapter().getItem(1));
        // the field shows its drop-down when its filter keeps some (Robolectric's windows stay GONE, so never here)
        int[] kept = {-1};
        ((Filterable) search.getAdapter()).getFilter().filter(search.getText(), count -> kept[0] = count);
        // The filter runs apart from the test and reports its count to the listener. kept is a
        // one-element array so the lambda can write to it, and -1 means nothing has been reported
        // yet.
        App.until("the drop-down's filter", () -> kept[0] == 2);
        // IME_ACTION_DONE submits the three-letter query, and the feed is replaced by its two
        // matches.
        search.onEditorAction(EditorInfo.IME_ACTION_DONE);
        App.until("the feed searched", () -> feed.getAdapter().getItemCount() == 2);
        assertEquals("Tabla Basics Lesson 1", Screens.text(Screens.row(feed, 0), R.id.id_video_title));

        search.setText("ta");
        // "ta" has only two letters, so it is refused with a toast. Even after two seconds of
        // looper time the feed still holds the earlier two results.
        search.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("minimum three cheractor required!", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(2, feed.getAdapter().getItemCount());
    }
}
