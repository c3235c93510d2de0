/*
 * Tests the signed-in member's own channel screens against the test backend. Setup hosts the
 * channel home fragment in a plain activity and waits for the channel name. From there the tests
 * open the settings screen to change the name and picture, open the info page, and swap in the
 * earning fragment to read totals, filter by dates, and claim. Each result is checked on screen
 * and again in what the server returns, such as the statement or the picture URL.
 */
package com.melnelia.mvb;

import static com.melnelia.mvb.ChannelVideoUploadTest.answer;
import static com.melnelia.mvb.ChannelVideoUploadTest.host;
import static com.melnelia.mvb.ChannelVideoUploadTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.melnelia.mvb.my_channel.ShowInfoWebViewActivity;
import com.melnelia.mvb.my_channel.UpdateMyChannelDetailActivity;
import com.melnelia.mvb.my_channel_fragments.MyChannelEarningFragment;
import com.melnelia.mvb.my_channel_fragments.MyChannelHomeFragment;
import com.melnelia.testing.App;
import com.melnelia.testing.Backend;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class MyChannelTest {

    /**
     * The controller is kept so a test can pause and resume the host while another screen is in
     * front, which is how a return to the channel screen is reproduced.
     */
    private ActivityController<AppCompatActivity> controller;
    private AppCompatActivity host;

    @Before
    public void setUp() throws Exception {
        Backend.start();
        App.signIn("9876543210");
        // Picking a picture needs storage permission, so it is granted before any test taps a
        // picture.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        controller = host(new MyChannelHomeFragment());
        host = controller.get();
        // Tests start only after the home fragment has loaded the channel from the server.
        App.until("channel shown", () -> text(host, R.id.tv_channel_name).equals("Asha's Kitchen"));
    }

    @Test
    public void theChannelsNameAndPictureAreChanged() throws Exception {
        host.findViewById(R.id.settings_icon).performClick();
        // The settings tap only starts an intent, so the test builds the update screen from that
        // intent and pauses the host as if it were covered.
        Intent settings = shadowOf(host).getNextStartedActivity();
        controller.pause();
        UpdateMyChannelDetailActivity update = Robolectric.buildActivity(UpdateMyChannelDetailActivity.class, settings).setup().get();
        assertEquals("Asha's Kitchen", ((EditText) update.findViewById(R.id.et_channel_name)).getText().toString());

        // The picture is uploaded as soon as it is picked, which the toast confirms. This happens
        // separately from submitting the name.
        ChannelVideoUploadTest.pickPicture(update, update.findViewById(R.id.iv_channel_pic));
        App.until("picture sent", () -> "Channel pic updated.".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) update.findViewById(R.id.et_channel_name)).setText("Asha's Home Kitchen");
        update.findViewById(R.id.btn_submit).performClick();
        App.until("updated", update::isFinishing);

        // Resuming the host makes the header load again, which is how the new name reaches the
        // screen.
        controller.resume();
        App.until("header reloaded", () -> text(host, R.id.tv_channel_name).equals("Asha's Home Kitchen"));
        host.findViewById(R.id.settings_icon).performClick();
        // The next settings intent carries the picture now stored by the server, so its URL points
        // into the uploads folder.
        String picture = shadowOf(host).getNextStartedActivity().getStringExtra("mChannelPic");
        assertTrue(picture, picture.startsWith("https://api.example/mvb/uploads/"));
    }

    @Test
    public void theInfoIconOpensTheChannelPage() throws Exception {
        host.findViewById(R.id.info_icon).performClick();
        ShowInfoWebViewActivity info = Robolectric.buildActivity(ShowInfoWebViewActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        String url = shadowOf((WebView) info.findViewById(R.id.id_web_view)).getLastLoadedUrl();
        // The page is fetched from the URL the web view loaded, to show that the URL serves the
        // channel page.
        try (InputStream page = new URL(url).openStream()) {
            assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("<h1>Your MVB Channel</h1>"));
        }
    }

    @Test
    public void earningsForADateRangeShowTheServersTotalsAndAClaimIsPaid() throws Exception {
        PaymentsTest.ask("setFilmViews", "vdo_id", "1"); // one view more: 301.1 earned, 301 whole coins to claim
        // The EARNING tab, after the HOME tab has found the channel (SKConstants.UserChannelID).
        host.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new MyChannelEarningFragment()).commitNow();
        // The claim button appears only after the earnings have loaded.
        App.until("earnings shown", () -> host.findViewById(R.id.idBtnClaim).getVisibility() == View.VISIBLE);
        // 3011 views earn 301.1, and only the whole 301 can be claimed.
        assertEquals("Mar 12,2026 3011 220 301.1 301", text(host, R.id.tvStartDate) + " " + text(host, R.id.textViews) + " "
                + text(host, R.id.textLikes) + " " + text(host, R.id.textRevenue) + " " + text(host, R.id.textTotal));

        // DatePicker months count from 0, so month 2 is March. The range is March 1 to March 11.
        pickDate(R.id.rlStartDate, 2026, 2, 1);
        pickDate(R.id.rlEndDate, 2026, 2, 11);
        App.until("range shown", () -> text(host, R.id.textViews).equals("0"));
        // The range holds no views or revenue, but the claimable total stays at 301, so the total
        // does not depend on the range.
        assertEquals("Mar 01,2026 Mar 11,2026 0 0 301", text(host, R.id.tvStartDate) + " " + text(host, R.id.tvEndDate) + " "
                + text(host, R.id.textLikes) + " " + text(host, R.id.textRevenue) + " " + text(host, R.id.textTotal));

        host.findViewById(R.id.idBtnClaim).performClick();
        assertEquals("Are you sure you want to claim with \u20b9301 amount?", answer());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The claim pays 301 coins for 3010 views.
        assertEquals("\u20b9301 for 3010 views has been paid into your MVB coins.", answer());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        TableLayout history = host.findViewById(R.id.main_table);
        App.until("claim listed", () -> cell(history, 1).equals("3010"));
        // The new history row shows the status Paid and the amount 301, and the claimable total
        // falls to 0.
        assertEquals("Paid 301 0", cell(history, 3).split("\n")[0] + " " + cell(history, 2) + " " + text(host, R.id.textTotal));
        host.findViewById(R.id.idBtnNotClaim).performClick();
        assertEquals("You need at least 100 new views to claim; your videos have 0 views not yet claimed.", answer());
        // The newest statement entry is the 301 credit, which brings the balance to 1801.
        JSONObject statement = PaymentsTest.ask("statement").getJSONArray("response").getJSONObject(0);
        assertEquals("Channel earning: 3010 views of Asha's Kitchen 301 1801",
                statement.getString("accDetail") + " " + statement.getString("accCredit") + " " + statement.getString("accBal"));
    }

    /** A cell of the history's last row. */
    private static String cell(TableLayout history, int column) {
        TableRow row = (TableRow) history.getChildAt(history.getChildCount() - 1);
        // Returns an empty string when the last row has fewer cells than the column asked for, so
        // a polling check can run before the row is filled.
        return row.getChildCount() > column ? ((TextView) row.getChildAt(column)).getText().toString() : "";
    }

    /**
     * Opens the field's date picker, sets the date, confirms, and waits until the picker has
     * closed, so the fragment has the new date before the next step.
     */
    private void pickDate(int field, int year, int month, int day) {
        host.findViewById(field).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        App.until("date set", () -> !picker.isShowing());
    }
}
