/*
 * Hosts the address form in a vertical RecyclerView whose adapter shows one row bound to the
 * shared user profile. onCreateView inflates the layout and hands the root to initView, which sets
 * up the list and attaches a new adapter each time the view is created.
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

public class ProfileAddressDetailFragment extends Fragment {
    private RecyclerView recyclerView;
    private ProfileAddressDetailAdapter mAdapter;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile_address_detail, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_address);
        // Fixed size fits here because the adapter's item count is always one.
        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        mAdapter = new ProfileAddressDetailAdapter(getActivity());
        recyclerView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }
}
