/*
 * Checks each shared rule with values on both sides of its edge. The rules are the input
 * validators; number, currency, duration and name formatting; text-to-boolean parsing; and the
 * preference store. The last test covers the header bar built from a user set through
 * UserEntity.setInstance.
 */
package com.melnelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.melnelia.happyUser.SharePrefrancClass;
import com.melnelia.mvb.Entities.UserEntity;
import com.melnelia.mvb.Fragments.HeaderBarFragment;
import com.melnelia.mvb.R;
import com.melnelia.mvb.Utility;
import com.melnelia.utils.SKCurrencyFormatter;
import com.melnelia.utils.SKDateFormatter;
import com.melnelia.utils.SKEmailValidator;
import com.melnelia.utils.SKPassValidator;
import com.melnelia.utils.SKPhoneNumberValidator;
import com.melnelia.utils.SKStringFunctions;
import com.melnelia.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The shared rules that the screens' checks and texts rest on. */
@RunWith(RobolectricTestRunner.class)
public class SharedRulesTest {

    @Test
    public void validatorsAcceptOnlyWellFormedInput() {
        // An email address needs a dot in the domain and no spaces.
        assertTrue(SKEmailValidator.isValidEmailAddress("asha.k@mail.example"));
        assertFalse(SKEmailValidator.isValidEmailAddress("asha.k@mail"));
        assertFalse(SKEmailValidator.isValidEmailAddress("asha k@mail.example"));
        // A phone number must be exactly ten digits, so nine digits or a letter fails.
        assertTrue(SKPhoneNumberValidator.isValidPhoneNumber("9876543210"));
        assertFalse(SKPhoneNumberValidator.isValidPhoneNumber("987654321"));
        assertFalse(SKPhoneNumberValidator.isValidPhoneNumber("98765x3210"));
        // The password length bounds are inclusive: 6 and 12 pass, 5 and 13 fail.
        assertFalse(SKPassValidator.isValidPassword("12345"));
        assertTrue(SKPassValidator.isValidPassword("123456"));
        assertTrue(SKPassValidator.isValidPassword("123456789012"));
        assertFalse(SKPassValidator.isValidPassword("1234567890123"));
        // Leading zeros count as digits; a decimal point and the empty string do not pass.
        assertTrue(SKStringFunctions.isNumericOnly("00123"));
        assertFalse(SKStringFunctions.isNumericOnly("12.5"));
        assertFalse(SKStringFunctions.isNumericOnly(""));
    }

    @Test
    public void formattersGiveTheTextsTheScreensShow() {
        // Currency gets thousands grouping and keeps one decimal, and zero prints as a bare 0.
        assertEquals("1,234.5", SKCurrencyFormatter.format(1234.5f));
        assertEquals("0", SKCurrencyFormatter.format(0f));
        assertEquals("999", Utils.format(999));
        // 1250 is 1.25K, floored to 1.2K; 3,000,000 is 3.0M with the .0 dropped.
        assertEquals("1.2K", Utils.format(1250));
        assertEquals("3M", Utils.format(3_000_000));
        // Minutes and seconds always take two digits; hours appear for 3661 s and are not padded.
        assertEquals("01:05", new SKDateFormatter().getTimeDurationString(65));
        assertEquals("1:01:01", new SKDateFormatter().getTimeDurationString(3661));
        // Each word gets an upper-case first letter and lower case after it, whatever the input
        // case.
        assertEquals("Asha Rani", SKStringFunctions.toNameCase("aSHA rANI"));
    }

    @Test
    public void booleanFromStringTakesOneAndTrueOnly() {
        // Upper-case TRUE counts as true; 0 and yes are false.
        assertTrue(Utility.booleanFromString("1"));
        assertTrue(Utility.booleanFromString("TRUE"));
        assertFalse(Utility.booleanFromString("0"));
        assertFalse(Utility.booleanFromString("yes"));
    }

    @Test
    public void preferenceNeverSavedReadsEmpty() {
        // A key that was never saved reads as an empty string, not null.
        SharePrefrancClass prefs = SharePrefrancClass.getInstance(RuntimeEnvironment.getApplication());
        assertEquals("", prefs.getPref("user_type"));
        prefs.savePref("user_type", "Normal");
        // A fresh getInstance call reads the saved value back.
        assertEquals("Normal", SharePrefrancClass.getInstance(RuntimeEnvironment.getApplication()).getPref("user_type"));
    }

    @Test
    public void headerBarShowsTheSavedUser() {
        // Set before the fragment is added; the header values checked below come from this user.
        UserEntity.setInstance(new UserEntity("7", "MVB0007", "Active", "Asha Rani", "9876543210", "1500.5", "20"));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout placeholder = new FrameLayout(activity);
        // add() needs a container id, so the placeholder gets a generated one.
        placeholder.setId(android.view.View.generateViewId());
        activity.setContentView(placeholder);
        // commitNow adds the fragment synchronously, so its views exist for the asserts that
        // follow.
        activity.getFragmentManager().beginTransaction()
                .add(placeholder.getId(), new HeaderBarFragment(), "HeaderBarFragment").commitNow();

        assertEquals("Asha Rani", ((TextView) activity.findViewById(R.id.id_header_name)).getText().toString());
        // The balance string 1500.5 comes out grouped as 1,500.5 with a /- suffix, and the coins
        // get the Royal Coins suffix.
        assertEquals("1,500.5 /-", ((TextView) activity.findViewById(R.id.id_header_balance)).getText().toString());
        assertEquals("20 Royal Coins", ((TextView) activity.findViewById(R.id.id_header_royal_coins)).getText().toString());
    }
}
