/*
 * Checks that the About screen, opened for a signed-in user against the test backend, shows that
 * user's saved balance as a formatted figure.
 */
package com.melnelia.mvb;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.melnelia.testing.App;
import com.melnelia.testing.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @Before
    public void setUp() throws Exception {
        // The backend is started before the sign-in, the same order every test class in this
        // package keeps.
        Backend.start();
        App.signIn("9876543210");
    }

    @Test
    public void aboutShowsTheSavedBalance() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();

        // Trimming the text means only the figure and its suffix are compared, not any whitespace
        // around them.
        assertEquals("1,500 /-", ((TextView) about.findViewById(R.id.title_account_balance)).getText().toString().trim());
    }
}
