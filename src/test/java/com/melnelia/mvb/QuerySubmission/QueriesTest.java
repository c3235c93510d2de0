/*
 * Exercises the support-query screens against the test backend: the list of the user's queries,
 * the form for a new query and the thread of one query. A new query goes from the list to the
 * form, which is started for a result. After its confirmation dialog, the result is handed back
 * with receiveResult and the list refetches. A reply shows as sending and then as sent or failed,
 * and a sent reply raises the server's message count for that query. Helpers flatten rows and
 * messages into pipe-joined strings, so one equality checks what the user sees.
 */
package com.melnelia.mvb.QuerySubmission;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.melnelia.mvb.R;
import com.melnelia.testing.App;
import com.melnelia.testing.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class QueriesTest {

    @Before
    public void setUp() throws Exception {
        Backend.start();
        App.signIn("9876543210");
    }

    @Test
    public void aNewQueryAppearsInMyQueries() {
        QueriesActivity queries = openQueries(1);
        // A row reads topic|last message|message count, so the query the list starts with has two
        // messages.
        assertEquals("Payment|We are checking it with the bank.|2", row(queries, 0));

        queries.findViewById(R.id.id_fab_create_new_query).performClick();
        // The form is started for a result, which lets the list refresh when the form finishes.
        IntentForResult started = shadowOf(queries).getNextStartedActivityForResult();
        NewQueryActivity newQuery = Robolectric.buildActivity(NewQueryActivity.class, started.intent).setup().get();
        ((Spinner) newQuery.findViewById(R.id.id_category_spinner)).setSelection(1);
        ((EditText) newQuery.findViewById(R.id.id_new_comment)).setText("The app stops when I open a video.");
        newQuery.findViewById(R.id.id_btn_submit_query).performClick();
        App.until("query submitted", () -> alertText().startsWith("Your query has been submitted"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        App.until("form closed", newQuery::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(newQuery).getResultCode());
        // Robolectric does not deliver results by itself. receiveResult hands the form's result
        // intent to the list screen as onActivityResult would.
        shadowOf(queries).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(newQuery).getResultIntent());
        // The new query lands in row 1, after the existing one, with one message.
        App.until("list refetched", () -> list(queries).getAdapter().getCount() == 2);
        assertEquals("Technical Support|The app stops when I open a video.|1", row(queries, 1));
    }

    @Test
    public void aNewQueryNeedsAComment() {
        // The comment is checked before the category. The first click, with nothing filled in,
        // reports the comment, and the second, with text but no category, reports the category.
        NewQueryActivity newQuery = Robolectric.buildActivity(NewQueryActivity.class).setup().get();
        newQuery.findViewById(R.id.id_btn_submit_query).performClick();
        assertEquals("Please enter your comments", alertText());

        ((EditText) newQuery.findViewById(R.id.id_new_comment)).setText("Hello");
        newQuery.findViewById(R.id.id_btn_submit_query).performClick();
        assertEquals("Please select a category", alertText());
    }

    @Test
    public void aReplyShowsSendingThenSentAndTheServerKeepsIt() {
        QueriesActivity queries = openQueries(1);
        // Position 0 opens the first query's thread, whose intent is read back below.
        list(queries).performItemClick(null, 0, 0);
        QueryHistoryActivity thread = Robolectric.buildActivity(QueryHistoryActivity.class,
                shadowOf(queries).getNextStartedActivityForResult().intent).setup().get();
        ListView messages = thread.findViewById(R.id.id_chat_msgview);
        assertEquals(2, messages.getAdapter().getCount());

        ((EditText) thread.findViewById(R.id.id_chat_new_msg)).setText("Any news?");
        thread.findViewById(R.id.id_chat_send).performClick();
        // Right after the click the new message shows "sending" where the date goes, before the
        // server has replied.
        assertEquals("Any news?|sending", message(messages, 2));
        App.until("reply sent", () -> message(messages, 2).equals("Any news?|sent"));

        // Opening the list again refetches from the server, so a count of 3 shows the server
        // stored the reply.
        assertEquals("Payment|Any news?|3", row(openQueries(1), 0));
    }

    @Test
    public void aReplyTheServerRefusesShowsFailed() throws Exception {
        // A query the server does not know, with an empty history, so the reply is refused and
        // becomes the thread's only row.
        QueryFeedItem other = new QueryFeedItem(new org.json.JSONObject("{\"Feed_Id\":\"77\",\"Topic\":\"Other\",\"feedHistory\":[]}"));
        QueryHistoryActivity thread = Robolectric.buildActivity(QueryHistoryActivity.class,
                new android.content.Intent().putExtra("KEY_PARCEL_QUERY_ENTITY", other)).setup().get();
        ((EditText) thread.findViewById(R.id.id_chat_new_msg)).setText("Hello?");
        thread.findViewById(R.id.id_chat_send).performClick();

        ListView messages = thread.findViewById(R.id.id_chat_msgview);
        App.until("reply refused", () -> message(messages, 0).equals("Hello?|failed"));
        assertEquals("This query was not found.", alertText());
    }

    private static QueriesActivity openQueries(int rows) {
        QueriesActivity queries = Robolectric.buildActivity(QueriesActivity.class).setup().get();
        App.until("queries listed", () -> list(queries).getAdapter().getCount() == rows);
        return queries;
    }

    private static ListView list(QueriesActivity queries) {
        return queries.findViewById(R.id.id_all_queries_list_view);
    }

    /** A query row as the user sees it: topic, last message, message count. */
    private static String row(QueriesActivity queries, int position) {
        View row = list(queries).getAdapter().getView(position, null, list(queries));
        return text(row, R.id.id_topic) + "|" + text(row, R.id.id_last_message_text) + "|" + text(row, R.id.id_message_count);
    }

    /** A message of the thread as the user sees it: its text and its date or status. */
    private static String message(ListView messages, int position) {
        View row = messages.getAdapter().getView(position, null, messages);
        return text(row, R.id.id_msg_text) + "|" + text(row, R.id.id_msg_date);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static String alertText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // With no dialog, or no message view, the result is "", so a missing alert fails an
        // equality check instead of throwing.
        TextView message = dialog == null ? null : dialog.findViewById(android.R.id.message);
        return message == null ? "" : message.getText().toString();
    }
}
