/*
 * One shopper's path through the store, from Home's product grid to an order the payment gateway
 * leaves unpaid. Each hop takes the Intent the previous screen started with PaymentsTest.next and
 * opens it with PaymentsTest.open: product page, checkout, place order, then gateway. Address
 * validation is checked on the way. The order and balance are then read back through
 * PaymentsTest.ask, so the test checks what the server recorded as well as what the screens show.
 */
package com.melnelia.mvb;

import static com.melnelia.testing.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import com.melnelia.mvb.buy_membership.ccavenue.WebViewActivity;
import com.melnelia.mvb.drawer.activity.MyStoreDetailsActivity;
import com.melnelia.mvb.drawer.entity_product.checkout.CheckoutPageActivity;
import com.melnelia.mvb.drawer.entity_product.checkout.PlaceOrderActivity;
import com.melnelia.mvb.drawer.entity_product.checkout.WebViewProductActivity;
import com.melnelia.testing.App;
import com.melnelia.testing.Backend;
import com.melnelia.testing.Screens;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The store: a product's sizes and colours, the shipping address, and an order the gateway ends unpaid. */
@RunWith(RobolectricTestRunner.class)
public class StoreCheckoutTest {

    @Before
    public void setUp() throws Exception {
        Backend.start();
        App.signIn("9876543210");
    }

    /**
     * Sets the field directly; an empty string leaves it blank, which is how the checkout's
     * address check is triggered.
     */
    private static void type(View screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    /**
     * Selects the position whose entry equals item, then waits for the spinner to report it; if no
     * entry matches, nothing is selected and the wait cannot be met.
     */
    private static void choose(View screen, int id, String item) {
        Spinner spinner = screen.findViewById(id);
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).equals(item)) {
                // The loop does not stop at a match, so with duplicate entries the last match is
                // the one selected.
                spinner.setSelection(i);
            }
        }
        // The selection is confirmed through getSelectedItem, so the steps that follow see the
        // chosen entry.
        App.until(item + " chosen", () -> item.equals(spinner.getSelectedItem()));
    }

    @Test
    public void theCheckoutRefusesAnEmptyAddressAndPlacesAnOrderTheGatewayEndsUnpaid() throws Exception {
        HomeActivity home = Screens.home();
        GridView grid = Screens.tab(home, 4).findViewById(R.id.mygridview);
        // Exactly three products must be listed before any row is read.
        App.until("products listed", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3);
        assertEquals("Cotton T-Shirt", text(grid.getAdapter().getView(0, null, grid), R.id.txtTitle));
        // getView with a null convertView builds a fresh row, which is passed to performItemClick
        // with position 0 and id 0.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        MyStoreDetailsActivity product = PaymentsTest.open(PaymentsTest.next(home));
        assertEquals("37%\nOff", text(product.getWindow().getDecorView(), R.id.circularTextView));
        choose(product.getWindow().getDecorView(), R.id.idSize_spinner, "L");
        choose(product.getWindow().getDecorView(), R.id.idColor_spinner, "Blue");
        product.findViewById(R.id.btnBuyNow).performClick();

        CheckoutPageActivity checkout = PaymentsTest.open(PaymentsTest.next(product));
        View address = checkout.getWindow().getDecorView();
        // The address form is filled from the profile asynchronously, so the test waits for the
        // full name before editing fields.
        App.until("profile filled in", () -> text(address, R.id.ed_fullname).equals("Asha Rani"));
        type(address, R.id.ed_add_one, "");
        checkout.findViewById(R.id.btnProceed).performClick();
        assertEquals("Please enter address", ShadowToast.getTextOfLatestToast());
        // peekNextStartedActivity does not consume the Intent, so a refused form must leave it
        // null.
        assertEquals("nothing started", null, shadowOf(checkout).peekNextStartedActivity());
        type(address, R.id.ed_add_one, "12 MG Road");
        type(address, R.id.ed_landmark, "Near City Mall");
        type(address, R.id.ed_pincode, "560001");
        choose(address, R.id.idState_spinner, "Karnataka");
        choose(address, R.id.idCity_spinner, "Bengaluru");
        checkout.findViewById(R.id.btnProceed).performClick();

        PlaceOrderActivity order = PaymentsTest.open(PaymentsTest.next(checkout));
        assertEquals("Size: L", text(order.getWindow().getDecorView(), R.id.spinnerSize));
        order.findViewById(R.id.btnpaynow).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the alert places the order; the gateway screen is started only after that.
        App.until("order placed", () -> shadowOf(order).peekNextStartedActivity() != null);
        WebViewActivity gateway = PaymentsTest.open(PaymentsTest.next(order));
        // open returns a WebViewActivity, but the exact class must be the product gateway
        // WebViewProductActivity.
        assertEquals(WebViewProductActivity.class, gateway.getClass());
        // The status starts with Connecting until the gateway answers.
        App.until("gateway answered", () -> !PaymentsTest.status(gateway).startsWith("Connecting"));
        assertEquals("Transaction Cancelled! The payment was not made, so nothing has been credited.", PaymentsTest.status(gateway));

        JSONObject tracked = PaymentsTest.ask("trackOrder").getJSONArray("response").getJSONObject(0);
        // The tracked name joins product, size and colour as chosen above, separated by a comma
        // and a space.
        assertEquals("Cotton T-Shirt, L, Blue", tracked.getString("productName"));
        assertEquals("499", tracked.getString("Total"));
        assertEquals("Unpaid", tracked.getString("status"));
        // The balance stays 1500 because a cancelled payment neither charges nor credits the
        // account.
        assertEquals("1500", PaymentsTest.ask("statement").getJSONArray("response").getJSONObject(0).getString("accBal"));
    }
}
