/*
 * Opens the account statement screen for a signed-in phone number and checks its five tab pages
 * through their list adapters. openStatements signs in, builds the activity and waits until each
 * page's loader is gone; firstRow and findList then read a page's first row without scrolling or
 * laying it out. One test checks each tab's newest entry and the first tab's row count for a user
 * with history. The other checks that a number with no entries sees the empty message on every
 * page, with the refresh area hidden.
 */
package com.melnelia.mvb;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.melnelia.mvb.account_statements.AccountStatementTabsActivity;
import com.melnelia.testing.App;
import com.melnelia.testing.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AccountStatementTabsActivityTest {

    @Before
    public void setUp() throws Exception {
        Backend.start();
    }

    /** The five tabs' pages, in tab order, once each has its answer. */
    private List<Fragment> openStatements(String phone) throws Exception {
        // The sign-in comes before the activity is built, so the screen is created for this
        // number.
        App.signIn(phone);
        AccountStatementTabsActivity activity = Robolectric.buildActivity(AccountStatementTabsActivity.class).setup().get();
        List<Fragment> pages = activity.getSupportFragmentManager().getFragments();
        // Both halves must hold: five pages, and every one of them with its pulse loader GONE, so
        // no page is read while still loading.
        App.until("five statements loaded", () -> pages.size() == 5 && pages.stream().allMatch(page ->
                page.getView().findViewById(R.id.material_design_ball_pulse_loader_progress).getVisibility() == View.GONE));
        return pages;
    }

    /** The texts of a page's first row, as its adapter shows them. */
    private static String firstRow(Fragment page) {
        ListView list = findList(page.getView());
        // Asking the adapter for row 0 with no recycled view builds the row on its own, so the
        // list need not have laid out any children.
        View row = list.getAdapter().getView(0, null, list);
        StringBuilder texts = new StringBuilder();
        // Each statement layout carries only some of these ids: missing ones give null and hidden
        // ones are skipped, so one id list serves all tabs. Every shown text is followed by " | ",
        // which is why the expected strings end with a separator.
        for (int id : new int[]{R.id.id_accDate, R.id.id_acctType, R.id.id_accDetail, R.id.id_accTransactionType, R.id.id_accBalance,
                R.id.idStmtBoliTitle, R.id.idStmtBoliID, R.id.idStmtBoliAmount, R.id.idStmtBoliResult}) {
            TextView text = row.findViewById(id);
            if (text != null && text.getVisibility() == View.VISIBLE) {
                texts.append(text.getText()).append(" | ");
            }
        }
        return texts.toString();
    }

    private static ListView findList(View page) {
        // The first of the four list ids found on the page is used; a page holding none of them
        // fails the test.
        for (int id : new int[]{R.id.id_mvb_account_statement_ListView, R.id.id_royal_coins_statement_ListView,
                R.id.id_dream_box_statement_ListView, R.id.id_bid_and_win_statement_ListView}) {
            if (page.findViewById(id) != null) {
                return page.findViewById(id);
            }
        }
        throw new AssertionError("no statement list");
    }

    @Test
    public void eachTabListsTheUsersOwnLedgerNewestFirst() throws Exception {
        List<Fragment> pages = openStatements("9876543210");

        assertEquals("Date: 28-11-2026 | Transaction Type: Debit | Details: Withdrawal to HDFC Bank A/c XX4321 | "
                + "Transaction Amount: 200/- | Account Balance: 1,500/- | ", firstRow(pages.get(0)));
        // Besides the newest row, the first tab is expected to hold exactly four entries for this
        // user.
        assertEquals(4, findList(pages.get(0).getView()).getAdapter().getCount());
        assertEquals("Date: 22-11-2026 | Transaction Type: Debit | Details: Hot Contest charge: The Red Planet | "
                + "Debit Amount: 20/- | Account Balance: 200/- | ", firstRow(pages.get(1)));
        assertEquals("Smart Phone | Bid ID: 7 | Your Bid Point: 1,250/- | ", firstRow(pages.get(2)));
        assertEquals("Which planet is known as the Red Planet? | Contest ID: 4 | Result : Won | Winner: Asha Rani | ", firstRow(pages.get(3)));
        assertEquals("LED TV 32 inch | Bid ID: 12 | Your Bid Point: 2,100/- | ", firstRow(pages.get(4)));
    }

    @Test
    public void anEmptyLedgerSaysSo() throws Exception {
        // This number has no ledger entries, so every page must show the empty text and hide the
        // refresh area.
        for (Fragment page : openStatements("9988776655")) {
            assertEquals("No statement item found.", ((TextView) page.getView().findViewById(R.id.error_text)).getText().toString());
            assertEquals(View.GONE, page.getView().findViewById(R.id.rel_refresh).getVisibility());
        }
    }
}
