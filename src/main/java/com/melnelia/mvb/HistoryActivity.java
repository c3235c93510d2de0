/*
 * Shows the user's watch history as a paged list that loads more pages as the user scrolls and
 * reloads from the first page on pull-to-refresh. onCreate fills in the account balance, wires up
 * the list and then fetches page 0. getMyHistoryList posts a JSON request through Volley, and its
 * callback appends the parsed entries to historItems and notifies the adapter. listReachedTheEnd,
 * the adapter's listener callback, asks for the next page until a short page sets the end flag.
 * The isSwipe flag decides whether the swipe spinner or a progress dialog marks the request in
 * flight.
 */
package com.melnelia.mvb;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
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
import com.melnelia.mvb.Entities.UserEntity;
import com.melnelia.mvb.Talkies.TalkiesEntity;
import com.melnelia.mvb.Talkies.TalkiesInnerAdapter;
import com.melnelia.utils.SKCurrencyFormatter;
import com.melnelia.utils.SKVolley;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HistoryActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener, TalkiesInnerAdapter.TalkiesInnerListInteractionListner {

    private static final String TAG = "HistoryActivity";
    private RequestQueue queue;
    private RecyclerView recyclerView;
    private TalkiesInnerAdapter adapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Backing list handed to the adapter; a page 0 response clears it, and later pages append to
     * it.
     */
    ArrayList<TalkiesEntity> historItems = new ArrayList<>();
    /**
     * True while a pull-to-refresh request is running; it selects the swipe spinner over the
     * progress dialog and is reset when that request succeeds or fails.
     */
    private boolean isSwipe = false;
    private RelativeLayout fragment_container;
    /**
     * Items per page, so page index 2 sends a start index of 30 and an end index of 45.
     */
    private int mPageSize = 15;
    /**
     * Index of the last page that loaded successfully; it changes only on a success response or a
     * refresh, so after a failed page the next scroll asks for that same page again.
     */
    private int mCurrentPageCounter = 0;
    private int itemPosition = 0;
    /**
     * Set once a page returns fewer than mPageSize items; it stops listReachedTheEnd from
     * requesting more until onRefresh clears it.
     */
    private boolean mIsEndOfVideo = false;
    private TextView mTvAccountBalance;
    /**
     * Empty-list notice, visible from startup until a successful response leaves the list
     * non-empty.
     */
    private TextView tvHidden;
    private UserEntity user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mTvAccountBalance = (TextView) findViewById(R.id.title_account_balance);
        LinearLayout coinInfo = (LinearLayout) findViewById(R.id.coinInfo);
        coinInfo.setVisibility(View.INVISIBLE);
        TextView textView = (TextView) findViewById(R.id.text);
        textView.setText(getString(R.string.watch_history));

        populateUserDataView();
        initView();
    }

    /**
     * Shows the cached user's balance, parsed as a float and then formatted; a missing user or an
     * unparsable balance throws inside the try, which leaves the balance text unchanged.
     */
    private void populateUserDataView() {
        user = UserEntity.getInstance();
        try {
            if (UserEntity.getInstance() != null && UserEntity.getInstance().isActivated()) {
                mTvAccountBalance.setText(SKCurrencyFormatter.format(Float.parseFloat(user.account_balance)));
            } else {
                mTvAccountBalance.setText(SKCurrencyFormatter.format(Float.parseFloat(user.account_balance)));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The queue must exist before the first fetch because getMyHistoryList adds to it; the adapter
     * is attached to the RecyclerView only when a page 0 response arrives.
     */
    private void initView() {
        this.queue = Volley.newRequestQueue(this);
        fragment_container = (RelativeLayout) findViewById(R.id.fragment_container);
        this.recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        //Specify the type of layout manager to use for the recycler view
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new TalkiesInnerAdapter(this, R.layout.my_talkies_recycler_deatils_list_item, historItems);
        adapter.setTalkiesListInteractionListner(this);

        this.tvHidden = (TextView) findViewById(R.id.tvHidden);
        this.tvHidden.setVisibility(View.VISIBLE);

        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.activity_main_swipe_refresh_layout);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        mCurrentPageCounter = 0;
        getMyHistoryList(mCurrentPageCounter);
    }

    /**
     * Fetches one page of history; pageIndex is captured so the response handler, the counter
     * update and the RETRY action all refer to the same page.
     */
    private void getMyHistoryList(final int pageIndex) {
        try{
            MVBApplication.getInstance().trackEvent("Video Category", "View", "MyChannel");
            final ProgressDialog dialog = new ProgressDialog(this);
            dialog.setMessage("Fetching your history videos...");
            dialog.setCancelable(false);
            dialog.setInverseBackgroundForced(false);
            // A swipe shows the refresh spinner; otherwise the blocking dialog is shown only for
            // page 0, so later pages load with no visible indicator.
            if (isSwipe) {
                this.mSwipeRefreshLayout.setRefreshing(true);
            } else {
                if (pageIndex == 0)
                    dialog.show();
            }
            // Page 0 sends 0 and 15, and page 1 sends 15 and 30.
            final int startIndex = mPageSize * pageIndex;
            final int endIndex = (mPageSize * pageIndex) + mPageSize;
            String url = "https://service.example/mvb/mvbServicesApi/api.php?request=getwatchHistory";

            // Request a json response from the provided URL.
            Map<String, String> params = new HashMap();
            // The user id comes from a UserEntity built from this context, not from the cached
            // instance used for the balance.
            params.put("user_id", new UserEntity(this).getUserID());
            params.put("start_index", "" + startIndex);
            params.put("end_index", "" + endIndex);
            Log.e("SWAPDEAL", "URL = " + url);
            Log.e("SWAPDEAL", "param = " + new JSONObject(params));
            // Because a JSON body is passed, Volley sends this request as a POST with the params
            // as its JSON body.
            JsonObjectRequest jsObjRequest = new JsonObjectRequest(url, new JSONObject(params), new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    // The indicator in use is cleared before parsing, so it goes away even when
                    // the body fails to parse or reports failure.
                    if (isSwipe) {
                        mSwipeRefreshLayout.setRefreshing(false);
                        isSwipe = false;
                    } else {
                        dialog.cancel();
                    }
                    recyclerView.setVisibility(View.VISIBLE);
                    try {
                        // Only a success flag leads to an update; any other result leaves the list
                        // and the empty notice as they were.
                        boolean success = Utility.booleanFromString(response.get("success").toString());
                        if (success) {
                            JSONArray jsonArray = (JSONArray) response.get("response");
                            ArrayList<TalkiesEntity> channelItemsToAppend = new ArrayList<TalkiesEntity>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonobject = jsonArray.getJSONObject(i);
                                TalkiesEntity item = new TalkiesEntity(jsonobject);
                                channelItemsToAppend.add(item);
                            }

                            mCurrentPageCounter = pageIndex;
                            // Page 0 replaces the whole list and attaches the adapter again, which
                            // covers both the first load and a refresh.
                            if (mCurrentPageCounter == 0) {
                                historItems.clear();
                                recyclerView.setAdapter(adapter);
                            }

                            // A short page, for example 7 items when 15 were asked for, marks the
                            // end of the history.
                            if (channelItemsToAppend.size() < mPageSize)
                                mIsEndOfVideo = true;

                            historItems.addAll(channelItemsToAppend);
                            adapter.notifyDataSetChanged();
                            if (historItems.size() > 0) {
                                tvHidden.setVisibility(View.GONE);
                            } else {
                                tvHidden.setVisibility(View.VISIBLE);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("Error: ", error.getLocalizedMessage() + "\n" + error.getStackTrace());
                    if (isSwipe) {
                        mSwipeRefreshLayout.setRefreshing(false);
                        isSwipe = false;
                    } else {
                        dialog.cancel();
                    }
                    // Any failure, such as a timeout or a server error, shows the same indefinite
                    // snackbar, and its RETRY action requests the same page index again.
                    if (error instanceof VolleyError) {
                        try {
                            Snackbar snackbar = Snackbar.make(fragment_container, "No internet connection!", Snackbar.LENGTH_INDEFINITE)
                                    .setAction("RETRY", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            getMyHistoryList(pageIndex);
                                        }
                                    });
                            snackbar.show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });

            // Set a retry policy in case of SocketTimeout & ConnectionTimeout Exceptions. Volley does retry for you if you have specified the policy.
            jsObjRequest.setRetryPolicy(SKVolley.getRetryPolicy(60, 1));

            queue.add(jsObjRequest);
        } catch (Exception e){
            // If building or queuing the request throws, the swipe state is cleared so that
            // pull-to-refresh can be tried again.
            if (isSwipe) {
                mSwipeRefreshLayout.setRefreshing(false);
                isSwipe = false;
            }
        }
    }

    @Override
    public void onRefresh() {
        isSwipe = true;
        mCurrentPageCounter = 0;
        mIsEndOfVideo = false;
        getMyHistoryList(mCurrentPageCounter);
    }

    @Override
    public void listReachedTheEnd(int position) {
        itemPosition = position;
        Log.e("SWAPSCROLL", "itemPosition = " + itemPosition);
        Log.v(TAG, "channelListReachedTheEnd: " + position);
        if (mIsEndOfVideo)
            Log.v(TAG, "Reached end of videos");
        else {
            getMyHistoryList(mCurrentPageCounter + 1);
            MVBApplication.getInstance().trackEvent("Video List Browse", "Scroll", "Index: " + (mCurrentPageCounter + 1));
        }
    }

    @Override
    public void didSelectItem(TalkiesEntity item, int position, String actionName) {
        try {
            if (actionName.equalsIgnoreCase("share")) {
                String shareText = item.filmtitle;
                String url = item.mDiplink;
                Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                // Add data to the intent, the receiving app will decide
                // what to do with it.
                intent.putExtra(Intent.EXTRA_SUBJECT, shareText);
                intent.putExtra(Intent.EXTRA_TEXT, url);
                startActivity(Intent.createChooser(intent, "Share via!"));

            }
        }catch (Exception ex){ex.printStackTrace();}
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up arrow closes this screen.
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back always finishes this activity directly, without calling the superclass.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the queue's dispatchers so that no further requests are processed once the screen
        // is gone.
        if (queue != null) {
            queue.stop();
        }
    }
}
