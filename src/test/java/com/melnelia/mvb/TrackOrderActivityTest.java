/*
 * Tests of the order history list and the details screen it opens, with the screens built directly
 * through Robolectric rather than reached from Home. The list loads its orders from the server and
 * pages further rows in as the last shown row is reached. One test follows a row's click into
 * TrackDetailsActivity; the other adds fourteen orders and checks that every order appears once.
 */
package com.melnelia.mvb;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.melnelia.mvb.drawer.activity.TrackDetailsActivity;
import com.melnelia.mvb.drawer.activity.TrackOrderActivity;
import com.melnelia.testing.App;
import com.melnelia.testing.Backend;
import com.melnelia.testing.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TrackOrderActivityTest {

    @Before
    public void setUp() throws Exception {
        Backend.start();
        App.signIn("9876543210");
    }

    /**
     * Reads a TextView's text by id; the cast fails if the id is not a TextView.
     */
    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void theOrdersListOpensAnOrdersDetails() {
        // setup() takes the activity through create, start and resume, so its list begins loading.
        TrackOrderActivity orders = Robolectric.buildActivity(TrackOrderActivity.class).setup().get();
        RecyclerView list = orders.findViewById(R.id.mRecyclerTrackOrder);
        // The signed-in user has exactly two orders.
        App.until("orders listed", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        list.measure(0, 0);
        // Robolectric does not lay out views by itself, and a RecyclerView binds no rows until it
        // is laid out, so the 1080 by 1920 layout makes the row at position 0 exist.
        list.layout(0, 0, 1080, 1920);
        View newest = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Cotton T-Shirt", ((TextView) newest.findViewById(R.id.t_productName)).getText().toString());

        newest.performClick();
        // The details screen is built from the Intent the row click started, so it shows that
        // order.
        TrackDetailsActivity details = Robolectric.buildActivity(TrackDetailsActivity.class,
                shadowOf(orders).getNextStartedActivity()).setup().get();

        assertEquals("Order No. : ORD1002", text(details, R.id.t_orderNo));
        assertEquals("Status : Shipped", text(details, R.id.t_status));
        // Shipped is drawn in color_blue.
        assertEquals(details.getResources().getColor(R.color.color_blue), ((TextView) details.findViewById(R.id.t_status)).getCurrentTextColor());
        assertEquals("Shipping No. : EM987654321IN", text(details, R.id.t_shippingNo));
    }

    @Test
    public void sixteenOrdersAreListedOnceInTwoPages() throws Exception {
        // Orders 3 to 16 make fourteen more, ORD1003 to ORD1016, which with the two seeded orders
        // gives sixteen.
        for (int order = 3; order <= 16; order++) {
            Backend.add("storeOrders", "{\"user_id\": \"101\", \"orderNo\": \"ORD" + (1000 + order) + "\", \"productName\": \"Book " + order + "\", \"status\": \"Complete\"}");
        }
        TrackOrderActivity orders = Robolectric.buildActivity(TrackOrderActivity.class).setup().get();
        RecyclerView list = orders.findViewById(R.id.mRecyclerTrackOrder);
        Screens.row(list, 14); // the first page's last row, shown, asks for the next page
        // Row 15 is the sixteenth and oldest order, which arrives only with the second page.
        View oldest = Screens.row(list, 15);

        assertEquals("Bluetooth Headphones", ((TextView) oldest.findViewById(R.id.t_productName)).getText().toString());
        // Sixteen items in all means the second page added its one row and repeated none of the
        // first page.
        assertEquals(16, list.getAdapter().getItemCount());
    }
}
