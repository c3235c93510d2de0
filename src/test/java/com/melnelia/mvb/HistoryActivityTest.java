/*
 * End-to-end test of the watch history. Films 1 to 18, apart from 3 and 10, are reported through
 * PaymentsTest.ask("setFilmViews"), so together with the two already watched the history holds 18
 * films. History is opened from Home's popup menu, and the test waits for a first page of 15 rows
 * and then a second load that brings it to 18. Tapping the last row must start MyTubeLayout, put
 * the chosen film last in SKConstants.myTubeNavigationList and finish History.
 */
package com.melnelia.mvb;

import static com.melnelia.testing.Screens.row;
import static com.melnelia.testing.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import com.melnelia.testing.App;
import com.melnelia.testing.Backend;
import com.melnelia.testing.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HistoryActivityTest {

    @Before
    public void setUp() throws Exception {
        Backend.start();
        App.signIn("9876543210");
    }

    @Test
    public void historyFromHomesMenuListsWatchedVideosNewestFirstPagesAndOpensOne() throws Exception {
        // Asha has watched two videos (seed); she watches the 16 others too, as the player counts a view.
        for (int film = 1; film <= 18; film++) {
            // Skipping films 3 and 10 leaves 16 asks, and with the two already watched the history
            // reaches 18 rows. The second-page wait below depends on that count.
            if (film != 3 && film != 10) {
                PaymentsTest.ask("setFilmViews", "vdo_id", String.valueOf(film));
            }
        }
        HomeActivity home = Screens.home();
        home.findViewById(R.id.iv_menu).performClick();
        // The menu lives in a popup window, not in Home's view tree, so its list is taken from the
        // shadow application's latest popup. Item 0 must be History.
        ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("History", menu.getAdapter().getItem(0).toString());
        menu.performItemClick(null, 0, 0);
        HistoryActivity history = PaymentsTest.open(PaymentsTest.next(home));

        RecyclerView list = history.findViewById(R.id.recyclerView);
        // 15 rows is the first page only. The next wait for 18 shows the remaining 3 rows arrive
        // in a later load (15 + 3 = 18), after which row 16 and the last row, 17, exist.
        App.until("first page", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 15);
        assertEquals("Auto Rickshaw Diaries", text(row(list, 0), R.id.idVideoTitle));
        App.until("second page", () -> list.getAdapter().getItemCount() == 18);
        assertEquals("Street Food of Indore", text(row(list, 16), R.id.idVideoTitle));
        row(list, 17).performClick();
        Intent player = PaymentsTest.next(history);
        assertEquals(MyTubeLayout.class.getName(), player.getComponent().getClassName());
        // The tapped film is checked through the static SKConstants.myTubeNavigationList, not the
        // intent, as its last entry.
        assertEquals("Morning Raga Yaman", SKConstants.myTubeNavigationList.get(SKConstants.myTubeNavigationList.size() - 1).filmtitle);
        assertTrue(history.isFinishing());
    }
}
