/*
 * A paged list of participants for the deal whose id comes in the launching Intent's "deal_id"
 * extra. getParticipantList asks the server for mPageSize rows starting at a page's offset: the
 * first page replaces the list and attaches the adapter, and later pages append. The adapter
 * reports whenever it binds its last row, and scrollList then requests the next page unless a
 * request is in flight or a short page has marked the end. A failure or empty result on the first
 * page swaps the list for an error panel, and the floating button re-requests the current page.
 */
package com.melnelia.mvb;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.melnelia.MVBApplication;
import com.melnelia.mvb.Entities.DealParticipantEntities;
import com.melnelia.mvb.Entities.UserEntity;
import com.melnelia.utils.SKCurrencyFormatter;
import com.melnelia.utils.SKVolley;
import com.dorvero.android.ads.api.VmaxAdView;
import com.dorvero.android.ads.common.VmaxAdListener;
import com.dorvero.android.ads.exception.VmaxAdError;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DealParticipantsActivity extends AppCompatActivity implements DealParticipantsAdapter.DealParticipantsInteractionListner{

    private TextView mTvAccountBalance;
    private AVLoadingIndicatorView progressBar;
    private ListView id_participants_ListView;
    private DealParticipantsAdapter mAdaptar;
    private LinearLayout error_layout;
    private TextView error_text;
    private RelativeLayout rel_refresh;
    private ImageButton fabBtn;

    private RequestQueue queue;
    /**
     * Rows per page, and also the threshold below which a page counts as the last one.
     */
    private int mPageSize = 15;
    /**
     * Index of the last page that loaded successfully; it starts at 0 and changes only in the
     * success branch of the response.
     */
    private int mCurrentPageCounter = 0;
    private int itemPosition = 0;
    /**
     * Set once a page returns fewer than mPageSize rows; nothing here sets it back to false, so
     * later end-of-list reports request nothing.
     */
    private boolean mIsEndOfVideo = false;
    /**
     * True from the start of a request until either listener runs; scrollList checks it so page
     * requests don't overlap.
     */
    private boolean mIsLoading = false;

    private VmaxAdView vmaxAdView;
    private UserEntity user;

    /**
     * The same list object is handed to the adapter, so every change to it has to be followed by
     * notifyDataSetChanged.
     */
    private ArrayList<DealParticipantEntities> dealParticipantList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dream_box_participant);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mTvAccountBalance = (TextView) findViewById(R.id.title_account_balance);
        populateUserDataView();
        ( (LinearLayout) findViewById(R.id.coinInfo) ).setVisibility(View.INVISIBLE);
        ( (TextView) findViewById(R.id.text) ).setText("PARTICIPANTS");

        queue = Volley.newRequestQueue(this);
        error_layout = (LinearLayout) findViewById(R.id.error_layout);
        rel_refresh = (RelativeLayout) findViewById(R.id.rel_refresh);
        error_text = (TextView) findViewById(R.id.error_text);
        fabBtn = (ImageButton) findViewById(R.id.fabBtn);
        // Re-requests mCurrentPageCounter, which is 0 until a page has loaded.
        fabBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getParticipantList(mCurrentPageCounter);
            }
        });
        id_participants_ListView = (ListView) findViewById(R.id.id_participants_ListView);
        progressBar = (AVLoadingIndicatorView) findViewById(R.id.material_design_ball_pulse_loader_progress);

        // The adapter is built here but attached to the ListView only when a non-empty first page
        // arrives.
        mAdaptar = new DealParticipantsAdapter(this, R.layout.dream_box_participant_list_items, dealParticipantList);
        // Must be set before rows are bound, because the adapter calls this listener when it binds
        // its last row.
        mAdaptar.setDealListInteractionListner(this);
        getParticipantList(mCurrentPageCounter);
        getVmaxAds();
    }

    private void populateUserDataView() {
        user = UserEntity.getInstance();
        if (UserEntity.getInstance() != null && UserEntity.getInstance().isActivated()) {
            mTvAccountBalance.setText(SKCurrencyFormatter.format(Float.parseFloat(user.account_balance)));

        }else {
            mTvAccountBalance.setText(SKCurrencyFormatter.format(Float.parseFloat(user.account_balance)));
        }
    }

    private void getParticipantList(final int pageIndex) {
        Log.v("DealPartAct","getParticipantList = "+pageIndex);
        mIsLoading = true;
        goneErrorTextLayout();
        // Only the first page shows the full-screen loader and hides the list; later pages load
        // behind the rows already shown.
        if (pageIndex == 0) {
            progressBar.setVisibility(View.VISIBLE);
            id_participants_ListView.setVisibility(View.GONE);
        }
        Map<String,String> parameters = new HashMap<>();
        UserEntity user = new UserEntity(DealParticipantsActivity.this);
        parameters.put("user_id",user.getUserID());
        parameters.put("deal_id",getIntent().getStringExtra("deal_id"));
        // Offsets grow with the page index: page 2 with 15 rows per page sends start_index 30 and
        // end_index 45.
        parameters.put("start_index",""+mPageSize * pageIndex);
        parameters.put("end_index",""+(mPageSize * pageIndex + mPageSize));
        JSONObject jsonObject = new JSONObject(parameters);
        JsonObjectRequest request = new JsonObjectRequest(
                "https://api.example/mvb/mvbServicesApi/api.php?request=dealParticipant"
                ,jsonObject
                ,new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                ArrayList<DealParticipantEntities> dealList = null;
                mIsLoading = false;
                try
                {
                    // The loader is hidden before any JSON is read, so a parse failure still
                    // leaves the list visible.
                    if (pageIndex == 0) {
                        progressBar.setVisibility(View.GONE);
                        id_participants_ListView.setVisibility(View.VISIBLE);
                    }

                    boolean success =  Utility.booleanFromString(jsonObject.get("success").toString());
                    if(success){
                        Log.v("DealPartAct","success = "+pageIndex);
                        JSONArray questionsArray = (JSONArray) jsonObject.get("response");
                        dealList = new ArrayList<>();
                        for(int i = 0 ; i<questionsArray.length() ; i++){
                            JSONObject questionsObject = questionsArray.getJSONObject(i);
                            DealParticipantEntities entity = new DealParticipantEntities(questionsObject);
                            dealList.add(entity);
                        }
                        // The counter moves only here, so a failed request leaves it on the last
                        // page that loaded.
                        mCurrentPageCounter = pageIndex;
                        if (mCurrentPageCounter == 0) {
                            // An empty first page shows a message with the refresh row hidden.
                            if (dealList.size() == 0) {
                                visibleErrorTextLayout("No participant found.", false);
                            } else {
                                goneErrorTextLayout();
                                if (mCurrentPageCounter == 0) {
                                    // Clearing before adding makes a reload of page 0 replace the
                                    // rows instead of duplicating them.
                                    DealParticipantsActivity.this.dealParticipantList.clear();
                                    id_participants_ListView.setAdapter(mAdaptar);
                                }
                                // A page of 9 rows marks the end. A full page of 15 allows one
                                // more request; if that returns 0 rows, the later-page branch
                                // marks the end.
                                if (dealList.size() < mPageSize) {
                                    mIsEndOfVideo = true;
                                }
                                DealParticipantsActivity.this.dealParticipantList.addAll(dealList);
                                mAdaptar.notifyDataSetChanged();
                            }
                        } else {
                            if (dealList.size() < mPageSize) {
                                mIsEndOfVideo= true;
                            }
                            DealParticipantsActivity.this.dealParticipantList.addAll(dealList);
                            mAdaptar.notifyDataSetChanged();
                        }

                    }else{
                        // A reported failure on a later page changes nothing on screen.
                        if (pageIndex == 0) {
                            String msg = jsonObject.get("msg").toString();
                            visibleErrorTextLayout(msg, true);
                        }
                    }

                } catch (JSONException e) {
                    // mIsLoading was already cleared at the top of onResponse, so a later
                    // end-of-list report can request again.
                    e.printStackTrace();
                }

            }


        }
                , new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.v("DealPartAct","error = "+volleyError);
                mIsLoading = false;
                // A network error on the first page shows the error panel with the refresh row; on
                // later pages it only clears the loading flag.
                if (pageIndex == 0) {
                    progressBar.setVisibility(View.GONE);
                    visibleErrorTextLayout("Oops! There seems to be some problem in fetching participant. Please try again.", true);
                }
            }
        });
        request.setRetryPolicy(SKVolley.getRetryPolicy(60,1));
        queue.add(request);
    }

    /**
     * Hides the list and shows msg in the error panel; isRefresh decides whether the refresh row
     * is visible.
     */
    private void visibleErrorTextLayout(String msg, boolean isRefresh) {
        id_participants_ListView.setVisibility(View.GONE);
        error_layout.setVisibility(View.VISIBLE);
        error_text.setText(msg);
        if (isRefresh) {
            rel_refresh.setVisibility(View.VISIBLE);
        } else {
            rel_refresh.setVisibility(View.GONE);
        }
    }

    /**
     * Runs at the start of every request and when a non-empty first page arrives.
     */
    private void goneErrorTextLayout() {
        error_layout.setVisibility(View.GONE);
    }

    /**
     * Same banner setup as the other screens, except that each ad callback is logged.
     */
    private void getVmaxAds() {
        vmaxAdView = new VmaxAdView(this,"YOUR_VMAX_ADSPOT_ID",VmaxAdView.UX_BANNER);
        FrameLayout adLayout = (FrameLayout) findViewById(R.id.adview);
        vmaxAdView.setAdListener(new VmaxAdListener(){
            @Override
            public void onAdReady(VmaxAdView adView) {
                Log.e("VMAXAD", "onAdReady");
            }

            @Override
            public void onAdError(VmaxAdError error) {
                Log.e("VMAXAD", "onAdError = "+error);
            }

            @Override
            public void onAdClose() {
                Log.e("VMAXAD", "onAdClose");
            }

            @Override
            public void onAdMediaEnd(boolean b, long l) {
                Log.e("VMAXAD", "onAdMediaEnd");
            }
        });
        adLayout.removeAllViews();
        adLayout.addView(vmaxAdView);
        vmaxAdView.showAd();
        vmaxAdView.setRefreshRate(30);
        Log.e("VMAXAD", "showAd");
    }


    @Override
    protected void onDestroy() {
        // Destroys the ad view, then stops the request queue before the activity is torn down.
        if (vmaxAdView != null) {
            vmaxAdView.onDestroy();
        }
        if (queue != null) {
            queue.stop();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    /**
     * Adapter callback raised each time the last row is bound; the position is only logged.
     */
    @Override
    public void listReachedTheEnd(int position) {
        scrollList(position);
    }

    public void scrollList(int position) {
        Log.v("DealPartAct","boliListReachedTheEnd: "+position);
        if (mIsEndOfVideo) {
            Log.v("DealPartAct","Reached end of videos");
        } else if (!mIsLoading) {
            // The counter advances only when a page arrives. If the request fails, the next report
            // of the last row retries that page.
            getParticipantList(mCurrentPageCounter + 1);
            // The response is delivered later on the main thread, so the counter has not moved yet
            // and this logs the page index just requested.
            MVBApplication.getInstance().trackEvent("Video List Browse", "Scroll", "Index: "+(mCurrentPageCounter + 1));
        }
    }
}
