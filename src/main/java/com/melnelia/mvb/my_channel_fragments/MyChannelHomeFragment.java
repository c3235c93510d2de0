/*
 * Shows the signed-in user's own channel page. Creating the view wires up the widgets and fetches
 * the channel record. A successful fetch sets the shared SKConstants flags and channel id, fills
 * the header views, and caches the picture, name and description for the settings screen. It then
 * requests the first page of the channel's videos, and that reply only decides which upload prompt
 * appears. Pull-to-refresh, any Retry action, and resuming after SKConstants.isChannelUploaded was
 * set all restart the chain at getChannelInfo. The header buttons open the settings, info, image
 * viewer and video selection screens.
 */
package com.melnelia.mvb.my_channel_fragments;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.melnelia.MVBApplication;
import com.melnelia.mvb.Entities.MyChannelEntity;
import com.melnelia.mvb.Entities.UserEntity;
import com.melnelia.mvb.R;
import com.melnelia.mvb.SKConstants;
import com.melnelia.mvb.Talkies.TalkiesEntity;
import com.melnelia.mvb.Utility;
import com.melnelia.mvb.ViewMultipleImagesActivity;
import com.melnelia.mvb.my_channel.SelectVideoActivity;
import com.melnelia.mvb.my_channel.ShowInfoWebViewActivity;
import com.melnelia.mvb.my_channel.UpdateMyChannelDetailActivity;
import com.melnelia.utils.SKVolley;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the swipe layout's refresh listener, so a pull gesture lands in onRefresh
 * and reloads everything from the channel request onward.
 */
public class MyChannelHomeFragment extends Fragment
        implements SwipeRefreshLayout.OnRefreshListener {
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RequestQueue queue;
    private ImageView iv_channel_pic,settings_icon,info_icon;
    private TextView tv_channel_name,tv_channel_description,tv_channel_detail_description,tv_channel_created,tv_no_videos;
    private RelativeLayout rl_main_channel;
    private TextView id_text_view,id_text_likes,id_text_dislikes,id_text_subscribe;


    /**
     * Copies of the last loaded picture URL, name and description. They stay empty until a channel
     * loads, so the settings icon does nothing before that.
     */
    private String mChannelPic = "";
    private String mChannelName = "";
    private String mChannelDesc = "";

    private String VideoTitle = "";

    private Button btn_upload;
    /**
     * Request code passed with the storage permission request in navigateToSelectVideo.
     */
    private static final int REQUEST_VIDEO = 205;

    private UserEntity user;
    /**
     * Number of videos asked for per page. Page n covers start_index n*15 to end_index n*15+15.
     */
    private int mPageSize = 15;
    private int mCurrentPageCounter = 0;
    private int itemPosition = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_my_channel_home, container, false);
        // initView must run first because it creates the request queue and the swipe layout that
        // getChannelInfo uses right away.
        initView(v);
        getChannelInfo();
        return v;
    }

    private void initView(View v) {
        // Each created view gets a new queue, and onDestroyView stops it.
        queue = Volley.newRequestQueue(getActivity());
        iv_channel_pic = (ImageView) v.findViewById(R.id.iv_channel_pic);
        settings_icon = (ImageView) v.findViewById(R.id.settings_icon);
        tv_channel_name = (TextView) v.findViewById(R.id.tv_channel_name);
        tv_channel_description = (TextView) v.findViewById(R.id.tv_channel_description);
        tv_channel_detail_description = (TextView) v.findViewById(R.id.tv_channel_detail_description);
        tv_channel_created = (TextView) v.findViewById(R.id.tv_channel_created);
        tv_no_videos = (TextView) v.findViewById(R.id.tv_no_videos);
        btn_upload = (Button) v.findViewById(R.id.btn_upload);
        rl_main_channel = (RelativeLayout) v.findViewById(R.id.rl_main_channel);

        id_text_view = (TextView) v.findViewById(R.id.id_text_view);
        id_text_likes = (TextView) v.findViewById(R.id.id_text_likes);
        id_text_dislikes = (TextView) v.findViewById(R.id.id_text_dislikes);
        id_text_subscribe = (TextView) v.findViewById(R.id.id_text_subscribe);

        mSwipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.activity_main_swipe_refresh_layout);
        // Wires the pull gesture to onRefresh.
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // The no-videos text and upload button stay hidden until the video list reply picks which
        // prompt to show.
        tv_no_videos.setVisibility(View.GONE);
        btn_upload.setVisibility(View.GONE);

        info_icon = (ImageView)v.findViewById(R.id.info_icon);

        settings_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the update screen only after a channel has loaded and all three cached
                // values are non-blank after trimming. Otherwise the tap is ignored.
                if (SKConstants.isChannelAvailable) {
                    if (mChannelPic.trim().length() > 0 && mChannelName.trim().length() > 0 && mChannelDesc.trim().length() > 0) {
                        Intent i = new Intent(getActivity(), UpdateMyChannelDetailActivity.class);
                        i.putExtra("mChannelPic", mChannelPic);
                        i.putExtra("mChannelName", mChannelName);
                        i.putExtra("mChannelDesc", mChannelDesc);
                        startActivity(i);
                    }
                }

            }
        });


        btn_upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                navigateToSelectVideo();
            }
        });

        info_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                navigateToInfo();

            }
        });
    }

    /**
     * Fetches the channel record for the current user and, on success, hands it to
     * setChannelDetails and then loads the first video page. Every reply path and the outer catch
     * turn the refresh spinner off again.
     */
    private void getChannelInfo() {

        try {

            String url = "https://services.example/mvb/mvbServicesApi/api.php?request=getChannel";
            Log.e("SWAPPROF", "URL = " + url);


            // Starts the spinner before the request is queued, which covers both the first load
            // and a Retry tap.
            mSwipeRefreshLayout.setRefreshing(true);

            Map<String, String> mapParams = new HashMap<String, String>();

            // The user id read from UserEntity is the only body field, sent as JSON.
            mapParams.put("user_id", new UserEntity(getActivity()).getUserID());
            Log.e("SWAPPROF", "user_id = " + new UserEntity(getActivity()).getUserID());

            JSONObject params = new JSONObject(mapParams);
            Log.e("SWAPPROF", "params = " + params);


            JsonObjectRequest myrequest = new JsonObjectRequest(url,
                    params, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        // Clears the spinner before parsing, so a JSONException below still leaves
                        // it off.
                        mSwipeRefreshLayout.setRefreshing(false);
                        // The success field is converted through its string form by
                        // Utility.booleanFromString.
                        if (Utility.booleanFromString(response.get("success").toString())) {
                            JSONArray array = response.getJSONArray("response");

                            Log.e("SWAPPROF", "response = " + response);

                            // Only the first element of the response array is used. An empty array
                            // throws JSONException, which is caught and printed, and the screen
                            // stays unchanged.
                            MyChannelEntity myChannel = new MyChannelEntity(array.getJSONObject(0));
                            // The flag must be set before setChannelDetails, because that method
                            // fills nothing unless it is true.
                            SKConstants.isChannelAvailable = true;
                            setChannelDetails(myChannel);
                            // Runs after setChannelDetails because the video request reads
                            // SKConstants.UserChannelID, which is set there.
                            getMyChannelList(0);

                        } else {
                            // A missing msg field throws JSONException, so no Snackbar appears in
                            // that case.
                            String ErrMsg = response.get("msg").toString();
                            mSwipeRefreshLayout.setRefreshing(false);
                            try {
                                // The indefinite Snackbar stays until the user acts, and Retry
                                // reruns the whole channel fetch.
                                Snackbar.make(rl_main_channel, ErrMsg, Snackbar.LENGTH_INDEFINITE)
                                        .setAction("RETRY", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                getChannelInfo();
                                            }
                                        }).show();
                            } catch (Exception ec) {
                                ec.printStackTrace();
                            }

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    // Every Volley failure shows the same timeout message, whatever the actual
                    // cause.
                    mSwipeRefreshLayout.setRefreshing(false);
                    try {
                        String ErrMsg = "Oops. The request timed out. Please try again or try after some time!";
                        Snackbar.make(rl_main_channel, ErrMsg, Snackbar.LENGTH_INDEFINITE)
                                .setAction("RETRY", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        getChannelInfo();
                                    }
                                }).show();
                    } catch (Exception ec) {
                        ec.printStackTrace();
                    }
                }
            });
            // Uses the retry policy built by the SKVolley helper, the same one the video request
            // uses.
            myrequest.setRetryPolicy(SKVolley.getRetryPolicy(60, 1));
            queue.add(myrequest);
        } catch (Exception e) {
            e.printStackTrace();
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }


    private void showDialog(String ErrMsg) {

        new AlertDialog.Builder(getActivity());

    }


    /**
     * Fills the header from the parsed channel and updates the cached fields and shared channel
     * id. Any exception is printed and swallowed, so an exception before the caching lines leaves
     * the previous cached values and channel id in place.
     */
    private void setChannelDetails(final MyChannelEntity myChannel) {

        try {
            if (SKConstants.isChannelAvailable) {
                // With a blank picture URL, the image is not loaded and gets no click listener.
                // Otherwise Picasso shows default_profile until the image arrives.
                if (!myChannel.mChannelPic.trim().equalsIgnoreCase("")) {
                    Picasso.with(getActivity())
                            .load(myChannel.mChannelPic.trim())
                            .placeholder(R.drawable.default_profile)
                            .into(iv_channel_pic);

                    iv_channel_pic.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            navigateToViewImages(myChannel.mChannelPic.trim());
                        }
                    });
                }
                String name = myChannel.mChannelName.trim();
                String desc = myChannel.mChannelDesc.trim();
                String createdOn = myChannel.mDateStarted.trim();
                // Blank values get placeholder labels. Non-blank values are shown as received,
                // untrimmed.
                if (name.trim().equalsIgnoreCase("")) {
                    tv_channel_name.setText("Channel Name");
                } else {
                    tv_channel_name.setText(myChannel.mChannelName);
                }
                if (desc.trim().equalsIgnoreCase("")) {
                    tv_channel_description.setText("Description");
                    tv_channel_detail_description.setText("Description");
                } else {
                    tv_channel_description.setText(myChannel.mChannelDesc);
                    tv_channel_detail_description.setText(myChannel.mChannelDesc);

                    // Tapping either description view hides it and shows the other. These
                    // listeners are attached only when the description is non-blank.
                    tv_channel_description.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            tv_channel_description.setVisibility(View.GONE);
                            tv_channel_detail_description.setVisibility(View.VISIBLE);

                        }
                    });
                    tv_channel_detail_description.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            tv_channel_description.setVisibility(View.VISIBLE);
                            tv_channel_detail_description.setVisibility(View.GONE);

                        }
                    });
                }
                // A blank start date shows a dash instead of a date.
                if (createdOn.trim().equalsIgnoreCase("")) {
                    tv_channel_created.setText("Started on : -");
                } else {
                    tv_channel_created.setText("Started on : " + myChannel.mDateStarted);
                }

                // The view, like, dislike and subscriber totals go straight from the entity into
                // the four counters.
                id_text_view.setText(myChannel.mTviews);
                id_text_likes.setText(myChannel.mTLikes);
                id_text_dislikes.setText(myChannel.mTDislikes);
                id_text_subscribe.setText(myChannel.mTsubscriber);

                // Cached so the settings click can pass them on as extras to
                // UpdateMyChannelDetailActivity.
                mChannelPic = myChannel.mChannelPic;
                mChannelName = myChannel.mChannelName;
                mChannelDesc = myChannel.mChannelDesc;

                // Shared channel id read by getMyChannelList as its channel_id parameter.
                SKConstants.UserChannelID = myChannel.mChannelId;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Requests one page of the channel's videos. For page 0 the parameters are start_index "0" and
     * end_index "15". The parsed list is used only to choose the upload prompt.
     */
    private void getMyChannelList(int mCurrentPageNumber) {

        // Sends an analytics event through the application instance on every call, including each
        // reload.
        MVBApplication.getInstance().trackEvent("Video Category", "View", "MyChannel");


        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", new UserEntity(getActivity()).getUserID());
        params.put("channel_id", SKConstants.UserChannelID);
        // Both indexes are sent as strings. For page 2, start is 15*2=30 and end is 2*15+15=45.
        params.put("start_index", (mPageSize * mCurrentPageNumber) + "");
        params.put("end_index", ((mCurrentPageNumber * mPageSize) + mPageSize) + "");

        String url = "https://services.example/mvb/mvbServicesApi/api.php?request=getchannelVideos";

        Log.e("SWAPDEAL", "URL = " + url);
        Log.e("SWAPDEAL", "param = " + new JSONObject(params));

        JsonObjectRequest requestNew = new JsonObjectRequest(url, new JSONObject(params), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    boolean result = Utility.booleanFromString(response.get("success").toString());
                    if (result) {
                        // Each array element becomes a TalkiesEntity, but only the size of the
                        // list is used afterward.
                        JSONArray videoArray = (JSONArray) response.get("response");
                        List<TalkiesEntity> mResentlyVideoSearchTalkieList = new ArrayList<TalkiesEntity>();

                        for (int i = 0; i < videoArray.length(); i++) {
                            JSONObject videoObject = videoArray.getJSONObject(i);
                            TalkiesEntity talkieObj = new TalkiesEntity(videoObject);
                            mResentlyVideoSearchTalkieList.add(talkieObj);
                        }

                        // A non-empty list picks the "upload new video" prompt, and an empty one
                        // picks the "no videos yet" prompt. The upload button is shown in both
                        // cases.
                        if (mResentlyVideoSearchTalkieList.size() > 0) {
                            showUploadView(1);
                        } else {
                            showUploadView(0);
                        }

                    } else {
                        // Retry here calls getChannelInfo rather than this method, so the channel
                        // header is reloaded before the video page.
                        String ErrMsg = response.get("msg").toString();

                        try {
                            Snackbar.make(rl_main_channel, ErrMsg, Snackbar.LENGTH_INDEFINITE)
                                    .setAction("RETRY", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            getChannelInfo();
                                        }
                                    }).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Logs the Volley message, then shows the same timeout Snackbar as the channel
                // request.
                Log.e("Error: ", error.getLocalizedMessage() + "\n" + error.getStackTrace());
                try {
                    String ErrMsg = "Oops. The request timed out. Please try again or try after some time!";
                    Snackbar.make(rl_main_channel, ErrMsg, Snackbar.LENGTH_INDEFINITE)
                            .setAction("RETRY", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    getChannelInfo();
                                }
                            }).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        });
        requestNew.setRetryPolicy(SKVolley.getRetryPolicy(60, 1));
        queue.add(requestNew);

    }


    /**
     * 1 means the channel has videos. Any other value gets the empty-channel text. Both branches
     * make the text and upload button visible.
     */
    private void showUploadView(int i) {

        if (i == 1) {
            tv_no_videos.setText("Let's upload new video!");
            tv_no_videos.setVisibility(View.VISIBLE);
            btn_upload.setVisibility(View.VISIBLE);
        } else {
            tv_no_videos.setText("You don't have any video. Let's upload your video!");
            tv_no_videos.setVisibility(View.VISIBLE);
            btn_upload.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared before reloading, so only the first resume after it was set triggers
        // a reload.
        if (SKConstants.isChannelUploaded) {
            SKConstants.isChannelUploaded = false;
            getChannelInfo();
        }

    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads the channel record, which in turn reloads video page 0.
        getChannelInfo();
    }

    @Override
    public void onDestroyView() {
        // Stops this view's queue. initView creates a fresh one if the view is rebuilt.
        if (queue != null) {
            queue.stop();
        }
        super.onDestroyView();
    }

    /**
     * Passes the one-image list through the static SKConstants.viewMultipleImages. The extras open
     * it at index 0 with the menu hidden by the "No" value.
     */
    private void navigateToViewImages(String mChannelPic) {
        ArrayList<String> mImgArray = new ArrayList<String>();
        mImgArray.add(mChannelPic);
        SKConstants.viewMultipleImages = mImgArray;
        Intent i = new Intent(getActivity(), ViewMultipleImagesActivity.class);
        i.putExtra("position", 0);
        i.putExtra("MenuVisible", "No");
        startActivity(i);
    }

    private void navigateToInfo() {

        Intent i = new Intent(getActivity(), ShowInfoWebViewActivity.class);
        startActivity(i);

    }

    private void navigateToSelectVideo() {
        try {
            // Checks WRITE_EXTERNAL_STORAGE. When it is not granted, the tap only requests the
            // permission with REQUEST_VIDEO and does not open SelectVideoActivity.
            int readExternalStoragePermission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
            boolean isExternalStorage = readExternalStoragePermission == PackageManager.PERMISSION_GRANTED;

            if (!isExternalStorage) {
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_VIDEO);
            } else {
                Intent i = new Intent(getActivity(), SelectVideoActivity.class);
                startActivity(i);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }


}
