/*
 * Shows the episode list for one show, whose id arrives in the "show_id" argument. The first
 * onCreateView inflates the layout, wires an EpisodesAdapter into the RecyclerView and starts a
 * fetch of the show's episodes. Pull-to-refresh repeats the same fetch. Each response replaces the
 * adapter's whole list, and the refresh spinner is stopped on both success and error.
 */
package com.melnelia.mvb.prime_video;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.melnelia.mvb.Entities.PrimeVideoModel;
import com.melnelia.mvb.R;
import com.melnelia.utils.APIManager;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class EpisodesFragment extends Fragment {

    private EpisodesAdapter mAdapter;
    private Context context;
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private View view;

    private String showId;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The inflated view is kept in a field, so a later request for the view returns the same
        // one and starts no second fetch.
        if(view == null){
            showId = getArguments().getString("show_id");
            view = inflater.inflate(R.layout.fragment_episodes,container,false);
            init();
        }
        return view;
    }

    /**
     * setRecyclerView must run before getEpisodeList, which uses the adapter and swipe layout that
     * it creates.
     */
    private void init(){
        context = getActivity();
        setRecyclerView();
        getEpisodeList();
    }

    private void setRecyclerView(){
        mAdapter = new EpisodesAdapter(context, new ArrayList<>());
        mRecyclerView = view.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mRecyclerView.setAdapter(mAdapter);

        mSwipeRefreshLayout = view.findViewById(R.id.swipe_refresh);
        mSwipeRefreshLayout.setOnRefreshListener(this::getEpisodeList);
    }

    private void getEpisodeList(){

        // The spinner is switched on here so the first load shows it too, not only a swipe.
        mSwipeRefreshLayout.setRefreshing(true);
        JSONObject params = new JSONObject();
        try {
            params.put("user_id", "1");
            params.put("showID", showId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        new APIManager().postJSONArrayAPI("https://backend.example/mvb/mvbServicesApi/api.php?request=getShowEpisodes", params, PrimeVideoModel.class, context, new APIManager.APIManagerInterface() {
            @Override
            public void onSuccess(Object result) {

            }

            @Override
            public void onSuccess(Object result, String checkoutId) {
                // The APIManager call was given PrimeVideoModel.class, so the result is cast to a
                // list of that type.
                ArrayList<PrimeVideoModel> list = (ArrayList<PrimeVideoModel>) result;
                mAdapter.updateAdapter(list);
                mSwipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onError(String error) {
                Toast.makeText(context, error,Toast.LENGTH_SHORT).show();
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
    }
}
