/*
 * Tests sign-in from a fresh install: the launcher leads to registration, then to login, and the
 * outcome depends on the server's answer. A verified member goes through the splash screen to home
 * with their user saved. A member who never verified is sent to mobile verification, and a wrong
 * password saves no user. The last test checks that the tutorial ends on the login screen.
 */
package com.melnelia.mvb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.melnelia.mvb.Entities.UserEntity;
import com.melnelia.mvb.MobileVerification.MobileVerificationActivity;
import com.melnelia.testing.App;
import com.melnelia.testing.Backend;
import com.melnelia.testing.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Before
    public void setUp() throws Exception {
        Backend.start();
        // Clears the saved user, so the launcher treats the app as signed out and starts at
        // registration.
        UserEntity.setInstance(null);
    }

    /**
     * Walks launcher to register to login, then types the number and password and taps login. The
     * caller reads the result from the next started screen or from the alert.
     */
    private static LoginActivity signIn(String phone, String password) throws Exception {
        Screens.launcher();
        RegisterActivity register = Screens.next();
        register.findViewById(R.id.btn_already_member).performClick();
        LoginActivity login = Screens.next();
        ((TextView) login.findViewById(R.id.id_mobile)).setText(phone);
        ((TextView) login.findViewById(R.id.id_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        return login;
    }

    @Test
    public void aMemberSignsInAndTheSplashOpensHomeAsTheSavedSubscriber() throws Exception {
        signIn("9876543210", "asha1234");

        // A successful sign-in first opens the splash screen, and the splash screen opens home.
        assertTrue(Screens.next() instanceof SplashActivity);
        HomeActivity home = Screens.next();
        assertEquals("Asha Rani", Screens.text(home.getWindow().getDecorView(), R.id.textUsername));
        // The user saved by sign-in has ID 101.
        assertEquals("101", new UserEntity(home).getUserID());
    }

    @Test
    public void aMemberNeverVerifiedIsSentToVerification() throws Exception {
        signIn("9988776655", "meena1234");

        assertTrue(Screens.next() instanceof SplashActivity);
        assertTrue(Screens.next() instanceof MobileVerificationActivity);
    }

    @Test
    public void aWrongPasswordIsRefused() throws Exception {
        signIn("9876543210", "asha12345");

        assertEquals("The mobile number or password is not correct.", Screens.alert());
        // An empty user ID shows that the failed sign-in saved no user.
        assertEquals("", new UserEntity(Robolectric.buildActivity(LoginActivity.class).get()).getUserID());
    }

    @Test
    public void theTutorialsLastSlideOpensLogin() throws Exception {
        TutorialActivity tutorial = Robolectric.buildActivity(TutorialActivity.class).setup().get();
        // Each tap moves one slide forward. The fifth tap, on the last slide, starts login.
        for (int slide = 0; slide < 5; slide++) {
            tutorial.findViewById(R.id.btnGetStarted).performClick();
        }

        assertTrue(Screens.next() instanceof LoginActivity);
    }
}
