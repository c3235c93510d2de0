/*
 * Shows the signed-in user's jackpot statement as a paged list, with their account balance in a
 * header. onCreate finds the views, builds the adapter over mStatementList and asks for page 0.
 * Each page is posted to the backend with Volley, and the JSON response is appended to that shared
 * list before the adapter is notified. When the adapter reports that the end of the list was
 * reached, the next page is requested, until a short page marks the end. claimPrice refreshes the
 * balance and shows the given message.
 */
package com.melnelia.mvb.drawer.activity;

import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.melnelia.MVBApplication;
import com.melnelia.mvb.Entities.JackpotStatementEntity;
import com.melnelia.mvb.Entities.UserEntity;
import com.melnelia.mvb.R;
import com.melnelia.mvb.Utility;
import com.melnelia.mvb.WebInterface;
import com.melnelia.mvb.drawer.drawer_menu_adapter.JackpotStatementAdapter;
import com.melnelia.utils.SKAlertDialog;
import com.melnelia.utils.SKCurrencyFormatter;
import com.melnelia.utils.SKVolley;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JackpotPlayListActivity extends AppCompatActivity implements JackpotStatementAdapter.JackStatementListner {

    private TextView mTvAccountBalance;
    private RecyclerView mRecyclerStatement;
    private JackpotStatementAdapter mAdapter;
    private AVLoadingIndicatorView progressBar;
    private UserEntity user;
    /**
     * Sent as the category of the analytics event on every page request.
     */
    String mCurrentTab = "Jackpot Statement";
    /**
     * Zero-based index of the last page that loaded successfully; it changes only inside a
     * successful response.
     */
    int mCurrentPageCounter = 0;
    int mPageSize = 15;
    /**
     * Set once a page comes back shorter than mPageSize, after which listReachedEnd stops asking
     * for more.
     */
    boolean mIsEndOfVideo = false;
    /**
     * This list is handed to the adapter when the adapter is built, and is then filled in place
     * and followed by notifyDataSetChanged.
     */
    ArrayList<JackpotStatementEntity> mStatementList = new ArrayList<>();
    private RelativeLayout linear;
    private RequestQueue queue;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jackpot_play_list);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The queue belongs to this activity and is stopped in onDestroy.
        queue = Volley.newRequestQueue(this);
        linear = (RelativeLayout) findViewById(R.id.content_jackpot_play_list);
        mTvAccountBalance = (TextView) findViewById(R.id.title_account_balance);
        // This must run after mTvAccountBalance is looked up, because it writes the balance into
        // that view.
        populateUserDataView();

        LinearLayout coinInfo = (LinearLayout) findViewById(R.id.coinInfo);
        coinInfo.setVisibility(View.INVISIBLE);
        TextView textView=(TextView)findViewById(R.id.text);
        textView.setText("JACKPOT STATEMENT");
        progressBar = (AVLoadingIndicatorView) findViewById(R.id.material_design_ball_pulse_loader_progress);
        mRecyclerStatement = (RecyclerView) findViewById(R.id.recyclerView);
        mRecyclerStatement.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is created here, but it is only attached to the RecyclerView when page 0
        // arrives.
        mAdapter = new JackpotStatementAdapter(this, R.layout.jackpot_statement_recycler_list_item, mStatementList);
        mAdapter.setJackStatementListner(this);
        getStatementList(mCurrentTab, mCurrentPageCounter);
    }
    /**
     * Requests one page of mPageSize rows by index range. For example, pageIndex 2 with a page
     * size of 15 sends start_index 30 and end_index 45.
     */
    private void getStatementList(final String category, final int pageIndex) {
        MVBApplication.getInstance().trackEvent("Video Category", "View", category);
        progressBar.setVisibility(View.VISIBLE);

        Map<String, String> data = new HashMap<>();
        data.put("user_id", new UserEntity(this).getUserID());
        data.put("start_index", "" + (mPageSize * pageIndex));
        data.put("end_index", "" + (mPageSize * pageIndex + mPageSize));

        Log.v("JackpotPlayListActivity", "Getting list from: " + data.get("start_index") + " to: " + data.get("end_index"));
        // The common headers are merged after the paging keys, so any matching key from them would
        // replace the values set above.
        data.putAll(WebInterface.getCommonHeaders());
        JsonObjectRequest settingsReq = new JsonObjectRequest("https://backend.example/mvb/mvbServicesApi/api.php?request=jackpotPlayList",
                new JSONObject(data), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    progressBar.setVisibility(View.GONE);
                    // Only a success flag reading true changes the list; other replies just hide
                    // the spinner.
                    if (Utility.booleanFromString(response.get("success").toString())) {
                        JSONArray data = (JSONArray) response.get("response");
                        ArrayList<JackpotStatementEntity> list = new ArrayList<>();
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject videoItem = data.getJSONObject(i);
                            JackpotStatementEntity item = new JackpotStatementEntity(videoItem);
                            list.add(item);
                        }

                        // The counter advances only here, so a failed request leaves it unchanged
                        // and the same page is requested again.
                        mCurrentPageCounter = pageIndex;
                        // Page 0 empties the list and attaches the adapter, so a fresh load starts
                        // from an empty list.
                        if (mCurrentPageCounter == 0) {
                            mStatementList.clear();
                            mRecyclerStatement.setAdapter(mAdapter);
                        }
                        // A page with 7 rows ends paging. A full page of 15 lets one more request
                        // go out, and that request may come back empty.
                        if (list.size() < mPageSize) {
                            mIsEndOfVideo = true;
                        }
                        mStatementList.addAll(list);
                        mAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("Error: ", error.getLocalizedMessage() + "\n" + error.getStackTrace());
                if (error instanceof VolleyError) {
                    try {
                        Snackbar snackbar = Snackbar
                                .make(linear, "No internet connection!", Snackbar.LENGTH_INDEFINITE)
                                .setAction("RETRY", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // Retries with the same category and page index that
                                        // failed.
                                        getStatementList(category, pageIndex);
                                    }
                                });
                        snackbar.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        // The retry policy is built by SKVolley from the values 60 and 1.
        settingsReq.setRetryPolicy(SKVolley.getRetryPolicy(60, 1));
        queue.add(settingsReq);
    }

    @Override
    public void listReachedEnd(int index) {
        Log.v("JackpotStatementList", "jackpotStatementListReachedTheEnd: " + index);
        if (mIsEndOfVideo) {
            Log.v("JackpotStatementList", "Reached end of statementList");
            return;
        }
        // Asks for the page after the last one that loaded.
        int pageCounter = (mCurrentPageCounter + 1);
        getStatementList(mCurrentTab, pageCounter);
        MVBApplication.getInstance().trackEvent("Statement List Browse", "Scroll", "Index: " + pageCounter);
    }

    @Override
    public void claimPrice(String msg) {
        // Refreshes the balance before the alert shows, so the header reflects the claim.
        populateUserDataView();
        SKAlertDialog.showAlert(JackpotPlayListActivity.this, msg, "OK");
    }

    /**
     * Reads the UserEntity singleton, parses account_balance as a float and shows it formatted as
     * currency.
     */
    public void populateUserDataView(){
        user = UserEntity.getInstance();
        if (UserEntity.getInstance() == null || !UserEntity.getInstance().isActivated()) {
            mTvAccountBalance.setText(SKCurrencyFormatter.format(Float.parseFloat(user.account_balance)));
        } else {
            mTvAccountBalance.setText(SKCurrencyFormatter.format(Float.parseFloat(user.account_balance)));
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar's up arrow behaves like the back button.
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Stops the queue's dispatchers so no more requests from this activity are processed once
        // it is destroyed.
        if (queue != null) {
            queue.stop();
        }
        super.onDestroy();
    }
}
