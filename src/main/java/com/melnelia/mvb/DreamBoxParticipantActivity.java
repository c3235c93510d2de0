/*
 * Shows a paged list of participants for either a hot contest or a dream box deal, chosen by the
 * Source intent extra, with a banner ad on the screen. onCreate builds the matching adapter,
 * registers this activity as its end-of-list listener and requests page 0. getParticipantList
 * posts the page range and appends the parsed rows to the list behind that adapter. When an
 * adapter shows its last row it calls scrollList, which asks for the next page unless a request is
 * in flight or a short page has marked the end. mCurrentPageCounter, mIsLoading and mIsEndOfVideo
 * are the paging state these callbacks share.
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
import com.melnelia.mvb.Entities.ContestParticipantEntities;
import com.melnelia.mvb.Entities.ParticipantEntities;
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

/**
 * Both listener interfaces lead to scrollList, so either adapter drives the same paging state.
 */
public class DreamBoxParticipantActivity extends AppCompatActivity implements DreamBoxPariricpantAdapter.DreamBoxParticipantsInteractionListner
,HotContestPartivipantsAdapter.HotContestParticipantsInteractionListner{

    private RequestQueue queue;

    /**
     * Rows per page; it sets the requested index range and is the threshold below which a returned
     * page counts as the last one.
     */
    private int mPageSize = 15;
    private UserEntity user;
    private VmaxAdView vmaxAdView;
    /**
     * "HotContest", compared ignoring case, selects the contest endpoint, id parameter and
     * adapter; any other value selects the dream box ones. The launching intent must supply it,
     * since methods are called on it directly.
     */
    private String Source = "";

    private TextView mTvAccountBalance;

    private ListView id_participants_ListView;

    /**
     * mCurrentPageCounter is the index of the page last requested; the refresh button and the
     * next-page step both read it.
     */
    private int mCurrentPageCounter = 0, itemPosition = 0;
    /**
     * Set when a page returns fewer than mPageSize rows; nothing in this class clears it, so
     * paging stops for the rest of the activity's life.
     */
    private boolean mIsEndOfVideo = false;
    /**
     * True while a page request is outstanding.
     */
    private boolean mIsLoading = false;

    private LinearLayout error_layout;
    private RelativeLayout rel_refresh;
    private TextView error_text;
    private ImageButton fabBtn;
    private AVLoadingIndicatorView progressBar;

    /**
     * The adapters are built over these lists; new pages are appended here, followed by
     * notifyDataSetChanged, rather than being passed to the adapter as a new list.
     */
    private ArrayList<ContestParticipantEntities> contestParticipantEntities = new ArrayList<>();
    private HotContestPartivipantsAdapter hCAdapter;
    private ArrayList<ParticipantEntities> participantEntities = new ArrayList<>();
    private DreamBoxPariricpantAdapter mAdaptar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dream_box_participant);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mTvAccountBalance = (TextView)findViewById(R.id.title_account_balance);

        populateUserDataView();
        // INVISIBLE hides the coin info but keeps its space in the layout.
        LinearLayout coin = (LinearLayout)findViewById(R.id.coinInfo);
        coin.setVisibility(View.INVISIBLE);
        TextView tv = (TextView)findViewById(R.id.text);
        tv.setText("PARTICIPANTS");

        Source = getIntent().getStringExtra("Source");


        queue = Volley.newRequestQueue(this);

        error_layout = (LinearLayout) findViewById(R.id.error_layout);
        rel_refresh = (RelativeLayout) findViewById(R.id.rel_refresh);
        error_text = (TextView) findViewById(R.id.error_text);
        fabBtn = (ImageButton) findViewById(R.id.fabBtn);

        // The refresh button requests the page held in mCurrentPageCounter again.
        fabBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getParticipantList(mCurrentPageCounter);
            }
        });

        id_participants_ListView = (ListView) findViewById(R.id.id_participants_ListView);
        progressBar = (AVLoadingIndicatorView) findViewById(R.id.material_design_ball_pulse_loader_progress);

        // The adapter is created here but is attached to the ListView only when page 0 returns
        // rows.
        if (Source.equalsIgnoreCase("HotContest")) {
            hCAdapter = new HotContestPartivipantsAdapter(this, R.layout.dream_box_participant_list_items, contestParticipantEntities);
            hCAdapter.setHotContestListInteractionListner(this);
        } else {
            mAdaptar = new DreamBoxPariricpantAdapter(this, R.layout.dream_box_participant_list_items, participantEntities);
            mAdaptar.setDreamBoxListInteractionListner(this);
        }

        getParticipantList(mCurrentPageCounter);
        getVmaxAds();
    }

    /**
     * Shows the singleton user's account balance, parsed as a float and formatted.
     */
    private void populateUserDataView() {
        user = UserEntity.getInstance();
        if(UserEntity.getInstance()!= null && UserEntity.getInstance().isActivated())
            mTvAccountBalance.setText(SKCurrencyFormatter.format(Float.parseFloat(user.account_balance)));
        else{
            mTvAccountBalance.setText(SKCurrencyFormatter.format(Float.parseFloat(user.account_balance)));
        }

    }

    /**
     * Requests one page and merges it into the list for the current Source. On success the reply
     * is appended; a non-empty page 0 first clears the list and attaches the adapter. Errors are
     * shown only for the first page, so a later page that fails leaves the rows already shown in
     * place.
     */
    private void getParticipantList(final int pageIndex) {
        String url;
        if (Source.equalsIgnoreCase("HotContest"))
            url = "https://backend.example/services/api.php?request=hotcontestParticipant";
        else
            url = "https://backend.example/services/api.php?request=dreamParticipant";

        goneErrorTextLayout();

        // Only the first page swaps the list for the loader; later pages load behind the rows
        // already visible.
        if (pageIndex == 0) {
            progressBar.setVisibility(View.VISIBLE);
            id_participants_ListView.setVisibility(View.GONE);
        }

        Log.e("SWAPCONTEST", "URL = " + url);

        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", new UserEntity(this).getUserID());
        Log.e("SWAPCONTEST", "user_id = " + new UserEntity(this).getUserID());
        if (Source.equalsIgnoreCase("HotContest")) {
            params.put("contest_id", getIntent().getStringExtra("contest_id"));
            Log.e("SWAPCONTEST", "contest_id = " + getIntent().getStringExtra("contest_id"));
        } else {
            params.put("deal_id", getIntent().getStringExtra("deal_id"));
            Log.e("SWAPCONTEST", "deal_id = " + getIntent().getStringExtra("deal_id"));
        }
        // Bounds follow from mPageSize. For example, page 0 sends start_index 0 and end_index 15,
        // and page 2 sends 30 and 45.
        params.put("start_index", "" + (mPageSize * pageIndex));
        params.put("end_index", "" + ((mPageSize * pageIndex) + mPageSize));

        Log.e("SWAPCONTEST", "start_index = " + (mPageSize * pageIndex));
        Log.e("SWAPCONTEST", "end_index = " + ((mPageSize * pageIndex) + mPageSize));

        // With a non-null JSON body, Volley sends this request as a POST whose body is the params
        // map as a JSON object.
        JsonObjectRequest jsonArray = new JsonObjectRequest(url, new JSONObject(params), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Cleared first, so a later end-of-list callback can start another request even if
                // parsing below throws.
                mIsLoading = false;
                try {

                    if (pageIndex == 0) {
                        progressBar.setVisibility(View.GONE);
                        id_participants_ListView.setVisibility(View.VISIBLE);
                    }

                    if (Utility.booleanFromString(response.get("success").toString())) {

                        ArrayList<ContestParticipantEntities> hotcontestParList = new ArrayList<>();
                        ArrayList<ParticipantEntities> dreamBoxParList = new ArrayList<>();

                        JSONArray dealsJsonArray;

                        // The rows arrive under "response" as a JSON array, one object per
                        // participant.
                        dealsJsonArray = (JSONArray) response.get("response");

                        if (Source.equalsIgnoreCase("HotContest")) {
                            for (int i = 0; i < dealsJsonArray.length(); i++) {
                                JSONObject dealJsonObject = dealsJsonArray.getJSONObject(i);
                                ContestParticipantEntities mContestParticipantEntities = new ContestParticipantEntities(dealJsonObject);
                                hotcontestParList.add(mContestParticipantEntities);
                            }
                            // Records the page that was answered, so the counter matches the page
                            // that actually arrived.
                            mCurrentPageCounter = pageIndex;

                            // An empty first page shows a message without the refresh button.
                            if (mCurrentPageCounter == 0) {
                                if (hotcontestParList.size() == 0) {
                                    visibleErrorTextLayout("No participant found.", false);
                                } else {

                                    goneErrorTextLayout();
                                    if (mCurrentPageCounter == 0) {
                                        // Page 0 clears earlier rows before attaching the adapter,
                                        // so a reload starts from an empty list.
                                        contestParticipantEntities.clear();
                                        id_participants_ListView.setAdapter(hCAdapter);
                                    }
                                    // A short page ends paging. With 15 rows per page, a reply of
                                    // 9 rows sets the end flag, while a full 15 leaves it clear.
                                    if (hotcontestParList.size() < mPageSize) {
                                        mIsEndOfVideo = true;
                                    }
                                    contestParticipantEntities.addAll(hotcontestParList);
                                    hCAdapter.notifyDataSetChanged();

                                }
                            } else {
                                // Later pages are appended as they arrive; an empty one only sets
                                // the end flag.
                                if (hotcontestParList.size() < mPageSize) {
                                    mIsEndOfVideo = true;
                                }
                                contestParticipantEntities.addAll(hotcontestParList);
                                hCAdapter.notifyDataSetChanged();
                            }

                        } else {
                            // The dream box branch mirrors the contest one, using
                            // ParticipantEntities, participantEntities and mAdaptar.
                            for (int i = 0; i < dealsJsonArray.length(); i++) {
                                JSONObject dealJsonObject = dealsJsonArray.getJSONObject(i);
                                ParticipantEntities mParticipantEntities = new ParticipantEntities(dealJsonObject);
                                dreamBoxParList.add(mParticipantEntities);
                            }

                            mCurrentPageCounter = pageIndex;

                            if (mCurrentPageCounter == 0) {
                                if (dreamBoxParList.size() == 0) {
                                    visibleErrorTextLayout("No participant found.", false);
                                } else {

                                    goneErrorTextLayout();
                                    if (mCurrentPageCounter == 0) {
                                        participantEntities.clear();
                                        id_participants_ListView.setAdapter(mAdaptar);
                                    }
                                    if (dreamBoxParList.size() < mPageSize) {
                                        mIsEndOfVideo = true;
                                    }
                                    participantEntities.addAll(dreamBoxParList);
                                    mAdaptar.notifyDataSetChanged();

                                }
                            } else {
                                if (dreamBoxParList.size() < mPageSize) {
                                    mIsEndOfVideo = true;
                                }
                                participantEntities.addAll(dreamBoxParList);
                                mAdaptar.notifyDataSetChanged();
                            }
                        }


                    } else {
                        // A reply with success false shows the server's msg, with refresh, only on
                        // the first page; on later pages nothing is shown.
                        if (mCurrentPageCounter == 0) {
                            String errorMsg = response.get("msg").toString();
                            visibleErrorTextLayout(errorMsg, true);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    // Malformed JSON on page 0 shows a generic retry message; on later pages it is
                    // only logged.
                    if (pageIndex == 0) {
                        visibleErrorTextLayout("Oops! There seems to be some problem in fetching participant. Please try again.", true);
                    }
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mIsLoading = false;
                // Network errors likewise surface only on the first page, with the refresh button
                // shown; a failed later page is requested again on the next scroll to the end.
                if (pageIndex == 0) {
                    progressBar.setVisibility(View.GONE);
                    visibleErrorTextLayout("Oops! There seems to be some problem in fetching participant. Please try again.", true);
                } else {
                    mCurrentPageCounter = pageIndex - 1;
                }
            }
        });

        jsonArray.setRetryPolicy(SKVolley.getRetryPolicy(60,1));
        // Set just before queuing, so scrollList ignores end-of-list callbacks until one of the
        // handlers above clears the flag.
        mIsLoading = true;
        queue.add(jsonArray);
    }

    /**
     * Replaces the list with the error panel. The refresh control appears only when
     * isRefreshVisible is true, as it is for server and network failures.
     */
    private void visibleErrorTextLayout(String errorTxt, boolean isRefreshVisible) {
        id_participants_ListView.setVisibility(View.GONE);
        error_layout.setVisibility(View.VISIBLE);
        error_text.setText(errorTxt);
        if (isRefreshVisible)
            rel_refresh.setVisibility(View.VISIBLE);
        else
            rel_refresh.setVisibility(View.GONE);
    }

    /**
     * This only hides the panel; the list becomes visible again through the first-page reply
     * handler.
     */
    private void goneErrorTextLayout() {
        error_layout.setVisibility(View.GONE);
    }

    /**
     * Creates a banner ad view, puts it into the adview frame in place of anything already there,
     * and starts showing it. The listener callbacks only log.
     */
    private void getVmaxAds() {
        vmaxAdView = new VmaxAdView(this, "YOUR_VMAX_ADSPOT_ID", VmaxAdView.UX_BANNER);
        final FrameLayout rl_vmaxAtop = (FrameLayout) findViewById(R.id.adview);
        vmaxAdView.setAdListener(new VmaxAdListener() {
            @Override
            public void onAdReady(VmaxAdView vmaxAdView) {
                Log.e("VMAXAD", "onAdReady");
            }

            @Override
            public void onAdError(VmaxAdError vmaxAdError) {
                Log.e("VMAXAD", "onAdError = " + vmaxAdError);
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

        rl_vmaxAtop.removeAllViews();
        rl_vmaxAtop.addView(vmaxAdView);
        vmaxAdView.showAd();
        vmaxAdView.setRefreshRate(30);
        Log.e("VMAXAD", "showAd");
    }

    /**
     * Releases the ad view and stops the request queue before the activity is torn down.
     */
    @Override
    protected void onDestroy() {
        if (vmaxAdView != null)
            vmaxAdView.onDestroy();
        if (queue != null)
            queue.stop();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void hotContestListReachedTheEnd(int nextPageNumber) {
        scrollList(nextPageNumber);
    }

    @Override
    public void dreamBoxListReachedTheEnd(int nextPageNumber) {
        scrollList(nextPageNumber);
    }

    /**
     * nextPageNumber is only logged; the page requested is always mCurrentPageCounter plus one.
     * Repeated callbacks while a page is in flight are dropped by the mIsLoading check.
     */
    public void scrollList(int nextPageNumber) {

        // we've reached the end of the list, load next page of data, if available
        Log.v("DealPartAct", "boliListReachedTheEnd: " + nextPageNumber);
        if (mIsEndOfVideo || mIsLoading) {
            Log.v("DealPartAct", "Reached end of videos");
        } else {
            //load next page
            mCurrentPageCounter = mCurrentPageCounter + 1;
            // The counter moves ahead before the request is made; a network failure on that page
            // steps it back.
            getParticipantList(mCurrentPageCounter);

            // Send tracking information
            MVBApplication.getInstance().trackEvent("Video List Browse", "Scroll", "Index: " + mCurrentPageCounter);
        }
    }
}
