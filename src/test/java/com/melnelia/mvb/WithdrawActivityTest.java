/*
 * Tests of withdrawing coins: Home's drawer checks eligibility and opens the withdraw screen with
 * the amount allowed, and the form is filled and submitted. answer then reads the server's reply
 * from the newest alert. One test follows a 1500 withdrawal down to a zero balance, where both a
 * second withdrawal and the drawer are refused. The other checks that an empty form or a
 * non-numeric account number is refused by a toast before any request is sent.
 */
package com.melnelia.mvb;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.widget.Spinner;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WithdrawActivityTest {

    @Before
    public void setUp() throws Exception {
        Backend.start();
        App.signIn("9876543210");
    }

    /** The screen as Home opens it, with the amount the user may withdraw. */
    private WithdrawActivity open(String amount) {
        // The amount is passed as a string extra, as Home passes it.
        return Robolectric.buildActivity(WithdrawActivity.class, new Intent().putExtra("PARCEL_WITHDRAW_AMOUNT", amount)).setup().get();
    }

    /**
     * Fills every field in form order, selects the bank by spinner position, and submits with the
     * withdraw button.
     */
    private static void fill(WithdrawActivity screen, String holder, String accountNo, int bank, String branch, String ifsc) {
        ((TextView) screen.findViewById(R.id.id_account_holder)).setText(holder);
        ((TextView) screen.findViewById(R.id.id_account_number)).setText(accountNo);
        ((Spinner) screen.findViewById(R.id.id_bank_name_spinner)).setSelection(bank);
        App.until("bank chosen", () -> true);
        ((TextView) screen.findViewById(R.id.id_branch)).setText(branch);
        ((TextView) screen.findViewById(R.id.id_ifsc)).setText(ifsc);
        screen.findViewById(R.id.id_withdraw_button).performClick();
    }

    /** The message of the alert the screen shows once the server has answered. */
    private static String answer(Dialog before) {
        // A progress dialog also has a message view, so it is skipped, and passing the dialog
        // already shown stops an old alert being read as the answer; null accepts the first alert.
        App.until("withdrawal answered", () -> ShadowDialog.getLatestDialog() != before
                && ShadowDialog.getLatestDialog().findViewById(android.R.id.message) != null
                && !(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog));
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    /** Withdraw in Home's drawer: Home asks the server whether the user may withdraw. */
    private static void pickWithdraw(HomeActivity home) {
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_withdraw, 0);
    }

    @Test
    public void aWithdrawalFromHomesDrawerLowersTheServersBalance() throws Exception {
        HomeActivity home = Screens.home();
        pickWithdraw(home);
        App.until("eligible", () -> shadowOf(home).peekNextStartedActivity() != null);
        WithdrawActivity screen = PaymentsTest.open(PaymentsTest.next(home));
        // The screen shows the full 1500 balance as the amount allowed.
        assertEquals("1500", ((TextView) screen.findViewById(R.id.id_withdraw_amount)).getText().toString());
        fill(screen, "Asha Rani", "001234567890", 14, "Andheri West", "HDFC0000123");

        assertEquals("Your withdrawal of Rs. 1500 has been accepted. It will reach your bank account in 7 working days.", answer(null));
        JSONObject ledger = PaymentsTest.ask("statement").getJSONArray("response").getJSONObject(0);
        // The withdrawal is debited as 1500, leaving a balance of 0.
        assertEquals("in the MVB coin ledger", "1500 0", ledger.getString("accDebit") + " " + ledger.getString("accBal"));

        Dialog first = ShadowDialog.getLatestDialog();
        fill(open("1000"), "Asha Rani", "001234567890", 14, "Andheri West", "HDFC0000123");
        // Even though the screen was opened with 1000, the server allows only the 0 now left.
        assertEquals("You can withdraw up to Rs. 0 from your MVB coins.", answer(first));
        Dialog second = ShadowDialog.getLatestDialog();
        pickWithdraw(home);
        // The drawer's eligibility check refuses too, since 0 is below the 500 coin minimum.
        assertEquals("You need at least 500 MVB coins to withdraw.", answer(second));
    }

    @Test
    public void anEmptyFormOrANonNumericAccountNumberIsRefused() {
        WithdrawActivity screen = open("500");
        fill(screen, "", "", 0, "", "");
        // With every field empty, the holder name is checked first.
        assertEquals("Please enter the name of account holder", ShadowToast.getTextOfLatestToast());

        fill(screen, "Asha Rani", "00123-AB", 14, "Andheri West", "HDFC0000123");
        // A dash or letters in the account number fail the check.
        assertEquals("Please enter the account number", ShadowToast.getTextOfLatestToast());
        // No dialog was ever shown, so neither attempt reached the server.
        assertEquals("no request was sent", null, ShadowDialog.getLatestDialog());
    }
}
