/*
 * Hosts the profile bank-details screen: inflates a layout that contains a RecyclerView and fills
 * it with a ProfileBankDetailAdapter, whose single row draws on the shared profile.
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

public class ProfileBankDetailFragment extends Fragment {

    private RecyclerView recyclerView;
    private ProfileBankDetailAdapter mAdapter;

    public ProfileBankDetailFragment() {

    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile_bank_detail, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        recyclerView = view.findViewById(R.id.rv_bank);
        // The RecyclerView's own size doesn't depend on its adapter's contents.
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        // The adapter gets the Activity because its click listeners start activities with it.
        mAdapter = new ProfileBankDetailAdapter(getActivity());
        recyclerView.setAdapter(mAdapter);
        // Requests a full rebind, so the row shows whatever the shared profile holds at this
        // point.
        mAdapter.notifyDataSetChanged();
    }
}
