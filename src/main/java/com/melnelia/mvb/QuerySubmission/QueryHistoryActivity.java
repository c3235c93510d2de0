/*
 * Shows the message thread of one feed entry and lets the user add messages to it. onCreate takes
 * the QueryFeedItem passed under "KEY_PARCEL_QUERY_ENTITY" and copies its history into
 * feedHistoryItems, which backs the adapter. Pressing send posts the text through Volley and
 * appends a "me" item held in newMessage. The response or error callback later rewrites that
 * item's status and time and refreshes the list. On back, the activity returns RESULT_OK with a
 * byte flag that tells the caller whether any send succeeded.
 */
package com.melnelia.mvb.QuerySubmission;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.melnelia.MVBApplication;
import com.melnelia.mvb.Entities.UserEntity;
import com.melnelia.mvb.Fragments.HeaderBarFragment;
import com.melnelia.mvb.R;
import com.melnelia.mvb.Utility;
import com.melnelia.mvb.WebInterface;
import com.melnelia.utils.SKAlertDialog;
import com.melnelia.utils.SKVolley;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class QueryHistoryActivity extends AppCompatActivity implements
        HeaderBarFragment.OnFragmentInteractionListener {

    private TextView mTvAccountBalance;
    RequestQueue queue;
    /***
     * variable for adaptar
     */
    QueryHistoryAdaptar adaptar;
    private TextView tvTopic;
    private ListView listView;
    private EditText messageField;
    private ImageButton btnSend;
    /**
     * The most recently appended outgoing message. The callbacks change this object in place, and
     * the visible row changes with it because the same object sits in feedHistoryItems.
     */
    private QueryFeedHistoryItem newMessage;
    /**
     * Set once a send succeeds and never reset; onBackPressed reports it to the caller.
     */
    private boolean newItemAdded=false;
    ArrayList<QueryFeedHistoryItem> feedHistoryItems;
    /***
     * variable for items of query
     */
    QueryFeedItem item;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_query_history);
        /***
         * toolbar
         */
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mTvAccountBalance=findViewById(R.id.title_account_balance);
        LinearLayout llCoinInfo=findViewById(R.id.coinInfo);
        llCoinInfo.setVisibility(View.INVISIBLE);
        TextView txtView=findViewById(R.id.text);
        txtView.setText(getString(R.string.title_query_history_text_CAPS));
        /***
         * get the data form previous activity
         */
        Bundle bundle=getIntent().getExtras();
        // The launching intent must carry this parcel, because item.history is used right away.
        item=bundle.getParcelable("KEY_PARCEL_QUERY_ENTITY");
        // This is a separate list, so messages appended here leave item.history unchanged.
        feedHistoryItems=new ArrayList<>();
        feedHistoryItems.addAll(item.history);
        queue = Volley.newRequestQueue(MVBApplication.getAppContext());
        /***
         * initilize the all the view of this activity
         */
        tvTopic= findViewById(R.id.id_topic);
        listView=findViewById(R.id.id_chat_msgview);
        messageField=findViewById(R.id.id_chat_new_msg);
        btnSend=findViewById(R.id.id_chat_send);
        /***
         * send the text
         */
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empty input is ignored, so nothing is sent or added.
                if (messageField.getText().toString().length() > 0) {
                    String tmpText = messageField.getText().toString();
                    messageField.setText("");
                    // Sending before adding works because Volley delivers its callbacks on the
                    // main thread after this handler returns, and by then newMessage points at the
                    // new item.
                    sendText(tmpText);
                    /*** add the text in list */
                    updateListWithNewItem(tmpText);
                }
            }
        });
        /***
         * initilize the adaptar
         */
        adaptar = new QueryHistoryAdaptar(this, R.layout.chat_message_left, feedHistoryItems);
        listView.setAdapter(adaptar);
        tvTopic.setText("Topic- "+item.topic);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each time the activity resumes, it scrolls to the newest message after a 500 ms delay.
        listView.postDelayed(new Runnable() {
            @Override
            public void run() {
                listView.smoothScrollToPosition(feedHistoryItems.size() - 1);
            }
        }, 500);

    }

    @Override
    public void onBackPressed() {
        Bundle extra = new Bundle();
        // The byte is 1 if the server accepted at least one message during this visit, and 0
        // otherwise.
        extra.putByte("IS_PARCEL_QUERY_SUBMISSION_SUCCESSFULL",(byte)(newItemAdded?1:0));
        Intent intet = getIntent();
        intet.putExtras(extra);
        setResult(RESULT_OK, intet);
        super.onBackPressed();
    }

    void updateList() {
        int lastMessageIndex = item.history.size();
    }

    /***
     * add the outgoing message to the list with the sending status
     *
     */
    void updateListWithNewItem(String text) {
        // The item starts in MESSAGE_SENDING with no date, so the adapter shows "sending" until a
        // callback sets the final status.
        newMessage=new QueryFeedHistoryItem("me",text,SendingStatus.MESSAGE_SENDING);
        feedHistoryItems.add(newMessage);
        adaptar.notifyDataSetChanged();
    }

    /**
     * network call to send the feedback
     *
     * @param sendText the text of feedback
     */
    void sendText(String sendText) {
        /*
            Text message tracking
         */
        MVBApplication.getInstance().trackEvent("Feedback",
                "Sending message", "");

        // The button stays disabled until the success or error callback runs, so only one request
        // and one newMessage are pending from this button at a time.
        btnSend.setEnabled(false);
        UserEntity userEntity = new UserEntity(this);
        HashMap<String, String> kvPair = new HashMap<>();
        kvPair.put("user_id", userEntity.getUserID());
        kvPair.put("feed_id", item.feedID);
        kvPair.put("relate_to", item.topic);
        kvPair.put("feedback", sendText);
        // The common headers go into the same map and so into the JSON body; a header whose key
        // matches one set above would replace that value.
        kvPair.putAll(WebInterface.getCommonHeaders());
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest("https://service.example/mvb/mvbServicesApi/api.php?request=sendfeedback", new JSONObject(kvPair),
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            QueryHistoryActivity.this.btnSend.setEnabled(true);
                            // The value is in seconds since the epoch; for example, 1,234,567 ms
                            // becomes 1,234 s.
                            long currentUnixDate=System.currentTimeMillis()/1000L;
                            // The server's "success" value chooses between MESSAGE_SENT and
                            // MESSAGE_FAILED. If "success" or "msg" is missing, the JSONException
                            // is only printed and newMessage stays in MESSAGE_SENDING.
                            if (Utility.booleanFromString(response.get("success").toString())) {
                                newItemAdded=true;
                                newMessage.sendingStatus=SendingStatus.MESSAGE_SENT;
                                newMessage.unixdate=currentUnixDate;
                                // Clearing date makes the adapter show the status text instead of
                                // a date.
                                newMessage.date=null;
                                adaptar.notifyDataSetChanged();
                            }
                            else {
                                newMessage.sendingStatus=SendingStatus.MESSAGE_FAILED;
                                newMessage.unixdate=currentUnixDate;
                                newMessage.date=null;
                                adaptar.notifyDataSetChanged();

                                SKAlertDialog.showAlert(QueryHistoryActivity.this,response.get("msg").toString(),"OK");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                QueryHistoryActivity.this.btnSend.setEnabled(true);
                // A network or server error marks the message failed and shows a generic alert;
                // newItemAdded is left unchanged.
                newMessage.sendingStatus=SendingStatus.MESSAGE_FAILED;
                newMessage.unixdate=System.currentTimeMillis()/1000L;
                newMessage.date=null;
                adaptar.notifyDataSetChanged();
                Log.e("Error: ", error.getLocalizedMessage() + "\n" + error.getStackTrace());
                SKAlertDialog.showAlert(QueryHistoryActivity.this,getApplication().getResources().getString(R.string.message_oops), "OK");
            }

        });
        jsonObjectRequest.setRetryPolicy(SKVolley.getRetryPolicy(60,1));
        queue.add(jsonObjectRequest);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        // Stops the queue that onCreate created, once the activity is being destroyed.
        queue.stop();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // The toolbar Up arrow goes through onBackPressed so the result flag is set there as
            // well.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onFragmentInteraction(Uri uri) {

    }
}
