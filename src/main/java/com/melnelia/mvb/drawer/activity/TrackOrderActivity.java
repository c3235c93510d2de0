/*
 * Lists the user's orders in a RecyclerView, fetched page by page from a track-order endpoint with
 * Volley, and opens TrackDetailsActivity for the tapped order. onCreate builds the header and
 * list, then requests page 0. The adapter calls listReachedTheEndd at the bottom of the list,
 * which asks for the next page unless a request is in flight or a short page has already arrived.
 * mIsLoadingPage, mIsEndOfTrackList and mCurrentPageCounter are shared by the Volley callbacks and
 * the adapter callback, which all run on the main thread. A banner ad is also placed in the adview
 * frame.
 */
package com.melnelia.mvb.drawer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.melnelia.MVBApplication;
import com.melnelia.mvb.Entities.UserEntity;
import com.melnelia.mvb.R;
import com.melnelia.mvb.Utility;
import com.melnelia.mvb.WebInterface;
import com.melnelia.mvb.drawer.drawer_menu_adapter.TrackAdapter;
import com.melnelia.utils.SKCurrencyFormatter;
import com.melnelia.utils.SKVolley;
import com.dorvero.android.ads.api.VmaxAdView;
import com.dorvero.android.ads.common.VmaxAdListener;
import com.dorvero.android.ads.exception.VmaxAdError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrackOrderActivity extends AppCompatActivity implements TrackAdapter.TrackOrderListInteractionListner {

    private UserEntity user;
    private RequestQueue queue;
    private TextView mTvAccountBalance;

    private RecyclerView mRecyclerTrackOrder;
    private TrackAdapter adapter;

    private VmaxAdView vmaxAdView;

    /**
     * The adapter is built over this list. Replies clear or extend it in place and then notify the
     * adapter.
     */
    ArrayList<TrackOrderEntity> trackArrayList = new ArrayList();
    /**
     * Index of the last page whose reply was applied. It only changes on a successful reply, so
     * after a failed request the next scroll asks for the same page again.
     */
    int mCurrentPageCounter = 0;
    /**
     * Sets how many rows each page asks for and is also the threshold for spotting the last page.
     */
    int mPageSize = 15;
    /**
     * Set once a page returns fewer than mPageSize rows. For example, pages of 15 and then 9 rows
     * stop paging after the second page. If the last page has exactly 15 rows, one more request
     * returns 0 rows and sets the flag.
     */
    boolean mIsEndOfTrackList = false;
    /**
     * True from the moment a request is queued until either of its listeners runs, so scrolling
     * cannot queue a second request for the same page.
     */
    boolean mIsLoadingPage = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_track_order);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        queue = Volley.newRequestQueue(this);
        mTvAccountBalance=(TextView)findViewById(R.id.title_account_balance);
        LinearLayout mLinearLayoutCoin = (LinearLayout) findViewById(R.id.coinInfo);
        mLinearLayoutCoin.setVisibility(View.INVISIBLE);
        TextView text = (TextView) findViewById(R.id.text);
        text.setText("TRACK ORDER");
        populateUserDataView();

        mRecyclerTrackOrder = (RecyclerView) findViewById(R.id.mRecyclerTrackOrder);
        mRecyclerTrackOrder.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // The adapter is not attached here. It is set on the RecyclerView when the page 0 reply
        // arrives.
        adapter = new TrackAdapter(this, R.layout.recycler_track_order_item, trackArrayList);
        adapter.setTrackOrderListInteractionListner(this);

        setTrackOrderListData(mCurrentPageCounter);

        getVmaxAds();
    }

    private void getVmaxAds() {
        vmaxAdView = new VmaxAdView(this, "YOUR_VMAX_ADSPOT_ID", VmaxAdView.UX_BANNER);
        FrameLayout layout = (FrameLayout) findViewById(R.id.adview);
        vmaxAdView.setAdListener(new VmaxAdListener() {
            @Override
            public void onAdReady(VmaxAdView vmaxAdView) {
            }

            @Override
            public void onAdError(VmaxAdError vmaxAdError) {
            }

            @Override
            public void onAdMediaEnd(boolean isVideo, long playbackDuration) {
            }

            @Override
            public void onAdClose() {
            }
        });
        // The frame is cleared first, so repeated calls leave just one ad view in it.
        layout.removeAllViews();
        layout.addView(vmaxAdView);
        vmaxAdView.showAd();
        vmaxAdView.setRefreshRate(30);
    }

    /**
     * The request body carries user_id, the page's indices plus the common headers. pageIndex also
     * decides, once the reply arrives, whether the list is reset or appended to.
     */
    private void setTrackOrderListData(final int pageIndex) {
        Map<String, String> headers = new HashMap<>();
        headers.put("user_id",new UserEntity(this).getUserID());
        // Page n asks for indices 15n to 15n + 15, as DealParticipantsActivity does.
        headers.put("start_index",""+mPageSize * pageIndex);
        headers.put("end_index",""+(mPageSize * pageIndex + mPageSize));
        // Added last, so any common header with the same key as user_id, start_index or end_index
        // overwrites it.
        headers.putAll(WebInterface.getCommonHeaders());
        String TRACK_ORDER_URL = "https://backend.example/mvb/mvbServicesApi/api.php?request=trackOrder";
        // Because the body is non-null, this JsonObjectRequest constructor sends a POST with the
        // map as its JSON body.
        JsonObjectRequest objectRequest = new JsonObjectRequest(
                TRACK_ORDER_URL,
                new JSONObject(headers),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Cleared before parsing, so a JSONException below cannot leave paging
                        // blocked.
                        mIsLoadingPage = false;
                        try {
                            boolean is_success = Utility.booleanFromString(response.get("success").toString());
                            if (is_success) {

                                // The reply's "response" field is expected to be an array of order
                                // objects, each turned into a TrackOrderEntity.
                                JSONArray res_array = (JSONArray) response.get("response");
                                ArrayList<TrackOrderEntity> TrackOrderEntities = new ArrayList<>();
                                int len = res_array.length();
                                for (int i = 0; i < len; i++) {
                                    JSONObject obj = res_array.getJSONObject(i);
                                    TrackOrderEntity sampleItem = new TrackOrderEntity(obj);
                                    TrackOrderEntities.add(sampleItem);
                                }

                                // The counter moves only after every row has parsed, so a page
                                // that fails to parse is asked for again later.
                                mCurrentPageCounter = pageIndex;

                                // Page 0 replaces the list and attaches the adapter on its first
                                // reply. Later pages are appended.
                                if (mCurrentPageCounter == 0) {
                                    trackArrayList.clear();
                                    mRecyclerTrackOrder.setAdapter(adapter);
                                }
                                if (TrackOrderEntities.size() < mPageSize)
                                    mIsEndOfTrackList = true;

                                trackArrayList.addAll(TrackOrderEntities);
                                adapter.notifyDataSetChanged();

                            } else {
                                // On an unsuccessful reply the server message is printed and the
                                // list, counter and end flag stay as they were.
                                String msg = response.get("msg").toString();
                                System.out.println("Msg " + msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mIsLoadingPage = false;
                error.printStackTrace();
            }
        });

        objectRequest.setRetryPolicy(SKVolley
                .getRetryPolicy(60, 1));
        // Set just before enqueuing, and cleared in whichever listener fires.
        mIsLoadingPage = true;
        queue.add(objectRequest);
    }


    private void populateUserDataView() {
        user = UserEntity.getInstance();
        if (UserEntity.getInstance() != null && UserEntity.getInstance().isActivated()) {
            this.mTvAccountBalance.setText(SKCurrencyFormatter.format(Float.parseFloat(user.account_balance)));
        } else {
            this.mTvAccountBalance.setText(SKCurrencyFormatter.format(Float.parseFloat(user.account_balance)));
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Respond to the action bar's Up/Home button
        switch (item.getItemId()) {
            case android.R.id.home:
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
        super.onDestroy();
        // Stops the queue, so requests still on it are not dispatched after the screen is
        // destroyed.
        queue.stop();
    }


    @Override
    public void listReachedTheEndd(int currentPage) {
        Log.v(this.getClass().getSimpleName(), "listReachedTheEndd: " + currentPage);
        if (mIsEndOfTrackList) {
            Log.v(this.getClass().getSimpleName(), "Reached end of list");
            return;
        }
        if (mIsLoadingPage) {
            return;
        }
        int nextPage = mCurrentPageCounter + 1;
        setTrackOrderListData(nextPage);

        MVBApplication mApplication = MVBApplication.getInstance();
        mApplication.trackEvent("Track List Browse", "Scroll", "Index: " + nextPage);
    }

    @Override
    public void didSelectItem(TrackOrderEntity trackEntity, int position) {
        // The entity goes in as a Parcelable through writeToParcel, under the keys
        // TrackDetailsActivity reads back in onCreate.
        Intent intent = new Intent(TrackOrderActivity.this, TrackDetailsActivity.class);
        Bundle args = new Bundle();
        args.putParcelable("PARCEL_TRACK_ORDER_ENTITY", trackEntity);
        args.putInt("PARCEL_TRACK_ORDER_POSITION", position);
        intent.putExtras(args);
        startActivity(intent);
    }
}
