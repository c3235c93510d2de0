package com.melnelia.mvb;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.widget.Spinner;
import android.widget.TextView;

import com.melnelia.testing.App;
import com.melnelia.testing.Backend;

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
        return Robolectric.buildActivity(WithdrawActivity.class, new Intent().putExtra("PARCEL_WITHDRAW_AMOUNT", amount)).setup().get();
    }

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
        App.until("withdrawal answered", () -> ShadowDialog.getLatestDialog() != before
                && ShadowDialog.getLatestDialog().findViewById(android.R.id.message) != null
                && !(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog));
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void aWithdrawalLowersTheServersBalance() {
        WithdrawActivity screen = open("1000");
        assertEquals("1000", ((TextView) screen.findViewById(R.id.id_withdraw_amount)).getText().toString());
        fill(screen, "Asha Rani", "001234567890", 14, "Andheri West", "HDFC0000123");

        assertEquals("Your withdrawal of Rs. 1000 has been accepted. It will reach your bank account in 7 working days.", answer(null));

        Dialog first = ShadowDialog.getLatestDialog();
        fill(open("1000"), "Asha Rani", "001234567890", 14, "Andheri West", "HDFC0000123");
        assertEquals("You can withdraw up to Rs. 500 from your MVB coins.", answer(first));
    }

    @Test
    public void anEmptyFormOrANonNumericAccountNumberIsRefused() {
        WithdrawActivity screen = open("500");
        fill(screen, "", "", 0, "", "");
        assertEquals("Please enter the name of account holder", ShadowToast.getTextOfLatestToast());

        fill(screen, "Asha Rani", "00123-AB", 14, "Andheri West", "HDFC0000123");
        assertEquals("Please enter the account number", ShadowToast.getTextOfLatestToast());
        assertEquals("no request was sent", null, ShadowDialog.getLatestDialog());
    }
}
