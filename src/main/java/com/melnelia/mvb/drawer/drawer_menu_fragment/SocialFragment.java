/*
 * Presents three cards, each of which opens SocialSitesViewActivity with a "ViewName" extra naming
 * a site: "Youtube", "Facebook" or "Dailymotion". The fragment keeps no other state; all work
 * happens in the click listeners set up in onCreateView.
 */
package com.melnelia.mvb.drawer.drawer_menu_fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melnelia.mvb.R;
import com.melnelia.mvb.SocialSitesViewActivity;

public class SocialFragment extends Fragment {

    private CardView youtube_tab, facebook_tab, dailymotion_tab;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_social, container, false);

        youtube_tab = (CardView) view.findViewById(R.id.youtube_tab);
        facebook_tab = (CardView) view.findViewById(R.id.facebook_tab);
        dailymotion_tab = (CardView) view.findViewById(R.id.dailymotion_tab);

        // The three listeners differ only in the ViewName value they pass, so a new site needs a
        // card id in fragment_social and another listener like these.
        youtube_tab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(getActivity(), SocialSitesViewActivity.class);
                in.putExtra("ViewName", "Youtube");
                startActivity(in);
            }
        });


        facebook_tab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(getActivity(), SocialSitesViewActivity.class);
                in.putExtra("ViewName", "Facebook");
                startActivity(in);
            }
        });

        dailymotion_tab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(getActivity(), SocialSitesViewActivity.class);
                in.putExtra("ViewName", "Dailymotion");
                startActivity(in);
            }
        });

        return view;

    }


}
