/*
 * Checks two of Home's pager tabs, reached through Screens.tab. On the page at index 8, each of
 * the three social cards is clicked in turn and must start a screen whose "ViewName" extra names
 * its site. The page at index 11 must have no child views at all.
 */
package com.melnelia.mvb;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;

import com.melnelia.testing.App;
import com.melnelia.testing.Backend;
import com.melnelia.testing.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Home's further tabs that lead elsewhere: the social sites' cards, and My Video's page. */
@RunWith(RobolectricTestRunner.class)
public class FurtherTabsTest {

    @Before
    public void setUp() throws Exception {
        Backend.start();
        App.signIn("9876543210");
    }

    @Test
    public void theSocialCardsOpenTheirSitesAndMyVideoShowsItsPage() throws Exception {
        HomeActivity home = Screens.home();
        View social = Screens.tab(home, 8);
        int[] cards = {R.id.youtube_tab, R.id.facebook_tab, R.id.dailymotion_tab};
        String[] sites = {"Youtube", "Facebook", "Dailymotion"};
        // cards and sites are parallel arrays, so index i pairs a card with its expected extra.
        // The intent that PaymentsTest.next(home) returns is read after each click, keeping the
        // checks in click order.
        for (int i = 0; i < cards.length; i++) {
            social.findViewById(cards[i]).performClick();
            assertEquals(sites[i], PaymentsTest.next(home).getStringExtra("ViewName"));
        }
        assertEquals("an empty page", 0, ((ViewGroup) Screens.tab(home, 11)).getChildCount());
    }
}
