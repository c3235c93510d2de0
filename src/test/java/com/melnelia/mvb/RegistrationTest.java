/*
 * Covers sign-up and phone verification from the launcher onwards, with no user signed in unless a
 * test signs one in. Screens.next follows each screen to the one it starts. The server's SMS
 * outbox, read through Backend, supplies the code the user would receive. The password fields are
 * compared on the screen before any request. A sign-up leads to verification and then to home, and
 * the stored status is checked for Active after the code is entered.
 */
package com.melnelia.mvb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;

import com.melnelia.mvb.Entities.UserEntity;
import com.melnelia.mvb.MobileVerification.MobileVerificationActivity;
import com.melnelia.testing.App;
import com.melnelia.testing.Backend;
import com.melnelia.testing.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {

    @Before
    public void setUp() throws Exception {
        Backend.start();
        // Clears the cached user so each test starts signed out.
        UserEntity.setInstance(null);
    }

    private static void type(TextView field, String text) {
        field.setText(text);
    }

    /** The code the server last sent to this phone by SMS. */
    private static String otp(String phone) {
        String code = null;
        String outbox;
        try {
            outbox = Backend.smsOutbox();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        // Outbox lines for a phone start with its number and a tab. The last matching line wins,
        // and its final six characters are taken as the code. Null means no SMS has been sent to
        // that phone yet.
        for (String line : outbox.split("\n")) {
            if (line.startsWith(phone + "\t")) {
                code = line.substring(line.length() - 6);
            }
        }
        return code;
    }

    @Test
    public void aNewMemberRegistersVerifiesTheCodeFromTheSmsAndHomeOpens() throws Exception {
        Screens.launcher();
        RegisterActivity register = Screens.next();
        type(register.findViewById(R.id.id_first_name), "Kiran");
        type(register.findViewById(R.id.id_last_name), "Patil");
        type(register.findViewById(R.id.id_mobile), "9000000001");
        type(register.findViewById(R.id.id_password), "kiran123");
        type(register.findViewById(R.id.id_reenter_password), "kiran124");
        register.findViewById(R.id.id_chkbx_terms_conditions).performClick();
        register.findViewById(R.id.email_sign_up_button).performClick();
        // A password mismatch is reported with a toast, with no dialog, so no request was made.
        assertEquals("Entered passwords is not matching. Please enter same password in both password fields", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        type(register.findViewById(R.id.id_reenter_password), "kiran123");
        register.findViewById(R.id.email_sign_up_button).performClick();
        // ProgressDialog is an AlertDialog, so it is skipped; the wait ends on the result dialog.
        App.until("registered", () -> ShadowAlertDialog.getLatestAlertDialog() != null && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        AlertDialog registered = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Registration successfull", shadowOf(registered).getMessage().toString());
        registered.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        MobileVerificationActivity verification = Screens.next();
        assertEquals("9000000001", Screens.text(verification.getWindow().getDecorView(), R.id.id_editTextPhoneNumber));
        App.until("the code sent", () -> otp("9000000001") != null);
        type(verification.findViewById(R.id.id_editTextMVC), otp("9000000001"));
        verification.findViewById(R.id.id_btn_submit_mvc).performClick();
        assertTrue(Screens.next() instanceof HomeActivity);
        assertEquals("Active", RuntimeEnvironment.getApplication().getSharedPreferences("PrefFile", Context.MODE_PRIVATE).getString("status", null));
    }

    @Test
    public void aWrongCodeIsRefusedAndAResendAfterTheLockSendsANewOne() throws Exception {
        App.signIn("9988776655"); // registered, not yet verified
        Screens.launcher();
        MobileVerificationActivity verification = Screens.next();
        App.until("the code sent", () -> otp("9988776655") != null);
        String first = otp("9988776655");

        // Changing only the first digit gives a code that surely differs: a leading 1 becomes 2,
        // and any other digit becomes 1.
        type(verification.findViewById(R.id.id_editTextMVC), first.startsWith("1") ? "2" + first.substring(1) : "1" + first.substring(1));
        verification.findViewById(R.id.id_btn_submit_mvc).performClick();
        assertEquals("The verification code is not correct.", Screens.alert());

        TextView resend = verification.findViewById(R.id.id_resend_mvc);
        // Resend starts disabled. Advancing the main looper by 60 seconds runs what was scheduled
        // in that time, which must enable it.
        assertFalse(resend.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertTrue(resend.isEnabled());
        resend.performClick();
        // The wait ends when the outbox's latest code for this phone is no longer the first one.
        App.until("a new code sent", () -> !first.equals(otp("9988776655")));
        // The first code is entered again after a new one was sent, and must be refused.
        type(verification.findViewById(R.id.id_editTextMVC), first);
        verification.findViewById(R.id.id_btn_submit_mvc).performClick();
        assertEquals("The verification code is not correct.", Screens.alert());
        assertNotEquals("Active", RuntimeEnvironment.getApplication().getSharedPreferences("PrefFile", Context.MODE_PRIVATE).getString("status", null));
    }
}
