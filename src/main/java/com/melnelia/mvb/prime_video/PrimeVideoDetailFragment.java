/*
 * Renders a video's HTML description, passed as the "video_desc" argument, in a WebView. The first
 * onCreateView inflates the layout and loads the text. The view is cached in a field, so later
 * calls return it without reloading.
 */
package com.melnelia.mvb.prime_video;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.melnelia.mvb.R;

public class PrimeVideoDetailFragment extends Fragment {

    private Context context;
    private View view;
    private String videoDesc;
    private WebView mWebView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if(view == null){
            videoDesc = getArguments().getString("video_desc");
            view = inflater.inflate(R.layout.fragment_prime_video_detail,container,false);
            init();
        }

        return view;
    }

    private void init(){
        context = getActivity();

        mWebView = view.findViewById(R.id.web_view);
        // No base URL is given, so the description is loaded as inline HTML.
        mWebView.loadDataWithBaseURL(null, videoDesc,"text/html", "utf-8",null);

    }
}
