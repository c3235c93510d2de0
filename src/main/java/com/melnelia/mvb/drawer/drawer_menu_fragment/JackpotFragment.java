/*
 * Shows a paged list of jackpot entries, fetched 15 at a time from a jackpot-list service with
 * Volley and added to the list the adapter reads. onCreateView builds a new request queue, resets
 * paging and requests page 0, and onDestroyView stops that queue. The adapter's end callback asks
 * for the next page unless a request is pending or a short page has marked the end. A floating
 * button opens JackpotPlayListActivity.
 */
package com.melnelia.mvb.drawer.drawer_menu_fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.melnelia.MVBApplication;
import com.melnelia.mvb.Entities.JackpotEntity;
import com.melnelia.mvb.Entities.UserEntity;
import com.melnelia.mvb.R;
import com.melnelia.mvb.Utility;
import com.melnelia.mvb.WebInterface;
import com.melnelia.mvb.drawer.activity.JackpotPlayListActivity;
import com.melnelia.mvb.drawer.drawer_menu_adapter.JackpotAdapter;
import com.melnelia.utils.SKVolley;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 */
public class JackpotFragment extends Fragment implements JackpotAdapter.JackpotIteractionListner {

    private RelativeLayout linear;
    private AVLoadingIndicatorView progressBar;
    private RecyclerView mRecyclerJackpot;
    private JackpotAdapter mAdapter;
    /**
     * The list instance the adapter was built with; responses clear and fill it in place.
     */
    ArrayList<JackpotEntity> jackpotList = new ArrayList<>();
    String mCurrentTab = "Jackpot";
    /**
     * Index of the last page that loaded successfully.
     */
    int mCurrentPageCounter = 0;
    /**
     * Created anew in each onCreateView and stopped in onDestroyView.
     */
    private RequestQueue queue;
    boolean mIsTalkies = false;
    /**
     * Set once a page comes back with fewer than mPageSize entries; reset only in onCreateView.
     */
    boolean mIsEndOfVideo = false;
    private FloatingActionButton fab;
    String mSelectedTalkiesCategory = "All";
    int mPageSize = 15;
    private JackpotEntity jackpotEntity;
    /**
     * True while a page request is pending; listReachedEnd checks it to avoid duplicate requests.
     */
    boolean mIsLoading = false;

    public JackpotFragment() {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_jackpot, container, false);
        linear = (RelativeLayout) view.findViewById(R.id.linear);
        // A new queue is needed each time the view is built, because onDestroyView stopped the
        // previous one.
        queue = Volley.newRequestQueue(getActivity());
        progressBar = (AVLoadingIndicatorView) view.findViewById(R.id.material_design_ball_pulse_loader_progress);
        mRecyclerJackpot = (RecyclerView) view.findViewById(R.id.recycler_jackpot);

        mRecyclerJackpot.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Attached to the RecyclerView only when the page 0 response arrives.
        mAdapter = new JackpotAdapter(getActivity(), R.layout.recycler_jacpot_list_item, jackpotList);
        mAdapter.setJackpotInteractionListner(this);

        mCurrentPageCounter = 0;
        mIsEndOfVideo = false;
        getJackpotList(mCurrentTab, mCurrentPageCounter);

        fab = (FloatingActionButton) view.findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(getActivity(), JackpotPlayListActivity.class);
                startActivity(intent);
            }
        });

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stopping the queue's dispatchers means requests still waiting in it are not processed
        // once the view is gone.
        queue.stop();
    }

    /**
     * category is only passed to event tracking and is not sent to the server; the body holds the
     * user id, the page's index range and the common headers.
     */
    private void getJackpotList(final String category, final int pageIndex) {
        MVBApplication.getInstance().trackEvent("Video Category", "View", category);
        progressBar.setVisibility(View.VISIBLE);
        mIsLoading = true;
        Map<String, String> jsonVolleyArgs = new HashMap<String, String>();
        jsonVolleyArgs.put("user_id", new UserEntity(getActivity()).getUserID());
        // For example, pageIndex 1 gives start_index 15 and end_index 30.
        jsonVolleyArgs.put("start_index", "" + (mPageSize * pageIndex));
        jsonVolleyArgs.put("end_index", "" + (mPageSize * pageIndex + mPageSize));
        Log.v("HomeActivity", "Getting videos from: " + jsonVolleyArgs.get("start_index") + " to: " + jsonVolleyArgs.get("end_index"));
        jsonVolleyArgs.putAll(WebInterface.getCommonHeaders());

        String url = "https://api.example/mvb/mvbServicesApi/api.php?request=jackpotList";

        JsonObjectRequest mStringRequest = new JsonObjectRequest(url, new JSONObject(jsonVolleyArgs), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Cleared before parsing, so even a response that fails to parse lets the next end
                // callback request again.
                mIsLoading = false;
                try {
                    progressBar.setVisibility(View.GONE);
                    Boolean success = Utility.booleanFromString(response.get("success").toString());
                    if (success) {
                        JSONArray jsonArray = (JSONArray) response.get("response");
                        ArrayList<JackpotEntity> newVideos = new ArrayList();
                        for (int count = 0; count < jsonArray.length(); count++) {
                            JSONObject json = jsonArray.getJSONObject(count);
                            newVideos.add(new JackpotEntity(json));
                        }

                        // The counter moves only on success, so a failed page is asked for again
                        // on the next scroll.
                        mCurrentPageCounter = pageIndex;
                        // Page 0 clears the list and attaches the adapter, so a fresh load
                        // replaces earlier entries.
                        if (mCurrentPageCounter == 0) {
                            jackpotList.clear();
                            mRecyclerJackpot.setAdapter(mAdapter);

                        }
                        // A page of exactly 15 does not mark the end, so one more request follows.
                        if (newVideos.size() < mPageSize) {
                            mIsEndOfVideo = true;
                        }

                        jackpotList.addAll(newVideos);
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
                mIsLoading = false;
                // Every VolleyError lands here; the spinner is hidden and a Snackbar stays up
                // until retry is tapped.
                progressBar.setVisibility(View.GONE);

                try {
                    if (error instanceof VolleyError) {
                        try {
                            Snackbar.make(linear, "No internet connection!", Snackbar.LENGTH_INDEFINITE)
                                    .setAction("RETRY", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            // Retry repeats the same page, and getJackpotList
                                            // shows the spinner again.
                                            getJackpotList(category, pageIndex);
                                        }
                                    }).show();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        mStringRequest.setRetryPolicy(SKVolley.getRetryPolicy(60, 1));
        queue.add(mStringRequest);

    }

    /**
     * mCurrentPageCounter is advanced only when a page response succeeds; end callbacks while a
     * page request is pending are ignored.
     */
    @Override
    public void listReachedEnd(int i) {
        Log.v("JackpotFragments", "jackpotListReachedTheEnd: " + i);
        if (mIsEndOfVideo) {
            Log.v("JackpotFragments", "Reached end of videos");
            return;
        }
        if (mIsLoading) {
            return;
        }
        // For example, with page 0 loaded this asks for page 1, indexes 15 to 30.
        int newPage = mCurrentPageCounter + 1;
        getJackpotList(mCurrentTab, newPage);
        MVBApplication.getInstance().trackEvent("Video List Browse", "Scroll", "Index: " + newPage);
    }
}
