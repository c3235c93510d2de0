/*
 * Hosts the profile form as a one-row vertical RecyclerView that uses ProfileUserDetailAdapter.
 * The view is built in onCreateView through initView, and all data comes from the adapter's static
 * profile.
 */
package com.melnelia.mvb.profile_fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melnelia.mvb.R;

public class ProfileUserDetailFragment extends Fragment {

    private RecyclerView recyclerView;
    private ProfileUserDetailAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_profile_user_detail, container, false);
        initView(v);
        return v;
    }

    private void initView(View v) {
        recyclerView = v.findViewById(R.id.rv_user);
        // The row count stays at one, so content changes never need to resize the list.
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager =  new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);

        // Uses the activity as context, because the adapter opens dialogs with it.
        mAdapter = new ProfileUserDetailAdapter(getActivity());
        recyclerView.setAdapter(mAdapter);
        // Binds the row again from the current static profile, as set just after setAdapter.
        mAdapter.notifyDataSetChanged();
    }
}
