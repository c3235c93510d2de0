/*
 * Shows videos related to one video in a two-column grid, loaded from a remote endpoint and
 * reloadable by swipe-to-refresh. onCreateView builds the view and starts the first load only
 * once. init wires up the grid and the refresh control. getRelatedVideoListAPI posts the request,
 * and its callbacks fill the adapter and stop the refresh indicator.
 */
package com.melnelia.mvb.prime_video;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.melnelia.mvb.Entities.PrimeVideoModel;
import com.melnelia.mvb.Entities.UserEntity;
import com.melnelia.mvb.R;
import com.melnelia.utils.APIManager;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class RelatedPrimeVideosFragment extends Fragment {
    /**
     * Inflated once and kept, so when the fragment's view is created again the same view is reused
     * and the videos are not fetched again.
     */
    private View view;
    private Context context;

    private RecyclerView mRecyclerView;
    private MVBVideoItemAdapter mAdapter;

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private String videoId;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (view == null) {

            // The fragment must be created with arguments that hold "video_id"; without any
            // arguments, getArguments() returns null here.
            videoId = getArguments().getString("video_id");

            view = inflater.inflate(R.layout.fragment_related_prime_videos, container, false);
            init();
        }
        return view;
    }

    private void init() {
        context = getActivity();

        // setRecyclerView must run before setRefreshing because it is what assigns
        // mSwipeRefreshLayout.
        setRecyclerView();

        // The indicator is turned on by hand for the first load; a pull-to-refresh turns it on by
        // itself, and both the success and error callbacks turn it off.
        mSwipeRefreshLayout.setRefreshing(true);
        getRelatedVideoListAPI();
    }

    private void setRecyclerView() {
        mRecyclerView = view.findViewById(R.id.recycler_view);
        mAdapter = new MVBVideoItemAdapter(context, new ArrayList<>(),true);
        mRecyclerView.setLayoutManager(new GridLayoutManager(context, 2));
        mRecyclerView.setAdapter(mAdapter);

        mSwipeRefreshLayout = view.findViewById(R.id.swipe_refresh);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getRelatedVideoListAPI();
            }
        });
    }

    private void getRelatedVideoListAPI() {
        // Every request asks for the same fixed window, items "0" to "15" sent as strings, so a
        // refresh reloads that first page rather than fetching more.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", new UserEntity(context).getUserID());
            jsonObject.put("videoID", videoId);
            jsonObject.put("start_index", "0");
            jsonObject.put("end_index", "15");
        } catch (JSONException e) {
            // A failed put is only logged, and the request is still sent with whatever fields were
            // added before it.
            e.printStackTrace();
        }

        APIManager apiManager = new APIManager();
        apiManager.postJSONArrayAPI("https://mvb-api.example/mvb/mvbServicesApi/api.php?request=getRelatedVideos", jsonObject, PrimeVideoModel.class, context, new APIManager.APIManagerInterface() {
            @Override
            public void onSuccess(Object object, String message) {
                // The manager is given PrimeVideoModel.class, and this cast relies on it
                // delivering an ArrayList of that type; the result replaces the adapter's whole
                // content.
                ArrayList<PrimeVideoModel> videoList = (ArrayList<PrimeVideoModel>) object;

                mAdapter.updateAdapter(videoList);
                mSwipeRefreshLayout.setRefreshing(false);

            }

            @Override
            public void onSuccess(Object responseModel) {

            }

            @Override
            public void onError(String errorMsg) {
                // On error the message is shown as a short toast, and the grid keeps what it
                // showed before.
                Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
    }
}
