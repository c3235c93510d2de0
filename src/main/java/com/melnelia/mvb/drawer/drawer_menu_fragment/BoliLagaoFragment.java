/*
 * Lists deals from the backend in a RecyclerView, loading them page by page; the user can pull to
 * refresh, scroll for more or open a deal. Loading runs through getBoliList, which posts the page
 * bounds and category and merges the parsed BoliEntity items into dealItems: page 0 replaces the
 * list and later pages append to it. Page 0 is requested from a runnable posted in onCreateView,
 * from onResume while the counter is still 0, and from onRefresh. The adapter's end-of-list
 * callback advances the page through scrollList until a short page sets mIsEndOfVideo. A failed
 * request offers a RETRY snackbar for the same page.
 */
package com.melnelia.mvb.drawer.drawer_menu_fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.melnelia.mvb.BoliLagao.BoliActivity;
import com.melnelia.mvb.BoliLagao.DealListAdaptar;
import com.melnelia.mvb.Entities.BoliEntity;
import com.melnelia.mvb.Entities.HorizontalEntity;
import com.melnelia.mvb.Entities.UserEntity;
import com.melnelia.mvb.R;
import com.melnelia.mvb.Utility;
import com.melnelia.mvb.WebInterface;
import com.melnelia.mvb.drawer.drawer_menu_adapter.BoliLagaoAdapter;
import com.melnelia.mvb.drawer.drawer_menu_adapter.HorizontalAdapter;
import com.melnelia.utils.SKVolley;
import com.dorvero.android.ads.api.VmaxAdView;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BoliLagaoFragment extends Fragment  implements BoliLagaoAdapter.DealListInteractionListner, SwipeRefreshLayout.OnRefreshListener{
    public static BoliLagaoFragment boliFragment;
    private RequestQueue queue;
    private RelativeLayout linear;
    private LinearLayout horizontal;
    private AVLoadingIndicatorView progressBar;
    private ListView listView;
    private DealListAdaptar dealListAdaptar;
    private VmaxAdView vmaxAdView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private HorizontalAdapter horizontalAdapter;
    private BoliLagaoAdapter adapter;
    private RecyclerView recyclerBoli, mHorizontalRecycler;
    BoliEntity boliEntity;
    HorizontalEntity horizontalEntity;
    private UserEntity user;
    /**
     * The adapter shares this list from construction; every response changes it in place and then
     * calls notifyDataSetChanged.
     */
    ArrayList<BoliEntity> dealItems = new ArrayList<>();
    private ArrayList<HorizontalEntity> horizontalItemList = new ArrayList<HorizontalEntity>();
    String mCurrentTab = "Boli Lagao";
    int mCurrentPageCounter = 0;
    int mCurrePageEnconuter = 0;
    int mPgeSize = 15;
    FloatingActionButton fbRefresh;
    /**
     * Entries per page, used both for the request bounds and for the end-of-list test; it is reset
     * to 15 on every reload.
     */
    int mPageSize = 15;
    boolean mIsTalkies = false;
    String mSelectedTalkiesCategory = "All";
    /**
     * Set when a page returns fewer than mPageSize items, which stops scrollList from asking for
     * more; only onRefresh clears it.
     */
    boolean mIsEndOfVideo = false;
    boolean mIsEndOfBoliList = false;
    private TextView tHotDeals, tUserDeals;
    private boolean mIsBoliLagao;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_bolilagao, container, false);
        queue = Volley.newRequestQueue(getActivity());
        linear = (RelativeLayout) rootView.findViewById(R.id.linear);
        horizontal = (LinearLayout) rootView.findViewById(R.id.linearr);
        progressBar = (AVLoadingIndicatorView) rootView.findViewById(R.id.material_design_ball_pulse_loader_progress);

        // user is set only when a shared activated instance exists; getBoliList builds its own
        // UserEntity for the request instead.
        if (UserEntity.getInstance()!=null && UserEntity.getInstance().isActivated()) {
            user = UserEntity.getInstance();
        }

        recyclerBoli = (RecyclerView) rootView.findViewById(R.id.recyclerViewBoliLAgao);
        recyclerBoli.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        // The adapter is built here but is attached to recyclerBoli only when a page 0 response
        // succeeds.
        adapter = new BoliLagaoAdapter(getActivity(), R.layout.boli_list_item, dealItems);
        adapter.setDealListInteractionListner(this);
        mSwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.activity_main_swipe_refresh_layout);
        // The spinner is turned on both now and inside the posted runnable. Posting defers the
        // first load until the view has been attached.
        mSwipeRefreshLayout.setRefreshing(true);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.setRefreshing(true);
                mPgeSize = 15;
                mPageSize = 15;
                mCurrentPageCounter = 0;
                // The runnable resets paging before it loads, so page 0 replaces whatever the list
                // held.
                getBoliList(mCurrentTab, mCurrentPageCounter);
            }
        });
        return rootView;
    }

    private void getBoliList(final String category, final int pageIndex) {
        MVBApplication.getInstance().trackEvent("Video Category", "View", category);
        progressBar.setVisibility(View.VISIBLE);
        Map<String, String> params = new HashMap<String, String>();
        UserEntity user = new UserEntity(getActivity());
        params.put("user_id", user.getUserID() );
        // When mIsTalkies is set, the selected talkies category is sent instead of the passed one.
        // The bounds follow pageIndex: pageIndex 1 gives start_index 15 and end_index 30.
        params.put("category", mIsTalkies ? mSelectedTalkiesCategory : category);
        params.put("start_index", "" + (mPageSize * pageIndex));
        params.put("end_index", "" + (mPageSize * pageIndex + mPageSize));
        Log.v("HomeActivity", "Getting videos from: " + params.get("start_index") + " to: " + params.get("end_index"));
        params.putAll(WebInterface.getCommonHeaders());
        JsonObjectRequest jsObjRequest = new JsonObjectRequest
                ("https://backend.example/mvb/mvbServicesApi/api.php?request=dealList", new JSONObject(params), new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // Both indicators are cleared before parsing, so a JSONException still
                            // leaves them off.
                            mSwipeRefreshLayout.setRefreshing(false);
                            progressBar.setVisibility(View.GONE);

                            if (Utility.booleanFromString(response.get("success").toString())) {
                                JSONArray jsonArray = (JSONArray) response.get("response");
                                JSONObject jsonObject;
                                ArrayList<BoliEntity> videoItems = new ArrayList<BoliEntity>();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    jsonObject = jsonArray.getJSONObject(i);
                                    BoliEntity video = new BoliEntity(jsonObject);
                                    videoItems.add(video);
                                }
                                // The counter is stored only when a page succeeds. scrollList has
                                // already advanced it before sending the request, so this normally
                                // writes the same value again.
                                mCurrentPageCounter = pageIndex;
                                // Page 0 empties dealItems and attaches the adapter. On first
                                // display both onResume and the posted runnable can request page
                                // 0; because each reply clears the list before adding, the list
                                // ends up holding a single copy.
                                if (mCurrentPageCounter == 0) {
                                    dealItems.clear();
                                    recyclerBoli.setAdapter(adapter);
                                }
                                // A short page, for example 7 items when 15 were asked for, marks
                                // the end of the deal list.
                                if (videoItems.size() < mPageSize) {
                                    mIsEndOfVideo = true;
                                }
                                dealItems.addAll(videoItems);

                                adapter.notifyDataSetChanged();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("Error: ", error.getLocalizedMessage() + "\n" + error.getStackTrace());
                        progressBar.setVisibility(View.GONE);
                        mSwipeRefreshLayout.setRefreshing(false);
                        if (error instanceof VolleyError) {
                            try {
                                // RETRY sends the same category and page again;
                                // mCurrentPageCounter keeps whatever value scrollList gave it.
                                Snackbar.make(linear, "No internet connection!", Snackbar.LENGTH_INDEFINITE)
                                        .setAction("RETRY", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                getBoliList(category, pageIndex);
                                            }
                                        }).show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
        jsObjRequest.setRetryPolicy(SKVolley.getRetryPolicy(60, 1));
        queue.add(jsObjRequest);
    }
    /**
     * Reached through listReachedTheEnd when the adapter reports the last row, and reachedIndex is
     * only logged. The counter moves up before the request, so once page 1 has loaded the next
     * call asks for page 2 (start_index 30, end_index 45).
     */
    public void scrollList(int reachedIndex) {
        Log.v("BoliLagaoFragment", "boliListReachedTheEnd: " + reachedIndex);
        if (mIsEndOfVideo) {
            Log.v("BoliLagaoFragment", "Reached end of videos");
        } else {
            mCurrentPageCounter++;
            getBoliList(mCurrentTab, mCurrentPageCounter);
            MVBApplication.getInstance().trackEvent("Video List Browse", "Scroll", "Index: " + mCurrentPageCounter);
        }
    }

    @Override
    public void listReachedTheEnd(int position) {
        scrollList(position);
    }

    @Override
    public void didSelectItem(BoliEntity boliEntity, int position) {
        // The deal is passed to BoliActivity as a Parcelable extra, together with its position in
        // the list.
        Bundle args = new Bundle();
        args.putParcelable("PARCEL_BOLI_ENTITY", boliEntity);
        args.putInt("PARCEL_BOLI_ENTITY_POSITION", position);
        Intent intent = new Intent(getActivity(), BoliActivity.class);
        intent.putExtras(args);
        startActivity(intent);
    }

    @Override
    public void onResume() {
        // This reloads page 0, whose result replaces the list. Once later pages are loaded it is
        // skipped, since a later page would be appended to dealItems again.
        if (mCurrentPageCounter == 0) {
            getBoliList(mCurrentTab, mCurrentPageCounter);
        }
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        // The queue is stopped but the field is kept; onCreateView creates a new queue when the
        // view is rebuilt.
        queue.stop();
        super.onDestroyView();
    }

    @Override
    public void onRefresh() {
        // Resetting the end flag and the counter lets scrolling load further pages again, and the
        // page 0 reply clears the old items before adding the new ones.
        mSwipeRefreshLayout.setRefreshing(true);
        mIsEndOfVideo = false;
        mPgeSize = 15;
        mPageSize = 15;
        mCurrentPageCounter = 0;
        getBoliList(mCurrentTab, mCurrentPageCounter);
    }
}
