/*
 * Tests of the My Tube film list on Home's tab 0: a paid film is charged before it plays, a free
 * one is not, a low balance or a Normal plan is refused, and likes, trailer and the detail page
 * are checked. film signs in and opens Home on its first call in a test and reuses that Home
 * afterwards. play opens a film's page from its title and presses play. played waits for the
 * VideoPlayerActivity Intent and reads the film it carries. Charges are checked against the
 * server's statement rows for the user id.
 */
package com.melnelia.mvb;

import static com.melnelia.testing.Screens.alert;
import static com.melnelia.testing.Screens.row;
import static com.melnelia.testing.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.melnelia.happyUser.SharePrefrancClass;
import com.melnelia.mvb.Talkies.TalkiesActivity;
import com.melnelia.mvb.Talkies.TalkiesEntity;
import com.melnelia.mvb.video_screen_view.MyTubeVideoDetailsActivity;
import com.melnelia.testing.App;
import com.melnelia.testing.Backend;
import com.melnelia.testing.Screens;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** A film of the My Tube list: its page, where a paid film is bought before it plays, and its detail page. */
@RunWith(RobolectricTestRunner.class)
public class TalkiesTest {

    /**
     * JUnit creates a new instance for each test method, so this is null at the start of every
     * test.
     */
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        Backend.start();
    }

    /** The row of the film at this position of Home's My Tube list, for the user with this phone. */
    private View film(String phone, int position) throws Exception {
        // Only the first call in a test signs in; the phone given on any later call is ignored.
        if (home == null) {
            App.signIn(phone);
            home = Screens.home();
        }
        return row(Screens.tab(home, 0).findViewById(R.id.recycler_mytalkies), position);
    }

    /** The film's page, opened from its title in the list, with its play button pressed. */
    private TalkiesActivity play(String phone, int position) throws Exception {
        film(phone, position).findViewById(R.id.id_video_title).performClick();
        // The page is opened from the Intent Home started for the clicked title.
        TalkiesActivity page = PaymentsTest.open(PaymentsTest.next(home));
        page.findViewById(R.id.id_btn_play_full_movie).performClick();
        return page;
    }

    /** The film the page started the player with, once it has. */
    private static String played(TalkiesActivity page) {
        // The player starts only after any charge is settled, so the test waits for the started
        // activity.
        App.until("player started", () -> shadowOf(page).peekNextStartedActivity() != null);
        Intent player = PaymentsTest.next(page);
        assertEquals(VideoPlayerActivity.class.getName(), player.getComponent().getClassName());
        // The type witness tells getParcelableExtra to return a TalkiesEntity, whose filmtitle
        // names the film handed to the player.
        return player.<TalkiesEntity>getParcelableExtra("PARCEL_VIDEO_ENTITY").filmtitle;
    }

    private static JSONObject lastStatementRow(String userId) throws Exception {
        // Row 0 is taken as the newest statement entry, which each test relies on.
        return PaymentsTest.ask("statement", "user_id", userId).getJSONArray("response").getJSONObject(0);
    }

    @Test
    public void aPaidFilmIsChargedBeforeItPlaysAndAFreeOneIsNot() throws Exception {
        TalkiesActivity paid = play("9876543210", 5);
        assertEquals("Goa Beach Shacks", played(paid));
        // The 50 debit takes the displayed balance to 1,450, shown with a grouping comma.
        assertEquals("1,450", text(paid.getWindow().getDecorView(), R.id.title_account_balance));
        JSONObject charge = lastStatementRow("101");
        assertEquals("Video: Goa Beach Shacks", charge.getString("accDetail"));
        assertEquals("50", charge.getString("accDebit"));

        assertEquals("Paneer Tikka at Home", played(play("9876543210", 0)));
        // A second play, of the free film at position 0, leaves the stored balance at 1450, so no
        // second debit was made.
        assertEquals("1450", lastStatementRow("101").getString("accBal"));
    }

    @Test
    public void aPaidFilmIsRefusedOnTooLowABalance() throws Exception {
        TalkiesActivity page = play("9123456780", 5);
        // This user's balance of 40 is below the 50 the film costs, so play is refused with this
        // alert.
        assertEquals("Insufficient account balance! \nYou need at-least Rs.50/- in your account to watch this video.", alert());
        assertEquals("nothing played", null, shadowOf(page).peekNextStartedActivity());
        // The refusal debits nothing; the balance is still 40.
        assertEquals("40", lastStatementRow("102").getString("accBal"));
    }

    @Test
    public void aPremiumFilmIsRefusedToANormalMemberBeforeTheServerSettlesIt() throws Exception {
        SharePrefrancClass.getInstance(RuntimeEnvironment.getApplication()).savePref("user_type", "Normal"); // as the splash's plan check leaves it
        // Position 4 is a premium film, which the Normal plan saved above must block on the
        // device.
        TalkiesActivity page = play("9876543210", 4);
        assertEquals("You are not a Membership User. To avail this benefit, Buy Membership plan now!!!",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.textMessage)).getText().toString());
        assertEquals("nothing played", null, shadowOf(page).peekNextStartedActivity());
        // hasViewed stays 0 for that film, so the server was never told it was watched.
        assertEquals("0", PaymentsTest.ask("filmList", "suggestion", "Royal Biryani").getJSONArray("response").getJSONObject(0).getString("hasViewed"));
    }

    @Test
    public void aTapOnTheLikeIconSendsALikeAndTheTrailerButtonPlaysTheTrailer() throws Exception {
        film("9876543210", 0).findViewById(R.id.id_video_title).performClick();
        TalkiesActivity page = PaymentsTest.open(PaymentsTest.next(home));
        View like = page.findViewById(R.id.id_img_like);
        // The like is sent as a raw down and up touch 50 ms apart at point (1, 1), rather than
        // performClick, so the icon's touch handling sees a tap.
        like.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        like.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 1, 1, 0));
        // The like counter must reach 26 once the server has counted the like.
        App.until("like counted", () -> text(page.getWindow().getDecorView(), R.id.id_text_likes).equals("26"));

        page.findViewById(R.id.id_btn_play_talkies_trailer).performClick();
        // The trailer button starts the player with the trailer flag set.
        assertTrue(PaymentsTest.next(page).getBooleanExtra("PARCEL_VIDEO_PLAY_TRAILER", false));
    }

    @Test
    public void aFilmsDetailPageShowsItAndTheOtherVideos() throws Exception {
        // A click on the whole row, not its title, opens the detail page instead of the film's
        // page.
        film("9876543210", 0).performClick();
        MyTubeVideoDetailsActivity details = PaymentsTest.open(PaymentsTest.next(home));
        View screen = details.getWindow().getDecorView();
        assertEquals("Paneer Tikka at Home", text(screen, R.id.id_text_view_title));
        // The count and the word View are shown joined with no space.
        assertEquals("310View", text(screen, R.id.id_text_view));
        RecyclerView others = details.findViewById(R.id.mRecyclerTalkies);
        assertEquals("Five Minute Masala Chai", text(row(others, 1), R.id.idVideoTitle));
    }
}
