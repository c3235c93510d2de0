/*
 * Exercises the Boli Lagao bidding screens end to end against the test backend. openDeal builds
 * Home, taps a row of its Boli Lagao tab and opens the deal screen that the tap started. After
 * that, the tests read the server's state back through PaymentsTest.ask. The tests cover a placed
 * bid and its effects on participants, the list and the statement, and bids refused on the screen
 * or by the server. They also cover the full-screen image pager with a simulated pinch and drag,
 * and a gallery strip opening a slide show. touch builds multi-pointer MotionEvents and values
 * reads the image matrix for the zoom checks.
 */
package com.melnelia.mvb;

import static com.melnelia.testing.Screens.alert;
import static com.melnelia.testing.Screens.row;
import static com.melnelia.testing.Screens.text;
import static org.junit.Assert.assertEquals;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Matrix;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melnelia.mvb.BoliLagao.BoliActivity;
import com.melnelia.mvb.BoliLagao.HorizontalBoliDetailsActivity;
import com.melnelia.mvb.Entities.HorizontalEntity;
import com.melnelia.testing.App;
import com.melnelia.testing.Backend;
import com.melnelia.testing.Screens;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Boli Lagao: the deal list, a bid and its checks, the deal's participants and its images. */
@RunWith(RobolectricTestRunner.class)
public class BoliLagaoTest {

    /**
     * Set by openDeal each time it runs, and read straight after to take the intent that the row
     * tap started.
     */
    private HomeActivity list;

    @Before
    public void setUp() throws Exception {
        Backend.start();
        App.signIn("9876543210");
    }

    /** The deal at this row of the Boli Lagao list, opened by a tap on the row. */
    private BoliActivity openDeal(int position) throws Exception {
        // Each call builds a new Home, so next sees only the intent started by this tap and not
        // one from an earlier openDeal.
        list = Screens.home();
        // Tab 5 of Home is the Boli Lagao list, and position is the row index in its recycler.
        row(Screens.tab(list, 5).findViewById(R.id.recyclerViewBoliLAgao), position).performClick();
        return PaymentsTest.open(PaymentsTest.next(list));
    }

    @Test
    public void aBidIsRecordedAndShowsInTheDealsParticipants() throws Exception {
        BoliActivity deal = openDeal(1);
        assertEquals("Smart Watch", text(deal.getWindow().getDecorView(), R.id.idBoliTitle));
        ((TextView) deal.findViewById(R.id.idBoliAmountEditText)).setText("1000");
        deal.findViewById(R.id.idBtnBoliLagao).performClick();
        assertEquals("Your bid of Rs. 1000 on Smart Watch has been placed.", alert());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the placed-bid dialog ends the deal screen; the wait makes sure it has closed
        // before the participants and statement are read.
        App.until("deal screen closed", deal::isFinishing);

        // The participants screen is opened directly with its deal_id extra rather than from the
        // deal screen.
        DealParticipantsActivity participants = Robolectric.buildActivity(DealParticipantsActivity.class,
                new Intent().putExtra("deal_id", "14")).setup().get();
        ListView rows = participants.findViewById(R.id.id_participants_ListView);
        // The adapter exists only once the server has answered, so the wait checks both that it is
        // set and that it holds two rows.
        App.until("participants listed", () -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2);
        // Row 0 is expected to hold the 1,000 bid that was just placed.
        View highest = rows.getAdapter().getView(0, null, rows);
        assertEquals("Asha Rani", text(highest, R.id.participantItemTitle));
        assertEquals("Bid Amount : 1,000/-", text(highest, R.id.participantItemAmount));
        assertEquals("Ravi Kumar", text(rows.getAdapter().getView(1, null, rows), R.id.participantItemTitle));

        // A new Home fetches the list again, so the deal's row must now name the new highest
        // bidder.
        RecyclerView deals = Screens.tab(Screens.home(), 5).findViewById(R.id.recyclerViewBoliLAgao);
        assertEquals("Highest bid  by Asha Rani", text(row(deals, 1), R.id.idBoliHighest));
        // The statement tab and About screen show 1,500 for this user, so a newest entry with
        // balance 1490 means the bid was charged 10.
        JSONObject charge = PaymentsTest.ask("statement").getJSONArray("response").getJSONObject(0);
        assertEquals("Boli Lagao bid charge: Smart Watch", charge.getString("accDetail"));
        assertEquals("1490", charge.getString("accBal"));
    }

    @Test
    public void anEmptyBidOrOneBelowTheMinimumIsRefusedOnTheScreen() throws Exception {
        BoliActivity deal = openDeal(1);
        // The first tap is made with the amount field still empty.
        deal.findViewById(R.id.idBtnBoliLagao).performClick();
        assertEquals("Please enter your Bid amount.", alert());
        ((TextView) deal.findViewById(R.id.idBoliAmountEditText)).setText("150");
        deal.findViewById(R.id.idBtnBoliLagao).performClick();
        // 150 is below the 200 minimum named in the message, so the screen refuses it as well.
        assertEquals("Bid amount should be more than the minimum Bid amount (200/-).", alert());
        // The boli statement still holding a single entry shows that neither refused bid was sent
        // to the server.
        assertEquals("no bid was sent", 1, PaymentsTest.ask("boliStatement").getJSONArray("response").length());

        // This deal's refusal comes from the server, not the screen: it arrives later as a toast,
        // so the test waits for a toast to appear.
        BoliActivity premium = openDeal(2);
        ((TextView) premium.findViewById(R.id.idBoliAmountEditText)).setText("600");
        premium.findViewById(R.id.idBtnBoliLagao).performClick();
        App.until("the server's answer", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("You are not a Membership User. To avail this benefit, Buy Membership plan now!!!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aDealsImageOpensFullScreenAndZooms() throws Exception {
        BoliActivity deal = openDeal(1);
        ViewPager gallery = deal.findViewById(R.id.view_pager);
        // The gallery is checked only after its adapter is set and holds all three images.
        App.until("images loaded", () -> gallery.getAdapter() != null && gallery.getAdapter().getCount() == 3);
        gallery.setCurrentItem(1);
        // With item 1 current and the pager's default offscreen limit of one, pages 0 to 2 are all
        // attached, so the test waits for three children.
        App.until("page shown", () -> gallery.getChildCount() == 3);
        gallery.getChildAt(1).findViewById(R.id.imageView).performClick();

        ImageViewPagesActivity full = PaymentsTest.open(PaymentsTest.next(deal));
        ViewPager pages = full.findViewById(R.id.view_pager);
        // The full-screen pager is expected to open at the tapped position, index 1.
        assertEquals(1, pages.getCurrentItem());
        ImageView image = pages.getChildAt(1).findViewById(R.id.iv_images);
        float before = values(image)[Matrix.MSCALE_X];
        touch(image, MotionEvent.ACTION_DOWN, 100, 100);
        // The pointer index 1 shifted into the action bits marks this as the second finger going
        // down, 100 pixels to the right of the first.
        touch(image, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 200, 100);
        // The second finger moves from x 200 to 300, so the fingers' gap grows from 100 to 200, a
        // pinch that is expected to double the scale.
        touch(image, MotionEvent.ACTION_MOVE, 100, 100, 300, 100);
        touch(image, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 300, 100);
        // After the second finger lifts, this single-finger move sets the drag's start, so only
        // the next move from x 130 to 150 is expected to shift the translation, by 20.
        touch(image, MotionEvent.ACTION_MOVE, 130, 140);
        assertEquals("pinched twice as large", 2 * before, values(image)[Matrix.MSCALE_X], 0.001);
        float dragged = values(image)[Matrix.MTRANS_X];
        touch(image, MotionEvent.ACTION_MOVE, 150, 140);
        assertEquals("dragged right", dragged + 20, values(image)[Matrix.MTRANS_X], 0.001);
    }

    @Test
    public void aGalleryShowsItsImagesAndATapOpensTheSlideShowThere() throws Exception {
        // The second deal of the Boli Lagao category is fetched straight from the server and
        // passed to the gallery screen as a parcelled HorizontalEntity.
        JSONObject watch = PaymentsTest.ask("dealList", "category", "Boli Lagao").getJSONArray("response").getJSONObject(1);
        HorizontalBoliDetailsActivity deal = Robolectric.buildActivity(HorizontalBoliDetailsActivity.class, new Intent()
                .putExtra("PARCEL_HORIZONTAL_BOLI_ENTITY", new HorizontalEntity(watch))).setup().get();
        RecyclerView strip = deal.findViewById(R.id.gallery_list);
        row(strip, 2);
        // Row 2 is requested first, then the strip is scrolled back so that row 1 can be tapped.
        strip.scrollToPosition(1);
        row(strip, 1).findViewById(R.id.imageView).performClick();
        App.until("slide show open", () -> deal.getFragmentManager().findFragmentByTag("slideshow") != null);
        DialogFragment slides = (DialogFragment) deal.getFragmentManager().findFragmentByTag("slideshow");
        // The slide show opens at the tapped image: index 1 of three reads as 2 of 3.
        assertEquals("2 of 3", text(slides.getView(), R.id.lbl_count));

        // The collect money screen's own gallery strip is checked for 18 icons, and the wait ends
        // once the first icon has a drawable.
        CollectMoneyActivity collect = Robolectric.buildActivity(CollectMoneyActivity.class).setup().get();
        RecyclerView icons = collect.findViewById(R.id.gallery_list);
        assertEquals(18, icons.getAdapter().getItemCount());
        ImageView icon = row(icons, 0).findViewById(R.id.imageView);
        App.until("image loaded from findicons.com", () -> icon.getDrawable() != null);
    }

    /**
     * Copies the image's current matrix into nine floats, indexed by Matrix constants such as
     * MSCALE_X and MTRANS_X.
     */
    private static float[] values(ImageView image) {
        float[] values = new float[9];
        image.getImageMatrix().getValues(values);
        return values;
    }

    /** A touch on the view with one pointer a pair of coordinates. */
    private static void touch(View view, int action, float... xy) {
        // xy holds one x,y pair per pointer: two values make one pointer and four make two, with
        // pointer ids 0 and 1 in that order.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now. After the pointers come no meta state and no
        // buttons, precision 1 in x and y, and zero for device, edge flags, source and flags.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }
}
