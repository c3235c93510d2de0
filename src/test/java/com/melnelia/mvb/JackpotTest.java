/*
 * Tests the jackpot screens against the test backend: a signed-in user plays a jackpot from the
 * home screen's jackpot tab, finds the play in the list of their plays, and makes claims whose
 * answers come from the server. The server's statement is then read back to check the debit and
 * the balance. The second test shows that a play with no units is refused, with the reason the
 * server gives.
 */
package com.melnelia.mvb;

import static com.melnelia.testing.Screens.alert;
import static com.melnelia.testing.Screens.row;
import static com.melnelia.testing.Screens.text;
import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.melnelia.mvb.drawer.activity.DetailJackpotActivity;
import com.melnelia.mvb.drawer.activity.JackpotPlayListActivity;
import com.melnelia.testing.App;
import com.melnelia.testing.Backend;
import com.melnelia.testing.Screens;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The jackpot: a play on a game, my plays, and claims the server checks against the game's result. */
@RunWith(RobolectricTestRunner.class)
public class JackpotTest {

    /**
     * Each test starts the backend and signs in as the seeded member with this mobile number
     * before any screen is built.
     */
    @Before
    public void setUp() throws Exception {
        Backend.start();
        App.signIn("9876543210");
    }

    @Test
    public void aPlayIsRecordedWithItsTotalAndShowsInMyPlaysWhereClaimsGetTheServersAnswer() throws Exception {
        HomeActivity games = Screens.home();
        // Tab 6 of the home screen holds the jackpot list, and row 0 of that list is the Evening
        // Jackpot.
        View tab = Screens.tab(games, 6);
        View evening = row(tab.findViewById(R.id.recycler_jackpot), 0);
        assertEquals("Evening Jackpot", text(evening, R.id.t_tile));
        evening.performClick();
        DetailJackpotActivity play = PaymentsTest.open(PaymentsTest.next(games));
        ((TextView) play.findViewById(R.id.edit_8)).setText("3");
        // One unit costs 10 here: 3 units on edit_8 give 30, and 2 more on edit_1 bring the total
        // to 50.
        assertEquals("a number counts while those before it are blank", "30", text(play.getWindow().getDecorView(), R.id.text_totalamount));
        ((TextView) play.findViewById(R.id.edit_1)).setText("2");
        // The first confirm does not submit: it writes 0 into every blank number. The second
        // confirm sends the play.
        play.findViewById(R.id.btn_confirm).performClick();
        assertEquals("blank numbers are set to 0 first", "0", text(play.getWindow().getDecorView(), R.id.edit_2));
        assertEquals("50", text(play.getWindow().getDecorView(), R.id.text_totalamount));
        play.findViewById(R.id.btn_confirm).performClick();
        assertEquals("Participate Successfully ...", alert());

        tab.findViewById(R.id.fab).performClick();
        JackpotPlayListActivity plays = PaymentsTest.open(PaymentsTest.next(games));
        RecyclerView list = plays.findViewById(R.id.recyclerView);
        View mine = row(list, 0);
        assertEquals("Total Unit : 5", text(mine, R.id.t_total_unit));
        assertEquals("Total Amt : 50", text(mine, R.id.t_total_amount));
        // The 3 units entered on edit_8 are shown in the row's t_7 column.
        assertEquals("3", text(mine, R.id.t_7));
        mine.findViewById(R.id.btnClaim).performClick();
        // Row 0 is the play just made, whose draw is still to come. Row 1 is a play whose result
        // is out, and claiming it pays 180.
        assertEquals("The result of Evening Jackpot is not out yet. Please claim after the draw at 31-12-2030 19:00.", alert());
        row(list, 1).findViewById(R.id.btnClaim).performClick();
        assertEquals("Congratulations! Rs. 180 has been added to your MVB coins.", alert());

        // Entry 0 of the statement carries the balance of 1630. Entry 1 is the 50 debited for the
        // play.
        JSONArray statement = PaymentsTest.ask("statement").getJSONArray("response");
        assertEquals("1630", statement.getJSONObject(0).getString("accBal"));
        assertEquals("Jackpot play: Evening Jackpot (JP-031)", statement.getJSONObject(1).getString("accDetail"));
        assertEquals("50", statement.getJSONObject(1).getString("accDebit"));
    }

    @Test
    public void aPlayOfNoUnitsIsRefusedWithTheServersReason() throws Exception {
        HomeActivity games = Screens.home();
        row(Screens.tab(games, 6).findViewById(R.id.recycler_jackpot), 0).performClick();
        DetailJackpotActivity play = PaymentsTest.open(PaymentsTest.next(games));
        // As in the first test, the first confirm fills the blanks with 0. The second confirm
        // sends an all-zero play, which the server refuses.
        play.findViewById(R.id.btn_confirm).performClick();
        play.findViewById(R.id.btn_confirm).performClick();
        assertEquals("Please enter units on at least one number.", alert());
    }
}
