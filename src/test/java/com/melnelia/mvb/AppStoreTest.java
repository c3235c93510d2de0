/*
 * Walks the app store from Home's store tab to one app's detail screen and its download link. The
 * list is checked for three apps in server order, and a tap on the second row is followed into the
 * detail screen. PaymentsTest.next takes the intent the tap started and PaymentsTest.open builds
 * the activity from it. The same pair then reads the intent started by the download button.
 */
package com.melnelia.mvb;

import static com.melnelia.testing.Screens.row;
import static com.melnelia.testing.Screens.text;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.melnelia.mvb.drawer.activity.DetailAppStoreActivity;
import com.melnelia.testing.App;
import com.melnelia.testing.Backend;
import com.melnelia.testing.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app store: the server's apps, one app's detail and its download link. */
@RunWith(RobolectricTestRunner.class)
public class AppStoreTest {

    @Before
    public void setUp() throws Exception {
        Backend.start();
        App.signIn("9876543210");
    }

    @Test
    public void theStoreListsTheSeedAppsAndOpensOne() throws Exception {
        HomeActivity store = Screens.home();
        // Home's tab at index 7 holds the store, whose apps sit in the videoListView recycler.
        RecyclerView apps = Screens.tab(store, 7).findViewById(R.id.videoListView);
        assertEquals("Quick Recharge", text(row(apps, 0), R.id.tAppName));
        assertEquals("Learn Hindi", text(row(apps, 2), R.id.tAppName));
        assertEquals(3, apps.getAdapter().getItemCount());
        View cricket = row(apps, 1);
        assertEquals("Total Download :480,000", text(cricket, R.id.tAppTotalDownload));
        cricket.performClick();

        // The tap on the second row started the detail screen; that started intent is taken from
        // Home and opened here.
        DetailAppStoreActivity detail = PaymentsTest.open(PaymentsTest.next(store));
        View screen = detail.getWindow().getDecorView();
        assertEquals("Cricket Live Scores", text(screen, R.id.text_appname));
        assertEquals("Version : 7.0.2", text(screen, R.id.text_version));
        detail.findViewById(R.id.btnDownload).performClick();
        // The download button starts a VIEW intent whose data is the app's store address.
        Intent download = PaymentsTest.next(detail);
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("https://apps.example/details?id=com.sportline.scores", download.getDataString());
    }
}
