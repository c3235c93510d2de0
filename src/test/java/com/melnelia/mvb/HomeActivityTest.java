/*
 * Checks what Home shows once a user is signed in. The tab bar must hold 13 tabs, whose first four
 * titles carry a space on each side, and the header and balances must match the server. The saved
 * balance is set to "0" first, so the asserted 1,500 cannot come from the stored user state.
 */
package com.melnelia.mvb;

import static org.junit.Assert.assertEquals;

import android.support.design.widget.TabLayout;
import android.view.View;

import com.melnelia.mvb.Entities.UserEntity;
import com.melnelia.testing.App;
import com.melnelia.testing.Backend;
import com.melnelia.testing.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Before
    public void setUp() throws Exception {
        Backend.start();
    }

    @Test
    public void homeOpensOnItsFourTabsWithTheServersBalance() throws Exception {
        UserEntity asha = App.signIn("9876543210");
        asha.account_balance = "0"; // saved before her last credit; the server holds 1500
        asha.saveUserState();
        HomeActivity home = Screens.home();
        View screen = home.getWindow().getDecorView();

        TabLayout tabs = home.findViewById(R.id.tabs);
        // Only the first four of the 13 titles are checked, each padded with a space on both
        // sides.
        assertEquals(13, tabs.getTabCount());
        assertEquals(" MY TUBE ", tabs.getTabAt(0).getText());
        assertEquals(" MVB PRIME ", tabs.getTabAt(1).getText());
        assertEquals(" BID AND WIN ", tabs.getTabAt(2).getText());
        assertEquals(" HOT CONTEST ", tabs.getTabAt(3).getText());
        // A royal-coin balance of 200 marks that the balance reply has been applied. The account
        // balance fields are then read at once and show a thousands separator, 1500 becoming
        // "1,500".
        App.until("loadBalance answered", () -> Screens.text(screen, R.id.idRoyalCoinBalance).equals("200"));
        assertEquals("1,500", Screens.text(screen, R.id.title_account_balance));
        assertEquals("1,500", Screens.text(screen, R.id.idAccountBalance));
        assertEquals("Asha Rani", Screens.text(screen, R.id.textUsername));
        assertEquals("MVB101", Screens.text(screen, R.id.idAccountNumber));
    }
}
