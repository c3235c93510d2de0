/*
 * Walks each way of buying (membership plans, royal-coin plans and top-up plans) from the plan
 * list through the confirm screen to the payment gateway screen. It checks the status and page the
 * gateway shows, and that the server's balances and user type stay as they were. The helpers chain
 * the screens: next takes the intent a screen started, open builds the activity that intent names,
 * and payOnline presses Pay online, confirms and waits for the gateway. ask posts straight to the
 * server for the signed-in user, so balances are read apart from the app. Other tests build a
 * gateway intent with a wrong amount, or try activation codes that the server refuses or the
 * screen stops before sending.
 */
package com.melnelia.mvb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import com.melnelia.mvb.buy_membership.LoadPlanActivity;
import com.melnelia.mvb.buy_membership.LoadPlanEntity;
import com.melnelia.mvb.buy_membership.OnlinePaymentActivity;
import com.melnelia.mvb.buy_membership.ccavenue.WebViewActivity;
import com.melnelia.mvb.buy_membership.ccavenue.WebviewTopUpActivity;
import com.melnelia.mvb.buy_membership.ontopupplan.AfterOntopupPlanActivity;
import com.melnelia.mvb.buy_membership.ontopupplan.OnToUpPlanActivity;
import com.melnelia.mvb.royal_coins.OnlineRoyalCoinsPaymentActivity;
import com.melnelia.mvb.royal_coins.RechargeRoyalCoinsActivity;
import com.melnelia.mvb.royal_coins.RoyalCoinsPlanEntity;
import com.melnelia.mvb.royal_coins.RoyalCoinsActivity;
import com.melnelia.testing.App;
import com.melnelia.testing.Backend;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

/** Plans, their orders and the payment gateway, which always ends a payment unpaid; activation codes. */
@RunWith(RobolectricTestRunner.class)
public class PaymentsTest {

    @Before
    public void setUp() throws Exception {
        Backend.start();
        App.signIn("9876543210");
    }

    /** Starts the screen the intent names, as Android would. */
    static <T extends Activity> T open(Intent intent) throws ClassNotFoundException {
        // The intent's component names the activity class, and Class.forName turns that name into
        // a class. Robolectric then builds the activity with that intent and runs setup (create,
        // start, resume) on it. The cast is unchecked, so a caller expecting the wrong type fails
        // with a ClassCastException only where it uses the result.
        @SuppressWarnings("unchecked")
        Class<T> screen = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static Intent next(Activity from) {
        // getNextStartedActivity removes the intent it returns, so a second call gives the one
        // started after it. A null means the screen started nothing, and the failure message names
        // the screen.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("nothing started from " + from, intent != null);
        return intent;
    }

    /** Pay online, YES, and the gateway screen once it has the gateway's answer. */
    private WebViewActivity payOnline(Activity confirm) throws Exception {
        // Pay online shows a confirmation AlertDialog, and its positive button places the order.
        confirm.findViewById(R.id.btnOnline).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // peek rather than get leaves the started intent queued, so next can still take it.
        App.until("order made", () -> shadowOf(confirm).peekNextStartedActivity() != null);
        WebViewActivity gateway = open(next(confirm));
        // The status reads "Connecting…" until the gateway replies, and any other text ends the
        // wait.
        App.until("gateway answered", () -> !status(gateway).startsWith("Connecting"));
        return gateway;
    }

    static String status(Activity gateway) {
        return ((TextView) gateway.findViewById(R.id.transaction_status)).getText().toString();
    }

    static String page(Activity gateway) {
        // The gateway's page is loaded as HTML data, not as a URL, so the shadow's last
        // loadDataWithBaseURL call holds the text the user sees.
        return shadowOf(gateway.<android.webkit.WebView>findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data;
    }

    /** The server's answer to a request the app makes for the signed-in user. */
    static JSONObject ask(String request, String... more) throws Exception {
        // Every request carries user id 101. The more array supplies extra fields as name and
        // value pairs, so ("plan_id", "1") adds plan_id = 1. An odd count throws
        // ArrayIndexOutOfBoundsException when it reaches the last name.
        JSONObject body = new JSONObject().put("user_id", "101");
        for (int i = 0; i < more.length; i += 2) {
            body.put(more[i], more[i + 1]);
        }
        // The request name goes in the query string and the JSON goes in the body. setDoOutput
        // makes HttpURLConnection send it as a POST.
        HttpURLConnection connection = (HttpURLConnection) new URL("https://api.example/mvb/mvbServicesApi/api.php?request=" + request).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            // The \A delimiter matches only at the start of the input, so next returns the whole
            // response body as one token.
            return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        }
    }

    private static void assertUnpaid(WebViewActivity gateway, String amount) throws Exception {
        assertEquals("Transaction Cancelled! The payment was not made, so nothing has been credited.", status(gateway));
        // The page text is also the assertion message, so a failure shows what the gateway
        // actually said.
        assertTrue(page(gateway), page(gateway).contains(", INR " + amount + ". The payment was not made"));
        // The balances and user type are compared with fixed values, read from the first statement
        // entry, so a credit from the unpaid payment would change them.
        assertEquals("1500", ask("statement").getJSONArray("response").getJSONObject(0).getString("accBal"));
        assertEquals("200", ask("rcoinstatement").getJSONArray("response").getJSONObject(0).getString("rcoinBal"));
        assertEquals("Normal", ask("checkpremiumUser").getString("userType"));
    }

    @Test
    public void aMembershipPlanReachesTheGatewayAndEndsUnpaid() throws Exception {
        LoadPlanActivity plans = Robolectric.buildActivity(LoadPlanActivity.class).setup().get();
        ListView list = plans.findViewById(R.id.id_list_premium);
        App.until("plans listed", () -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        // Row 1, the second of three plans, is the 899 plan that the confirm screen and the
        // gateway page must show.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        OnlinePaymentActivity confirm = open(next(plans));
        assertEquals("Gold Membership", ((TextView) confirm.findViewById(R.id.textPlanName)).getText().toString());

        assertUnpaid(payOnline(confirm), "899");
    }

    @Test
    public void aRoyalCoinPlanReachesTheGatewayAndEndsUnpaid() throws Exception {
        RoyalCoinsActivity plans = Robolectric.buildActivity(RoyalCoinsActivity.class).setup().get();
        ListView list = plans.findViewById(R.id.id_list_premium);
        App.until("plans listed", () -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        // Continue before any plan is picked must start nothing.
        plans.findViewById(R.id.btnContinue).performClick();
        assertEquals("no plan chosen yet", null, shadowOf(plans).getNextStartedActivity());
        // A plan is picked by clicking the card inside the row view from getView, not the list row
        // itself. Row 2 is the plan whose 400 the gateway must show.
        list.getAdapter().getView(2, null, list).findViewById(R.id.cardView).performClick();
        plans.findViewById(R.id.btnContinue).performClick();
        OnlineRoyalCoinsPaymentActivity confirm = open(next(plans));

        // The gateway intent carries the billing address, zip and email from the user's profile,
        // joined here with spaces so one comparison checks all three.
        WebViewActivity gateway = payOnline(confirm);
        assertEquals("billing from the profile", "21 Hill Road, Bandra West 400050 asha.rani@mail.example",
                gateway.getIntent().getStringExtra("address") + " " + gateway.getIntent().getStringExtra("zip") + " " + gateway.getIntent().getStringExtra("email"));
        assertUnpaid(gateway, "400");
    }

    @Test
    public void aTopUpPlanReachesTheGatewayAndEndsUnpaid() throws Exception {
        OnToUpPlanActivity plans = Robolectric.buildActivity(OnToUpPlanActivity.class).setup().get();
        RecyclerView list = plans.findViewById(R.id.recyclerTopup);
        App.until("plans listed", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        // A RecyclerView creates its view holders only after measure and layout. Without them,
        // findViewHolderForAdapterPosition returns null.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        AfterOntopupPlanActivity confirm = open(next(plans));
        assertEquals("100", ((TextView) confirm.findViewById(R.id.textCreditAmount)).getText().toString());

        WebViewActivity gateway = payOnline(confirm);
        // Top-ups open their own subclass of the gateway screen, so treating it as a
        // WebViewActivity in payOnline still holds.
        assertTrue(gateway instanceof WebviewTopUpActivity);
        assertUnpaid(gateway, "100");
    }

    @Test
    public void theGatewayDeclinesAnAmountOtherThanTheOrders() throws Exception {
        // A real order is created first so that its order id is valid; only the amount passed to
        // the gateway, 1, differs from the order.
        JSONObject order = ask("addpremiumUser", "plan_id", "1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class);
        // The gateway intent is built by hand so that the amount can be set to a value the order
        // does not have.
        for (String[] extra : new String[][]{{"access_code", "YOUR_ACCESS_CODE"}, {"merchant_id", "YOUR_MERCHANT_ID"},
                {"order_id", order.getString("OrderID")}, {"currency", "INR"}, {"amount", "1"},
                {"redirect_url", "https://www.service.example/mvb/servicesnew/ccavenue/ccavResponseHandler.php"},
                {"cancel_url", "https://www.service.example/mvb/servicesnew/ccavenue/ccavResponseHandler.php"},
                {"rsa_key_url", "https://www.service.example/mvb/servicesnew/ccavenue/GetRSA.php"}}) {
            intent.putExtra(extra[0], extra[1]);
        }
        WebViewActivity gateway = open(intent);
        App.until("gateway answered", () -> !status(gateway).startsWith("Connecting"));

        assertEquals("Transaction Declined! The payment was not made, so nothing has been credited.", status(gateway));
        assertTrue(page(gateway), page(gateway).contains("The amount does not match the order."));
    }

    private static JSONObject plan(String id, String name, String price) throws Exception {
        // Builds the JSON the plan entities are built from, with id, name and price as strings.
        return new JSONObject().put("planID", id).put("planName", name).put("planPrice", price);
    }

    /** A code typed (and terms ticked) on an activation screen, and what the screen then says. */
    private static String activate(Activity screen, String code, boolean terms) {
        ((TextView) screen.findViewById(R.id.id_email)).setText(code);
        ((android.widget.CheckBox) screen.findViewById(R.id.termsAndConditionsCheckBox)).setChecked(terms);
        // Screen checks answer with a toast and no dialog, as the last test shows. Either a toast
        // or an AlertDialog ends the wait, and the dialog's message is returned when there is one.
        screen.findViewById(R.id.activate_account_button).performClick();
        App.until("activation answered", () -> ShadowToast.getTextOfLatestToast() != null
                || ShadowDialog.getLatestDialog() instanceof AlertDialog);
        Dialog alert = ShadowDialog.getLatestDialog();
        return alert instanceof AlertDialog ? ((TextView) alert.findViewById(android.R.id.message)).getText().toString()
                : ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void aMembershipActivationCodeIsRefusedByTheServer() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OnlinePaymentActivity.class)
                .putExtra("PARCEL_BUY_MEMBER", new LoadPlanEntity(plan("1", "Silver Membership", "499")));
        OnlinePaymentActivity confirm = open(intent);
        // Recharge leads to the activation-code screen instead of the gateway.
        confirm.findViewById(R.id.btnRecharge).performClick();
        Activity activation = open(next(confirm));
        assertTrue(activation instanceof ActivateAccountActivity);

        assertEquals("Invalid activation code. Please check the code on your recharge card, or buy one at an authorized center.",
                activate(activation, "MVB-2026-0001", true));
    }

    @Test
    public void aRoyalCoinActivationCodeIsRefusedByTheServer() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OnlineRoyalCoinsPaymentActivity.class)
                .putExtra("PARCEL_BUY_ROYALCOINS", new RoyalCoinsPlanEntity(plan("2", "50 Royal Coins", "200"), false));
        OnlineRoyalCoinsPaymentActivity confirm = open(intent);
        confirm.findViewById(R.id.btnRecharge).performClick();
        RechargeRoyalCoinsActivity activation = open(next(confirm));

        assertTrue(activate(activation, "RC-50-XYZ", true).startsWith("Invalid activation code."));
        // A refused code must leave the coin balance untouched.
        assertEquals("200", ask("rcoinstatement").getJSONArray("response").getJSONObject(0).getString("rcoinBal"));
    }

    @Test
    public void anEmptyCodeOrUntickedTermsAreStoppedOnTheScreen() throws Exception {
        // The activation screen is built directly with a plan parcel, skipping the confirm screen.
        Activity activation = Robolectric.buildActivity(ActivateAccountActivity.class, new Intent()
                .putExtra("PARCEL_BUY_MEMBER", new LoadPlanEntity(plan("1", "Silver Membership", "499")))).setup().get();

        assertEquals("Please enter activation code", activate(activation, "", true));
        assertEquals("Please accept terms and conditions to proceed", activate(activation, "MVB-2026-0001", false));
        // A null latest dialog means neither attempt got as far as an answer shown in a dialog.
        assertEquals("no request was sent", null, ShadowDialog.getLatestDialog());
    }
}
