/*
 * Robolectric tests of Home's MVB Prime, Bid and Win and Hot Contest tabs. Each test starts from
 * signIn, which builds Home through an ActivityController kept for backHome. tab selects a tab,
 * waits for the ViewPager to reach it and returns that page's fragment view. Screens opened by a
 * tap are taken with PaymentsTest.next and PaymentsTest.open. After a deal or contest screen
 * closes, backHome pauses and resumes Home so its tabs load again, and the stored result is
 * checked through PaymentsTest.ask.
 */
package com.melnelia.mvb;

import static com.melnelia.testing.Screens.row;
import static com.melnelia.testing.Screens.text;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brarotra.crosstwovideoplayer.FullScreenVideoActivity;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;
import com.melnelia.mvb.buy_membership.LoadPlanActivity;
import com.melnelia.mvb.prime_video.PrimeVideoDetailActivity;
import com.melnelia.mvb.royal_coins.RoyalCoinsActivity;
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
import org.robolectric.shadows.ShadowDialog;

/** Home's tabs, as the user opens them: MVB Prime, Bid and Win, Hot Contest. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabsTest {

    private ActivityController<HomeActivity> controller;
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        Backend.start();
    }

    /** Home, as the splash opens it for this seed user. */
    private void signIn(String phone) throws Exception {
        App.signIn(phone);
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        home = controller.get();
    }

    /** Back on Home from the screen it opened: Home and its tabs resume and ask the server again. */
    private void backHome() {
        controller.pause().resume();
    }

    /** The page of the tab the user taps. */
    private View tab(int index) {
        ((TabLayout) home.findViewById(R.id.tabs)).getTabAt(index).select();
        ViewPager pager = home.findViewById(R.id.viewpager);
        App.until("tab " + index + " shown", () -> pager.getCurrentItem() == index);
        // The page view comes from HomeActivity.ViewPagerAdapter's item at the same index, so tab
        // and page indices must match.
        return ((HomeActivity.ViewPagerAdapter) pager.getAdapter()).getItem(index).getView();
    }

    /**
     * The detail screen's tab titles carry a space on each side, as the asserts using this helper
     * show.
     */
    private static String tabTitle(PrimeVideoDetailActivity detail, int index) {
        return ((TabLayout) detail.findViewById(R.id.tabs)).getTabAt(index).getText().toString();
    }

    @Test
    public void primeListsCategoriesBannersAndRowsAndABannersVideoPlaysFullScreen() throws Exception {
        signIn("9876543210");
        View prime = tab(1);
        RecyclerView rows = prime.findViewById(R.id.recycler_view);
        assertEquals("Documentaries", text(row(rows, 2), R.id.txt_category));
        View movies = row(rows, 0);
        assertEquals("Movies", text(movies, R.id.txt_category));
        RecyclerView movieVideos = movies.findViewById(R.id.recycler_view_video);
        // Each category row has its own nested list, which fills after the outer list. The Movies
        // row is therefore polled until it holds its two videos.
        App.until("the Movies row filled", () -> movieVideos.getAdapter().getItemCount() == 2);
        RecyclerView banners = prime.findViewById(R.id.recycler_view_banner);
        // Two banners are repeated to 400 items so the list can be swiped on and on. Position 200
        // is 200 mod 2 = 0, which is the first banner again.
        assertEquals("two banners, looped", 400, banners.getAdapter().getItemCount());

        banners.scrollToPosition(200); // swiped along to the first banner again
        row(banners, 200).performClick();
        PrimeVideoDetailActivity detail = PaymentsTest.open(PaymentsTest.next(home));
        // The detail screen fetches the video after it opens, so its title is polled before the
        // subtitle, tab titles and related list are read.
        App.until("video fetched", () -> text(detail.getWindow().getDecorView(), R.id.txt_title).equals("The Last Train"));
        assertEquals("A night journey across the Deccan", text(detail.getWindow().getDecorView(), R.id.txt_sub_title));
        assertEquals(" Related ", tabTitle(detail, 0));
        assertEquals(" More Detail ", tabTitle(detail, 1));
        RecyclerView related = detail.findViewById(R.id.recycler_view);
        App.until("related videos listed", () -> related.getAdapter().getItemCount() == 1);

        detail.findViewById(R.id.ll_watch_video).performClick();
        Intent player = PaymentsTest.next(detail);
        assertEquals(FullScreenVideoActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("https://api.example/mvb/videos/prime1.mp4", player.getStringExtra("url"));
        FullScreenVideoActivity fullScreen = PaymentsTest.open(player);
        SimpleExoPlayer film = (SimpleExoPlayer) ((PlayerView) fullScreen.findViewById(R.id.player_view)).getPlayer();
        // The full-screen player must load the URL passed in the intent: it reaches STATE_READY
        // with a duration of 6,300,000 ms, that is 105 minutes.
        App.until("the film loaded", () -> film.getPlaybackState() == Player.STATE_READY);
        assertEquals(6300000, film.getDuration());
    }

    @Test
    public void aSeriesOpensOnItsEpisodesAndPremiumContentAsksANormalUserToBuyMembership() throws Exception {
        signIn("9876543210");
        RecyclerView rows = tab(1).findViewById(R.id.recycler_view);
        RecyclerView series = row(rows, 1).findViewById(R.id.recycler_view_video);
        // Prime's row 1 holds a series. Its first item opens on an " Episode " tab in place of "
        // Related ".
        row(series, 0).performClick();
        PrimeVideoDetailActivity episode = PaymentsTest.open(PaymentsTest.next(home));
        assertEquals("Campus Days: Freshers", text(episode.getWindow().getDecorView(), R.id.txt_title));
        assertEquals(" Episode ", tabTitle(episode, 0));

        RecyclerView movies = row(rows, 0).findViewById(R.id.recycler_view_video);
        // The second Movies video is premium. Watching it as a normal member shows the membership
        // offer instead of the player, and the offer's button starts LoadPlanActivity.
        row(movies, 1).performClick();
        PrimeVideoDetailActivity premium = PaymentsTest.open(PaymentsTest.next(home));
        assertEquals("Monsoon Letters", text(premium.getWindow().getDecorView(), R.id.txt_title));
        premium.findViewById(R.id.ll_watch_video).performClick();
        Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals("You are not a Membership User. To avail this benefit, Buy Membership plan now!!!", ((TextView) offer.findViewById(R.id.textMessage)).getText().toString());
        offer.findViewById(R.id.buyMembership).performClick();
        assertEquals(LoadPlanActivity.class.getName(), PaymentsTest.next(premium).getComponent().getClassName());
    }

    /** The deal of this row of the Bid and Win tab, opened by a tap. */
    private DreamBoxDealActivity deal(int position) throws Exception {
        // deal and highestBid both go through tab(2) each time, so they select the Bid and Win tab
        // again and read its current list, the one backHome reloads.
        RecyclerView deals = tab(2).findViewById(R.id.recyclerViewDreamBox);
        row(deals, position).performClick();
        return PaymentsTest.open(PaymentsTest.next(home));
    }

    private String highestBid(int position) {
        RecyclerView deals = tab(2).findViewById(R.id.recyclerViewDreamBox);
        return text(row(deals, position), R.id.id_dream_box_highest_bid);
    }

    @Test
    public void bidAndWinListsDealsUnderTheirBannerAndABidIsRecordedWithItsChargeTaken() throws Exception {
        signIn("9876543210");
        ViewPager banner = tab(2).findViewById(R.id.view_pager);
        // The banner's adapter is set only once its data arrives, so it is polled for null as well
        // as for its two pages.
        App.until("banner shown", () -> banner.getAdapter() != null && banner.getAdapter().getCount() == 2);
        assertEquals("Highest Bid By Asha Rani", highestBid(0));
        assertEquals("No bid placed yet.", highestBid(1));

        DreamBoxDealActivity deal = deal(1);
        View screen = deal.getWindow().getDecorView();
        assertEquals("Wireless Earbuds", text(screen, R.id.idBoliTitle));
        assertEquals("(Deal ID: DB02)", text(screen, R.id.idBoliID));
        ((TextView) deal.findViewById(R.id.idBoliAmountEditText)).setText("120");
        // A bid of 120 is placed. The alert confirms it, and its positive button finishes the deal
        // screen.
        deal.findViewById(R.id.idBtnBoliLagao).performClick();
        assertEquals("Your bid of 120 has been placed.", Screens.alert());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        App.until("deal screen closed", deal::isFinishing);

        backHome();
        App.until("the deal's highest bid", () -> highestBid(1).equals("Highest Bid By Asha Rani"));
        // Both the highest bid and the royal coins come back from new loads after backHome, so
        // both are polled. 200 less the bid charge of 5 gives 195.
        App.until("royal coins less the charge", () -> text(home.getWindow().getDecorView(), R.id.idRoyalCoinBalance).equals("195"));
        // The first royal-coin statement entry must be this bid's charge, together with the
        // balance left after it.
        JSONObject charge = PaymentsTest.ask("rcoinstatement").getJSONArray("response").getJSONObject(0);
        assertEquals("Dream Box bid charge: Wireless Earbuds", charge.getString("transactionDetail"));
        assertEquals("195", charge.getString("rcoinBal"));
        assertEquals("a bid ID of its own", "8", PaymentsTest.ask("dreamboxstatement").getJSONArray("response").getJSONObject(0).getString("bidID"));
    }

    @Test
    public void anEmptyBidIsRefusedAndOneWithTooFewRoyalCoinsSendsTheUserToBuyCoins() throws Exception {
        // 9123456780 is the seed user low on coins, so a bid runs into the royal-coin check.
        signIn("9123456780");
        DreamBoxDealActivity deal = deal(1);
        // With the amount field empty, the bid is refused at once with an alert.
        deal.findViewById(R.id.idBtnBoliLagao).performClick();
        assertEquals("Please enter your Bid amount.", Screens.alert());

        ((TextView) deal.findViewById(R.id.idBoliAmountEditText)).setText("30");
        // A bid of 30 passes the empty check, but the charge of 5 is more than this user's royal
        // coins. A dialog therefore offers to buy coins instead of sending the bid.
        deal.findViewById(R.id.idBtnBoliLagao).performClick();
        Dialog coins = ShadowDialog.getLatestDialog();
        assertEquals("Your royal coins balance is less than the Bid charges (5/-).", ((TextView) coins.findViewById(R.id.textConten)).getText().toString());
        coins.findViewById(R.id.buyRoyalCoins).performClick();
        assertEquals(RoyalCoinsActivity.class.getName(), PaymentsTest.next(deal).getComponent().getClassName());

        // Entry 1 of the deal list, the deal opened above, still has an empty boliUser, which
        // shows no bid was recorded.
        assertEquals("no bid was sent", "", PaymentsTest.ask("dreamboxList").getJSONArray("response").getJSONObject(1).getString("boliUser"));
    }

    @Test
    public void aContestIsAnsweredOnceAnOptionIsPickedAndItsChargeTaken() throws Exception {
        signIn("9876543210");
        RecyclerView contests = tab(3).findViewById(R.id.recyclerViewHotContest);
        assertEquals("The Red Planet", text(row(contests, 1), R.id.id_hot_contest_title));
        row(contests, 0).performClick();
        HotContestDetailActivity contest = PaymentsTest.open(PaymentsTest.next(home));
        View screen = contest.getWindow().getDecorView();
        assertEquals("Which is the largest planet in our solar system?", text(screen, R.id.questionTitle));

        // Submitting with no option picked is refused. After option two is picked, submitting asks
        // for confirmation, and confirming shows the result alert, whose button closes the screen.
        contest.findViewById(R.id.idBtnHotContestLagao).performClick();
        assertEquals("Select at least one option!", Screens.alert());
        contest.findViewById(R.id.llOptionTwo).performClick();
        contest.findViewById(R.id.idBtnHotContestLagao).performClick();
        assertEquals("Are you sure you want to submit?", Screens.alert());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("Your answer has been submitted. The winner is announced when the contest ends.", Screens.alert());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        App.until("contest screen closed", contest::isFinishing);

        backHome();
        // The royal coins drop from 200 to 180, a contest charge of 20.
        App.until("royal coins less the charge", () -> text(home.getWindow().getDecorView(), R.id.idRoyalCoinBalance).equals("180"));
        // Tapping the same row opens a fresh detail screen. Its See all button lists the
        // participants, with two answers expected and Asha Rani's first.
        row(contests, 0).performClick();
        HotContestDetailActivity again = PaymentsTest.open(PaymentsTest.next(home));
        again.findViewById(R.id.seeAll).performClick();
        ListView answers = PaymentsTest.<DreamBoxParticipantActivity>open(PaymentsTest.next(again)).findViewById(R.id.id_participants_ListView);
        App.until("both answers listed", () -> answers.getAdapter() != null && answers.getAdapter().getCount() == 2);
        assertEquals("Asha Rani", text(answers.getAdapter().getView(0, null, answers), R.id.participantItemTitle));
    }
}
