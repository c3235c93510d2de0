/*
 * Fragment that only inflates the fragment_my_video layout and returns it, with no state,
 * listeners or data loading of its own.
 */
package com.melnelia.mvb.drawer.drawer_menu_fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melnelia.mvb.R;

public class MyVideoFragment extends Fragment{
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_my_video, container, false);
        return rootView;
    }
}
