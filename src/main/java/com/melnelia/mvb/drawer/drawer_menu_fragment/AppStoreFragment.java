/*
 * Shows a list of app entries fetched from the backend in a RecyclerView, with a loading indicator
 * while a request runs. onCreateView creates the Volley queue, binds the adapter to appstorelist
 * and requests page 0. getAppStoreList posts the user id, page bounds and common headers; on
 * success it parses the entries into that same list and notifies the adapter. A failed request
 * shows an indefinite snackbar whose RETRY action sends the same page again. onDestroyView stops
 * the queue, and onCreateView builds a new one when the view is recreated.
 */
package com.melnelia.mvb.drawer.drawer_menu_fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.melnelia.MVBApplication;
import com.melnelia.mvb.Entities.AppStoreEntity;
import com.melnelia.mvb.Entities.UserEntity;
import com.melnelia.mvb.R;
import com.melnelia.mvb.Utility;
import com.melnelia.mvb.WebInterface;
import com.melnelia.mvb.drawer.drawer_menu_adapter.AppStoreAdapter;
import com.melnelia.utils.SKVolley;
import com.dorvero.android.ads.api.VmaxAdView;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppStoreFragment extends Fragment {
    private static final String TAG = "AppStoreFragment";
    private RequestQueue queue;
    private RelativeLayout linear;
    private AVLoadingIndicatorView progressBar;
    private ListView listView;
    private VmaxAdView vmaxAdView;
    private RecyclerView appList;
    private AppStoreAdapter appstoreAdapter;
    /**
     * The adapter is constructed with this list, and each response changes it in place before
     * calling notifyDataSetChanged instead of building a new adapter.
     */
    private ArrayList<AppStoreEntity> appstorelist = new ArrayList<>();
    int mCurrentPageCounter = 0;
    String mCurrentTab = "App Store";
    /**
     * Number of entries per page; the request bounds come from it, and a page that returns fewer
     * entries marks the end of the list.
     */
    int mPageSize = 15;
    /**
     * Set once a page comes back short; nothing in this fragment resets it.
     */
    private boolean mIsEndOfVideo = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_app_store, container, false);
        queue = Volley.newRequestQueue(getActivity());
        linear = (RelativeLayout) rootView.findViewById(R.id.linear);
        progressBar = (AVLoadingIndicatorView) rootView.findViewById(R.id.material_design_ball_pulse_loader_progress);
        appList = (RecyclerView) rootView.findViewById(R.id.videoListView);
        appList.setLayoutManager(new LinearLayoutManager(getActivity()));
        appstoreAdapter = new AppStoreAdapter(getActivity(), R.layout.app_store_list_item, appstorelist);
        appList.setAdapter(appstoreAdapter);
        // Page 0 is loaded on every view creation, and its reply replaces whatever the list
        // already holds.
        getAppStoreList(mCurrentTab, mCurrentPageCounter);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The queue is null if it was already stopped here. stop() halts Volley's dispatchers, and
        // onCreateView makes a fresh queue when the view is rebuilt.
        if (queue != null) {
            queue.stop();
            queue = null;
        }
    }

    /**
     * category feeds only the analytics event and the retry call; it is not put in the request
     * body. The bounds come from pageIndex: pageIndex 2 gives start_index 30 and end_index 45.
     */
    private void getAppStoreList(final String category, final int pageIndex) {
        MVBApplication.getInstance().trackEvent("Video Category", "View", category);
        progressBar.setVisibility(View.VISIBLE);
        Map<String, String> params = new HashMap<String, String>();
        UserEntity user = new UserEntity(getActivity());
        params.put("user_id", user.getUserID() );
        params.put("start_index", "" + (mPageSize * pageIndex));
        params.put("end_index", "" + (mPageSize * pageIndex + mPageSize));
        Log.v(TAG, "Getting videos from: " + params.get("start_index") + " to: " + params.get("end_index"));
        // These are added last, so a common key with the same name as one set above replaces it.
        params.putAll(WebInterface.getCommonHeaders());
        JsonObjectRequest jsObjRequest = new JsonObjectRequest
                ("https://backend.example/mvb/mvbServicesApi/api.php?request=applist", new JSONObject(params), new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // The indicator is hidden before parsing, so a JSONException from a
                            // missing field still leaves it off.
                            progressBar.setVisibility(View.GONE);

                            // A false success flag leaves both the list and the end flag
                            // untouched; only the indicator is hidden.
                            if (Utility.booleanFromString(response.get("success").toString())) {
                                JSONArray jsonArray = (JSONArray) response.get("response");
                                JSONObject jsonObject;
                                ArrayList<AppStoreEntity> videoItems = new ArrayList<AppStoreEntity>();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    jsonObject = jsonArray.getJSONObject(i);
                                    AppStoreEntity video = new AppStoreEntity(jsonObject);
                                    videoItems.add(video);
                                }
                                mCurrentPageCounter = pageIndex;
                                // Page 0 clears earlier entries and re-attaches the adapter, so a
                                // reload replaces the list instead of appending to it.
                                if (mCurrentPageCounter == 0) {
                                    appstorelist.clear();
                                    appList.setAdapter(appstoreAdapter);
                                }
                                // Fewer than mPageSize entries, for example 9 of 15, means the
                                // backend has no further pages.
                                if (videoItems.size() < mPageSize) {
                                    mIsEndOfVideo = true;
                                }
                                appstorelist.addAll(videoItems);

                                appstoreAdapter.notifyDataSetChanged();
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
                        if (error instanceof VolleyError) {
                            try {
                                // Any Volley failure shows this message, not only a lost
                                // connection. RETRY calls getAppStoreList again with the same
                                // category and page.
                                Snackbar.make(linear, "No internet connection!", Snackbar.LENGTH_INDEFINITE)
                                        .setAction("RETRY", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                getAppStoreList(category, pageIndex);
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
}
